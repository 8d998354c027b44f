package com.selnelor.tvui.util;

import android.content.Context;

import com.selnelor.tvui.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ISO 639 language codes to display names (R.array.language_codes and R.array.language_names,
 * entry by entry). An unknown code stays as it is.
 */
public class LanguageMap {
    private Map<String, String> mLanguages = new HashMap<>();

    public LanguageMap(Context context) {
        String[] codes = context.getResources().getStringArray(R.array.language_codes);
        String[] names = context.getResources().getStringArray(R.array.language_names);
        for (int i = 0; i < codes.length && i < names.length; i++) {
            mLanguages.put(codes[i], names[i]);
        }
    }

    public String getLanguage(String languageCode) {
        if (languageCode == null) {
            return null;
        }
        String name = mLanguages.get(languageCode.trim().toLowerCase(Locale.ROOT));
        return name != null ? name : languageCode;
    }
}
