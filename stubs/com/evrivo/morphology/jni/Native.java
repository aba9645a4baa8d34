// Stand-in for the native morphology library (com.evrivo.morphology.jni.Native).
package com.evrivo.morphology.jni;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Morphology over a base in the sample text format (stubs/base): each FORMS line gives the
 * inflected forms of the ENTRY above it, in the source language of its DIRECTION.
 */
public class Native {

    private static String libraryPath;

    private static final List<Map<String, List<String>>> bases = new ArrayList<Map<String, List<String>>>();

    /**
     * Records the library file the app asked for.
     */
    public static synchronized void load(String path) {
        libraryPath = path;
    }

    /**
     * Reads the forms of a base; returns its handle, or -1 when the file cannot be read.
     */
    public static synchronized int open(String file) {
        Map<String, List<String>> baseForms = new HashMap<String, List<String>>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String language = "";
                String headword = null;
                for (String line; (line = reader.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (f[0].equals("DIRECTION") && f.length > 1) {
                        language = f[1];
                    } else if (f[0].equals("ENTRY") && f.length > 1) {
                        headword = f[1];
                    } else if (f[0].equals("FORMS") && f.length > 1 && headword != null) {
                        for (String form : f[1].split(",")) {
                            String key = language + ":" + form.trim().toLowerCase(Locale.ROOT);
                            if (!baseForms.containsKey(key))
                                baseForms.put(key, new ArrayList<String>());
                            baseForms.get(key).add(headword);
                        }
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return -1;
        }
        bases.add(baseForms);
        return bases.size() - 1;
    }

    /**
     * Base forms of an inflected word in the given language (four-letter code); empty when the
     * word is no known form.
     */
    public static synchronized String[] getBaseForms(int handle, String language, String word) {
        List<String> forms = handle < 0 || handle >= bases.size() || bases.get(handle) == null ? null
                : bases.get(handle).get(language + ":" + word.trim().toLowerCase(Locale.ROOT));
        return forms == null ? new String[0] : forms.toArray(new String[forms.size()]);
    }

    public static synchronized void close(int handle) {
        if (handle >= 0 && handle < bases.size())
            bases.set(handle, null);
    }
}
