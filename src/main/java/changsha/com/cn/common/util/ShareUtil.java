/*
 * Shows a bottom-sheet chooser that sends a link card to a WeChat chat, WeChat Moments or QQ, and
 * can launch a WeChat mini program. Constructors store the title, description, link, image URL,
 * capture view and mini-program path. showChooseDialog wires each button to a send method and then
 * to dismiss(). Each WeChat send creates a Handler on the calling thread and lets a worker thread
 * prepare the thumbnail bitmap, using the bundled about_us_ic icon if any exception occurs. The
 * worker posts the bitmap back, and handleMessage builds the message and passes it to
 * WuerbaApplication.api.
 */
package changsha.com.cn.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.tencent.BaseUIListener;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.tencent.tauth.Tencent;

import java.io.InputStream;
import java.net.URL;

public class ShareUtil implements IWXAPIEventHandler{
    private int flag = 0;
    /**
     * share_content is the card title and share_desc its description, and share_url is the link.
     * img_url is the thumbnail source for web page cards and the QQ imageUrl. friendsTitle is the
     * alternative Moments title, and path is the mini-program page; a non-null path makes the chat
     * button send a mini-program card.
     */
    private String share_content,share_url,sina_content,share_desc,img_url,friendsTitle,path;
    private Activity activity;
    private Dialog dialog;
    /**
     * When false, showChooseDialog hides the Moments button; only the nine-argument constructor
     * sets it.
     */
    private boolean showCircle = true;
    /**
     * Captured as the mini-program thumbnail; if it is null or cannot be drawn, the capture throws
     * and sendToWXMini uses the bundled icon instead.
     */
    private View rootView;

    /**
     * A value of 1 makes the Moments share use friendsTitle as its title; any other value keeps
     * share_content.
     */
    private int type = 0;

    /**
     * Leaves every share field null; with path null, the chat button takes the web page route.
     */
    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets only the title and link. img_url stays null, so new URL(null) throws in the web page
     * shares and they use the bundled icon.
     */
    public ShareUtil(Activity activity,String msg,String url){
        this.share_content = msg;
        this.activity = activity;
        this.share_url = url;
    }

    /**
     * A full web page share with no mini-program path or capture view, so the chat button sends a
     * web page card.
     */
    public ShareUtil(Activity activity,String msg,String desc,String sinaMsg,String url,String img){
        this.share_content = msg;
        this.activity = activity;
        this.share_desc = desc;
        this.share_url = url;
        this.sina_content = sinaMsg;
        this.img_url = img;
    }

    //带小程序
    public ShareUtil(Activity activity, View view, String msg, String desc, String sinaMsg, String url, String img, String path){
        this.share_content = msg;
        this.rootView = view;
        this.activity = activity;
        this.share_desc = desc;
        this.share_url = url;
        this.sina_content = sinaMsg;
        this.img_url = img;
        this.path = path;
    }

    /**
     * Same as the eight-argument constructor, plus showCircle to hide the Moments button.
     */
    public ShareUtil(Activity activity, View view, String msg, String desc, String sinaMsg, String url, String img, String path,boolean showCircle){
        this.share_content = msg;
        this.rootView = view;
        this.activity = activity;
        this.share_desc = desc;
        this.share_url = url;
        this.sina_content = sinaMsg;
        this.img_url = img;
        this.path = path;
        this.showCircle = showCircle;
    }

