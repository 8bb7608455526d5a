/*
 * Shows the last guide page and wires its go image to leave the guide. When the host guide
 * activity's type is 0, it stores setting 4 as "false", opens the home screen and finishes the
 * guide; for any other type it only finishes the guide. The host reference is captured in
 * onAttach, which runs before the view and its click listener exist.
 */
package changsha.com.cn.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import changsha.com.cn.GuideActivity;
import changsha.com.cn.HomeActivity;
import changsha.com.cn.R;
import app.storage.SettingsStore;

public class PageFourFragment extends Fragment {
	protected Context mContext;
	protected ImageView begin_app_img;
	protected GuideActivity guideActivity;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a GuideActivity; any other host throws
		// ClassCastException here.
		guideActivity=(GuideActivity)activity;
	}

	public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup,
			Bundle bundle) {
		mContext = getActivity().getApplicationContext();
		View view = getActivity().getLayoutInflater().inflate(R.layout.what_new_four,
				null);
		ImageView img_go = view.findViewById(R.id.img_go);
		img_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (guideActivity.getType()==0){
					SettingsStore.putSetting(guideActivity,4,"false");
					startActivity(new Intent(guideActivity, HomeActivity.class));
					guideActivity.finish();
				}else{
					guideActivity.finish();
				}
			}
		});
		return view;
	}

}
