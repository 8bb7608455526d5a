/*
 * Edits the invoice details attached to an order and returns them to the calling screen as a
 * serialized InvoiceEntity. The entity arrives in the "entity" extra, and its invoice type picks
 * the initial layout and prefills the fields. The stored type -1 uses company data and a stored
 * setting, while 0 and 1 use the entity's own values. Three tag buttons switch between the layouts
 * through setLayout, which records the choice in type. On save, the fields required by that type
 * are checked in order, and only a complete form sets RESULT_OK with the updated entity and
 * finishes the activity.
 */
package changsha.com.cn.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.InvoiceEntity;

import app.storage.SettingsStore;

public class InvoiceActivity extends BaseActivity implements View.OnClickListener {
	private  TextView invoice_type1,invoice_type2,invoice_type0;
	private CompanyConfig companyConfig;
	private EditText user_name,user_tel,user_address,com_name,com_code,com_tel,com_address,com_bank,com_bank_code;
	private View invioce_lay,nomal_lay;
	private InvoiceEntity entity;
	/**
	 * Current layout choice: -1 no field groups, 0 recipient and title/tax-number fields, 1 all
	 * fields including bank and registered company details.
	 */
	private  int type=-1;
	
	private View view3,view4,view5,view6;
	
	private View line1,line2,line3,line4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_ui);
		
		initTop("发票信息");
		companyConfig=CompanyConfig.getInstance();
		
		invoice_type1=(TextView)findViewById(R.id.invoice_type1);
		invoice_type1.setOnClickListener(this);
		invoice_type2=(TextView)findViewById(R.id.invoice_type2);
		invoice_type2.setOnClickListener(this);
		invoice_type0=(TextView)findViewById(R.id.invoice_type0);
		invoice_type0.setOnClickListener(this);
		
		user_name=(EditText)findViewById(R.id.user_name);
		user_tel=(EditText)findViewById(R.id.user_tel);
		user_address=(EditText)findViewById(R.id.user_address);
		com_name=(EditText)findViewById(R.id.com_name);
		com_code=(EditText)findViewById(R.id.com_code);
		com_tel=(EditText)findViewById(R.id.com_tel);
		com_address=(EditText)findViewById(R.id.com_address);
		com_bank=(EditText)findViewById(R.id.com_bank);
		com_bank_code=(EditText)findViewById(R.id.com_bank_code);
		// This instance is replaced by the entity read from the intent below, so the caller must
		// always pass one in the "entity" extra.
		entity=new InvoiceEntity();
		invioce_lay=findViewById(R.id.invioce_lay);
		nomal_lay=findViewById(R.id.nomal_lay);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
		
		view3=findViewById(R.id.view3);
		view4=findViewById(R.id.view4);
		view5=findViewById(R.id.view5);
		view6=findViewById(R.id.view6);
		
		line1=findViewById(R.id.line1);
		line2=findViewById(R.id.line2);
		line3=findViewById(R.id.line3);
		line4=findViewById(R.id.line4);
		
		
		entity=(InvoiceEntity)getIntent().getSerializableExtra("entity");
		// Type -1 has no saved invoice yet, so recipient and title fields are prefilled from the
		// company configuration singleton and a stored setting, ready if the user switches to
		// another type.
		if(entity.getInvoiceType()==-1){
			
			setLayout(-1);
			
			user_name.setText(companyConfig.getUser_name());
			user_address.setText(companyConfig.getCom_address());
			user_tel.setText(SettingsStore.getSetting(this, 0));
			com_name.setText(companyConfig.getCom_simple_name());
		}else if(entity.getInvoiceType()==0){
			setLayout(0);
			user_name.setText(entity.getRecipName());
			user_address.setText(entity.getRecipAddress());
			user_tel.setText(entity.getRecipMobile());
			com_name.setText(entity.getTitle());
			// Concatenation with an empty string turns the identification number into text
			// whatever its declared type.
			com_code.setText(""+entity.getIdenNum());
		}else {
			setLayout(1);
			user_name.setText(entity.getRecipName());
			user_address.setText(entity.getRecipAddress());
			user_tel.setText(entity.getRecipMobile());
			com_address.setText(entity.getCompanyAddress());
			com_bank_code.setText(entity.getBankAccount());
			com_bank.setText(entity.getBank());
			com_tel.setText(entity.getCompanyPhone());
			com_name.setText(entity.getTitle());
			com_code.setText(""+entity.getIdenNum());
		}
		
	}
	
	
	/**
	 * Applies one of the three layouts and stores it in this.type, which the save handler reads.
	 * The highlighted tag is the selected one, and any other value leaves the screen unchanged.
	 */
	private void setLayout(int type){
		switch (type) {
		case -1:
			this.type=-1;
			invoice_type0.setTextColor(getResources().getColor(R.color.top_bg));
			invoice_type1.setTextColor(getResources().getColor(R.color.text_gray_new));
			invoice_type2.setTextColor(getResources().getColor(R.color.text_gray_new));
			
			invoice_type0.setBackgroundResource(R.drawable.item_tag_white);
			invoice_type1.setBackgroundResource(R.drawable.item_tag_nomal);
			invoice_type2.setBackgroundResource(R.drawable.item_tag_nomal);
			
			// With type -1 both field groups are hidden, though their text is kept and is not
			// cleared.
			nomal_lay.setVisibility(View.GONE);
			invioce_lay.setVisibility(View.GONE);
			break;
		case 0:
			this.type=0;
			nomal_lay.setVisibility(View.VISIBLE);
			invioce_lay.setVisibility(View.VISIBLE);
			
			invoice_type1.setTextColor(getResources().getColor(R.color.top_bg));
			invoice_type0.setTextColor(getResources().getColor(R.color.text_gray_new));
			invoice_type2.setTextColor(getResources().getColor(R.color.text_gray_new));
			
			invoice_type1.setBackgroundResource(R.drawable.item_tag_white);
			invoice_type0.setBackgroundResource(R.drawable.item_tag_nomal);
			invoice_type2.setBackgroundResource(R.drawable.item_tag_nomal);
			
			// Type 0 shows both groups but hides the bank, company phone and company address rows,
			// so only title and tax number remain on the invoice side.
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			view6.setVisibility(View.GONE);
			
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
			
			
			break;
		case 1:
			this.type=1;
			nomal_lay.setVisibility(View.VISIBLE);
			invioce_lay.setVisibility(View.VISIBLE);
			
			invoice_type2.setTextColor(getResources().getColor(R.color.top_bg));
			invoice_type1.setTextColor(getResources().getColor(R.color.text_gray_new));
			invoice_type0.setTextColor(getResources().getColor(R.color.text_gray_new));
			
			invoice_type2.setBackgroundResource(R.drawable.item_tag_white);
			invoice_type1.setBackgroundResource(R.drawable.item_tag_nomal);
			invoice_type0.setBackgroundResource(R.drawable.item_tag_nomal);
			
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.VISIBLE);
			view5.setVisibility(View.VISIBLE);
			view6.setVisibility(View.VISIBLE);
			
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
			line4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Tag buttons map to layouts as invoice_type0 → -1, invoice_type1 → 0 and invoice_type2 →
		// 1.
		switch (v.getId()) {
		case R.id.invoice_type2:
			setLayout(1);
			break;
		case R.id.invoice_type0:
			setLayout(-1);
			break;
		case R.id.invoice_type1:
			setLayout(0);
			break;
		case R.id.btn_save:
			// Choosing no invoice only changes the type on the entity; the other fields it carried
			// in are sent back unchanged.
			if(type==-1){
				entity.setInvoiceType(-1);
				Intent intent=new Intent();
				intent.putExtra("entity", entity);
				setResult(RESULT_OK, intent);
			}else if(type==0){
				// Each empty trimmed field shows a toast and returns before finish, so the user
				// stays on the screen and no result is set; the first empty field in this order is
				// the one reported.
				final String userName=user_name.getText().toString().trim();
				if(TextUtils.isEmpty(userName)){
					showToastMsg("姓名不能为空");
					return;
				}
				final String userTel=user_tel.getText().toString().trim();
				if(TextUtils.isEmpty(userTel)){
					showToastMsg("手机号不能为空");
					return;
				}
				final String useradd=user_address.getText().toString().trim();
				if(TextUtils.isEmpty(useradd)){
					showToastMsg("地址不能为空");
					return;
				}
				final String comName=com_name.getText().toString().trim();
				if(TextUtils.isEmpty(comName)){
					showToastMsg("公司名称不能为空");
					return;
				}
				final String comCode=com_code.getText().toString().trim();
				if(TextUtils.isEmpty(comCode)){
					showToastMsg("纳税人识别号不能为空");
					return;
				}
				
				entity.setInvoiceType(0);
				entity.setTitle(com_name.getText().toString().trim());
				entity.setIdenNum(com_code.getText().toString().trim());
				entity.setRecipName(user_name.getText().toString().trim());
				entity.setRecipMobile(user_tel.getText().toString().trim());
				entity.setRecipAddress(user_address.getText().toString().trim());

				Intent intent=new Intent();
				intent.putExtra("entity", entity);
				setResult(RESULT_OK, intent);
				
				
			}else {
				// The full invoice type checks the company fields first and then the recipient
				// fields, so for example an empty bank name is reported before an empty recipient
				// name.
				final String comName=com_name.getText().toString().trim();
				if(TextUtils.isEmpty(comName)){
					showToastMsg("公司名称不能为空");
					return;
				}
				final String comCode=com_code.getText().toString().trim();
				if(TextUtils.isEmpty(comCode)){
					showToastMsg("纳税人识别号不能为空");
					return;
				}
				final String comTel=com_tel.getText().toString().trim();
				if(TextUtils.isEmpty(comTel)){
					showToastMsg("注册电话不能为空");
					return;
				}
				
				final String comAdd=com_address.getText().toString().trim();
				if(TextUtils.isEmpty(comAdd)){
					showToastMsg("注册地址不能为空");
					return;
				}
				final String userBank=com_bank.getText().toString().trim();
				if(TextUtils.isEmpty(userBank)){
					showToastMsg("开户银行不能为空");
					return;
				}
				final String bankCode=com_bank_code.getText().toString().trim();
				if(TextUtils.isEmpty(bankCode)){
					showToastMsg("开户账号不能为空");
					return;
				}
				final String userName=user_name.getText().toString().trim();
				if(TextUtils.isEmpty(userName)){
					showToastMsg("姓名不能为空");
					return;
				}
				final String userTel=user_tel.getText().toString().trim();
				if(TextUtils.isEmpty(userTel)){
					showToastMsg("手机号不能为空");
					return;
				}
				final String useradd=user_address.getText().toString().trim();
				if(TextUtils.isEmpty(useradd)){
					showToastMsg("地址不能为空");
					return;
				}
				
				entity.setInvoiceType(1);
				entity.setTitle(com_name.getText().toString().trim());
				entity.setIdenNum(com_code.getText().toString().trim());
				
				entity.setBank(com_bank.getText().toString().trim());
				entity.setBankAccount(com_bank_code.getText().toString().trim());
				entity.setCompanyPhone(com_tel.getText().toString().trim());
				entity.setCompanyAddress(com_address.getText().toString().trim());
				
				
				entity.setRecipName(user_name.getText().toString().trim());
				entity.setRecipMobile(user_tel.getText().toString().trim());
				entity.setRecipAddress(user_address.getText().toString().trim());

				Intent intent=new Intent();
				intent.putExtra("entity", entity);
				setResult(RESULT_OK, intent);
				
			}
			// Reached only when no check returned early, so the caller gets RESULT_OK with the
			// entity whenever this finish runs.
			finish();
			
			break;

		}
		
		
	}

	
	
	
}
