/*
 * Builds a two-wheel year/month picker inside a full-width dialog and writes the picked value into
 * a caller-supplied TextView. The constructor inflates the layout, fills the left wheel with years
 * counting down from the current year to 1950 and the right wheel with months, and keeps the
 * current picks in entity and entity2 through the wheel listeners. With type 1 the year list
 * starts with a "至今" entry, and picking it swaps the month wheel to a single "至今" item. Nothing
 * appears until show() creates the dialog; save and close both end in dismiss(), which releases
 * it.
 */
package changsha.com.cn.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import changsha.com.cn.R;

import java.util.ArrayList;
import java.util.List;

import app.model.PickerItem;

import welvivo.com.cn.view.WheelPicker;

/**
 * 获取底部展示的视图对象
 *
 */
public class DateBottomView {
    private boolean isTop = false; // 标记在屏幕的位置 默认在底部
    private int animationStyle; // 动画
    private boolean canceledOnTouchOutside = true;

    private Dialog mDialog; // 展示的对话框
    private Context context;
    private View convertView;

    /**
     * Position in the year list to preselect, taken from date_tv; month_index is never changed in
     * this class, so the month wheel starts at its first item.
     */
    private int low_index = 0;
    private int month_index = 0;

    private int theme = R.style.BottomViewTheme_Defalut;
    /**
     * Current year and month picks; the save handler reads both, so they are seeded before any
     * wheel event fires.
     */
    private PickerItem entity,entity2;

