/*
 * A bottom dialog that lists five report reasons for a community post. Tapping a reason opens a
 * confirmation dialog, and confirming it posts the chosen reason with the post and reporter ids.
 * The report dialog closes once the request finishes, whatever the result. It fills the screen
 * width and 40% of the screen height.
 */
package changsha.com.cn.bbs.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.bbs.adapter.ReportAdapter;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;

import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ReportDialog extends Dialog {
    private Activity context;
    private String communityId = "";
    /**
     * Holds the most recently created confirmation dialog, so its confirm and cancel handlers can
     * dismiss it.
     */
    private ResumeToastDialog toastDialog;
    private ArrayList<TitleBean> arrayList = new ArrayList<>();
    /**
     * This array runs parallel to reportIds: the label at index i is paired with the id at index
     * i, and the init loop walks reports.length, so reportIds must be at least as long.
     */
    private String[] reports = {"垃圾广告","涉黄信息","违法信息","人身攻击","其他内容"};
    private String[] reportIds = {"1","2","3","4","5"};
    public ReportDialog(Activity context, String communityId) {
        super(context, R.style.BottomViewTheme_dilog);
        this.context = context;
        this.communityId = communityId;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.bbs_report_dialog, null);
        this.setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recycleview = view.findViewById(R.id.recycleview);
        ReportAdapter adapter = new ReportAdapter(context);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                TitleBean item = adapter.getItem(position);
                // Passes the tapped item's type field to the confirmation step; nothing is sent
                // until the user confirms.
                showDialog(item.type);
            }
        });
        recycleview.setAdapter(adapter);
        for (int i=0;i<reports.length;i++){
            TitleBean topTitleBean = new TitleBean(reports[i],reportIds[i]);
            arrayList.add(topTitleBean);
        }
        adapter.setData(arrayList);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        lp.width = displayMetrics.widthPixels;
        // The height is 40% of the screen height in pixels; for example, a 2000 px tall screen
        // gives 800 px.
        lp.height = (int) (displayMetrics.heightPixels * 0.4);
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    private void toReport(String type){
        HashMap<String, String> params = new HashMap<>();
        // The setting under index 2 is sent as the reporter, together with the chosen type and the
        // post id from the constructor.
        params.put("reportUserId",SettingsStore.getSetting(context,2));
        params.put("type",type);
        params.put("communityId",communityId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/communityReport/save", params, new BaseCallBack() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    if (jsonObject.getInt("code")==0){

                        ToastDialog.showToast(context,"举报成功");
                    }else {
                        ToastDialog.showToast(context,jsonObject.getString("msg"));
                    }
                    // The dialog closes on success, on a server error code, on a parse exception
                    // and on a transport failure, so the user is never left inside it after a
                    // request.
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                    dismiss();
                }
            }
            @Override
            public void failed(Object data) {
                dismiss();
            }
        });
    }
    public void showDialog(String reportId){
        // A new confirmation dialog is built on each tap and stored in toastDialog, replacing the
        // earlier reference.
        toastDialog = new ResumeToastDialog(context, "温馨提示", "是否确认举报？", "确定", "取消");
        toastDialog.show();
        toastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                // Starts the asynchronous report first and then closes only the confirmation; the
                // report dialog itself closes in the request callback.
                toReport(reportId);
                toastDialog.dismiss();
            }

            @Override
            public void doCancel() {
                toastDialog.dismiss();
            }
        });
    }
}
