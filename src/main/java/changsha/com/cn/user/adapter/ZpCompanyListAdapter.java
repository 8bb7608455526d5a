/*
 * Feeds a ListView-style list of companies from a caller-supplied List. getCount, getItem and
 * getView all read that same list by index. getView reuses convertView, storing a ViewHolder in
 * its tag so child lookups happen only on first inflation. It then fills the short name, a
 * category line built from industry and scale, the logo and the city.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.RoundImageView2;

public class ZpCompanyListAdapter extends BaseAdapter {
    private List<ZpCompanyEntity> list;
    private Context context;

    /**
     * The list reference is stored as given, so later changes to it show after the adapter is
     * notified. A null list would fail in getCount.
     */
    public ZpCompanyListAdapter(List<ZpCompanyEntity> ls, Context cxt) {
        this.list = ls;
        this.context = cxt;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the layout's root params are not resolved against
            // the list.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_hot_commany, null);
            viewHolder.item_commany_name = (TextView) convertView.findViewById(R.id.item_commany_name);
            viewHolder.item_img = (RoundImageView2) convertView.findViewById(R.id.item_img);
            viewHolder.item_commany_cate = (TextView) convertView.findViewById(R.id.item_commany_cate);
            viewHolder.item_comany_pos = (TextView) convertView.findViewById(R.id.item_comany_pos);
            // The holder rides on the view's tag so the else branch can recover it when the view
            // is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.item_commany_name.setText(this.list.get(i).getCompanyShortName());
        if (!"".equals(this.list.get(i).getCallingName()) && !"null".equals(this.list.get(i).getCallingName())) {
            this.list.get(i).getCallingName();
        }
        // With both an industry name and a scale, the line reads, for example, "IT | 100-499".
        // With only a scale it shows the scale alone. With an industry name but no scale the line
        // goes INVISIBLE, keeping its space. The scale is checked for null and empty but not for
        // the literal "null".
        if (this.list.get(i).getCallingName() != null && !"".equals(this.list.get(i).getCallingName()) && !"null".equals(this.list.get(i).getCallingName())) {
            this.list.get(i).getCallingName();
            if (!(this.list.get(i).getCompanyScale() == null || "".equals(this.list.get(i).getCompanyScale()))) {
                viewHolder.item_commany_cate.setText(this.list.get(i).getCallingName() + " | " + this.list.get(i).getCompanyScale());
                viewHolder.item_commany_cate.setVisibility(View.VISIBLE);
            } else {
                viewHolder.item_commany_cate.setVisibility(View.INVISIBLE);
            }
        } else if (!(this.list.get(i).getCompanyScale() == null || "".equals(this.list.get(i).getCompanyScale()))) {
            viewHolder.item_commany_cate.setText(this.list.get(i).getCompanyScale());
            viewHolder.item_commany_cate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_commany_cate.setVisibility(View.INVISIBLE);
        }
        // Only a null logo uses the default image directly; an empty string still goes to
        // ImageLoader with imglogo as fallback.
        if (this.list.get(i).getLogo()!=null){

            ImageLoader.load(context, this.list.get(i).getLogo(), R.mipmap.imglogo, viewHolder.item_img);
        }else {

            viewHolder.item_img.setImageResource(R.mipmap.imglogo);
        }

        // A trailing " |" is appended, so "Changsha" shows as "Changsha |". Null, empty or the
        // literal "null" clear the text.
        if (!(this.list.get(i).getCity() == null || "".equals(this.list.get(i).getCity()) || "null".equals(this.list.get(i).getCity()))) {
            viewHolder.item_comany_pos.setText(this.list.get(i).getCity() + " |");
        } else {
            viewHolder.item_comany_pos.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView item_comany_pos;
        TextView item_commany_cate;
        TextView item_commany_name;
        RoundImageView2 item_img;

        ViewHolder() {
        }
    }
}
