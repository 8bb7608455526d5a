/*
 * Builds picker and chooser dialogs and shows them as full-width bottom sheets or as centered
 * windows. Each constructor inflates or receives a content view and wires its close, save and
 * wheel listeners. A show method then creates the Dialog and sizes its window. The pickers share
 * selection state in the fields entity, entity2, low_index, high_index and index, which
 * constructors seed and wheel callbacks overwrite; the save handlers read these fields. Some
 * pickers only write the chosen label and id into a target TextView, while others post the choice
 * first and update that view, UserConfig or CompanyConfig only when the reply reports success.
 */
package changsha.com.cn.common.util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.company.ShowTimeActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.model.PickerItem;

import org.json.JSONException;
import org.json.JSONObject;

import welvivo.com.cn.view.WheelPicker;

/**
 * Builds and shows bottom and centered picker dialogs.
 */

public class BottomView {
    /**
     * Every label array here is paired by position with the *_value array that follows it.
     * Constructors build each PickerItem from title[i] and id[i], looping over the title length,
     * so an id array shorter than its label array throws ArrayIndexOutOfBoundsException while the
     * items are built.
     */
    public static String[] sex = {"男", "女", "保密"};
    public static String[] sex_value = {"1", "2", "3"};
    /**
     * The ids are not the positions, for example position 2 carries id "4", so callers must map a
     * label to its id through the paired array rather than by computing from the index.
     */
    public static String[] searchDistance = {"全部", "附近1公里", "附近3公里", "附近5公里", "附近10公里"};
    public static String[] searchDistance_value = {"0", "2", "4", "6", "11"};
    public static String[] degree = {"初中", "高中", "中技", "中专", "大专", "本科", "MBA", "硕士", "博士", "其他"};
    public static String[] degree_value = {"10", "20", "25", "30", "40", "50", "55", "60", "70", "90"};
    public static String[] pos_degree = {"不限", "初中", "高中", "中技", "中专", "大专", "本科", "MBA", "硕士", "博士", "其他"};
    public static String[] pos_degree_value = {"5", "10", "20", "25", "30", "40", "50", "55", "60", "70", "90"};
    public static String[] workYear = {"不限", "应届生", "1-3年", "3-5年", "5-8年", "8-10年", "10年以上"};
    public static String[] workYear_value = {"-2", "1", "2", "3", "4", "5", "6"};
    public static String[] statue = {"已离职，可以随时到岗", "在职，暂时不考虑换工作", "在职，考虑更好机会", "在职，一个月内到岗"};
    public static String[] statue_value = {"1", "2", "3", "4"};
    public static String[] wish_salary = {"不限", "1k-3k", "3k-5k", "5k-8k", "8k-10k", "10k-15k", "15k-20k", "20k-50k", "50k以上"};
    public static String[] wish_salary_value = {"0", "1", "2", "3", "4", "5", "6", "8", "7"};
    public static String[] workExp = {"应届生", "1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年以上"};
    public static String[] workExp_value = {"-1", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    /**
     * IdToName searches this pair, so any change to either array changes which label an id
     * resolves to.
     */
    public static String[] work_exp = {"不限", "应届生", "1年以上", "2年以上", "3年以上", "4年以上", "5年以上", "6年以上", "7年以上", "8年以上", "9年以上", "10年以上"};
    public static String[] work_exp_value = {"-2", "-1", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};

    public static String[] work_exp_new = {"不限", "应届生", "1-3年", "3-5年", "5-8年", "8-10年", "10年以上"};
    public static String[] work_exp_new_value = {"-2", "-1", "2", "3", "4", "5", "6"};

    public static String[] com_scale = {"少于15人", "15-50人", "50-150人", "150-500人", "500-2000人", "2000人以上"};
    public static String[] com_scale_value = {"1", "2", "3", "4", "5", "6"};

    public static String[] report_reasons = {"广告", "色情", "违法/政治敏感问题", "Boss身份造假", "索取隐私", "人身攻击", "猎头骚扰", "其他"};
    public static String[] report_reasons_value = {"1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * Unlike the other label arrays, this one has no paired id array in this class.
     */
    public static String[] cancle_reasons = {"面试地点有变更", "面试时间有变更", "对方有事不来了", "其他"};

    public static String[] year = {"不限", "16-20岁", "21-25岁", "26-30岁", "31-40岁", "40岁以上"};
    public static String[] year_value = {"-2", "0", "1", "2", "3", "4"};

    public static String[] sex2 = {"男", "女", "男女不限"};
    public static String[] sex_value2 = {"1", "2", "0"};

    public static String[] salary2 = {"小时", "天", "周", "月", "个"};
    public static String[] salary_value2 = {"1", "2", "3", "4", "5"};

    public static String[] salary_settlement = {"日结", "周结", "月结"};
    public static String[] salary_settlement_value = {"1", "2", "3"};

    public static String[] job_type = {"我想找长期稳定工作", "我想找短期兼职工作"};
    public static String[] job_type_value = {"1", "2"};
    public static String[] free_time = {"任意时间", "工作日", "双休日"};
    public static String[] free_time_value = {"1", "2", "3"};

    /**
     * A value of 0 makes every show path create the Dialog without a theme; any other value is
     * passed to the Dialog as its style resource.
     */
    private int theme;
    private Context context;
    private View convertView;
    /**
     * Only show() and the time-picker constructor read this flag, choosing top gravity instead of
     * bottom; the showAtBottom* and showAtMidOfScreen* methods ignore it.
     */
    private boolean isTop = false;
    /**
     * Read by show(), showAtBottom, showAtBottom2, showAtBottom3 and the time-picker constructor;
     * every showAtMidOfScreen* method passes true regardless of this value.
     */
    private boolean canceledOnTouchOutside = true;
    private TextView submitView;
    /**
     * Zero leaves the theme's window animation in place. The layout-resource constructor defaults
     * it to a bottom-to-top style.
     */
    private int animationStyle;
    private UserConfig user;
    /**
     * Target view for a confirmed choice: its text gets the label and, in most pickers, its tag
     * gets the id.
     */
    private TextView textView;
    /**
     * Request parameter name under which saveData(value, id) and saveUserData send the chosen id;
     * the work-year constructor fixes it to "workYear".
     */
    private String key = "";
    /**
     * index is the row tapped in the list chooser, with -1 meaning none. type picks which
     * UserConfig fields saveUserData and saveDateData update. flag is set only through setFlag and
     * changes how the education picker and the range picker save.
     */
    private int index = -1, type, flag = 0;
    private ClickListener clickListener;
    /**
     * Positions to preselect in the left or single wheel and in the right wheel. Several
     * constructors compute them, and the delayed runnables read them when moving the wheels.
     */
    private int low_index = 0, high_index = 0;
    private DatePicker datePicker;
    /**
     * Current picks of the left or single wheel (entity) and the right wheel (entity2).
     * Constructors seed them, wheel callbacks replace them, and save handlers and network
     * callbacks read them.
     */
    private PickerItem entity, entity2;
    private TextView date_txt;
    private int mCurrProvinceIndex = 0;
    private TextView resonType_tell;
    private TextView resonType_email;
    /**
     * Stays 0 until a reason view is tapped in showJubao; the submit handler refuses to send while
     * it is 0.
     */
    private int reasonType = 0;
    /**
     * Company settings singleton that saveData(value, id) updates after a successful save.
     */
    private CompanyConfig config;
    /**
     * Dialog most recently built by a show method or by the time-picker constructor; dismiss()
     * sets it back to null.
     */
    private Dialog mDialog;

    /**
     * Callback that showJobType uses to hand the confirmed label and id back to its caller.
     */
    public interface ClickListener {
        void saveType(String title, String id);
    }

    /**
     * Wraps a view the caller already built; no listeners are wired here, so the caller owns the
     * content behaviour and picks a show method.
     */
    public BottomView(Context context, View convertView, int theme) {
        this.theme = theme;
        this.context = context;
        this.convertView = convertView;
    }

    /**
     * Same as the three-argument form, but with the default bottom theme.
     */
    public BottomView(Context context, View convertView) {
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.convertView = convertView;
    }

    /**
     * @Description: 通过是否使用替代布局出现两种布局情况
     */
    public BottomView(Context context, int theme, String[] itemTitle, final String[] itemId, String title, String item, final TextView textView, Boolean isFlag) {

        // List-style chooser. Rows are Item label/id pairs rendered by ListAdapter. A tap only
        // moves the check mark, and save copies the tapped row's label, plus its id when itemId is
        // non-null, into textView.
        this.theme = theme;
        this.context = context;
        this.textView = textView;
        user = UserConfig.getInstance();
        // isFlag is a boxed Boolean, so passing null throws NullPointerException on unboxing here.
        if (isFlag) {
            this.convertView = View.inflate(this.context, R.layout.dialog_listview_1, null);
        } else {
            this.convertView = View.inflate(this.context, R.layout.dialog_listview, null);
        }
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText(title);

        // Each title is paired with itemId[i], so itemId needs at least itemTitle.length entries.
        final ArrayList<Item> itemArrayList = new ArrayList<Item>();
        for (int i = 0; i < itemTitle.length; i++) {
            Item item_obj = new Item(itemTitle[i], itemId[i]);
            itemArrayList.add(item_obj);
        }

        final ListAdapter adapter = new ListAdapter(context, itemArrayList);
        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 保存
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // index only changes on a tap, so a row pre-marked from item below is not written
                // back when save is pressed without tapping; the text stays as it was.
                if (index != -1) {
                    textView.setText(itemArrayList.get(index).item);
                    if (itemId != null) {
                        textView.setTag(itemArrayList.get(index).itemId);
                    }
                }
                dismiss();
            }
        });

