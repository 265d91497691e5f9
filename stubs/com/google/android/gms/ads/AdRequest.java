// Stand-in for the Google Mobile Ads SDK's ad request: there is no server to send it to.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
