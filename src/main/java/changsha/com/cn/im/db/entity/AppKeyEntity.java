/*
 * Holds an app key paired with the moment the object was built, in epoch milliseconds, and
 * implements Serializable so instances can be serialized.
 */
package changsha.com.cn.im.db.entity;

import java.io.Serializable;

public class AppKeyEntity implements Serializable {

    private String appKey;
    private double timestamp;

    public AppKeyEntity(String appKey) {
        this.appKey = appKey;
        // The long millisecond value is widened to a double; values below 2^53 convert exactly, so
        // current times keep full precision.
        this.timestamp = System.currentTimeMillis();
    }

    public String getAppKey() {
        return appKey;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }
}
