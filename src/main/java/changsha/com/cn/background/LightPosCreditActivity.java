/*
 * Lets the user buy one of two credit-report packages. On create, it loads the package list and
 * fills in both prices. Tapping a card sets type and highlights it. OK checks the ID number and
 * name, then opens a PayUtils dialog with the chosen price and package id. The dialog's pay button
 * checks that the chosen app is installed, and getPayInfo then posts the order to the Alipay or
 * WeChat endpoint. A successful reply is handed to PayUtil to start payment. isEnter keeps a
 * second tap from sending a duplicate order while one is in flight.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.PayUtils;
import changsha.com.cn.common.util.ToastDialog;

import app.storage.SettingsStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**点亮职场信用
 *
 */
public class LightPosCreditActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The two option cards; setBack swaps their backgrounds to mark which package is selected.
     */
    private LinearLayout llEasy,llNoEasy;
    private Context mContext;
    private TextView price_text,price_text2;
    private TextView etName,tvOk,tvPrice1,tvPrice2;
    private EditText etNum;
    private ImageView ivGou1,ivGou2;
    /**
     * Payment amounts of the first two listed packages, kept as the server's text and passed to
     * the pay dialog.
     */
    private String price1,price2;
    private int id1,id2;
    /**
     * Selected option: 0 until the user taps a card, then 1 for the first package and 2 for the
     * second.
     */
    private int type=0;
    private PayUtils utils;
    /**
     * utils is the pay-method dialog and is rebuilt on each showPayDialog. payUtil checks whether
     * each payment app is installed and starts the payment.
     */
    private PayUtil payUtil;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.light_pos_credit_ui);
        mContext=this;
        initView();
    }

    private void initView() {
        initTop("点亮职场信用");
        payUtil=new PayUtil(this);
        llEasy=(LinearLayout)findViewById(R.id.ll_easy);
        llNoEasy=(LinearLayout)findViewById(R.id.ll_noeasy);
        etNum= (EditText) findViewById(R.id.num_txt);
        etName= (EditText) findViewById(R.id.name_txt);
        ivGou1= (ImageView) findViewById(R.id.iv_gou_1);
        ivGou2= (ImageView) findViewById(R.id.iv_gou_2);
        price_text= (TextView) findViewById(R.id.price_text);
        price_text2= (TextView) findViewById(R.id.price_text2);
        tvPrice1= (TextView) findViewById(R.id.tv_price_1);
        tvPrice2= (TextView) findViewById(R.id.tv_price_2);
        findViewById(R.id.rl_one).setOnClickListener(this);
        findViewById(R.id.rl_two).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        tvOk= (TextView) findViewById(R.id.btn_ok);
        tvOk.setOnClickListener(this);
        initData();
    }

    private void initData() {
        HttpNet.doHttpRequestWithType(HttpNet.POST, "https://api.example/jz/package/list", new HashMap<String, String>(), new BaseCallBack() {
            @Override
            public void success(Object response) {
                try {
                    JSONArray array=new JSONArray(response.toString());
                    // Prices are filled in only when the list has two or more entries, and only
                    // the first two entries are read. Otherwise price1 and price2 stay null and
                    // id1 and id2 stay 0.
                    if(array.length()>=2){
                        JSONObject obj1=array.getJSONObject(0);
                        price1=obj1.getString("paymentAmount");
                        String oldprice=obj1.getString("originalAmount");
                        // With paymentAmount "19.9" and originalAmount "39.9", this shows
                        // 金额￥19.9元(原价￥39.9元). getString also turns numeric JSON values into text.
                        price_text.setText("金额￥"+price1+"元(原价￥"+oldprice+"元)");
                        tvPrice1.setText("￥"+price1);
                        id1=obj1.getInt("id");
                        JSONObject obj2=array.getJSONObject(1);
                        oldprice=obj2.getString("originalAmount");
                        price2=obj2.getString("paymentAmount");
                        price_text2.setText("金额￥"+price2+"元(原价￥"+oldprice+"元)");
                        tvPrice2.setText("￥"+price2);
                        id2=obj2.getInt("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing, and both prices stay unset.
            @Override
            public void failed(Object response) {

            }
        });
    }

    /**
     * Any type other than 1 or 2 changes nothing. The OK button gets the send_bg background on the
     * first selection and keeps it.
     */
    private void setBack(int type){
        if(type==1){
            llEasy.setBackgroundResource(R.drawable.shape_back_topbg);
            llNoEasy.setBackgroundResource(R.drawable.shape_back_gray);
            ivGou1.setVisibility(View.VISIBLE);
            ivGou2.setVisibility(View.GONE);
            tvOk.setBackgroundResource(R.drawable.send_bg);
        }else if(type==2){
            llEasy.setBackgroundResource(R.drawable.shape_back_gray);
            llNoEasy.setBackgroundResource(R.drawable.shape_back_topbg);
            ivGou2.setVisibility(View.VISIBLE);
            ivGou1.setVisibility(View.GONE);
            tvOk.setBackgroundResource(R.drawable.send_bg);
        }
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.rl_one:
               type=1;
               setBack(1);
               break;
           case R.id.rl_two:
               type=2;
               setBack(2);
               break;
           case R.id.btn_ok:
               // The ID number is checked before the name, so with both fields empty only the ID
               // prompt shows.
               String num=etNum.getText().toString();
               if(TextUtils.isEmpty(num)){
                   ToastDialog.showToast(mContext,"请输入身份证号码");
                   return;
               }
               String name=etName.getText().toString();
               if(TextUtils.isEmpty(name)){
                   ToastDialog.showToast(mContext,"请输入真实姓名");
                   return;
               }
               // Type 1 orders package 10 and type 2 orders package 11, each at its listed price.
               // With no option chosen (type 0), the button validates input but opens no dialog.
               if(type==1)
               showPayDialog(price1,10,name,num);
               else if(type==2)
                   showPayDialog(price2,11,name,num);
               break;
           case R.id.tv_cancel:
               finish();
               break;
       }
    }
    /**
     * Set while an order request is in flight, so repeated taps on the pay button send only one
     * request. Both callbacks in getPayInfo clear it.
     */
    boolean isEnter = false;
    public void showPayDialog(String price, final int packageid,final String name,final String identityCard){
        utils=new PayUtils(this,price);
        utils.setPayOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects Alipay and 0 selects WeChat. Other values skip the install check, and
                // getPayInfo then uses the WeChat endpoint because it only tests for 1.
                int type =utils.getPayType();
                if(type ==1){
                    if (!payUtil.hasInstallAli()) {
                        ToastDialog.showToast(mContext, "请先安装支付宝");
                        return;
                    }
                }else if(type==0){
                    if (!payUtil.hasInstallWechat()) {
                        ToastDialog.showToast(mContext, "请先安装微信");
                        return;
                    }
                }
                // The install check runs first, so a missing app returns before the flag is set
                // and a later tap can still order.
                if (!isEnter) {
                    isEnter = true;
                    getPayInfo(packageid,type,name,identityCard);
                }

            }
        });
        utils.show();
    }
    private void getPayInfo(int packageid, final int payType,String name,String identityCard) {//1 ali  0wx
        showProgressDialog(this, "加载中");
        HashMap<String, String> parames = new HashMap<String, String>();
        parames.put("packageId", ""+packageid);
        parames.put("isBoss", "0");
        parames.put("identityCard", identityCard);
        parames.put("userName", name);
        parames.put("userId", SettingsStore.getSetting(this, 2));
        HttpNet.doHttpRequestWithType(HttpNet.POST, payType == 1 ? "https://api.example/bg/ali/pay/save/order" : "https://api.example/bg/wx/pay/save/order", parames, new BaseCallBack() {
            @Override
            public void success(Object response) {
                isEnter = false;
                // The choice dialog closes before parsing, so it goes away even when the reply is
                // malformed or reports an error.
                if (utils != null)
                    utils.dismiss();
                try {
                    hideProgressDialog();
                    JSONObject obj = new JSONObject(response.toString());
                    int code = obj.getInt("code");
                    if (code == 0) {
                        if (payType == 1) {
                            // For Alipay, data is a single string handed unchanged to aliPay.
                            String data = obj.getString("data");
                            payUtil.aliPay(data);
                        } else {
                            // Setting 43 is written before the WeChat fields are read, so it is
                            // stored even if a field below is missing.
                            SettingsStore.putSetting(mContext, 43, "4");
                            JSONObject data = obj.getJSONObject("data");
                            String appid = data.getString("appid");
                            String partnerid = data.getString("partnerid");
                            String prepayid = data.getString("prepayid");
                            String noncestr = data.getString("noncestr");
                            String pack = data.getString("package");
                            String timestamp = data.getString("timestamp");
                            String sign = data.getString("sign");
                            // The fields are passed with package before noncestr, which differs
                            // from the order they are read in; the weChatPay parameter order
                            // decides.
                            payUtil.weChatPay(appid, partnerid, prepayid, pack, noncestr, timestamp, sign);
                        }
                    } else {
                        // A non-zero code shows the server's msg text, and no payment starts.
                        showToastMsg(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply ends here with no payment. The dialog and progress are
                    // already closed and isEnter is already cleared, so the user can try again.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Object response) {
                // Resets the guard so the user can retry after a network failure.
                isEnter = false;
                hideProgressDialog();
                utils.dismiss();
            }
        });
    }
}
