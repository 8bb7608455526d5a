/*
 * Lets the user pick a place from a three-level hierarchy of CityEntity lists, where each entry's
 * supId names the cityId of its parent one level up. show() and show(String) open a dialog with
 * three cascading WheelPickers: a selection in a higher wheel refills the lower ones, and delayed
 * runnables restore the positions and set entity1..entity3. Save then either writes the choice
 * into textView, as display text plus the id as tag, or posts it through uploadCity. showBottom()
 * is a two-step flow instead, using a tab indicator and a RecyclerView list. A constructor must
 * run first, since it inflates convertView and supplies the lists that every show method reads.
 */
package changsha.com.cn.common.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.bbs.adapter.PickCityAdapter;
import changsha.com.cn.bbs.bean.TitleBean;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.CityEntity;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.UserConfig;

import app.storage.SettingsStore;

import app.model.PickerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.json.JSONObject;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import welvivo.com.cn.view.WheelPicker;

public class PickCityUtil {
    /**
     * Receives the result: the chosen name as text and the chosen id as tag. getId() reads that
     * tag back.
     */
    private TextView textView;
    private Context context;
    /**
     * Inflated once per instance by the constructor. Every show method looks up its wheels,
     * buttons and lists in this view and uses it as the dialog's content.
     */
    private View convertView;
    private boolean isTop = false;
    private Dialog mDialog;
    private boolean canceledOnTouchOutside = true;
    /**
     * Current item of the first, second and third wheel. The listeners and delayed runnables keep
     * them up to date, and the save handlers read them. entity3 is null when the chosen
     * second-level entry has no children.
     */
    private PickerItem entity1;
    private PickerItem entity2;
    private PickerItem entity3;
    /**
     * Last positions reported by the wheel listeners. In show(), two and thr are used to carry the
     * second and third wheel positions over when the first wheel changes.
     */
    private int one, two, thr;
    private List<CityEntity> oneCity;
    private List<CityEntity> twoCity;
    private List<CityEntity> thrCity;
    /**
     * Style passed to the Dialog. When it is 0, which is the case for the two short constructors,
     * show() uses the single-argument Dialog constructor.
     */
    private int theme;
    /**
     * When non-null, save sends the choice to the server through uploadCity instead of writing it
     * straight into textView. idkey is also the request parameter name for the id, and nameKey the
     * one for the name.
     */
    private String idkey;
    private String nameKey;
    /**
     * Only the seven-argument constructor sets config. uploadCity writes the saved city into it
     * when from is not 2.
     */
    private UserConfig config;
    /**
     * from also picks the endpoint uploadCity posts to. In show() it is part of the condition that
     * allows an upload.
     */
    private int from;//1：只显示最后一级名称，2：修改公司信息
    private int type = 0;
    private ClickListener listener;
    private CompanyConfig companyConfig;
    private MagicIndicator magicIndicator;
    /**
     * Tab titles for showBottom. The list starts with one placeholder tab and becomes two tabs
     * after a top-level item is chosen.
     */
    private ArrayList<TitleBean> mTitleDataList = new ArrayList<>();
    private IPagerTitleView titleView1;
    private RecyclerView recycleview;
    private PickCityAdapter cityAdapter;
    private List<CityEntity> citys = new ArrayList<>();
    /**
     * Which level the showBottom list shows: 0 for the top level, 1 for the children of cityId, 2
     * once a second-level item has been chosen and the dialog closed.
     */
    private int index_on = 0;
    private CommonNavigatorAdapter adapter;
    /**
     * Display text built up across the two showBottom clicks. The save handlers in show() use
     * their own local builder, not this one.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Id of the top-level item chosen in showBottom. Tab 1 uses it to reload that item's children.
     */
    private String cityId = "";

    /**
     * Uses the given lists and the default bottom theme. No idkey is set, so save writes directly
     * into textView.
     */
    public PickCityUtil(Context context, TextView textView, List<CityEntity> oneCity, List<CityEntity> twoCity, List<CityEntity> thrCity) {
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        convertView = View.inflate(context, R.layout.bottom_three_picker, null);
        this.textView = textView;
        this.oneCity = oneCity;
        this.twoCity = twoCity;
        this.thrCity = thrCity;
    }

