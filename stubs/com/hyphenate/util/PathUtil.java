// Stand-in for the IM SDK's PathUtil (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): the folders for taken pictures and videos, recorded voice and downloaded
// files, in the app's files folder per signed-in user (the temp folder where there is no app, as on
// a plain JVM).
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    public File getVideoPath() {
        return folder("video");
    }

    private File folder(String kind) {
        Context context = EMClient.getInstance().getContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        File dir = new File(base, "hyphenate/" + EMClient.getInstance().getCurrentUser() + "/" + kind);
        dir.mkdirs();
        return dir;
    }
}
