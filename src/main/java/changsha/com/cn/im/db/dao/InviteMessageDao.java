package changsha.com.cn.im.db.dao;

import changsha.com.cn.im.db.entity.InviteMessage;

public interface InviteMessageDao {

    /**
     * The newest notification, or null when there is none.
     */
    InviteMessage lastInviteMessage();

    int queryUnreadCount();

    /**
     * Deletes every notification from this user (a deleted conversation takes them along).
     */
    void deleteByFrom(String from);
}
