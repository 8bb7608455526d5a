package changsha.com.cn.company;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer
{
	/**
	 * Same value as MIN_SCALE, so a page entering from off-screen starts at the scale the in-range
	 * formula gives near ±1.
	 */
	private static float defaultScale = 0.9f;

	private static final float MIN_SCALE = 0.9f;
	private static final float MIN_ALPHA = 0.5f;

	@Override public void transformPage(View view, float position)
	{
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		if (position < -1)
		{ // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(0);

			view.setScaleX(defaultScale);
			view.setScaleY(defaultScale);

		}
		else if (position <= 1)
		{ // [-1,1]
			// Modify the default slide transition to shrink the page as well
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			// The margins shift the shrunken page back toward its neighbour. Width 1000, height
			// 2000 and scale 0.9 give horzMargin 50 and vertMargin 100, so the shift is 50 - 50 =
			// 0.
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0)
			{
				view.setTranslationX(horzMargin - vertMargin / 2);
			}
			else
			{
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			// Scale the page down (between MIN_SCALE and 1)
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// Fade the page relative to its size.
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
		else
		{ // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);

			view.setScaleX(defaultScale);
			view.setScaleY(defaultScale);
		}
	}
}
