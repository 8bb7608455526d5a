/*
 * Shows the signed-in user's resume and sends each section to its editor. On every resume, setting
 * 17 decides between loadData, which posts the user id, parses the reply into the UserConfig
 * instance and some settings and then calls setData, and a direct setData that renders what
 * UserConfig already holds. setData fills the header, job intentions, tags and strengths, and
 * rebuilds the education, work and project rows. Rows open an editor with type "0" and their list
 * index; header icons open the same editors with type "1". initView must run first, since setData
 * relies on its views and its photo adapter.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.company.UserDetailActivity;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.EduExpEntity;
import changsha.com.cn.user.entity.ImageDetail;
import changsha.com.cn.user.entity.ProExpEntity;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.entity.WorkExpEntity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import changsha.com.cn.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;

/**
 * 用户我的简历完善的页面
 *
 */
public class SeeMyResumeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Profile model that loadData writes and setData reads; the row indexes passed to the editors
	 * are positions in its eduExp, workExp and proExp lists.
	 */
	private UserConfig user;
	private TextView user_name, current_status, invite_pos_txt, item_city, txt_tel, txt_email,comm_top_bar_mid_text;
	private ImageView user_img, sex,work_txt, edu_txt, personmein_txt,pro_txt;
	private LinearLayout des_lay;
	private View bright_txt,des_txt;
	private AutomaticWrapLayout wel;
	private View wel_item;
	/**
	 * The activity itself, used for inflating views, toasts, settings and starting screens.
	 */
	private Activity mContext;
	private TextView self_txt,wish_job_type,calling_text,age_view;
	private View editresume,editPos,bright_lay_title,work_exp_lay_title,pro_view,edu_exp_lay_title,ivWishJob;
	private LinearLayout personmein_lay;
	private RecyclerView photo_lay;
	private LinearLayout work_exp,edu_exp,pro_exp;
	private TextView tvSecend;
	private TextView tvThree;
	private Button comm_top_bar_left_btn;
	/**
	 * Horizontal photo adapter built in initView and handed user.mImageDetailList again on every
	 * setData.
	 */
	private GrideAdapter grideAdapter;

	private int deltaValue;

	int maxDescripLine = 6;
	private boolean work_desc_show=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_see_resume);
		mContext = this;
		// initView runs once here, and onResume follows onCreate, so the views and the adapter
		// exist before any setData call.
		user = UserConfig.getInstance();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the exact value "true" triggers a network reload, and in that case setData runs
		// only after a successful parse. Any other value renders the cached UserConfig at once.
		String edit = SettingsStore.getSetting(mContext, 17);
		if(edit.equals("true")){
			/**请求网络接口*/
			loadData();
		}else{
			setData();
		}
	}

	private void initView(){
		tvSecend = (TextView)this.findViewById(R.id.tv_secend);
		tvThree = (TextView)this.findViewById(R.id.tv_three);
		editPos = findViewById(R.id.edit_pos);
		ivWishJob = findViewById(R.id.iv_wish_job);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		user_name = (TextView) this.findViewById(R.id.user_name);
		user_img = (ImageView) this.findViewById(R.id.user_img);
		sex = (ImageView) this.findViewById(R.id.sex);
		current_status = (TextView) this.findViewById(R.id.current_status);
		invite_pos_txt = (TextView) this.findViewById(R.id.invite_pos_txt);
		item_city = (TextView) this.findViewById(R.id.item_city);
		wel = (AutomaticWrapLayout)this.findViewById(R.id.item_user_wel);
		self_txt = (TextView) findViewById(R.id.self_txt);
		work_txt = (ImageView) findViewById(R.id.work_txt);
		edu_txt = (ImageView) findViewById(R.id.edu_txt);
		pro_txt = (ImageView) findViewById(R.id.pro_txt);
		editresume = findViewById(R.id.editresume);
		bright_txt = findViewById(R.id.bright_txt);
		work_exp = (LinearLayout)findViewById(R.id.work_exp);
		edu_exp = (LinearLayout)findViewById(R.id.edu_exp);
		pro_exp = (LinearLayout)findViewById(R.id.pro_exp);
		bright_lay_title = findViewById(R.id.bright_lay_title);
		bright_lay_title.setOnClickListener(this);
		work_exp_lay_title = findViewById(R.id.work_exp_lay_title);
		edu_exp_lay_title = findViewById(R.id.edu_exp_lay_title);
		pro_view = findViewById(R.id.pro_view);
		calling_text = (TextView) findViewById(R.id.calling_text);
		des_txt = findViewById(R.id.des_txt);
		des_lay = (LinearLayout) findViewById(R.id.des_lay);
		personmein_lay = (LinearLayout) findViewById(R.id.personmein_lay);
		personmein_txt = (ImageView) findViewById(R.id.personmein_txt);
		photo_lay = (RecyclerView) this.findViewById(R.id.photo_lay);
		age_view = (TextView) findViewById(R.id.age_view);
		editresume.setOnClickListener(this);
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		work_txt.setOnClickListener(this);
		edu_txt.setOnClickListener(this);
		pro_txt.setOnClickListener(this);
		user_img.setOnClickListener(this);
		current_status.setOnClickListener(this);
		ivWishJob.setOnClickListener(this);
		des_lay.setOnClickListener(this);
		personmein_txt.setOnClickListener(this);
		TextView txtPreView = (TextView) findViewById(R.id.btn_yulan_user);
		txtPreView.setVisibility(View.VISIBLE);
		txtPreView.setOnClickListener(this);
		findViewById(R.id.edit_pos).setOnClickListener(this);
		wish_job_type = (TextView) findViewById(R.id.wish_job_type);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_email = (TextView) findViewById(R.id.txt_email);
		// Photos scroll in a single horizontal row.
		photo_lay.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
		int screenWidth=Util.getScreenWidth(mContext);
		int padding= Util.dip2px(mContext,48);
		// The thumbnail side is a third of the screen width after 48dp of padding. On a 1080 px
		// screen where 48dp converts to 144 px, (1080 - 144) / 3 = 312 px, so three squares fill
		// the visible row.
		int imageWidth=(screenWidth-padding)/3;
		grideAdapter=new GrideAdapter(mContext,imageWidth );
		grideAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View view, int position) {
				// Builds the full-size imgUrl list in the same order as the adapter items, so the
				// clicked position points at the same photo in the preview. Thumbnails use the min
				// URL; the preview gets the full one.
				Intent intent=new Intent(mContext, PhotoPreview.class);
				ArrayList<String> mList=new ArrayList<String>();
				for(int i=0;i<user.mImageDetailList.size();i++){
					mList.add(user.mImageDetailList.get(i).getImgUrl());
				}
				intent.putExtra("type",0);
				intent.putExtra("pos",position);
				intent.putExtra("pathList",mList);
				startActivity(intent);
			}
		});
		photo_lay.setAdapter(grideAdapter);
	}
	/**
	 * Rebuilds tag chips from the comma-separated user.tag, one item_keyword view per entry, and
	 * hides the container when the tag is null or empty. Views are removed first because setData
	 * runs on every resume and chips would otherwise pile up.
	 */
	private void initWel(){
		wel.removeAllViews();
		if (null == user.tag || user.tag.length() == 0) {
			wel.setVisibility(View.GONE);
		} else {
			wel.setVisibility(View.VISIBLE);
			// The single-tag branch gives the same result as splitting. String.split drops
			// trailing empty pieces, so "A,B," yields two chips while ",A" yields an empty first
			// chip.
			if(user.tag.contains(",")){//多个
				String[] tagStrS=user.tag.split(",");
				for(int i=0;i<tagStrS.length;i++){
					wel_item = View.inflate(mContext,R.layout.item_keyword,null);
					TextView text = (TextView) wel_item.findViewById(R.id.text_left_title);
					text.setText(tagStrS[i]);
					wel.addView(wel_item);
				}
			}else{//一个
				wel_item = View.inflate(mContext,R.layout.item_keyword,null);
				TextView text = (TextView) wel_item.findViewById(R.id.text_left_title);
				text.setText(user.tag);
				wel.addView(wel_item);
			}
		}
	}

	/**
	 * 从网络回来的详情粗暴的赋值给adapter
	 */
	private void setData(){

		// Hands the shared image list to the adapter; loadData clears and refills that list before
		// it calls here.
		grideAdapter.setData(user.mImageDetailList);
		comm_top_bar_mid_text.setText(getString(R.string.my_resume));
		// The literal string "null" counts as no name and leaves the view's current text.
		if (!user.name.equals("null")) {
			user_name.setText(user.name);
		}
		if(null != user.headPic && !user.headPic.equals("")){
			/**显示在线头像*/
			ImageLoader.display(this, user.headPic, R.drawable.ic_head, user_img);
		}else{
			user_img.setImageResource(R.drawable.ic_head);
		}
		/**显示在线电话*/
		txt_tel.setText(user.mobile);
		/**若邮箱为空、则对应TextView隐藏在界面*/
		if(user.email.equals("")){
			txt_email.setVisibility(View.GONE);
		}else{
			txt_email.setText(user.email);
			txt_email.setVisibility(View.VISIBLE);
		}

		// An icon shows only for the two values loadData sets for ids 1 and 2; "保密" (id 3) or any
		// other value hides it.
		if ("男".equals(user.sex)) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(R.mipmap.img_sex_male);
		} else if ("女".equals(user.sex)) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(R.mipmap.img_sex_female);
		}else{
			sex.setVisibility(View.GONE);
		}
		// Joins work years, age and degree with "・". Work years "X", age 25 and degree "本科" give
		// "X・25岁・本科". An age of 0 is skipped, and an empty work-year string leaves the text
		// starting with "・".
		StringBuilder builder = new StringBuilder();

		if(!"".equals(user.year_of_work)){
			builder.append(user.year_of_work);
		}

		if (user.age != 0 ) {
			builder.append("・"+user.age+"岁");
		}
		if (user.edu_background != null ) {
			builder.append("・"+user.edu_background);
		}
		age_view.setText(builder.toString());
		// Job intention, cities, industry and current status are rendered only when workType is
		// "1"; for any other value these views are left untouched.
		if (user.workType.equals("1")){
			StringBuilder builder2 = new StringBuilder();
			// The wish text is the first intention followed by the salary. "Java" with salary "15"
			// gives "Java 15K/月", "-1" appends " 面议" and "0" adds nothing. An empty or "null"
			// intention swaps editPos for ivWishJob, and both open MyWantJobActivity.
			if (!"".equals(user.wish_position)&&!"null".equals(user.wish_position)) {
				builder2.append(user.wish_position);
				editPos.setVisibility(View.VISIBLE);
				ivWishJob.setVisibility(View.GONE);
			}else{
				editPos.setVisibility(View.GONE);
				ivWishJob.setVisibility(View.VISIBLE);
			}
			if (user.wish_salary.equals("-1")) {
				builder2.append(" 面议");
			} else if (!"0".equals(user.wish_salary)) {
				builder2.append(" " + user.wish_salary + "K/月");
			}
			// An empty result leaves invite_pos_txt unchanged. A leading "、" can only come from
			// the intention name and is stripped once.
			if (!builder2.toString().equals("")) {
				boolean isExist = builder2.toString().startsWith("、");
				String wishText = builder2.toString();
				if (isExist) {
					wishText = wishText.replaceFirst("、", "");
					invite_pos_txt.setText(wishText);
				} else {
					invite_pos_txt.setText(wishText);
				}
			}
			boolean showSecendLayout = false;
			// When a second city is set, the second intention gets it as a prefix, as in
			// "第二期望：长沙・产品经理"; otherwise only the intention follows the label.
			if(!"".equals(user.wish_position2)&&!"null".equals(user.wish_position2)) {

				if (!user.work_city2.equals("")){
					tvSecend.setText("第二期望：" + user.work_city2 + "・" + user.wish_position2);
				}else{
					tvSecend.setText("第二期望：" + user.wish_position2);
				}
				tvSecend.setVisibility(View.VISIBLE);

				showSecendLayout = true;
			}else{
				tvSecend.setVisibility(View.GONE);
			}
			boolean showThreeTV = false;
			if(!"".equals(user.wish_position3)&&!"null".equals(user.wish_position3)) {
				tvThree.setText("第三期望：" + user.wish_position3);
				tvThree.setVisibility(View.VISIBLE);
				showThreeTV = true;
			}else{
				tvThree.setVisibility(View.GONE);
			}

			// layout2 holds the second and third intentions and is hidden only when neither is
			// shown.
			if(!showSecendLayout && !showThreeTV){
				findViewById(R.id.layout2).setVisibility(View.GONE);
			}else{
				findViewById(R.id.layout2).setVisibility(View.VISIBLE);
			}
			/**若用户、没有填写预期行业，则相应的TextView隐藏在布局中*/
			if("".equals(user.calling) || "null".equals(user.calling)){
				calling_text.setVisibility(View.GONE);
			}else{
				calling_text.setVisibility(View.VISIBLE);
				calling_text.setText(user.calling);
			}

			StringBuilder builder3 = new StringBuilder();
			// The city gets the same leading-"、" stripping as the wish text, and an empty city
			// hides item_city.
			if (!user.work_city.equals("")) {
				builder3.append(user.work_city);
			}

			if (builder3.toString().equals("")) {
				item_city.setVisibility(View.GONE);
			} else {
				boolean isExist = builder3.toString().startsWith("、");
				String cityText = builder3.toString();
				if (isExist) {
					cityText = cityText.replaceFirst("、", "");
					item_city.setText(cityText);
					item_city.setVisibility(View.VISIBLE);
				} else {
					item_city.setText(cityText);
					item_city.setVisibility(View.VISIBLE);
				}
			}
			// current_state is filled by loadData's workStatusId switch; clicking this view opens
			// a picker seeded with current_state_id.
			if (user.current_state.equals("")) {
				current_status.setVisibility(View.GONE);
			} else {
				current_status.setText(user.current_state);
				current_status.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * 这是用户自选的标签
		 */
		initWel();
		/**显示自我优势信息*/
		if(!TextUtils.isEmpty(user.highLightDes)&&!"null".equals(user.highLightDes)){
			// Newlines become <br> before Html.fromHtml because HTML rendering collapses raw
			// newlines into spaces. The text is also parsed as HTML, so any markup in it is
			// rendered.
			String descripToHtml=user.highLightDes;
			descripToHtml=descripToHtml.replaceAll("\\n","<br>");
			self_txt.setText(Html.fromHtml(descripToHtml));
			self_txt.setVisibility(View.VISIBLE);
		}else{
			self_txt.setVisibility(View.GONE);
		}
		/**清空子view的情况开始进行赋值操作*/
		work_exp.removeAllViews();
		// All three row lists are cleared before the rebuild because setData runs on every resume;
		// without this, rows would be appended again.
		edu_exp.removeAllViews();
		pro_exp.removeAllViews();
		// Each row reuses item_basic_exp. For education the detail line is always hidden.
		for (int i = 0; i < user.eduExp.size(); i++) {
			EduExpEntity bean = user.eduExp.get(i);
			final View item_edu_exp = View.inflate(mContext,R.layout.item_basic_exp,null);
			TextView title = (TextView) item_edu_exp.findViewById(R.id.title);
			TextView time = (TextView) item_edu_exp.findViewById(R.id.time);
			TextView small_title = (TextView) item_edu_exp.findViewById(R.id.small_title);
			TextView detail = (TextView) item_edu_exp.findViewById(R.id.detail);
			title.setText(bean.getSchoolName());
			bean.getStart_time();
			// Dates are cut to their first four characters, so "2015-09" becomes "2015" and the
			// row reads, for example, "2015-2019". Values of four characters or fewer are shown as
			// they are.
			String start = bean.getStart_time().length()>4?bean.getStart_time().substring(0,4):bean.getStart_time();
			bean.getEnd_time();
			String end = bean.getEnd_time().length()>4?bean.getEnd_time().substring(0,4):bean.getEnd_time();
			time.setText(start+"-"+end);
			// With no subject the small title is just the degree; otherwise the degree and subject
			// are joined by a space.
			if(TextUtils.isEmpty(bean.getSubjectName())){
				small_title.setText(bean.getDegreeName());
			}else{
				small_title.setText(bean.getDegreeName()+" "+bean.getSubjectName());
			}
			detail.setVisibility(View.GONE);
			// The loop index is copied into a final local so each click listener keeps its own
			// row's position, which the editor receives along with type "0".
			final int index = i;
			item_edu_exp.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext,EditOrCreateEduExpActivity.class);
					intent.putExtra("type","0");
					intent.putExtra("index",index);
					startActivity(intent);
				}
			});
			edu_exp.addView(item_edu_exp);
		}
		for(int i = 0;i<user.workExp.size();i++){
			WorkExpEntity bean = user.workExp.get(i);
			final View item_work_exp = View.inflate(mContext,R.layout.item_basic_exp,null);
			TextView title = (TextView) item_work_exp.findViewById(R.id.title);
			TextView time = (TextView) item_work_exp.findViewById(R.id.time);
			TextView small_title = (TextView) item_work_exp.findViewById(R.id.small_title);
			TextView detail = (TextView) item_work_exp.findViewById(R.id.detail);
			// The work description gets the same newline-to-<br> conversion, and an empty string
			// hides it. Unlike education and projects, work dates are shown without truncation.
			if(!"".equals(bean.getWorkDes())){
				String descripToHtml=bean.getWorkDes();
				descripToHtml=descripToHtml.replaceAll("\\n","<br>");
				detail.setText(Html.fromHtml(descripToHtml));
				detail.setVisibility(View.VISIBLE);
			}else{
				detail.setVisibility(View.GONE);
			}

			title.setText(bean.getCompanyName());
			time.setText(bean.getStart_time()+"-"+bean.getEnd_time());
			small_title.setText(bean.getPostName());
			final int index = i;
			item_work_exp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext,EditOrCreateWorkExpActivity.class);
					intent.putExtra("type","0");
					intent.putExtra("index",index);
					startActivity(intent);
				}
			});
			work_exp.addView(item_work_exp);
		}
		for(int i = 0;i<user.proExp.size();i++){
			ProExpEntity bean = user.proExp.get(i);
			final View item_pro_exp = View.inflate(mContext,R.layout.item_basic_exp,null);
			TextView title = (TextView) item_pro_exp.findViewById(R.id.title);
			TextView time = (TextView) item_pro_exp.findViewById(R.id.time);
			TextView small_title = (TextView) item_pro_exp.findViewById(R.id.small_title);
			TextView detail = (TextView) item_pro_exp.findViewById(R.id.detail);
			title.setText(bean.getProjectName());
			bean.getStartTime();
			// Project dates get the same four-character cut. loadData stores "" for null dates, so
			// a missing end date gives text such as "2018-".
			String start = bean.getStartTime().length()>4?bean.getStartTime().substring(0,4):bean.getStartTime();
			bean.getEndTime();
			String end = bean.getEndTime().length()>4?bean.getEndTime().substring(0,4):bean.getEndTime();
			time.setText(start+"-"+end);
			// Duty and description each get a label and go through Html.fromHtml without newline
			// conversion, and an empty value hides its view. In project rows the small title holds
			// the description.
			if(!TextUtils.isEmpty(bean.getDutyDes())){
				detail.setText(Html.fromHtml("项目职责："+bean.getDutyDes()));
				detail.setVisibility(View.VISIBLE);
			}else{
				detail.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(bean.getProjectDes())){
				small_title.setText(Html.fromHtml("项目描述："+bean.getProjectDes()));
				small_title.setVisibility(View.VISIBLE);
			}else{
				small_title.setVisibility(View.GONE);
			}
			final int index = i;
			item_pro_exp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mBaseContext,EditOrCreateProExpActivity.class);
					intent.putExtra("type","0");
					intent.putExtra("index",index);
					startActivity(intent);
				}
			});
			pro_exp.addView(item_pro_exp);
		}
	}
	/**
	 * Posts the user id from setting 2 to the resume detail service. On a usable reply it
	 * overwrites the UserConfig fields and lists, copies some values into settings, and then calls
	 * setData.
	 */
	public void loadData() {//我的简历的详情
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", SettingsStore.getSetting(mContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST,"https://api.jobs.example/resume/getUserBaseInfo.do", params, new BaseCallBack() {
			@Override
			public void success(final Object object) {

				// A body equal to "0" counts as a failed request and only shows the busy toast;
				// anything else is parsed as JSON.
				if (!"0".equals(object.toString())) {
					try {
						JSONObject json = new JSONObject(object.toString());
						String errorCode = json.getString("code");
						// org.json's getString turns a JSON null into the string "null", which is
						// why the parsing compares against "null" and not null. A key missing from
						// the reply makes getString, getInt or getJSONArray throw, which stops
						// parsing part-way and jumps to the catch below with fields already
						// written.
						if ("0".equals(errorCode) && !"null".equals(json.getString("data"))) {
							if (!json.getString("data").equals("null")) {
								JSONObject data =json.getJSONObject("data");
								user.bossInterviewCount = data.getInt("bossInterviewCount");
								user.isVip = data.getBoolean("isVip");
								JSONObject myUsers = data.getJSONObject("myUsers");
								// A non-null WeChat id is written to setting 19 as well; a null
								// one clears the model field but leaves the setting as it was.
								if (myUsers.getString("wechat").equals("null")) {
									user.weixin = "";
								}else{
									user.weixin = myUsers.getString("wechat");
									SettingsStore.putSetting(mContext,19,myUsers.getString("wechat"));
								}
								if(myUsers.getString("email").equals("null")){
									user.email = "";
								}else{
									user.email = myUsers.getString("email");
								}
								//头像
								if(myUsers.getString("userPhoto").equals("")||myUsers.getString("userPhoto").equals("null")){
									SettingsStore.putSetting(mContext, 13, "");
									user.headPic = "";
								}else {
									// The stored value is a path relative to the image host. The
									// full address is saved under setting 13, which the avatar
									// click reads back. When the path is empty, setting 13 and
									// user.headPic are both cleared.
									String userphoto = "https://img.jobs.example/" + myUsers.getString("userPhoto");
									SettingsStore.putSetting(mContext, 13, userphoto);
									user.headPic = userphoto;
								}
								// Only the first greeting entry is stored: its value, open flag
								// and id go to settings 39, 37 and 38. An empty array leaves those
								// settings unchanged.
								if (data.getJSONArray("greetList").length() > 0){
									JSONObject info = data.getJSONArray("greetList").getJSONObject(0);
									SettingsStore.putSetting(mContext, 39, info.getString("greetValue"));
									SettingsStore.putSetting(mContext, 37, info.getString("isOpen"));
									SettingsStore.putSetting(mContext, 38, info.getString("greetId"));
								}
								//姓名
								if (!myUsers.getString("userName").equals("null")){
									// The name is also stored in setting 10; a null name keeps the
									// previous one.
									user.name = myUsers.getString("userName");
									SettingsStore.putSetting(mContext, 10, myUsers.getString("userName"));
								}
								//性別
								user.sexId = data.getInt("userSexId");
								// Ids 1, 2 and 3 map to "男", "女" and "保密". Any other id keeps the
								// previous sex text, while sexId still takes the new value.
								if(data.getInt("userSexId") == 1){
									user.sex = "男";
								}else if(data.getInt("userSexId") == 2){
									user.sex = "女";
								}else if(data.getInt("userSexId") == 3){
									user.sex = "保密";
								}
								user.age = myUsers.getInt("age");
								// CommonUtils turns the raw work-year value into display text, and
								// the raw value itself is kept as year_of_work_id.
								String yearOfWork=data.getString("userWorkYear");
								user.year_of_work = CommonUtils.initWorkYearByUser(yearOfWork);
								// 记录工作年限
								user.year_of_work_id = data.getString("userWorkYear");
								user.userYear_id = data.getString("workYear");
								user.userYear = data.getString("workYear");
								//学历
								if(!"null".equals(data.getString("degreeName")) && !"".equals(data.getString("degreeName"))){
									user.edu_background_id = data.getString("userDegreeId");
									user.edu_background = data.getString("degreeName");
								}
								//求职意向类型
								if(!"null".equals(data.getString("workType"))){
									user.workType = data.getString("workType");
								}
								//职位意向
								if(!"null".equals(data.getString("jobIntentionTypeName"))){
									user.wish_position_id = data.getString("jobIntentionId");
									user.wish_position = data.getString("jobIntentionTypeName");
								}
								//次级职位意向
								if(!"null".equals(data.getString("secondJobIntentionName"))){
									// The second and third intentions are reset to "" when null,
									// so a removed intention disappears on the next render. The
									// first intention, the degree and the cities instead keep
									// their earlier values when the reply has null.
									user.wish_position2_id = data.getString("secondJobIntentionId");
									user.wish_position2 = data.getString("secondJobIntentionName");
								}else{
									user.wish_position2_id = "";
									user.wish_position2 = "";
								}
								//第三职位意向
								if(!"null".equals(data.getString("thirdJobIntentionName"))){
									user.wish_position3_id = data.getString("thirdJobIntentionId");
									user.wish_position3 = data.getString("thirdJobIntentionName");
								}else{
									user.wish_position3_id = "";
									user.wish_position3 = "";
								}

								// Birth year and month are stored only when they are neither
								// "null" nor "0"; otherwise UserConfig keeps what it already had.
								if(!"null".equals(myUsers.getString("birthYear")) && !"0".equals(myUsers.getString("birthYear"))){
									user.birthYear = myUsers.getInt("birthYear");
								}
								if(!"null".equals(myUsers.getString("birthMonth")) && !"0".equals(myUsers.getString("birthMonth"))){
									user.birthMonth = myUsers.getInt("birthMonth");
								}
								//若行业字符串不为空，则取出相应数据、若行业字符串为空，则不进行赋值操作
								if(!"null".equals(data.getString("calling")) && !"".equals(data.getString("calling"))){
									// The industry id and name are taken together, and only the id
									// is checked.
									user.callingId=data.getString("calling");
									user.calling=data.getString("callingName");
								}
								user.hideOrOpen = data.getInt("hideOrOpen");
								//工作地点
								if(!data.getString("cityName").equals("null")){
									user.work_city_id = data.getString("expectCityId");
									user.work_city = data.getString("cityName");
								}
								//第二工作地点
								if(!data.getString("secondCityName").equals("null")){
									user.work_city2_id = data.getString("secondExpectCityId");
									user.work_city2 = data.getString("secondCityName");
								}
								//期望薪资
								user.wish_salary = data.getString("expectSalary");
								//当前状态
								user.current_state_id = data.getString("workStatusId");
								// Status ids 1 to 4 map to string resources. Any other id still
								// updates current_state_id but keeps the previous current_state
								// text.
								int state = data.getInt("workStatusId");
								switch (state) {
									case 1:
										user.current_state = mContext.getString(R.string.always_ready);
										break;
									case 2:
										user.current_state = mContext.getString(R.string.no_consider_change);
										break;
									case 3:
										user.current_state = mContext.getString(R.string.consider_changer);
										break;
									case 4:
										user.current_state = mContext.getString(R.string.ready_for_month);
										break;
								}
								//自我优势
								user.highLightDes = data.getString("highLightDes");
								//用户自选的标签
								if("null".equals(data.getString("selfLable"))){
									// A "null" tag becomes "", which initWel treats as having no
									// tags.
									user.tag = "";
								}else{
									user.tag = data.getString("selfLable");
								}
								String easemobUserName = data.getString("easemobUserName");
								user.easemobUserName = easemobUserName;
								// Each list is cleared and then refilled in server order, and
								// setData's row indexes are positions in these lists.
								user.eduExp.clear();
								JSONArray eduList = data.getJSONArray("myEducationList");
								for(int j = 0;j<eduList.length();j++) {
									JSONObject eduJO = eduList.getJSONObject(j);
									EduExpEntity edu = new EduExpEntity();
									edu.setId(eduJO.getString("id"));
									// The school code is set only together with a non-null school
									// name. The other fields are copied one at a time and "null"
									// values are skipped, so the entity keeps its own defaults for
									// them.
									if(!"null".equals(eduJO.getString("schoolName"))){
										edu.setSchoolName(eduJO.getString("schoolName"));
										edu.setSchoolCode(eduJO.getString("univsCode"));
									}
									if(!"null".equals(eduJO.getString("subjectName")))edu.setSubjectName(eduJO.getString("subjectName"));
									if(!"null".equals(eduJO.getString("degreeId")))edu.setDegreeId(eduJO.getString("degreeId"));
									if(!"null".equals(eduJO.getString("degreeName")))edu.setDegreeName(eduJO.getString("degreeName"));
									if(!"null".equals(eduJO.getString("startTime")))edu.setStart_time(eduJO.getString("startTime"));
									if(!"null".equals(eduJO.getString("endTime")))edu.setEnd_time(eduJO.getString("endTime"));

									user.eduExp.add(edu);
								}

								user.workExp.clear();
								JSONArray workList = data.getJSONArray("myWorkExpList");
								for(int j = 0;j<workList.length();j++){
									JSONObject workJO = workList.getJSONObject(j);
									WorkExpEntity work = new WorkExpEntity();
									if(!"null".equals(workJO.getString("companyName")))work.setCompanyName(workJO.getString("companyName"));
									if(!"null".equals(workJO.getString("id")))work.setWorkExpId(workJO.getString("id"));
									if(!"null".equals(workJO.getString("postId")))work.setPosTypeId(workJO.getString("postId"));
									if(!"null".equals(workJO.getString("posIdName")))work.setPosTypeName(workJO.getString("posIdName"));
									if(!"null".equals(workJO.getString("postName")))work.setPostName(workJO.getString("postName"));
									if(!"null".equals(workJO.getString("deptName")))work.setDepartment(workJO.getString("deptName"));
									if(!"null".equals(workJO.getString("startTime")))work.setStart_time(workJO.getString("startTime"));
									if(!"null".equals(workJO.getString("endTime")))work.setEnd_time(workJO.getString("endTime"));
									if(!"null".equals(workJO.getString("workDes")))work.setWorkDes(workJO.getString("workDes"));
									if(!"null".equals(workJO.getString("isHiden")))work.setIsHiden(workJO.getString("isHiden"));

									user.workExp.add(work);
								}
								user.proExp.clear();
								JSONArray proList = data.getJSONArray("myProjectList");
								for(int j = 0;j<proList.length();j++){
									JSONObject proJO = proList.getJSONObject(j);
									ProExpEntity pro = new ProExpEntity();
									if(!"null".equals(proJO.getString("id")))pro.setProjectExpId(proJO.getString("id"));
									if(!"null".equals(proJO.getString("dutyDes")))pro.setDutyDes(proJO.getString("dutyDes"));
									if(!"null".equals(proJO.getString("projectDes")))pro.setProjectDes(proJO.getString("projectDes"));
									if(!"null".equals(proJO.getString("projectName")))pro.setProjectName(proJO.getString("projectName"));
									// Null project dates are set to "" explicitly, which setData's
									// length check relies on.
									if(!"null".equals(proJO.getString("startTime")))pro.setStartTime(proJO.getString("startTime"));else pro.setStartTime("");
									if(!"null".equals(proJO.getString("endTime")))pro.setEndTime(proJO.getString("endTime"));else pro.setEndTime("");

									user.proExp.add(pro);
								}
								user.mImageDetailList.clear();
								// A "null" style list leaves the image list empty after the clear.
								// Each photo's three paths get the image host as a prefix, and
								// every entry has isupload set to "4".
								if(!"null".equals(data.getString("userStyleList"))){
									JSONArray imgJA=data.getJSONArray("userStyleList");
									for(int y=0;y<imgJA.length();y++){
										JSONObject imgJO=imgJA.getJSONObject(y);
										String photo=imgJO.getString("photo");
										String  photoMin=imgJO.getString("photoMin");
										String photoMax=imgJO.getString("photoMax");

										ImageDetail mImageDetail=new ImageDetail();
										mImageDetail.setImgUrl("https://img.jobs.example/"+photo);
										mImageDetail.setImgUrlMin("https://img.jobs.example/"+photoMin);
										mImageDetail.setImgUrlMax("https://img.jobs.example/"+photoMax);

										mImageDetail.setIsupload("4");
										user.mImageDetailList.add(mImageDetail);
									}
								}
							}
							// setData runs whenever the code is "0" and data is not "null", after
							// the model has been updated.
							setData();
						}
					} catch (JSONException e) {
						// After a parse error the model may be partly updated, setData is not
						// called, and the user sees a data-error toast.
						e.printStackTrace();
						ToastDialog.showToast(mContext, "数据异常");
					}
				} else {
					ToastDialog.showToast(mContext, "当前网络繁忙，请稍后再试");
				}
			}

			@Override
			public void failed(Object object) {// 返回失败调用的方法
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent in;
		// Maps each view id given a listener in initView to its target screen.
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			// The preview opens the user detail screen for the user's own id, with from 3 and
			// fromUri "1".
			case R.id.btn_yulan_user:
				in = new Intent(this, UserDetailActivity.class);
				in.putExtra("userId",SettingsStore.getSetting(SeeMyResumeActivity.this,2));
				in.putExtra("from",3);
				in.putExtra("fromUri","1");
				startActivity(in);
				break;
			// The header add icons start the editors with type "1" and no index, while existing
			// rows pass type "0" plus an index.
			case R.id.work_txt:
				in = new Intent(mContext,EditOrCreateWorkExpActivity.class);
				in.putExtra("type","1");
				startActivity(in);
				break;
			case R.id.edu_txt:
				in = new Intent(mBaseContext,EditOrCreateEduExpActivity.class);
				in.putExtra("type","1");
				startActivity(in);
				break;
			case R.id.pro_txt:
				in = new Intent(mBaseContext,EditOrCreateProExpActivity.class);
				in.putExtra("type","1");
				startActivity(in);
				break;
			case R.id.user_img:
				// The avatar preview uses the full address saved in setting 13, not user.headPic;
				// with no photo the tap does nothing.
				if(null != user.headPic && !user.headPic.equals("") && !"null".equals(user.headPic)){
					in = new Intent(mContext, PhotoPreview.class);
					in.putExtra("type",0);
					ArrayList<String> mList=new ArrayList<String>();
					mList.add(SettingsStore.getSetting(SeeMyResumeActivity.this,13));
					in.putStringArrayListExtra("pathList",mList);
					startActivity(in);
				}
				break;
			case R.id.bright_lay_title:
				in = new Intent(mContext, BrightTagActivity.class);
				in.putExtra("type", 1);
				startActivity(in);
				break;
			case R.id.current_status:
				/**点击弹出	目前状态 弹窗*/
				new BottomView(mContext, BottomView.statue, BottomView.statue_value, "选择目前状态", user.current_state_id.toString(), current_status,"workStatusId",0).show();
				break;
			case R.id.editresume:
				//修改简历
				startActivity(new Intent(mContext, EditBasicDataActivity.class));
				break;
			// Both the wish-job icon and the edit-position view open the intention editor.
			case R.id.iv_wish_job:
			case  R.id.edit_pos://我的职位--->修改
				startActivity(new Intent(mContext, MyWantJobActivity.class ));
				break;
			case R.id.personmein_txt:
				startActivity(new Intent(mContext, PersonalMeinActivity.class));
				break;
			case R.id.des_lay:
				Intent intent = new Intent(mContext, EditInputActivity.class);
				intent.putExtra("mid_txt", getString(R.string.my_superiority));
				// Passes the strengths text to the input editor with max 500 under the
				// "highLightDes" key. It is read from self_txt after HTML rendering, so the editor
				// gets the displayed text, not the raw stored value.
				intent.putExtra("value", self_txt.getText().toString());
				intent.putExtra("max", 500);
				intent.putExtra("key", "highLightDes");
				intent.putExtra("flag", 2);
				intent.putExtra("type", 3);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	/**
	 * Binds ImageDetail items to square thumbnails whose side is fixed when initView constructs
	 * the adapter.
	 */
	class GrideAdapter extends BaseRecyclerViewAdapter<ImageDetail, GrideAdapter.GrideViewHolder>{

		int width;
		public GrideAdapter(Context context,int width) {
			super(context);
			this.width=width;
		}

		@Override
		public void onBindViewHolder(GrideViewHolder holder, int position) {

			ViewGroup.LayoutParams mLayoutParams = holder.img.getLayoutParams();
			// Giving width and height the same value makes each cell square, and the existing
			// layout params are changed before the image is loaded.
			mLayoutParams.width=mLayoutParams.height=width;
			ImageDetail item=getItem(position);
			// Thumbnails load the min URL with ic_loading_bbs as the placeholder; only the preview
			// uses the full URL.
			ImageLoader.display(SeeMyResumeActivity.this.mContext,item.getImgUrlMin(), R.drawable.ic_loading_bbs,holder.img);
		}

		@Override
		public GrideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GrideViewHolder(parent,R.layout.img_item);
		}
		class GrideViewHolder extends BaseRecyclerViewAdapter.ViewHolder{
			ImageView img;
			public GrideViewHolder(ViewGroup parent, int layoutId) {
				super(parent, layoutId);
				img=(ImageView) findViewById(R.id.img);
			}
		}
	}
}