    /**
     * With idkey and nameKey set, save uploads. config is taken from UserConfig, which in show()
     * permits the upload and which uploadCity updates on success.
     */
    public PickCityUtil(Context context, TextView textView, List<CityEntity> oneCity, List<CityEntity> twoCity, List<CityEntity> thrCity, String idkey, String nameKey) {
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        convertView = View.inflate(context, R.layout.bottom_three_picker, null);
        this.textView = textView;
        this.oneCity = oneCity;
        this.twoCity = twoCity;
        this.thrCity = thrCity;
        this.idkey = idkey;
        this.nameKey = nameKey;
        config = UserConfig.getInstance();
    }

    /**
     * Company variant. from is stored, and with from 2 uploadCity posts to the company endpoint
     * and updates CompanyConfig. config stays null here.
     */
    public PickCityUtil(Context context, TextView textView, int from, List<CityEntity> oneCity
            , List<CityEntity> twoCity, List<CityEntity> thrCity, String idkey, String nameKey) {
        theme = R.style.BottomViewTheme_Defalut;
        this.context = context;
        this.textView = textView;
        convertView = View.inflate(context, R.layout.bottom_three_picker, null);
        this.textView = textView;
        this.oneCity = oneCity;
        this.twoCity = twoCity;
        this.thrCity = thrCity;
        this.idkey = idkey;
        this.nameKey = nameKey;
        this.from = from;
        companyConfig = CompanyConfig.getInstance();
    }

    /**
     * Takes all three levels from WuerbaApplication and inflates a different layout. theme is not
     * set, so it stays 0.
     */
    public PickCityUtil(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        convertView = View.inflate(context, R.layout.bottom_picker_city, null);
        oneCity = WuerbaApplication.getInstance().getList1();
        twoCity = WuerbaApplication.getInstance().getList2();
        thrCity = WuerbaApplication.getInstance().getList3();

    }

    /**
     * Like the TextView constructor but with no textView. showBottom reports the pick through this
     * listener when its tag is not 0.
     */
    public PickCityUtil(Context context, ClickListener listener) {
        this.context = context;
        this.listener = listener;
        convertView = View.inflate(context, R.layout.bottom_picker_city, null);
        oneCity = WuerbaApplication.getInstance().getList1();
        twoCity = WuerbaApplication.getInstance().getList2();
        thrCity = WuerbaApplication.getInstance().getList3();

    }

