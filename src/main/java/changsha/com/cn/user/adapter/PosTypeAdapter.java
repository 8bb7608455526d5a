/*
 * Binds each PostTypeEntity's sort name into a single text cell of the post_type_rt_item layout.
 * PosTypeRightAdapter uses it for the two-column child grid under each group.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostTypeEntity;

public class PosTypeAdapter extends BaseRecyclerViewAdapter<PostTypeEntity, PosTypeAdapter.UserPostHolder> {

    /**
     * Set only by the two-argument constructor; binding never reads it.
     */
    private int type;
    private Context context;

    public PosTypeAdapter(Context context) {
        super(context);
        this.context = context;

    }

    public PosTypeAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;

    }



    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        // Only the sort name is bound here. Taps reach whatever OnItemClickListener the caller
        // registers, as PosTypeRightAdapter does.
        PostTypeEntity posty = getItem(position);
        holder.tv_txt.setText(posty.getSortName());

    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UserPostHolder(parent, R.layout.post_type_rt_item);
    }

    class UserPostHolder extends ViewHolder {
        TextView  tv_txt;

        public UserPostHolder(ViewGroup parent, int res) {
            super(parent, res);
            tv_txt = findViewById(R.id.tv_txt);

        }

    }
}
