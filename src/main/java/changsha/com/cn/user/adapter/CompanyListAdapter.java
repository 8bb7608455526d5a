package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import app.storage.ImageLoader;

/**
 * RecyclerView adapter for company rows, bound through BaseRecyclerViewAdapter's item list.
 */
public class CompanyListAdapter extends BaseRecyclerViewAdapter<ZpCompanyEntity,CompanyListAdapter.CompanyHolder> {
	private Context context;
	private int type=0;
	public CompanyListAdapter(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public void onBindViewHolder(CompanyHolder holder, int position) {
		ZpCompanyEntity entity = getItem(position);
		// The logo is preferred over the head photo. Only null is checked, so an empty string
		// still goes to the loader. Any exception falls back to the default logo, so one bad row
		// doesn't abort the bind.
		try{
			if (entity.getLogo() != null) {
				ImageLoader.load(context,entity.getLogo(), R.mipmap.imglogo,holder.iv_logo);
			} else if (entity.getHeadPhoto()!= null) {
				ImageLoader.load(context,entity.getHeadPhoto(), R.mipmap.imglogo,holder.iv_logo);
			} else {
				holder.iv_logo.setImageResource(R.mipmap.imglogo);
			}
		}catch (Exception e){
			e.printStackTrace();
			holder.iv_logo.setImageResource(R.mipmap.imglogo);
		}
		if (!TextUtils.isEmpty(entity.getCompanyLongName())){
			holder.tv_companyname.setText(Html.fromHtml(entity.getCompanyLongName()));
		}
		holder.tv_updatetime.setText(entity.getCreateDateDescribe());
		holder.tv_name.setText(entity.getUserName());
		// Only lookFlag 2 shows the dot. Any other value hides it, which also clears a recycled
		// row.
		if(entity.getLookFlag()==2){
			holder.view_point.setVisibility(View.VISIBLE);
		}else {
			holder.view_point.setVisibility(View.GONE);
		}
	}

	@Override
	public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new CompanyHolder(parent,R.layout.item_commany_list);
	}

	public CompanyListAdapter(Context context, int type) {
		super(context);
		this.context = context;
		this.type = type;
	}

	/**
	 * The holder inflates layoutId into parent through the base class and caches the child views
	 * once.
	 */
	class CompanyHolder extends BaseRecyclerViewAdapter.ViewHolder {
		TextView tv_companyname,tv_name,tv_updatetime;
		ImageView iv_logo;
		View view_point;
		public CompanyHolder(ViewGroup parent, int layoutId) {
			super(parent, layoutId);
			tv_companyname=(TextView) findViewById(R.id.tv_companyname);
			tv_name=(TextView)findViewById(R.id.tv_name);
			tv_updatetime=(TextView)findViewById(R.id.tv_updatetime);
			iv_logo=(ImageView) findViewById(R.id.iv_logo);
			view_point=findViewById(R.id.view_point);
		}
	}
}
