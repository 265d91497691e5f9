// Stand-in for Pollfish's survey SDK, which no registry here serves. No survey server exists here:
// nothing is fetched or shown.
package com.pollfish;

import android.app.Activity;

import com.pollfish.builder.Params;

public class Pollfish {

    public static void initWith(Activity activity, Params params) {
    }
}
