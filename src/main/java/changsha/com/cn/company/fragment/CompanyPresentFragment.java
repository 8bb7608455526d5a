/*
 * Shows the company's short intro, the user's name, the post they hold and a head image. All
 * values come from the shared CompanyConfig singleton when the view is created. Nothing is fetched
 * here, and the views are not updated if CompanyConfig changes later.
 */
package changsha.com.cn.company.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.CompanyConfig;

import app.storage.ImageLoader;

import welvivo.com.cn.view.CircleImageView;

public class CompanyPresentFragment extends Fragment {
    private TextView tvCompanyData;
    private TextView tvName;
    private TextView tvPost;
    private CompanyConfig config;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_company_data, container, false);
        config = CompanyConfig.getInstance();
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvCompanyData = view.findViewById(R.id.tv_company_date);
        tvName = view.findViewById(R.id.tv_name);
        tvPost = view.findViewById(R.id.tv_post);
        CircleImageView imgPresent = view.findViewById(R.id.company_img);
        // Empty values skip setText, so each TextView keeps its text from the layout.
        if (!TextUtils.isEmpty(config.getCom_shortIntro())) {
            tvCompanyData.setText(config.getCom_shortIntro());
        }
        if (!TextUtils.isEmpty(config.getUser_name())) {
            tvName.setText(config.getUser_name());
        }
        if (!TextUtils.isEmpty(config.getHold_post())) {
            tvPost.setText(config.getHold_post());
        }
        if (!TextUtils.isEmpty(config.getHead_img())) {
            // ImageLoader is called only when a head image value exists, with user_default as the
            // placeholder. Otherwise the CircleImageView keeps its layout image.
            ImageLoader.load(getActivity(), config.getHead_img(), R.mipmap.user_default, imgPresent);
        }
    }


}
