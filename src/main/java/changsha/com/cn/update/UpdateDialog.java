/*
 * Shows an update prompt with a dotted version number, the change log and a network hint. The
 * update button downloads the APK with OkDownload into the app's external files folder, shows
 * progress, and then launches the system installer through a FileProvider URI. Three flags, set by
 * the download callbacks and read by openService, decide whether a click starts a download,
 * retries it, installs the finished file or does nothing while a download runs. A forceUpdate of
 * "1" hides the cancel button and blocks the back key. Views exist only after onCreate has called
 * init.
 */
package changsha.com.cn.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import welvivo.com.cn.view.NumberProgressBar;

public class UpdateDialog extends Dialog {
    private String apkName;
    private String apkPath;
    private File mApkFile;
    private int verisonCode;
    private Context mContext;
    private String updateLog;
    private String forceUpdate;
    private String apkDownloadUrl;
    private String apkSize;
    private TextView mUpdateView;
    private NumberProgressBar mProgressView;
    /**
     * mDownloading prevents a second task from starting while one runs. mDownloadComplete and
     * mDownloadFailed together tell openService whether the file on disk can be installed.
     */
    private boolean mDownloading;
    private boolean mDownloadComplete;
    private boolean mDownloadFailed;
    private View btn_update_cancel;
    private String mDownloadUrl;
    private UpdateDialog.ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }

    /**
     * Uses the platform Animation_Toast style as the dialog theme. The four-argument constructor
     * uses BaseDialogStyle instead.
     */
    public UpdateDialog(@NonNull Context context, int verisonCode, String contension, String forceUpdate, String downloadUrl, String apkSize) {
        super(context, android.R.style.Animation_Toast);
        this.mContext = context;
        this.verisonCode = verisonCode;
        this.updateLog = contension;
        this.forceUpdate = forceUpdate;
        this.apkDownloadUrl = downloadUrl;
        this.apkSize = apkSize;
    }

    private void init() {
        apkPath = getApkUrl();
        // The version code is part of the file name, so each version downloads to its own file;
        // for example, 123 gives the app name followed by _123.apk.
        apkName = mContext.getString(R.string.app_name) + "_" + verisonCode + ".apk";
        mApkFile = new File(apkPath, apkName);

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_new, null);
        TextView tv_dialog_update_content;
        TextView tv_update_desc = contentView.findViewById(R.id.tv_update_desc);
        mProgressView = contentView.findViewById(R.id.pb_dialog_update_progress);
        TextView tv_dialog_update_name = contentView.findViewById(R.id.tv_dialog_update_name);
        tv_dialog_update_content = contentView.findViewById(R.id.tv_dialog_update_content);
        btn_update_cancel = contentView.findViewById(R.id.ll_dialog_update_cancel);
        btn_update_cancel.setOnClickListener(new UpdateDialog.clickListener());

        mUpdateView = contentView.findViewById(R.id.tv_dialog_update_update);
        mUpdateView.setOnClickListener(new UpdateDialog.clickListener());

        if (isForceUpdate()) {
            btn_update_cancel.setVisibility(View.GONE);
        }
        try {
            // Each digit of the version code is followed by a dot and the trailing dot is removed,
            // so 123 becomes "1.2.3." and then "V1.2.3"; 10 gives "V1.0".
            String digitsStr = String.valueOf(verisonCode);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(digitsStr)) {
                digitsStr = digitsStr.trim();
                char[] digits = digitsStr.toCharArray();
                for (char digit : digits) {
                    sb.append(digit).append(".");
                }
                String temp = sb.toString();
                if (temp.endsWith(".")) {
                    tv_dialog_update_name.setText("V" + temp.substring(0, temp.length() - 1));
                }
            } else {
                tv_dialog_update_name.setText("V" + verisonCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tv_dialog_update_name.setText("V" + verisonCode);
        }
        // Full-width semicolons in the log become a semicolon plus a line break, so "a；b" shows as
        // two lines.
        if (updateLog.contains("；")) {
            tv_dialog_update_content.setText(updateLog.replace("；", ";\n"));
        } else {
            tv_dialog_update_content.setText(updateLog);
        }
        // Mobile data is checked before Wi-Fi, so the description stays visible when both are
        // connected. Only Wi-Fi alone hides it, and with neither connected its text is replaced by
        // a no-network message.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); //获取ConnectivityManager对象
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 获取NetworkInfo对象
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 无移动网络的设备上 NetworkInfo 可能为 null
        if (mobNetInfo != null && mobNetInfo.isConnected()) {
            tv_update_desc.setVisibility(View.VISIBLE);
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
            tv_update_desc.setVisibility(View.GONE);
        } else {
            tv_update_desc.setVisibility(View.VISIBLE);
            tv_update_desc.setText("当前无网络，请检查网络");
        }


        setContentView(contentView);
        Window dialogwindow = getWindow();
        WindowManager.LayoutParams lp = dialogwindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The window is sized after setContentView to 80% of the screen width and 70% of its
        // height; for example, 1080x1920 gives 864x1344, with the casts truncating.
        lp.width = (int) (metrics.widthPixels * 0.8);
        lp.height = (int) (metrics.heightPixels * 0.7);
        lp.gravity = Gravity.CENTER;
        dialogwindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 强制更新时屏蔽返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isForceUpdate()) {
            // Returning false skips the dialog's default back handling, so it is not dismissed.
            // Other keys, and the non-forced case, fall through to the default.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A finished download with the file present and no failure installs; a finished download whose
     * file is missing downloads again. When nothing is finished and nothing is running, a download
     * starts, while a running download ignores the click. After an error both flags are false, so
     * the next click retries.
     */
    private void openService() {
        if (mDownloadComplete) {
            if (mApkFile.isFile() && !mDownloadFailed) {
                installApk();
            } else {
                downloadApk();
            }
        } else if (!mDownloading) {
            downloadApk();
        }
    }

    /**
     * The authority is the app_pkg string plus ".fileProvider" and has to match the provider
     * declared for the app, otherwise getUriForFile throws. NEW_TASK is added because mContext
     * need not be an Activity.
     */
    private void installApk() {
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getString(R.string.app_pkg)+".fileProvider", mApkFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 执行的数据类型
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 是否强制更新
     */
    private boolean isForceUpdate() {
        // Only the exact string "1" forces the update; null, as the four-argument constructor
        // leaves it, or any other value does not.
        return "1".equals(forceUpdate) ? true : false;
    }

    protected void downloadApk() {
        // Once a download starts, back and outside touches can no longer dismiss the dialog, even
        // for an optional update; the cancel button still calls dismiss.
        setCancelable(false);

        GetRequest<File> request = OkGo.get(apkDownloadUrl);
        // The task is keyed by apkName and saved to OkDownload's store, and it writes apkPath plus
        // apkName, the same file that mApkFile points to.
        DownloadTask task = OkDownload.request(apkName, request).folder(apkPath).fileName(apkName).save().register(new DownloadListener(apkName) {
            @Override
            public void onStart(Progress progress) {
                mDownloading = true;
                mDownloadComplete = false;
                mProgressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(Progress progress) {
                // Progress is scaled to 0..10000 and the label drops the hundredths; for example,
                // fraction 0.4567 gives 4567 and "下载中 45%".
                mProgressView.setMax(10000);
                mProgressView.setProgress((int) (progress.fraction * 10000));
                mProgressView.setVisibility(View.VISIBLE);
                mUpdateView.setText(String.format("下载中 %d%%", mProgressView.getProgress() / 100));
            }

            @Override
            public void onError(Progress progress) {
                // Clearing mDownloading and mDownloadComplete lets openService start a fresh
                // download on the next click.
                mUpdateView.setText("下载失败，重试");
                mDownloading = false;
                mDownloadFailed = true;
                mDownloadComplete = false;
            }

            public void onRemove(Progress progress) {
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // The installer is launched right away. mDownloadComplete stays true, so a later
                // click installs again instead of downloading, as long as the file still exists.
                mUpdateView.setText("立即安装");
                mDownloadComplete = true;
                installApk();
                mProgressView.setVisibility(View.GONE);
                mDownloading = false;
                mDownloadFailed = false;
            }
        });

        task.start();

    }

    public String getApkUrl() {
        // init uses this path for mApkFile and downloadApk uses it as the download folder, so both
        // refer to the same location.
        return WuerbaApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/apk/";
    }

    /**
     * Cancel dismisses the dialog without stopping a running download task; update defers to
     * openService.
     */
    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_dialog_update_cancel:
                    dismiss();
                    break;
                case R.id.tv_dialog_update_update:
                    openService();
                    break;
            }
        }
    }

    public UpdateDialog.ClickListenerInterface getClickListenerInterface() {
        return clickListenerInterface;
    }

    public void setClickListenerInterface(UpdateDialog.ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Leaves forceUpdate null, so the update is optional and the cancel button is shown.
     */
    public UpdateDialog(@NonNull Context context, int verisonCode, String contension, String downloadUrl) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
        this.verisonCode = verisonCode;
        this.updateLog = contension;
        this.apkDownloadUrl = downloadUrl;
    }
}
