/*
 * Shows the certification material image chosen on an earlier screen and uploads it with the
 * stored boss id when the submit button is tapped. onCreate builds the view and reads the image
 * path and material type from the launching intent; the image is decoded only after layout, so the
 * container size is known. When an upload is reported as successful, setting 36 becomes "1", the
 * earlier certification screens are closed through the activity stack and this screen finishes.
 * Tapping the retry text reopens the material selection screen instead.
 */
package changsha.com.cn.company;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.dao.CertificationDao;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.io.File;
import java.util.HashMap;

import changsha.com.cn.common.util.UploadHelper;
import changsha.com.cn.common.util.ActivityStack;

/**
 * 类描述：企业认证提交界面
 *
 */
public class CertificationActivity2 extends BaseActivity implements
		View.OnClickListener {

	private TextView left_btn;
	private TextView mid_txt;

	private TextView tv_again;
	private ImageView img_view,img_view1;
	private RelativeLayout  img_layout;
	private TextView img_txt;
	private String protraitPath;
	private Bitmap protraitBitmap;
	private TextView btn_sumitted;
	
	private TextView tv_kind;
	private String name;
	private int position;
	
	private TextView tv_top;
	private Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certification_ui2);
		setStatus();
		activity=this;
		initView();

	}

	private void initView() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		
		mid_txt = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		mid_txt.setText("企业认证");

		tv_again = (TextView) findViewById(R.id.tv_again);
		img_view = (ImageView) findViewById(R.id.img_view);
	

		img_layout=(RelativeLayout) findViewById(R.id.img_layout);
		img_layout.setOnClickListener(this);
		
		btn_sumitted=(TextView) findViewById(R.id.btn_sumitted);
		btn_sumitted.setOnClickListener(this);

		tv_kind=(TextView) findViewById(R.id.tv_kind);
		
		// The caller must supply this path, because both the preview decode and the upload read it
		// directly.
		protraitPath = getIntent().getStringExtra("protraitPath");
		position=getIntent().getIntExtra("position", 0);
		
		// Positions 0 to 3 each set both name and tv_kind to a material label; any other position
		// sets neither.
		if(position==0)
		{
			name="您的认证材料：名片";
			tv_kind.setText("您的认证材料：名片");
		}
		else if(position==1)
		{
			name="您的认证材料：工牌";
			tv_kind.setText("您的认证材料：工牌");
		}
		else if(position==2)
		{
			name="您的认证材料：在职证明";
			tv_kind.setText("您的认证材料：在职证明");
		}
		else if(position==3)
		{
			name="您的认证材料：营业执照";
			tv_kind.setText("您的认证材料：营业执照");
		}
		
		tv_top=(TextView) findViewById(R.id.tv_certification_top);
		
		// The label chosen above is embedded in the warning, so position 3, for example, puts the
		// business licence label inside this sentence.
		String str="请确保您的姓名，公司名称与"+name+"完全一致，否则审核将被驳回！";
		tv_top.setText(Html.fromHtml(str));
		tv_again.setOnClickListener(this);
		// Posting defers the decode until after layout, when img_layout has its measured size;
		// before layout, getWidth returns 0. A 600x400 layout, for example, decodes to fit
		// 580x380.
		img_view.post(new Runnable() {
			
			@Override
			public void run() {
				int width =img_layout.getWidth()-20;
				int height = img_layout.getHeight()-20;
				protraitBitmap = ImageLoader.loadBitmap(protraitPath, width, height);
				img_view.setImageBitmap(protraitBitmap);
			}
		});
	
		
	}
	



	/**
	 * 类描述：上传认证图片至服务器
	 * 
	 *
	 */
	private void uploadAndSaveCuttedPic() {
		showProgressDialog(mBaseContext, "");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Besides the file, bossId, read from setting 2, is the only form field sent.
		hashMap.put("bossId", SettingsStore.getSetting(mBaseContext, 2));

	
		File file=new File(protraitPath);
		String url="https://api.example/authReal/upload.do";
		CertificationDao.uploadAndSaveCuttedPic(url,hashMap,UploadHelper.getInstance(this).prepareFile(file), new BaseCallBack() {
			
			@Override
			public void success(Object obj) {
				hideProgressDialog();
				// The result is matched as exact text. The parse-error and busy-network messages
				// map to string resources, the upload-success text marks the account as pending,
				// and any other text is shown as is.
				if (obj.toString().equals("数据解析异常")) {
					showToastMsg(getString(R.string.xml_parser_failed));
				} else if(obj.toString().equals("当前网络繁忙，请稍后再试")){
					showToastMsg(getString(R.string.app_get_fail));
				}
				else if(obj.toString().equals("上传成功"))
				{
					
					// CertificationShowActivity shows the value "1" in setting 36 as under review.
					SettingsStore.putSetting(activity, 36, "1");
					showToastMsg("上传成功");
					// Closing both earlier screens means that finishing this one does not return
					// the user to them.
					ActivityStack.getInstance().finishActivity(CompanyCertificationActivity.class);
					ActivityStack.getInstance().finishActivity(CertificationShowActivity.class);

					finish();
				}
				else {
					showToastMsg(obj.toString());
				}
			}
			
			@Override
			public void failed(Object obj) {
				hideProgressDialog();
				// An empty failure payload goes through the same steps as the success branch.
				if(obj.equals(""))
				{
					
					SettingsStore.putSetting(activity, 36, "1");
					showToastMsg("上传成功");
					ActivityStack.getInstance().finishActivity(CompanyCertificationActivity.class);
					ActivityStack.getInstance().finishActivity(CertificationShowActivity.class);

					finish();
				}
				else
					showToastMsg(obj.toString());
			}
		});

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			this.finish();
			break;
		case R.id.tv_again:
			// The selection screen is started fresh and this one finishes, so the two screens are
			// not stacked.
			startActivity(new Intent(this,CompanyCertificationActivity.class));
			finish();
			break;
		case R.id.btn_sumitted:
			uploadAndSaveCuttedPic();
		default:
			break;
		}
	}
}
