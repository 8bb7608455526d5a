/*
 * Shows a list of groups, each with a name header and, when the group is checked, a wrapping row
 * of selectable tags built from its dictionary list. Binding a checked row rebuilds its tags from
 * scratch. Tapping a tag clears the click flag on every tag of every group, sets it on the tapped
 * tag, passes that tag's name and id to the optional listener, and rebuilds that row. Selection is
 * kept in the entity objects rather than in the views, so it survives rebinding.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.CallingEntity;
import changsha.com.cn.user.entity.NewCallEntity;

import java.util.List;

import welvivo.com.cn.view.AutoNewLineLayout;

public class CallingAdapter extends BaseRecyclerViewAdapter<NewCallEntity, CallingAdapter.CallingViewHolder> {

    private Context mContext;




    public interface ClickListenter{
        void click(String pName,String id);
    }

    private ClickListenter clickListenter;

    public CallingAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;

    }

    @Override
    public CallingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_calling_ui, null);
        return new CallingViewHolder(view);
    }

    /**
     * Old children are removed first so that repeated calls do not stack duplicate tags. A null
     * list leaves the layout empty.
     */
    private void initUI(final AutoNewLineLayout layout, final List<CallingEntity> callingEntities, final List<NewCallEntity> datas) {
        layout.removeAllViews();
        if (callingEntities == null) {
            return;
        }
        for (final CallingEntity entity : callingEntities) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_bright_tag, null);
            final TextView tagView = (TextView) view.findViewById(R.id.text_left_title);
            tagView.setText(entity.getPName());
            // The view's selected state mirrors the entity's click flag, so a rebuilt tag shows
            // whether it is the chosen one.
            if (entity.isClick()) {
                tagView.setSelected(true);
            } else {
                tagView.setSelected(false);
            }
            view.findViewById(R.id.text_left_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // single selection across all groups: clear every tag, then mark the tapped one
                    for (NewCallEntity entity:datas){
                        if (entity.getDicList() != null){
                            for (CallingEntity item: entity.getDicList()){
                                item.setClick(false);
                            }
                        }
                    }
                    // The row's own list is cleared as well, so the tags being redrawn are reset
                    // even if this list is not reached through datas.
                    for (CallingEntity item:callingEntities){
                        item.setClick(false);
                    }
                    entity.setClick(true);

                    if (clickListenter!=null){
                        clickListenter.click(entity.getPName(),entity.getId());
                    }
                    // Only this row's tags are rebuilt here. Other rows show their cleared flags
                    // when they are next bound.
                    initUI(layout,callingEntities,datas);
                }
            });
            layout.addView(view);
        }

    }

    @Override
    public void onBindViewHolder(CallingViewHolder holder, int position) {
        holder.tv_type_txt.setText(getItem(position).getName());
        // The group's check flag both marks the header and decides whether the tag area is built
        // and shown.
        holder.tv_type_txt.setSelected(getItem(position).isCheck());

        if (getItem(position).isCheck()) {
            List<CallingEntity> dicList = getItem(position).getDicList();
            // Passing the full data list lets a tap here clear selections held in other groups.
            initUI(holder.lay_list, dicList, getData());

            holder.lay_list.setVisibility(View.VISIBLE);
        } else {
            holder.lay_list.setVisibility(View.GONE);
        }


    }

    class CallingViewHolder extends ViewHolder {
        private TextView tv_type_txt;
        private AutoNewLineLayout lay_list;

        public CallingViewHolder(View itemView) {
            super(itemView);
            tv_type_txt = (TextView) findViewById(R.id.tv_type_txt);
            lay_list = (AutoNewLineLayout) findViewById(R.id.lay_list);

        }
    }

    public CallingAdapter(Context mContext, ClickListenter clickListenter) {
        super(mContext);
        this.mContext = mContext;
        this.clickListenter = clickListenter;
    }
}
