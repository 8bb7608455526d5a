/*
 * Shows the right-hand panel of category groups: each row is a group name that expands or
 * collapses a two-column grid of its child types. The grid is built from getSuperList with a fresh
 * PosTypeAdapter on every bind. Expansion state lives in expandedGroups keyed by sort id, so it
 * survives view recycling. A tap on any child reports that child's name and id through the
 * ItemClickListener given to the constructor.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.Util;
import changsha.com.cn.user.entity.PostTypeEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PosTypeRightAdapter extends BaseRecyclerViewAdapter<PostTypeEntity, PosTypeRightAdapter.UserPostHolder> {

    private Context context;
    private ItemClickListener clickListener;
    /**
     * Holds only groups the user has toggled; a missing key means the layout's default visibility
     * applies. Groups with the same sort id share one entry.
     */
    private final Map<String, Boolean> expandedGroups = new HashMap<>();

    public PosTypeRightAdapter(Context context, ItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.clickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(UserPostHolder holder, int position) {
        PostTypeEntity posty = getItem(position);
        holder.tv_txt.setText(posty.getSortName());
        // Tapping the group name toggles its child grid. The state is kept per group and
        // re-applied on every bind, so a recycled holder shows this group's own state.
        Boolean expanded = expandedGroups.get(posty.getSortId());
        holder.recycleview.setVisibility(expanded == null ? holder.defaultVisibility
                : (expanded ? View.VISIBLE : View.GONE));
        holder.tv_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flip is based on what the view shows now, not on the map. So the first tap
                // on an untoggled group inverts the layout default.
                boolean isV = holder.recycleview.getVisibility() == View.VISIBLE;
                expandedGroups.put(posty.getSortId(), !isV);
                if (isV) {
                    holder.recycleview.setVisibility(View.GONE);
                } else {
                    holder.recycleview.setVisibility(View.VISIBLE);
                }
            }
        });
        ArrayList<PostTypeEntity> superList = posty.getSuperList();
        // A new layout manager and child adapter on every bind means a recycled row rebuilds its
        // grid entirely for the group now bound.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        holder.recycleview.setLayoutManager(gridLayoutManager);
        PosTypeAdapter adapter = new PosTypeAdapter(context);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // This position belongs to the child grid, so the reported name and id are the
                // tapped child's, not the group's.
                if (clickListener != null)
                    clickListener.click(adapter.getItem(position).getSortName(), adapter.getItem(position).getSortId());
            }
        });
        holder.recycleview.setAdapter(adapter);
        holder.recycleview.setPadding(Util.dip2px(context, 12f), 0, 0, 0);
        adapter.clearData();
        adapter.setData(superList);
    }

    @Override
    public UserPostHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new UserPostHolder(parent, R.layout.post_type_rt);
    }

    class UserPostHolder extends ViewHolder {
        TextView tv_txt;
        RecyclerView recycleview;
        int defaultVisibility;

        public UserPostHolder(ViewGroup parent, int res) {
            super(parent, res);
            tv_txt = findViewById(R.id.tv_txt);
            recycleview = findViewById(R.id.recycleview);
            // Read at creation, before any bind changes it, so it stays the layout's own
            // visibility for groups never toggled.
            defaultVisibility = recycleview.getVisibility();

        }

    }

    public interface ItemClickListener {
        void click(String sortName, String sortId);
    }
}
