/*
 * Shows a swipeable full-screen gallery of photo paths passed in the Intent, with a "current /
 * total" title and a mode-dependent save or delete button. init reads the extras, builds a
 * PhotoAdapter over the same pathList and calls showPhoto to set up the buttons. Each page loads
 * its image through displayImg, which tries the application's temp photo cache first and falls
 * back to ImageLoader. Loaded bitmaps go back into that cache under the page's URI, which is how
 * savePhoto and clearData find them again through cacheKey. On back, close or deleting the last
 * photo, the deleted indices are returned as "posStr" with RESULT_OK.
 */
package changsha.com.cn.user.activity;

import com.nostra13.universalimageloader.core.assist.FailReason;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import changsha.com.cn.BaseActivity;
import changsha.com.cn.R;
import changsha.com.cn.WuerbaApplication;
import changsha.com.cn.common.util.PhotoUtil;
import changsha.com.cn.common.util.ToastDialog;
import changsha.com.cn.common.view.ResumeToastDialog;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.storage.LogUtil;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 照片浏览页
 */
public class PhotoPreview extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared by reference with PhotoAdapter, so removing an entry here changes the adapter's count
	 * as well.
	 */
	private List<String> pathList;
	/**
	 * Mode from the "type" extra (-1 when absent): 0 shows save, 1 shows delete, 2 shows neither;
	 * it also decides how paths become image URIs.
	 */
	private int type;
	private int pos;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ViewPager pager;
	private PhotoAdapter pageAdapter;
	private TextView pageTopTv;
	private TextView backBtn;
	private TextView saveBtn;
	private TextView deleteBtn;
	private ProgressBar photoPrg;
	/**
	 * Comma-separated pager indices, one per deletion, in the order they were deleted.
	 */
	private String deletePos = "";

	private ResumeToastDialog resumeToastDialog;

	private String cacheKey(String path) {
		if (type == 0 && (path == null || path.startsWith("http://") || path.startsWith("https://"))) {
			return path;
		}
		return "file://" + path;
	}

	/**
	 * Evicts this screen's photos from the application temp cache when the activity is destroyed.
	 * The first failing eviction stops the loop, so later paths stay cached.
	 */
	private void clearData() {
		if (pathList != null) {
			int length = pathList.size();
			for (int i = 0; i < length; i++) {
				try {
					WuerbaApplication.getInstance().clearTempPhotoCache(
							cacheKey(pathList.get(i)));
				} catch (Exception e) {
					LogUtil.error(e.toString());
					break;
				}
			}
			pathList.clear();
			pathList = null;
		}
	}

	private void deletePhoto() {
		// size is taken before the removal, so size - 1 is the count that remains and size == 1
		// means the list is now empty.
		int size = pathList.size();
		int index = pager.getCurrentItem();
		// Indices are positions in the already-shrunk list. Deleting page 2 twice in a row records
		// "2,2", not "2,3".
		if ("".equals(deletePos)) {
			deletePos = deletePos + index;
		} else {
			deletePos = deletePos + "," + index;
		}
		try {
			pathList.remove(index);
			// Setting the adapter again forces every page to be rebuilt from the shortened list.
			pager.setAdapter(pageAdapter);
			pager.setCurrentItem(index);
		} catch (Exception e) {
		}
		pageTopTv.setText(pager.getCurrentItem() + 1 + " / " + (size - 1));
		// The last photo was deleted, so return the deleted indices and close instead of showing
		// an empty pager.
		if (size == 1) {
			Intent data = new Intent();
			data.putExtra("posStr", deletePos);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void displayImg(String imgUrl, final ImageView img,
			final ProgressBar progressBar) {
		Bitmap bit = null;
		try {
			bit = WuerbaApplication.getInstance().getTempCachedPhoto(
					imgUrl);
		} catch (Exception e1) {
		}
		try {
			// A recycled bitmap can't be drawn, so it is treated like a cache miss and reloaded.
			if (bit != null && !bit.isRecycled()) {
				img.setImageBitmap(bit);
			} else {
				imageLoader.displayImage(imgUrl, img, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBar.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								try {
									progressBar.setVisibility(View.INVISIBLE);
									// Caching under imageUri keeps the key the same as what
									// cacheKey rebuilds, which lets savePhoto find this bitmap.
									WuerbaApplication.getInstance()
											.putPhotoToTempCache(imageUri, loadedImage);
								} catch (Exception e) {
								}
							}

							@Override

							public void onLoadingCancelled(String imageUri,
									View view) {
								progressBar.setVisibility(View.INVISIBLE);
							}
						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri,
									View view, int current, int total) {

							}

						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		initImageLoader();

		pager = (ViewPager) findViewById(R.id.pager);
		pageTopTv = (TextView) findViewById(R.id.activity_title);
		backBtn = (TextView) findViewById(R.id.top_bar_back_btn);
		deleteBtn = (TextView) findViewById(R.id.delete_btn);
		saveBtn = (TextView) findViewById(R.id.save_photo);
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);

		try {
			type = this.getIntent().getIntExtra("type", -1);
			pos = this.getIntent().getIntExtra("pos", 0);

			pathList = this.getIntent().getStringArrayListExtra("pathList");
		} catch (Exception e) {
		}
		// With no paths, no adapter is set and the title and buttons stay at their layout
		// defaults.
		if (pathList == null || pathList.size() < 1) {
			return;
		}

		// The adapter registers itself as the pager's page-change listener, so the title follows
		// swipes.
		pageAdapter = new PhotoAdapter(this, pager, pathList);
		pager.setAdapter(pageAdapter);
		pager.setCurrentItem(pos);

		showPhoto(type);
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.photo_txt_default_big)
				.showImageForEmptyUri(R.mipmap.photo_txt_default_big)
				.showImageOnFail(R.mipmap.photo_txt_default_big).cacheInMemory(true)
				.build();
	}

	/**
	 * Saves only a bitmap that is already in the temp cache. If the current page has not finished
	 * loading, the save reports failure rather than loading the image.
	 */
	private void savePhoto() {
		Bitmap bitMap = null;
		try {
			String photoPath = pathList.get(pager.getCurrentItem());

			bitMap = WuerbaApplication.getInstance().getTempCachedPhoto(cacheKey(photoPath));
		} catch (Exception e) {
		}
		if (bitMap == null) {
			ToastDialog.showToast(this, getString(R.string.photo_save_fail));
			return;
		}
		String filePath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
		// The name comes from the bitmap's hashCode. If a file with that name already exists, it
		// counts as saved without being written again.
		String fileName = bitMap.hashCode() + ".jpg";

		File file = new File(filePath + fileName);
		boolean isSaved = false;
		if (!file.exists()) {
			isSaved = PhotoUtil.savePhotoToLocal(bitMap, filePath, fileName);
		} else {
			isSaved = true;
		}
		if (isSaved) {
			ToastDialog.showToast(this, getString(R.string.photo_saved_to)
					+ "/DCIM/Camera/" + getString(R.string.document));
		} else {
			ToastDialog.showToast(this, getString(R.string.photo_save_fail));
		}
	}
	/**
	 * Explains why file-management access is needed before asking for it. Saving continues only
	 * when every requested permission is granted.
	 */
	private void showAsk() {
		resumeToastDialog = new ResumeToastDialog(mBaseContext,
				"文件管理权限使用说明", "用于保存图片到本地", "去授权", "取消");
		resumeToastDialog.setClickListenerInterface(new ResumeToastDialog.ClickListenerInterface() {
			@Override
			public void doCancel() {
				if (resumeToastDialog != null)
					resumeToastDialog.dismiss();
			}

			@Override
			public void doConfirm() {
				if (resumeToastDialog != null)
					resumeToastDialog.dismiss();
				XXPermissions.with(mBaseContext).permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
					@Override
					public void onGranted(List<String> permissions, boolean isAll) {
						if (isAll) {
							savePhoto();
						}
					}

					@Override
					public void onDenied(List<String> permissions, boolean quick) {
						// quick means the request was refused without a prompt, so the user is
						// sent to the system settings page to grant it by hand.
						if (quick) {
							showToastMsg("被永久拒绝授权，请手动授予文件管理权限");
							XXPermissions.startPermissionActivity(mBaseContext, permissions);
						} else {
							showToastMsg("获取文件管理权限失败");
						}
					}
				});
			}
		});
		resumeToastDialog.show();
	}

	private void showPhoto(int usage) {
		switch (usage) {
		case 0:
			saveBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			// The title is 1-based, e.g. pos 0 of three photos shows "1 / 3".
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
			break;
		case 1:
			saveBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.VISIBLE);
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
			break;
		case 2:
			saveBtn.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
			pageTopTv.setText(pos + 1 + " / " + pathList.size());
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("posStr", deletePos);
		setResult(RESULT_OK, data);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.delete_btn) {
			deletePhoto();
		} else if (id == R.id.save_photo) {
			// Saving to shared storage needs MANAGE_EXTERNAL_STORAGE, so the explanation dialog
			// comes before the system request.
			if (!XXPermissions.isGranted(mBaseContext, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
				showAsk();
			} else {
				savePhoto();
			}

		} else if (id == R.id.top_bar_back_btn) {
			Intent data = new Intent();
			data.putExtra("posStr", deletePos);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);
		init();
	}

	@Override
	protected void onDestroy() {
		clearData();
		super.onDestroy();
	}

	/**
	 * Creates pages over the activity's path list and reads the outer type, imageLoader and
	 * pageTopTv directly.
	 */
	public class PhotoAdapter extends PagerAdapter implements
			ViewPager.OnPageChangeListener {
		private Context context;
		private List<String> pathList;
		private ViewGroup mainContainer;
		private ViewPager pager;

		public PhotoAdapter(Context context, ViewPager pager,
				List<String> pathList) {
			this.pathList = pathList;
			this.context = context;
			this.pager = pager;
			pager.setOnPageChangeListener(this);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				View view = (View) object;
				ImageView imgView = (ImageView) view.findViewById(R.id.photo_img);
				// 取消该图片的加载任务
				imageLoader.cancelDisplayTask(imgView);
				container.removeView(view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (container == null) {
				return null;
			}
			View subMainView = LayoutInflater.from(context).inflate(
					R.layout.photo_view_layout, null);
			ImageView photoImg = (ImageView) subMainView
					.findViewById(R.id.photo_img);
			ProgressBar photoPrg = (ProgressBar) subMainView
					.findViewById(R.id.photo_prg);
			// An unknown type adds a page with no image requested.
			switch (type) {
			case 0:
				String url = pathList.get(position);
				if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
					url = "file://" + url;
				}
				displayImg(url, photoImg, photoPrg);
				break;
			case 1:
			case 2:
				displayImg("file://" + pathList.get(position), photoImg,
						photoPrg);
				break;
			}

			container.addView(subMainView);
			return subMainView;
		}

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			pageTopTv.setText(position + 1 + " / " + pathList.size());
		}

	}

}
