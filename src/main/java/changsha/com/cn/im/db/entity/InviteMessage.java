package changsha.com.cn.im.db.entity;

import java.io.Serializable;

/**
 * A row of em_invite_message: a notification from another user (who, when, why, its type and
 * state, the group it concerns) and whether it is still unread.
 */
public class InviteMessage implements Serializable {

    private int id;
    private String from;
    private long time;
    private String reason;
    private String type;
    private String status;
    private String groupId;
    private String groupName;
    private String groupInviter;
    private boolean isUnread;

    public void setId(int id) {
        this.id = id;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupInviter(String groupInviter) {
        this.groupInviter = groupInviter;
    }

    public void setUnread(boolean unread) {
        isUnread = unread;
    }
}
