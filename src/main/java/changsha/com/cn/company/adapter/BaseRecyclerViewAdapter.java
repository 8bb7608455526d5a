package changsha.com.cn.company.adapter;

import android.content.Context;

/**
 * The company side's list adapters share the seeker side's base (data access, ViewHolder and
 * the click listeners).
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends changsha.com.cn.user.adapter.BaseRecyclerViewAdapter.ViewHolder>
        extends changsha.com.cn.user.adapter.BaseRecyclerViewAdapter<T, VH> {

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }
}
