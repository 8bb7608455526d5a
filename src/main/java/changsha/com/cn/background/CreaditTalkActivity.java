/*
 * Shows the workplace credit report for one order. The order id arrives as the "orderId" intent
 * extra. initView binds the report views and then calls loadData, which posts the id and fills the
 * screen from the JSON reply. A check result of 0 gets the passing text. Any other value gets the
 * failing text, a red "有风险" label and the order_no_safed icon. The "see all" button opens
 * BackGwebActivity for the same order.
 */
package changsha.com.cn.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.common.http.BaseCallBack;
import changsha.com.cn.common.http.HttpNet;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreaditTalkActivity extends BaseActivity implements View.OnClickListener{
    /**
     * One description view and one safe-label view per check, plus the name and ID number views,
     * each bound in initView by its layout id.
     */
    private TextView tvNmae,tvNum,tvSFdesc,tvSFsafe,tvXLdesc,tvXLsafe,tvFZdesc,tvFZsafe,
     tvJRdesc,tvJRsafe,tvFYdesc,tvFYsafe,tvSYdesc,tvSYsafe;
    private String orderid;
    private Context mContext;
    /**
     * Row containers of the four checks that are hidden when the report is for package 10.
     */
    private View viewFanzui,viewJinrong,viewFayuan,viewShangye;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creadit_talk);
        mContext=this;
        initView();
    }

    private void initView() {
        initTop("职场信用报告");
        // Read once here and kept for onClick. It is null if the extra is absent, and then onClick
        // does nothing.
        orderid=getIntent().getStringExtra("orderId");
        tvNmae= (TextView) findViewById(R.id.tv_name);
        tvNum= (TextView) findViewById(R.id.tv_num);
        tvSFdesc= (TextView) findViewById(R.id.tv_shenfen_desc);
        tvSFsafe= (TextView) findViewById(R.id.tv_shenfen_safe);
        tvXLdesc= (TextView) findViewById(R.id.tv_xueli_desc);
        tvXLsafe= (TextView) findViewById(R.id.tv_xueli_safe);
        tvFZdesc= (TextView) findViewById(R.id.tv_fanzui_desc);
        tvFZsafe= (TextView) findViewById(R.id.tv_fanzui_safe);
        tvJRdesc= (TextView) findViewById(R.id.tv_jinrong_desc);
        tvJRsafe= (TextView) findViewById(R.id.tv_jinrong_safe);
        tvFYdesc= (TextView) findViewById(R.id.tv_fayuan_desc);
        tvFYsafe= (TextView) findViewById(R.id.tv_fayuan_safe);
        tvSYdesc= (TextView) findViewById(R.id.tv_shangye_desc);
        tvSYsafe= (TextView) findViewById(R.id.tv_shangye_safe);
        viewFanzui=findViewById(R.id.rl_fanzui);
        viewJinrong=findViewById(R.id.rl_jinrong);
        viewFayuan=findViewById(R.id.rl_fayuan);
        viewShangye=findViewById(R.id.rl_shangye);
        // This is the only view wired to this listener, so onClick needs no id check.
        findViewById(R.id.tv_see_all).setOnClickListener(this);
        loadData(orderid);
    }

    private void loadData(String orderid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("myOrderId", orderid);
        // Only a successful response updates the screen. A failed request says so; the views keep
        // their layout defaults.
        HttpNet.doHttpRequest(HttpNet.POST, "https://api.example/bOrder/report", map, new BaseCallBack() {
            @Override
            public void success(Object response) {
                String strr=response.toString();
                // A body of exactly "0" is taken as no report and leaves every view unchanged.
                if(!"0".equals(strr)){
                    try {
                        JSONObject obj=new JSONObject(strr);
                        // getInt and getString throw JSONException on a missing or wrongly typed
                        // field. The catch below then stops the update, so views set before the
                        // bad field keep their new text and the rest keep layout defaults.
                        int code=obj.getInt("code");
                        if(code==0){
                            JSONObject data=obj.getJSONObject("data");
                            String name=data.getString("userName");
                            String id=data.getString("identityCard");
                            int pac=data.getInt("packageId");
                            // An empty name or ID number leaves the layout text in place, rather
                            // than showing the bare label.
                            if(!TextUtils.isEmpty(name))
                            tvNmae.setText("姓    名："+name);
                            if(!TextUtils.isEmpty(id))
                            tvNum.setText("身份证："+id);
                            // Only 0 counts as passed. For example, 1 and -1 both show the failing
                            // text and the red risk label.
                            if(data.getInt("shenfenResult")==0){
                                tvSFdesc.setText("已通过国家权威机构实名认证，身份真实");
                            }else {
                                tvSFdesc.setText("未通过国家权威机构实名认证，身份不真实");
                                tvSFsafe.setTextColor(getResources().getColor(R.color.red));
                                tvSFsafe.setText("有风险");
                                Util.setDrowableLeft(mContext,tvSFsafe,R.mipmap.order_no_safed);
                            }
                            if(data.getInt("xueliResult")==0){
                                tvXLdesc.setText("已通过教育部学信网验证，学历真实");
                            }else {
                                tvXLdesc.setText("未通过教育部学信网验证，学历不真实");
                                tvXLsafe.setTextColor(getResources().getColor(R.color.red));
                                tvXLsafe.setText("有风险");
                                Util.setDrowableLeft(mContext,tvXLsafe,R.mipmap.order_no_safed);
                            }
                            // Package 10 is the one LightPosCreditActivity orders for its first
                            // option, and it covers only identity and education. For it, the other
                            // four rows are hidden and their result fields are never read, so the
                            // reply may omit them. Any other package id, such as 11, reads all
                            // four fields and throws if one is missing.
                            if(pac==10){
                                viewFanzui.setVisibility(View.GONE);
                                viewJinrong.setVisibility(View.GONE);
                                viewFayuan.setVisibility(View.GONE);
                                viewShangye.setVisibility(View.GONE);
                            }else{
                            if(data.getInt("fanzuiResult")==0){
                                tvFZdesc.setText("已通过国家权威机构核实，无不良记录");
                            }else {
                                tvFZdesc.setText("未通过国家权威机构核实，有不良记录");
                                tvFZsafe.setTextColor(getResources().getColor(R.color.red));
                                tvFZsafe.setText("有风险");
                                Util.setDrowableLeft(mContext,tvFZsafe,R.mipmap.order_no_safed);
                            }
                            if(data.getInt("jinrongResult")==0){
                                tvJRdesc.setText("已通过国家相关金融机构核实，无金融风险");
                            }else {
                                tvJRdesc.setText("未通过国家相关金融机构核实，有金融风险");
                                tvJRsafe.setTextColor(getResources().getColor(R.color.red));
                                tvJRsafe.setText("有风险");
                                Util.setDrowableLeft(mContext,tvJRsafe,R.mipmap.order_no_safed);
                            }
                            if(data.getInt("fayuanResult")==0){
                                tvFYdesc.setText("已通过各级法院在线核实，无法院诉讼记录");
                            }else {
                                tvFYdesc.setText("未通过各级法院在线核实，有法院诉讼记录");
                                tvFYsafe.setTextColor(getResources().getColor(R.color.red));
                                tvFYsafe.setText("有风险");
                                Util.setDrowableLeft(mContext,tvFYsafe,R.mipmap.order_no_safed);
                            }
                            if(data.getInt("shangyeResult")==0){
                                tvSYdesc.setText("已通过公司工商局在线核实，无商业利益冲突");
                            }else {
                                tvSYdesc.setText("未通过公司工商局在线核实，有商业利益冲突");
                                tvSYsafe.setText("有风险");
                                Util.setDrowableLeft(mContext,tvSYsafe,R.mipmap.order_no_safed);
                                tvSYsafe.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failed(Object response) {
                ToastDialog.showToast(mContext, "数据加载失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Skips navigation when the order id is missing or empty. The id is passed on under the
        // lowercase key "orderid", not the "orderId" key read in initView.
        if(!TextUtils.isEmpty(orderid)){
            startActivity(new Intent(this,BackGwebActivity.class).putExtra("orderid",orderid));
        }
    }
}
