/*
 * Renders the left-hand category list, each row showing a PostTypeEntity's sort name. When the
 * row's isClick flag is set, it also shows an indicator view and bold, highlighted text. This
 * adapter never changes isClick itself, so whatever sets the flag must refresh the adapter to move
 * the highlight.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PostTypeEntity;

/**
 * 左侧菜单切换适配器
 */
public class PosTypeLeftAdapter extends BaseRecyclerViewAdapter<PostTypeEntity, PosTypeLeftAdapter.UserPostHolder> {

    private int type;
    private Context context;

    public PosTypeLeftAdapter(Context context) {
        super(context);
        this.context = context;

    }

    public PosTypeLeftAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;

    }


    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        PostTypeEntity posty = getItem(position);
        holder.tv_txt.setText(posty.getSortName());
        // Both branches set indicator visibility, text colour and bold, so a recycled row never
        // keeps the previous row's highlight.
        if (posty.isClick()) {
            holder.view.setVisibility(View.VISIBLE);
            // setFakeBoldText changes the TextView's paint object directly, which is why the other
            // branch must switch it off again.
            holder.tv_txt.getPaint().setFakeBoldText(true);
            holder.tv_txt.setTextColor(getColor(R.color.top_bg));
        } else {
            holder.view.setVisibility(View.INVISIBLE);
            holder.tv_txt.setTextColor(getColor(R.color.color33));
            holder.tv_txt.getPaint().setFakeBoldText(false);
        }
    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UserPostHolder(parent, R.layout.post_type_lf);
    }

    class UserPostHolder extends ViewHolder {
        TextView tv_txt;
        View view;
        View view_bg;

        public UserPostHolder(ViewGroup parent, int res) {
            super(parent, res);
            tv_txt = findViewById(R.id.tv_txt);
            view = findViewById(R.id.view);
            // view_bg is looked up, but binding leaves it as the layout defines it.
            view_bg = findViewById(R.id.view_bg);
        }

    }
}
