// Stand-in for the IM SDK's EMLocationMessageBody (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): a location message, an address with its coordinates and
// building name.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMLocationMessageBody extends EMMessageBody {

    private final String address;
    private final double latitude;
    private final double longitude;
    private final String buildingName;

    public EMLocationMessageBody(String address, double latitude, double longitude, String buildingName) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.buildingName = buildingName;
    }

    EMLocationMessageBody(JSONObject json) {
        this(json.optString("address"), json.optDouble("latitude"), json.optDouble("longitude"),
                json.optString("buildingName"));
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("address", address).put("latitude", latitude)
                .put("longitude", longitude).put("buildingName", buildingName);
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
