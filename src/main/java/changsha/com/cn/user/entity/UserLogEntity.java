/*
 * Carries one log entry: a user name, a position id, name and status, a type and an unread message
 * count. All are plain Strings passed through accessors with no null handling.
 */
package changsha.com.cn.user.entity;

public class UserLogEntity {
    private String userName;
    private String posName;
    private String posStatus;
    private String posId;
    private String type;
    /**
     * The count is held as text and read back unparsed; with no initializer it stays null until
     * setUnreadMsgCount runs.
     */
    private String unreadMsgCount;

    public String getPosId() {
        return posId;
    }

    public String getPosName() {
        return posName;
    }

    public String getPosStatus() {
        return posStatus;
    }

    public String getType() {
        return type;
    }

    public String getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setPosStatus(String posStatus) {
        this.posStatus = posStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnreadMsgCount(String unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
