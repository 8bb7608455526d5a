/*
 * Builds a shareable job card for a posting passed in as the "entity" extra and sends a snapshot
 * of it to WeChat. onCreate binds the views, fills in today's day, weekday and month, then the
 * salary, poster and job fields, and then requests the code image shown on the card. The change
 * button cycles the card background among eight images. Either share button captures the card view
 * as a bitmap on the calling thread and copies it on a worker thread. A Handler then takes the
 * copy back, builds the WeChat image request with a 150×150 thumbnail and sends it.
 */
package changsha.com.cn.company;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PostEntity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 职位分享展示 活动
 */
public class SharePosShowActivity extends BaseActivity {

	private PostEntity entity;
	@BindView(R.id.iv_head)
	ImageView iv_head;
	@BindView(R.id.iv_bg)
	ImageView iv_bg;

	@BindView(R.id.iv_xiao_code)
	ImageView iv_xiao_code;

	@BindView(R.id.tv_company)
	TextView tv_company;
	@BindView(R.id.tv_name)
	TextView tv_name;
	@BindView(R.id.tv_pos_desc)
	TextView tv_pos_desc;
	@BindView(R.id.tv_pos_name)
	TextView tv_pos_name;
	@BindView(R.id.tv_date)
	TextView tv_date;
	@BindView(R.id.tv_week)
	TextView tv_week;
	@BindView(R.id.tv_month)
	TextView tv_month;
	@BindView(R.id.tv_salary)
	TextView tv_salary;
	@BindView(R.id.show_lay)
	View rootView;
	private String share_desc;
	private String share_url;
	/**
	 * Eight backgrounds cycled by the change button through index, which wraps from 7 back to 0.
	 */
	private int[] imgs = new int[]{
			R.mipmap.img_share_bg1,R.mipmap.img_share_bg2,R.mipmap.img_share_bg3,R.mipmap.img_share_bg4,R.mipmap.img_share_bg5,R.mipmap.img_share_bg6,R.mipmap.img_share_bg7,R.mipmap.img_share_bg8
	};
	private int index = 0;
	private String share_content;
	private String img_url;
	/**
	 * Maps weekday names produced by the date format to English labels. Only the first column is
	 * compared, so if the locale yields different weekday names, tv_week is left unset.
	 */
	private String[][] weeks = new String[][]{
			{"星期一","MONDAY"},{"星期二","TUESDAY"},{"星期三","WEDNESDAY"},{"星期四","THURSDAY"},{"星期五","FRIDAY"},{"星期六","SATURDAY"},{"星期日","SUNDAY"}
	};
	/**
	 * Maps the two-digit month from the date format to an English abbreviation.
	 */
	private String[][] months = new String[][]{
			{"01","Jan"},{"02","Feb"},{"03","Mar"},{"04","Apr"},{"05","May"},{"06","Jun"},{"07","Jul"},{"08","Aug"},{"09","Sep"},{"10","Oct"},{"11","Nov"},{"12","Dec"}
	};
	private String path;
	private CompanyConfig config;

	/**
	 * 从一个view控件来创建一个bitmap，并绘制白色背景
	 * @param view 目标控件
	 * @return bitmap
	 */
	public static Bitmap createBitmap(View view){
		// If the view has no size its cache is null and Bitmap.createBitmap throws. The share
		// methods catch that and fall back to another image.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		// The snapshot is copied out before the cache is switched off, because disabling the cache
		// releases the cached bitmap.
		Bitmap shareCacheBitmap = Bitmap.createBitmap(view.getDrawingCache());

		view.setDrawingCacheEnabled(false);

		/*创建画布*/
		Bitmap tap = shareCacheBitmap.copy(Bitmap.Config.ARGB_8888, true);

		// Filling with white first and then drawing the snapshot over it turns any transparent
		// areas white in the returned mutable ARGB_8888 copy.
		Canvas canvas = new Canvas(tap);
		//绘画背景
		canvas.drawColor(Color.WHITE);
		//绘制图片
		canvas.drawBitmap(shareCacheBitmap, 0, 0, null);

		return tap;
	}

