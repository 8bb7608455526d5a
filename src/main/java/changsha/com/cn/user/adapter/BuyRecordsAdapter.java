/*
 * Binds a list of purchase-record entities to list rows, inflating buy_records_item and caching
 * its four views in a ViewHolder kept as the row's tag, so recycled rows skip the view lookups.
 * Each row shows the record name, the order day, a start-to-end validity range and a status icon.
 * The adapter keeps the list reference it was given and reads it by position on every call.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.BuyRecordsEnity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 购买记录 适配器
 */
public class BuyRecordsAdapter extends BaseAdapter {

    /**
     * Positions passed to getView and getItem must lie within this list's size.
     */
    private List<BuyRecordsEnity> list;
    private Context context;

    public BuyRecordsAdapter(List<BuyRecordsEnity> list, Context context) {
        this.list = list;
        this.context = context;
    }
    /**
     * 日期 + n天数 的 日期
     * @param dateStr 格式为 yyyy-MM-dd HH:mm 的日期
     * @param n 增加的天数
     * @return 计算后的日期，解析失败时为空字符串
     */
    private String getEndTime(String dateStr, int n) {
        // Returned unchanged when parsing throws, so callers get an empty string instead of an
        // exception.
        String endtime = "";
        final Calendar c = Calendar.getInstance();
        try {//实现对时间的加减
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            c.setTime(f.parse(dateStr));
            // Calendar carries day overflow into the month and year, and a negative n moves the
            // date backwards.
            c.add(Calendar.DATE, n);
            endtime = f.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endtime;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.buy_records_item, null);
            holder.img_status = convertView
                    .findViewById(R.id.img_status);
            holder.item_name = convertView.findViewById(R.id.item_name);
            holder.item_time = convertView.findViewById(R.id.item_time);
            holder.item_time2 = convertView.findViewById(R.id.item_time2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyRecordsEnity enity = list.get(position);
        holder.item_name.setText("服务项目  " + enity.getRecordsName());
        // substring(0, 10) keeps only the yyyy-MM-dd part of a longer timestamp, and throws if the
        // string has fewer than ten characters.
        holder.item_time.setText("下单时间  " +
                enity.getRecordsTime().substring(0, 10));

        // Start and end times are cut to their first ten characters, so the same length rule
        // applies to both.
        String dateStr = enity.getStartTime().substring(0, 10);//这就是一个string类型的时间
        String endtime = enity.getEndTime().substring(0, 10);
        holder.item_time2.setText("有效期限  " + dateStr + "----" + endtime);
        //是否履约  1 履约中 2 待履约 其他 履约终止
        int status = enity.getStatus();
        if (status == 1) {
            holder.img_status.setImageResource(R.mipmap.item_going);
        } else if (status == 2) {
            holder.img_status.setImageResource(R.mipmap.item_wait);
        } else {
            holder.img_status.setImageResource(R.mipmap.item_over);
        }
        return convertView;
    }
    class ViewHolder {
        ImageView img_status;
        TextView item_name, item_time, item_time2;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means a row's id changes whenever the list order changes.
        return position;
    }
}
