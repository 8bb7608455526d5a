/*
 * Wraps the Alipay and WeChat payment SDKs for one activity. The constructor registers a WeChat
 * API object using the app id from resources, and weChatPay fills a PayReq and sends it through
 * that object; nothing here receives the WeChat result. aliPay runs the Alipay PayTask on a new
 * thread and posts the raw result string back through mHandler. The handler builds a PayResult
 * from that string and shows a toast for its status. On success it closes or reopens screens
 * through ActivityStack, depending on a stored setting. The two hasInstall methods let a caller
 * check that the matching app is present before paying.
 */
package changsha.com.cn.background;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import changsha.com.cn.R;
import changsha.com.cn.company.pay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.storage.SettingsStore;

import java.util.List;

import changsha.com.cn.common.util.ActivityStack;

public class PayUtil {

    /**
     * Created once in the constructor, so weChatPay can only send after this instance has been
     * built with a live activity.
     */
    private IWXAPI api;
    /**
     * The activity is used for toasts, the PayTask, package lookups and starting the next screen.
     */
    private  Activity context;
    /**
     * Marks a message as an Alipay result; handleMessage ignores any other what value.
     */
    protected static final int SDK_PAY_FLAG = 0;

    public PayUtil(Activity context){
        this.context = context;
        api = WXAPIFactory.createWXAPI(context,context.getString(R.string.wx_app_id));
    }
   /**
    * A Handler created with no explicit Looper binds to the thread that constructs PayUtil, so
    * building PayUtil on the main thread lets aliPay's worker thread hand its result back for UI
    * work.
    */
   public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((String) msg.obj);
               String resultInfo = payResult.getResult();// 同步返回需要验证的信息
               String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

                    // On success, stored setting 5 picks the path. The value "1" only closes
                    // LightPosCreditActivity; any other value, including null, closes the package
                    // and check-list screens and then opens a new check list.
                    String isOldUser = SettingsStore.getSetting(context, 5);
                    if("1".equals(isOldUser)){
                        ActivityStack.getInstance().finishActivity(LightPosCreditActivity.class);
                    }else {
                        //清除套餐页面
                        ActivityStack.getInstance().finishActivity(BackTaoCanActivity.class);
                        // The old check list is finished before the new one is started, so the
                        // user lands on a newly created instance.
                        ActivityStack.getInstance().finishActivity(BackCheckListActivity.class);
                        //跳转
                        context.startActivity(new Intent(context,BackCheckListActivity.class));

                    }


                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     */
    public void aliPay(final String payInfo) {

        // PayTask.pay blocks while the Alipay flow runs, so it is called from this runnable on a
        // separate thread and never on the caller's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                //执行支付请求
                String result = alipay.pay(payInfo,false);

                // The result is wrapped in a Message tagged with SDK_PAY_FLAG, so handleMessage
                // runs on the handler's thread and not on this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                //发送给handler处理msg
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Walks every installed package rather than looking up one name, skipping entries whose
     * applicationInfo is null. The result is true if any package name equals the Alipay one.
     */
    public boolean hasInstallAli() {
        PackageManager pm = context.getPackageManager();
        // 获取所有已安装程序的包信息

        List<PackageInfo> packages = pm.getInstalledPackages(0);
        boolean b = false;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            ApplicationInfo info = packageInfo.applicationInfo;
            if (info != null) {
                if (info.packageName.equals("com.eg.android.AlipayGphone")) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Same scan as hasInstallAli, matching the WeChat package name instead.
     */
    public boolean hasInstallWechat() {
        PackageManager pm = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        boolean b = false;
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            ApplicationInfo info = packageInfo.applicationInfo;
            if (info != null) {
                if (info.packageName.equals("com.tencent.mm")) {
                    b = true;
                }
            }
        }
        return b;
    }

    /**
     * Copies the server-supplied fields into a PayReq unchanged and sends it. The sign was
     * computed over these exact values, so none of them may be altered here.
     */
    public void weChatPay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        api.sendReq(req);

    }

}