	private void initData(){
		entity = (PostEntity) getIntent().getSerializableExtra("entity");
		// If either bound is the string "0", the negotiable label is shown. Otherwise, for
		// example, "8" and "12" display as "8K - 12K".
		if ("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())){
			tv_salary.setText("面议");
		}else{
			tv_salary.setText(entity.getLatestSalary() + "K - " + entity.getHighestSalary() + "K");
		}

		// When setting 5 equals "2", the poster's name, photo and company come from the
		// CompanyConfig singleton and the title from getPosName. Otherwise they come from the
		// entity's publisher fields and getPostName, and the work years go through
		// CommonUtils.initWorkYearByPos.
		if (SettingsStore.getSetting(mBaseContext, 5).equals("2")){
			config = CompanyConfig.getInstance();
			ImageLoader.loadImage(mBaseContext,config.getHead_img(),R.drawable.ic_head,iv_head);
			tv_name.setText(config.getUser_name());
			tv_company.setText(config.getCom_simple_name());
			tv_pos_desc.setText(entity.getCityName() + "·"+entity.getWorkYear() + "·"+entity.getDegreeName());
			tv_pos_name.setText(entity.getPosName());
		}else{
			tv_pos_name.setText(entity.getPostName());
			ImageLoader.loadImage(mBaseContext,entity.getPublisherPhoto(),R.drawable.ic_head,iv_head);
			tv_name.setText(entity.getPublisherName());
			tv_company.setText(entity.getCompanyName());
			tv_pos_desc.setText(entity.getCityName() + "·"+ CommonUtils.initWorkYearByPos(entity.getWorkYear()) + "·"+entity.getDegreeName());
		}
	}

	private void initViews(){
		// The pattern yields the date and the weekday name separated by one space. Splitting on
		// the space and then on "-" gives weekday, year, month and day. For example, a month part
		// of "03" becomes "Mar/" followed by the year, and the day digits go to tv_date.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE");
		String day = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		String[] split = day.split(" ");
		String date = split[0];
		String[] split1 = date.split("-");
		String dateNum = split1[2];
		tv_date.setText(dateNum);
		for (int i = 0;i<weeks.length;i++){
			if(weeks[i][0].equals(split[1])){
				tv_week.setText(weeks[i][1]);
				break;
			}
		}
		for (int i = 0;i<months.length;i++){
			if (months[i][0].equals(split1[1])){
				String month = months[i][1];
				tv_month.setText(month + "/" + split1[0]);
				break;
			}
		}

	}

