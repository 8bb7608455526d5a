/*
 * Shows a list of image URL strings in a RecyclerView, binding each one through ImageLoader into
 * the item_img view of an item_commany_img row, with no_data_bg as the placeholder. The items are
 * read back with the base class's getItem.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import changsha.com.cn.R;

import app.storage.ImageLoader;

public class CompanyDetailImageAdapter extends BaseRecyclerViewAdapter<String,CompanyDetailImageAdapter.CompanyHolder> {
	private Context context;
	private int type=0;
	public CompanyDetailImageAdapter(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public void onBindViewHolder(CompanyHolder holder, int position) {
		// The string at this position is passed directly to ImageLoader as the image address.
		ImageLoader.load(context,getItem(position), R.mipmap.no_data_bg,holder.item_img);
	}

	@Override
	public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CompanyHolder(parent,R.layout.item_commany_img);
	}

	class CompanyHolder extends BaseRecyclerViewAdapter.ViewHolder {
		ImageView item_img;
		public CompanyHolder(ViewGroup parent, int layoutId) {
			super(parent, layoutId);
			item_img=(ImageView) findViewById(R.id.item_img);
		}
	}
}
