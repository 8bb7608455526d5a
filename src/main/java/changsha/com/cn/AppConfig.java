/*
 * Keeps string settings in a java.util.Properties file named config inside the app's private
 * config directory, and gives the path of the app's picture directory. getAppConfig creates one
 * instance and keeps it. get and set reread the whole file through load, and set writes the whole
 * file back, so nothing is cached between calls. Both are synchronized on that instance.
 */
package changsha.com.cn;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用配置: string properties kept in a file of the app's private "config" folder.
 */
public class AppConfig {

    private static final String APP_CONFIG = "config";

    private static AppConfig appConfig;

    private final Context mContext;

    private AppConfig(Context context) {
        // Holds the application context when there is one, so the shared instance does not hold
        // the first caller's Activity.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever they
     * pass.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig(context);
        }
        return appConfig;
    }

    /**
     * 默认图片保存路径: the app's picture folder.
     */
    public static String getSaveImagePath() {
        // This is the app-specific external Pictures folder; when getExternalFilesDir returns
        // null, files/Pictures in internal storage is used instead.
        File dir = WuerbaApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(WuerbaApplication.getInstance().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // The path always ends with a separator, so a file name can be appended directly.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The stored value of key, null when there is none.
     */
    public synchronized String get(String key) {
        return load().getProperty(key);
    }

    /**
     * Reads the current properties, changes one key and rewrites the file. A null key or value
     * makes Properties throw NullPointerException, and an IOException is only printed.
     */
    public synchronized void set(String key, String value) {
        Properties props = load();
        props.setProperty(key, value);
        File file = new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * A missing file gives empty properties; on a read error the properties are returned as they
     * stand.
     */
    private Properties load() {
        Properties props = new Properties();
        File file = new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
        if (!file.exists()) {
            return props;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return props;
    }

    /**
     * Close failures are printed and not rethrown.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
