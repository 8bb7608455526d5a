/*
 * Binds PostEntity rows into a ListView of company_pos_item views, showing job title, salary,
 * city, work year and degree. Each inflated view keeps a ViewHolder as its tag, so recycled rows
 * skip the child lookups. getCount and getItem read the list passed to the constructor directly.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostEntity;

import java.util.List;

public class CompanyPosAdapter extends BaseAdapter{
	private List<PostEntity> list;
	private Context context;
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		View view=convertView;
		// Inflates the layout and looks up the child views only when no recycled view is passed
		// in; otherwise the holder comes back from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.company_pos_item, null);
			viewHolder.item_pos_name= (TextView) view.findViewById(R.id.item_pos_name);
			viewHolder.item_salary= (TextView) view.findViewById(R.id.item_salary);
			viewHolder.item_pos_city= (TextView) view.findViewById(R.id.item_pos_city);
			viewHolder.item_pos_year= (TextView) view.findViewById(R.id.item_pos_year);
			viewHolder.item_pos_degree= (TextView) view.findViewById(R.id.item_pos_degree);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final PostEntity entity= list.get(position);
		viewHolder.item_pos_name.setText(Html.fromHtml(entity.getPosName()));
		// Either bound equal to "0" gives the fixed "面议" text; otherwise e.g. "5" and "10" give
		// "5k-10k".
		if("0".equals(entity.getLatestSalary()) || "0".equals(entity.getHighestSalary())){
			viewHolder.item_salary.setText("面议");
		}else {
			viewHolder.item_salary.setText(entity.getLatestSalary() + "k" + "-" + entity.getHighestSalary() + "k");
		}
		viewHolder.item_pos_city.setText(entity.getCityName());
		viewHolder.item_pos_year.setText(entity.getWorkYear());
		// Only an exactly empty degree hides the view. Visibility is set in both branches, so a
		// recycled row that was hidden for an earlier item becomes visible again.
		if("".equals(entity.getDegreeName())){
			viewHolder.item_pos_degree.setVisibility(View.GONE);
			viewHolder.item_pos_degree.setText(entity.getDegreeName());
		}else {
			viewHolder.item_pos_degree.setText(entity.getDegreeName());
			viewHolder.item_pos_degree.setVisibility(View.VISIBLE);
		}
		if(!"".equals(entity.getCompanyName()) && !"null".equals(entity.getCompanyName())){
			entity.getCompanyName();
		}
		if(!"".equals(entity.getPublisherPost()) && !"null".equals(entity.getPublisherPost())){
			entity.getPublisherPost();
		}
		return view;
	}
	class ViewHolder{
		TextView item_pos_name;
		TextView item_salary;
		TextView item_pos_city;
		TextView item_pos_year;
		TextView item_pos_degree;
	}
	public CompanyPosAdapter(List<PostEntity> list, Context context) {
		this.list = list;
		this.context = context;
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
}
