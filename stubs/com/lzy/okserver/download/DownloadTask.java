// Stand-in for OkServer's DownloadTask (com.lzy.net:okserver, not served here): streams the
// answer of its request into folder/fileName on OkGo's client, reporting start, progress, error
// and finish to the registered listeners on the main thread; pause cancels the transfer.
package com.lzy.okserver.download;

import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class DownloadTask {

    private static final long PROGRESS_INTERVAL_MS = 300;
    private static final int START = 0;
    private static final int PROGRESS = 1;
    private static final int ERROR = 2;
    private static final int FINISH = 3;

    public final Progress progress = new Progress();
    private final Request<File, ?> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private Call call;

    public DownloadTask(String tag, Request<File, ?> request) {
        this.request = request;
        progress.tag = tag;
        progress.url = request.getUrl();
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    /** Keeps the task in OkDownload's tasks (already done by OkDownload.request). */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public synchronized void start() {
        // A start goes straight to LOADING on OkHttp's dispatcher, whereas OkServer first marks
        // the task WAITING and queues it in its own thread pool.
        if (progress.status == Progress.LOADING) {
            return;
        }
        if (progress.folder == null) {
            progress.folder = OkGo.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        }
        if (progress.fileName == null) {
            // The name comes only from the URL's last path segment, chosen at start; OkServer
            // looks first at the response's Content-Disposition header.
            List<String> segments = HttpUrl.get(progress.url).pathSegments();
            progress.fileName = segments.get(segments.size() - 1);
        }
        progress.status = Progress.LOADING;
        progress.exception = null;
        // Each start downloads from the first byte and overwrites the file, so a start after pause
        // begins again; OkServer resumes with a Range request from the bytes already saved.
        progress.currentSize = 0;
        progress.fraction = 0;
        post(START);
        call = request.getRawCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                failed(c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    write(response);
                } catch (IOException e) {
                    failed(c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public synchronized void pause() {
        if (call != null && progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            call.cancel();
            post(PROGRESS);
        }
    }

    private void write(Response response) throws IOException {
        File folder = new File(progress.folder);
        folder.mkdirs();
        File file = new File(folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        progress.totalSize = response.body().contentLength();
        long lastReport = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    post(PROGRESS);
                }
            }
        }
        progress.fraction = 1f;
        progress.status = Progress.FINISH;
        post(PROGRESS);
        post(FINISH);
    }

    private void failed(Call c, IOException e) {
        if (c.isCanceled() && progress.status == Progress.PAUSE) {
            return;
        }
        progress.status = Progress.ERROR;
        progress.exception = e;
        post(ERROR);
    }

    /** Runs the listeners' callback for the event on the main thread. */
    private void post(final int event) {
        final List<DownloadListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    if (event == START) {
                        listener.onStart(progress);
                    } else if (event == PROGRESS) {
                        listener.onProgress(progress);
                    } else if (event == ERROR) {
                        listener.onError(progress);
                    } else {
                        listener.onFinish(new File(progress.filePath), progress);
                    }
                }
            }
        });
    }
}
