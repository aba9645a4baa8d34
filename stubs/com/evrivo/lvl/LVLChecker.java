// Stand-in for the store's licence check: there is no store here, so the app is never licensed.
package com.evrivo.lvl;

import android.content.Context;

public final class LVLChecker {

    public static boolean isLicensed(Context context) {
        return false;
    }
}
