package changsha.com.cn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.company.adapter.TabAdapter;
import changsha.com.cn.fragment.PageFourFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: three picture pages, then PageFourFragment, whose button enters the app.
 * The extra "type" is 0 on the first run (the last page opens HomeActivity) and 1 when the
 * guide is opened again from the settings (the last page only closes it).
 */
public class GuideActivity extends BaseActivity {

    private int type;

    public int getType() {
        return type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_ui);
        type = getIntent().getIntExtra("type", 0);
        List<Fragment> pages = new ArrayList<Fragment>();
        for (int picture : new int[]{R.drawable.guide_page_one, R.drawable.guide_page_two, R.drawable.guide_page_three}) {
            pages.add(PicturePage.newInstance(picture));
        }
        pages.add(new PageFourFragment());
        ViewPager pager = findViewById(R.id.guide_pager);
        pager.setAdapter(new TabAdapter(getSupportFragmentManager(), pages));
    }

    /** A guide page that shows one picture. */
    public static class PicturePage extends Fragment {

        static PicturePage newInstance(int picture) {
            PicturePage page = new PicturePage();
            Bundle args = new Bundle();
            args.putInt("picture", picture);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView picture = new ImageView(getActivity());
            picture.setScaleType(ImageView.ScaleType.FIT_XY);
            picture.setImageResource(getArguments().getInt("picture"));
            return picture;
        }
    }
}
