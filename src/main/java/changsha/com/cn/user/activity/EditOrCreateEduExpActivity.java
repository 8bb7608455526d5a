/*
 * Lets the user create a new education entry, or edit or delete an existing one, and keeps the
 * shared UserConfig.eduExp list in step with the server. onCreate reads the intent: type "1" means
 * create, and any other value loads the entry at the intent's index into the form, while the save
 * response treats type "0" as edit. Pickers write into the TextViews, through BottomView or
 * onActivityResult, and saveTask and deleteTask read those views when posting. The is_click flag
 * is set before each request and cleared in both callbacks, so repeated taps are ignored while a
 * request is in flight. After a successful save with from == 1, the screen opens the next resume
 * step and then finishes.
 */
package changsha.com.cn.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.EduExpEntity;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import changsha.com.cn.common.util.CommonUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建/编辑教育经历
 */
public class EditOrCreateEduExpActivity extends BaseActivity implements OnClickListener {

    /**新建修改教育经历*/
    private EditText school_name,major_name;
    private Context mContext;
    /**
     * Entry being edited, taken from user.eduExp at index. It stays null in create mode, which is
     * why back() calls isChange only when type is not "1".
     */
    private EduExpEntity edEntity;
    private TextView comm_top_bar_left_btn,delBtn,saveBtn,
    edu_background,start_end_time,comm_top_bar_mid_text;
    private LinearLayout edu_background_lay, start_end_time_lay;
    /**
     * Request code matched in onActivityResult for a result carrying start_time and end_time
     * extras.
     */
    private final int REQUEST_TIME = 1;
    private BottomView bottomView;
    private ResumeToastDialog toastDialog1;
    /**
     * Year strings sent as startTime and endTime. saveTask rebuilds them from the "start-end" text
     * when that text is non-empty; otherwise they keep the values from onCreate or the empty
     * defaults.
     */
    private String start_time = "", end_time = "",type;
    /**
     * index is the position of the edited entry in user.eduExp and is used again on save and
     * delete. from == 1 turns on the follow-up navigation after a save.
     */
    private int index=0,from = 0;
    /**
     * isChange is sticky: once isChange() or isEmptyChange() sets it to true, nothing resets it.
     */
    private boolean is_click = false,isChange =false;
    private UserConfig user;
    /**
     * Server id of the edited entry, sent as "id" on delete and on edit saves; null in create
     * mode.
     */
    private String eduExpId;

    /**
     * 返回
     */
    private void back(){
        // Create mode asks for confirmation when any field has content. Edit mode asks when the
        // school, degree or major differs from the loaded entry. Otherwise the screen closes
        // directly.
        if("1".equals(type)){//新建
            if(isEmptyChange()){
                showDialog();
            }else{
                this.finish();
            }
        }else{//编辑
            if(isChange()){
                showDialog();
            }else{
                this.finish();
            }
        }
    }

    /**
     * 初始化
     */
    private void initView(){
        delBtn = (TextView) findViewById(R.id.delete);
        saveBtn = (TextView) findViewById(R.id.save);
        comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
        if("1".equals(type)){
            comm_top_bar_mid_text.setText(R.string.add_edu_exp);
        }else{
            comm_top_bar_mid_text.setText(R.string.edit_edu_exp);
        }
        edu_background_lay = (LinearLayout) findViewById(R.id.edu_background_lay);
        start_end_time_lay = (LinearLayout) findViewById(R.id.start_end_time_lay);
        school_name = (EditText) findViewById(R.id.school_name);
        // This tag holds a school code only after a result with request code 1000 sets it.
        school_name.setTag("");
        major_name = (EditText) findViewById(R.id.major_name);
        edu_background = (TextView) findViewById(R.id.edu_background);
        // saveTask calls getTag().toString() on this view, so the tag starts as an empty string,
        // meaning no degree. degreeId and degreeName are then left out of the request.
        edu_background.setTag("");
        start_end_time = (TextView) findViewById(R.id.start_end_time);
        delBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
        edu_background_lay.setOnClickListener(this);
        start_end_time_lay.setOnClickListener(this);
    }

    /**
     * 是否有改变
     * @return
     */
    private boolean isChange(){
        // Only school, degree and major are compared, not the time range. School and major are
        // compared as trimmed text, the degree as raw TextView text.
        if(!edEntity.getSchoolName().equals(school_name.getText().toString().trim())){
            isChange = true;
        }
        if(!edu_background.getText().toString().equals(edEntity.getDegreeName())){
            isChange = true;
        }
        if(!edEntity.getSubjectName().equals(major_name.getText().toString().trim())){
            isChange = true;
        }
        return isChange;
    }

