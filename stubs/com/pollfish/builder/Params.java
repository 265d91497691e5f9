// Stand-in for Pollfish's survey SDK: the settings given at start, which go nowhere here.
package com.pollfish.builder;

public class Params {

    public static class Builder {

        public Builder(String apiKey) {
        }

        public Builder releaseMode(boolean releaseMode) {
            return this;
        }

        public Builder indicatorPosition(Position position) {
            return this;
        }

        public Params build() {
            return new Params();
        }
    }
}
