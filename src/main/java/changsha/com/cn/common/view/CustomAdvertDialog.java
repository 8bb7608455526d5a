/*
 * Shows a list of adverts one at a time: a Glide-loaded image, a title and a close icon. When the
 * list has more than one item, a button row with a next control also appears. The caller drives
 * the paging. The dialog reports taps on the image, close icon and next control together with the
 * current index. The caller answers a next tap by calling setImage with the position it wants.
 * Each displayed advert of type 1 has its id added to one of two stored histories, chosen by a
 * setting.
 */
package changsha.com.cn.common.view;

import app.model.PickerItem;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.SharedKeeper;
import changsha.com.cn.common.util.StringUtils;

import com.bumptech.glide.Glide;

import app.storage.SettingsStore;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class CustomAdvertDialog extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private Context context;
    private ImageView adv_img;
    /**
     * Must hold at least one item before the dialog is created, since init reads element 0
     * unconditionally.
     */
    private List<PickerItem> list;
    /**
     * Position of the advert on screen. It starts at 0, changes only through setImage or setIndex,
     * and is what the image and next callbacks pass out.
     */
    private int index=0;
    private TextView tv_lf;
    public CustomAdvertDialog(Context context, List<PickerItem> list) {
        super(context, R.style.MyDialog);
        this.context=context;
        this.list=list;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.advert_dialog, null);
        setContentView(view);
        adv_img=(ImageView)findViewById(R.id.adv_img);
        // A null or empty URL skips loading. Otherwise R.mipmap.adv is shown as a placeholder
        // until the image arrives.
        if(!TextUtils.isEmpty(list.get(0).getImageUrl()))
             Glide.with(context).load(list.get(0).getImageUrl()).apply(RequestOptions.placeholderOf(R.mipmap.adv)).into(adv_img);
        if(list.get(0).getType()==1)
            saveAdvId(list.get(0).getId());
        View imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new clickListener());
        adv_img.setOnClickListener(new clickListener());
        LinearLayout lay=(LinearLayout)findViewById(R.id.lay_btn);
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_detail = (TextView) findViewById(R.id.tv_go);
        tv_detail.setOnClickListener(new clickListener());
        View tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new clickListener());
        // With a single item there is nothing to page to, so the button row is hidden. tv_detail
        // is hidden in both branches and only receives the title as text.
        if(list.size()==1){
            lay.setVisibility(View.GONE);
            tv_detail.setVisibility(View.GONE);
        }else{
            lay.setVisibility(View.VISIBLE);
            tv_detail.setVisibility(View.GONE);
        }
        tv_lf = (TextView) findViewById(R.id.tv_lf);
        tv_lf.setOnClickListener(new clickListener());
        tv_lf.setText(list.get(0).getTitle());
        tv_detail.setText(list.get(0).getTitle());
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The window is 80% of the screen width and 70% of its height, truncated; a 1080×1920
        // display gives 864×1344.
        p.width = dm.widthPixels;
        p.height = dm.heightPixels;
        p.width = (int) (p.width*0.8); // 宽度设置为屏幕的0.8
        p.height = (int)(p.height*0.7);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);

        // 设置点击空白区域不消失
        this.setCanceledOnTouchOutside(false);
    }
    private void saveAdvId(String id){
        // Setting 5 equal to "1" selects stored slot 15; any other value selects slot 16. The
        // slot's string and the id go through StringUtils.saveHistory, and its result is written
        // back to the same slot.
        String flag=SettingsStore.getSetting(context,5);
        if(flag.equals("1")){
            String startHis=SharedKeeper.readInfomation(context,15);
            startHis=StringUtils.saveHistory(startHis,id);
            SharedKeeper.writeInfomation(context,15,startHis);
        }else{
            String startHis=SharedKeeper.readInfomation(context,16);
            startHis=StringUtils.saveHistory(startHis,id);
            SharedKeeper.writeInfomation(context,16,startHis);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.init();
    }
    /**
     * Updates the index first, so later taps report the new position. It then loads the image
     * without a placeholder, replaces the tv_lf title and records type 1 ids. The position must be
     * a valid list index. The tv_detail text is not updated here.
     */
    public void setImage(int position)
    {
        this.setIndex(position);
        if(!TextUtils.isEmpty(list.get(position).getImageUrl()))
            Glide.with(context).load(list.get(position).getImageUrl()).into(adv_img);
        tv_lf.setText(list.get(position).getTitle());
        if(list.get(position).getType()==1)
            saveAdvId(list.get(position).getId());
    }

    /**
     * 供外部监听调用的接口
     */
    public ClickListenerInterface getClickListenerInterface() {
        return clickListenerInterface;
    }

    public void setClickListenerInterface(
            ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public interface ClickListenerInterface {

        public void doConfirm(int index);
        public void doCancle();

        public void next(int index);

    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            // Each callback is guarded against a missing listener, so taps before
            // setClickListenerInterface are ignored. tv_go and tv_lf have no case here, so their
            // taps reach no callback.
            switch (v.getId()) {
                case R.id.adv_img:
                    if(clickListenerInterface!=null){
                        clickListenerInterface.doConfirm(index);
                    }
                    break;
                case R.id.img_close:
                    if(clickListenerInterface!=null){
                        clickListenerInterface.doCancle();
                    }
                    break;
                case R.id.tv_next:
                    if(clickListenerInterface!=null){
                        clickListenerInterface.next(index);
                    }
                    break;
            }

        }

    }



}
