// Stand-in for the dictionary engine's native library (com.evrivo.jni.engine.Native).
package com.evrivo.jni.engine;

/**
 * The engine library's entry points. The stand-in engine is plain Java, so loading only records
 * the path; the serial check refuses every serial.
 */
public class Native {

    private static String libraryPath;

    /**
     * Records the library file the app asked for.
     */
    public static synchronized void load(String path) {
        libraryPath = path;
    }

    /**
     * Releases the library: forgets the recorded path.
     */
    public static synchronized void b() {
        libraryPath = null;
    }

    /**
     * No serial is correct for this build.
     */
    public static boolean isSerialCorrect(String serial) {
        return false;
    }
}
