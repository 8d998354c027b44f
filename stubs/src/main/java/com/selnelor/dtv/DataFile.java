/*
 * Stand-in for the TV platform SDK (not the platform's own code): the broadcast content and the
 * HAL's starting values that the stand-in serves, read from one JSON data file. The system
 * property "dtv.data" names another file (a path, or a class path resource); the default is the
 * class path resource dtv_data.json.
 */
package com.selnelor.dtv;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class DataFile {
    public static final String PROPERTY = "dtv.data";
    private static final String DEFAULT_FILE = "dtv_data.json";

    private static JSONObject sData;
    private static int sGeneration;

    private DataFile() {
    }

    /** The whole data file, read once per generation. */
    public static synchronized JSONObject get() {
        if (sData == null) {
            sData = read(System.getProperty(PROPERTY, DEFAULT_FILE));
        }
        return sData;
    }

    /** Counts resets: the stand-ins' singletons start again from the file when it changes. */
    public static synchronized int generation() {
        return sGeneration;
    }

    /** Forgets all stand-in state, so that the file named now is read again. */
    public static synchronized void reset() {
        sData = null;
        sGeneration++;
    }

    private static JSONObject read(String name) {
        File file = new File(name);
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : DataFile.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("no data file " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read data file " + name, e);
        }
    }
}
