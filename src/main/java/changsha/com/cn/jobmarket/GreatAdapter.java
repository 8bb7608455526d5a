/*
 * Lists JobGreatEntity items as rows with a round avatar and a name, inflated from item_great. It
 * uses the same holder pattern as the comment adapter, tagging each new row with its holder and
 * reusing that holder on recycled rows. Each bind builds the image URL from the entity's photo
 * path and sets the name text, so nothing from an earlier row carries over.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import changsha.com.cn.R;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

public class GreatAdapter extends BaseAdapter {

    private Context context;
    private List<JobGreatEntity> list;

    public GreatAdapter(Context context, List<JobGreatEntity> list) {
        this.context = context;
        this.list = list;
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    class GreatHolder {
        CircleImageView imgPhoto;
        TextView tvName;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {

        GreatHolder holder;
        if (v == null) {
            holder = new GreatHolder();
            v = LayoutInflater.from(context).inflate(R.layout.item_great, null);
            holder.imgPhoto = (CircleImageView) v.findViewById(R.id.list_left_img);
            holder.tvName = (TextView) v.findViewById(R.id.list_left_text);
            v.setTag(holder);
        } else {
            holder = (GreatHolder) v.getTag();
        }
        JobGreatEntity entity = list.get(i);
        // The stored photo path always gets the image host prefix here, with no empty check, and
        // user_default is passed to ImageLoader with it.
        String url = "https://img.example/" + entity.getUserPhoto();
        ImageLoader.display(context, url,
                R.mipmap.user_default, holder.imgPhoto);
        // An empty name clears the text, so a recycled row shows no earlier user's name.
        if (!TextUtils.isEmpty(entity.getUserName())) {
            holder.tvName.setText(entity.getUserName());
        } else {
            holder.tvName.setText("");
        }
        return v;
    }
}