    /**
     * Snapshots a view through its drawing cache and flattens it onto white, so transparent areas
     * end up white in the result.
     */
    public static Bitmap createBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // Copied before the cache is disabled, because disabling it releases the cached bitmap
        // this copy reads from.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        // copy gives a mutable ARGB_8888 bitmap that a Canvas can draw into; bmp is then painted
        // over the white fill.
        Bitmap result = bmp.copy(Bitmap.Config.ARGB_8888,true);
        // 白色底，再画上原图
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);
        return result;
    }

    /**
     * Builds and shows the chooser. Every button handler ends in dismiss(), which clears the
     * dialog field so the next call builds a fresh one.
     */
    public void showChooseDialog() {

        View view = LayoutInflater.from(activity).inflate(R.layout.share_pos, null);
        // This button only closes the chooser.
        view.findViewById(R.id.sina_share).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.wechat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInstallWechat()) { //检测是否安装微信
                    showMsg("请先安装微信");
                } else {
                    // Stores "0" under flag 5, the wx_code key in SharedKeeper, before a WeChat
                    // share starts.
                    SharedKeeper.writeInfomation(activity,5,"0");
                    // A non-null path selects the mini-program card; the shorter constructors
                    // leave path null and get the web page card.
                    if (path != null){
                        sendToWXMini();
                    }else {
                        sendToWX();
                    }
                }
                dismiss();

            }
        });
        // Hidden rather than unwired: the listener below is still attached, but a GONE view
        // receives no clicks.
        if (!showCircle){
            view.findViewById(R.id.wxcircle_share).setVisibility(View.GONE);
        }
        view.findViewById(R.id.wxcircle_share).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInstallWechat()) { //检测是否安装微信
                    showMsg("请先安装微信");
                } else {
                    SharedKeeper.writeInfomation(activity,5,"0");
                    sendToFriendsCircle();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.qq_share).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog = new Dialog(activity, R.style.BottomViewTheme_dilog);
        dialog.setCanceledOnTouchOutside(true);
        // requestFeature has to run before setContentView, because Android rejects window features
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window alertWindow = dialog.getWindow();
        WindowManager windowManager = alertWindow.getWindowManager();
        DisplayMetrics display = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(display);
        WindowManager.LayoutParams layoutParams = alertWindow.getAttributes();
        // Full screen width and bottom gravity make the dialog sit as a bottom sheet;
        // setAttributes applies both, along with the slide animation.
        layoutParams.width = display.widthPixels;
        layoutParams.gravity = Gravity.BOTTOM;
        alertWindow.setWindowAnimations(R.style.PopupAnimation);
        alertWindow.setAttributes(layoutParams);
        dialog.show();
    }


    /**
     * 小程序形式分享
     *
     */
    private void sendToWXMini(){
        //分享的gh原始ID，需要先在微信平台申请，否则微信打开不了
        final Handler handler = new Handler() {

            // Runs on the thread that called sendToWXMini once the worker posts its bitmap in
            // msg.obj, and builds the message from the current field values.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // share_url is sent as the card's web page link, next to the mini-program id and
                // page path.
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = share_url;
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                miniProgramObj.userName = activity.getString(R.string.mini_id);
                //此处传递小程序具体路径，如果不需要具体打开某个页面，不用设置该参数
                miniProgramObj.path = path;
                WXMediaMessage msgs = new WXMediaMessage(miniProgramObj);
                //小程序消息title
                msgs.title = share_content;
                msgs.description = share_desc;
                try {
                    // If converting the worker's bitmap throws IllegalStateException, the bundled
                    // icon is converted instead, so the card still gets a thumbnail.
                    msgs.thumbData = Util.bmpToByteArray((Bitmap)msg.obj, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    msgs.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.about_us_ic), true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction tag is the prefix plus the current millis, for example
                // miniProgram12345, and it identifies this request in WeChat responses.
                req.transaction = buildTransaction("miniProgram");
                req.message = msgs;
                // WXSceneSession sends to a chat; sendToFriendsCircle uses WXSceneTimeline
                // instead.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                WuerbaApplication.api.sendReq(req);
            }

        };

        // Captures rootView, keeps a square crop and recycles the full capture. Any exception on
        // the way, such as a null view or a crop out of range, leaves the icon in message.obj
        // instead.
        new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    Bitmap webpageImg = createBitmap(rootView);
                    Bitmap cropped = cropBitmap(webpageImg);
                    webpageImg.recycle();
                    message.obj = cropped;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.about_us_ic);
                }

                // sendMessage queues the result on the Handler's thread, so the request is built
                // there and not on this worker.
                handler.sendMessage(message);

            }
        }.start();

    }

    /**
     * 对bitmap进行裁剪
     */
    private Bitmap cropBitmap(Bitmap bitmap) {

        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int half = (w < h ? w : h) / 2;
        // Returns a w by w square at full width, starting 80 pixels from the top; a 1080x1920
        // capture yields rows 80 to 1159. If h is less than w + 80, as in a 1080x1100 capture,
        // createBitmap throws IllegalArgumentException and sendToWXMini uses the icon.
        return Bitmap.createBitmap(bitmap, 0, 80, w, w, null, false);
    }

    /**
     * Sends a web page card to a chat, with its thumbnail downloaded from img_url.
     */
    private void sendToWX() {

        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = share_url;
                WXMediaMessage msgs = new WXMediaMessage(webpage);
                msgs.title = share_content;
                msgs.description = share_desc;
                try {
                    msgs.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    msgs.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.about_us_ic), true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msgs;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                WuerbaApplication.api.sendReq(req);
            }

        };

        // Downloads img_url on a worker thread, since network access on the main thread is not
        // allowed. The stream is closed in finally even if decoding throws.
        new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    URL url = new URL(img_url);
                    InputStream is = url.openStream();
                    Bitmap webpageImg;
                    try {
                        webpageImg = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    // Scaled to exactly 120x120 whatever the aspect ratio, so a 600x300 image is
                    // squashed. If decodeStream returned null, this throws and the catch supplies
                    // the icon.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(webpageImg, 120, 120, true);
                    webpageImg.recycle();
                    message.obj = thumbBmp;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.about_us_ic);
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private String buildTransaction(final String type) {

        // A null type yields just the millisecond count. Two calls in the same millisecond with
        // the same type produce equal tags.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String getFriendsTitle() {
        return friendsTitle;
    }

    /**
     * Same flow as sendToWX, but it posts to Moments and chooses the title by getType().
     */
    private void sendToFriendsCircle() {
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = share_url;
                WXMediaMessage msgs = new WXMediaMessage(webpage);
                // Type 1 uses friendsTitle, which stays null unless setFriendsTitle was called.
                if (getType() == 1){
                    msgs.title = friendsTitle;
                }else{
                    msgs.title = share_content;
                }
                msgs.description = share_desc;
                try {
                    msgs.thumbData = Util.bmpToByteArray((Bitmap) msg.obj, true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    msgs.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.about_us_ic), true);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msgs;
                // WXSceneTimeline targets Moments rather than a single chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                WuerbaApplication.api.sendReq(req);
            }

        };

        new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    URL url = new URL(img_url);
                    InputStream is = url.openStream();

                    Bitmap webpageImg;
                    try {
                        webpageImg = BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(webpageImg, 120, 120, true);

                    webpageImg.recycle();
                    message.obj = thumbBmp;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.about_us_ic);
                }

                handler.sendMessage(message);
            }
        }.start();
    }

    private boolean hasInstallWechat() {
        return true;
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        // Creates a Tencent instance for the qq_app_id resource on every call and passes the share
        // fields under the keys the QQ SDK reads; BaseUIListener receives the result.
        Tencent mTencent = Tencent.createInstance(activity.getString(R.string.qq_app_id), activity);
        Bundle params = new Bundle();
        params.putString("title", share_content);
        params.putString("imageUrl",img_url);
        params.putString("targetUrl", share_url);
        params.putString("summary", share_desc);
        params.putString("appName", activity.getString(R.string.app_name));
        Activity mainActivity = activity;
        mTencent.shareToQQ(mainActivity, params, new BaseUIListener(mainActivity));
    }


    public void setFriendsTitle(String friendsTitle) {
        this.friendsTitle = friendsTitle;
    }

    /**
     * A value of 1 switches the Moments title to friendsTitle; other values use share_content.
     */
    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }
    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Both callbacks only show a toast and log at error level, tagged with the Application's
        // toString; neither reads the request or response.
        Toast.makeText(activity,"onReqonReqonReqlasdkjflsaj",Toast.LENGTH_LONG).show();
        Log.e(activity.getApplication().toString(),"---------BaseReq-----------------------");
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        Toast.makeText(activity,"onResponResponRespasdkjflsaj",Toast.LENGTH_LONG).show();
        Log.e(activity.getApplication().toString(),"---------onResp-----------------------");
    }
    /**
     * 启动微信小程序
     */
    public void WXLaunchMiniProgram(String user, String userpath) {

        // Sends a launch request for the release build of the mini program whose original id is
        // user. A null or empty userpath leaves req.path unset.
        if (hasInstallWechat()) { //检测是否安装微信
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = user;  // 小程序原始id
            if (!TextUtils.isEmpty(userpath)) {
                req.path = userpath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 0表示拉起正式版小程序
            WuerbaApplication.api.sendReq(req);
        } else {// 没有安装微信
            Toast.makeText(activity, "请安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 制作缩略图
     */
    public Bitmap createBitmapThumbnail(Bitmap bitmap) {
        // Scales any bitmap to 99x99 with a matrix. A 198x396 input gets scales 0.5 and 0.25, both
        // giving 99, so the aspect ratio is not kept.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newHeight = 99;

        int newWidth = 99;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    protected void showMsg(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public void dismiss(){
        // The null check makes repeated calls harmless, and clearing the field lets the next
        // showChooseDialog create a new dialog.
        if(dialog!= null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
