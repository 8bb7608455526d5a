/*
 * Shows a tutor's profile, fetched by one POST keyed by the "userid" intent extra, and lets a user
 * whose setting 3 is not "-1" favourite the tutor, open a help chat, or pick grade, course and
 * teaching mode in a bottom sheet before opening SubscribeCourseActivity. onCreate binds views and
 * then calls loadData. The success callback of loadData fills every section and stores the package
 * fields that initBottomView reads later: the two modes, the two prices, packageId, the grade and
 * course lists, userPhoto and userName. isFav is first set from the profile and then flipped only
 * by the save and cancel callbacks. gradeId, courseId and teachType are fields, so they keep their
 * values when the sheet is opened again.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.im.HelpChatActivity;
import changsha.com.cn.user.entity.ImageDetail;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.AutomaticWrapLayout;
import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.CommentGridView;

public class TutorDetailActivity extends BaseActivity {
	private CircleImageView user_img;
	private TextView user_name;
	private TextView price;
	private TextView teach_year;
	private TextView degree_txt;
	private AutomaticWrapLayout user_tag;
	private TextView teach_type1;
	private TextView teach_type2;
	private TextView teaching_features;
	private LinearLayout graduate_school;
	private LinearLayout	teach_exp;
	private LinearLayout success_case;
	private LinearLayout photo_lay;
	/**
	 * teachType1 and teachType2 are only ever compared with "1": "1" means mode 1 (teacher visits)
	 * or mode 2 (student visits) is offered. money1 and money2 hold the matching per-lesson
	 * prices.
	 */
	private String teachType1 ="";
	private String teachType2 = "";
	private int money1 = 0;
	private int money2 = 0;
	/**
	 * userid is sent as teacherId in every request and passed on to the purchase screen.
	 */
	private String userid = "";
	/**
	 * courseId stays empty until a course tag is tapped in the sheet, so the buy button refuses to
	 * continue until then.
	 */
	private String courseId = "";
	private TextView sex;
	/**
	 * The adapter shares the `list` field, so loadData refills that same list and then only needs
	 * notifyDataSetChanged.
	 */
	private GrideAdapter adapter;
	private CommentGridView time_list;
	private TextView address_txt;
	private TextView btn_collect;
	private ImageView status_img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutor_detail_ui);
		initView();
		// userid must be read before loadData, because the request sends it as teacherId.
		userid = getIntent().getStringExtra("userid");
		loadData();
	}

	private void initView(){
		initTop("老师介绍");
		user_img = (CircleImageView) findViewById(R.id.user_img);
		user_name = (TextView) findViewById(R.id.user_name);
		status_img = (ImageView) findViewById(R.id.status_img);
		price = (TextView) findViewById(R.id.price);
		teach_year = (TextView) findViewById(R.id.teach_year);
		user_tag = (AutomaticWrapLayout) findViewById(R.id.user_tag);
		teach_type1 = (TextView) findViewById(R.id.teach_type1);
		teach_type2 = (TextView) findViewById(R.id.teach_type2);
		teaching_features = (TextView) findViewById(R.id.teaching_features);
		graduate_school = (LinearLayout) findViewById(R.id.graduate_school);
		teach_exp = (LinearLayout) findViewById(R.id.teach_exp);
		success_case = (LinearLayout) findViewById(R.id.success_case);
		photo_lay = (LinearLayout) findViewById(R.id.photo_lay);
		degree_txt = (TextView) findViewById(R.id.degree_txt);
		
		findViewById(R.id.goto_buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// When setting 3 reads "-1", the not-logged-in toast is shown and LoginActivity
				// opens instead of the sheet.
				if(SettingsStore.getSetting(mBaseContext, 3).equals("-1")){
					showToastMsg("对不起，你还未登录");
					Intent intent = new Intent(mBaseContext,
							LoginActivity.class);
					startActivity(intent);
				}else{
					// A new sheet is built on every tap. It reads the fields filled by loadData,
					// so a tap before that response arrives gives empty grade and course lists and
					// prices of 0.
					initBottomView();
				}
			}
		});
		
		sex = (TextView) findViewById(R.id.sex);
		address_txt = (TextView) findViewById(R.id.address_txt);
		time_list = (CommentGridView) findViewById(R.id.time_list);
		// `list` is initialised as a field, so it already exists here even though it is declared
		// further down.
		adapter = new GrideAdapter(list);
		time_list.setAdapter(adapter);
		
		btn_collect = (TextView) findViewById(R.id.btn_collect);
		btn_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(SettingsStore.getSetting(mBaseContext, 3).equals("-1")){
					showToastMsg("对不起，你还未登录");
					Intent intent = new Intent(mBaseContext,
							LoginActivity.class);
					startActivity(intent);
				}else{
					
					// isFav chooses between cancel and save. The flag changes only after a server
					// reply with code 0.
					if(isFav){
						canceCollectData();
					}else{
						saveCollectData();
					}
					
				}
			}
		});
		findViewById(R.id.btn_ask).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(SettingsStore.getSetting(mBaseContext, 3).equals("-1")){
					showToastMsg("对不起，你还未登录");
					Intent intent = new Intent(mBaseContext,
							LoginActivity.class);
					startActivity(intent);
				}else{
					// The chat screen is opened with is_help set to true. No tutor id is passed.
					Intent intent = new Intent(mBaseContext,HelpChatActivity.class);
					intent.putExtra("is_help",true);
					startActivity(intent);
				}
			}
		});
	}
	
	
	private BottomView bottomView;
	
	private AutomaticWrapLayout welGrade;
	private AutomaticWrapLayout welCourse;
	/**
	 * Filled by loadData from parallel comma-separated id and name strings. initGrades reads these
	 * lists to draw the tags.
	 */
	private List<Item> gradeList = new ArrayList<TutorDetailActivity.Item>();
	private List<Item> courseList = new ArrayList<TutorDetailActivity.Item>();
	/**
	 * gradeId stays empty until a grade tag is tapped. The buy button checks it first.
	 */
	private String gradeId = "";
	/**
	 * teachType holds the selected mode, "1" or "2", and sets both the price shown and the price
	 * passed on.
	 */
	private String teachType = "1";
	private String packageId;
	private String userPhoto;
	private String userName;
	/**
	 * index and index0 are the positions of the selected grade and course, and -1 means no tag is
	 * highlighted. They are only overwritten when an id matches.
	 */
	private int index = -1,index0 = -1;
	/**
	 * Builds and shows the purchase sheet, highlights the current selections, styles the offered
	 * modes with teachType as the chosen one, and wires the buy button that validates and launches
	 * SubscribeCourseActivity.
	 */
	private void initBottomView(){
		bottomView = new BottomView(this,
				R.style.BottomViewTheme_Defalut,
				R.layout.bottom_totur_layout);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.setTop(false);
		bottomView.setCanceledOnTouchOutside(true);
		
		welGrade = (AutomaticWrapLayout) bottomView.getView().findViewById(R.id.wel_grade);
		welCourse = (AutomaticWrapLayout) bottomView.getView().findViewById(R.id.wel_course);
		CircleImageView userImage = (CircleImageView) bottomView.getView().findViewById(R.id.user_img);
		TextView userName = (TextView) bottomView.getView().findViewById(R.id.tv_name);
		if(!TextUtils.isEmpty(this.userName)){
			userName.setText(this.userName);
		}
		// The image host prefix is joined with userPhoto as stored by loadData, with user_default
		// as the placeholder.
		ImageLoader.loadImage(mBaseContext, "https://img.tutorapp.example/"+userPhoto, R.mipmap.user_default, userImage);
		// Keeps the last match. For example, ids ["3","4"] with gradeId "4" give index 1, so the
		// second tag is drawn highlighted.
		for (int i = 0; i < gradeList.size(); i++) {
			if(gradeList.get(i).id.equals(gradeId)){
				index = i;
			}
		}
		
		for (int i = 0; i < courseList.size(); i++) {
			if(courseList.get(i).id.equals(courseId)){
				index0 = i;
			}
		}
		
		// Flag 1 sends taps to gradeId and flag 2 sends them to courseId. Both calls must come
		// after the index searches above.
		initGrades(welGrade, gradeList, 1, index);
		initGrades(welCourse, courseList, 2, index0);
		
		final TextView tvTeachType1 = (TextView) bottomView.getView().findViewById(R.id.teach_type1);
		final TextView tvTeachType2 = (TextView) bottomView.getView().findViewById(R.id.teach_type2);
		final TextView tv_price = (TextView) bottomView.getView().findViewById(R.id.tv_price);;
		
		// If mode 1 is not offered its row is hidden and teachType is forced to "2", so the price
		// and the purchase use money2.
		if (teachType1.equals("1")) {
			tvTeachType1.setText("老师上门" + money1 + "元/课时");
			tv_price.setText("￥"+ money1 +"元/课时");
		} else {
			tvTeachType1.setVisibility(View.GONE);
			teachType = "2";
		}
		
		if (teachType2.equals("1")) {
			tvTeachType2.setText("学生上门" + money2 + "元/课时");
			tv_price.setText("￥"+ money2 +"元/课时");
		} else {
			tvTeachType2.setVisibility( View.GONE);
		}

		// This first styling by visibility is overridden by the teachType block below, so the
		// final highlight always follows teachType.
		if(tvTeachType1.getVisibility() == View.VISIBLE && tvTeachType2.getVisibility() == View.VISIBLE){
			tvTeachType1.setTextColor(getResources().getColor(R.color.top_bg));
			tvTeachType2.setTextColor(getResources().getColor(R.color.text_gray_new));
			setDrowableLeft(tvTeachType1, R.mipmap.img_tutor_selected);
			setDrowableLeft(tvTeachType2, R.mipmap.img_tutor_unselect);
		}else if(tvTeachType1.getVisibility() == View.VISIBLE){
			tvTeachType1.setTextColor(getResources().getColor(R.color.top_bg));
			setDrowableLeft(tvTeachType1, R.mipmap.img_tutor_selected);
		}else {
			tvTeachType2.setTextColor(getResources().getColor(R.color.top_bg));
			setDrowableLeft(tvTeachType2, R.mipmap.img_tutor_selected);
		}
		// teachType starts as "1", becomes "2" when mode 1 is not offered, and otherwise keeps the
		// last tapped mode while the activity lives.
		if(teachType.equals("1")){
			tvTeachType1.setTextColor(getResources().getColor(R.color.top_bg));
			tvTeachType2.setTextColor(getResources().getColor(R.color.text_gray_new));
			setDrowableLeft(tvTeachType1, R.mipmap.img_tutor_selected);
			setDrowableLeft(tvTeachType2, R.mipmap.img_tutor_unselect);
		}else{
			tvTeachType2.setTextColor(getResources().getColor(R.color.top_bg));
			tvTeachType1.setTextColor(getResources().getColor(R.color.text_gray_new));
			setDrowableLeft(tvTeachType2, R.mipmap.img_tutor_selected);
			setDrowableLeft(tvTeachType1, R.mipmap.img_tutor_unselect);
		}
		// The price follows teachType. For example, teachType "2" with money2 80 gives "￥80元/课时".
		tv_price.setText("￥"+ (teachType.equals("1") ? money1 : money2) +"元/课时");
		// A tap rewrites teachType and the price. These handlers use the img_selected and
		// img_unselect icons, not the tutor icons used when the sheet opens.
		tvTeachType1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teachType = "1";
				tvTeachType1.setTextColor(getResources().getColor(R.color.top_bg));
				tvTeachType2.setTextColor(getResources().getColor(R.color.text_gray_new));
				setDrowableLeft(tvTeachType1, R.mipmap.img_selected);
				setDrowableLeft(tvTeachType2, R.mipmap.img_unselect);
				
				tv_price.setText("￥"+ money1 +"元/课时");
			}
		});
		
		tvTeachType2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				teachType = "2";
				tvTeachType2.setTextColor(getResources().getColor(R.color.top_bg));
				tvTeachType1.setTextColor(getResources().getColor(R.color.text_gray_new));
				setDrowableLeft(tvTeachType2, R.mipmap.img_selected);
				setDrowableLeft(tvTeachType1, R.mipmap.img_unselect);
				
				tv_price.setText("￥"+ money2 +"元/课时");
			}
		});
		
		bottomView.getView().findViewById(R.id.tv_buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order (grade, then course, then mode), and only the first
				// missing choice is reported.
				if(TextUtils.isEmpty(gradeId)){
					ToastDialog.showToast(mBaseContext, "请选择年级");
				}else if(TextUtils.isEmpty(courseId)){
					ToastDialog.showToast(mBaseContext, "请选择科目");
				}else if(TextUtils.isEmpty(teachType)){
					ToastDialog.showToast(mBaseContext, "请选择授课方式");
				}else{
					Intent intent = new Intent(mBaseContext, SubscribeCourseActivity.class);
					// The price extra is an int chosen by mode, so the receiver must read it as an
					// int.
					if(teachType.equals("1")){
						intent.putExtra("price", money1);
					}else{
						intent.putExtra("price", money2);
					}
					intent.putExtra("teachType",teachType);
					intent.putExtra("teacherId", userid);
					intent.putExtra("packageId", packageId);
					intent.putExtra("courseId", courseId);
					intent.putExtra("gradeId", gradeId);
					// The name comes from the main page's TextView, which loadData set from
					// userName.
					intent.putExtra("userName", user_name.getText().toString());
					intent.putExtra("userPhoto", userPhoto);
					startActivity(intent);
					// The sheet is closed only after the next screen is started. On a failed check
					// it stays open.
					bottomView.dismiss();
				}
			}
		});
		bottomView.show();
	}
	
	/**
	 * Replaces every tag in wellayout with one per item, each holding its id as a view tag, and
	 * highlights the tag at `selected` (-1 highlights none). A tap saves the id into gradeId (flag
	 * 1) or courseId (any other flag) and rebuilds the whole layout with the new position, so only
	 * one tag is highlighted at a time. The handler rebuilds welGrade or welCourse, not the
	 * wellayout argument.
	 */
	private void initGrades (AutomaticWrapLayout wellayout,List<Item> list ,final int flag,final int selected){
		// Clearing first stops the rebuild on each tap from piling up duplicate tags.
		wellayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(mBaseContext)
					.inflate(R.layout.course_manage_item, null);
			
			final int num = i;
			final TextView text_title = (TextView) view.findViewById(R.id.text_title);
			text_title.setText(list.get(i).name);
			text_title.setTag(list.get(i).id);
			if(i == selected){
				text_title.setBackgroundResource(R.drawable.tutor_item_tag_bg);
				text_title.setTextColor(getResources().getColor(R.color.text_new));
			}else{
				text_title.setBackgroundResource(R.drawable.tutor_item_tag);
				text_title.setTextColor(getResources().getColor(R.color.text_gray_new));
			}
			
			text_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(flag == 1){
						gradeId = text_title.getTag().toString();
						initGrades(welGrade, gradeList,1,num);
					}else{
						courseId = text_title.getTag().toString();
						initGrades(welCourse, courseList,2,num);
					}
				}
			});
			wellayout.addView(view);
		}
	}
	
	//教育经历
	private void initEdu(JSONObject jsonObj){
		// Rebuilds the education rows from myEducationList. org.json's getString returns the text
		// "null" for a JSON null, so that text is treated as absent. Years are cut to their first
		// four characters: "2010-09-01" and "2014-06-30" become "2010-2014". The section and its
		// divider are hidden when the array is empty. Any exception, such as a missing key, is
		// only printed, which leaves the rows added so far and the old visibility in place.
		try {
			graduate_school.removeAllViews();
			JSONArray arr = jsonObj.getJSONArray("myEducationList");
			if(arr.length()>0){
				for(int i=0;i<arr.length();i++){
					View view = View.inflate(mBaseContext, R.layout.tutor_exp_item, null);
					JSONObject object = arr.getJSONObject(i);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView time = (TextView) view.findViewById(R.id.time);
					TextView detail = (TextView) view.findViewById(R.id.detail);
					if(!"null".equals(object.getString("schoolName"))){
						title.setText(object.getString("schoolName"));
					}
					// If either end date is missing, the time text is left as the layout supplies
					// it.
					if("null".equals(object.getString("startTime")) || "null".equals(object.getString("endTime"))){
						
					}else{
						String startTime = object.getString("startTime").length()>4?object.getString("startTime").substring(0, 4) : object.getString("startTime");
						String endTime = object.getString("endTime").length()>4?object.getString("endTime").substring(0, 4) : object.getString("endTime");
						time.setText(startTime+"-"+endTime);
					}
					
					detail.setText(object.getString("subjectName")+"|"+object.getString("degreeName"));
					graduate_school.addView(view);
				};
				
				findViewById(R.id.school_view).setVisibility(View.VISIBLE);
				findViewById(R.id.view5).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.school_view).setVisibility(View.GONE);
				findViewById(R.id.view5).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//从业经验
	private void initExp(JSONObject jsonObj){
		// Same pattern as initEdu but reads teachExpList from the teacher object. The time view is
		// forced visible here and cleared when a date is missing, because item_basic_exp is also
		// used by initCase.
		try {
			teach_exp.removeAllViews();
			JSONArray arr = jsonObj.getJSONArray("teachExpList");
			if(arr.length()>0){
				for(int i=0;i<arr.length();i++){
					View view = View.inflate(mBaseContext, R.layout.item_basic_exp, null);
					JSONObject object = arr.getJSONObject(i);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView time = (TextView) view.findViewById(R.id.time);
					time.setVisibility(View.VISIBLE);
					TextView detail = (TextView) view.findViewById(R.id.detail);
					View smallTitle = view.findViewById(R.id.small_title);
					smallTitle.setVisibility(View.GONE);
					// The title keeps its layout default when the server sends null.
					if(!"null".equals(object.getString("title"))){
						title.setText(object.getString("title"));
					}
					if("null".equals(object.getString("startTime")) || "null".equals(object.getString("endTime"))){
						time.setText("");
					}else{
						String startTime = object.getString("startTime").length()>4? object.getString("startTime").substring(0, 4) : object.getString("startTime");
						String endTime = object.getString("endTime").length()>4? object.getString("endTime").substring(0, 4) : object.getString("endTime");
						time.setText(startTime+"-"+endTime);
					}
					detail.setText(object.getString("context"));
					teach_exp.addView(view);
				};
				
				findViewById(R.id.exp_view).setVisibility(View.VISIBLE);
				findViewById(R.id.view6).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.exp_view).setVisibility(View.GONE);
				findViewById(R.id.view6).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//成功案列
	private void initCase(JSONObject jsonObj){
		// Builds the success-case rows from successExpList using only title and context.
		// small_title is hidden, and the time view is left as the layout defines it.
		try {
			success_case.removeAllViews();
			JSONArray arr = jsonObj.getJSONArray("successExpList");
			if(arr.length()>0){
				for(int i=0;i<arr.length();i++){
					View view = View.inflate(mBaseContext, R.layout.item_basic_exp, null);
					JSONObject object = arr.getJSONObject(i);
					TextView title = (TextView) view.findViewById(R.id.title);
					TextView detail = (TextView) view.findViewById(R.id.detail);
					View smallTitle = view.findViewById(R.id.small_title);
					smallTitle.setVisibility(View.GONE);
					detail.setText(object.getString("context"));
					title.setText(object.getString("title"));
					success_case.addView(view);
				};
				
				findViewById(R.id.success_case_view).setVisibility(View.VISIBLE);
				findViewById(R.id.view7).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.success_case_view).setVisibility(View.GONE);
				findViewById(R.id.view7).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Class-time labels shown in the time grid. This same list object is held by GrideAdapter.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Only the literal "null" counts as missing, so an empty string passes. The callers at the
	 * course and teaching-age checks therefore test for "" as well.
	 */
	public boolean isNotNull(String key){
		return !"null".equals(key);
	}
	/**
	 * POSTs teacherId and, as parentsId, setting 2. Only a reply with code 0 updates the page. The
	 * failure callback is empty, and a JSONException part way through leaves the sections already
	 * filled as they are.
	 */
	private void loadData() {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("teacherId", userid);
		parameters.put("parentsId", SettingsStore.getSetting(mBaseContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.tutorapp.example/teacher/get/info", 
				parameters, new BaseCallBack() {
			@Override
			public void success(Object response) {
				try {
					JSONObject jsonObj = new JSONObject(response.toString());
					int code = jsonObj.getInt("code");
					if (0 == code) {
						JSONObject jsonobj = jsonObj.getJSONObject("data");
						// okAuthFlag shows or hides the status badge. okAuthDegree adds or removes
						// the degree icon on the right of the degree text.
						JSONObject authInfo = jsonobj.getJSONObject("authInfo");
						boolean okAuthFlag = authInfo.getBoolean("okAuthFlag");
						boolean okAuthDegree = authInfo.getBoolean("okAuthDegree");
						
						if(okAuthFlag){
							status_img.setVisibility(View.VISIBLE);
						}else{
							status_img.setVisibility(View.GONE);
						}
						
						if(okAuthDegree){
							Util.setDrowableRight(mBaseContext, degree_txt, R.mipmap.img_degreeed);
						}else{
							Util.setDrowableNull(degree_txt);
						}
						
						// This server value decides what the first tap on the favourite button
						// does.
						isFav = jsonobj.getBoolean("isFav");
						
						if(isFav){
							btn_collect.setText("已收藏");
							Util.setDrowableLeft(mBaseContext, btn_collect, R.mipmap.img_ttutor_collected);
						}else{
							btn_collect.setText("收藏");
							Util.setDrowableLeft(mBaseContext, btn_collect, R.mipmap.img_ttutor_collect);
						}
						
						
						JSONObject packageobj = jsonobj.getJSONObject("teachPackDTO");
						// These must be stored before initBottomView runs, because the sheet
						// builds its mode rows from them.
						teachType1 = packageobj.getString("teachType1");
						teachType2 = packageobj.getString("teachType2");	
						
						
						packageId = packageobj.getString("id");
						// getInt is used, so the prices are whole numbers wherever they are shown
						// or passed on.
						money1 = packageobj.getInt("money1");
						money2 = packageobj.getInt("money2");
						
						if(isNotNull(packageobj.getString("cityIdsName"))){
							address_txt.setText("授课区域："+packageobj.getString("cityIdsName"));
							address_txt.setVisibility(View.VISIBLE);
						}else{
							address_txt.setVisibility(View.GONE);
						}
						
						// Clearing before refilling keeps a repeat response from doubling the
						// grid.
						list.clear();
						if(isNotNull(packageobj.getString("schooltimeIdsName"))){
							findViewById(R.id.time_view).setVisibility(View.VISIBLE);
							findViewById(R.id.view2).setVisibility(View.VISIBLE);
							String str = packageobj.getString("schooltimeIdsName");
							
							// A comma-separated value becomes one cell per item: "Mon AM,Wed PM"
							// gives two cells. A value without a comma gives a single cell.
							if(str.contains(",")){
								
								String[] strs = str.split(",");
								for(int i = 0;i<strs.length;i++){
									list.add(strs[i]);
								}
								
							}else{
								list.add(str);
							}
							adapter.notifyDataSetChanged();
						}else{
							findViewById(R.id.time_view).setVisibility(View.GONE);
							findViewById(R.id.view2).setVisibility(View.GONE);
						}
						
						
						
						// The teaching-mode section shows if either mode is offered. Each row is
						// then shown or hidden on its own below.
						if(teachType1.equals("1") || teachType2.equals("1")){
							findViewById(R.id.view3).setVisibility(View.VISIBLE);
							findViewById(R.id.teach_view).setVisibility(View.VISIBLE);
							
						}else{
							findViewById(R.id.view3).setVisibility(View.GONE);
							findViewById(R.id.teach_view).setVisibility(View.GONE);
						}
						
						if (teachType1.equals("1")) {
							teach_type1.setVisibility(View.VISIBLE);
							Util.setDrowableLeft(mBaseContext, teach_type1, R.mipmap.img_tutor_selected);
							// Html.fromHtml renders the price underlined, with the font attribute
							// text taken from R.string.txt_color.
							teach_type1.setText(Html.fromHtml("老师上门<u><font "+getString(R.string.txt_color)+">" + money1+ "</font></u>元/课时"));
						} else {
							teach_type1.setVisibility(View.GONE);
						}
						
						if (teachType2.equals("1")) {
							teach_type2.setVisibility(View.VISIBLE);
							Util.setDrowableLeft(mBaseContext, teach_type2, R.mipmap.img_tutor_selected);
							teach_type2.setText(Html.fromHtml("学生上门<u><font "+getString(R.string.txt_color)+">" + money2+ "</font></u>元/课时"));
						} else {
							teach_type2.setVisibility( View.GONE);
						}
					
						
						// minPrice is shown as given, followed by "起". This header price does not
						// depend on the mode.
						price.setText("￥"+packageobj.getString("minPrice")+"起");
						
						String grade = packageobj.getString("grade");
						String gradeName = packageobj.getString("gradeName");
						
						// grade and gradeName are parallel comma lists, and element i of each
						// becomes one Item. For example, "3,4" with "G3,G4" gives the items (3,G3)
						// and (4,G4). The items are appended to gradeList.
						if(isNotNull(grade)){
							String[] grades = grade.split(",");
							String[] gradeNames = gradeName.split(",");
							for(int i = 0;i<grades.length;i++){
								Item item = new Item();
								item.id = grades[i];
								item.name = gradeNames[i];
								gradeList.add(item);
							}
						}
						
						String course = packageobj.getString("course");
						String courseName = packageobj.getString("courseName");
						
						if(isNotNull(course)){
							String[] courses = course.split(",");
							String[] courseNames = courseName.split(",");
							for(int i = 0;i<courses.length;i++){
								Item item = new Item();
								item.id = courses[i];
								item.name = courseNames[i];
								courseList.add(item);
							}
						}
						
						
						JSONObject userobj = jsonobj.getJSONObject("teacherDTO");
						if(isNotNull(userobj.getString("sexName"))){
							sex.setText(userobj.getString("sexName"));
						}
						// Stored for the sheet's avatar and name and for the purchase extras.
						userPhoto = userobj.getString("userPhoto");
						userName = userobj.getString("userName");
						if (!TextUtils.isEmpty(userPhoto)) {
							ImageLoader.loadImage(mBaseContext,
									"https://img.tutorapp.example/" + userPhoto,R.mipmap.user_default,user_img);
						}

						user_name.setText(userName);
						// Builds the subtitle. courseName "Math" with teachAge "5" gives "Math |
						// 教龄5年". With only a teaching age, the line starts with " | ".
						StringBuilder sb2 = new StringBuilder();
						if(isNotNull(userobj.getString("courseName")) && !"".equals(userobj.getString("courseName"))){
							sb2.append(userobj.getString("courseName"));
						}
						
						if(isNotNull(userobj.getString("teachAge")) && !"".equals(userobj.getString("teachAge"))){
							sb2.append(" | 教龄"+ userobj.getString("teachAge")+"年");
						}

						String ts = sb2.toString();

						if (!"".equals(ts)) {
							teach_year.setVisibility(View.VISIBLE);
							teach_year.setText(ts);
						} else {
							// INVISIBLE rather than GONE keeps the row's space in the layout when
							// there is nothing to show.
							teach_year.setVisibility(View.INVISIBLE);
						}
						
						// Whatever this block sets, the highLightDes block below writes the same
						// text view and visibility. So the résumé highlight wins when present, and
						// the section is hidden when it is absent, even if a feature was shown
						// here.
						if(isNotNull(userobj.getString("feature"))){
							teaching_features.setText(userobj.getString("feature"));
							findViewById(R.id.features_view).setVisibility(View.VISIBLE);
							findViewById(R.id.view4).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.features_view).setVisibility(View.GONE);
							findViewById(R.id.view4).setVisibility(View.GONE);
						}
						
						// The "null" check runs on the string form first. Only then is the value
						// read as an array of tag strings.
						if(isNotNull(userobj.getString("tagsList"))){
							JSONArray tagsList = userobj.getJSONArray("tagsList");
							List<String> tagList = new ArrayList<String>();
							for(int i =0;i<tagsList.length();i++){
								tagList.add(tagsList.getString(i));
							}
							initWels(mBaseContext, tagList, user_tag);
						}else{
							user_tag.setVisibility(View.GONE);
						}
						
						
						JSONObject resumeobj = userobj.getJSONObject("myResumeDTO");
						
						if(isNotNull(resumeobj.getString("highLightDes"))){
							teaching_features.setText(resumeobj.getString("highLightDes"));
							findViewById(R.id.features_view).setVisibility(View.VISIBLE);
							findViewById(R.id.view4).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.features_view).setVisibility(View.GONE);
							findViewById(R.id.view4).setVisibility(View.GONE);
						}
					
						// Photos and education come from the résumé object. Experience and success
						// cases come from the teacher object.
						setImg(resumeobj);
						initEdu(resumeobj);//教育经历
						initExp(userobj);//从业经历
						initCase(userobj);//成功案列
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Object error) {
			}
		});

	}
	
	/**
	 * 收藏数据
	 */
	private void saveCollectData() {
		// Shows a progress dialog that both callbacks hide. On code 0 it sets isFav to true and
		// switches the button to the collected text and icon. Any other code only shows the
		// server's msg.
		showProgressDialog(mBaseContext, "");
		HashMap<String, String> parameters = new HashMap<String, String>();

		parameters.put("teacherId", userid);
		parameters.put("parentsId", SettingsStore.getSetting(mBaseContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.tutorapp.example/teachFav/save/fav",
				parameters, new BaseCallBack() {
					@Override
					public void success(Object response) {
						hideProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(response.toString());

							int code = jsonObj.getInt("code");

							if (0 == code) {
								showToastMsg(jsonObj.getString("msg"));
								isFav = true;
								btn_collect.setText("已收藏");
								Util.setDrowableLeft(mBaseContext, btn_collect, R.mipmap.img_ttutor_collected);
							} else {
								showToastMsg(jsonObj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failed(Object error) {
						hideProgressDialog();
					}
				});
	}
	
	private boolean isFav = false;
	/**
	 * 取消收藏
	 */
	private void canceCollectData() {
		// Mirror of saveCollectData with the same parameters. On code 0 it clears isFav and
		// restores the uncollected text and icon, and otherwise it shows the server's msg.
		showProgressDialog(mBaseContext, "");
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("teacherId", userid);
		parameters.put("parentsId", SettingsStore.getSetting(mBaseContext, 2));
		HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.tutorapp.example/advDialog/newList.do",
				parameters, new BaseCallBack() {
					@Override
					public void success(Object response) {
						hideProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(response.toString());

							int code = jsonObj.getInt("code");

							if (0 == code) {
								showToastMsg(jsonObj.getString("msg"));
								isFav = false;
								btn_collect.setText("收藏");
								Util.setDrowableLeft(mBaseContext, btn_collect, R.mipmap.img_ttutor_collect);
							} else {
								showToastMsg(jsonObj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void failed(Object error) {
						hideProgressDialog();
					}
				});
	}
	
	/**
	 * Replaces the layout's children with one item_tags view per string, in list order. Any
	 * exception is swallowed, leaving whatever views were added before it.
	 */
	public static void initWels(Context mContext,List<String> list,AutomaticWrapLayout layout){
		try {
			layout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_tags, null);
				TextView textView = (TextView) view.findViewById(R.id.text_left_title);
				textView.setText(list.get(i));
				layout.addView(view);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * One selectable tag in the sheet: id is what a tap stores into gradeId or courseId, and name
	 * is the label shown.
	 */
	public class Item{
		public String id;
		public String name;
	}
	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
	 * the drawable's minimum size first. The other three sides are cleared.
	 */
	private void setDrowableLeft(TextView tv,int id) {
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	private List<ImageDetail> styleList;
	/**
	 * When userStyleList is not "null", each entry becomes an ImageDetail whose normal, min and
	 * max URLs are the image host prefix plus the file ids. Thumbnails load the min URL into
	 * squares one fifth of the screen width (216 px on a 1080 px screen). A tap opens PhotoPreview
	 * with every normal URL and the tapped position.
	 */
	private void setImg(JSONObject object){
		try {
			if(!"null".equals(object.getString("userStyleList"))){
				styleList = new ArrayList<ImageDetail>();
				JSONArray array = object.getJSONArray("userStyleList");
				for(int i=0;i<array.length();i++){
					JSONObject style = array.getJSONObject(i);
					String fileId = style.getString("photo");
					String fileIdMin = style.getString("photoMin");
					String fileIdMax = style.getString("photoMax");
					ImageDetail detail = new ImageDetail();
					detail.setImgUrl("https://img.tutorapp.example/"+fileId);
					detail.setImgUrlMin("https://img.tutorapp.example/"+fileIdMin);
					detail.setImgUrlMax("https://img.tutorapp.example/"+fileIdMax);
					styleList.add(detail);
				}
				// An empty array hides the section. The layout is still cleared below.
				if(styleList.size()>0){
					findViewById(R.id.photo_view).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.photo_view).setVisibility(View.GONE);
				}
				// Clearing before adding stops a repeat response from stacking thumbnails.
				photo_lay.removeAllViews();
				for(int i=0;i<styleList.size();i++){
					final int position = i;
					ImageView imageView = new ImageView(mBaseContext);
					int screenWidth = Util.getScreenWidth(mBaseContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth/5, screenWidth/5);
					params.setMargins(0,10,10,10);
					imageView.setLayoutParams(params);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.loadThumbnail(mBaseContext, styleList.get(i).getImgUrlMin(),R.mipmap.banner,imageView);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v){
							Intent intent = new Intent(mBaseContext,PhotoPreview.class);
							// The URL list is rebuilt from styleList when the tap happens, so it
							// reflects the latest load.
							ArrayList<String> pathList = new ArrayList<>();
							for(int i=0;i<styleList.size();i++){
								pathList.add(styleList.get(i).getImgUrl());
							}
							intent.putExtra("type",0);
							intent.putExtra("pos",position);
							intent.putExtra("pathList",pathList);
							startActivity(intent);
						}
					});
					photo_lay.addView(imageView);
				}
			}else{
				findViewById(R.id.photo_view).setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Grid adapter over the shared time list. It holds the same list reference, so changes made in
	 * loadData followed by notifyDataSetChanged refresh the grid. A ViewHolder keeps the TextView
	 * of recycled cells, so findViewById runs only when a cell is inflated.
	 */
	class GrideAdapter extends BaseAdapter {
		private List<String> list;
		
		public GrideAdapter(List<String> list) {
			this.list = list;
		}
		
		class ViewHolder {
			TextView textView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mBaseContext)
						.inflate(R.layout.time_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(list.get(position));
			return convertView;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the labels carry no ids of their own.
			return position;
		}

	}
}
