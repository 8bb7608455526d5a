/*
 * Shows two images for one certification type, picked by the "position" argument, and opens a
 * BottomView with a third image set when the notice text is tapped. The three resource arrays run
 * in parallel, so one index selects the matching image from each. Arguments must be set before the
 * view is created, because onCreateView reads position straight away.
 */
package changsha.com.cn.company.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import changsha.com.cn.R;
import changsha.com.cn.common.util.BottomView;

public class CertificationFragment extends Fragment {
    private TextView mtv_notice;
    private ImageView mImg1;
    private ImageView mImg2;
    /**
     * Index into all three arrays, taken from the arguments. Valid values are 0 to 3, and it stays
     * 0 if setArguments is never called.
     */
    private int position;
    /**
     * img1, img2 and img3 each hold four entries that line up by index. Adding a certification
     * type means appending to all three at the same spot.
     */
    private int[] img1 = {R.mipmap.certification_card, R.mipmap.certification_job, R.mipmap.certification_zz,R.mipmap.certification_business};
    private int[] img2 = {R.mipmap.certification_card_entity, R.mipmap.certification_job_entity, R.mipmap.certification_zz_entitys,R.mipmap.certification_busines_entitys};
    private int[] img3 = {R.mipmap.certification_card_info, R.mipmap.certification_job_info, R.mipmap.certification_zz_info,R.mipmap.certification_busines_info};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certification, null);
        mtv_notice = view.findViewById(R.id.tv_certification_notice);
        mtv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BottomView gets the current index together with the whole img3 array, not a
                // single image.
                BottomView bottomView = new BottomView(getActivity(), position, img3);
                bottomView.showAtMidOfScreen();
            }
        });
        mImg1 = view.findViewById(R.id.iv_img1_certification);
        mImg2 = view.findViewById(R.id.iv_img2_certification);

        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
        mImg1.setImageResource(img1[position]);
        mImg2.setImageResource(img2[position]);

        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // setArguments is overridden so position is captured as soon as arguments arrive. args
        // must not be null, and a missing "position" key reads as 0.
        position = args.getInt("position");
    }
}
