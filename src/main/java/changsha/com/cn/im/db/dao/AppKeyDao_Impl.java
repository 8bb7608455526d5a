package changsha.com.cn.im.db.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.j_2;
import androidx.room.m_2;
import androidx.room.q_2;

import changsha.com.cn.im.db.entity.AppKeyEntity;

import java.util.ArrayList;
import java.util.List;

import u0.b_2;

import v0.f_2;

@SuppressWarnings("unchecked")
public final class AppKeyDao_Impl implements AppKeyDao {
  private final j_2 __db;

  private final c_2<AppKeyEntity> __insertionAdapterOfAppKeyEntity;

  private final q_2 __preparedStmtOfDeleteAppKey;

  public AppKeyDao_Impl(j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppKeyEntity = new c_2<AppKeyEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a conflicting row and writes the new one instead of aborting the
        // batch.
        return "INSERT OR REPLACE INTO `app_key` (`appKey`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(f_2 stmt, AppKeyEntity value) {
        // Indexes 1 and 2 follow the column order in the query above.
        if (value.getAppKey() == null) {
          stmt.R(1);
        } else {
          stmt.a(1, value.getAppKey());
        }
        stmt.b(2, value.getTimestamp());
      }
    };
    this.__preparedStmtOfDeleteAppKey = new q_2(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from app_key where appKey = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insert(AppKeyEntity... entities) {
    __db.assertNotSuspendingTransaction();
    // The whole batch shares one transaction. setTransactionSuccessful is reached only if every
    // row was written, so a failure part way through leaves none of them committed.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAppKeyEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AppKeyEntity> loadAllAppKeys() {
    // Oldest timestamp first. Rows with equal timestamps come back in no fixed order.
    final String _sql = "select * from app_key  order by timestamp asc";
    final m_2 _statement = m_2.f0(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = u0.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppKey = b_2.b(_cursor, "appKey");
      final int _cursorIndexOfTimestamp = b_2.b(_cursor, "timestamp");
      // getCount only sizes the list. An empty table gives an empty list, never null.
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
      // The cursor and statement are released even when reading a row throws.
      _cursor.close();
      _statement.i0();
    }
  }

  @Override
  public List<AppKeyEntity> queryKey(String key) {
    final String _sql = "select * from app_key where appKey = ?";
    final m_2 _statement = m_2.f0(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.R(_argIndex);
    } else {
      _statement.a(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = u0.c_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppKey = b_2.b(_cursor, "appKey");
      final int _cursorIndexOfTimestamp = b_2.b(_cursor, "timestamp");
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
      _statement.i0();
    }
  }

  @Override
  public void deleteAppKey(String key) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared, so it is acquired here and handed back in finally, even after a
    // failure.
    final f_2 _stmt = __preparedStmtOfDeleteAppKey.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.R(_argIndex);
    } else {
      _stmt.a(_argIndex, key);
    }
    __db.beginTransaction();
    try {
      _stmt.o();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAppKey.release(_stmt);
    }
  }

  @Override
  public List<Long> insert(List<AppKeyEntity> entities) {
    // Same single-transaction batch as the varargs overload.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfAppKeyEntity.insertAndReturnIdsList(entities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
