/*
 * Declares the Room database as an abstract class whose four abstract methods each return the DAO
 * for one table group.
 */
package changsha.com.cn.im.db;

import androidx.room.RoomDatabase;

import changsha.com.cn.im.db.dao.AppKeyDao;
import changsha.com.cn.im.db.dao.EmUserDao;
import changsha.com.cn.im.db.dao.InviteMessageDao;
import changsha.com.cn.im.db.dao.MsgTypeManageDao;

public abstract class AppDatabase extends RoomDatabase {
    //消息邀请列表
    public abstract InviteMessageDao inviteMessageDao();

    // 用户信息
    public abstract EmUserDao userDao();

    // 消息类型
    public abstract MsgTypeManageDao msgTypeManageDao();

    /**
     * Returns the DAO for the app_key table, which has no comment of its own above.
     */
    public abstract AppKeyDao appKeyDao();
}
