/*
 * Stores ints and string lists in the app's default SharedPreferences. A list is joined into one
 * string with the separator when saved and split on it when read.
 */
package com.selnelor.tvui.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedReferenceUtil {
    public static final String KEY_OPERATOR_PROFILE_ROW_ID = "op_row_id";

    /**
     * Items must not contain this sequence, because split treats every occurrence as a boundary.
     * It holds no regex metacharacters, so split matches it literally.
     */
    private static final String ARRAY_SEPARATOR = ":@:";

    /**
     * apply writes to disk in the background, but getIntValue sees the new value at once.
     */
    public static void saveIntValue(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * A missing key or empty string gives a new, modifiable ArrayList. Otherwise Arrays.asList
     * gives a fixed-size list, on which add and remove throw UnsupportedOperationException.
     */
    public static List<String> getStringArrayValue(Context context, String key) {
        String arrayString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        if (TextUtils.isEmpty(arrayString)) {
            return new ArrayList<>();
        }
        String[] arrays = arrayString.split(ARRAY_SEPARATOR);
        return Arrays.asList(arrays);
    }

    /**
     * A null or empty list stores "", which reads back as an empty list. Empty items are skipped,
     * so ["a", "", "b"] is saved as "a:@:b" and reads back as [a, b].
     */
    public static void saveStringArray(Context context, String key, List<String> value) {
        if (value == null || value.isEmpty()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, "").apply();
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String v : value) {
            if (TextUtils.isEmpty(v)) {
                continue;
            }
            builder.append(v);
            builder.append(ARRAY_SEPARATOR);
        }
        // all items may have been skipped as empty, leaving nothing to trim
        String result = builder.length() > 0
                ? builder.substring(0, builder.length() - ARRAY_SEPARATOR.length()) : "";
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, result).apply();
    }
}
