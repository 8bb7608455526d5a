package changsha.com.cn.im.db.dao;

/**
 * The em_msg_type table's DAO. The app reads the message types through MsgTypeManageEntity, which
 * asks InviteMessageDao, so no query is declared here.
 */
public interface MsgTypeManageDao {
}
