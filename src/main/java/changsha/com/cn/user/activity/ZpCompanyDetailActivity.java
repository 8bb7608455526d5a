/*
 * Shows a company's profile (name, industry and scale, website, address, introduction, label tags,
 * logo, photo gallery and open positions) from one POST request keyed by userId. onCreate runs
 * initView, which wires the views and reads userId from the "userId" extra when the "type" extra
 * is 1 or from the launching Uri's query otherwise. LoadTask then posts that userId, and its
 * success callback fills every section and hands the parsed positions to the adapter. Clicks open
 * the website in a browser, the photos or logo in PhotoPreview, or a position in PostEditActivity
 * when the "from" extra is 1 and in PostDetailActivity otherwise. Back, by button or key, may
 * first route to the main screen or to login depending on two stored settings, then finishes.
 */
package changsha.com.cn.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.BottomView;
import changsha.com.cn.common.util.CommonUtils;
import changsha.com.cn.common.util.ShareUtil;
import changsha.com.cn.company.PostEditActivity;
import changsha.com.cn.dao.CommonGetDataDao;
import changsha.com.cn.login.LoginAuthUtil;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.adapter.CompanyDetailImageAdapter;
import changsha.com.cn.user.adapter.UserPostAdapter;
import changsha.com.cn.user.entity.PostEntity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZpCompanyDetailActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Context kept for the anonymous listeners and the request callback, which cannot use this
   * directly.
   */
  private Activity activity;

  private ImageView top_bar_left_btn;
  private ImageView comm_top_bar_right_btn;

  private ImageView company_img;
  private TextView  company_simple_name;
  private TextView  company_full_name;
  private TextView  com_web;//公司网址
  private TextView  company_address;
  private TextView  company_desc;
  private View      com_desc_view;
  private TextView  tv_pos_count;
  private View      pos_tit;

  private CompanyDetailImageAdapter imageAdapter;
  private LinearLayout              img_list;

  private RecyclerView      pos_list;
  /**
   * Positions parsed in LoadTask; item clicks index into this list by adapter position, so it must
   * hold the same entries the adapter was given.
   */
  private List<PostEntity>  personList = new ArrayList<>();
  private UserPostAdapter   adapter;

  /**
   * Tag passed with the request to CommonGetDataDao.
   */
  private static String tag = "LoadTask";

  private SmartRefreshLayout refresh_layout;
  /**
   * Bottom-sheet behaviour of refresh_layout, toggled between collapsed and expanded by the click
   * on R.id.view.
   */
  private BottomSheetBehavior behavior;

  /**
   * Stays empty until initView reads it; it is sent to the server and put into the share path and
   * share URL.
   */
  private String           userId = "";
  /**
   * Large-photo URLs from userStyleList, appended in LoadTask; only imgList below is shown and
   * passed to PhotoPreview.
   */
  private List<String>     imgs = new ArrayList<>();
  private ArrayList<String> imgList = new ArrayList<>();

  /**
   * Full logo URL; while it is empty the share dialog uses the logo_url string resource instead.
   */
  private String user_photo ="";
  /**
   * Short company name used in the share texts; stays empty when the server sends an empty or
   * "null" name.
   */
  private String company = "";

  /**
   * Set true once the request answers, on success or failure; onCreate only starts a load while it
   * is false.
   */
  private boolean flag = false;



  private LinearLayout item_com_wel;
  private View wel_item;

  /**
   * From the "type" extra, default 0; picks where userId comes from and whether leaving routes to
   * the main screen or login.
   */
  private int type = 0;
  private boolean fromUm = false;
  private String companyWebPage= "";//公司网址

  /**
   * From the "from" extra, default 0; a value of 1 makes position clicks open PostEditActivity.
   */
  private int from = 0;

  /**
   * Full introduction kept so TextClick can replace the shortened text with it.
   */
  private String companyIntroduce = "";
  /**
   * Holds at most the one logo URL, in the list form PhotoPreview expects.
   */
  private ArrayList<String> logos = new ArrayList<>();



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.zp_company_detail_ui);
    setStatus();

    activity = this;
    initView();
    // Without a connection no request is made and the views keep their layout defaults.
    if(CommonUtils.isNetWorkConnected(activity)){
      if(!flag)
      LoadTask();
    }
  }


  /**
   * Posts userId and, on a response whose code is "0", fills all sections; any missing key makes
   * getString or getJSONObject throw JSONException, which is caught below with a failure toast,
   * leaving views filled so far as they are.
   */
  private void LoadTask(){
    HashMap<String, String> map = new HashMap<>();
    map.put("userId", userId);
    CommonGetDataDao.saveTagDataInfo(HttpNet.POST,
        "http://service.recruit.example/jobFair/getCompanyDetailByAPPForSZ.do",
        map, tag, new BaseCallBack() {
          @Override
          public void success(Object obj) {
            flag = true;
            String s = obj.toString();

            // A raw response of "0" is treated as a failed fetch.
            if(!"0".equals(s)){
              try {
                JSONObject jsonall = new JSONObject(s);

                if("0".equals(jsonall.getString("code"))){
                  // org.json renders a JSON null as the string "null", so a null data object is
                  // caught by comparing against that text.
                  if("null".equals(jsonall.getString("data"))){
                    showToastMsg("当前公司不能访问");
                    return;
                  }else{
                    JSONObject dataJson = jsonall.getJSONObject("data");

                    // Both the empty string and "null" count as absent here and in the checks
                    // below, since getString returns "null" for JSON null.
                    if(!"".equals(dataJson.getString("companyShortName")) && !"null".equals(dataJson.getString("companyShortName"))){
                      company_simple_name.setText(dataJson.getString("companyShortName"));
                      company = dataJson.getString("companyShortName");
                    }

                    if(!"".equals(dataJson.getString("companyWebPage")) && !"null".equals(dataJson.getString("companyWebPage"))){
                      companyWebPage = dataJson.getString("companyWebPage");
                      com_web.setText(companyWebPage);
                      findViewById(R.id.lay_web).setVisibility(View.VISIBLE);
                    }else{
                      findViewById(R.id.lay_web).setVisibility(View.GONE);
                    }

                    String city = dataJson.getString("cityName");
                    StringBuilder builder = new StringBuilder();
                    // Builds the industry and scale line, e.g. callingName "IT" and a companyScale
                    // equal to com_scale_value[2] give "IT · " followed by com_scale[2]; an absent
                    // industry leaves the line starting with the separator.
                    String callingName = dataJson.getString("callingName");
                    if(!callingName.equals("") && !callingName.equals("null"))
                      builder.append(callingName);
                    String comScale = dataJson.getString("companyScale");
                    // A scale of "0" or one not found in com_scale_value adds nothing.
                    if(!"".equals(comScale) && !"null".equals(comScale) && !"0".equals(comScale)){
                      for (int i = 0; i < BottomView.com_scale_value.length; i++) {
                        if(comScale.equals(BottomView.com_scale_value[i])){
                          builder.append(" \u00B7 ").append(BottomView.com_scale[i]);
                        }
                      }
                    }
                    company_full_name.setText(builder.toString());

                    String companyLables = dataJson.getString("companyLables");

                    // Only a "null" value is skipped here; initWel itself hides the section for an
                    // empty string.
                    if(!"null".equals(companyLables)){

                      initWel(companyLables);
                    }

                    if(!"".equals(dataJson.getString("companyAddress")) && !"null".equals(dataJson.getString("companyAddress"))){
                      company_address.setVisibility(View.VISIBLE);
                      company_address.setText(dataJson.getString("companyAddress"));
                      findViewById(R.id.address_lay).setVisibility(View.VISIBLE);
                    }else{
                      company_address.setVisibility(View.GONE);
                      findViewById(R.id.address_lay).setVisibility(View.GONE);
                    }

                    if(!"".equals(dataJson.getString("companyIntroduce")) && !"null".equals(dataJson.getString("companyIntroduce"))){
                      companyIntroduce = dataJson.getString("companyIntroduce");
                      // Long texts are cut: a 200-character introduction becomes its first 150
                      // characters, then "..." and a four-character link text, 157 characters in
                      // all.
                      if(companyIntroduce.length() > 150){
                        String temp = companyIntroduce.substring(0,150);
                        temp += "..."+"查看全部";
                        SpannableString spannableString = new SpannableString(temp);
                        // LinkMovementMethod is what lets the TextView deliver clicks to the
                        // ClickableSpan.
                        company_desc.setMovementMethod(LinkMovementMethod.getInstance());
                        // The span covers the last four characters, exactly the appended link
                        // text, e.g. 153 to 157 in the example above.
                        spannableString.setSpan(new TextClick(),temp.length() - 4,temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        company_desc.setText(spannableString);
                      }else{
                        company_desc.setText(companyIntroduce);
                      }

                      com_desc_view.setVisibility(View.VISIBLE);


                    }else{
                      com_desc_view.setVisibility(View.GONE);
                    }

                    // myUsers must be a JSON object; its name, photo and last-login text are
                    // copied into every position below.
                    JSONObject userInfo = dataJson.getJSONObject("myUsers");
                    if(!"".equals(dataJson.getString("comLogo")) && !"null".equals(dataJson.getString("comLogo"))){
                      // Logos on the three listed hosts are already absolute and kept as they are;
                      // any other value is a path and gets the image host prefixed.
                      if(dataJson.getString("comLogo").contains("www.partner-one.example") || dataJson.getString("comLogo").contains("www.partner-two.example") || dataJson.getString("comLogo").contains("www.partner-three.example")){
                        user_photo = dataJson.getString("comLogo");
                      }else{
                        user_photo = "https://images.recruit.example/"+dataJson.getString("comLogo");
                      }
                      // Cleared first so the preview list never holds more than the current logo.
                      logos.clear();
                      logos.add(user_photo);
                      ImageLoader.loadImage(activity,user_photo,R.mipmap.img_logo_default,company_img);
                      company_img.setVisibility(View.VISIBLE);
                    }else{
                      company_img.setVisibility(View.GONE);
                    }

                    String userName = userInfo.getString("userName");
                    if(!"null".equals(dataJson.getString("userStyleList"))){
                      // Each gallery entry yields a large-photo URL and a normal-photo URL, both
                      // formed by prefixing the image host to the stored path.
                      JSONArray imgArray = dataJson.getJSONArray("userStyleList");
                      JSONObject json;
                      for (int i = 0; i < imgArray.length(); i++) {
                        json = imgArray.getJSONObject(i);
                        imgs.add("https://images.recruit.example/"+json.getString("photoMax"));
                        imgList.add("https://images.recruit.example/"+json.getString("photo"));
                      }
                    }
                    // Rebuilds the gallery views from imgList; the section is then hidden when
                    // that list is empty.
                    showImages();

                    if(imgList.size() == 0){
                      findViewById(R.id.lay_img).setVisibility(View.GONE);
                    }else{
                      findViewById(R.id.lay_img).setVisibility(View.VISIBLE);
                    }

                    if(!"null".equals(dataJson.getString("positionList"))){
                      JSONArray list = dataJson.getJSONArray("positionList");
                      // Each position combines its own fields with company-wide publisher data
                      // from myUsers and dataJson.
                      for (int i = 0; i < list.length(); i++) {
                        JSONObject json = list.getJSONObject(i);
                        PostEntity entity = new PostEntity();
                        entity.setPosId(json.getString("posId"));
                        entity.setPosName(json.getString("postName"));
                        entity.setHighestSalary(json.getString("highestSalary"));
                        entity.setLatestSalary(json.getString("latestSalary"));
                        entity.setCityName(json.getString("cityName"));
                        // workYearRan is turned into display text by
                        // CommonUtils.initWorkYearByPos.
                        entity.setWorkYear(CommonUtils.initWorkYearByPos(json.getString("workYearRan")));
                        entity.setDegreeName(json.getString("degreeName"));

                        entity.setPublisherName(userName);
                        if(!"".equals(userInfo.getString("userPhoto")) && !"null".equals(userInfo.getString("userPhoto"))){
                          // A publisher photo already starting with "http" is used as is;
                          // otherwise the image host is prefixed, and an empty or "null" photo
                          // leaves it unset.
                          if(!userInfo.getString("userPhoto").startsWith("http")){
                            entity.setPublisherPhoto("https://images.recruit.example/"+userInfo.getString("userPhoto"));
                          }else{
                            entity.setPublisherPhoto(userInfo.getString("userPhoto"));
                          }

                        }
                        entity.setPublisherPost(dataJson.getString("companyUserPosition"));
                        entity.setUserId(dataJson.getString("userId"));
                        entity.setCompanyName(dataJson.getString("companyShortName"));

                        String dateMsg = userInfo.getString("lastLoginDateEN");
                        entity.setDateDiffVal(dateMsg);
                        personList.add(entity);
                      }
                      adapter.setData(personList);
                    }
                    // The count shows how many positions were parsed, and the same count selects
                    // the empty or the content state.
                    tv_pos_count.setText(""+personList.size());
                    if(personList.size() == 0){
                      showEmpty();
                    }else{
                      showComplete();
                    }
                  }
                }else{
                  showToastMsg(getString(R.string.app_get_fail));
                }
              } catch (JSONException e) {
                e.printStackTrace();
                showToastMsg(getString(R.string.app_get_fail));
              }
            }else{
              showToastMsg(getString(R.string.app_get_fail));
            }
          }

          @Override
          public void failed(Object message) {
            // A failed request also marks the load as done, but shows no message.
            flag = true;
          }
        });
  }

  /**
   * Link style for the "show all" text: coloured with top_bg and not underlined; a click swaps in
   * the full introduction, which also drops the span.
   */
  class TextClick extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(getResources().getColor(R.color.top_bg));
      ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
      company_desc.setText(companyIntroduce);
    }
  }


  /**
   * Finds and wires the views; it must run before LoadTask because the request callback writes
   * into the views found here.
   */
  private void initView(){
    tv_pos_count = findViewById(R.id.tv_pos_count);
    top_bar_left_btn = findViewById(R.id.top_bar_left_btn);
    top_bar_left_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving when type is 0 (the Uri launch) first checks stored setting 3: "0" starts
        // NewUserMainAcivity only when setting 5 is "2", any other value triggers login; the
        // screen finishes in every case.
        if(fromUm || type == 0){
          if("0".equals(SettingsStore.getSetting(mBaseContext,3))){
            if("2".equals(SettingsStore.getSetting(mBaseContext,5)))
              startActivity(new Intent(mBaseContext,NewUserMainAcivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
          }else{
            LoginAuthUtil.login(mBaseContext);
          }

        }
        finish();
      }
    });
    comm_top_bar_right_btn = findViewById(R.id.comm_top_bar_right_btn);
    comm_top_bar_right_btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String logo;

        // Falls back to the app logo resource when the company has no logo.
        String url = user_photo;
          if(user_photo.equals(""))
            logo = getString(R.string.logo_url);
          else
            logo = url;

          // In-app page path carrying the userId, handed to ShareUtil along with the texts, share
          // URL and logo.
          String path =  "/pages/companyDetails/companyDetails?userId="+userId;
          new ShareUtil(activity,getContentView(),setShareContent(),setShareDesc(),setSinaContent(), getShareUrl(),logo,path)
              .showChooseDialog();
      }
    });

    pos_list = findViewById(R.id.pos_list);
    adapter = new UserPostAdapter(activity);
    adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(RecyclerView parent, View itemView, int position) {
        // Guard so a click with no parsed positions cannot index an empty list.
        if(personList.size() == 0){
          return;
        }
        if(from == 1){
          Intent intent = new Intent(activity, PostEditActivity.class);
          intent.putExtra("posId",personList.get(position).getPosId());
          intent.putExtra("posName",personList.get(position).getPosName());
          startActivity(intent);
        }else{
          Intent intent = new Intent(activity, PostDetailActivity.class);
          intent.putExtra("posId",personList.get(position).getPosId());
          intent.putExtra("userId",personList.get(position).getUserId());
          intent.putExtra("posName",personList.get(position).getPosName());
          intent.putExtra("type",1);
          startActivity(intent);
        }

      }
    });
    pos_list.setAdapter(adapter);

    img_list = findViewById(R.id.img_list);
    company_img = findViewById(R.id.company_img);
    company_img .setOnClickListener(this);
    company_simple_name = findViewById(R.id.company_simple_name);
    company_full_name = findViewById(R.id.company_full_name);
    com_web = findViewById(R.id.com_web);
    com_web.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try{
          Intent intent =new Intent();
          intent.setAction("android.intent.action.VIEW");
          Uri content_url =companyWebPage.startsWith("http")? Uri.parse(companyWebPage) : Uri.parse("http://"+companyWebPage);
          intent.setData(content_url);
          startActivity(intent);
        }catch (Exception e){
          e.printStackTrace();
        }

      }
    });

    company_address = findViewById(R.id.company_address);
    company_desc = findViewById(R.id.company_desc);
    com_desc_view = findViewById(R.id.com_desc_view);

    refresh_layout = findViewById(R.id.refresh_layout);
    // Pull-to-refresh is disabled; the layout serves only as the bottom sheet holding the
    // positions.
    refresh_layout.setEnableRefresh(false);
    behavior = BottomSheetBehavior.from(refresh_layout);
    pos_tit = findViewById(R.id.pos_tit);

    // When type is not 1 the id comes from the launching Uri; if that Uri is null the call throws,
    // the empty catch swallows it, and userId stays "".
    Uri uri = getIntent().getData();
    try{
      type = getIntent().getIntExtra("type",0);
      if(type == 1){
        userId = getIntent().getStringExtra("userId");
      }else{
        userId = uri.getQueryParameter("userId");
      }
    }catch (Exception e){

    }

    from = getIntent().getIntExtra("from",0);



    // An empty or missing userId ends setup here, before the share-button check and the
    // bottom-sheet toggle listener are wired.
    if(userId == null || "".equals(userId))
      return;
    // A userId that does not parse as a number leaves the share button as it is. Values above
    // 10000000 hide the share button.
    try{
      if(Long.parseLong(userId) > 10000000){
        comm_top_bar_right_btn.setVisibility(View.GONE);
      }
    }catch (NumberFormatException e){
      e.printStackTrace();
    }

    item_com_wel = findViewById(R.id.item_com_wel);
    findViewById(R.id.view).setOnClickListener(this);

  }

  /**
   * Shows one tag view per label; a comma-separated value such as "a,b" gives two tags, a value
   * without commas gives one, and an empty value hides the whole label section.
   */
  private void initWel(String com_wel){
    item_com_wel.removeAllViews();
    if(com_wel.equals("")){
      item_com_wel.setVisibility(View.GONE);
      findViewById(R.id.com_wel_lay).setVisibility(View.GONE);

    }else{
      item_com_wel.setVisibility(View.VISIBLE);
      findViewById(R.id.com_wel_lay).setVisibility(View.VISIBLE);
      String [] coms;
      if(com_wel.contains(",")) {
        coms = com_wel.split(",");
        for (int i = 0; i < coms.length; i++) {
          wel_item = View.inflate(this,R.layout.item_com_wel_tag,null);
          TextView tv_com = wel_item.findViewById(R.id.text_left_title);
          tv_com.setText(coms[i]);
          item_com_wel.addView(wel_item);
        }
      }else{
        wel_item = View.inflate(this,R.layout.item_com_wel_tag,null);
        TextView tv_com = wel_item.findViewById(R.id.text_left_title);
        tv_com.setText(com_wel);
        item_com_wel.addView(wel_item);
      }
    }
  }


  /**
   * Inflates one thumbnail per normal-photo URL; each click opens PhotoPreview at that thumbnail's
   * index over the full list.
   */
  private void showImages(){
    img_list.removeAllViews();
    for (int i = 0; i < imgList.size(); i++) {
      View view = LayoutInflater.from(activity).inflate(R.layout.item_commany_img,null);
      ImageView item_img = view.findViewById(R.id.item_img);
      ImageLoader.loadImage(activity,imgList.get(i),R.mipmap.no_data_bg,item_img);

      final int index = i;
      item_img.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Guard against a click after the list has been emptied.
          if(imgList.size() == 0){
            return;
          }
          Intent intent = new Intent(activity,PhotoPreview.class);
          intent.putExtra("type",0);
          intent.putExtra("pos",index);
          intent.putExtra("pathList",imgList);
          startActivity(intent);
        }
      });
      img_list.addView(view);
    }
  }

  @Override
  public void onClick(View v) {
    // Handles the shared listener for the sheet toggle and the logo.
    switch (v.getId()){
      case R.id.view:
        // Any state other than collapsed, including dragging or settling, collapses the sheet;
        // only a collapsed sheet expands.
        if(behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
          behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else
          behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        break;
      case R.id.company_img:
        // No logo was loaded, so there is nothing to preview.
        if(logos.size() == 0)
          return;
        Intent intent = new Intent(activity,PhotoPreview.class);
        intent.putExtra("type",0);
        intent.putExtra("pos",0);
        intent.putExtra("pathList",logos);
        startActivity(intent);
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back-key handling mirrors the top-left button and returns true so the default back action
    // does not also run.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      if(fromUm ||  type == 0){
        if("0".equals(SettingsStore.getSetting(mBaseContext,3))){
          if("2".equals(SettingsStore.getSetting(mBaseContext,5)))
            startActivity(new Intent(mBaseContext,NewUserMainAcivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }else{
          LoginAuthUtil.login(mBaseContext);
        }

      }
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  /**
   * Web page URL for sharing: the endpoint with userId and appType=CS appended as query
   * parameters, userId inserted without encoding.
   */
  private String getShareUrl(){
    String share_url = "http://service.recruit.example/jobFair/getCompanyDetailForSZII.do";
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(share_url);
    stringBuffer.append("?");
    stringBuffer.append("userId").append("=").append(userId);
    stringBuffer.append("&");
    stringBuffer.append("appType").append("=").append("CS");
    return stringBuffer.toString();
  }

  /**
   * Share title built from the app name and the company short name; the company part is empty when
   * no name was loaded.
   */
  private String setShareContent(){
    return "【"+getString(R.string.app_name)+"】"+company+"正在热招";
  }
  private String setShareDesc(){
    return "想了解更多信息，来"+getString(R.string.app_name)+"吧！";
  }
  /**
   * Text for the Sina share: the same title followed by the share URL from getShareUrl.
   */
  private String setSinaContent(){
    return "【"+getString(R.string.app_name)+"】"+company+"正在热招，更多详情点击："+getShareUrl();
  }

}
