/*
 * Shadows a hidden platform class, so no intent counts as an SDK sandbox activity intent;
 * isInAndroidSdk = false keeps Robolectric from looking for the class in the public SDK.
 */
package com.evrivo.testing;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: lets LocalActivityManager start activities under Robolectric (no sandbox service). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
