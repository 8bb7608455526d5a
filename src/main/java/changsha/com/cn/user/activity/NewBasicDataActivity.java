/*
 * Lets a user fill in and submit either the basic resume (personal data and a full-time or
 * part-time job intention) or one work-experience entry, chosen by the intent extra "type". At
 * creation it requests the stored profile and copies the reply into the shared UserConfig
 * singleton and into the views. Picker rows keep the visible label as text and the server code as
 * the view tag, and saving and state saving read those tags back with toString. The fields
 * is_click, index and dialog are shared by the click handlers and the request callbacks. A
 * successful save ends by leaving this screen, in one path re-logging into the chat SDK.
 */
package changsha.com.cn.user.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.GlideEngine;
import changsha.com.cn.common.util.ImgLoader;
import changsha.com.cn.common.util.PickCityUtil;
import changsha.com.cn.common.util.PostCatePopupWindow;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.LocationToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.im.DemoHelper;
import changsha.com.cn.update.UpdateDataUtil;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.SearchPosEntity;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.entity.WorkExpEntity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import app.storage.ImageLoader;
import app.storage.SettingsStore;
import app.storage.AndroidUtils;
import app.storage.NameChecker;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import changsha.com.cn.common.util.ActivityStack;

import app.model.PickerItem;

import welvivo.com.cn.view.CircleImageView;
import welvivo.com.cn.view.LoadingDialog;
import welvivo.com.cn.view.WheelPicker;

/**
 * Every clickable row is registered with this activity as its listener, and onClick dispatches on
 * the view id. The only exceptions are the two submit buttons and the controls inside bottom
 * sheets, which get their own anonymous listeners.
 */
public class NewBasicDataActivity extends BaseActivity implements OnClickListener {

    /**
     * layout1 and layout2 hold the basic-data form and are visible when type is 0. layout4 holds
     * the work-experience form and is visible for any other type. onCreate sets this visibility
     * once, after reading the intent.
     */
    private View layout1, layout2, layout4;
    private TextView jump;// 跳过第四步
    private TextView job_type;// 求职意向类型
    private View job_type_lay;// 求职意向类型选择
    private View all_time_job;//全职
    private View part_time_job;//兼职
    private TextView part_wish_area; // 兼职期望地点
    private TextView part_free_time;// 兼职的空闲时间段
    private TextView part_work_time;// 兼职的工作时间段
    private TextView part_wish_pos;// 兼职的期望职位
    private TextView part_wish_salary;// 兼职的期望薪资

    private EditText company_name;
    private TextView company_position;
    private LinearLayout company_position_lay;
    private EditText name;
    private TextView sex;
    private LinearLayout sex_lay;
    private EditText email;
    private TextView edu_background;
    private LinearLayout edu_background_lay;
    private TextView wish_city;
    private LinearLayout wish_city_lay;
    private TextView wish_city2;
    private LinearLayout wish_city2_lay;
    private TextView wish_position;
    private LinearLayout wish_position_lay;
    private TextView wish_position2;
    private LinearLayout wish_position2_lay;
    private TextView wish_position3;
    private LinearLayout wish_position3_lay;
    private TextView current_status;
    private LinearLayout current_status_lay;
    private TextView wish_salary;
    private LinearLayout wish_salary_lay;
    private TextView start_end_time;
    private LinearLayout start_end_time_lay;
    private ImageView headPic;
    private EditText position_name;
    private EditText department;
    private LinearLayout headpic_lay;
    private TextView work_year;

    private TextView comm_top_bar_left_btn;
    private TextView comm_top_bar_mid_text;
    private TextView comm_top_bar_right_btn;
    /**
     * Holds whichever bottom sheet was opened last. Each picker case in onClick replaces it, so
     * only the latest sheet can be closed through dismiss(). dismiss() also nulls it, which makes
     * later calls do nothing.
     */
    private BottomView bottomView;
    private boolean flag = false;
    /**
     * These three lists are copied from the application object in getCity and handed to
     * PickCityUtil. They stay null until the first city row is tapped.
     */
    private List<CityEntity> oneCity;
    private List<CityEntity> twoCity;
    private List<CityEntity> threeCity;
    private PickCityUtil util;
    protected LoadingDialog dialog;
    private PickerItem entity;// 求职类型选择器的选择结果
    private final int REQUEST_CITY2 = 0x5;
    private final int REQUEST_CITY = 0x3;
    private final int REQUEST_SALARY = 0x4;
    private final int REQUEST_POSITION2 = 0x62;
    private final int REQUEST_POSITION3 = 0x61;
    private final int REQUEST_COM_POSITION = 0x60;
    /**
     * Set to this activity at the very start of onCreate, before initView runs. initView2 already
     * passes it to SharedKeeper, so moving that assignment later would hand a null context to that
     * call.
     */
    private Activity activity;
    private String photoInSD;
    private LocationToastDialog locationToastDialog;
    private ResumeToastDialog resumeToastDialog;
    /**
     * Filled by splitting the "start-end" text of start_end_time on "-". When that text is empty,
     * the values from the previous parse are kept and reused by the time picker and by
     * saveFourTask.
     */
    private String startTime = "", endTime = "";
    /**
     * Shared UserConfig singleton. loadDataTask writes the server profile into it, and
     * saveFourTask appends each saved work experience to its workExp list, so other screens
     * reading the singleton see those changes.
     */
    private UserConfig user;
    private boolean is_had_pic = false;//是否已有头像
    private List<SearchPosEntity> posList = new ArrayList<>();
    private PostCatePopupWindow postCatePopupWindow;
    private int type = 0;//数据的类型   唯一个人信息0   1职位经历
    /**
     * Taken from the intent extra "from" and defaulting to 0. When it is 0, go_next and a
     * successful saveOneTask open NewUserMainAcivity and re-login to the chat SDK. For any other
     * value they only call finish().
     */
    private int from = 0;// 跳转过来的来源
    /**
     * Set to true just before saveOneTask or saveFourTask sends its request, and reset in both
     * callbacks. While it is true, the submit buttons return early, so a double tap cannot post
     * the same form twice.
     */
    private boolean is_click = false;
    private static String tag = "GetVersionTask";
    /**
     * Called back once UpdateDataUtil has finished loading area data. It re-enters getCity, which
     * now finds the application's first list non-empty and opens the picker for the row recorded
     * in index.
     */
    private UpdateDataUtil.BackResquesListener listener = new UpdateDataUtil.BackResquesListener() {

        @Override
        public void success() {
            getCity();
        }
    };

    /**
     * Closes the current bottom sheet and drops the reference. uploadAndSaveCuttedPic and
     * onDestroy use it, and so does the cancel button of the head-picture sheet.
     */
    private void dismiss() {
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
    }

    /**
     * Shows the three-level city picker for the row chosen by index. When the application's first
     * city list is empty, it only starts loading the area data and returns, and the listener calls
     * back in here when loading is done. The target view's tag is passed to show() as the current
     * city id, so that tag must be non-null. initView, initView2 and loadDataTask always set one.
     */
    private void getCity() {
        if (WuerbaApplication.getInstance().getList1().size() == 0) {
            new UpdateDataUtil(activity, listener).loadAreaData();
        } else {
            oneCity = WuerbaApplication.getInstance().getList1();
            twoCity = WuerbaApplication.getInstance().getList2();
            threeCity = WuerbaApplication.getInstance().getList3();
            // index 1 targets the first wished city and index 2 the second. Every other value, in
            // practice 3, targets the part-time wished area.
            if (index == 1) {
                util = new PickCityUtil(this, wish_city, oneCity, twoCity, threeCity);
                util.show(wish_city.getTag().toString());

            } else if (index == 2) {
                util = new PickCityUtil(this, wish_city2, oneCity, twoCity, threeCity);
                util.show(wish_city2.getTag().toString());

            } else {
                util = new PickCityUtil(this, part_wish_area, oneCity, twoCity, threeCity);
                util.show(part_wish_area.getTag().toString());

            }
        }
    }

