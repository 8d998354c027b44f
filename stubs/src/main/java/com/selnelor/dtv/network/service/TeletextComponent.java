/* Stand-in for the TV platform SDK (not the platform's own code). */
package com.selnelor.dtv.network.service;

import org.json.JSONObject;

/** A teletext stream of a service. */
public class TeletextComponent {
    private final String mLanguageCode;

    /** Stand-in plumbing: from a "teletext" entry of the data file. */
    public TeletextComponent(JSONObject json) {
        mLanguageCode = json.optString("language");
    }
}
