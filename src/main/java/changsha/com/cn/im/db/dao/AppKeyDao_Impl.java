/*
 * Implements app key storage on a Room database over the app_key table, which has the columns
 * appKey and timestamp. Writes run inside a transaction that commits only if no exception escapes.
 * Reads run a bound query, map each cursor row to an AppKeyEntity, and always close the cursor and
 * release the query. The insertion adapter and the delete statement are built once per instance
 * and reused by every call.
 */
package changsha.com.cn.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import changsha.com.cn.im.db.entity.AppKeyEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class AppKeyDao_Impl implements AppKeyDao {
  /**
   * The database that every method runs against; it supplies the transactions and the connection
   * for statements.
   */
  private final RoomDatabase __db;

  /**
   * Binds each entity into the INSERT OR REPLACE statement, so a row that conflicts on a unique
   * constraint is replaced instead of failing the insert.
   */
  private final EntityInsertionAdapter<AppKeyEntity> __insertionAdapterOfAppKeyEntity;

  /**
   * Delete statement that is compiled once and shared; each use must acquire it and then give it
   * back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAppKey;

  public AppKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppKeyEntity = new EntityInsertionAdapter<AppKeyEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `app_key` (`appKey`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppKeyEntity value) {
        // Parameter 1 is the key; a null key is stored as SQL NULL instead of throwing.
        if (value.getAppKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppKey());
        }
        // The timestamp is a double, so it is bound to parameter 2 as a REAL.
        stmt.bindDouble(2, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteAppKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from app_key where appKey = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(AppKeyEntity... entities) {
    // Guards against running this blocking call outside the thread of an active suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in argument order; an empty array gives an empty list.
      List<Long> _result = __insertionAdapterOfAppKeyEntity.insertAndReturnIdsList(entities);
      // Without this mark, endTransaction rolls back every insert in the batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppKeyEntity> loadAllAppKeys() {
    // Ascending order puts the oldest timestamp first; for example, rows with 5.0 and 2.0 come
    // back as 2.0, then 5.0.
    final String _sql = "select * from app_key  order by timestamp asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up column indexes by name throws if a column is missing, rather than reading the
      // wrong field.
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // The list is sized to the row count, so an empty table yields an empty list and never null.
      final List<AppKeyEntity> _result = new ArrayList<AppKeyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        String _tmpAppKey;
        _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        // The key is passed through the constructor, while the timestamp is set afterwards.
        final AppKeyEntity _item = new AppKeyEntity(_tmpAppKey);
        final double _tmpTimestamp;
        _tmpTimestamp = _cursor.getDouble(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally frees the cursor and returns the pooled query even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppKeyEntity> queryKey(String key) {
    final String _sql = "select * from app_key where appKey = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and since appKey = NULL is never true in SQL, the result is then an
    // empty list.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Several rows can come back only if appKey is not unique in the table.
      final List<AppKeyEntity> _result = new ArrayList<AppKeyEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        String _tmpAppKey;
        _tmpAppKey = _cursor.getString(_cursorIndexOfAppKey);
        final AppKeyEntity _item = new AppKeyEntity(_tmpAppKey);
        final double _tmpTimestamp;
        _tmpTimestamp = _cursor.getDouble(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAppKey(String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAppKey.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    // The delete runs in its own transaction; deleting an absent key changes no rows and raises no
    // error.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the shared statement back so that later deletes can reuse it.
      __preparedStmtOfDeleteAppKey.release(_stmt);
    }
  }

  @Override
  public List<Long> insert(List<AppKeyEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Works like the varargs insert, but takes the entities from a list.
      List<Long> _result = __insertionAdapterOfAppKeyEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