    /**
     * 根据父类id找到子类
     */
    private List<PickerItem> getCityBySupid(List<CityEntity> list, String supid) {
        // An empty or null supid gives a new empty list. Otherwise the source is filtered in order
        // into new PickerItems, so callers can insert the leading "000000" entry without changing
        // the source lists. Example: entries with supIds A, B, A and supid "A" give two items, in
        // the order of entries one and three.
        if (!TextUtils.isEmpty(supid)) {
            List<PickerItem> cityEntities = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                PickerItem entity = new PickerItem();
                CityEntity cityEntity = list.get(i);
                if (supid.equals(cityEntity.getSupId())) {
                    entity.setId(cityEntity.getCityId());
                    entity.setSupId(cityEntity.getSupId());
                    entity.setName(cityEntity.getCityName());
                    cityEntities.add(entity);
                }
            }
            return cityEntities;
        } else {
            return new ArrayList<>();
        }

    }

    /**
     * 根据父类id找到子类
     */
    private List<CityEntity> getCitysBySupId(List<CityEntity> list, String supid) {
        // Same filter as getCityBySupid, but it returns the CityEntity objects themselves for the
        // showBottom list. An empty or null supid gives an empty list.
        if (!TextUtils.isEmpty(supid)) {
            List<CityEntity> cityEntities = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                CityEntity cityEntity = list.get(i);
                if (supid.equals(cityEntity.getSupId())) {
                    cityEntities.add(cityEntity);
                }
            }
            return cityEntities;
        } else {
            return new ArrayList<>();
        }

    }


    /**
     * Preselects the wheels by the application's current city name, matching first-level names
     * first and then second-level names, and wires save to write or upload the choice.
     */
    public void show() {
        WheelPicker one_text = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        WheelPicker two_text = (WheelPicker) convertView.findViewById(R.id.picker_2f);
        WheelPicker three_text = (WheelPicker) convertView.findViewById(R.id.picker_3f);
        List<PickerItem> oneEntity = new ArrayList<>();
        List<PickerItem> twoEntity = new ArrayList<>();
        List<PickerItem> thrEntity = new ArrayList<>();
        int one_index = 0;
        int two_index = 0;
        // The first wheel always lists every first-level entry. Only id and name are copied, so
        // supId stays unset on these items.
        for (int i = 0; i < oneCity.size(); i++) {
            PickerItem entity = new PickerItem();
            entity.setId(oneCity.get(i).getCityId());
            entity.setName(oneCity.get(i).getCityName());
            oneEntity.add(entity);
        }
        one_text.setData(oneEntity);
        String cityName = WuerbaApplication.getApplication().getCityName();
        WuerbaApplication.getApplication().getCityId();
        boolean flag = true;
        // A first-level name match selects that entry, and its children fill the second wheel.
        // two_index stays 0, so the first child is preselected.
        for (int i = 0; i < oneEntity.size(); i++) {
            if (oneEntity.get(i).getName().equals(cityName)) {
                one_index = i;
                twoEntity = getCityBySupid(twoCity, oneEntity.get(i).getId());
                flag = false;
                break;
            }
        }
        //按当前城市名在第二级中查找
        if (flag) {
            // Matches the current name against all second-level entries. The matched entry's
            // siblings, meaning all children of its parent, fill the second wheel, and one_index
            // points at that parent in the first wheel.
            for (int i = 0; i < twoCity.size(); i++) {
                if (cityName.equals(twoCity.get(i).getCityName())) {
                    twoEntity = getCityBySupid(twoCity, twoCity.get(i).getSupId());
                    for (int i2 = 0; i2 < oneEntity.size(); i2++) {
                        if (oneEntity.get(i2).getId().equals(twoCity.get(i).getSupId())) {
                            one_index = i2;
                            break;
                        }
                    }
                    break;
                }
            }
            // Finds the position of the current name inside the second wheel. Without a break, a
            // later duplicate name overrides an earlier one.
            for (int i = 0; i < twoEntity.size(); i++) {
                if (cityName.equals(twoEntity.get(i).getName())) {
                    two_index = i;
                }
            }
        }
        two_text.setData(twoEntity);
        if (twoEntity.size() > 0) {
            // The third wheel lists children of the entry at two_index of the second wheel and
            // starts at 0.
            thrEntity = getCityBySupid(thrCity, twoEntity.get(two_index).getId());
            // The leading "000000" entry stands for the whole second-level area. When it is
            // chosen, save uses the second-level id and name instead of a third-level one.
            thrEntity.add(0, new PickerItem("000000", "所有区"));
        }
        three_text.setData(thrEntity);
        // When the first wheel changes, the second wheel is refilled with the new parent's
        // children, and the third wheel is refilled from the child at the remembered position two.
        // If two is 0 or no longer fits, child 0 is used. Example: two = 3 but the new parent has
        // 2 children, so child 0 is used.
        one_text.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                one = position;
                entity1 = (PickerItem) data;
                final List<PickerItem> finalTwo = getCityBySupid(twoCity, entity1.getId());
                two_text.setData(getCityBySupid(twoCity, entity1.getId()));
                List<PickerItem> three1;
                if (two <= finalTwo.size() - 1 && two != 0) {
                    three1 = getCityBySupid(thrCity, finalTwo.get(two).getId());
                } else {
                    three1 = getCityBySupid(thrCity, finalTwo.get(0).getId());
                }

                final List<PickerItem> finalThr = three1;
                if (finalThr != null && finalThr.size() > 0) {
                    finalThr.add(0, new PickerItem("000000", "所有区"));
                    three_text.setData(finalThr);
                    // After 300 ms, reselects the remembered second and third positions, or 0 when
                    // they are out of range, and sets entity2 and entity3 to match the wheels.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (two <= finalTwo.size() - 1) {
                                entity2 = finalTwo.get(two);
                                two_text.setSelectedItemPosition(two);
                            } else {
                                entity2 = finalTwo.get(0);
                                two_text.setSelectedItemPosition(0);
                            }
                            if (thr <= finalThr.size() - 1) {
                                entity3 = finalThr.get(thr);
                                three_text.setSelectedItemPosition(thr);
                            } else {
                                entity3 = finalThr.get(0);
                                three_text.setSelectedItemPosition(0);
                            }


                        }

                    }, 300);


                } else {
                    three_text.setData(finalThr);
                    new Handler().postDelayed(new Runnable() {


                        public void run() {
                            if (two <= finalTwo.size() - 1) {
                                entity2 = finalTwo.get(two);
                                two_text.setSelectedItemPosition(two);
                            } else {
                                entity2 = finalTwo.get(0);
                                two_text.setSelectedItemPosition(0);
                            }

                        }

                    }, 300);
                    // With no third level, entity3 is cleared right away, so save takes the
                    // two-level branch.
                    entity3 = null;
                }
            }
        });
        // A second-wheel change refills the third wheel with that entry's children, led by the
        // "000000" entry, or clears entity3 when there are none.
        two_text.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                two = position;
                entity2 = (PickerItem) data;
                List<PickerItem> three1 = getCityBySupid(thrCity, entity2.getId());
                if (three1 != null && three1.size() != 0) {
                    three1.add(0, new PickerItem("000000", "所有区"));
                    three_text.setData(three1);
                    final List<PickerItem> finalThr = three1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Keeps the remembered third position if it still fits. Otherwise it
                            // falls back to the wheel's current position, and skips when that is
                            // negative. The wheel itself is not moved here.
                            if (thr <= finalThr.size() - 1) {
                                entity3 = finalThr.get(thr);
                            } else {
                                if (three_text.getSelectedItemPosition()<0){
                                    return;
                                }
                                entity3 = finalThr.get(three_text.getSelectedItemPosition());
                            }

                        }

                    }, 300);


                } else {
                    three_text.setData(three1);

                    entity3 = null;
                }
            }
        });
        // A third-wheel change records both the position and the item, and save reads that item.
        three_text.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                thr = position;
                entity3 = (PickerItem) data;
            }
        });

        // Copies the computed indexes and lists into effectively final locals so the delayed
        // runnable below can read them.
        int finalOne_index = one_index;
        final int finalTwo_index = two_index;
        List<PickerItem> finalTwoEntity = twoEntity;
        List<PickerItem> finalThrEntity = thrEntity;
        // After 300 ms, moves the wheels to the preselected positions and fills entity1..entity3
        // from them. The third wheel always starts at 0, which is the "000000" entry whenever that
        // list is non-empty.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                entity1 = oneEntity.get(finalOne_index);
                one_text.setSelectedItemPosition(finalOne_index);
                if (finalTwoEntity != null && finalTwoEntity.size() > 0) {

                    entity2 = finalTwoEntity.get(finalTwo_index);
                    two_text.setSelectedItemPosition(finalTwo_index);
                }
                if (finalThrEntity.size() > 0) {
                    entity3 = finalThrEntity.get(0);
                    three_text.setSelectedItemPosition(0);
                }

            }

        }, 300);
        convertView.findViewById(R.id.save).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the first two levels are not both set, for example when save is pressed
                // before the initial runnable has run, the dialog just closes.
                if (entity1 == null || entity2 == null) {
                    dismiss();
                    return;
                }
                StringBuilder builder = new StringBuilder();
                String one_name = entity1.getName();
                String two_name = entity2.getName();
                if (two_name == null) {
                    return;
                }
                builder.append(two_name);
                String two_id = entity2.getId();
                String three_name = "";
                // For these four second-level ids, the id that is saved or uploaded is the
                // first-level parent's id, while the name shown stays the second-level name.
                if ("0501".equals(two_id) || "0101".equals(two_id) || "0201".equals(two_id) || "0601".equals(two_id)) {


                    two_id = entity1.getId();

                }
                if (entity3 != null) {
                    three_name = entity3.getName();
                    // builder now holds the second-level name directly followed by the third-level
                    // name, with no separator. Example: "A" and "B" give "AB".
                    builder.append(three_name);
                    String three_id = entity3.getId();
                    // With idkey set, this variant uploads when from is 2 or a UserConfig is held.
                    // On success the dialog is closed by uploadCity, not here.
                    if (idkey != null) {
                        if (from == 2 || config != null) {

                            if (three_id.equals("000000")) {

                                uploadCity(two_id, two_name);
                            } else {
                                uploadCity(three_id, builder.toString());
                            }

                        }
                    } else {
                        // Writes locally. The "000000" entry stores the second-level id and name,
                        // and any other entry stores the third-level id with the joined name. With
                        // from 1 the text becomes the last name alone, for example "B" instead of
                        // "AB".
                        if (three_id.equals("000000")) {

                            textView.setTag(two_id);
                            textView.setText(two_name);
                            if(from==1){
                                textView.setText(two_name);
                            }
                        } else {


                            textView.setTag(entity3.getId());
                            textView.setText(builder.toString());
                            if(from==1){
                                textView.setText(three_name);
                            }
                        }
                        dismiss();
                    }
                } else {
                    // With no third level, the id is the second-level id, or its parent's id for
                    // the four special ids, and builder holds just the second-level name.
                    if (idkey != null) {
                        if (from == 2 || config != null) {
                            uploadCity(two_id, builder.toString());
                        }

                    } else {
                        textView.setTag(two_id);
                        textView.setText(builder.toString());
                        if(from==1){
                            textView.setText(two_name);
                        }
                        dismiss();
                    }

                }
            }

        });
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The dialog is rebuilt on every call to show(), reusing the same convertView.
        if (theme == 0) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        //设置点击外部是否关闭Dialog
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // requestFeature has to come before setContentView. Android rejects the feature request
        // once content has been added.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);
        Window window = mDialog.getWindow();
        //获得window窗口的属性
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full screen width, and the gravity pins it to an edge.
        lp.width = metrics.widthPixels;
        if (isTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
        //显示dialog
        mDialog.show();
    }


    /**
     * Same dialog as show(), but it preselects by id. The id is searched among first-level, then
     * second-level, then third-level entries. An empty id preselects the first entry of each
     * level.
     */
    public void show(String city_id) {
        WheelPicker one_text = (WheelPicker) convertView.findViewById(R.id.picker_lf);
        WheelPicker two_text = (WheelPicker) convertView.findViewById(R.id.picker_2f);
        WheelPicker three_text = (WheelPicker) convertView.findViewById(R.id.picker_3f);
        List<PickerItem> oneEntity = new ArrayList<>();
        List<PickerItem> twoEntity = new ArrayList<>();
        List<PickerItem> thrEntity = new ArrayList<>();
        int one_index = 0;
        int two_index = 0;
        int three_index = 0;
        for (int i = 0; i < oneCity.size(); i++) {
            PickerItem entity = new PickerItem();
            entity.setId(oneCity.get(i).getCityId());
            entity.setName(oneCity.get(i).getCityName());
            oneEntity.add(entity);
        }
        one_text.setData(oneEntity);
        if (!city_id.equals("")) {
            boolean flag = true;
            for (int i = 0; i < oneEntity.size(); i++) {
                // A first-level match shows its children, preselects the first child, and fills
                // the third wheel from that child's children.
                if (oneEntity.get(i).getId().equals(city_id)) {
                    one_index = i;
                    twoEntity = getCityBySupid(twoCity, oneEntity.get(i).getId());
                    thrEntity = getCityBySupid(thrCity, twoEntity.get(0).getId());
                    if (thrEntity != null && thrEntity.size() > 0) {
                        thrEntity.add(0, new PickerItem("000000", "所有区"));
                    }
                    flag = false;
                    break;
                }
            }
            //在第二级中查找
            if (flag) {
                for (int i = 0; i < twoCity.size(); i++) {
                    // A second-level match shows its siblings, finds its own position x among
                    // them, fills the third wheel from its children, and locates its parent in the
                    // first wheel.
                    if (twoCity.get(i).getCityId().equals(city_id)) {
                        twoEntity = getCityBySupid(twoCity, twoCity.get(i).getSupId());
                        int x = 0;
                        for (int i2 = 0; i2 < twoEntity.size(); i2++) {
                            if (city_id.equals(twoEntity.get(i2).getId())) {
                                x = i2;
                                break;
                            }
                        }
                        two_index = x;
                        thrEntity = getCityBySupid(thrCity, twoEntity.get(x).getId());
                        if (thrEntity != null && thrEntity.size() > 0) {
                            thrEntity.add(0, new PickerItem("000000", "所有区"));
                        }
                        for (int i2 = 0; i2 < oneEntity.size(); i2++) {
                            if (oneEntity.get(i2).getId().equals(twoCity.get(i).getSupId())) {
                                one_index = i2;
                                break;
                            }
                        }
                        flag = false;
                        break;
                    }
                }
            }
            if (flag) {
                for (int i = 0; i < thrCity.size(); i++) {
                    // A third-level match walks up two steps: supid is its parent in the second
                    // level, and supid2 is that parent's parent in the first level. These give the
                    // first and second wheel positions.
                    if (city_id.equals(thrCity.get(i).getCityId())) {
                        String supid = thrCity.get(i).getSupId();
                        String supid2 = "";
                        for (CityEntity cityEntity : twoCity) {
                            if (cityEntity.getCityId().equals(supid)) {
                                supid2 = cityEntity.getSupId();
                                break;
                            }
                        }
                        twoEntity = getCityBySupid(twoCity, supid2);
                        for (int i2 = 0; i2 < oneEntity.size(); i2++) {
                            if (oneEntity.get(i2).getId().equals(supid2)) {
                                one_index = i2;
                                break;
                            }
                        }
                        int x = 0;
                        for (int i2 = 0; i2 < twoEntity.size(); i2++) {
                            if (supid.equals(twoEntity.get(i2).getId())) {
                                x = i2;
                                break;
                            }
                        }
                        two_index = x;
                        thrEntity = getCityBySupid(thrCity, supid);
                        if (thrEntity != null && thrEntity.size() > 0) {
                            thrEntity.add(0, new PickerItem("000000", "所有区"));
                        }
                        // three_index is counted after the "000000" entry has been inserted.
                        // Example: children [X, Y] become ["000000", X, Y], so an id matching Y
                        // gives index 2.
                        for (int i2 = 0; i2 < thrEntity.size(); i2++) {
                            if (thrEntity.get(i2).getId().equals(city_id)) {
                                three_index = i2;
                                break;
                            }
                        }
                    }
                }
            }


        } else {
            // With no id, the first top-level entry's first child decides the third wheel.
            twoEntity = getCityBySupid(twoCity, oneEntity.get(0).getId());
            thrEntity = getCityBySupid(thrCity, twoEntity.get(0).getId());
            thrEntity.add(0, new PickerItem("000000", "所有区"));
        }


        two_text.setData(twoEntity);
        three_text.setData(thrEntity);
        // Unlike show(), a first-wheel change here always resets the second and third wheels to
        // position 0 after 500 ms, ignoring the remembered positions.
        one_text.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                one = position;
                entity1 = (PickerItem) data;
                final List<PickerItem> finalTwo = getCityBySupid(twoCity, entity1.getId());
                two_text.setData(finalTwo);
                final List<PickerItem> finalThr = getCityBySupid(thrCity, finalTwo.get(0).getId());
                if (finalThr != null && finalThr.size() > 0) {
                    finalThr.add(0, new PickerItem("000000", "所有区"));
                    three_text.setData(finalThr);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            two_text.setSelectedItemPosition(0);
                            entity2 = finalTwo.get(0);
                            entity3 = finalThr.get(0);
                            three_text.setSelectedItemPosition(0);
                        }

                    }, 500);


                } else {
                    three_text.setData(finalThr);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            entity2 = finalTwo.get(0);
                            two_text.setSelectedItemPosition(0);
                        }

                    }, 500);
                    entity3 = null;
                }
            }
        });
        // A second-wheel change resets the third wheel to its first entry after 500 ms.
        two_text.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                two = position;
                entity2 = (PickerItem) data;
                List<PickerItem> three1 = getCityBySupid(thrCity, entity2.getId());
                if (three1 != null && three1.size() != 0) {
                    three1.add(0, new PickerItem("000000", "所有区"));
                    three_text.setData(three1);
                    final List<PickerItem> finalThr = three1;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            entity3 = finalThr.get(0);
                            three_text.setSelectedItemPosition(0);
                        }

                    }, 500);


                } else {
                    three_text.setData(three1);

                    entity3 = null;
                }
            }
        });
        three_text.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                thr = position;
                entity3 = (PickerItem) data;
            }
        });

        int finalOne_index = one_index;
        final int finalTwo_index = two_index;
        List<PickerItem> finalTwoEntity = twoEntity;
        final int finalThree_index = three_index;
        List<PickerItem> finalThrEntity = thrEntity;
        // Applies the preselection after 300 ms. Unlike show(), the third wheel goes to
        // three_index, so a third-level id is restored exactly.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                entity1 = oneEntity.get(finalOne_index);
                one_text.setSelectedItemPosition(finalOne_index);
                if (finalTwoEntity != null && finalTwoEntity.size() > 0) {

                    entity2 = finalTwoEntity.get(finalTwo_index);
                    two_text.setSelectedItemPosition(finalTwo_index);
                }
                if (finalThrEntity.size() > 0) {
                    entity3 = finalThrEntity.get(finalThree_index);
                    three_text.setSelectedItemPosition(finalThree_index);
                }




            }

        }, 300);
        // The same save logic as in show(), except that a non-null idkey always triggers an
        // upload, with no check of from or config.
        convertView.findViewById(R.id.save).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity1 == null || entity2 == null) {
                    dismiss();
                    return;
                }
                StringBuilder builder = new StringBuilder();
                String one_name = entity1.getName();
                String two_name = entity2.getName();
                if (two_name == null) {
                    return;
                }
                builder.append(two_name);
                String two_id = entity2.getId();
                String three_name = "";
                if ("0501".equals(two_id) || "0101".equals(two_id) || "0201".equals(two_id) || "0601".equals(two_id)) {


                    two_id = entity1.getId();

                }
                if (entity3 != null) {
                    three_name = entity3.getName();
                    builder.append(three_name);
                    String three_id = entity3.getId();
                    if (idkey != null) {
                        if (three_id.equals("000000")) {

                            uploadCity(two_id, two_name);
                        } else {
                            uploadCity(three_id, builder.toString());
                        }
                    } else {
                        if (three_id.equals("000000")) {

                            textView.setTag(two_id);
                            textView.setText(two_name);
                            if(from==1){
                                textView.setText(two_name);
                            }
                        } else {


                            textView.setTag(entity3.getId());
                            textView.setText(builder.toString());
                            if(from==1){
                                textView.setText(three_name);
                            }
                        }
                        dismiss();
                    }
                } else {
                    if (idkey != null) {
                        uploadCity(two_id, builder.toString());
                    } else {
                        textView.setTag(two_id);
                        textView.setText(builder.toString());
                        if(from==1){
                            textView.setText(two_name);
                        }
                        dismiss();
                    }

                }
            }

        });
        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        if (theme == 0) {
            mDialog = new Dialog(context);
        } else {
            mDialog = new Dialog(context, theme);
        }
        //设置点击外部是否关闭Dialog
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);
        Window window = mDialog.getWindow();
        //获得window窗口的属性
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = metrics.widthPixels;
        if (isTop) {
            lp.gravity = Gravity.TOP;
        } else {
            lp.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(lp);
        //显示dialog
        mDialog.show();
    }

    /**
     * Posts id under idkey, and name under nameKey unless nameKey is empty. from 2 uses the
     * company endpoint, any other value the resume endpoint. A response of "0" or a code other
     * than 0 shows a failure toast and leaves the dialog open. A parse error is logged and shows
     * the same failure toast.
     */
    private void uploadCity(final String id, final String name) {
        String url;
        if (from == 2) {
            url = "http://api.example/company/updateMyCompany.do";
        } else {
            url = "http://api.example/resume/updateMyResume.do";

        }
        HashMap<String, String> params = new HashMap<>();
        // userId comes from SettingsStore. The other parameters are keyed by idkey and, if set,
        // nameKey, so which fields the server updates depends on which constructor was used.
        params.put("userId", SettingsStore.getSetting(context, 2));
        params.put(idkey, id);
        if (!TextUtils.isEmpty(nameKey)) {
            params.put(nameKey, name);
        }
        HttpNet.doHttpRequestWithType(HttpNet.POST, url, params, new BaseCallBack() {
            @Override
            public void success(Object json) {
                String response = json.toString();
                try {
                    // A raw "0" body is treated as failure before any JSON parsing is tried.
                    if ("0".equals(response)) {
                        ToastDialog.showCenter(context, "修改失败");
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("code") == 0) {
                            if (from != 2) {
                                ToastDialog.showToast(context, "修改成功");

                                // idkey decides which pair of UserConfig fields gets the new name
                                // and id. Any key other than the two named ones updates the
                                // work_city2 fields.
                                if (idkey.equals("expectCityId")) {
                                    config.work_city = name;
                                    config.work_city_id = id;
                                } else if (idkey.equals("cityIdPt")) {
                                    config.cityIdPt = id;
                                    config.cityPt = name;
                                } else {
                                    config.work_city2 = name;
                                    config.work_city2_id = id;
                                }
                                // Stores "true" under setting 17 after every successful
                                // non-company update.
                                SettingsStore.putSetting(context, 17, "true");
                            }
                            if (from == 2) {

                                companyConfig.setCom_area(name);
                                companyConfig.setCom_area_id(id);

                            }
                            // Only a successful response writes the id and name into textView and
                            // closes the dialog. On failure the picker stays open, so the user can
                            // try again.
                            textView.setTag(id);
                            textView.setText(name);
                            dismiss();
                        } else {
                            ToastDialog.showCenter(context, "修改失败");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastDialog.showCenter(context, "修改失败");

                }


            }

            @Override
            public void failed(Object e) {
                // A transport failure uses showToast, while the failures inside success use
                // showCenter.
                ToastDialog.showToast(context, "修改失败");
            }
        });

    }


    /**
     * Safe to call before any show method has run: it does nothing while mDialog is null.
     */
    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    public String getId() {
        // Returns the id stored by the last successful save, or "" when nothing has been saved
        // into textView yet.
        return textView.getTag() != null ? textView.getTag().toString() : "";
    }

    /**
     * Called by showBottom with the chosen second-level name and id when its tag is not 0.
     */
    public interface ClickListener {
        void click(String cityName, String cityId);
    }

    /**
     * Two-step list picker. Picking a top-level item adds a tab for it and lists its children, and
     * picking a child finishes. With tag 0 the result goes into textView; any other tag passes it
     * to listener.
     */
    public void showBottom(final int tag) {
        mTitleDataList.add(new TitleBean("请选择", ""));
        magicIndicator = convertView.findViewById(R.id.magic_tablayout);
        //自定义导航器
        final CommonNavigator commonNavigator = new CommonNavigator(context);
        adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // One title view is created per entry in mTitleDataList, so adding a tab and
                // calling notifyDataSetChanged adds a title.
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }



            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a rounded underline of fixed size, 15dp wide and 4dp high with a 2dp
                // corner radius, in the top_bg color.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

                indicator.setColors(context.getResources().getColor(R.color.top_bg));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color66));
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color33));
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index).title);


                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tab 0 reloads all top-level entries, and tab 1 reloads the children of
                        // cityId. Any other index only moves the indicator.
                        index_on = index;
                        List<CityEntity> cityEntities;

                        if (index_on == 0) {
                            citys.clear();
                            citys.addAll(oneCity);
                            cityAdapter.notifyDataSetChanged();
                        } else if (index_on == 1) {
                            cityEntities = getCitysBySupId(twoCity, cityId);
                            citys.clear();
                            citys.addAll(cityEntities);
                            cityAdapter.notifyDataSetChanged();
                        }


                        magicIndicator.onPageSelected(index_on);
                        adapter.notifyDataSetChanged();
                    }
                });
                return colorTransitionPagerTitleView;
            }


        };
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);

        convertView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recycleview = convertView.findViewById(R.id.recycleview);
        cityAdapter = new PickCityAdapter(context);
        cityAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Choosing a top-level item replaces the tabs with its name plus a placeholder,
                // starts a fresh builder with that name, and switches the list to its children.
                if (index_on == 0) {
                    mTitleDataList.clear();
                    mTitleDataList.add(new TitleBean(cityAdapter.getItem(position).getCityName(), cityAdapter.getItem(position).getCityId()));
                    mTitleDataList.add(new TitleBean("请选择", ""));

                    adapter.notifyDataSetChanged();
                    builder = new StringBuilder();
                    builder.append(cityAdapter.getItem(position).getCityName());

                    cityId = cityAdapter.getItem(position).getCityId();

                    List<CityEntity> cityEntities;

                    cityEntities = getCitysBySupId(twoCity, cityId);
                    citys.clear();
                    citys.addAll(cityEntities);
                    cityAdapter.notifyDataSetChanged();
                    index_on = 1;
                } else if (index_on == 1) {

                    String id = cityAdapter.getItem(position).getCityId();

                    // For the four special ids, the child's name is left out, so the text is only
                    // the top-level name. Otherwise it becomes "A·B" for parent "A" and child "B".
                    if (!"0501".equals(id) && !"0101".equals(id) && !"0201".equals(id) && !"0601".equals(id)) {
                        builder.append("·" + cityAdapter.getItem(position).getCityName());
                    }


                    // textView's tag gets the child's own id, even for the four special ids.
                    if (tag == 0) {

                        textView.setText(builder.toString());
                        textView.setTag(cityAdapter.getItem(position).getCityId());

                    } else {
                        if (listener != null) {
                            listener.click(cityAdapter.getItem(position).getCityName(), cityAdapter.getItem(position).getCityId());
                        }
                    }


                    dismiss();
                    // After closing, index_on is 2, so further item clicks match neither branch
                    // and only move the indicator.
                    index_on = 2;
                }
                magicIndicator.onPageSelected(index_on);
            }
        });
        recycleview.setAdapter(cityAdapter);
        // citys is the list handed to the adapter. Later clicks refill it in place and call
        // notifyDataSetChanged instead of calling setData again.
        citys.addAll(oneCity);
        cityAdapter.setData(citys);

        // Uses its own dialog style and always closes on an outside touch, ignoring theme and
        // canceledOnTouchOutside.
        mDialog = new Dialog(context, R.style.BottomViewTheme_dilog);
        //设置点击外部关闭Dialog
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(convertView);
        Window window = mDialog.getWindow();
        //获得window窗口的属性
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = metrics.widthPixels;
        // The height is 60% of the screen. Example: a 2000 px tall screen gives 1200 px.
        lp.height = (int) (metrics.heightPixels * 0.6);
        lp.gravity = Gravity.BOTTOM;
        // The dialog opens and closes with the PopupAnimation style.
        window.setWindowAnimations(R.style.PopupAnimation);
        //设置属性
        window.setAttributes(lp);
        //显示dialog
        mDialog.show();
    }


}
