/*
 * Binds a list of CityBean items to RecyclerView rows that show a name and a round avatar, and
 * opens ChatActivity when a row is tapped. The tap handler fills the chat extras from the row's
 * item and from values in SettingsStore. Setting 5 decides which side of the chat each of those
 * values fills.
 */
package changsha.com.cn.common.select;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import changsha.com.cn.R;
import changsha.com.cn.im.ChatActivity;

import app.storage.ImageLoader;
import app.storage.SettingsStore;

import java.util.List;

import welvivo.com.cn.view.CircleImageView;

/**
 * mDatas is held by reference; setDatas swaps the list but calls no notify method, so the caller
 * must notify the adapter for rows to refresh.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {
    protected Context mContext;
    protected List<CityBean> mDatas;
    protected LayoutInflater mInflater;

    public CityAdapter(Context context, List<CityBean> datas) {
        mContext = context;
        mDatas = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The item is captured as final for the listener, and a new listener is set on every bind,
        // so a recycled holder opens the chat for its current row, not an earlier one.
        final CityBean item = mDatas.get(position);
        holder.tvCity.setText(item.getCity());
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row with no id does nothing when tapped.
                if (item.getId() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userid", item.getId());
                // When setting 5 is "1", the local user fills the personal extras and the item
                // fills the boss ones; otherwise the roles swap.
                String identity = SettingsStore.getSetting(mContext, 5);
                if (identity.equals("1")) {
                    //boss 个人身份
                    intent.putExtra("type", "fromPos");
                    intent.putExtra("personalName", SettingsStore.getSetting(mContext, 10));
                    intent.putExtra("personalPhoto", SettingsStore.getSetting(mContext, 13));
                    // parseInt throws NumberFormatException on empty or non-numeric text, which
                    // ends the click before startActivity runs; the same holds at the other
                    // parseInt calls.
                    intent.putExtra("personalUserid", Integer.parseInt(SettingsStore.getSetting(mContext, 2)));// 用户id
                    intent.putExtra("bossUserId", Integer.parseInt(item.getUserId()));
                    intent.putExtra("bossName", item.getUserName());
                    // A position id of the literal text "null" means no position, so bossPosId is
                    // left out and only posName is sent.
                    if (!item.getPosId().equals("null"))
                        intent.putExtra("bossPosId", Integer.parseInt(item.getPosId()));
                    intent.putExtra("posName", item.getPosName());
                    intent.putExtra("bossPhoto", item.getUserPhoto());

                } else {
                    //boss 企业身份
                    intent.putExtra("type", "");
                    intent.putExtra("personalName", item.getUserName());
                    intent.putExtra("personalPhoto", item.getUserPhoto());
                    intent.putExtra("personalUserid", Integer.parseInt(item.getUserId()));// 用户id
                    intent.putExtra("bossUserId", Integer.parseInt(SettingsStore.getSetting(mContext, 2)));
                    intent.putExtra("bossName", SettingsStore.getSetting(mContext, 10));

                    if (!item.getPosId().equals("null"))
                        intent.putExtra("bossPosId", Integer.parseInt(item.getPosId()));
                    intent.putExtra("posName", item.getPosName());
                    intent.putExtra("bossPhoto", SettingsStore.getSetting(mContext, 13));
                }
                mContext.startActivity(intent);
            }
        });

        // Avatar loading is delegated to ImageLoader, with user_default as the fallback image.
        ImageLoader.load(mContext, item.getImg(), R.mipmap.user_default, holder.avatar);
    }

    @Override
    public CityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.list_item_name_layout, parent, false));

        return holder;
    }

    public List<CityBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Returns this so it can be chained with other calls.
     */
    public CityAdapter setDatas(List<CityBean> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCity;
        CircleImageView avatar;
        View content;

        public ViewHolder(View itemView) {
            super(itemView);

            // These ids must exist in list_item_name_layout, the layout inflated in
            // onCreateViewHolder.
            tvCity = (TextView) itemView.findViewById(R.id.left_text);
            avatar = (CircleImageView) itemView.findViewById(R.id.left_img);
            content = itemView.findViewById(R.id.content);
        }
    }
}