    /**
     * Posts the stored user id (setting slot 2) to the resume init endpoint. Neither callback acts
     * on the reply. onCreate calls this just before loadDataTask.
     */
    private void initData() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(mBaseContext, 2));


        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/resume/init/data.do", map, new BaseCallBack() {

            @Override
            public void success(Object obj) {
            }

            @Override
            public void failed(Object obj) {
            }
        });
    }


    /**
     * Wires the head-picture bottom sheet. The "default" button swaps the main panel for the panel
     * of preset pictures. Cancel steps back from that panel to the main one, and closes the sheet
     * when the main panel is already showing.
     */
    private void initDefaultHeadPic() {

        Button default_headpic = (Button) bottomView.getView().findViewById(R.id.default_headpic);
        final LinearLayout main_lay = (LinearLayout) bottomView.getView().findViewById(R.id.main_lay);
        final LinearLayout default_headpic_lay = (LinearLayout) bottomView.getView()
                .findViewById(R.id.default_headpic_lay);
        default_headpic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                main_lay.setVisibility(View.GONE);
                default_headpic_lay.setVisibility(View.VISIBLE);
            }
        });

        TextView cancel = (TextView) bottomView.getView().findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (main_lay.getVisibility() == View.GONE) {
                    main_lay.setVisibility(View.VISIBLE);
                    default_headpic_lay.setVisibility(View.GONE);
                } else {
                    dismiss();
                }

            }
        });

        // Writes each CircleImageView child's bitmap to a PNG file in the app's data directory,
        // and only when that file does not exist yet. The name uses the child's position among all
        // children, including non-image ones. For example, an image at child position 2 becomes
        // user_default2.png.
        for (int i = 0; i < default_headpic_lay.getChildCount(); i++) {
            if (default_headpic_lay.getChildAt(i) instanceof CircleImageView) {
                String filePath = "/data/data/" + getString(R.string.app_pkg) + "/user_default" + i + ".png";
                CircleImageView effect = (CircleImageView) default_headpic_lay.getChildAt(i);
                File file = new File(filePath);
                effect.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
                if (!file.exists()) {
                    // The cast requires the preset view's drawable to be a BitmapDrawable. Any
                    // other drawable type throws ClassCastException here, and the IOException
                    // catch below does not handle it.
                    Bitmap bitmap = ((BitmapDrawable) effect.getDrawable()).getBitmap();
                    BufferedOutputStream bos;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        // PNG is lossless, so Android ignores the quality argument of 100 for this
                        // format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * initView1, initView2 and initView4 must run after the matching layout has been found,
     * because each one looks up its views through that layout or the activity. The defaults set at
     * the end make the first job type, "任意时间" with tag "1", and the application's current city the
     * starting values before any server data arrives.
     */
    private void initView() {
        TextView titleTv = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        titleTv.setText("个人资料");
        layout1 = findViewById(R.id.layout1);
        initView1();
        layout2 = findViewById(R.id.layout2);
        initView2();
        layout4 = findViewById(R.id.layout4);
        initView4();
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        job_type_lay = findViewById(R.id.job_type_lay);
        job_type_lay.setOnClickListener(this);
        job_type = (TextView) findViewById(R.id.job_type);

        part_wish_area = (TextView) findViewById(R.id.part_wish_area);
        findViewById(R.id.part_wish_area_lay).setOnClickListener(this);

        part_wish_pos = (TextView) findViewById(R.id.part_wish_pos);
        part_wish_pos.setTag("");
        findViewById(R.id.part_wish_pos_lay).setOnClickListener(this);

        findViewById(R.id.part_free_time_lay).setOnClickListener(this);
        part_free_time = (TextView) findViewById(R.id.part_free_time);

        part_work_time = (TextView) findViewById(R.id.part_work_time);
        findViewById(R.id.part_work_time_lay).setOnClickListener(this);

        part_wish_salary = (TextView) findViewById(R.id.part_wish_salary);
        findViewById(R.id.part_wish_salary_lay).setOnClickListener(this);

        all_time_job = findViewById(R.id.all_time_job);
        part_time_job = findViewById(R.id.part_time_job);
        // job_type and job_type_value are parallel arrays. Index 0 fills the label and its code
        // fills the tag, and saveOneTask later sends that code as workType.
        job_type.setText(BottomView.job_type[0]);
        job_type.setTag(BottomView.job_type_value[0]);

        part_free_time.setText("任意时间");
        part_free_time.setTag("1");

        part_wish_area.setText(WuerbaApplication.getInstance().getCityName());
        part_wish_area.setTag(WuerbaApplication.getInstance().getCityId());
    }

    /**
     * Empty-string tags on edu_background and work_year, and sex tag "3" with text "保密", are set
     * here so that saveOneTask and onSaveInstanceState can call getTag().toString() before the
     * user picks anything.
     */
    private void initView1() {
        headPic = (ImageView) layout1.findViewById(R.id.headpic);
        headpic_lay = (LinearLayout) layout1.findViewById(R.id.headpic_lay);
        name = (EditText) layout1.findViewById(R.id.name);
        sex = (TextView) layout1.findViewById(R.id.sex);
        sex_lay = (LinearLayout) layout1.findViewById(R.id.sex_lay);
        edu_background = (TextView) layout1.findViewById(R.id.edu_background);
        edu_background_lay = (LinearLayout) layout1.findViewById(R.id.edu_background_lay);
        edu_background.setTag("");
        sex.setTag("3");
        sex.setText("保密");
        edu_background_lay.setOnClickListener(this);
        sex_lay.setOnClickListener(this);
        headpic_lay.setOnClickListener(this);
        work_year = (TextView) layout1.findViewById(R.id.work_year);
        work_year.setTag("");
        layout1.findViewById(R.id.work_year_lay).setOnClickListener(this);
        email = (EditText) layout1.findViewById(R.id.email);
    }

    // 第二部分
    private void initView2() {
        // 期望职位1
        wish_position = (TextView) layout2.findViewById(R.id.wish_position);
        // The second and third wished positions are shown from loadDataTask and get click
        // handlers, but onClick has no case for them. Unlike wish_position, their tags are not
        // preset here.
        wish_position_lay = (LinearLayout) layout2.findViewById(R.id.wish_position_lay);
        // 期望职位2
        wish_position2 = (TextView) layout2.findViewById(R.id.wish_position2);
        wish_position2_lay = (LinearLayout) layout2.findViewById(R.id.wish_position2_lay);
        // 期望职位3
        wish_position3 = (TextView) layout2.findViewById(R.id.wish_position3);
        wish_position3_lay = (LinearLayout) layout2.findViewById(R.id.wish_position3_lay);

        // 期望城市
        wish_city_lay = (LinearLayout) layout2.findViewById(R.id.wish_city_lay);
        wish_city = (TextView) layout2.findViewById(R.id.wish_city);
        wish_city2 = (TextView) layout2.findViewById(R.id.wish_city2);
        wish_city2_lay = (LinearLayout) layout2.findViewById(R.id.wish_city2_lay);

        // 期望月薪
        wish_salary_lay = (LinearLayout) layout2.findViewById(R.id.wish_salary_lay);
        wish_salary = (TextView) layout2.findViewById(R.id.wish_salary);
        wish_salary.setText("面议");
        // Tag "-1" is the code for negotiable pay. onActivityResult and loadDataTask map "-1" back
        // to the negotiable label, and saveOneTask sends the tag unchanged as expectSalary.
        wish_salary.setTag("-1");

        // 默认当前城市
        wish_city.setText(WuerbaApplication.getInstance().getCityName());
        wish_city.setTag(WuerbaApplication.getInstance().getCityId());
        wish_city2.setText("");
        // The second city starts with empty text and an empty tag. These empty values are sent as
        // they are in saveOneTask, because the full-time branch there always adds
        // secondExpectCityId and secondCityName.
        wish_city2.setTag("");
        wish_position.setTag("");

        current_status = (TextView) layout2.findViewById(R.id.current_status);
        current_status_lay = (LinearLayout) layout2.findViewById(R.id.current_status_lay);
        current_status.setTag("");
        current_status_lay.setOnClickListener(this);

        wish_position_lay.setOnClickListener(this);
        wish_position2_lay.setOnClickListener(this);
        wish_position3_lay.setOnClickListener(this);
        wish_city_lay.setOnClickListener(this);
        wish_city2_lay.setOnClickListener(this);
        wish_salary_lay.setOnClickListener(this);
        findViewById(R.id.go_next).setOnClickListener(this);

        // The go_next button is shown only when setting slot 9 reads the string "true". Any other
        // stored value hides it.
        if (SharedKeeper.readInfomation(activity, 9).equals("true")) {
            findViewById(R.id.go_next).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.go_next).setVisibility(View.GONE);
        }
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The name is trimmed for checking, but saveOneTask sends the untrimmed text. A
                // name that is blank, or is the literal text "null", is rejected before
                // NameChecker runs. The checks run in order: name, then sex, then the is_click
                // guard, and the first failure stops the chain.
                if (!"".equals(name.getText().toString().trim()) && !"null".equals(name.getText().toString().trim())) {
                    if (!NameChecker.isValidName(name.getText().toString().trim())) {
                        showToastMsg("对不起，您输入的姓名格式有误");
                        return;
                    }

                } else {
                    showToast("名字不能为空");
                    return;
                }
                if (sex.getTag() == null || "".equals(sex.getTag().toString())) {
                    showToast("性别不能为空");
                    return;
                }

                if (is_click) {
                    return;
                }
                saveOneTask();
            }
        });

    }

    // 工作经历部分
    private void initView4() {
        // The work-experience form takes its position type from company_position, whose tag is
        // filled by onUserEvent while type is not 0. The starting empty tag makes the submit check
        // report the position as missing until an event arrives.
        company_position_lay = (LinearLayout) findViewById(R.id.company_position_lay);
        company_name = (EditText) findViewById(R.id.company_name);
        position_name = (EditText) findViewById(R.id.position_name);
        department = (EditText) findViewById(R.id.department);
        company_position = (TextView) findViewById(R.id.company_position);
        jump = (TextView) findViewById(R.id.jump);
        start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
        start_end_time = (TextView) findViewById(R.id.start_end_time);
        company_position.setTag("");
        start_end_time_lay.setOnClickListener(this);
        company_position_lay.setOnClickListener(this);
        jump.setOnClickListener(this);
        findViewById(R.id.nextBtn4).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // These checks compare the raw text without trimming, so a value made only of
                // spaces passes. Each empty or literal "null" field shows its own toast and stops
                // the submit before is_click is checked.
                if ("".equals(company_name.getText().toString()) || "null".equals(company_name.getText().toString())) {
                    showToast("公司名称不能为空");
                    return;
                }
                if (company_position.getTag() == null || "".equals(company_position.getTag().toString())) {
                    showToast("期望职位不能为空");
                    return;
                }
                if ("".equals(department.getText().toString()) || "null".equals(department.getText().toString())) {
                    showToast("工作部门不能为空");
                    return;
                }
                if ("".equals(position_name.getText().toString()) || "null".equals(position_name.getText().toString())) {
                    showToast("职位名称不能为空");
                    return;
                }
                if ("".equals(start_end_time.getText().toString())
                        || "null".equals(start_end_time.getText().toString())) {
                    showToast("起止时间不能为空");
                    return;
                }
                if (is_click) {
                    return;
                }
                saveFourTask();
            }
        });
    }

    /**
     * Posts the stored id (setting slot 2) as personId. saveOneTask calls it after a successful
     * save, and both callbacks ignore the reply.
     */
    private void saveHistory() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("personId", SettingsStore.getSetting(activity, 2));

        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/boss/saveBossHistoryByPublishPos.do", map, new BaseCallBack() {

            @Override
            public void success(Object obj) {

            }

            @Override
            public void failed(Object obj) {

            }
        });
    }

    /**
     * Last known part-time salary range and working hours. They are filled from the server reply
     * in loadDataTask or by parsing the view text in onClick and saveOneTask, and an empty value
     * keeps the key out of the saveOneTask request.
     */
    private String salaryMin = "", salaryMax = "", workTimeStart = "", workTimeEnd = "";// 兼职 开始的工作时间 结束的工作时间
    /**
     * Overwritten from the server's workType in loadDataTask. The value 2 switches the form to its
     * part-time block, and any other value to full-time.
     */
    private int workType = 1;// 默认全职， 1 全职  2兼职

    /**
     * Opens the head-picture sheet with camera, album and preset options, then calls
     * initDefaultHeadPic to wire the preset panel. The camera button closes the sheet right away,
     * while the album button leaves it open. After a successful upload, uploadAndSaveCuttedPic
     * closes it through dismiss().
     */
    private void sendUserImg() {
        bottomView = new BottomView(NewBasicDataActivity.this, R.style.BottomViewTheme_Defalut, R.layout.dialog_select_headpic);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.setTop(false);
        bottomView.setCanceledOnTouchOutside(true);
        bottomView.show();// 显示
        Button fromCamera = (Button) bottomView.getView().findViewById(R.id.from_camera_btn);
        fromCamera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without camera permission, only the explanation dialog is shown here. Its
                // confirm button goes straight to toAmara.
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.CAMERA)) {
                    showAskCamara();
                } else {
                    toAmara();
                }
                bottomView.dismiss();
            }
        });

        Button fromPic = (Button) bottomView.getView().findViewById(R.id.from_album_btn);
        fromPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showAsk();
                } else {
                    toGallery();

                }

            }
        });

        initDefaultHeadPic();

    }

    //提示存储权限的使用说明
    private void showAsk() {
        // Shows the storage explanation and keeps it in locationToastDialog. toAsk closes it from
        // both permission callbacks, and onDestroy closes it if it is still open.
        locationToastDialog = new LocationToastDialog(mBaseContext, "存储权限使用说明", "用于选取图片上传头像");
        locationToastDialog.show();
    }

    private void showAskCamara() {
        //询问是否授权拍照权限和读取sd卡权限
        resumeToastDialog = new ResumeToastDialog(mBaseContext, "相机权限和存储权限使用说明", "需要相机权限用于拍照，需要存储权限是用来剪切图片保存后上传,两个权限都需要允许后才可使用头像上传功能",
                "去授权", "取消");
        // Cancel only closes the dialog. Confirm first opens the camera through toAmara and then
        // closes the dialog.
        resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                //取消
                if (null != resumeToastDialog) {
                    resumeToastDialog.dismiss();
                }
            }

            @Override
            public void doConfirm() {
                toAmara();//相机
                if (null != resumeToastDialog) {
                    resumeToastDialog.dismiss();
                }
            }
        });
        resumeToastDialog.show();
    }

    //申请存储权限
    private void toAsk() {
        // Requests read-storage permission. When the denial is permanent (doNotAsk), it shows a
        // message and opens the permission settings page. The gallery opens only when every
        // requested permission was granted. Both callbacks close the explanation dialog if one is
        // showing.
        XXPermissions.with(activity)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean doNotAsk) {
                        if (doNotAsk) {
                            showToastMsg("被永久拒绝授权，请手动授予存储权限");
                            XXPermissions.startPermissionActivity(activity, deniedPermissions);
                        } else {
                            showToastMsg("获取存储权限失败");
                        }
                        if (null != locationToastDialog) {
                            locationToastDialog.dismiss();
                        }
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean all) {

                        if (all) {            // true 所有权限均授权成功。
                            toGallery();
                        }
                        if (null != locationToastDialog) {
                            locationToastDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Uploads the chosen image file with type "userHead" and the stored user id. A raw reply of
     * "0" counts as a request failure. Otherwise the JSON "code" must be "0" for success, and in
     * that case the picture is shown, the path is stored, the sheet is closed and is_had_pic
     * becomes true. Any other code shows the server's "msg".
     */
    private void uploadAndSaveCuttedPic(final String photoPath) {
        showProgressDialog(activity, "图片上传中..");
        Message msg = new Message();
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("type", "userHead");

        HttpNet.doHttpRequestWithFile("https://api.example/pic/androidUpload.do", map, new File(photoPath), new BaseCallBack() {

            @Override
            public void success(Object obj) {
                hideProgressDialog();
                if (!"0".equals(obj.toString())) {
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        if ("0".equals(json.getString("code"))) {

                            SettingsStore.putSetting(activity, 13, photoPath);
                            ImgLoader.getInstance().displayImg("file://" + photoPath, headPic,
                                    R.mipmap.user_default);

                            SettingsStore.putSetting(activity, 13, "file://" + photoPath);
                            dismiss();
                            is_had_pic = true;
                            showToast("上传成功");

                        } else {
                            showToast(json.getString("msg"));

                        }
                    } catch (JSONException e) {
                        showToast(getString(R.string.xml_parser_failed));
                        e.printStackTrace();
                    }

                } else {
                    showToast(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                showToast("上传失败");
            }
        });

    }

    /**
     * Logs into the chat SDK with the given user name after checking for a network connection and
     * a non-empty name. On success it loads groups and conversations, fetches the current user's
     * profile and records the name in the application object. On error it shows the SDK's message
     * on the UI thread.
     */
    public void login(final String username) {
        if (!CommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty("IM_PASSWORD_PLACEHOLDER")) {
            Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        System.currentTimeMillis();
        // 登录环信账号
        EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                hideProgressDialog();
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                WuerbaApplication.getInstance().setUserName(username);
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Request codes REQUEST_CITY, REQUEST_CITY2 and REQUEST_SALARY bring a city and a salary, 100 is the
     * code used for the part-time position picker. Any result other than RESULT_OK is ignored, and
     * an exception while reading the extras is caught and only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // 如果返回数据

            if (resultCode != RESULT_OK) return;
            // Results with other request codes fall through without any change. Each case reads
            // extras straight from data, so a missing "city" extra gives a null entity, and the
            // catch below swallows the resulting exception.
            switch (requestCode) {
                case REQUEST_CITY:
                    CityEntity entity = (CityEntity) data.getSerializableExtra("city");
                    wish_city.setText(entity.getCityName());
                    wish_city.setTag(entity.getCityId());
                    break;
                case REQUEST_CITY2:
                    CityEntity entity2 = (CityEntity) data.getSerializableExtra("city");
                    wish_city2.setText(entity2.getCityName());
                    wish_city2.setTag(entity2.getCityId());
                    break;
                case REQUEST_SALARY:
                    if ("-1".equals(data.getStringExtra("salary"))) {
                        wish_salary.setText(getString(R.string.discuss_personally));
                        wish_salary.setTag("-1");
                    } else {
                        // A plain number gets a "K" suffix for display while the tag keeps the
                        // bare number. For example, salary "8" shows "8K" with tag "8".
                        wish_salary.setText(data.getStringExtra("salary") + "K");
                        wish_salary.setTag(data.getStringExtra("salary"));
                    }
                    break;
                // Codes 1000 and 100 both carry "name" and "id" extras. 100 is the code used by
                // the part_wish_pos case when it starts PartPoscateActivity.
                case 1000:
                    wish_position.setText(data.getStringExtra("name"));
                    wish_position.setTag(data.getStringExtra("id"));
                    break;
                case 100:
                    part_wish_pos.setText(data.getStringExtra("name"));
                    part_wish_pos.setTag(data.getStringExtra("id"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.comm_top_bar_left_btn:
                // With type 0 the screen just closes. Otherwise BasicDataNextActivity is started
                // and then ActivityStack is asked to finish by that class, and this activity
                // itself is not finished on that branch. onKeyDown repeats the same rule for the
                // back key.
                if (type == 0) {
                    finish();
                } else {
                    startActivity(new Intent(activity, BasicDataNextActivity.class));
                    ActivityStack.getInstance().finishActivity(BasicDataNextActivity.class);
                }
                break;
            case R.id.go_next:
                // From the default source, setting slot 5 is set to "1" and NewUserMainAcivity is
                // opened. The chat session is then logged out and logged in again with the name in
                // setting slot 15. The same sequence ends a successful saveOneTask.
                if (from == 0) {
                    SettingsStore.putSetting(activity, 5, "1");
                    startActivity(new Intent(activity, NewUserMainAcivity.class));
                    EMClient.getInstance().logout(true);
                    login(SettingsStore.getSetting(activity, 15));
                    ActivityStack.getInstance().finishActivity(NewUserMainAcivity.class);
                } else {
                    finish();
                }
                break;
            case R.id.jump:
                startActivity(new Intent(activity, BasicDataNextActivity.class));
                ActivityStack.getInstance().finishActivity(BasicDataNextActivity.class);
                break;
            case R.id.job_type_lay:// 求职类型
                // Builds picker items from the parallel arrays job_type and job_type_value. entity
                // is reset to the first item so that saving without scrolling still has a
                // selection. When the saved value is "2" the part-time block is shown, and every
                // other value shows the full-time block.
                View job_view = LayoutInflater.from(activity).inflate(R.layout.bottom_picker_view, null);
                bottomView = new BottomView(NewBasicDataActivity.this, job_view);
                TextView tv_title = (TextView) bottomView.getView().findViewById(R.id.dialog_title_text);
                tv_title.setText("选择求职类型");
                final ArrayList<PickerItem> data = new ArrayList<>();
                for (int i = 0; i < BottomView.job_type.length; i++) {
                    PickerItem w = new PickerItem();
                    w.setValue(BottomView.job_type_value[i]);
                    w.setName(BottomView.job_type[i]);
                    data.add(w);
                }

                bottomView.getView().findViewById(R.id.close).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bottomView.dismiss();
                    }
                });
                WheelPicker picker = (WheelPicker) bottomView.getView().findViewById(R.id.picker_view);
                picker.setData(data);
                picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(WheelPicker picker, Object data, int position) {
                        entity = (PickerItem) data;
                    }
                });
                entity = data.get(0);
                bottomView.getView().findViewById(R.id.save).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The picker listener can hand back an item with a missing name or value.
                        // In that case nothing is changed and the sheet stays open.
                        if (entity == null || entity.getName() == null || entity.getValue() == null) {
                            ToastDialog.showToast(activity, "选择失败，请重试");
                            return;
                        }
                        if (entity.getValue().equals("2")) {
                            all_time_job.setVisibility(View.GONE);
                            part_time_job.setVisibility(View.VISIBLE);
                        } else {
                            all_time_job.setVisibility(View.VISIBLE);
                            part_time_job.setVisibility(View.GONE);
                        }
                        job_type.setText(entity.getName());
                        job_type.setTag(entity.getValue());
                        bottomView.dismiss();
                    }
                });
                bottomView.show();
                break;
            case R.id.headpic_lay:
                /**
                 * 如果未授权，需要询问权限
                 * 授权则继续
                 */
                if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The explanation dialog is shown only when permission is missing, but toAsk
                    // runs either way. The gallery is therefore opened from toAsk's grant callback
                    // and not directly from here.
                    showAsk();
                }
                toAsk();
                break;
            case R.id.sex_lay://性别选择
                // sex and sex_value are parallel label and code arrays. The current text and the
                // target TextView are handed to BottomView along with them. The other single-list
                // pickers below use the same constructor pattern.
                bottomView = new BottomView(NewBasicDataActivity.this, BottomView.sex, BottomView.sex_value, "性别", sex.getText().toString(), sex);
                bottomView.show();
                break;
            case R.id.edu_background_lay:
                bottomView = new BottomView(activity, BottomView.degree, BottomView.degree_value,
                        "学历", edu_background.getText().toString(), edu_background);
                bottomView.show();
                break;
            case R.id.current_status_lay:
                bottomView = new BottomView(activity, BottomView.statue, BottomView.statue_value,
                        getString(R.string.current_status), current_status.getText().toString(), current_status);
                bottomView.show();
                break;
            case R.id.wish_position_lay:// 期望职位1
                // The position screen is started without a request code. The chosen position comes
                // back through onUserEvent, which fills wish_position while type is 0. The
                // company_position case below uses the same path, after hiding the keyboard opened
                // by company_name.
                intent = new Intent(this, PosTypeShowActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.company_position_lay:// 期望职位
                AndroidUtils.hideKeyboard(activity, company_name);
                intent = new Intent(this, PosTypeShowActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.start_end_time_lay:// 起止时间
                String time = start_end_time.getText().toString();
                // Non-empty time text must contain "-". For example, "2018.01-2020.05" gives start
                // "2018.01" and end "2020.05", and text without "-" throws when the second part is
                // read.
                if (!"".equals(time)) {
                    startTime = time.split("-")[0];
                    endTime = time.split("-")[1];
                }
                bottomView = new BottomView(this, startTime, endTime, start_end_time);
                bottomView.show();
                break;
            case R.id.wish_city_lay:// 选择期望城市
                index = 1;
                getCity();
                break;
            case R.id.wish_city2_lay:
                index = 2;
                getCity();
                break;
            case R.id.wish_salary_lay:// 期望月薪
                // Builds 51 parallel entries. Index 0 is "面议" with code "-1", and indexes 1 to 50
                // become "1K" to "50K" with codes "1" to "50".
                String[] salaryTitles = new String[51];
                String[] salaryIds = new String[51];
                salaryTitles[0] = "面议";
                salaryIds[0] = "-1";
                for (int i = 1; i < 51; i++) {
                    salaryTitles[i] = i + "K";
                    salaryIds[i] = i + "";
                }
                bottomView = new BottomView(activity, salaryTitles, salaryIds, getString(R.string.wish_salary),
                        wish_salary.getText().toString(), wish_salary);
                bottomView.show();
                break;
            case R.id.part_wish_area_lay://期望城市
                index = 3;
                getCity();
                break;
            case R.id.part_wish_pos_lay://期望职位
                intent = new Intent(this, PartPoscateActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.part_free_time_lay://空闲时间段
                bottomView = new BottomView(this, BottomView.free_time, BottomView.free_time_value, "选择空闲时间",
                        part_free_time.getText().toString(), part_free_time);
                bottomView.show();
                break;
            case R.id.part_work_time_lay://工作时间段
                // Two identical lists of 24 hours, padded to two digits below 10, so i = 7 gives
                // "07:00" and i = 18 gives "18:00". Existing text such as "08:00-18:00" is split
                // on "-" to preselect both ends. setFlag(1) distinguishes this sheet from the
                // salary sheet, which uses flag 2.
                ArrayList<PickerItem> datas = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    PickerItem w = new PickerItem();
                    if (i < 10) {
                        w.setName("0" + i + ":00");
                    } else {
                        w.setName(i + ":00");
                    }
                    datas.add(w);
                }
                ArrayList<PickerItem> datas1 = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    PickerItem w = new PickerItem();
                    if (i < 10) {
                        w.setName("0" + i + ":00");
                    } else {
                        w.setName(i + ":00");
                    }
                    datas1.add(w);
                }
                String value = part_work_time.getText().toString();
                if (!"".equals(value)) {
                    workTimeStart = value.split("-")[0];
                    workTimeEnd = value.split("-")[1];
                }
                bottomView = new BottomView(activity, "选择工作时间", workTimeStart, workTimeEnd, part_work_time, datas, datas1, 2);
                bottomView.setFlag(1);
                bottomView.show();
                break;
            case R.id.part_wish_salary_lay://期望薪资
                // Both lists hold 999 values in steps of 10, from "10" to "9990".
                ArrayList<PickerItem> minSalaryList = new ArrayList<>();
                for (int i = 1; i < 1000; i++) {
                    PickerItem w = new PickerItem();
                    w.setName((i * 10) + "");
                    minSalaryList.add(w);
                }

                ArrayList<PickerItem> maxSalaryList = new ArrayList<>();
                for (int i = 1; i < 1000; i++) {
                    PickerItem w = new PickerItem();
                    w.setName((i * 10) + "");
                    maxSalaryList.add(w);
                }

                String value2 = part_wish_salary.getText().toString();
                // The view text has the form made in loadDataTask, "min-max元/天". Splitting on "元"
                // and then on "-" turns "100-200元/天" into min "100" and max "200". saveOneTask
                // repeats this parse before sending.
                if (!"".equals(value2)) {
                    String[] salary_value = value2.split("元");
                    salary_value = salary_value[0].split("-");
                    salaryMin = salary_value[0];
                    salaryMax = salary_value[1];
                }
                bottomView = new BottomView(activity, "选择期望日薪", salaryMin, salaryMax, part_wish_salary, minSalaryList, maxSalaryList, 1);
                bottomView.setFlag(2);
                bottomView.show();
                break;
            case R.id.work_year_lay://工作年限
                // The work-year picker gets an empty preselection and writes into work_year.
                // saveOneTask sends that view's tag as workYear.
                bottomView = new BottomView(this, "", work_year, 0);
                bottomView.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here matters. Views must exist before loadDataTask is started, because its
        // callback writes to them. The progress dialog is shown before the requests, and
        // loadDataTask's callbacks close it.
        setContentView(R.layout.user_activity_newbasicdata);
        activity = this;
        user = UserConfig.getInstance();
        initView();
        // The progress dialog shown here is hidden in loadDataTask's callbacks.
        showProgressDialog(activity, "正在获取数据");
        initData();
        loadDataTask();
        // from and type are read only after the requests have been started. The callbacks of those
        // two requests do not read either field, so the order is harmless.
        from = getIntent().getIntExtra("from", 0);
        type = getIntent().getIntExtra("type", 0);
        layout1.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        layout2.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        layout4.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        EventBus.getDefault().register(this);
        // Restores the form for the saved type. A loadDataTask reply that arrives later can
        // overwrite these restored values. onRestoreInstanceState writes the same keys again after
        // onStart.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", 0);
            switch (type) {
                case 0:

                    if (!"".equals(SettingsStore.getSetting(this, 13))) {
                        ImageLoader.display(this, SettingsStore.getSetting(activity, 13), R.mipmap.user_default,
                                headPic);
                    }
                    is_had_pic = savedInstanceState.getBoolean("is_had_pic");
                    name.setText(savedInstanceState.getString("userName"));
                    wish_city.setTag(savedInstanceState.getString("expectCityId"));
                    wish_city2.setTag(savedInstanceState.getString("secondExpectCityId"));
                    wish_city2.setText(savedInstanceState.getString("secondCityName"));
                    wish_city.setText(savedInstanceState.getString("cityName"));
                    wish_position.setTag(savedInstanceState.getString("jobIntentionId"));
                    wish_position.setText(savedInstanceState.getString("jobIntention"));

                    wish_salary.setTag(savedInstanceState.getString("expectSalaryId"));
                    wish_salary.setText(savedInstanceState.getString("expectSalary"));
                    edu_background.setTag(savedInstanceState.getString("userDegreeId"));
                    edu_background.setText(savedInstanceState.getString("degreeName"));
                    current_status.setTag(savedInstanceState.getString("workStatusId"));
                    current_status.setText(savedInstanceState.getString("workStatus"));
                    break;
                case 1:
                    company_name.setText(savedInstanceState.getString("companyName"));
                    company_position.setTag(savedInstanceState.getString("postId"));
                    company_position.setText(savedInstanceState.getString("pos_name"));
                    department.setText(savedInstanceState.getString("deptName"));
                    position_name.setText(savedInstanceState.getString("postName"));
                    start_end_time.setText(savedInstanceState.getString("time"));
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A showing dialog is dismissed before the reference is dropped.
        hideProgressDialog();
        // hideProgressDialog clears dialog only when it was showing. The reference is dropped here
        // in either case.
        dialog = null;
        dismiss();
        if (null != resumeToastDialog) {
            resumeToastDialog.dismiss();
            resumeToastDialog = null;
        }
        if (null != locationToastDialog) {
            locationToastDialog.dismiss();
            locationToastDialog = null;
        }
        // This unregister pairs with the register call in onCreate. Leaving it out would keep this
        // destroyed activity subscribed to PostEntity events.
        EventBus.getDefault().unregister(this);
        if (null != postCatePopupWindow) {
            postCatePopupWindow.dismiss();
            postCatePopupWindow = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed on its ACTION_DOWN and follows the same type rule as the
        // top-bar back button. Any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (type == 0) {
                finish();
            } else {
                startActivity(new Intent(activity, BasicDataNextActivity.class));
                ActivityStack.getInstance().finishActivity(BasicDataNextActivity.class);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys read here match those written in onSaveInstanceState. Both type branches set
        // text and tags back exactly as onCreate does.
        if (savedInstanceState != null) {
            switch (savedInstanceState.getInt("type", 0)) {
                case 0:
                    if (!"".equals(SettingsStore.getSetting(this, 13))) {
                        ImageLoader.display(this, SettingsStore.getSetting(activity, 13), R.mipmap.user_default,
                                headPic);
                    }
                    is_had_pic = savedInstanceState.getBoolean("is_had_pic");
                    name.setText(savedInstanceState.getString("userName"));
                    wish_city.setTag(savedInstanceState.getString("expectCityId"));
                    wish_city2.setTag(savedInstanceState.getString("secondExpectCityId"));
                    wish_city2.setText(savedInstanceState.getString("secondCityName"));
                    wish_city.setText(savedInstanceState.getString("cityName"));
                    wish_position.setTag(savedInstanceState.getString("jobIntentionId"));
                    wish_position.setText(savedInstanceState.getString("jobIntention"));

                    wish_salary.setTag(savedInstanceState.getString("expectSalaryId"));
                    wish_salary.setText(savedInstanceState.getString("expectSalary"));
                    edu_background.setTag(savedInstanceState.getString("userDegreeId"));
                    edu_background.setText(savedInstanceState.getString("degreeName"));
                    current_status.setTag(savedInstanceState.getString("workStatusId"));
                    current_status.setText(savedInstanceState.getString("workStatus"));
                    break;
                case 1:
                    company_name.setText(savedInstanceState.getString("companyName"));
                    company_position.setTag(savedInstanceState.getString("postId"));
                    company_position.setText(savedInstanceState.getString("pos_name"));
                    department.setText(savedInstanceState.getString("deptName"));
                    position_name.setText(savedInstanceState.getString("postName"));
                    start_end_time.setText(savedInstanceState.getString("time"));
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Every tag read in this method must be non-null. The init methods set each of them, and
        // later changes only replace them with values taken from pickers, results or the server.
        outState.putInt("type", type);
        switch (type) {
            case 0:
                outState.putBoolean("is_had_pic", is_had_pic);
                outState.putString("userName", name.getText().toString());
                outState.putString("userSexId", sex.getTag().toString());
                outState.putString("expectCityId", wish_city.getTag().toString());
                outState.putString("secondExpectCityId", wish_city2.getTag().toString());
                outState.putString("secondCityName", wish_city2.getText().toString());
                outState.putString("cityName", wish_city.getText().toString());
                outState.putString("jobIntentionId", wish_position.getTag().toString());
                outState.putString("jobIntention", wish_position.getText().toString());
                outState.putString("expectSalaryId", wish_salary.getTag().toString());
                outState.putString("expectSalary", wish_salary.getText().toString());
                outState.putString("userDegreeId", edu_background.getTag().toString());
                outState.putString("degreeName", edu_background.getText().toString());
                outState.putString("workStatusId", current_status.getTag().toString());
                outState.putString("workStatus", current_status.getText().toString());
                break;
            case 1:
                outState.putString("companyName", company_name.getText().toString());
                outState.putString("postId", company_position.getTag().toString());
                outState.putString("pos_name", company_position.getText().toString());
                outState.putString("deptName", department.getText().toString());
                outState.putString("postName", position_name.getText().toString());
                outState.putString("time", start_end_time.getText().toString());
                break;
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Set by the city row click just before getCity runs. Because getCity may return early to load
     * area data, the listener reads the same value later, so it must not change while loading is
     * in progress.
     */
    private int index = 1;// 1表示选择的是第一个城市，2表示选择的是第二个城市，3表示兼职期望地点

    /**
     * ThreadMode.MAIN makes EventBus deliver the event on the main thread, so the views can be
     * updated directly. The method only receives events while the activity is registered, from
     * onCreate until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEntity entity) {
        // Only entities with type 1 are applied: they fill the first wished position, or the work
        // experience's position type when that part is shown.
        if (entity.type == 1) {
            (type == 0 ? wish_position : company_position).setText(entity.getSortName());
            (type == 0 ? wish_position : company_position).setTag(entity.getSortId());
        }
    }

    /**
     * 工作经验保存提交
     */
    public void saveFourTask() {
        // is_click is raised before anything else and cleared in both callbacks, so a JSON error
        // still re-enables the button. workDes is always sent empty.
        is_click = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));
        map.put("companyName", company_name.getText().toString());
        map.put("postId", company_position.getTag().toString());
        map.put("deptName", department.getText().toString());
        map.put("postName", position_name.getText().toString());
        map.put("workDes", "");
        String time = start_end_time.getText().toString();
        // Empty time text leaves startTime and endTime as they were. The submit check already
        // rejects empty text, so on this path the split always runs.
        if (!"".equals(time)) {
            startTime = time.split("-")[0];
            endTime = time.split("-")[1];
        }

        map.put("startTime", startTime);
        map.put("endTime", endTime);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "https://api.example/workExp/saveMyWorkExp.do", map,
                new BaseCallBack() {

                    @Override
                    public void success(Object obj) {
                        is_click = false;
                        if (!"0".equals(obj.toString())) {
                            try {
                                JSONObject json = new JSONObject(obj.toString());
                                // A success reply must carry data.id. A missing id throws
                                // JSONException, which shows "数据异常" after the success toast has
                                // already appeared and before the entry is added.
                                if (json.getString("code").equals("0")) {
                                    showToast("保存成功");
                                    WorkExpEntity entity = new WorkExpEntity();
                                    entity.setWorkExpId(json.getJSONObject("data").getString("id"));
                                    entity.setCompanyName(company_name.getText().toString());
                                    entity.setStart_time(startTime);
                                    entity.setEnd_time(endTime);
                                    entity.setPostName(position_name.getText().toString());
                                    entity.setDepartment(department.getText().toString());
                                    entity.setPosTypeId(company_position.getTag().toString());
                                    entity.setPosTypeName(company_position.getText().toString());

                                    // The entity is built from the current view values, not from
                                    // the reply, apart from its id. After it is added to the
                                    // shared list, the user moves to BasicDataNextActivity.
                                    user.workExp.add(entity);
                                    startActivity(new Intent(activity, BasicDataNextActivity.class));
                                    ActivityStack.getInstance().finishActivity(BasicDataNextActivity.class);

                                } else {
                                    showToast(json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        } else {
                            showToast("当前网络繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void failed(Object obj) {
                        is_click = false;
                        showToast("网络请求错误");
                    }
                });
    }

    /**
     * 保存用户基本信息
     */
    public void saveOneTask() {
        is_click = true;
        // The progress dialog is reused if one is still showing, so this empty message only
        // applies when a new dialog has to be created.
        showProgressDialog(mBaseContext, "");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", SettingsStore.getSetting(activity, 2));

        map.put("userName", name.getText().toString());
        map.put("workYear", work_year.getTag().toString());
        map.put("userSexId", sex.getTag().toString());
        map.put("userDegreeId", edu_background.getTag().toString());
        map.put("degreeName", edu_background.getText().toString());

        if (!"".equals(email.getText().toString())) {
            map.put("email", email.getText().toString());
        }


        // 求职 1 全职  2 兼职
        map.put("workType", job_type.getTag().toString());// 什么类型的求职
        // Job type code "2" sends the part-time fields. Any other code sends the full-time city,
        // position, salary and status. Optional values are added only when non-empty, so the
        // server never receives blank keys for them.
        if (job_type.getTag().toString().equals("2")) {
            // 兼职
            map.put("cityIdPt", part_wish_area.getTag().toString());// 城市
            map.put("jobsortId", part_wish_pos.getTag().toString());// 职业类别
            map.put("workDateType", part_free_time.getTag().toString());// 空闲类型

            // The text "08:00-18:00" yields start "08:00" and end "18:00". When the text is empty,
            // the values from loadDataTask or an earlier parse are used instead.
            String value = part_work_time.getText().toString();
            if (!"".equals(value)) {
                workTimeStart = value.split("-")[0];
                workTimeEnd = value.split("-")[1];
            }

            if (!"".equals(workTimeStart))
                map.put("workTimeStart", workTimeStart);// 工作开始时间
            if (!"".equals(workTimeEnd))
                map.put("workTimeEnd", workTimeEnd);// 工作结束时间


            String value2 = part_wish_salary.getText().toString();
            if (!"".equals(value2)) {
                String[] salary_value = value2.split("元");
                salary_value = salary_value[0].split("-");
                salaryMin = salary_value[0];
                salaryMax = salary_value[1];
            }

            if (!"".equals(salaryMin))
                map.put("salaryMin", salaryMin);
            if (!"".equals(salaryMax))
                map.put("salaryMax", salaryMax);
        } else {
            map.put("expectCityId", wish_city.getTag().toString());
            map.put("secondExpectCityId", wish_city2.getTag().toString());
            map.put("secondCityName", wish_city2.getText().toString());
            map.put("cityName", wish_city.getText().toString());
            if (!"".equals(wish_position.getTag().toString()))
                map.put("jobIntentionId", wish_position.getTag().toString());
            if (!"".equals(wish_salary.getTag().toString()))
                map.put("expectSalary", wish_salary.getTag().toString());
            if (!"".equals(current_status.getTag().toString()))
                map.put("workStatusId", current_status.getTag().toString());
        }

        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/resume/saveMyResumeByOne.do", map, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                is_click = false;
                hideProgressDialog();
                if (!"0".equals(obj.toString())) {
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        // getInt accepts both a numeric 0 and the string "0". The other handlers
                        // in this class compare "code" with getString instead.
                        if (json.getInt("code") == 0) {
                            showToast("保存成功");
                            // Success writes "100" to setting slot 22 and "1" to slot 5 and posts
                            // the history record. It then leaves the screen the same way the
                            // go_next button does.
                            SettingsStore.putSetting(activity, 22, "100");
                            saveHistory();
                            SettingsStore.putSetting(NewBasicDataActivity.this.activity, 5, "1");
                            if (from == 0) {
                                startActivity(new Intent(activity, NewUserMainAcivity.class));
                                EMClient.getInstance().logout(true);
                                login(SettingsStore.getSetting(NewBasicDataActivity.this.activity, 15));
                                ActivityStack.getInstance().finishActivity(NewUserMainAcivity.class);

                            } else {
                                finish();
                            }
                        } else {
                            showToast(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.xml_parser_failed));
                    }

                } else {
                    showToast(getString(R.string.app_get_fail));
                }
            }

            @Override
            public void failed(Object obj) {
                is_click = false;
                hideProgressDialog();
                showToast("网络请求错误");
            }
        });
    }

    /**
     * Requests the stored profile and fills the form. A raw "0" reply shows a busy message. A
     * "code" other than "0" changes nothing. A "data" value of "null" falls back to the stored
     * name and photo. Any missing key throws JSONException partway through, leaving the views
     * filled only up to that point.
     */
    public void loadDataTask() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(activity, 2));

        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/resume/getUserBaseInfo.do", map, new BaseCallBack() {

            @Override
            public void success(Object obj) {
                hideProgressDialog();
                if (!"0".equals(obj.toString())) {
                    try {
                        JSONObject json = new JSONObject(obj.toString());
                        if ("0".equals(json.getString("code"))) {
                            if (!json.getString("data").equals("null")) {
                                JSONObject data = json.getJSONObject("data");
                                // The server's workType picks the block to show, and also sets the
                                // job_type tag that saveOneTask later sends.
                                workType = data.getInt("workType");
                                if (workType == 2) {   // 兼职
                                    job_type.setText(BottomView.job_type[1]);
                                    job_type.setTag(BottomView.job_type_value[1]);
                                    all_time_job.setVisibility(View.GONE);
                                    part_time_job.setVisibility(View.VISIBLE);
                                } else {    // 全职
                                    job_type.setText(BottomView.job_type[0]);
                                    job_type.setTag(BottomView.job_type_value[0]);
                                    all_time_job.setVisibility(View.VISIBLE);
                                    part_time_job.setVisibility(View.GONE);
                                }
                                // For each part-time field the server sends the literal string
                                // "null" when it is unset. In that case the area falls back to the
                                // current city and free time falls back to "任意时间" with code "1",
                                // while the position is cleared.
                                if (!"null".equals(data.getString("cityIdPtName"))) {// 兼职求职意向地点
                                    part_wish_area.setText(data.getString("cityIdPtName"));
                                    part_wish_area.setTag(data.getString("cityIdPt"));
                                } else {
                                    part_wish_area.setText(WuerbaApplication.getInstance().getCityName());
                                    part_wish_area.setTag(WuerbaApplication.getInstance().getCityId());
                                }
                                if (!"null".equals(data.getString("jobsortIdName"))) {// 兼职求职意向职位
                                    part_wish_pos.setText(data.getString("jobsortIdName"));
                                    part_wish_pos.setTag(data.getString("jobsortId"));

                                } else {
                                    part_wish_pos.setText("");
                                    part_wish_pos.setTag("");
                                }
                                if (!"null".equals(data.getString("workDateTypeName"))) {// 兼职求职意向空闲时间类型
                                    part_free_time.setText(data.getString("workDateTypeName"));
                                    part_free_time.setTag(data.getString("workDateType"));

                                } else {
                                    part_free_time.setText("任意时间");
                                    part_free_time.setTag("1");
                                }
                                if (!"null".equals(data.getString("workTimeName"))) {// 兼职工作时间段
                                    part_work_time.setText(data.getString("workTimeName"));
                                }
                                if (!"null".equals(data.getString("workTimeStart"))) {
                                    workTimeStart = data.getString("workTimeStart");
                                }
                                if (!"null".equals(data.getString("workTimeEnd"))) {
                                    workTimeEnd = data.getString("workTimeEnd");
                                }
                                if (!"null".equals(data.getString("salaryMin"))) {// 兼职期望薪资范围
                                    // Builds "min-max元/天", for example "100-200元/天". The salary
                                    // row click and saveOneTask split this same form back apart.
                                    part_wish_salary.setText(data.getString("salaryMin") + "-" + data.getString("salaryMax") + "元/天");
                                }
                                if (!"null".equals(data.getString("salaryMin"))) {
                                    salaryMin = data.getString("salaryMin");
                                }
                                if (!"null".equals(data.getString("salaryMax"))) {
                                    salaryMax = data.getString("salaryMax");
                                }

                                JSONObject myUsers = data.getJSONObject("myUsers");
                                // A non-empty photo name is joined to the image host, stored in
                                // setting slot 13 and in the user, and shown. is_had_pic becomes
                                // true.
                                if (!"".equals(myUsers.getString("userPhoto")) && !"null".equals(myUsers.getString("userPhoto"))) {
                                    String photoUrl = "https://img.example/" + myUsers.getString("userPhoto");
                                    SettingsStore.putSetting(activity, 13, photoUrl);
                                    user.headPic = photoUrl;
                                    is_had_pic = true;
                                    ImageLoader.display(activity, photoUrl, R.mipmap.user_default, headPic);

                                }
                                if (myUsers.getString("wechat").equals("null")) {
                                    user.weixin = "";
                                } else {
                                    user.weixin = myUsers.getString("wechat");
                                    SettingsStore.putSetting(activity, 19, myUsers.getString("wechat"));
                                }
                                SettingsStore.putSetting(activity, 18, myUsers.getString("mobile"));

                                user.name = myUsers.getString("userName");
                                SettingsStore.putSetting(activity, 10, myUsers.getString("userName"));

                                // Sex id 1 maps to "男", 2 to "女" and 3 to "保密". Any other id
                                // leaves user.sex as it was before.
                                user.sexId = data.getInt("userSexId");
                                if (data.getInt("userSexId") == 1) {
                                    user.sex = "男";
                                } else if (data.getInt("userSexId") == 2) {
                                    user.sex = "女";
                                } else if (data.getInt("userSexId") == 3) {
                                    user.sex = "保密";
                                }

                                user.year_of_work = CommonUtils.initWorkYearByUser(data.getString("userWorkYear"));
                                user.year_of_work_id = data.getString("userWorkYear");

                                // Looks up the label for the degree code in the parallel arrays
                                // degree_value and degree, stopping at the first match. An unknown
                                // code leaves the previous label in user.
                                if (!"".equals(data.getString("userDegreeId"))) {
                                    user.edu_background_id = data.getString("userDegreeId");
                                    for (int i = 0; i < BottomView.degree_value.length; i++) {
                                        if (BottomView.degree_value[i].equals(user.edu_background_id)) {
                                            user.edu_background = BottomView.degree[i];
                                            break;
                                        }
                                    }
                                }

                                user.wish_position_id = data.getString("jobIntentionId");
                                user.wish_position = data.getString("jobIntentionTypeName");
                                if (!"null".equals(data.getString("secondJobIntentionName"))) {
                                    user.wish_position2_id = data.getString("secondJobIntentionId");
                                    user.wish_position2 = data.getString("secondJobIntentionName");
                                } else {
                                    user.wish_position2_id = "";
                                    user.wish_position2 = "";
                                }
                                if (!"null".equals(data.getString("thirdJobIntentionName"))) {
                                    user.wish_position3_id = data.getString("thirdJobIntentionId");
                                    user.wish_position3 = data.getString("thirdJobIntentionName");
                                } else {
                                    user.wish_position3_id = "";
                                    user.wish_position3 = "";
                                }
                                if (!"null".equals(data.getString("cityName"))) {
                                    user.work_city_id = data.getString("expectCityId");
                                    user.work_city = data.getString("cityName");
                                } else {
                                    user.work_city_id = "";
                                    user.work_city = "";
                                }
                                if (!"null".equals(data.getString("secondCityName"))) {
                                    user.work_city2_id = data.getString("secondExpectCityId");
                                    user.work_city2 = data.getString("secondCityName");
                                } else {
                                    user.work_city2_id = "";
                                    user.work_city2 = "";
                                }
                                // Unlike the degree lookup this loop has no break, so if several
                                // codes were equal the last match would win. An unmatched code
                                // leaves both current_state fields unchanged.
                                for (int i = 0; i < BottomView.statue_value.length; i++) {
                                    if (BottomView.statue_value[i].equals(data.getString("workStatusId"))) {
                                        user.current_state = BottomView.statue[i];
                                        user.current_state_id = BottomView.statue_value[i];

                                    }
                                }

                                user.callingId = data.getString("calling");
                                user.calling = data.getString("callingName");
                                user.hideOrOpen = data.getInt("hideOrOpen");

                                // "-1" shows as "面议", and "0" becomes an empty label so the view
                                // keeps its "面议" default. Any other number gets a "k" suffix, for
                                // example "8" gives "8k". The raw code is kept as wish_salary_id.
                                if ("-1".equals(data.getString("expectSalary"))) {
                                    user.wish_salary = "面议";
                                } else if ("0".equals(data.getString("expectSalary"))) {
                                    user.wish_salary = "";
                                } else {
                                    user.wish_salary = data.getString("expectSalary") + "k";
                                }
                                user.wish_salary_id = data.getString("expectSalary");
                                user.highLightDes = data.getString("highLightDes");
                                if ("null".equals(data.getString("selfLable"))) {
                                    user.tag = "";
                                } else {
                                    user.tag = data.getString("selfLable");
                                }

                                // 加载到界面上
                                if (!"null".equals(user.name) && !"".equals(user.name)) {
                                    name.setText(user.name);
                                }
                                if (!"null".equals(myUsers.getString("email")) && !"".equals(myUsers.getString("email"))) {
                                    email.setText(myUsers.getString("email"));
                                }
                                if (!"null".equals(user.sex) && !"".equals(user.sexId)) {
                                    sex.setText(user.sex);
                                    sex.setTag(user.sexId);
                                }
                                if (!"null".equals(user.edu_background) && !"".equals(user.edu_background)) {
                                    edu_background.setText(user.edu_background);
                                    edu_background.setTag(user.edu_background_id);
                                }

                                if (!"null".equals(user.wish_salary) && !"".equals(user.wish_salary)) {
                                    wish_salary.setText(user.wish_salary);
                                    wish_salary.setTag(user.wish_salary_id);
                                }
                                if (!"null".equals(user.wish_position) && !"".equals(user.wish_position)) {
                                    wish_position.setText(user.wish_position);
                                    wish_position.setTag(user.wish_position_id);
                                }
                                if (!"null".equals(user.wish_position2) && !"".equals(user.wish_position2)) {
                                    wish_position2.setText(user.wish_position2);
                                    wish_position2.setTag(user.wish_position2_id);
                                }
                                if (!"null".equals(user.wish_position3) && !"".equals(user.wish_position3)) {
                                    wish_position3.setText(user.wish_position3);
                                    wish_position3.setTag(user.wish_position3_id);
                                }
                                // When the server has no first city, the application's current
                                // city is used. The check below also covers a city name that came
                                // back empty.
                                if (null != user.work_city && !"null".equals(user.work_city) && !"".equals(user.work_city)) {
                                    wish_city.setText(user.work_city);
                                    wish_city.setTag(user.work_city_id);
                                } else {
                                    wish_city.setText(WuerbaApplication.getInstance().getCityName());
                                    wish_city.setTag(WuerbaApplication.getInstance().getCityId());
                                }
                                if (null != user.work_city2 && !"null".equals(user.work_city2) && !"".equals(user.work_city2)) {
                                    wish_city2.setText(user.work_city2);
                                    wish_city2.setTag(user.work_city2_id);
                                }

                                if ("".equals(wish_city.getText().toString())) {
                                    wish_city.setText(WuerbaApplication.getInstance().getCityName());
                                    wish_city.setTag(WuerbaApplication.getInstance().getCityId());
                                }

                                if (null != user.current_state_id && !"null".equals(user.current_state_id) && !"".equals(user.current_state_id)) {
                                    current_status.setText(user.current_state);
                                    current_status.setTag(user.current_state_id);
                                }
                            } else {
                                // When "data" is the literal "null", the name from setting slot 10
                                // and any picture stored in slot 13 are shown instead.
                                name.setText(SettingsStore.getSetting(activity, 10));
                                if (!"".equals(SettingsStore.getSetting(activity, 13))) {
                                    is_had_pic = true;
                                    ImageLoader.display(activity, SettingsStore.getSetting(activity, 13), R.mipmap.user_default, headPic);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showToast("当前网络繁忙，请稍后再试");
                }

            }

            @Override
            public void failed(Object obj) {
                hideProgressDialog();
                showToast("网络请求错误");
            }
        });

    }

    /**
     * The dialog is created only when none exists, so the message is fixed at creation. If one is
     * still showing, a later call with a different message changes nothing until
     * hideProgressDialog clears the reference.
     */
    @Override
    protected void showProgressDialog(Context context, String message) {
        if (dialog == null) {
            dialog = new LoadingDialog(context, R.style.MyDialog, message);
        }
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void hideProgressDialog() {
        // Clears the reference only after a showing dialog has been closed, so the next
        // showProgressDialog builds a new dialog with its own message.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the camera for a single image with cropping. For each result it takes the crop path if
     * the image was cut and the original path otherwise. Any path string containing "content" is
     * turned into a file path through AndroidUtils, and each path is then handed to
     * uploadAndSaveCuttedPic.
     */
    public void toAmara() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path;
                            if (media.isCut()) {
                                path = media.getCutPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            } else {
                                path = media.getPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }


                            }
                            uploadAndSaveCuttedPic(path);
                        }

                    }

                    @Override
                    public void onCancel() {
                        // 取消

                    }
                });

    }

    /**
     * Same flow as toAmara, but starting from the gallery with its camera entry turned off. Each
     * picked image, cropped or not, is resolved to a file path and uploaded.
     */
    public void toGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .isEnableCrop(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        for (LocalMedia media : result) {
                            String path;
                            if (media.isCut()) {
                                path = media.getCutPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            } else {
                                path = media.getPath();
                                if (path.contains("content")) {
                                    path = AndroidUtils.getFilePathFromUri(Uri.parse(path), getContentResolver());
                                }
                            }
                            uploadAndSaveCuttedPic(path);
                        }

                    }

                    @Override
                    public void onCancel() {
                        // 取消

                    }
                });
    }

    /**
     * Short toast shown on the activity, used by the request callbacks and the form checks.
     * loadDataTask and the save methods call it from inside their BaseCallBack methods.
     */
    private void showToast(String prompt) {
        Toast.makeText(activity, prompt, Toast.LENGTH_SHORT).show();
    }


}
