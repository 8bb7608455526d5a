/*
 * Static helpers shared by screens. They build preview text for chat messages from the message
 * type and attributes, fill wrap layouts with tag or welfare label views from comma-separated
 * text, and map work-experience codes to labels through parallel arrays in BottomView. They also
 * check storage and network state, show the update dialog, and open a link with an external app.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import changsha.com.cn.R;
import changsha.com.cn.update.UpdateDialog;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.EMLog;

import java.util.List;

import welvivo.com.cn.view.AutomaticWrapLayout;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /**
     * Package-private resource lookup used by getMessageDigest.
     */
    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * 根据消息内容和消息类型获取消息内容提示
     *
     * @param message
     * @param context
     * @return
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        String digest = "";
        // A received location returns at once with the sender's id put into the format string; a
        // sent location uses only the prefix. Any type not handled below is logged and gives "".
        switch (message.getType()) {
            case LOCATION: // 位置消息
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    digest = getString(context, R.string.location_recv);
                    digest = String.format(digest, message.getFrom());
                    return digest;
                } else {
                    digest = getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                digest = getString(context, R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getString(context, R.string.voice_prefix);
                break;
            case VIDEO: // 视频消息
                digest = getString(context, R.string.video);
                break;
            case TXT: // 文本消息
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                //增加判断消息类型规则，如果是以下三种消息类型则显示响应类型文字提示
                if (message.getBooleanAttribute("is_voice_call", false)){
                    digest = getString(context, R.string.voice_call) + digest;
                }else if (message.getBooleanAttribute("is_video_call", false)){
                    digest = getString(context, R.string.video_call) + digest;
                }else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    //显示动态表情的文字提示
                    if(!TextUtils.isEmpty(digest)){
                        return digest;
                    }else{
                        return getString(context, R.string.dynamic_expression);
                    }
                }
                break;
            case FILE: // 一般文件消息
                digest = getString(context, R.string.file);
                break;
            default:
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return digest;
    }

    public static int getScreenWidth(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics and returns its width in pixels.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static String getTopActivity(Context context) {
        String className="";
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the foreground one; the result stays "" when the list is
        // null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null){
             className = runningTaskInfos.get(0).topActivity.getClassName();
        }
        return className;
    }

    /**
     * models is split on commas and at most the first three pieces are considered; empty pieces
     * are skipped. For example "a,,b,c" gives the pieces a, "" and b, so only a and b are shown. A
     * null models throws inside the try and leaves the layout unchanged.
     */
    public static void initTags(Context context,String models,AutomaticWrapLayout mLlContent){
        try {
            // 设置自己的标签
            if(models.equals("")){
                mLlContent.setVisibility(View.GONE);
            }else{
                mLlContent.setVisibility(View.VISIBLE);
            }
            mLlContent.removeAllViews();
            String[] str = models.split(",");
            int str_length=3;
            if(str.length<=3){
                str_length=str.length;
            }
            for (int i = 0; i < str_length; i++) {
                if(!str[i].equals("")){
                    View view = LayoutInflater.from(context).inflate(R.layout.item_tags, null);
                    TextView text_left_title = (TextView) view.findViewById(R.id.text_left_title);
                    text_left_title.setText(str[i]);
                    mLlContent.addView(view);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Looks up the code in work_exp_new_value and returns the label at the same index in
     * work_exp_new. The default is "经验不限", and "-2" always gets that label even if the lookup
     * finds another match.
     */
    public static String initWorkYearByPos(String user){
        String yearStr = "经验不限";
        for (int i = 0; i < BottomView.work_exp_new.length; i++) {
            if(user.equals(BottomView.work_exp_new_value[i])){
                yearStr = BottomView.work_exp_new[i];
                break;
            }
        }
        if(user.equals("-2")){
            yearStr = "经验不限";
        }
        return yearStr;
    }

    /**
     * Same lookup through workExp_value and workExp, but with no default: an unknown code gives
     * "".
     */
    public static String initWorkYearByUser(String user){
        String yearStr = "";
        for (int i = 0; i < BottomView.workExp.length; i++) {
            if(user.equals(BottomView.workExp_value[i])){
                yearStr = BottomView.workExp[i];
                break;
            }
        }
        return yearStr;
    }
    /**
     * Unlike initTags, every non-empty piece is shown and the layout's visibility is left as it
     * is.
     */
    public static void initWels(Context context,String models,AutomaticWrapLayout mLlContent){
        try {
            // 设置自己的标签
            mLlContent.removeAllViews();
            String[] str = models.split(",");
            for (int i = 0; i < str.length; i++) {
                if(!str[i].equals("")){
                    View view = LayoutInflater.from(context).inflate(R.layout.item_wels_item, null);
                    TextView text_left_title = (TextView) view.findViewById(R.id.text_left_title);
                    text_left_title.setText(str[i]);
                    mLlContent.addView(view);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * 判断Sd卡是否可用
     *
     * @return boolean为true为可用, 为false不可用
     */
    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts as usable; a read-only mount or any other state returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }


    //判断当前网络是否可用
    public static boolean isNetWorkConnected(Context context) {
        // A null context or no active network gives false; otherwise the active network's
        // isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static void showUpdateDialog(FragmentActivity activity,int type,String version,String desc) {
        UpdateDialog dialog = new UpdateDialog(activity,type,version,desc);
        dialog.show();
    }

    //打开外部浏览器
    public static void toWeb(Context context,String url) {
        // Any exception, such as when no installed app can handle the URL, is printed and not
        // passed to the caller.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
