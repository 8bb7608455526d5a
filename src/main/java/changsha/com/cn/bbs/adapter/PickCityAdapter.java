/*
 * Binds CityEntity items to single text rows that show each city's name.
 */
package changsha.com.cn.bbs.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.CityEntity;

public class PickCityAdapter extends BaseRecyclerViewAdapter<CityEntity, PickCityAdapter.ViewHolder> {

    public PickCityAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CityEntity bean = getItem(position);
        holder.tv_txt.setText(bean.getCityName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_pick_city);
    }

    /**
     * Named ViewHolder like the base adapter's nested class, so the superclass must be written
     * with its qualified name instead of referring to itself.
     */
    class ViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        TextView tv_txt = (TextView) findViewById(R.id.tv_txt);

        /**
         * Field initializers run after this super call, so tv_txt is looked up in the already
         * inflated item_pick_city layout.
         */
        public ViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }
    }
}
