/*
 * Shows one image from the list held by the hosting JobDetileImageActivity, selected by a 1-based
 * position stored in the fragment arguments. onCreate reads that position and takes the host's
 * image list and handler, so the fragment only works inside that activity. onCreateView then loads
 * the image. Tapping the image toggles isShow and sends message 100 or 101 to the host handler.
 */
package changsha.com.cn.jobmarket;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import changsha.com.cn.R;

import app.storage.ImageLoader;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ImageFragment extends Fragment implements View.OnClickListener {
	private JobDetileImageActivity activity;
	private List<String> imgs;
	private ImageView imgControl;
	public static String TABLAYOUT_FRAGMENT = "TABLAYOUT_FRAGMENT";
	private int index;
	private Handler handler;
	/**
	 * Per-fragment toggle that starts false, so the first tap sends 100 and the next sends 101.
	 */
	boolean isShow = false;

	private void init(View view) {
		imgControl = (ImageView) view.findViewById(R.id.iv_image);
		imgControl.setOnClickListener(this);
		if (imgs.size() > 0) {
			// index is 1-based: position 1 reads imgs.get(0).
			String url = imgs.get(index - 1);
			// Paths starting with "http" are loaded as they are; any other path is treated as
			// relative and prefixed with the image host base.
			if (url.startsWith("http")) {
				ImageLoader.loadImage(activity, url, R.mipmap.user_default, imgControl);
			} else {
				ImageLoader.loadImage(activity, "https://img.example/" + url, R.mipmap.user_default, imgControl);
			}
		}
	}

	public static ImageFragment newInstance(int position) {
		ImageFragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		// Stored as a Serializable and cast back to Integer in onCreate.
		args.putSerializable(TABLAYOUT_FRAGMENT, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		isShow = !isShow;
		if (isShow) {
			handler.sendEmptyMessage(100);
		} else {
			handler.sendEmptyMessage(101);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			index = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
		}
		activity = ((JobDetileImageActivity) getActivity());
		imgs = activity.imgs;
		handler = activity.handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		init(view);
		return view;
	}

}
