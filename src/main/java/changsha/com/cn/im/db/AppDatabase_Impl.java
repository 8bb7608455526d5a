package changsha.com.cn.im.db;

import androidx.room.g_2;
import androidx.room.l_2;

import changsha.com.cn.im.db.dao.AppKeyDao;
import changsha.com.cn.im.db.dao.AppKeyDao_Impl;
import changsha.com.cn.im.db.dao.EmUserDao;
import changsha.com.cn.im.db.dao.EmUserDao_Impl;
import changsha.com.cn.im.db.dao.InviteMessageDao;
import changsha.com.cn.im.db.dao.InviteMessageDao_Impl;
import changsha.com.cn.im.db.dao.MsgTypeManageDao;
import changsha.com.cn.im.db.dao.MsgTypeManageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import u0.f_2;

/**
 * The table SQL, the validation maps, the drop and delete lists and the invalidation table list
 * all describe the same four tables, so any change must be made in all of them.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked read in each accessor never sees a half-built DAO; the same
   * applies to the three fields below.
   */
  private volatile InviteMessageDao _inviteMessageDao;

  private volatile EmUserDao _emUserDao;

  private volatile MsgTypeManageDao _msgTypeManageDao;

  private volatile AppKeyDao _appKeyDao;

  @Override
  protected v0.c_2 createOpenHelper(androidx.room.a_2 configuration) {
    final l_2 _openCallback = new l_2(configuration, new l_2.a_2(17) {
      @Override
      public void createAllTables(v0.b_2 _db) {
        // em_users is keyed by username, and a unique index also covers that column.
        // onValidateSchema expects that index, so keep both or remove both.
        _db.m("CREATE TABLE IF NOT EXISTS `em_users` (`username` TEXT NOT NULL, `nickname` TEXT, `initialLetter` TEXT, `avatar` TEXT, `contact` INTEGER NOT NULL, `lastModifyTimestamp` INTEGER NOT NULL, `modifyInitialLetterTimestamp` INTEGER NOT NULL, `email` TEXT, `phone` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `birth` TEXT, `ext` TEXT, PRIMARY KEY(`username`))");
        _db.m("CREATE UNIQUE INDEX IF NOT EXISTS `index_em_users_username` ON `em_users` (`username`)");
        // Rows are keyed by time, not by id, so two invitations with the same time value occupy
        // one row.
        _db.m("CREATE TABLE IF NOT EXISTS `em_invite_message` (`id` INTEGER NOT NULL, `from` TEXT, `time` INTEGER NOT NULL, `reason` TEXT, `type` TEXT, `status` TEXT, `groupId` TEXT, `groupName` TEXT, `groupInviter` TEXT, `isUnread` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        _db.m("CREATE TABLE IF NOT EXISTS `em_msg_type` (`id` INTEGER NOT NULL, `type` TEXT, `extField` TEXT, PRIMARY KEY(`id`))");
        // This unique index rejects a repeated type, although SQLite still allows several rows
        // whose type is NULL.
        _db.m("CREATE UNIQUE INDEX IF NOT EXISTS `index_em_msg_type_type` ON `em_msg_type` (`type`)");
        _db.m("CREATE TABLE IF NOT EXISTS `app_key` (`appKey` TEXT NOT NULL, `timestamp` REAL NOT NULL, PRIMARY KEY(`appKey`))");
        _db.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same literal passed as the first string to the callback constructor
        // below, so a schema change must update both together.
        _db.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '674594264705153f26e2d2855d291746')");
      }

      @Override
      public void dropAllTables(v0.b_2 _db) {
        // No table declares foreign keys, so the drop order does not matter. Callbacks are
        // notified only after all four tables are gone.
        _db.m("DROP TABLE IF EXISTS `em_users`");
        _db.m("DROP TABLE IF EXISTS `em_invite_message`");
        _db.m("DROP TABLE IF EXISTS `em_msg_type`");
        _db.m("DROP TABLE IF EXISTS `app_key`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void onCreate(v0.b_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(v0.b_2 _db) {
        // The database is stored and the invalidation tracker set up before any callback runs, so
        // callbacks can already work through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(v0.b_2 _db) {
        u0.c_2.a(_db);
      }

      @Override
      public void onPostMigrate(v0.b_2 _db) {
      }

      // Rebuilds the expected shape of each table and compares it with what the file holds. The
      // first table that does not match ends the check with a failure carrying both descriptions,
      // and later tables are not examined.
      @Override
      protected l_2.b_2 onValidateSchema(v0.b_2 _db) {
        final HashMap<String, f_2.a_2> _columnsEmUsers = new HashMap<String, f_2.a_2>(13);
        _columnsEmUsers.put("username", new f_2.a_2("username", "TEXT", true, 1, null, 1));
        _columnsEmUsers.put("nickname", new f_2.a_2("nickname", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("initialLetter", new f_2.a_2("initialLetter", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("avatar", new f_2.a_2("avatar", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("contact", new f_2.a_2("contact", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("lastModifyTimestamp", new f_2.a_2("lastModifyTimestamp", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("modifyInitialLetterTimestamp", new f_2.a_2("modifyInitialLetterTimestamp", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("email", new f_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("phone", new f_2.a_2("phone", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("gender", new f_2.a_2("gender", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("sign", new f_2.a_2("sign", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("birth", new f_2.a_2("birth", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("ext", new f_2.a_2("ext", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysEmUsers = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesEmUsers = new HashSet<f_2.d_2>(1);
        _indicesEmUsers.add(new f_2.d_2("index_em_users_username", true, Arrays.asList("username")));
        final f_2 _infoEmUsers = new f_2("em_users", _columnsEmUsers, _foreignKeysEmUsers, _indicesEmUsers);
        final f_2 _existingEmUsers = f_2.a(_db, "em_users");
        if (! _infoEmUsers.equals(_existingEmUsers)) {
          return new l_2.b_2(false, "em_users(changsha.com.cn.im.db.entity.EmUserEntity).\n"
                  + " Expected:\n" + _infoEmUsers + "\n"
                  + " Found:\n" + _existingEmUsers);
        }
        final HashMap<String, f_2.a_2> _columnsEmInviteMessage = new HashMap<String, f_2.a_2>(10);
        _columnsEmInviteMessage.put("id", new f_2.a_2("id", "INTEGER", true, 0, null, 1));
        _columnsEmInviteMessage.put("from", new f_2.a_2("from", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("time", new f_2.a_2("time", "INTEGER", true, 1, null, 1));
        _columnsEmInviteMessage.put("reason", new f_2.a_2("reason", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("status", new f_2.a_2("status", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupId", new f_2.a_2("groupId", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupName", new f_2.a_2("groupName", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupInviter", new f_2.a_2("groupInviter", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("isUnread", new f_2.a_2("isUnread", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysEmInviteMessage = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesEmInviteMessage = new HashSet<f_2.d_2>(0);
        final f_2 _infoEmInviteMessage = new f_2("em_invite_message", _columnsEmInviteMessage, _foreignKeysEmInviteMessage, _indicesEmInviteMessage);
        final f_2 _existingEmInviteMessage = f_2.a(_db, "em_invite_message");
        if (! _infoEmInviteMessage.equals(_existingEmInviteMessage)) {
          return new l_2.b_2(false, "em_invite_message(changsha.com.cn.im.db.entity.InviteMessage).\n"
                  + " Expected:\n" + _infoEmInviteMessage + "\n"
                  + " Found:\n" + _existingEmInviteMessage);
        }
        final HashMap<String, f_2.a_2> _columnsEmMsgType = new HashMap<String, f_2.a_2>(3);
        _columnsEmMsgType.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsEmMsgType.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsEmMsgType.put("extField", new f_2.a_2("extField", "TEXT", false, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysEmMsgType = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesEmMsgType = new HashSet<f_2.d_2>(1);
        _indicesEmMsgType.add(new f_2.d_2("index_em_msg_type_type", true, Arrays.asList("type")));
        final f_2 _infoEmMsgType = new f_2("em_msg_type", _columnsEmMsgType, _foreignKeysEmMsgType, _indicesEmMsgType);
        final f_2 _existingEmMsgType = f_2.a(_db, "em_msg_type");
        if (! _infoEmMsgType.equals(_existingEmMsgType)) {
          return new l_2.b_2(false, "em_msg_type(changsha.com.cn.im.db.entity.MsgTypeManageEntity).\n"
                  + " Expected:\n" + _infoEmMsgType + "\n"
                  + " Found:\n" + _existingEmMsgType);
        }
        final HashMap<String, f_2.a_2> _columnsAppKey = new HashMap<String, f_2.a_2>(2);
        _columnsAppKey.put("appKey", new f_2.a_2("appKey", "TEXT", true, 1, null, 1));
        _columnsAppKey.put("timestamp", new f_2.a_2("timestamp", "REAL", true, 0, null, 1));
        final HashSet<f_2.b_2> _foreignKeysAppKey = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesAppKey = new HashSet<f_2.d_2>(0);
        final f_2 _infoAppKey = new f_2("app_key", _columnsAppKey, _foreignKeysAppKey, _indicesAppKey);
        final f_2 _existingAppKey = f_2.a(_db, "app_key");
        if (! _infoAppKey.equals(_existingAppKey)) {
          return new l_2.b_2(false, "app_key(changsha.com.cn.im.db.entity.AppKeyEntity).\n"
                  + " Expected:\n" + _infoAppKey + "\n"
                  + " Found:\n" + _existingAppKey);
        }
        // Reached only when all four tables match.
        return new l_2.b_2(true, null);
      }
    }, "674594264705153f26e2d2855d291746", "5512dddb65df6088bebe01d9c35b32e7");
    final v0.c_2.b_2 _sqliteConfig = v0.c_2.b_2.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final v0.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g_2 createInvalidationTracker() {
    // No shadow tables or views are used, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists the same four tables as the schema above, so a new table must be added here too.
    return new g_2(this, _shadowTablesMap, _viewTables, "em_users","em_invite_message","em_msg_type","app_key");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread, because the deletes, checkpoint and VACUUM below all
    // block.
    super.assertNotMainThread();
    final v0.b_2 _db = super.getOpenHelper().b();
    try {
      // All four deletes share one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.m("DELETE FROM `em_users`");
      _db.m("DELETE FROM `em_invite_message`");
      _db.m("DELETE FROM `em_msg_type`");
      _db.m("DELETE FROM `app_key`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so the checkpoint and VACUUM also run after a
      // failed clear.
      super.endTransaction();
      // Folds the write-ahead log back into the main file before VACUUM. The returned cursor is
      // closed at once because only the side effect is needed.
      _db.F("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.V()) {
        // Rebuilds the file to give back the space freed by the deletes.
        _db.m("VACUUM");
      }
    }
  }

  @Override
  public InviteMessageDao inviteMessageDao() {
    // Unlocked fast path. The lock and the second null check run only until the first instance
    // exists, so every caller gets the same DAO. The three accessors below follow the same
    // pattern.
    if (_inviteMessageDao != null) {
      return _inviteMessageDao;
    } else {
      synchronized(this) {
        if(_inviteMessageDao == null) {
          _inviteMessageDao = new InviteMessageDao_Impl(this);
        }
        return _inviteMessageDao;
      }
    }
  }

  @Override
  public EmUserDao userDao() {
    if (_emUserDao != null) {
      return _emUserDao;
    } else {
      synchronized(this) {
        if(_emUserDao == null) {
          _emUserDao = new EmUserDao_Impl(this);
        }
        return _emUserDao;
      }
    }
  }

  @Override
  public MsgTypeManageDao msgTypeManageDao() {
    if (_msgTypeManageDao != null) {
      return _msgTypeManageDao;
    } else {
      synchronized(this) {
        if(_msgTypeManageDao == null) {
          _msgTypeManageDao = new MsgTypeManageDao_Impl(this);
        }
        return _msgTypeManageDao;
      }
    }
  }

  @Override
  public AppKeyDao appKeyDao() {
    if (_appKeyDao != null) {
      return _appKeyDao;
    } else {
      synchronized(this) {
        if(_appKeyDao == null) {
          _appKeyDao = new AppKeyDao_Impl(this);
        }
        return _appKeyDao;
      }
    }
  }
}
