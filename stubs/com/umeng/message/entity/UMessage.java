// Stand-in for Umeng push's UMessage (com.umeng.umsdk:push; the served 6.0.1 loads native code):
// one push message, read from the JSON the push server sends:
// {"msg_id":..,"display_type":"notification"|"custom",
//  "body":{"title","text","ticker","after_open":"go_app"|"go_url"|"go_activity"|"go_custom",
//          "url","activity","custom"},"extra":{..}}
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = new JSONObject();
        }
        title = body.optString("title");
        text = body.optString("text");
        ticker = body.optString("ticker");
        after_open = body.optString("after_open", "go_app");
        url = body.optString("url");
        activity = body.optString("activity");
        custom = body.optString("custom");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
