/*
 * Reads and deletes rows of em_invite_message. The newest-row query and the unread count each take
 * a pooled query object and a cursor, and both are released in finally. The delete by sender
 * reuses one shared prepared statement inside a transaction.
 */
package changsha.com.cn.im.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import changsha.com.cn.im.db.entity.InviteMessage;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class InviteMessageDao_Impl implements InviteMessageDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByFrom;

  public InviteMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Compiled on first use and then shared across calls; acquire and release bracket each use.
    this.__preparedStmtOfDeleteByFrom = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // from is an SQL keyword, so the column name is quoted.
        final String _query = "delete from em_invite_message where `from` = ?";
        return _query;
      }
    };
  }

  @Override
  public InviteMessage lastInviteMessage() {
    // Ordering by time descending with limit 1 yields the newest row. When two rows share the
    // newest time, which of them comes back is left to SQLite.
    final String _sql = "select * from em_invite_message order by time desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is found once before reading. A column missing from the table throws
      // here rather than returning a half-filled object.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfGroupInviter = CursorUtil.getColumnIndexOrThrow(_cursor, "groupInviter");
      final int _cursorIndexOfIsUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnread");
      // An empty table gives null.
      final InviteMessage _result;
      if(_cursor.moveToFirst()) {
        _result = new InviteMessage();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpFrom;
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        _result.setFrom(_tmpFrom);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final String _tmpReason;
        _tmpReason = _cursor.getString(_cursorIndexOfReason);
        _result.setReason(_tmpReason);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _result.setType(_tmpType);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        _result.setGroupId(_tmpGroupId);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        _result.setGroupName(_tmpGroupName);
        final String _tmpGroupInviter;
        _tmpGroupInviter = _cursor.getString(_cursorIndexOfGroupInviter);
        _result.setGroupInviter(_tmpGroupInviter);
        final boolean _tmpIsUnread;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnread);
        // The flag is stored as an integer: 0 reads as false and any other value, for example 1,
        // as true.
        _tmpIsUnread = _tmp != 0;
        _result.setUnread(_tmpIsUnread);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled query object are freed, whether the read succeeds or
      // throws.
      _statement.release();
    }
  }

  @Override
  public int queryUnreadCount() {
    // Only rows whose isUnread equals exactly 1 are counted.
    final String _sql = "select count(isUnread) from em_invite_message where isUnread = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // A count query returns one row even on an empty table, with the value 0, so the else branch
      // is only a guard.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByFrom(String from) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFrom.acquire();
    int _argIndex = 1;
    // Binding NULL matches no row, because from = NULL is never true in SQL.
    if (from == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, from);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The transaction ends before the statement goes back to the pool, on success and on failure
      // alike.
      __db.endTransaction();
      __preparedStmtOfDeleteByFrom.release(_stmt);
    }
  }
}
