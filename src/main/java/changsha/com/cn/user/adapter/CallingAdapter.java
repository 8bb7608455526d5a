/*
 * Wraps the caller's list of CallingEntity for a ListView and reuses row views through a
 * CallHolder stored in the view's tag. index is fixed at construction, so the highlighted row
 * changes only when a new adapter is built.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.CallingEntity;

import java.util.ArrayList;

/**
 * 行业列表 of the industry popup: one row per industry name; the row at index is highlighted.
 */
public class CallingAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CallingEntity> list;
    /**
     * Position of the highlighted row; a value outside the list, such as -1, highlights none.
     */
    private int index;

    public CallingAdapter(Context context, ArrayList<CallingEntity> list, int index) {
        this.context = context;
        this.list = list;
        this.index = index;
    }

    class CallHolder {
        private TextView tvName;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallHolder h;
        // A new row is inflated and its TextView cached in the tag; a recycled row reuses the
        // cached view.
        if (convertView == null) {
            h = new CallHolder();
            convertView = View.inflate(context, R.layout.item_calling, null);
            h.tvName = (TextView) convertView.findViewById(R.id.tv_call_name);
            convertView.setTag(h);
        } else {
            h = (CallHolder) convertView.getTag();
        }
        // Both colours are set on every call so that a recycled row loses the look of the row it
        // last showed; the chosen row is white with top_bg text.
        if (index == position) {
            h.tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
            h.tvName.setTextColor(context.getResources().getColor(R.color.top_bg));
        } else {
            h.tvName.setBackgroundColor(context.getResources().getColor(R.color.common_activity_bg));
            h.tvName.setTextColor(context.getResources().getColor(R.color.text_gray_new));
        }
        h.tvName.setText(list.get(position).getPName());
        return convertView;
    }
}
