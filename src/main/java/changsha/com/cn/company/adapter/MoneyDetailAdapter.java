/*
 * Lists purchase records in a ListView, one row per BuyRecordsEnity with name, time and price,
 * reusing rows through a ViewHolder kept in the view's tag.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.StringUtils;
import changsha.com.cn.user.entity.BuyRecordsEnity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MoneyDetailAdapter extends BaseAdapter {
	private List<BuyRecordsEnity> list;
	private Context context;
	private int type;
	public MoneyDetailAdapter(List<BuyRecordsEnity> list,Context context,int type){
		this.list=list;
		this.context=context;
		this.type=type;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its three TextViews in the tag; a recycled row
		// just reads that cache back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.money_detail_item,  null);
			holder.item_price= (TextView) convertView.
					findViewById(R.id.item_price);
			holder.item_time = (TextView) convertView.
					findViewById(R.id.item_time);
			holder.item_name = (TextView) convertView.
					findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		BuyRecordsEnity record = list.get(position);

		// Type 0 shows the record name as is; any other type prefixes it with the purchase word.
		if(type==0){
			holder.item_name.setText(record.getRecordsName());
		}else{
			holder.item_name.setText("购买"+record.getRecordsName());
		}
		// Parsing and formatting with the same pattern normalizes the time to zero-padded minute
		// precision. Parse reads only a leading match, so trailing seconds are dropped, and
		// unparseable text is shown raw.
		Calendar cal=Calendar.getInstance();
		DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			cal.setTime(df.parse(record.getRecordsTime()));
			String time=df.format(cal.getTime());
			holder.item_time.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
			holder.item_time.setText(record.getRecordsTime());
		}
		holder.item_price.setText(StringUtils.formatDouble(record.getPrice()));
		return convertView;
	}

	class ViewHolder{
		TextView  item_name;
		TextView  item_time;
		TextView  item_price;
	}
}
