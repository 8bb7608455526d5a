/*
 * Holds only the database, because its interface declares no queries.
 */
package changsha.com.cn.im.db.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings("unchecked")
public final class MsgTypeManageDao_Impl implements MsgTypeManageDao {
  private final RoomDatabase __db;

  public MsgTypeManageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
