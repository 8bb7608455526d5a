/*
 * Binds each PostTypeEntity's sort name into one text cell, exactly as PosTypeAdapter does. The
 * two classes differ only in the layout they inflate, here post_type_rt_item2.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostTypeEntity;

public class PosTypeAdapter2 extends BaseRecyclerViewAdapter<PostTypeEntity, PosTypeAdapter2.UserPostHolder> {

    /**
     * Kept from the two-argument constructor; binding never reads it.
     */
    private int type;
    private Context context;

    public PosTypeAdapter2(Context context) {
        super(context);
        this.context = context;

    }

    public PosTypeAdapter2(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;

    }

    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        PostTypeEntity posty = getItem(position);
        holder.tv_txt.setText(posty.getSortName());

    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The holder expects a tv_txt view in this layout, so any replacement layout must provide
        // that id.
        return new UserPostHolder(parent, R.layout.post_type_rt_item2);
    }

    class UserPostHolder extends ViewHolder {
        TextView  tv_txt;

        public UserPostHolder(ViewGroup parent, int res) {
            super(parent, res);
            tv_txt = findViewById(R.id.tv_txt);

        }

    }
}
