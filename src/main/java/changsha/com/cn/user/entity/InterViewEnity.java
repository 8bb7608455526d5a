/*
 * Plain holder for one interview record: int ids for the boss, person and position, a String
 * interview id, the date split into year, month, day and hour strings beside a separate time
 * string, and the address, remark, status, cancel reason, send-message marker, names and photo. No
 * field has an initializer, so Strings start null and ints start 0. The getters return stored
 * values unchanged, and the setters store values with no checks.
 */
package changsha.com.cn.user.entity;

public class InterViewEnity {
    /**
     * bossId, personId and posId are ints and read 0 until set, so an unset id cannot be told
     * apart from an id of 0.
     */
    private int bossId;
    private String cancelReason;
    private String com_name;
    private String interViewAddress;
    /**
     * Year, month, day and hour are stored apart from interViewTime, and this class keeps no link
     * between them. Code that changes one must update the others itself.
     */
    private String interViewDay;
    private String interViewHour;
    private String interViewMonth;
    private String interViewRemark;
    /**
     * Plain int with no range check. It reads 0 until set, so a missing status looks the same as a
     * status of 0.
     */
    private int interViewStatus;
    private String interViewTime;
    private String interViewYear;
    /**
     * Unlike the three int ids above, the interview id is a String.
     */
    private String interview_id;
    /**
     * Held as a String rather than a boolean; whatever text is set is returned as is.
     */
    private String isSendMessage;
    private int personId;
    private int posId;
    private String pos_name;
    private String user_name;
    private String user_photo;

    public int getBossId() {
        return bossId;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCom_name() {
        return com_name;
    }

    public String getInterViewAddress() {
        return interViewAddress;
    }

    public String getInterViewDay() {
        return interViewDay;
    }

    public String getInterViewHour() {
        return interViewHour;
    }

    public String getInterViewMonth() {
        return interViewMonth;
    }

    public String getInterViewRemark() {
        return interViewRemark;
    }

    public int getInterViewStatus() {
        return interViewStatus;
    }

    public String getInterViewTime() {
        return interViewTime;
    }

    public String getInterViewYear() {
        return interViewYear;
    }

    public String getInterview_id() {
        return interview_id;
    }

    public String getIsSendMessage() {
        return isSendMessage;
    }

    public int getPersonId() {
        return personId;
    }

    public int getPosId() {
        return posId;
    }

    public String getPos_name() {
        return pos_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setBossId(int bossId) {
        this.bossId = bossId;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public void setInterViewAddress(String interViewAddress) {
        this.interViewAddress = interViewAddress;
    }

    public void setInterViewDay(String interViewDay) {
        this.interViewDay = interViewDay;
    }

    public void setInterViewHour(String interViewHour) {
        this.interViewHour = interViewHour;
    }

    public void setInterViewMonth(String interViewMonth) {
        this.interViewMonth = interViewMonth;
    }

    public void setInterViewRemark(String interViewRemark) {
        this.interViewRemark = interViewRemark;
    }

    public void setInterViewStatus(int interViewStatus) {
        this.interViewStatus = interViewStatus;
    }

    public void setInterViewTime(String interViewTime) {
        this.interViewTime = interViewTime;
    }

    public void setInterViewYear(String interViewYear) {
        this.interViewYear = interViewYear;
    }

    public void setInterview_id(String interview_id) {
        this.interview_id = interview_id;
    }

    public void setIsSendMessage(String isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }

    public void setPos_name(String pos_name) {
        this.pos_name = pos_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }
}