	private void loadData(){
		HashMap<String,String> map = new HashMap<>();
		// bossId follows the same setting-5 test as initData: it is setting 2 in one case and the
		// entity's company id in the other.
		map.put("posId",entity.getPosId());
		//先判断身份 再从对应的地方取出数据
		if (SettingsStore.getSetting(mBaseContext, 5).equals("2")){
			map.put("bossId",SettingsStore.getSetting(mBaseContext,2));
		}else{
			map.put("bossId",entity.getCompanyId());
		}
		HttpNet.doHttpRequestWithType(HttpNet.POST, "http://boss.recruit.example/position/wechat/share/details", map, new BaseCallBack() {
			@Override
			public void success(Object object) {
				try {
					JSONObject jsonObject = new JSONObject(object.toString());
					int code = jsonObject.getInt("code");
					// Only code 0 loads the returned image into iv_xiao_code. Other codes, parse
					// errors and failed requests leave it unchanged.
					if (code == 0){
						JSONObject data = jsonObject.getJSONObject("data");
						String image = data.getString("image");
						ImageLoader.loadImage(mBaseContext,image,R.mipmap.img_xiao_code,iv_xiao_code);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object object) {

			}
		});
	}

	@OnClick({R.id.wechat_share,R.id.wxcircle_share,R.id.btn_another,R.id.comm_top_bar_left_btn})
	protected void click(View view){
		switch (view.getId()){
			case R.id.btn_another:
				// Steps to the next background; from 7 the increment gives 8, which wraps to 0.
				index++;
				if (index > 7)
					index = 0;
				iv_bg.setBackgroundResource(imgs[index]);
				break;
			// Both share buttons store the same two settings before starting the send. They differ
			// only in which send method runs, and so in which WeChat scene receives the image.
			case R.id.wxcircle_share:
				if(hasInstallWechat()){
					SharedKeeper.writeInfomation(mBaseContext, 5, "0");
					SettingsStore.putSetting(mBaseContext, 28, "position");
					sendToFriendsCircle();
				}else {
					showToastMsg("请先安装微信");
				}
				break;
			case R.id.wechat_share:
				if (hasInstallWechat()){
					SharedKeeper.writeInfomation(mBaseContext, 5, "0");
					SettingsStore.putSetting(mBaseContext, 28, "position");
					sendToWXImg();
				}else{
					showToastMsg("请先安装微信");
				}
				break;
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_pos_show);
		// Binding must come first because initViews and initData write to the bound views.
		// initData must run before loadData, which reads entity.
		ButterKnife.bind(this);
		setStatus();
		initViews();
		initData();
		loadData();
	}


	private String buildTransaction(final String type) {
		// Tags the request with the type followed by the current milliseconds. A null type yields
		// the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 将生成的图片分享给微信好友
	 */
	private void sendToWXImg(){
		// Handler() binds to the calling thread's Looper. The WeChat request is therefore sent
		// from the thread that called this method, where the view is also captured, while the copy
		// is made on the worker thread.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap bitmap = (Bitmap) msg.obj;
				WXImageObject imageObject = new WXImageObject(bitmap);
				WXMediaMessage mediaMessage = new WXMediaMessage();
				mediaMessage.mediaObject = imageObject;
				// The thumbnail is stretched to exactly 150×150 whatever the source's aspect
				// ratio. The full bitmap is recycled only after the image object and the scaled
				// copy have been built from it.
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
				bitmap.recycle();
				mediaMessage.thumbData = Util.bmpToByteArray(bmp, true);

				SendMessageToWX.Req  req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = mediaMessage;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				WuerbaApplication.api.sendReq(req);
			}
		};
		// The capture is taken here on the calling thread. If it throws, captured stays null.
		Bitmap captured = null;
		try{
			captured = createBitmap(rootView);
		}catch (Exception e){
			e.printStackTrace();
		}
		final Bitmap shareCapture = captured;
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try{
					Bitmap shareBitmap = shareCapture;
					// A null capture makes this line throw, and the catch sends the ic_head
					// resource instead, so the handler still receives a bitmap.
					Bitmap bitmap = createBitmapThumbnail(shareBitmap);
					// The capture is recycled once its copy exists. Only the copy reaches the
					// handler, which recycles it after scaling.
					shareBitmap.recycle();
					msg.obj = bitmap;
				}catch (Exception e){
					e.printStackTrace();
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_head);
					msg.obj = bitmap;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
     * 发送到朋友圈
     */
	private void sendToFriendsCircle(){
		// Same flow as sendToWXImg, except that the request targets the timeline scene rather than
		// a chat session.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap image = (Bitmap) msg.obj;
				WXImageObject imgObj = new WXImageObject(image);
				WXMediaMessage msgObj = new WXMediaMessage();
				msgObj.mediaObject = imgObj;
				Bitmap bmp = Bitmap.createScaledBitmap(image, 150, 150, true);
				image.recycle();
				msgObj.thumbData = Util.bmpToByteArray(bmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msgObj;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				WuerbaApplication.api.sendReq(req);
			}
		};
		Bitmap captured = null;
		try{
			captured = createBitmap(rootView);
		}catch (Exception e){
			e.printStackTrace();
		}
		final Bitmap shareCapture = captured;
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try{
					Bitmap shareBitmap = shareCapture;
					Bitmap bmp = createBitmapThumbnail(shareBitmap);
					shareBitmap.recycle();
					msg.obj = bmp;
				}catch(Exception e){
					e.printStackTrace();
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_head);
					msg.obj = bitmap;
				}
				//通知主线程更新UI
				handler.sendMessage(msg);
			}
		}.start();
	}


	//检测是否安装微信，目前总是返回true
	private boolean hasInstallWechat(){
		return true;
	}

	/**
	 * 用Matrix按原比例复制一个Bitmap
	 * @param bitmap 源图片
	 * @return 复制出的图片
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 这里并未进行缩放 直接按照原数据生成一个bitmap
		Matrix matrix = new Matrix();
		// A 1.0 scale leaves the size unchanged, so the result has the source's width and height.
		// Because the source passed in is the mutable copy from createBitmap, the call returns a
		// new bitmap, which lets the caller recycle the source.
		matrix.postScale(1.0F, 1.0F);
		return Bitmap.createBitmap(bitmap, 0,0,width,height,matrix,true);
	}

}
