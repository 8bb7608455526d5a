/*
 * Describes one message category by an id, a type string and an extra field. For the NOTIFICATION
 * type it reads the latest invite message and the unread count through the invite message DAO
 * taken from the shared DbHelper instance. Any other type gives null and zero. Each call queries
 * again, and nothing is cached in the entity.
 */
package changsha.com.cn.im.db.entity;

import android.text.TextUtils;

import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.im.db.DbHelper;
import changsha.com.cn.im.db.dao.InviteMessageDao;

import java.io.Serializable;

public class MsgTypeManageEntity implements Serializable {

    private int id;
    private String type;
    private String extField;

    /**
     * Returns null when type is null or differs from NOTIFICATION, or when the helper has no DAO;
     * otherwise returns whatever lastInviteMessage yields.
     */
    public Object getLastMsg() {
        Object object = null;
        if (TextUtils.equals(type, msgType.NOTIFICATION.name())) {
            InviteMessageDao inviteMessageDao = DbHelper.getInstance(WuerbaApplication.getInstance()).getInviteMessageDao();
            if (inviteMessageDao != null) {
                object = inviteMessageDao.lastInviteMessage();
            }
        }
        return object;
    }

    /**
     * Returns 0 under the same conditions as getLastMsg; otherwise returns the DAO's unread count.
     */
    public int getUnReadCount() {
        int count = 0;
        if (TextUtils.equals(type, msgType.NOTIFICATION.name())) {
            InviteMessageDao inviteMessageDao = DbHelper.getInstance(WuerbaApplication.getInstance()).getInviteMessageDao();
            if (inviteMessageDao != null) {
                count = inviteMessageDao.queryUnreadCount();
            }
        }
        return count;
    }

    /**
     * The type string is compared against name(), so it must read exactly NOTIFICATION, with the
     * same case.
     */
    public enum msgType {
        NOTIFICATION
    }

    public String getExtField() {
        return extField;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
