/*
 * Deletes a user's stored profile row from em_users through one prepared statement that is shared
 * and compiled when first used. Each call borrows the statement, binds the name, runs it in a
 * transaction and hands the statement back.
 */
package changsha.com.cn.im.db.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class EmUserDao_Impl implements EmUserDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  public EmUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from em_users where username = ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteUser(String username) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    int _argIndex = 1;
    // A null name binds SQL NULL, and username = NULL matches no row, so nothing is deleted.
    if (username == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, username);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // The release sits in finally, so the shared statement is returned even when the delete
      // throws.
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }
}
