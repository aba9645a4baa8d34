// Stand-in for the registration client's store: keeps the registration values it is given in the
// app's private preferences and hands them back.
package com.evrivo.guard;

import android.content.Context;
import android.content.SharedPreferences;

public final class Helper {

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("guard", Context.MODE_PRIVATE);
    }

    public static String getSerial(Context context) {
        return store(context).getString("serial", null);
    }

    public static void setSerial(Context context, String serial) {
        store(context).edit().putString("serial", serial).commit();
    }

    /** The same value as setSerial, under the name the result handler uses. */
    public static void setSerialNumber(Context context, String serial) {
        setSerial(context, serial);
    }

    /** -1 when no date was stored. */
    public static long getRegistrationDate(Context context) {
        return store(context).getLong("registrationDate", -1L);
    }

    public static void setRegistrationDate(Context context, long date) {
        store(context).edit().putLong("registrationDate", date).commit();
    }

    public static void setExpirationDate(Context context, long date) {
        store(context).edit().putLong("expirationDate", date).commit();
    }

    public static void setRegistered(Context context, boolean registered) {
        store(context).edit().putBoolean("registered", registered).commit();
    }

    /** The key the engine is registered with: the stored serial, or null. */
    public static String getRegistrationKey(Context context) {
        return getSerial(context);
    }

    /** The flag lives in the app's settings, where the launcher reads it. */
    public static void setNeedRegistration(Context context, boolean need) {
        context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
                .edit().putBoolean("needRegistration", need).commit();
    }
}
