// Stand-in for Pollfish's survey SDK: where the survey indicator would stand.
package com.pollfish.builder;

public enum Position {
    BOTTOM_RIGHT
}
