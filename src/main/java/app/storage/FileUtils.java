package app.storage;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * Deletes the file at path when there is one.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }
}
