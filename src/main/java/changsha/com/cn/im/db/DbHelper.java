package changsha.com.cn.im.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.im.db.dao.EmUserDao;
import changsha.com.cn.im.db.dao.InviteMessageDao;

/**
 * The signed-in IM user's own database (AppDatabase, one file per user): the DAOs come from the
 * current user's file, and there are none while no IM user is signed in. The callers work on the
 * main thread with small tables, so main-thread queries are allowed.
 */
public class DbHelper {

    private static DbHelper instance;

    private final Context mContext;
    private String currentUser;
    private AppDatabase mDatabase;

    private DbHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    /**
     * Opens the current IM user's database, closing another user's; null when nobody is signed in.
     */
    private synchronized AppDatabase database() {
        String user = DemoHelper.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(user)) {
            closeDb();
            return null;
        }
        if (mDatabase == null || !user.equals(currentUser)) {
            closeDb();
            currentUser = user;
            mDatabase = Room.databaseBuilder(mContext, AppDatabase.class, "em_" + user + ".db")
                    .allowMainThreadQueries()
                    .build();
        }
        return mDatabase;
    }

    private void closeDb() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        currentUser = null;
    }

    public InviteMessageDao getInviteMessageDao() {
        AppDatabase database = database();
        return database == null ? null : database.inviteMessageDao();
    }

    public EmUserDao getUserDao() {
        AppDatabase database = database();
        return database == null ? null : database.userDao();
    }
}
