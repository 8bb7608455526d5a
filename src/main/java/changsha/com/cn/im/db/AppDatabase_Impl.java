/*
 * Implements the abstract Room database by opening the SQLite file through the configured helper
 * factory. On first open the helper creates the four tables; on later opens it checks their
 * columns and indices against the expected schema. The open callback stores the opened database
 * and starts change tracking, which watches the same four tables. clearAllTables empties all four
 * tables in one transaction, then checkpoints and vacuums. Each DAO accessor builds its
 * implementation on the first call and returns that same instance on every later call.
 */
package changsha.com.cn.im.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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

import androidx.room.util.TableInfo;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
   * that read it without the lock.
   */
  private volatile InviteMessageDao _inviteMessageDao;

  private volatile EmUserDao _emUserDao;

  private volatile MsgTypeManageDao _msgTypeManageDao;

  private volatile AppKeyDao _appKeyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 17 passed to the delegate is the schema version. The two hash strings are what
    // RoomOpenHelper compares against the identity hash stored in room_master_table, to detect a
    // file written with a different schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(17) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // username is both the primary key and the subject of a unique index; onValidateSchema
        // expects that index, so it must stay in step with this statement.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `em_users` (`username` TEXT NOT NULL, `nickname` TEXT, `initialLetter` TEXT, `avatar` TEXT, `contact` INTEGER NOT NULL, `lastModifyTimestamp` INTEGER NOT NULL, `modifyInitialLetterTimestamp` INTEGER NOT NULL, `email` TEXT, `phone` TEXT, `gender` INTEGER NOT NULL, `sign` TEXT, `birth` TEXT, `ext` TEXT, PRIMARY KEY(`username`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_em_users_username` ON `em_users` (`username`)");
        // The primary key is time, not id, so two invitations stored with the same time value, say
        // 1000, collide on the key even when their ids differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `em_invite_message` (`id` INTEGER NOT NULL, `from` TEXT, `time` INTEGER NOT NULL, `reason` TEXT, `type` TEXT, `status` TEXT, `groupId` TEXT, `groupName` TEXT, `groupInviter` TEXT, `isUnread` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `em_msg_type` (`id` INTEGER NOT NULL, `type` TEXT, `extField` TEXT, PRIMARY KEY(`id`))");
        // SQLite treats NULLs as distinct in a unique index, so many rows may have a null type
        // while non-null types must be unique.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_em_msg_type_type` ON `em_msg_type` (`type`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_key` (`appKey` TEXT NOT NULL, `timestamp` REAL NOT NULL, PRIMARY KEY(`appKey`))");
        // RoomOpenHelper reads the identity hash in row 42 on later opens to decide whether the
        // file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '674594264705153f26e2d2855d291746')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a migration is destructive; the drop order does not matter because none of the
        // tables has foreign keys.
        _db.execSQL("DROP TABLE IF EXISTS `em_users`");
        _db.execSQL("DROP TABLE IF EXISTS `em_invite_message`");
        _db.execSQL("DROP TABLE IF EXISTS `em_msg_type`");
        _db.execSQL("DROP TABLE IF EXISTS `app_key`");
        // Callbacks hear about the destructive migration only after all four tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the invalidation tracker is initialised, so
        // registered callbacks see a fully usable instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrating; none of these four tables is declared as an
        // FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected TableInfo for each table in turn and compares it with what
      // TableInfo.read finds in the file. The first mismatch returns a failure that carries both
      // descriptions.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEmUsers = new HashMap<String, TableInfo.Column>(13);
        // Column arguments are name, SQL type, not-null flag, primary key position, default value
        // and origin. Position 1 marks the first key column and 0 marks a non-key column, so here
        // username is the key, while in em_invite_message time has 1 and id has 0.
        _columnsEmUsers.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, 1));
        _columnsEmUsers.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("initialLetter", new TableInfo.Column("initialLetter", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("contact", new TableInfo.Column("contact", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("lastModifyTimestamp", new TableInfo.Column("lastModifyTimestamp", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("modifyInitialLetterTimestamp", new TableInfo.Column("modifyInitialLetterTimestamp", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, 1));
        _columnsEmUsers.put("sign", new TableInfo.Column("sign", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("birth", new TableInfo.Column("birth", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmUsers = new HashSet<TableInfo.Index>(1);
        _indicesEmUsers.add(new TableInfo.Index("index_em_users_username", true, Arrays.asList("username")));
        final TableInfo _infoEmUsers = new TableInfo("em_users", _columnsEmUsers, _foreignKeysEmUsers, _indicesEmUsers);
        final TableInfo _existingEmUsers = TableInfo.read(_db, "em_users");
        // TableInfo equality covers columns, foreign keys and indices, so a missing unique index
        // fails validation just as a missing column does.
        if (! _infoEmUsers.equals(_existingEmUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "em_users(changsha.com.cn.im.db.entity.EmUserEntity).\n"
                  + " Expected:\n" + _infoEmUsers + "\n"
                  + " Found:\n" + _existingEmUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsEmInviteMessage = new HashMap<String, TableInfo.Column>(10);
        _columnsEmInviteMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsEmInviteMessage.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, 1));
        _columnsEmInviteMessage.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupInviter", new TableInfo.Column("groupInviter", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmInviteMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmInviteMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmInviteMessage = new TableInfo("em_invite_message", _columnsEmInviteMessage, _foreignKeysEmInviteMessage, _indicesEmInviteMessage);
        final TableInfo _existingEmInviteMessage = TableInfo.read(_db, "em_invite_message");
        if (! _infoEmInviteMessage.equals(_existingEmInviteMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "em_invite_message(changsha.com.cn.im.db.entity.InviteMessage).\n"
                  + " Expected:\n" + _infoEmInviteMessage + "\n"
                  + " Found:\n" + _existingEmInviteMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsEmMsgType = new HashMap<String, TableInfo.Column>(3);
        _columnsEmMsgType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEmMsgType.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsEmMsgType.put("extField", new TableInfo.Column("extField", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmMsgType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmMsgType = new HashSet<TableInfo.Index>(1);
        _indicesEmMsgType.add(new TableInfo.Index("index_em_msg_type_type", true, Arrays.asList("type")));
        final TableInfo _infoEmMsgType = new TableInfo("em_msg_type", _columnsEmMsgType, _foreignKeysEmMsgType, _indicesEmMsgType);
        final TableInfo _existingEmMsgType = TableInfo.read(_db, "em_msg_type");
        if (! _infoEmMsgType.equals(_existingEmMsgType)) {
          return new RoomOpenHelper.ValidationResult(false, "em_msg_type(changsha.com.cn.im.db.entity.MsgTypeManageEntity).\n"
                  + " Expected:\n" + _infoEmMsgType + "\n"
                  + " Found:\n" + _existingEmMsgType);
        }
        // timestamp is declared REAL, so a stored value here must keep that affinity or validation
        // fails.
        final HashMap<String, TableInfo.Column> _columnsAppKey = new HashMap<String, TableInfo.Column>(2);
        _columnsAppKey.put("appKey", new TableInfo.Column("appKey", "TEXT", true, 1, null, 1));
        _columnsAppKey.put("timestamp", new TableInfo.Column("timestamp", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppKey = new TableInfo("app_key", _columnsAppKey, _foreignKeysAppKey, _indicesAppKey);
        final TableInfo _existingAppKey = TableInfo.read(_db, "app_key");
        if (! _infoAppKey.equals(_existingAppKey)) {
          return new RoomOpenHelper.ValidationResult(false, "app_key(changsha.com.cn.im.db.entity.AppKeyEntity).\n"
                  + " Expected:\n" + _infoAppKey + "\n"
                  + " Found:\n" + _existingAppKey);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "674594264705153f26e2d2855d291746", "5512dddb65df6088bebe01d9c35b32e7");
    // The helper opens the file named in the Room configuration; a null name gives an in-memory
    // database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the four tables
    // are observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "em_users","em_invite_message","em_msg_type","app_key");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed in the
    // configuration.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all; if one fails, endTransaction in the
      // finally block rolls the others back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `em_users`");
      _db.execSQL("DELETE FROM `em_invite_message`");
      _db.execSQL("DELETE FROM `em_msg_type`");
      _db.execSQL("DELETE FROM `app_key`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction so the checkpoint copies the committed deletions from the
      // write-ahead log into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still holds
      // an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InviteMessageDao inviteMessageDao() {
    // Double-checked locking: the fast path needs no lock once the DAO exists, and the second null
    // check stops two threads from each creating one.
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
    // Same lazy pattern as inviteMessageDao, guarded by the same monitor on this instance.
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
    // Same lazy pattern; the DAO receives this database so it runs its queries on the shared
    // connection.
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
    // Same lazy pattern for the app_key DAO.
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
