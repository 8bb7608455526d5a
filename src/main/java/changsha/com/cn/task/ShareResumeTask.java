/*
 * Keeps a context and a task type, then posts them together with the value under settings key 2 to
 * the resume-share endpoint, ignoring the reply.
 */
package changsha.com.cn.task;

import android.content.Context;

import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;

import app.storage.SettingsStore;

import java.util.HashMap;

public class ShareResumeTask {
    private String taskType;
    private Context context;

    /**
     * Nothing is sent here; the stored values are used only when getShareResumeTask runs, which
     * may be called more than once on the same instance.
     */
    public ShareResumeTask(Context context, String taskType) {
        this.context = context;
        this.taskType = taskType;
    }

    public void getShareResumeTask() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put("taskType", taskType);

        // The callbacks are empty, so a failed request goes unnoticed.
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.service.example/task/signShareResume.do", params, new BaseCallBack() {

            @Override
            public void success(Object result) {

            }

            @Override
            public void failed(Object result) {

            }
        });
    }
}
