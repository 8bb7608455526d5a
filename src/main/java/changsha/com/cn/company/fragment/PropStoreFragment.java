/*
 * Shows a menu of four purchase entries. Each tap opens BuyListActivity with an integer "type"
 * extra from 1 to 4 that selects which list to buy from.
 */
package changsha.com.cn.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import changsha.com.cn.R;
import changsha.com.cn.company.pay.BuyListActivity;

public class PropStoreFragment extends Fragment implements View.OnClickListener {

	private View iv_buy_company;

	private void initView(View view) {
		view.findViewById(R.id.iv_buy_resume).setOnClickListener(this);
		view.findViewById(R.id.iv_buy_money).setOnClickListener(this);
		view.findViewById(R.id.iv_buy_hot).setOnClickListener(this);
		iv_buy_company = view.findViewById(R.id.iv_buy_company);
		iv_buy_company.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_prop, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Resume maps to 1, money to 2, hot to 3 and company to 4. Any other view id falls through
		// and does nothing.
		switch (view.getId()) {
			case R.id.iv_buy_resume:
				startActivity(new Intent(getActivity(), BuyListActivity.class).putExtra("type", 1));
				break;
			case R.id.iv_buy_money:
				startActivity(new Intent(getActivity(), BuyListActivity.class).putExtra("type", 2));
				break;
			case R.id.iv_buy_hot:
				startActivity(new Intent(getActivity(), BuyListActivity.class).putExtra("type", 3));
				break;
			case R.id.iv_buy_company:
				startActivity(new Intent(getActivity(), BuyListActivity.class).putExtra("type", 4));
				break;
		}
	}
}
