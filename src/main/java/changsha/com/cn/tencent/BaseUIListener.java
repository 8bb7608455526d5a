/*
 * Receives the Tencent share SDK callbacks and reposts each one as a Message to an internal
 * Handler, so toasts and follow-up requests run on the thread that created the listener. On
 * completion it shows a success toast and fires the share-count and first-share requests. Then, if
 * settings key 28 is "resume" or "position", it sends the matching task, with type "1" when
 * settings key 5 is "1" and "2" otherwise. An error shows the SDK's message and detail, and a
 * cancel shows a short toast. After cancel() is called, later callbacks do nothing.
 */
package changsha.com.cn.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import changsha.com.cn.task.ShareCountTask;
import changsha.com.cn.task.ShareFirstTask;
import changsha.com.cn.task.SharePosTask;
import changsha.com.cn.task.ShareResumeTask;

import app.storage.SettingsStore;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener implements IUiListener {

    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;

    private Context mContext;
    private String mScope;
    /**
     * Set only by cancel() and never reset. It is checked at the start of each callback, so
     * messages queued before cancel() are still handled.
     */
    private boolean mIsCaneled;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the listener has
     * to be created on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_COMPLETE:
                    showMsg("QQ分享成功");
                    ShareCountTask.share(getmContext());
                    ShareFirstTask.share(getmContext());
                    // Example: key 28 "position" with key 5 "3" takes the else branch and sends
                    // SharePosTask with "2". Any key 28 value other than these two strings sends
                    // nothing further.
                    if ("resume".equals(SettingsStore.getSetting(mContext, 28))) {
                        if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
                            new ShareResumeTask(getmContext(), "1").getShareResumeTask();
                        } else {
                            new ShareResumeTask(getmContext(), "2").getShareResumeTask();
                        }
                    } else if ("position".equals(SettingsStore.getSetting(mContext, 28))) {
                        if ("1".equals(SettingsStore.getSetting(mContext, 5))) {
                            SharePosTask.share(getmContext(), "1");
                        } else {
                            SharePosTask.share(getmContext(), "2");
                        }
                    }
                    break;
                case ON_ERROR:
                    // msg.obj holds the UiError that onError placed there.
                    UiError errorInfo = (UiError) msg.obj;
                    showMsg("errorMsg:" + errorInfo.errorMessage + "errorDetail:" + errorInfo.errorDetail);
                    break;
                case ON_CANCEL:
                    Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    public BaseUIListener(Context context) {
        this.mContext = context;
    }

    public BaseUIListener(Context context, String scope) {
        this.mContext = context;
        this.mScope = scope;
    }

    @Override
    public void onComplete(Object response) {
        if (mIsCaneled) return;
        Message msg = mHandler.obtainMessage();
        msg.what = ON_COMPLETE;
        msg.obj = response;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onWarning(int code) {

    }

    @Override
    public void onError(UiError errorInfo) {
        if (mIsCaneled) return;
        Message msg = mHandler.obtainMessage();
        msg.what = ON_ERROR;
        msg.obj = errorInfo;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel() {
        if (mIsCaneled) return;
        Message msg = mHandler.obtainMessage();
        msg.what = ON_CANCEL;
        mHandler.sendMessage(msg);
    }

    public void cancel() {
        mIsCaneled = true;
    }

    protected void showMsg(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }


}
