// Stand-in for OkServer's OkDownload (com.lzy.net:okserver, not served here): the download tasks
// by tag, kept in memory (no database: after a restart a download starts over).
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OkDownload {

    private static final Map<String, DownloadTask> TASKS = new HashMap<>();

    public static synchronized DownloadTask request(String tag, Request<File, ?> request) {
        DownloadTask task = TASKS.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            TASKS.put(tag, task);
        }
        return task;
    }
}