    /**
     * 是否有改变
     * @return
     */
    private boolean isEmptyChange(){
        // Create mode has nothing to compare against, so any non-blank field counts as a change,
        // the time range included.
        if(!TextUtils.isEmpty(school_name.getText().toString().trim())){
            isChange = true;
        }
        if(!TextUtils.isEmpty(edu_background.getText().toString().trim())){
            isChange = true;
        }
        if(!TextUtils.isEmpty(major_name.getText().toString().trim())){
            isChange = true;
        }
        if(!TextUtils.isEmpty(start_end_time.getText().toString().trim())){
            isChange = true;
        }
        return isChange;
    }

    private void showDeleteDialog() {
        toastDialog1 = new ResumeToastDialog(mBaseContext,"温馨提示","是否确定删除该经历","取消","确定");
        // Showing a window while the activity is finishing would fail, so show is skipped in that
        // case; the listener is still attached.
        if(!isFinishing()){
            toastDialog1.show();
        }
        toastDialog1.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {// 点击取消事件
                // The delete runs from doCancel, and doConfirm only closes the dialog. Network and
                // is_click are checked again here because either may have changed while the dialog
                // was open.
                toastDialog1.dismiss();
                if(CommonUtils.isNetWorkConnected(mContext)){
                    if(is_click)return;
                    deleteTask();//删除任务
                }else{
                    showToastMsg(getString( R.string.network_not_connected ));
                }
            }

            @Override
            public void doConfirm() {// 点击确定事件
                toastDialog1.dismiss();
            }
        });
    }

    /**
     * 删除教育经历
     */
    public void deleteTask(){
        // Set before posting so that onClick ignores further delete and save taps; both callbacks
        // clear it.
        is_click = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", eduExpId);
        // The user id comes from SettingsStore setting 2, the same key that saveTask sends.
        params.put("userId", SettingsStore.getSetting(mContext, 2));

        CommonGetDataDao.DeleteTask(HttpNet.POST,"http://api.example/education/deleteMyEducation.do", params, new BaseCallBack() {

            @Override
            public void failed(Object tag) {
                is_click =false;
                showToastMsg("网络请求错误");
            }

            @Override
            public void success(Object successInfo) {
                is_click = false;
                hideProgressDialog();
                // A body of exactly "0" is treated as a busy server. Any other body must parse as
                // a JSON object with a code field, where "0" means success.
                if(!"0".equals(successInfo.toString())){
                    try {
                        JSONObject jsonObject = new JSONObject(successInfo.toString());
                        if(jsonObject.getString("code").equals("0")){
                            // The bounds check covers a list that has shrunk since onCreate. The
                            // screen finishes after any successful response, but RESULT_OK is set
                            // only when the local entry was removed.
                            if(index < user.eduExp.size()){
                                user.eduExp.remove(index);
                                showToastMsg("删除成功");
                                setResult(RESULT_OK);
                            }else{
                                showToastMsg("改经历不存在");
                            }
                            finish();
                        }else{
                            showToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    showToastMsg("当前网络繁忙，请稍后再试");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two extras are joined with a hyphen into the same "start-end" form that onClick and
        // saveTask split.
        if (requestCode == REQUEST_TIME && RESULT_OK == resultCode) {//时间选择器
            Bundle bundle = data.getExtras();
            start_time = bundle.getString("start_time");
            end_time = bundle.getString("end_time");
            start_end_time.setText(start_time+"-"+end_time);
        }else if(requestCode == 100 && RESULT_OK == resultCode){//学校名称
            school_name.setText(data.getStringExtra("name"));
        }else if(requestCode == 101 && RESULT_OK == resultCode){//专业名称
            major_name.setText(data.getStringExtra("name"));
        }else if(requestCode == 1000 && RESULT_OK == resultCode){
            school_name.setText(data.getStringExtra("name"));
            school_name.setTag(data.getStringExtra("code"));
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes at once, without the unsaved-changes check that the hardware back key runs
            // through back().
            case R.id.comm_top_bar_left_btn://返回
                this.finish();
                break;
            case R.id.delete:
                // With no network the tap does nothing, so the delete dialog only appears when
                // connected and no request is in flight.
                if(CommonUtils.isNetWorkConnected(mContext)){
                    if(is_click)return;
                    showDeleteDialog();
                }
                break;
            case R.id.save:
                if(is_click)return;//防误操作
                // The school name is the only required field; major, degree and time may be empty.
                if("".equals(school_name.getText().toString().trim())){
                    showToastMsg("请填写学校名称");
                    return;
                }

                saveTask();//保存任务
                break;

            case R.id.start_end_time_lay://时间选择
                // Existing text is split on the hyphen to preselect the picker, so "A-B" gives
                // start A and end B. Empty text leaves start_time and end_time unchanged.
                String start_end  = start_end_time.getText().toString();
                if(!"".equals(start_end)){
                    start_time = start_end.split("-")[0];
                    end_time = start_end.split("-")[1];
                }

                // The start_end_time view is passed in, and saveTask later reads the range from
                // that view's text.
                bottomView = new BottomView(EditOrCreateEduExpActivity.this, start_time, end_time,start_end_time);
                bottomView.show();
                break;
            case R.id.edu_background_lay://教育背景
                // The degree picker gets the BottomView.degree and degree_value arrays, a title,
                // the current text and the view. saveTask later reads this view's text as
                // degreeName and its tag as degreeId.
                bottomView = new BottomView(EditOrCreateEduExpActivity.this, BottomView.degree, BottomView.degree_value,
                        getString(R.string.edu_background), edu_background.getText().toString(), edu_background);
                bottomView.show();
            // The degree case has no break, so control falls into default, which only breaks.
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_editorcreate_eduexp);
        user = UserConfig.getInstance();
        mContext = EditOrCreateEduExpActivity.this;
        Intent it = getIntent();
        // Type "1" creates a new entry. from defaults to 0 when the extra is missing, which turns
        // the follow-up navigation off.
        type = it.getStringExtra("type");//新建教育经历
        from = it.getIntExtra("from", 0);
        // Views must exist before the edit branch below fills them.
        initView();//先初始化界面
        if("1".equals(type)){//新建教育经历
            delBtn.setVisibility(View.GONE);
        }else{//修改教育经历
            // Edit mode; index defaults to 0 when the extra is missing.
            index = it.getIntExtra("index", 0);
            //取对象
            if(user.eduExp.size() > 0){//判断如果改经历不存在
                edEntity = user.eduExp.get(index);
                eduExpId = edEntity.getId();
                // Both the empty string and the literal text "null" count as no value and are not
                // put into the form.
                if(!"".equals(edEntity.getSchoolName())&&!"null".equals(edEntity.getSchoolName())){
                    school_name.setText(edEntity.getSchoolName());
                }
                if(!"".equals(edEntity.getSubjectName())&&!"null".equals(edEntity.getSubjectName())){
                    major_name.setText(edEntity.getSubjectName());
                }
                if(!"".equals(edEntity.getDegreeName())&&!"null".equals(edEntity.getDegreeName())){
                    edu_background.setText(edEntity.getDegreeName());
                    // The degree id goes into the tag only together with a shown name; otherwise
                    // the tag stays empty and saveTask leaves the degree out.
                    edu_background.setTag(edEntity.getDegreeId());
                }else{
                    edu_background.setTag("");
                }

                // Stored times are cut to their first four characters, so "YYYY-MM" becomes
                // "YYYY". Shorter values, such as the literal 至今, are kept whole.
                start_time = edEntity.getStart_time().length() > 4 ? edEntity.getStart_time().substring(0,4) : edEntity.getStart_time();
                end_time = edEntity.getEnd_time().length() > 4 ? edEntity.getEnd_time().substring(0, 4) : edEntity.getEnd_time();
                // The range is shown only when both ends hold a value. Otherwise the view stays
                // empty and saveTask falls back to these fields.
                if(!"".equals(start_time)&&!"null".equals(start_time)&&!"".equals(end_time)&&!"null".equals(end_time)){
                    start_end_time.setText(start_time+"-"+end_time);
                }
                delBtn.setVisibility(View.VISIBLE);
            }else{
                setResult(RESULT_OK);//教育经历被删除了
                showToastMsg("该经历已被删除");
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open picker and dialog are dismissed so that no window stays attached to the
        // destroyed activity.
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if (toastDialog1 != null) {
            toastDialog1.dismiss();
            toastDialog1 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and back() decides whether to finish or ask for confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 保存教育经历
     */
    public void saveTask() {
        is_click = true;
        showProgressDialog(mContext, "保存中..");
        Map<String, String> params = new HashMap<String, String>();
        // Only type "0" sends the existing id; the create branch of the response reads the new id
        // from data.id.
        if("0".equals(type)){//修改经历
            params.put("id", eduExpId);
        }
        params.put("userId", SettingsStore.getSetting(mContext, 2));
        // Names are sent untrimmed, although the required check in onClick used the trimmed school
        // name.
        params.put("schoolName", school_name.getText().toString());
        params.put("subjectName", major_name.getText().toString());
        if(!TextUtils.isEmpty(edu_background.getTag().toString())){
            params.put("degreeId", edu_background.getTag().toString());
            params.put("degreeName", edu_background.getText().toString());
        }
        // The range is read again from the view, so whatever the picker last wrote is what gets
        // sent.
        String start_end  = start_end_time.getText().toString();
        if(!"".equals(start_end)){
            start_time = start_end.split("-")[0];
            end_time = start_end.split("-")[1];
        }
        params.put("startTime", start_time);
        params.put("endTime", end_time);
        HttpNet.doHttpRequestWithType(HttpNet.POST,"http://api.example/education/saveEducation.do", params, new BaseCallBack() {

            @Override
            public void failed(Object tag) {
                // On failure only the guard and the progress dialog are reset, and the form stays
                // open for another try.
                is_click = false;
                hideProgressDialog();
            }

            @Override
            public void success(Object successInfo) {
                is_click = false;
                hideProgressDialog();
                if(!"0".equals(successInfo.toString())){
                    try {
                        JSONObject jsonObject = new JSONObject(successInfo.toString());
                        if(jsonObject.getString("code").equals("0")){
                            // Edit: the entry at index is updated in place in the shared list,
                            // with degreeId taken from the tag, which may be empty.
                            if("0".equals(type)){//更改成功
                                showToastMsg("修改成功");
                                EduExpEntity entity = user.eduExp.get(index);
                                entity.setSchoolName(school_name.getText().toString());
                                entity.setSubjectName(major_name.getText().toString());
                                entity.setDegreeId(edu_background.getTag().toString());
                                entity.setDegreeName(edu_background.getText().toString());
                                entity.setStart_time(start_time);
                                entity.setEnd_time(end_time);
                            }else{
                                showToastMsg("保存成功");
                                // Create: setting 17 is stored as "true", and a new entity
                                // carrying the server id is appended to the shared list.
                                SettingsStore.putSetting(mContext,17,"true");
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                EduExpEntity entity = new EduExpEntity();
                                entity.setId(dataObj.getString("id"));
                                entity.setSchoolName(school_name.getText().toString());
                                entity.setSubjectName(major_name.getText().toString());
                                entity.setDegreeId(edu_background.getTag().toString());
                                entity.setDegreeName(edu_background.getText().toString());
                                entity.setStart_time(start_time);
                                entity.setEnd_time(end_time);
                                user.eduExp.add(entity);//保存成功
                            }

                            // The end time is cut to four characters. If it is the literal 至今 or
                            // equals the current Calendar year, the work experience form opens in
                            // create mode when the user has no work entries. Otherwise the
                            // highlight editor opens, with a 140-character limit, when
                            // highLightDes is null or empty. The screen finishes in every case.
                            if(from == 1){
                                int year = Calendar.getInstance().get(Calendar.YEAR);
                                String endTime = end_time;
                                if(end_time.length() > 4){
                                    endTime = end_time.substring(0,4);
                                }

                                // Integer.parseInt is reached only for a non-empty endTime that is
                                // not 至今.
                                if(endTime.equals("至今") || (!TextUtils.isEmpty(endTime) && Integer.parseInt(endTime) == year)){//当前时间
                                    if(user.workExp.size() == 0){
                                        //跳转到工作经历界面
                                        Intent it = new Intent(mContext,EditOrCreateWorkExpActivity.class);
                                        it.putExtra("type", "1");//创建
                                        it.putExtra("from", 1);
                                        startActivity(it);
                                    }
                                }else{
                                    if(user.highLightDes == null || user.highLightDes.equals("")){
                                        Intent intent = new Intent(mContext,EditInputActivity.class);
                                        intent.putExtra("mid_txt", getString(R.string.my_superiority));
                                        intent.putExtra("value", user.highLightDes);
                                        intent.putExtra("max", 140);
                                        intent.putExtra("key", "highLightDes");
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("type", 3);
                                        intent.putExtra("from", 1);
                                        startActivity(intent);
                                    }
                                }
                                finish();
                            }else{
                                finish();
                            }
                        }else{
                            // For a non-zero code the server's msg is shown and the screen stays
                            // open.
                            showToastMsg(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    showToastMsg("当前网络繁忙，请稍后再试");
                }
            }
        });
    }
}