        ListView lv = (ListView) convertView.findViewById(R.id.dialog_content_listview);
        lv.setAdapter(adapter);
        // Marks the row whose label equals item. The loop does not break, so with duplicate labels
        // the last match is marked. item must be non-null because equals is called on it.
        if (!item.equals("")) {
            for (int i = 0; i < itemArrayList.size(); i++) {
                if (item.equals(itemArrayList.get(i).item)) {
                    adapter.setIndex(i);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Writes the outer field that save reads, then mirrors it into the adapter's own
                // index so the check mark follows the tap.
                index = position;
                adapter.setIndex(index);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Dropping the reference means show2 cannot be used afterwards until a show method or the
     * time-picker constructor creates a dialog again.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Hides the dialog but keeps mDialog, so show2 can display the same dialog again.
     */
    public void dismissNotNull() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are set
     * to its minimum size first.
     */
    public void setDrawableRight(TextView textView, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Creates a new Dialog on every call: full screen width, height left to the window attributes,
     * and gravity chosen by isTop. The animation is applied only when animationStyle is non-zero.
     */
    public void show() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Android requires window features to be requested before setContentView; reversing these
        // two calls throws AndroidRuntimeException.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        // Width comes from the default display, for example 1080 pixels on a 1080x1920 screen.
        p.width = d.widthPixels; // 设置宽为屏幕宽度

        if (isTop) {
            p.gravity = Gravity.TOP;
        } else {
            p.gravity = Gravity.BOTTOM;
        }

        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);
        }
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Bottom sheet at half the screen height, for example 1920 / 2 = 960 pixels, and full width.
     */
    public void showAtBottom() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels; // 设置宽为屏幕宽度
        p.height = d.heightPixels / 2;
        p.gravity = Gravity.BOTTOM;

        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);
        }
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Bottom sheet at one third of the screen height, for example 1920 / 3 = 640 pixels.
     */
    public void showAtBottom2() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels; // 设置宽为屏幕宽度
        p.height = d.heightPixels / 3;
        p.gravity = Gravity.BOTTOM;

        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);
        }
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Bottom sheet at seven eighths of the screen height.
     */
    public void showAtBottom3() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels; // 设置宽为屏幕宽度
        // The multiplication runs first; 7 / 8 alone would be 0 in integer math. For 1920 pixels
        // this gives 13440 / 8 = 1680.
        p.height = d.heightPixels * 7 / 8;
        p.gravity = Gravity.BOTTOM;

        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);
        }
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Centered window at 4/5 width and 3/5 height, for example 864 x 1152 on 1080x1920. It always
     * cancels on an outside touch and always uses the mid animation, whatever the setters say.
     */
    public void showAtMidOfScreen() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 4 / 5;
        p.height = d.heightPixels * 3 / 5;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.certification_fragmeng_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Same centered layout, but with 5/12 of the height, for example 1920 * 5 / 12 = 800 pixels.
     */
    public void showAtMidOfScreen1() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 4 / 5;
        p.height = d.heightPixels * 5 / 12;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.certification_fragmeng_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Same centered layout, but with 9/20 of the height, for example 1920 * 9 / 20 = 864 pixels.
     */
    public void showAtMidOfScreen2() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 4 / 5;
        p.height = d.heightPixels * 9 / 20;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.certification_fragmeng_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Narrower centered window: 3/4 width and 2/3 height, for example 810 x 1280 on 1080x1920.
     */
    public void showAtMidOfScreen3() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 3 / 4;
        p.height = d.heightPixels * 2 / 3;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.certification_fragmeng_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Sets only the width, at 4/5, so the height stays whatever the window attributes already
     * hold. It uses the white solid background.
     */
    public void showAtMidOfScreen4() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 4 / 5;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_white_soild_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * The window fills the screen in both directions with MATCH_PARENT, so the display metrics
     * fetched above do not affect the size.
     */
    public void showAtMidOfScreenJob() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽为屏幕宽度
        p.height = WindowManager.LayoutParams.MATCH_PARENT;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.certification_fragmeng_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Same size as showAtMidOfScreen, but with the white solid background.
     */
    public void showAtMidOfScreenToast() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 4 / 5;
        p.height = d.heightPixels * 3 / 5;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_white_soild_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Same sizing and background as showAtMidOfScreen4: 4/5 width, with the height taken from the
     * existing attributes.
     */
    public void showAtMidOfScreenWid() {
        if (0 == theme) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels * 4 / 5;

        p.gravity = Gravity.CENTER;
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_white_soild_bg);
        dialogWindow.setWindowAnimations(R.style.MidAnimation);
        dialogWindow.setAttributes(p);

        mDialog.show();
    }

    /**
     * Only re-shows mDialog. A dialog must already exist, built by a show method or by the
     * time-picker constructor, and not cleared by dismiss().
     */
    public void show2() {
        mDialog.show();
    }

    /**
     * Like the view-wrapping constructors, but it also loads the UserConfig singleton.
     */
    public BottomView(Context context, int theme, View convertView) {
        this.theme = theme;
        this.context = context;
        this.convertView = convertView;
        user = UserConfig.getInstance();
    }

    /**
     * Posts userId and the chosen id under key. A raw reply of exactly "0" is treated as busy.
     * Otherwise the reply is parsed, and code "0" stores value and id into config's company-size
     * fields whatever key is, then updates textView and dismisses. The failed callback does
     * nothing, so the dialog stays open.
     */
    private void saveData(final String value, final String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put(key, id);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/company/updateMyCompany.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String result = response.toString();
                if (!"0".equals(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            config.setCom_size(value);
                            config.setCom_size_id(id);
                            ToastDialog.showToast(context, "保存成功");
                            textView.setText(value);
                            textView.setTag(id);
                            dismiss();
                        } else {
                            ToastDialog.showToast(context, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
                        e.printStackTrace();
                    }
                } else {
                    ToastDialog.showToast(context, "当前网络繁忙，请稍后再试");
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * Company-field picker. It only prepares the wheel layout, key and CompanyConfig;
     * showAtBottom(String[], String[], String, String) must follow to fill and show it.
     */
    public BottomView(Context context, int theme, TextView textView, String key) {
        this.theme = theme;
        this.context = context;
        this.textView = textView;
        this.key = key;
        this.convertView = View.inflate(this.context, R.layout.bottom_picker_view, null);
        config = CompanyConfig.getInstance();
    }

    /**
     * Fills the wheel from the arrays, preselects the entry whose label equals item, and shows the
     * sheet. Confirming an unchanged label only dismisses; any other label goes through
     * saveData(value, id).
     */
    public void showAtBottom(final String[] itemTitle, String[] itemId, String title, final String item) {

        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText(title);

        final ArrayList<PickerItem> itemArrayList = new ArrayList<PickerItem>();
        for (int i = 0; i < itemTitle.length; i++) {
            PickerItem item_obj = new PickerItem(itemId[i], itemTitle[i]);
            itemArrayList.add(item_obj);
        }

        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // There is no break, so the last matching label wins. When nothing matches, low_index
        // keeps its prior value, which is 0 on a fresh instance.
        for (int i = 0; i < itemTitle.length; i++) {
            if (item.equals(itemTitle[i])) {
                low_index = i;
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt1.setData(itemArrayList);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                entity = (PickerItem) data;

            }
        });

        // entity is seeded directly, so save works even if the wheel is never scrolled or the
        // delayed positioning below has not run yet.
        entity = itemArrayList.get(low_index);

        // new Handler() binds to the current thread's Looper, so this must run on a thread that
        // has one, normally the UI thread. The wheel is moved 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity.getName() == null) {
                    ToastDialog.showToast(context, "选择失败");
                    return;
                }
                // Compares labels, not ids, to decide whether a save request is needed.
                if (item.equals(entity.getName())) {
                    dismiss();
                } else {
                    saveData(entity.getName(), entity.getId());
                }
            }
        });

        show();
    }

    /**
     * Linear search of work_exp_value that returns the label at the same position, for example
     * "-1" gives the label at index 1. Unknown ids return an empty string, and a null id throws
     * NullPointerException.
     */
    public static String IdToName(String id) {
        String title = "";
        for (int i = 0; i < work_exp.length; i++) {
            if (id.equals(work_exp_value[i])) {
                title = work_exp[i];
                break;
            }
        }
        return title;
    }

    /**
     * Inflates a fixed layout with the default bottom theme and wires no listeners.
     */
    public BottomView(Context context) {
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.convertView = View.inflate(context, R.layout.wechat_layout, null);
    }

    /**
     * Inflates any layout and defaults to a bottom-to-top animation; setAnimation can replace it
     * before a show method is called.
     */
    public BottomView(Context context, int theme, int layoutRes) {
        this.theme = theme;
        this.context = context;
        this.convertView = View.inflate(context, layoutRes, null);
        //默认动画
        this.animationStyle = R.style.BottomToTopAnim;
        user = UserConfig.getInstance();
    }

    /**
     * Prepares the wheel layout for showJobType, which reports the confirmed choice to
     * clickListener.
     */
    public BottomView(Context context, ClickListener clickListener) {
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.clickListener = clickListener;
        this.convertView = View.inflate(context, R.layout.bottom_picker_view, null);
    }

    /**
     * @Description: 学历选择
     */
    public BottomView(Context context, String[] itemTitle, String[] itemId, final String item, final TextView textView) {
        // Education picker with a fixed title. Save writes locally when the label is unchanged.
        // For a changed label it calls saveDataTask when flag is 0 and only writes locally for any
        // other flag.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        user = UserConfig.getInstance();
        this.convertView = View.inflate(this.context, R.layout.bottom_picker_view, null);

        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("修改学历");

        final ArrayList<PickerItem> itemArrayList = new ArrayList<PickerItem>();
        for (int i = 0; i < itemTitle.length; i++) {
            PickerItem item_obj = new PickerItem();
            item_obj.setId(itemId[i]);
            item_obj.setName(itemTitle[i]);
            itemArrayList.add(item_obj);
        }

        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // There is no break, so with duplicate labels the last match is preselected.
        for (int i = 0; i < itemTitle.length; i++) {
            if (item.equals(itemTitle[i])) {
                low_index = i;
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt1.setData(itemArrayList);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                entity = (PickerItem) data;

            }
        });

        entity = itemArrayList.get(low_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both the label and the id must be present before anything is written or sent.
                if (entity.getName() == null || entity.getId() == null) {
                    ToastDialog.showToast(context, "学历选择失败");
                } else {
                    if (item.equals(entity.getName())) {
                        textView.setText(entity.getName());
                        textView.setTag(entity.getId());
                        dismiss();
                    } else {
                        // flag is read at click time, so setFlag takes effect even when called
                        // after construction.
                        if (getFlag() == 0) {
                            saveDataTask(entity.getName(), entity.getId());
                        } else {
                            textView.setText(entity.getName());
                            textView.setTag(entity.getId());
                            dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * params[0] is the education label and params[1] its id. Only after a reply with code "0" are
     * user's education fields, textView and setting 17 updated and the dialog dismissed; every
     * other outcome toasts a failure and leaves the dialog open.
     */
    private void saveDataTask(final String... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("degreeName", params[0]);
        map.put("userDegreeId", params[1]);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/resume/updateMyResume.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String result = response.toString();
                if (!result.equals("0")) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            user.edu_background = params[0];
                            user.edu_background_id = params[1];
                            ToastDialog.showToast(context, "修改成功");
                            textView.setText(params[0]);
                            textView.setTag(params[1]);
                            SettingsStore.putSetting(context, 17, "true");
                            dismiss();
                        } else {
                            ToastDialog.showToast(context, "修改失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastDialog.showToast(context, "修改失败");
                    }
                } else {
                    ToastDialog.showToast(context, "修改失败");
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * Resume-field picker. key names the request parameter and type chooses which UserConfig
     * fields saveUserData updates. An unchanged label is written locally; any other label is sent.
     */
    public BottomView(Context context, String[] itemTitle, String[] itemId, String title, final String item, final TextView textView, String key, int type) {

        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        this.type = type;
        user = UserConfig.getInstance();

        this.key = key;
        this.convertView = View.inflate(this.context, R.layout.bottom_picker_view, null);

        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText(title);

        final ArrayList<PickerItem> itemArrayList = new ArrayList<PickerItem>();
        for (int i = 0; i < itemTitle.length; i++) {
            PickerItem item_obj = new PickerItem();
            item_obj.setId(itemId[i]);
            item_obj.setName(itemTitle[i]);
            itemArrayList.add(item_obj);
        }

        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike the other single-wheel pickers, this one stops at the first matching label.
        for (int i = 0; i < itemTitle.length; i++) {
            if (item.equals(itemTitle[i])) {
                low_index = i;
                break;
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt1.setData(itemArrayList);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                entity = (PickerItem) data;

            }
        });

        entity = itemArrayList.get(low_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity.getName() == null || entity.getId() == null) {
                    ToastDialog.showToast(context, "选择失败，请重试");
                    return;
                }
                if (item.equals(entity.getName())) {
                    textView.setText(entity.getName());
                    textView.setTag(entity.getId());
                    dismiss();
                } else {
                    saveUserData(entity.getName(), entity.getId());
                }
            }
        });
    }

    /**
     * Sends the chosen id (params[1]) under key. The reply is not parsed: anything except the
     * exact busy string counts as success. type then decides which user fields take the label and
     * id, and types outside 0 to 5 only update textView.
     */
    private void saveUserData(final String... params) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put(key, params[1]);
        CommonGetDataDao.saveUserData(HttpNet.POST, "http://api.example/resume/updateMyResume.do", map, new BaseCallBack() {
            @Override
            public void success(Object object) {
                if (object.toString().equals("当前网络繁忙，请稍后再试")) {
                    ToastDialog.showToast(context, context.getString(R.string.app_get_fail));
                } else {
                    if (type == 0) {
                        user.current_state = params[0];
                        user.current_state_id = params[1];
                    } else if (type == 1) {
                        user.sex = params[0];
                        // The id must be numeric here or parseInt throws NumberFormatException
                        // inside the callback.
                        user.sexId = Integer.parseInt(params[1]);
                    } else if (type == 2) {
                        SettingsStore.putSetting(context, 17, "true");
                        user.year_of_work = params[0];
                        user.year_of_work_id = params[1];
                    } else if (type == 3) {
                        user.wish_salary = params[1];
                    } else if (type == 4) {
                        user.userYear = params[1];
                        user.userYear_id = params[1];
                        SettingsStore.putSetting(context, 17, "true");
                    } else if (type == 5) {
                        user.workDateType = params[1];
                        user.workDateTypeName = params[0];
                        SettingsStore.putSetting(context, 17, "true");
                    }

                    textView.setText(params[0]);
                    textView.setTag(params[1]);

                    dismiss();
                    ToastDialog.showToast(context, "修改成功");
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * @Description: 通用单列选择
     */
    public BottomView(Context context, String[] itemTitle, final String[] itemId, String title, String item, final TextView textView) {
        // General single-column picker with no network call and no UserConfig. Save copies the
        // label into textView, and the id into its tag when itemId is non-null.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        this.convertView = View.inflate(context, R.layout.bottom_picker_view, null);

        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText(title);

        final ArrayList<PickerItem> itemArrayList = new ArrayList<PickerItem>();
        for (int i = 0; i < itemTitle.length; i++) {
            PickerItem item_obj = new PickerItem();
            item_obj.setId(itemId[i]);
            item_obj.setName(itemTitle[i]);
            itemArrayList.add(item_obj);
        }

        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        for (int i = 0; i < itemTitle.length; i++) {
            if (item.equals(itemTitle[i])) {
                low_index = i;
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt1.setData(itemArrayList);

        // Seeded before the listener is attached, so an untouched wheel still yields the
        // preselected item on save.
        entity = itemArrayList.get(low_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
            }
        }, 500);

        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                entity = (PickerItem) data;

            }
        });

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity.getName() == null || entity.getId() == null) {
                    ToastDialog.showToast(context, "选择失败，请重试");
                    return;
                }
                textView.setText(entity.getName());
                if (itemId != null) {
                    textView.setTag(entity.getId());
                }
                dismiss();
            }
        });
    }

    /**
     * @Description: 薪资区间选择
     */
    public BottomView(Context context, String title, String lowValue, String highValue, final TextView textView) {
        // Salary range picker. The left wheel offers "面议" and 1K to 50K, and the right wheel
        // depends on the left pick. Save only writes the text, either "low-high" or "面议", and sets
        // no tag.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;

        this.convertView = View.inflate(this.context, R.layout.bottom_two_picker_view, null);

        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText(title);

        // Index 0 is "面议" with id "0". Indexes 1 to 50 hold "1K" to "50K" with ids "1" to "50", so
        // a position equals its id, 51 entries in all.
        final ArrayList<PickerItem> low_list = new ArrayList<PickerItem>();
        final ArrayList<PickerItem> high_list = new ArrayList<PickerItem>();
        PickerItem negotiable = new PickerItem();
        negotiable.setId("0");
        negotiable.setName("面议");
        low_list.add(negotiable);
        for (int i = 1; i < 51; i++) {
            PickerItem low_entity = new PickerItem();
            low_entity.setId("" + i);
            low_entity.setName(i + "K");
            low_list.add(low_entity);
        }

        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A lowValue of "0" keeps low_index at 0 and leaves high_list empty.
        if (!lowValue.equals("0")) {
            for (int i = 0; i < low_list.size(); i++) {
                if (lowValue.equals(low_list.get(i).getId())) {
                    low_index = i;
                    break;
                }
            }
        }
        // 最高薪资的可选范围随最低薪资变化
        if (!lowValue.equals("0")) {
            // For a left index L, the right wheel spans (L+2)K to 2(L+1)K. For lowValue "5", L is
            // 5, so the choices are 7K to 12K.
            for (int i = low_index + 2; i <= (low_index + 1) * 2; i++) {
                PickerItem high_entity = new PickerItem();
                high_entity.setId("" + i);
                high_entity.setName(i + "K");
                high_list.add(high_entity);
            }
        }
        if (!lowValue.equals("0")) {
            for (int i = 0; i < high_list.size(); i++) {
                // highValue is matched against ids; with no match, high_index stays 0, the first
                // entry.
                if (highValue.equals(high_list.get(i).getId())) {
                    high_index = i;
                    break;
                }
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        mTxt1.setData(low_list);
        final WheelPicker mTxt2 = (WheelPicker) convertView.findViewById(R.id.picker_rt);
        mTxt2.setData(high_list);
        // Picking "面议" at position 0 empties the right wheel and clears entity2. Any other pick
        // rebuilds the right list with the same formula, for example position 3 gives 5K to 8K,
        // and resets the right wheel to its first entry.
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
                high_list.clear();
                if (position == 0) {
                    entity2 = null;
                    mTxt2.setData(high_list);
                } else {
                    int low = position + 1;
                    int first = low + 1;
                    for (int i = first; i <= low * 2; i++) {
                        PickerItem high_entity = new PickerItem();
                        high_entity.setId("" + i);
                        high_entity.setName(i + "K");
                        high_list.add(high_entity);
                    }
                    mTxt2.setData(high_list);
                    mTxt2.setSelectedItemPosition(0);
                    // entity2 is rebuilt by hand because setSelectedItemPosition may not fire the
                    // listener. Its name is first + "K" and its id is low; save reads only the
                    // name.
                    entity2 = new PickerItem();
                    entity2.setName(first + "K");
                    entity2.setId("" + low);
                }
            }
        });
        mTxt2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity2 = (PickerItem) data;
            }
        });

        entity = low_list.get(low_index);
        // When lowValue is "0", high_list is empty, so highValue must also be "0" or get throws
        // IndexOutOfBoundsException.
        if (!highValue.equals("0")) {
            entity2 = high_list.get(high_index);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
                // Position 0 is skipped because that is the wheel's first entry.
                if (high_index != 0) {
                    mTxt2.setSelectedItemPosition(high_index);
                }
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (entity.getName() == null) {
                    ToastDialog.showToast(context, "薪资选择失败");
                    return;
                }
                // entity2 is null after picking "面议", and also when highValue was "0" and the
                // right wheel was never moved; in both cases the text becomes "面议".
                if (entity2 == null) {
                    textView.setText("面议");
                } else {
                    textView.setText(entity.getName() + "-" + entity2.getName());
                }
                dismiss();
            }
        });
    }

    /**
     * Sends the year and the month id. On code 0 it writes "year-month" into textView and stores
     * the year and month into user, with the month label "06" parsed to 6. Age is the current year
     * in GMT+8 minus the birth year. Any parse or JSON failure is only logged.
     */
    private void updateBirth(final String year, final String monthId, final String month) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put("birthYear", year);
        map.put("birthMonth", monthId);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/resume/updateMyResume.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if (json.getInt("code") == 0) {
                        textView.setText(year + "-" + month);
                        user.birthYear = Integer.parseInt(year);
                        user.birthMonth = Integer.parseInt(month);
                        Time t = new Time("GMT+8");
                        t.setToNow();
                        int currentYear = t.year;
                        user.age = currentYear - user.birthYear;
                        SettingsStore.putSetting(context, 17, "true");
                        ToastDialog.showToast(context, "修改成功");
                        dismiss();
                    } else {
                        ToastDialog.showToast(context, "修改失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * @Description: 薪资或工作时间区间选择
     */
    public BottomView(Context context, String title, final String lowValue, final String gettime, final TextView textView, final ArrayList<PickerItem> low_list, final ArrayList<PickerItem> high_list, int type) {
        // Range picker over caller-supplied lists, for salary when type is 1 and work time
        // otherwise. Moving the left wheel moves the right wheel to the same position, so
        // high_list needs at least as many entries as low_list.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        this.type = type;
        user = UserConfig.getInstance();
        this.convertView = View.inflate(this.context, R.layout.bottom_two_picker_view, null);
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText(title);
        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Preselection matches labels, not ids, and a value of "0" skips the search and keeps
        // position 0.
        if (!lowValue.equals("0")) {
            for (int i = 0; i < low_list.size(); i++) {
                if (lowValue.equals(low_list.get(i).getName())) {
                    low_index = i;
                    break;
                }
            }
        }

        if (!gettime.equals("0")) {
            for (int i = 0; i < high_list.size(); i++) {
                if (gettime.equals(high_list.get(i).getName())) {
                    high_index = i;
                    break;
                }
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        mTxt1.setData(low_list);
        final WheelPicker mTxt2 = (WheelPicker) convertView.findViewById(R.id.picker_rt);
        mTxt2.setData(high_list);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
                // Keeps both wheels at the same position. For example, picking left position 4
                // also selects and records high_list item 4.
                mTxt2.setSelectedItemPosition(position);
                entity2 = high_list.get(position);
            }
        });
        mTxt2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity2 = (PickerItem) data;
            }
        });

        // entity and entity2 are assigned here, 500 ms after construction, or later by the wheel
        // callbacks; the save handler reads whatever they hold when it runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                entity = low_list.get(low_index);
                entity2 = high_list.get(high_index);
                mTxt1.setSelectedItemPosition(low_index);
                mTxt2.setSelectedItemPosition(high_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity.getName() == null) {
                    ToastDialog.showToast(context, "选择失败");
                    return;
                }

                // When both labels are unchanged, only the text is rebuilt; type 1 appends the
                // "元/天" suffix.
                if (lowValue.equals(entity.getName()) && gettime.equals(entity2.getName())) {
                    if (BottomView.this.type == 1) {
                        textView.setText(entity.getName() + "-" + entity2.getName() + "元/天");
                    } else {
                        textView.setText(entity.getName() + "-" + entity2.getName());
                    }
                    dismiss();
                } else {
                    // flag 1 writes the range locally with no check. flag 2 checks the order and
                    // writes it with the suffix. Any other flag sends the range: salary keys for
                    // type 1 after the same check, and work-time keys otherwise.
                    if (flag == 1) {
                        textView.setText(entity.getName() + "-" + entity2.getName());
                    } else if (flag == 2) {
                        // Labels must be integers here. For example, "80" and "60" fail the check,
                        // a toast is shown, and the dialog stays open.
                        if (Integer.parseInt(entity.getName()) > Integer.parseInt(entity2.getName())) {
                            ToastDialog.showToast(context, "选择区间错误");
                            return;
                        }
                        textView.setText(entity.getName() + "-" + entity2.getName() + "元/天");
                    } else {
                        if (BottomView.this.type == 1) {
                            if (Integer.parseInt(entity.getName()) > Integer.parseInt(entity2.getName())) {
                                ToastDialog.showToast(context, "选择区间错误");
                                return;
                            }
                            saveDateData("salaryMin", entity.getName(), "salaryMax", entity2.getName());
                        } else {
                            saveDateData("workTimeStart", entity.getName(), "workTimeEnd", entity2.getName());
                        }

                    }
                    // The dialog closes as soon as the request is started; saveDateData rewrites
                    // textView later, when a successful reply arrives.
                    dismiss();
                }
            }
        });
    }

    /**
     * Sends start and end under the two given keys. On code 0 it copies the names entity and
     * entity2 hold at reply time into user's salary or work-time fields, chosen by type, and
     * rewrites textView. Other codes toast the server message.
     */
    private void saveDateData(final String key, final String start, final String key2, final String end) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", SettingsStore.getSetting(context, 2));
        map.put(key, start);
        map.put(key2, end);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/resume/updateMyResume.do", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if (type == 1) {
                            user.salaryMin = entity.getName();
                            user.salaryMax = entity2.getName();
                            textView.setText(entity.getName() + "-" + entity2.getName() + "元/天");
                        } else {
                            user.workTimeStart = entity.getName();
                            user.workTimeEnd = entity2.getName();
                            textView.setText(entity.getName() + "-" + entity2.getName());
                        }
                        dismiss();
                        ToastDialog.showToast(context, "修改成功");
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastDialog.showToast(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {

            }
        });
    }

    /**
     * Read at click time by the education picker and the range picker, so it may be set after
     * construction.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return this.flag;
    }

    public View getView() {
        return convertView;
    }

    public void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * The time-picker constructor reads this value while it is running, so calling the setter
     * afterwards does not affect that dialog; the showAtMidOfScreen* methods never use it.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Only show() reads this value at show time; the time-picker constructor reads it during
     * construction, so calling the setter later has no effect there.
     */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * 选择求职类型
     */
    public void showJobType() {
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("选择求职类型");
        // Needs the wheel layout prepared by the ClickListener constructor. entity starts at the
        // first job type, so confirming without scrolling reports that entry.
        final ArrayList<PickerItem> itemArrayList = new ArrayList<PickerItem>();
        for (int i = 0; i < job_type.length; i++) {
            PickerItem item_obj = new PickerItem();

            item_obj.setId(job_type_value[i]);
            item_obj.setName(job_type[i]);
            itemArrayList.add(item_obj);
        }

        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final WheelPicker mTxt = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt.setData(itemArrayList);
        mTxt.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                entity = (PickerItem) data;

            }
        });
        entity = itemArrayList.get(0);
        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity == null || entity.getName() == null || entity.getId() == null) {
                    ToastDialog.showToast(context, "选择失败，请重试");
                    return;
                }
                // The dialog closes only when a listener is present; without one, confirm does
                // nothing visible.
                if (clickListener != null) {
                    clickListener.saveType(entity.getName(), entity.getId());
                    dismiss();
                }
            }
        });

        show();
    }

    /**
     * 举报简历
     */
    public void showJubao(final String userId) {
        // Needs a layout holding the reason, submit and close views, such as one inflated by the
        // layout-resource constructor. Tapping a reason sets reasonType to 1 or 2 and marks that
        // view as the selected one.
        resonType_tell = (TextView) convertView.findViewById(R.id.resonType_tell);
        resonType_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonType = 1;
                resonType_tell.setSelected(true);
                // resonType_email is assigned just below, before show() runs, so it is set by the
                // time a tap can reach this handler.
                resonType_email.setSelected(false);
            }
        });
        resonType_email = (TextView) convertView.findViewById(R.id.resonType_email);
        resonType_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonType = 2;
                resonType_tell.setSelected(false);
                resonType_email.setSelected(true);
            }
        });
        // 确定
        convertView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reasonType == 0) {
                    ToastDialog.showToast(context, "请选择举报原因");
                    return;
                }
                saveData(userId);
            }
        });
        // 取消
        convertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }

    /**
     * Reports with the given user id as userId, the stored setting 2 as bossId and the chosen
     * reasonType. The dialog closes on any reply or failure; the server message is toasted
     * whatever the code is.
     */
    private void saveData(String userId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("bossId", SettingsStore.getSetting(context, 2));
        map.put("resonType", "" + reasonType);
        HttpNet.doHttpRequestWithType(HttpNet.POST, "http://api.example/report/resume/save", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("code") == 0) {
                        ToastDialog.showToast(context, jsonObject.getString("msg"));
                    } else {
                        ToastDialog.showToast(context, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                dismiss();
            }
        });
    }

    /**
     * Label and id pair shown by ListAdapter; the save handler reads both fields back by position.
     */
    class Item {
        String item;
        String itemId;

        public Item(String item, String itemId) {
            this.item = item;
            this.itemId = itemId;
        }
    }

    /**
     * Adapter for the list chooser. index marks the single row drawn with the check drawable, with
     * -1 meaning none.
     */
    class ListAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<Item> list;
        private int index = -1;

        public ListAdapter(Context context, ArrayList<Item> arrayList) {
            this.context = context;
            this.list = arrayList;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder kept in the view's tag, which avoids a
            // findViewById call for every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.alertdialog_choice_item, null);
                holder = new ViewHolder();
                holder.item = (TextView) convertView.findViewById(R.id.moreaction_dialog_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Item item = list.get(position);
            holder.item.setText(item.item);

            if (position == getIndex()) {
                setDrawableRight(holder.item, R.mipmap.selected_img);
            } else {
                // The drawable is cleared explicitly so that a recycled row that once showed the
                // check mark does not keep it.
                holder.item.setCompoundDrawables(null, null, null, null);
            }
            return convertView;
        }

        class ViewHolder {
            TextView item;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }

    /**
     * Report-reason picker for a position. entity starts at the first reason, and confirm sends
     * the reason's label, not its id, as reportReason.
     */
    public BottomView(Context context, String[] itemTitle, String[] itemId, final String posId) {
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.convertView = View.inflate(this.context, R.layout.bottom_picker_view, null);
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("举报原因");
        final ArrayList<PickerItem> itemArrayList = new ArrayList<PickerItem>();
        for (int i = 0; i < itemTitle.length; i++) {
            PickerItem item_obj = new PickerItem();
            item_obj.setId(itemId[i]);
            item_obj.setName(itemTitle[i]);
            itemArrayList.add(item_obj);
        }
        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt1.setData(itemArrayList);
        entity = itemArrayList.get(0);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {

                entity = (PickerItem) data;

            }
        });
        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveReport(posId, entity.getName());
            }
        });
    }

    /**
     * Posts the reporter from setting 2, the position id and the reason text. Any parsed reply
     * closes the dialog, and code 0 also sets setting 17 to "true". The failed callback only
     * toasts, leaving the dialog open.
     */
    private void saveReport(String posId, String content) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("reportUserId", SettingsStore.getSetting(context, 2));
        map.put("posId", posId);
        map.put("reportReason", content);
        CommonGetDataDao.saveDataInfo(HttpNet.POST, "http://api.example/report/savePosReport.do", map, new BaseCallBack() {

            @Override
            public void success(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        ToastDialog.showToast(context, "举报成功");
                        SettingsStore.putSetting(context, 17, "true");
                        dismiss();
                    } else {
                        ToastDialog.showToast(context, jsonObject.get("msg").toString());
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object data) {
                ToastDialog.showToast(context, "请求失败，请稍后重试");
            }
        });
    }

    /**
     * @param context    上下文
     * @param setupDate  日期
     * @param setupTimes 邀约时长列表
     * @Description: 邀约时间（小时、分钟）选择
     */
    public BottomView(Context context, String setupDate, final ArrayList<String> setupTimes, final ShowTimeActivity.ShowTimeCallBack callBack) {
        // Hour and minute picker for setupDate. It builds and configures mDialog itself, so show2
        // displays it, while any other show method would build a fresh dialog. Confirm returns
        // "HH:mm" through callBack.
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        final ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(this.context,
                R.layout.layout_lv_item, setupTimes);
        convertView = View.inflate(this.context, R.layout.bottom_date_picker_view, null);
        //日期
        ((TextView) convertView.findViewById(R.id.tv_invite_time)).setText(setupDate);
        //邀约时长
        ListView mLv = (ListView) convertView.findViewById(R.id.lv_yy);
        final LinearLayout ll_yy = (LinearLayout) convertView.findViewById(R.id.ll_yy_time);
        mLv.setAdapter(arr_adapter);

        // theme was just set to the default style, so the themed Dialog branch is the one taken.
        if (theme == 0) {
            mDialog = new Dialog(this.context);
        } else {
            mDialog = new Dialog(this.context, theme);
        }
        // canceledOnTouchOutside, isTop and animationStyle are read during construction, so their
        // setters cannot affect this dialog.
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);

        Window dialogWindow = mDialog.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics(); // 创建对象
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 创建参数
        p.width = d.widthPixels; // 设置宽为屏幕宽度

        if (isTop) {
            p.gravity = Gravity.TOP;
        } else {
            p.gravity = Gravity.BOTTOM;
        }

        if (animationStyle != 0) {
            dialogWindow.setWindowAnimations(animationStyle);
        }

        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("选择起止时间");

        //获取屏幕的属性
        if (setupTimes.size() == 0) {
            ll_yy.setVisibility(View.GONE);
            // With no duration list, the list area is hidden and the height becomes width * 5 / 9
            // - 10, for example 1080 * 5 / 9 - 10 = 590. setAttributes is called only in the other
            // branch.
            p.height = m.getDefaultDisplay().getWidth() * 5 / 9 - 10;
        } else {
            // With durations, the height becomes half the display height, for example 960 on a
            // 1920-pixel screen.
            p.height = m.getDefaultDisplay().getHeight() * 1 / 2;
            dialogWindow.setAttributes(p);
        }

        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports "100" to the callback in every case, but dismisses only when there
                // is no duration list.
                callBack.success("100");
                if (setupTimes.size() == 0) {
                    dismiss();
                }
            }
        });

        final ArrayList<PickerItem> minterArrayList = new ArrayList<PickerItem>(); //小时
        final ArrayList<PickerItem> mintesArrayList = new ArrayList<PickerItem>(); //分钟

        // The first pattern matches the setupDate format, so an equal string means setupDate is
        // today in the default time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日");    //日期
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH");  //小时
        Date date = new Date(System.currentTimeMillis());
        String time = sdf1.format(date);
        int hour;
        // Sixty minute entries with unpadded ids and two-digit labels, for example id "5" with
        // label "05".
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                PickerItem entity = new PickerItem("" + i, "0" + i);
                mintesArrayList.add(entity);
            } else {
                PickerItem entity = new PickerItem("" + i, "" + i);
                mintesArrayList.add(entity);
            }
        }
        int minuts = date.getMinutes();
        final WheelPicker mTxt2 = (WheelPicker) convertView.findViewById(R.id.picker_rt);
        mTxt2.setData(mintesArrayList);
        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_lf);

        // For today, hours run from the current hour to 23. Otherwise all 24 hours are offered and
        // 09:00 is preselected, index 9 with minute 0.
        if (setupDate.equals(time)) { //判断传进来的时间和系统是否一致
            hour = Integer.parseInt(sdf2.format(date));
            for (int i = hour; i < 24; i++) {
                if (i < 10) {
                    PickerItem entity = new PickerItem("" + i, "0" + i);
                    minterArrayList.add(entity);
                } else {
                    PickerItem entity = new PickerItem("" + i, "" + i);
                    minterArrayList.add(entity);
                }
            }
            mTxt1.setData(minterArrayList);
            // 当天较晚时剩余小时不足三项
            low_index = Math.min(2, minterArrayList.size() - 1);
            // The minute wheel starts at the current minute, which is also its index because the
            // list runs 0 to 59.
            high_index = minuts;
        } else {
            for (int i = 0; i < 24; i++) {
                if (i < 10) {
                    PickerItem entity = new PickerItem("" + i, "0" + i);
                    minterArrayList.add(entity);
                } else {
                    PickerItem entity = new PickerItem("" + i, "" + i);
                    minterArrayList.add(entity);
                }
            }
            mTxt1.setData(minterArrayList);
            low_index = 9;
            high_index = 0;
        }

        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
            }
        });

        mTxt2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity2 = (PickerItem) data;
            }
        });

        // Seeded from the computed indexes so that confirming before any scroll sends the
        // preselected time.
        entity = minterArrayList.get(low_index);
        entity2 = mintesArrayList.get(high_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
                mTxt2.setSelectedItemPosition(high_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The callback receives the two labels joined by a colon, for example "11:05".
                if (entity.getName() == null || entity2.getName() == null) {
                    ToastDialog.showToast(context, "时间选择失败");
                } else {
                    //回调
                    callBack.success(entity.getName() + ":" + entity2.getName());
                    dismiss();
                }
            }
        });
    }

    /**
     * Certification image dialog. index 0 to 3 picks the caption, and imgId must have an entry at
     * index. Any other index leaves the caption as the layout set it.
     */
    public BottomView(final Context context, int index, final int[] imgId) {
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;

        convertView = View.inflate(this.context, R.layout.layout_certification_dialog, null);
        TextView tv_kind = (TextView) convertView.findViewById(R.id.tv_kind);

        switch (index) {
            case 0:
                tv_kind.setText("名片");
                break;
            case 1:
                tv_kind.setText("工牌");
                break;
            case 2:
                tv_kind.setText("在职证明");
                break;
            case 3:
                tv_kind.setText("营业执照");
                break;
            default:
                break;
        }
        convertView.findViewById(R.id.rl_certilfication_dialog).setBackgroundResource(imgId[index]);

        final int finalIndex = index;
        convertView.findViewById(R.id.rl_certilfication_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only index 2 copies a string resource to the clipboard with a toast; every tap
                // closes the dialog.
                if (finalIndex == 2) {
                    Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", context.getResources().getString(R.string.employment_certificate_letter)));
                }
                dismiss();
            }
        });
    }

    /**
     * @Description: 出生年月选择
     */
    public BottomView(Context context, TextView textView, final String time, final String time2) {
        // Year and month picker whose save goes through updateBirth. The left wheel lists years
        // and the right wheel lists months in descending order.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        this.convertView = View.inflate(this.context, R.layout.bottom_two_picker_view, null);
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("时间段");
        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ArrayList<PickerItem> low_list = new ArrayList<PickerItem>();
        final ArrayList<PickerItem> high_list = new ArrayList<PickerItem>();

        Time t = new Time("GMT+8");
        t.setToNow();
        int year = t.year;
        // Covers the current year minus 80 through the current year minus 15, 66 entries.
        for (int i = year - 80; i <= year - 15; i++) {
            PickerItem low_entity = new PickerItem("" + i, "" + i);
            low_list.add(low_entity);
        }

        if (!"".equals(time)) {
            for (int i = 0; i < low_list.size(); i++) {
                if (time.equals(low_list.get(i).getName())) {
                    low_index = i;
                    break;
                }
            }
        } else {
            // With no stored year, index 66 - 20 = 46 is preselected, which is the current year
            // minus 34.
            low_index = low_list.size() - 20;
        }

        // Months are built from 12 down to 1, so the default index 6 below is month "06", and
        // index 0 is "12".
        for (int i = 12; i >= 1; i--) {
            if (i < 10) {
                PickerItem high_entity = new PickerItem("" + i, "0" + i);
                high_list.add(high_entity);
            } else {
                PickerItem high_entity = new PickerItem("" + i, "" + i);
                high_list.add(high_entity);
            }
        }

        high_index = 6;

        if (!"".equals(time2)) {
            for (int i = 0; i < high_list.size(); i++) {
                // time2 must match the padded label, for example "06", not "6".
                if (time2.equals(high_list.get(i).getName())) {
                    high_index = i;
                    break;
                }
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        mTxt1.setData(low_list);
        final WheelPicker mTxt2 = (WheelPicker) convertView.findViewById(R.id.picker_rt);
        mTxt2.setData(high_list);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
            }
        });
        mTxt2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity2 = (PickerItem) data;
            }
        });

        entity = low_list.get(low_index);
        entity2 = high_list.get(high_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
                mTxt2.setSelectedItemPosition(high_index);
            }
        }, 500);

        user = UserConfig.getInstance();
        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (entity.getName() == null || entity2.getId() == null || entity2.getName() == null) {
                    ToastDialog.showToast(context, "时间选择失败");
                } else {
                    // Passes the year label, the month id (for example "6") as birthMonth, and the
                    // month label ("06") for display.
                    updateBirth(entity.getName(), entity2.getId(), entity2.getName());
                }
            }
        });
    }

    /**
     * 参加工作年份选择
     */
    public BottomView(Context context, final String time, final TextView textView, final int type) {
        // Work-start-year picker with key "workYear". For type 0 it only writes locally; otherwise
        // a changed label goes through saveUserData, where the same type selects which user fields
        // are updated.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        this.key = "workYear";
        user = UserConfig.getInstance();
        this.type = type;
        convertView = View.inflate(this.context, R.layout.bottom_picker_view, null);
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("参加工作年份");
        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ArrayList<PickerItem> low_list = new ArrayList<PickerItem>();

        Time t = new Time("GMT+8");
        t.setToNow();
        int year = t.year;
        // Ten entries from the current year back through the current year minus 9, ids being the
        // year and labels ending in "年", plus a final entry with id "10". The expression 1 + year
        // - 10 is added as integers before the string is appended, so that label begins with year
        // - 9.
        for (int i = year; i > year - 10; i--) {
            PickerItem low_entity = new PickerItem("" + i, i + "年");
            low_list.add(low_entity);
        }
        low_list.add(new PickerItem("10", 1 + year - 10 + "年以前"));
        if (!TextUtils.isEmpty(time)) {
            int time_to_value = Integer.parseInt(time);
            // Years ten or more years back, or the id "10" itself, fall onto the "以前" entry at index
            // 10. An exact id match in the loop below overrides this.
            if (year - time_to_value >= 10 || time.equals("10")) {
                low_index = 10;
            }
        }

        // An empty time matches no id, so low_index stays 0 on a fresh instance, which preselects
        // the current year.
        for (int i = 0; i < low_list.size(); i++) {
            if (time.equals(low_list.get(i).getId())) {
                low_index = i;
                break;
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_view);
        mTxt1.setData(low_list);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
            }
        });

        entity = low_list.get(low_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity.getName() == null) {
                    ToastDialog.showToast(context, "时间选择失败");
                } else {
                    if (type == 0) {
                        textView.setText(entity.getName());
                        textView.setTag(entity.getId());
                        dismiss();
                    } else {
                        // The unchanged test compares time with the picked label.
                        if (time.equals(entity.getName())) {
                            textView.setText(entity.getName());
                            textView.setTag(entity.getId());
                            dismiss();
                        } else {
                            saveUserData(entity.getName(), entity.getId());
                        }
                    }
                }
            }
        });
    }

    /**
     * @Description: 起止年份选择
     */
    public BottomView(Context context, String itemTitle, final String time, final TextView textView) {
        // Start and end year picker. Ends are limited to "至今" plus the years from the current one
        // down to the chosen start. Save writes "start-end" locally with no tag and no request.
        this.theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        convertView = View.inflate(this.context, R.layout.bottom_two_picker_view, null);
        ((TextView) convertView.findViewById(R.id.dialog_title_text)).setText("选择起止时间");
        // 取消
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final ArrayList<PickerItem> low_list = new ArrayList<PickerItem>();
        final ArrayList<PickerItem> high_list = new ArrayList<PickerItem>();

        Time t = new Time("GMT+8");
        t.setToNow();
        final int year = t.year;
        // Start years run from the current year downward and stop above the loop's fixed lower
        // bound.
        for (int i = year; i > 1949; i--) {
            PickerItem low_entity = new PickerItem(i + "", i + "");
            low_list.add(low_entity);
        }

        for (int i = 0; i < low_list.size(); i++) {
            if (itemTitle.equals(low_list.get(i).getName())) {
                low_index = i;
                break;
            }
        }

        // An empty itemTitle keeps the end list at "至今" plus the current year only. Any other
        // value must be numeric or parseInt throws.
        int yearTemp = year;
        if (!"".equals(itemTitle)) {
            yearTemp = Integer.parseInt(itemTitle);
        }
        high_list.add(new PickerItem("至今", "至今"));
        for (int i = year; i >= yearTemp; i--) {
            PickerItem high_entity = new PickerItem(i + "", i + "");
            high_list.add(high_entity);
        }

        for (int i = 0; i < high_list.size(); i++) {
            if (time.equals(high_list.get(i).getName())) {
                high_index = i;
                break;
            }
        }

        final WheelPicker mTxt1 = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        mTxt1.setData(low_list);
        final WheelPicker mTxt2 = (WheelPicker) convertView.findViewById(R.id.picker_rt);
        mTxt2.setData(high_list);
        mTxt1.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            // Each new start year rebuilds the end list and resets it to "至今", so an end earlier
            // than the start cannot be picked.
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
                String start = entity.getName();
                if (start != null && !start.equals("")) {
                    int startYear = Integer.parseInt(start);
                    high_list.clear();
                    high_list.add(new PickerItem("至今", "至今"));
                    for (int i = year; i >= startYear; i--) {
                        PickerItem high_entity = new PickerItem();
                        high_entity.setId(i + "");
                        high_entity.setName(i + "");
                        high_list.add(high_entity);
                    }
                    mTxt2.setData(high_list);
                    mTxt2.setSelectedItemPosition(0);
                    entity2 = high_list.get(0);
                }
            }
        });
        mTxt2.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity2 = (PickerItem) data;
            }
        });

        entity = low_list.get(low_index);
        entity2 = high_list.get(high_index);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTxt1.setSelectedItemPosition(low_index);
                mTxt2.setSelectedItemPosition(high_index);
            }
        }, 500);

        // 确定
        convertView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (entity.getName() == null || entity2.getName() == null) {
                    ToastDialog.showToast(context, "时间选择失败");
                } else {
                    // The text joins the two labels, for example the start label followed by
                    // "-至今".
                    textView.setText(entity.getName() + "-" + entity2.getName());
                    dismiss();
                }
            }
        });

    }
}