    public DateBottomView(final Context context, String date_tv, String dialog_title, final TextView textView, final int type) {
        this.context = context;
        convertView = View.inflate(context, R.layout.bottom_two_picker_view, null);
        TextView dialog_title_text = (TextView) convertView.findViewById(R.id.dialog_title_text);
        dialog_title_text.setText(dialog_title);
        View close = convertView.findViewById(R.id.close);

        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final WheelPicker low_txt = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        final WheelPicker month_txt = (WheelPicker) convertView.findViewById(R.id.picker_rt);

        final List<PickerItem> list = new ArrayList<PickerItem>();
        final List<PickerItem> month_list = new ArrayList<PickerItem>();
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间。
        // The year is read from the clock in the GMT+8 zone, not the device's own zone.
        int year = t.year;
        if (type == 0){
            // Years run from the current year down to 1950 inclusive, newest first, so in type 0
            // index 0 is the current year.
            while(year > 1949){
                PickerItem item = new PickerItem(year+"",year+"");
                list.add(item);
                year -= 1;
            }

            for (int i = 1; i < 13 ; i++){
                // Months below 10 get a zero-padded second string, e.g. i = 3 yields ("3", "03").
                if (i < 10){
                    PickerItem item = new PickerItem(i+"", "0"+i);
                    month_list.add(item);
                }else{
                    PickerItem item = new PickerItem(i+"", i+"");
                    month_list.add(item);
                }
            }
        }else{
            // Type 1 puts "至今" at index 0 of both lists, so the year list is one entry longer than
            // in type 0 and the month wheel starts with only the "至今" item.
            PickerItem item = new PickerItem("至今", "至今");
            month_list.add(item);
            PickerItem item2 = new PickerItem("至今","至今");
            list.add(item2);
            while(year > 1949){
                PickerItem items = new PickerItem(year+"", year+"");
                list.add(items);
                year -= 1;
            }
        }

        // Preselection compares the first four characters of date_tv with the year values; "至今"
        // maps to index 0, and no match also leaves index 0, the first entry. An empty date_tv
        // skips the search.
        if(!date_tv.equals("")){
            for(int i=0;i < list.size();i++){
                if(date_tv.equals("至今")){
                    low_index = 0;
                }else{
                    if(date_tv.substring(0, 4).equals(list.get(i).getValue())){
                        low_index = i;
                        break;
                    }
                }
            }
        }

        low_txt.setData(list);
        month_txt.setData(month_list);

        // In type 1, position 0 is the "至今" row, so the shared month_list is refilled with just
        // "至今" or with the twelve months, handed back to the month wheel, and entity2 reset to its
        // first item because the old month pick may no longer be in the list.
        low_txt.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity = (PickerItem) data;
                if(type == 1){
                    if (position == 0){
                        month_list.clear();
                        PickerItem item = new PickerItem("至今", "至今");
                        month_list.add(item);
                    }else{
                        month_list.clear();
                        for (int i = 1; i < 13 ; i++){
                            if (i < 10){
                                PickerItem item = new PickerItem(i+"", "0"+i);
                                month_list.add(item);
                            }else{
                                PickerItem item = new PickerItem(i+"", i+"");
                                month_list.add(item);
                            }
                        }
                    }
                    month_txt.setData(month_list);
                    entity2 = month_list.get(0);
                }
            }
        });

        month_txt.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                entity2 = (PickerItem) data;
            }
        });


        // For type 1 with a real year, month_list still holds only "至今" at this point, so entity2
        // gets a fresh "01" month instead; otherwise it takes the first month entry.
        entity = list.get(low_index);
        entity2 = (type == 1 && low_index != 0) ? new PickerItem("1", "01") : month_list.get(month_index);

        // new Handler() binds to the constructing thread's Looper; 500 ms later it moves the year
        // wheel to low_index and repeats the year listener's month rebuild for that preselected
        // year.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                low_txt.setSelectedItemPosition(low_index);
                if(type == 1){
                    if (low_index == 0){
                        month_list.clear();
                        PickerItem item = new PickerItem("至今", "至今");
                        month_list.add(item);
                    }else{
                        month_list.clear();
                        for (int i = 1; i < 13 ; i++){
                            if (i < 10){
                                PickerItem item = new PickerItem(i+"", "0"+i);
                                month_list.add(item);
                            }else{
                                PickerItem item = new PickerItem(i+"", i+"");
                                month_list.add(item);
                            }
                        }
                    }
                    month_txt.setData(month_list);
                    entity2 = month_list.get(0);
                }
            }
        }, 500);




        View save = convertView.findViewById(R.id.save);
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null year value shows a toast and leaves the dialog open.
                if (entity.getValue() == null){
                    ToastDialog.showToast(context, "时间选择失败");
                    return;
                }
                if (type == 1){
                    // A "至今" year is written on its own; every other pick becomes the year value
                    // and month value joined by a dot.
                    if (entity.getValue().equals("至今")){
                        textView.setText(entity.getValue());
                    }else{
                        textView.setText(entity.getValue()+"."+entity2.getValue());
                    }
                }else{
                    textView.setText(entity.getValue()+"."+entity2.getValue());
                }

                dismiss();
            }
        });
    }

    /**
     * 隐藏底部视图
     */
    public void dismiss() {
        // Clearing mDialog makes a repeated dismiss(), or one before show(), do nothing, and makes
        // the next show() build a fresh dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 展示底部视图
     */
    public void show() {
        // Each call builds a new Dialog around the same convertView.
        if( theme == 0){
            mDialog = new Dialog(context); // 如果是0 ，就不需要传进主题
        }else{
            mDialog = new Dialog(context, theme);
        }
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);    //设置点击空白处是否可以关闭
        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView); // 展示出来的视图
        Window mWindow = mDialog.getWindow(); // 获取窗口

        // 获取和mWindow相关的LayoutParams对象
        WindowManager m = mWindow.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        Display d = m.getDefaultDisplay(); // 屏幕分辨率容器
        d.getMetrics(metrics); // 返回分辨率给metrics
        LayoutParams p = mWindow.getAttributes();
        // The window is forced to the full screen width in pixels, and gravity pins it to the
        // bottom unless isTop is set.
        p.width = metrics.widthPixels; // 获取屏幕的宽度

        if (isTop) {
            // 展示在顶部
            p.gravity = Gravity.TOP;
        } else {
            // 展示在底部
            p.gravity = Gravity.BOTTOM;
        }
        // 判断是否有弹出动画
        if (0 != animationStyle) {
            mWindow.setWindowAnimations(animationStyle);

        }
        mWindow.setAttributes(p);

        mDialog.show();// 显示出来


    }

}
