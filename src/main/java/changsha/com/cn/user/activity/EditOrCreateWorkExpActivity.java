/*
 * Lets a user create a new work-experience entry, or edit or delete an existing one, using the
 * shared UserConfig list and two POST requests. The intent extra type picks the mode: "1" means
 * create, with the delete button hidden. Any other value means edit, and onCreate copies the entry
 * at index into the form. The position type arrives as an EventBus PostEntity event, the
 * description as a result from EditInputActivity, and the dates from DateBottomView pickers. Both
 * back paths go through back(), which asks for confirmation when the form differs from its
 * starting state.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.DateBottomView;
import changsha.com.cn.common.util.PostCatePopupWindow;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.PostEntity;
import changsha.com.cn.user.entity.UserConfig;
import changsha.com.cn.user.entity.WorkExpEntity;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import changsha.com.cn.common.util.CommonUtils;

import welvivo.com.cn.view.AutoClearEditText;

public class EditOrCreateWorkExpActivity extends BaseActivity {

    @BindView(R.id.comm_top_bar_left_btn)
    LinearLayout commTopBarLeftBtn;
    @BindView(R.id.comm_top_bar_mid_text)
    TextView commTopBarMidText;
    @BindView(R.id.comm_top_bar_right_btn)
    TextView commTopBarRightBtn;
    @BindView(R.id.company_name)
    AutoClearEditText companyName;
    @BindView(R.id.company_name_lay)
    LinearLayout companyNameLay;
    @BindView(R.id.department)
    AutoClearEditText department;
    @BindView(R.id.department_lay)
    LinearLayout departmentLay;
    @BindView(R.id.pos_type)
    TextView posType;
    @BindView(R.id.position_name)
    AutoClearEditText positionName;
    @BindView(R.id.position_name_lay)
    LinearLayout positionNameLay;
    @BindView(R.id.start_time)
    TextView startTime;//开始时间
    @BindView(R.id.end_time)
    TextView endTime;//结束时间
    @BindView(R.id.work_content)
    TextView workContent;
    @BindView(R.id.my_switch)
    ImageView mySwitch;
    @BindView(R.id.delete)
    TextView delete;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.line_name)
    View lineName;
    @BindView(R.id.line_pos)
    View linePos;
    @BindView(R.id.line_depart)
    View lineDepart;
    @BindView(R.id.start_end_time_lay)
    LinearLayout startEndTimeLay;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv3)
    TextView tv3;
    private final int REQUEST_TIME = 1;
    /**
     * Mode taken from the intent: "1" is create, and anything else, including null when the extra
     * is absent, is edit.
     */
    private String type = "";
    private Activity mContext;
    private UserConfig user;
    private String startTimeStr = "";
    private String endTimeStr = "";
    /**
     * Position of the edited entry in user.workExp, used both to load it and to remove it after a
     * successful delete.
     */
    private int index = 0;//标识
    /**
     * Stays null in create mode, which is why back() only calls isChange in edit mode.
     */
    private WorkExpEntity entity;
    private PostCatePopupWindow popupWindow;
    private DateBottomView bottomView;
    /**
     * Caller marker from the intent; 1 sends the user on to the superiority editor after a save
     * instead of returning a result.
     */
    private int from = 0;
    /**
     * Only ever set to true, by isChange and isEmptyChange, so once a difference is found later
     * back presses still report it.
     */
    private boolean isChange = false;

    /**
     * Create mode looks for any filled field, while edit mode compares the form against the loaded
     * entity; either way a difference leads to showDialog instead of finishing.
     */
    private void back() {
        if ("1".equals(type)) {
            if (isEmptyChange()) {
                showDialog();
            } else {
                finish();
            }
        } else {
            if (isChange()) {
                showDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * The tag on posType holds the selected position-type id. Setting it to "" here lets saveTask
     * call getTag().toString() even when no type is chosen.
     */
    private void initView() {
        if ("1".equals(type)) {
            commTopBarMidText.setText(R.string.add_work_exp);
        } else {
            commTopBarMidText.setText(R.string.edit_work_exp);
        }

        posType.setTag("");
        // Each listener first forwards focus to the field's own handler, then highlights the line
        // view under that field while it has focus.
        companyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                companyName.onFocusChange(view, b);
                lineName.setSelected(b);
            }
        });
        positionName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                positionName.onFocusChange(v, hasFocus);
                linePos.setSelected(hasFocus);
            }
        });
        department.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                department.onFocusChange(v, hasFocus);
                lineDepart.setSelected(hasFocus);
            }
        });

    }

    /**
     * Compares each form field with the loaded entity, passing stored values through shownValue so
     * a stored "null" equals an empty field. Text inputs are trimmed, but the date texts and the
     * work content are compared as they are.
     */
    private boolean isChange() {
        if (!shownValue(entity.getCompanyName()).equals(companyName.getText().toString().trim())) {
            isChange = true;
        }

        // The times are shown only when both are present; otherwise the blank fields match "".
        boolean timesShown = !"".equals(startTimeStr) && !"null".equals(startTimeStr) && !"".equals(endTimeStr) && !"null".equals(endTimeStr);
        // Example: start "2019-01" with end "null" gives timesShown false, so both expected values
        // are "" and the blank date fields count as unchanged.
        if (!(timesShown ? startTimeStr : "").equals(startTime.getText().toString())) {
            isChange = true;
        }

        if (!(timesShown ? endTimeStr : "").equals(endTime.getText().toString())) {
            isChange = true;
        }

        if (!workContent.getText().toString().equals(shownValue(entity.getWorkDes()))) {
            isChange = true;
        }
        if (!shownValue(entity.getDepartment()).equals(department.getText().toString().trim())) {
            isChange = true;
        }
        // posType is compared by its shown name, not by the id held in its tag.
        if (!shownValue(entity.getPosTypeName()).equals(posType.getText().toString().trim())) {
            isChange = true;
        }
        if (!shownValue(entity.getPostName()).equals(positionName.getText().toString().trim())) {
            isChange = true;
        }

        return isChange;
    }

    /**
     * Maps the literal string "null" to "" and passes anything else through, matching onCreate,
     * which leaves such fields empty.
     */
    private String shownValue(String value) {
        return "null".equals(value) ? "" : value;
    }

    /**
     * Create-mode check: the form starts empty, so any field that is non-blank after trimming
     * counts as a change.
     */
    private boolean isEmptyChange() {
        if (!TextUtils.isEmpty(companyName.getText().toString().trim())) {
            isChange = true;
        }

        if (!TextUtils.isEmpty(startTime.getText().toString().trim())) {
            isChange = true;
        }

        if (!TextUtils.isEmpty(workContent.getText().toString().trim())) {
            isChange = true;
        }

        if (!TextUtils.isEmpty(department.getText().toString().trim())) {
            isChange = true;
        }
        if (!TextUtils.isEmpty(posType.getText().toString().trim())) {
            isChange = true;
        }
        if (!TextUtils.isEmpty(positionName.getText().toString().trim())) {
            isChange = true;
        }

        return isChange;
    }

    /**
     * Kept as a field so onDestroy can dismiss it if the activity ends while it is open.
     */
    private ResumeToastDialog toastDialog1;

    /**
     * The dialog is shown only while the activity is not finishing, and its listener is attached
     * after show.
     */
    private void showDeleteDialog() {
        toastDialog1 = new ResumeToastDialog(mBaseContext, "温馨提示", "是否确定删除该经历", "取消", "确定");
        if (!this.isFinishing()) {
            toastDialog1.show();
        }
        toastDialog1.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                // This callback starts the delete. It returns early while a request is already
                // running and shows a notice when there is no network.
                toastDialog1.dismiss();

                if (CommonUtils.isNetWorkConnected(mContext)) {
                    if (is_click) {
                        return;
                    }
                    deleteTask();
                } else {
                    showToastMsg(getString(R.string.network_not_connected));
                }
            }

            @Override
            public void doConfirm() {
                toastDialog1.dismiss();
            }
        });

    }

    /**
     * Set for the whole of a save or delete request and cleared in both callbacks; the save and
     * delete paths return early while it is true.
     */
    private boolean is_click = false;

    /**
     * Posts the user id read from SettingsStore together with workExpId. A raw "0" reply is
     * reported as a fetch failure; otherwise the JSON code field decides success, and a parse
     * error only prints the stack trace.
     */
    public void deleteTask() {
        is_click = true;
        showProgressDialog(mContext, "正在删除..");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userId", SettingsStore.getSetting(mContext, 2));
        hashMap.put("id", workExpId);
        CommonGetDataDao.DeleteTask(HttpNet.POST, "http://boss.example/workExp/deleteMyWorkExp.do", hashMap, new BaseCallBack() {
            @Override
            public void failed(Object obj) {
                is_click = false;
                hideProgressDialog();
                showToastMsg("网络请求错误");
            }

            @Override
            public void success(Object mObj) {
                is_click = false;
                hideProgressDialog();
                if ("0".equals(mObj.toString())) {
                    showToastMsg(getString(R.string.app_get_fail));
                } else {
                    try {
                        JSONObject obj = new JSONObject(mObj.toString());
                        if (obj.getString("code").equals("0")) {
                            showToastMsg("删除成功");
                            // Drops the entry at the same index it was loaded from, keeping the
                            // shared UserConfig list in step with the server. RESULT_OK tells
                            // the caller to refresh.
                            user.workExp.remove(index);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToastMsg(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Server id of the edited entry, read in onCreate; it stays null in create mode, where
     * saveTask leaves it out of the request.
     */
    private String workExpId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 matches the work-content editor started from work_content_lay.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            workContent.setText(data.getStringExtra("name"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_editorcreate_workexp);
        // Binding must happen before initView and the mode branches, because both write to the
        // bound views.
        ButterKnife.bind(this);
        mContext = this;
        user = UserConfig.getInstance();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        from = intent.getIntExtra("from", 0);
        initView();
        // Unregistered in onDestroy; while registered, onUserEvent receives position-type picks.
        EventBus.getDefault().register(this);
        if ("1".equals(type)) {
            delete.setVisibility(View.GONE);
        } else {//编辑
            delete.setVisibility(View.VISIBLE);
            // getIntExtra falls back to 0 when no index is passed.
            index = getIntent().getIntExtra("index", 0);
            // An empty list means the entry no longer exists, so the activity returns RESULT_OK,
            // shows a notice and closes without filling the form.
            if (user.workExp.size() > 0) {
                entity = user.workExp.get(index);
                workExpId = entity.getWorkExpId();
                // Each field is filled only when the stored value is neither "" nor "null";
                // otherwise it stays empty.
                if (!"".equals(entity.getCompanyName()) && !"null".equals(entity.getCompanyName())) {
                    companyName.setText(entity.getCompanyName());
                }
                if (!"".equals(entity.getDepartment()) && !"null".equals(entity.getDepartment())) {
                    department.setText(entity.getDepartment());
                }
                // The type id goes into the tag together with the name. Without a name the tag is
                // reset to "", so saveTask omits postId.
                if (!"".equals(entity.getPosTypeName()) && !"null".equals(entity.getPosTypeName())) {
                    posType.setText(entity.getPosTypeName());
                    posType.setTag(entity.getPosTypeId());
                } else {
                    posType.setTag("");
                }
                if (!"".equals(entity.getPostName()) && !"null".equals(entity.getPostName())) {
                    positionName.setText(entity.getPostName());
                }

                startTimeStr = entity.getStart_time();
                endTimeStr = entity.getEnd_time();

                // The times are shown only when both are present. The stored strings are still
                // kept; isChange treats them as blank when they are not shown.
                if (!"".equals(startTimeStr) && !"null".equals(startTimeStr) && !"".equals(endTimeStr) && !"null".equals(endTimeStr)) {
                    startTime.setText(startTimeStr);
                    endTime.setText(endTimeStr);
                }
                if (!"".equals(entity.getWorkDes()) && !"null".equals(entity.getWorkDes())) {
                    workContent.setText(entity.getWorkDes());
                }

                // "2" is the hidden value: saveTask sends "2" when the switch is selected and "1"
                // otherwise, so a reload shows the same state.
                if ("2".equals(entity.getIsHiden())) {
                    mySwitch.setSelected(true);
                } else {
                    mySwitch.setSelected(false);
                }
            } else {
                setResult(RESULT_OK);
                showToastMsg("该经历已被删除");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any popup, date picker or delete dialog still open, so none outlives the
        // activity, then drops the EventBus registration made in onCreate.
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (bottomView != null) {
            bottomView.dismiss();
            bottomView = null;
        }
        if (toastDialog1 != null) {
            toastDialog1.dismiss();
            toastDialog1 = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes it through back(), so unsaved edits get the same
        // confirmation as the top-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PostEntity event) {
        if (event.type == 1) {//职位
            posType.setText(event.getSortName());
            posType.setTag(event.getSortId());
            if ("".equals(positionName.getText().toString()) || "null".equals(positionName.getText().toString())) {
                positionName.setText(event.getSortName());
            }
        }
    }

    @OnClick({R.id.comm_top_bar_left_btn, R.id.delete, R.id.my_switch, R.id.save, R.id.pos_type_lay, R.id.start_time, R.id.end_time, R.id.work_content_lay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.comm_top_bar_left_btn:
                back();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.my_switch:
                // The switch keeps its state in the selected flag, which saveTask reads as the
                // hidden setting.
                mySwitch.setSelected(!mySwitch.isSelected());
                break;
            case R.id.save:
                // Ignored while a save or delete request is running.
                if (is_click) {
                    return;
                }
                if (CommonUtils.isNetWorkConnected(mContext)) {
                    saveTask();
                } else {
                    showToastMsg(getString(R.string.network_not_connected));
                }
                break;
            case R.id.work_content_lay:
                // Passes the current text and 500 as max, under request code 102; onActivityResult
                // maps the reply back into workContent.
                Intent intent1 = new Intent(EditOrCreateWorkExpActivity.this, EditInputActivity.class);
                intent1.putExtra("mid_txt", getString(R.string.work_content));
                intent1.putExtra("value", workContent.getText().toString());
                intent1.putExtra("max", 500);
                intent1.putExtra("type", 2);
                intent1.putExtra("flag", 5);
                startActivityForResult(intent1, 102);

                break;
            case R.id.pos_type_lay://职位类型
                // The chosen type comes back as a PostEntity event handled by onUserEvent.
                PosTypeShowActivity.start(mContext, 1);
                break;
            case R.id.start_time://开始
                // The picker is seeded with the saved start string and writes into startTime; the
                // end picker below does the same with endTimeStr and endTime.
                bottomView = new DateBottomView(EditOrCreateWorkExpActivity.this, startTimeStr, "选择开始时间", startTime, 0);
                bottomView.show();
                break;
            case R.id.end_time://结束
                bottomView = new DateBottomView(EditOrCreateWorkExpActivity.this, endTimeStr, "选择结束时间", endTime, 1);
                bottomView.show();

                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the current form. The id is sent only in edit mode, postId only when
     * a type tag is set, and the dates as their shown texts.
     */
    public void saveTask() {
        is_click = true;
        showProgressDialog(mContext, "保存中..");
        HashMap<String, String> hashMap = new HashMap<>();
        if (!"1".equals(type)) {
            hashMap.put("id", workExpId);
        }
        hashMap.put("userId", SettingsStore.getSetting(mContext, 2));
        hashMap.put("companyName", companyName.getText().toString());
        if (!TextUtils.isEmpty(posType.getTag().toString())) {
            hashMap.put("postId", posType.getTag().toString());
        }
        hashMap.put("deptName", department.getText().toString());
        hashMap.put("postName", positionName.getText().toString());
        hashMap.put("workDes", workContent.getText().toString());

        // The saved strings are updated once the save succeeds, so later isChange checks compare
        // against what was sent.
        final String sentStartTime = startTime.getText().toString();
        final String sentEndTime = endTime.getText().toString();
        hashMap.put("startTime", sentStartTime);
        hashMap.put("endTime", sentEndTime);

        if (mySwitch.isSelected()) {
            hashMap.put("isHiden", "2");
        } else {
            hashMap.put("isHiden", "1");
        }
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://boss.example/workExp/saveMyWorkExp.do", hashMap, new BaseCallBack() {
            @Override
            public void failed(Object obj) {
                is_click = false;
                hideProgressDialog();
                ToastDialog.showToast(mContext, "网络请求错误");
            }

            @Override
            public void success(Object mObj) {
                is_click = false;
                hideProgressDialog();
                // A raw "0" reply is treated as a busy network. Any other reply must be JSON,
                // where code "0" means success and anything else shows the server's msg.
                if ("0".equals(mObj.toString())) {
                    ToastDialog.showToast(mContext,
                            "当前网络繁忙，请稍后再试");
                } else {
                    try {
                        JSONObject obj = new JSONObject(mObj.toString());
                        if (obj.getString("code").equals("0")) {
                            startTimeStr = sentStartTime;
                            endTimeStr = sentEndTime;
                            // Only create mode shows a success toast; edit mode closes without
                            // one.
                            if ("1".equals(type)) {
                                ToastDialog.showToast(mContext, "保存成功");
                            }
                            // Writes "true" under SettingsStore key 17 after every successful
                            // save.
                            SettingsStore.putSetting(mContext, 17, "true");
                            // With from == 1, the superiority editor opens only when
                            // user.highLightDes is null or empty, and the activity finishes
                            // without setting a result. Other callers get RESULT_OK.
                            if (from == 1) {
                                if (user.highLightDes == null || user.highLightDes.equals("")) {
                                    Intent intent = new Intent(mContext, EditInputActivity.class);
                                    intent.putExtra("mid_txt", getString(R.string.my_superiority));
                                    intent.putExtra("value", user.highLightDes);
                                    intent.putExtra("max", 140);
                                    intent.putExtra("key", "highLightDes");
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("type", 3);
                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }

                        } else {
                            showToastMsg(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // Unlike deleteTask, a parse error here also shows a toast, and the
                        // activity stays open.
                        e.printStackTrace();
                        ToastDialog.showToast(mContext, "数据异常");
                    }
                }
            }
        });

    }

}
