// Stand-in for the registration client's request helpers.
package com.evrivo.guard;

import android.content.Context;
import android.provider.Settings;

public final class RequestUtils {

    /** The device's id, sent with registration and sound requests. */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static Request createRequest(Context context, String serial) {
        Request request = new Request();
        request.addParam("serial", serial);
        request.addParam("package", context.getPackageName());
        request.addParam("imei", getImei(context));
        return request;
    }
}
