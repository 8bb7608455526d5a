/*
 * Binds a list of PostEntity rows into a ListView, one recycled pos_comm_item view per row,
 * filling avatar, job title, salary range, a joined city/work-year/degree line, publisher name and
 * post, company name, a check image, a date text and a send button. The type field is fixed at
 * construction and switches the send button: 1 hides it, and 2 forces its label to "已投递". A
 * listener set through setOnItemClickListener receives the row position when the send button is
 * tapped. updataView re-runs getView on the child view of one row when that row is in the visible
 * range, so a changed entity shows without a full refresh.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.ImageLoader;

import java.util.List;

public class CommPosAdapter extends BaseAdapter{
	private List<PostEntity> list;
	private Context context;
	/**
	 * Stays 0 with the two-argument constructor; getView treats 1 and 2 specially, and any other
	 * value behaves like 0.
	 */
	private int type=0;

	public CommPosAdapter(List<PostEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		View view=convertView;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its child views are cached in a ViewHolder stored as the tag; on reuse the tag
		// returns the same holder without repeating the findViewById lookups.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.pos_comm_item, null);
			viewHolder.item_img= (ImageView) view.findViewById(R.id.item_img);
			viewHolder.item_user_name= (TextView) view.findViewById(R.id.item_user_name);
			viewHolder.item_pos_name= (TextView) view.findViewById(R.id.item_pos_name);
			viewHolder.item_salary= (TextView) view.findViewById(R.id.item_salary);
			viewHolder.item_pos_city= (TextView) view.findViewById(R.id.item_pos_city);
			viewHolder.check_img= (ImageView) view.findViewById(R.id.check_img);
			viewHolder.dateDiffVal= (TextView) view.findViewById(R.id.dateDiffVal);
			viewHolder.item_com_name= (TextView) view.findViewById(R.id.item_com_name);
			viewHolder.item_hot=  view.findViewById(R.id.item_hot);
			viewHolder.btn_send=  (TextView) view.findViewById(R.id.btn_send);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final PostEntity entity= list.get(position);
		// A null or empty photo URL sets the default avatar explicitly, so a recycled row does not
		// keep the previous row's image.
		if(entity.getPublisherPhoto()!=null && !"".equals(entity.getPublisherPhoto())){
			ImageLoader.load(context,entity.getPublisherPhoto(), R.mipmap.user_default,viewHolder.item_img);
		}else {
			viewHolder.item_img.setImageResource(R.mipmap.user_default);
		}
		viewHolder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
		// Either bound being the string "0" shows the fixed "面议" text instead of a range;
		// otherwise both are joined with a k suffix, e.g. latest "8" and highest "15" give
		// "8k-15k".
		if("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())){
			viewHolder.item_salary.setText("面议");
		}else {
			viewHolder.item_salary.setText(entity.getLatestSalary() + "k" + "-" + entity.getHighestSalary() + "k");
		}
		String cityName= entity.getCityName();
		String workYear= entity.getWorkYear();
		String degreeName= entity.getDegreeName();
		// Empty values and the literal text "null" are skipped, and the separator is written
		// before each later part, so city "A", no work year and degree "B" give "A | B", while no
		// city and work year "W" give " | W".
		StringBuilder builder=new StringBuilder();
		if(!TextUtils.isEmpty(cityName) && !"null".equals(cityName)){
			builder.append(cityName);
		}
		if(!TextUtils.isEmpty(workYear) && !"null".equals(workYear)){
			builder.append(" | ");
			builder.append(workYear);
		}
		if(!TextUtils.isEmpty(degreeName) && !"null".equals(degreeName)){
			builder.append(" | ");
			builder.append(degreeName);
		}
		viewHolder.item_pos_city.setText(builder.toString());
		String publisherPost= entity.getPublisherPost();
		String publisherName= entity.getPublisherName();
		// Name and post are joined with a middle dot: name "N" and post "P" give "N·P", and a post
		// without a name gives "·P". The result passes through Html.fromHtml, so markup in either
		// value is rendered rather than shown as text.
		StringBuilder builder2=new StringBuilder();
		if(!TextUtils.isEmpty(publisherName) && !"null".equals(publisherName)){
			builder2.append(publisherName);
		}
		if(!TextUtils.isEmpty(publisherPost) && !"null".equals(publisherPost)){
			builder2.append("·");
			builder2.append(publisherPost);
		}
		viewHolder.item_user_name.setText(Html.fromHtml(builder2.toString()));
		viewHolder.item_com_name.setText(Html.fromHtml(entity.getCompanyName()));
		// Only bossStatus 2 shows check_img; every other value hides it, which also resets a
		// recycled row.
		if(entity.getBossStatus()==2){
			viewHolder.check_img.setVisibility(View.VISIBLE);
		}else {
			viewHolder.check_img.setVisibility(View.GONE);
		}
		// Type 1 hides the send button; every other type shows it, so a recycled row is always set
		// one way or the other.
		if(type==1){
			viewHolder.btn_send.setVisibility(View.GONE);
		}else {
			viewHolder.btn_send.setVisibility(View.VISIBLE);
		}
		// isSended 1 picks "已投递" and any other value picks "投简历"; type 2 then overrides the label
		// to "已投递" whatever the entity says, so this check must come before that override.
		if(entity.getIsSended()==1){
			viewHolder.btn_send.setText("已投递");
		}else {
			viewHolder.btn_send.setText("投简历");
		}
		if(type==2){
			viewHolder.btn_send.setText("已投递");
		}
		// The date view is shown with the value, or hidden when the value is empty or the literal
		// "null".
		if(!"".equals(entity.getDateDiffVal()) && !"null".equals(entity.getDateDiffVal())){
			viewHolder.dateDiffVal.setText(entity.getDateDiffVal());
			viewHolder.dateDiffVal.setVisibility(View.VISIBLE);
		}else {
			viewHolder.dateDiffVal.setVisibility(View.GONE);
		}
		// The handler is attached only if a listener was set before this bind, and it captures the
		// position passed to this bind.
		if(mOnItemClickListener!=null){
			viewHolder.btn_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onClick(position);
				}
			});
		}
		return view;
	}
	//刷新单个项的数据
	public void updataView(int position, ListView listView) {
		// Rows outside the first-to-last visible range have no child view, so nothing is rebound
		// for them. A visible row's child index is its position minus the first visible position,
		// e.g. position 7 with first visible 5 is child 2, and getView rewrites that existing view
		// in place through its cached holder.
		int visiblePosition = listView.getFirstVisiblePosition();
		int visibleLastPosition = listView.getLastVisiblePosition();
		PostEntity newEntity = (PostEntity) getItem(position);
		if (position < visiblePosition || position > visibleLastPosition) {
			/**第一个可见position大于更新item的position，或者，最后一个可见的position小于，则不可见*/
		
		}else{
			int offset = position - visiblePosition;
			/**只更新可见的*/
			View convertView = listView.getChildAt(offset);
			getView(position, convertView, listView);
		}
	}
	/**
	 * Holds the child views found once per inflated row, so that recycled rows skip the lookups.
	 */
	public class ViewHolder{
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
	}

	/**
	 * Sets the send-button mode that getView reads: 1 hides the button, and 2 fixes its label to
	 * "已投递".
	 */
	public CommPosAdapter(List<PostEntity> list, Context context,int type) {
		this.list = list;
		this.context = context;
		this.type = type;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}
	@Override
	public long getItemId(int i) {
		// The row position doubles as the id.
		return i;
	}
	/**
	 * Null until setOnItemClickListener is called; getView checks it again on each bind.
	 */
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}
}
