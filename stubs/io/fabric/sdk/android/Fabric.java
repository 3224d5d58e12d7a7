/*
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves: a plain stand-in that
 * takes the kits and reports nowhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
