package com.ralvalix.point;

import org.json.JSONObject;

/**
 * One data-point event: its name (pn) and its values (may be null).
 */
public class EventData {
    public String pn;
    public JSONObject data;

    public EventData(String pn, JSONObject data) {
        this.pn = pn;
        this.data = data;
    }
}
