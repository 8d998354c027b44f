/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.config;

import com.selnelor.dtv.DataFile;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Key/value settings, starting from the data file's "config" object. */
public class DTVConfig {
    private final Map<String, Object> mValues = new HashMap<>();

    public DTVConfig() {
        JSONObject config = DataFile.get().optJSONObject("config");
        if (config != null) {
            for (Iterator<String> it = config.keys(); it.hasNext(); ) {
                String key = it.next();
                mValues.put(key, config.opt(key));
            }
        }
    }

    public synchronized int getInt(String key, int defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public synchronized int setInt(String key, int value) {
        mValues.put(key, value);
        return 0;
    }

    public synchronized String getString(String key, String defaultValue) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }
}
