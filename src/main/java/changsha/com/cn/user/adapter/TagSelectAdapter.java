/*
 * Supplies tag chips for an AdapterView from a list of TagItemEnity, each drawn as a text label. A
 * chip's colour and background follow its tag field: 0 means unselected, and any other value means
 * selected. Views are reused through convertView, with a ViewHolder stored in the view's tag so
 * findViewById runs only once per created view.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.TagItemEnity;

import java.util.List;

public class TagSelectAdapter extends BaseAdapter {

    private List<TagItemEnity> list;
    private Context mContext;

    public TagSelectAdapter(List<TagItemEnity> tagItemEnities, Context mContext) {
        this.list = tagItemEnities;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only a fresh view is inflated; a recycled one already carries its holder from the
            // setTag call below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tag_item_ui, null);
            holder.mTv = (TextView) convertView.findViewById(R.id.text_left_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TagItemEnity tagItemEnity = list.get(position);
        holder.mTv.setText(tagItemEnity.name);
        // Both branches set text colour and background, so a reused view drops the previous chip's
        // selection look.
        if (tagItemEnity.tag == 0) {//未选择
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.text_gray_new));
            holder.mTv.setBackgroundResource(R.drawable.part_shape_normal);
        } else {//选择
            holder.mTv.setTextColor(mContext.getResources().getColor(R.color.top_bg));
            holder.mTv.setBackgroundResource(R.drawable.part_shape_select);
        }
        return convertView;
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
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }


    class ViewHolder {
        private TextView mTv;
    }
}
