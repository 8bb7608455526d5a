/*
 * Holds one purchase record: its name, the record, start and end times as strings, a price, a
 * status and a time count. Every string field is normalised to "" in both its setter and its
 * getter, so callers never receive null. Numeric fields are returned as stored and default to 0.
 */
package changsha.com.cn.user.entity;

public class BuyRecordsEnity {
    private String endTime;
    private double price;
    private String recordsName;
    private String recordsTime;
    private String startTime;
    private int status;
    private int timeCount;

    public void setEndTime(String endTime) {
        // A null argument is stored as "", so a cleared value reads back the same as an empty one.
        this.endTime = endTime == null ? "" : endTime;
    }

    public void setRecordsName(String recordsName) {
        this.recordsName = recordsName == null ? "" : recordsName;
    }

    public void setRecordsTime(String recordsTime) {
        this.recordsTime = recordsTime == null ? "" : recordsTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime == null ? "" : startTime;
    }

    public String getEndTime() {
        // A field stays null until its setter runs, so the getter repeats the null check.
        return endTime == null ? "" : endTime;
    }

    public double getPrice() {
        return price;
    }

    public String getRecordsName() {
        return recordsName == null ? "" : recordsName;
    }

    public String getRecordsTime() {
        return recordsTime == null ? "" : recordsTime;
    }

    public String getStartTime() {
        return startTime == null ? "" : startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeCount(int timeCount) {
        this.timeCount = timeCount;
    }
}
