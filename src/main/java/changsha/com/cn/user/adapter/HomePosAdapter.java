/*
 * RecyclerView binding for job rows. Each PostEntity fills a pos_comm_item view with avatar,
 * title, salary, city, work year, degree, publisher line, company name, a check image and a date
 * text, with city, work year and degree in separate views rather than joined. The type given to
 * the three-argument constructor hides the send button when it is 2. A listener set through
 * setOnItemClickListener receives the bound position when the whole row is tapped.
 * HomePosViewHolder looks up the views once per holder, and onBindViewHolder only writes values
 * into them.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.ImageLoader;

import java.util.List;

public class HomePosAdapter extends RecyclerView.Adapter<HomePosAdapter.HomePosViewHolder>{
	private List<PostEntity> list;
	private Context context;
	private int type;

	public HomePosAdapter(List<PostEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public void onBindViewHolder(final HomePosViewHolder holder, final int position) {
		final PostEntity entity= list.get(position);
		// A null or empty photo URL sets the default avatar explicitly, so a reused holder does
		// not keep an earlier image.
		if(entity.getPublisherPhoto()!=null && !"".equals(entity.getPublisherPhoto())){
			ImageLoader.load(context,entity.getPublisherPhoto(), R.mipmap.user_default,holder.item_img);
		}else {
			holder.item_img.setImageResource(R.mipmap.user_default);
		}
		holder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
		// Either bound equal to "0" shows the fixed "面议" text; otherwise e.g. "8" and "15" give
		// "8k-15k".
		if("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())){
			holder.item_salary.setText("面议");
		}else {
			holder.item_salary.setText(entity.getLatestSalary() + "k" + "-" + entity.getHighestSalary() + "k");
		}
		String cityName= entity.getCityName();
		String workYear= entity.getWorkYear();
		String degreeName= entity.getDegreeName();
		// Each field shows its value when it is non-empty and not the literal "null", otherwise it is cleared.
		if(!TextUtils.isEmpty(cityName) && !"null".equals(cityName)){
			holder.item_pos_city.setText(cityName);
		}else {
			holder.item_pos_city.setText("");
		}
		if(!TextUtils.isEmpty(workYear) && !"null".equals(workYear)){
			holder.item_work_year.setText(workYear);
		}else {
			holder.item_work_year.setText("");
		}
		if(!TextUtils.isEmpty(degreeName) && !"null".equals(degreeName)){
			holder.item_pos_degree.setText(degreeName);
		}else {
			holder.item_pos_degree.setText("");
		}
		String publisherPost= entity.getPublisherPost();
		String publisherName= entity.getPublisherName();
		// Name and post are joined with a middle dot, so "N" and "P" give "N·P" and a post alone
		// gives "·P"; the text then goes through Html.fromHtml.
		StringBuilder builder=new StringBuilder();
		if(!TextUtils.isEmpty(publisherName) && !"null".equals(publisherName)){
			builder.append(publisherName);
		}
		if(!TextUtils.isEmpty(publisherPost) && !"null".equals(publisherPost)){
			builder.append("·");
			builder.append(publisherPost);
		}
		holder.item_user_name.setText(Html.fromHtml(builder.toString()));
		holder.item_com_name.setText(Html.fromHtml(entity.getCompanyName()));
		// Only bossStatus 2 shows check_img; every other value hides it, which resets a reused
		// holder.
		if(entity.getBossStatus()==2){
			holder.check_img.setVisibility(View.VISIBLE);
		}else {
			holder.check_img.setVisibility(View.GONE);
		}
		// Only type 2 touches the send button, hiding it; with other types the button keeps
		// whatever visibility the layout gives it.
		if(type==2){
			holder.btn_send.setVisibility(View.GONE);
		}
		if(!"".equals(entity.getDateDiffVal()) && !"null".equals(entity.getDateDiffVal())){
			holder.dateDiffVal.setText(entity.getDateDiffVal());
			holder.dateDiffVal.setVisibility(View.VISIBLE);
		}else {
			holder.dateDiffVal.setVisibility(View.GONE);
		}
		// The listener is read at bind time, so a listener set later reaches only rows bound after
		// that; the click reports the position captured in this bind.
		if(mOnItemClickListener!=null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onClick(position);
				}
			});
		}
	}

	@Override
	public HomePosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.pos_comm_item, null);
		return new HomePosViewHolder(view);
	}

	class HomePosViewHolder extends RecyclerView.ViewHolder {
		ImageView item_img;
		TextView item_user_name;
		TextView item_pos_name;
		TextView item_salary;
		TextView item_pos_city;
		ImageView check_img;
		TextView dateDiffVal;
		View item_hot;
		TextView item_com_name;
		TextView btn_send;
		TextView item_work_year;
		TextView item_pos_degree;
		public HomePosViewHolder(View itemView) {
			super(itemView);
			item_img=(ImageView) itemView.findViewById(R.id.item_img);
			item_user_name=(TextView) itemView.findViewById(R.id.item_user_name);
			item_pos_name=(TextView) itemView.findViewById(R.id.item_pos_name);
			item_salary=(TextView) itemView.findViewById(R.id.item_salary);
			item_pos_city=(TextView) itemView.findViewById(R.id.item_pos_city);
			check_img=(ImageView) itemView.findViewById(R.id.check_img);
			dateDiffVal=(TextView) itemView.findViewById(R.id.dateDiffVal);
			item_hot=itemView.findViewById(R.id.item_hot);
			item_com_name=(TextView) itemView.findViewById(R.id.item_com_name);
			btn_send=(TextView) itemView.findViewById(R.id.btn_send);
			item_work_year=(TextView) itemView.findViewById(R.id.item_work_year);
			item_pos_degree=(TextView) itemView.findViewById(R.id.item_pos_degree);
		}
	}

	/**
	 * Stores the mode read in onBindViewHolder; the two-argument constructor leaves it at 0.
	 */
	public HomePosAdapter(List<PostEntity> list, Context context, int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}
	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id.
		return i;
	}

	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}
}
