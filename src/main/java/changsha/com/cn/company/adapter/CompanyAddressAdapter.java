/*
 * Lists company addresses with their city and address text, optionally with a mark showing the
 * default address. The mode is fixed when the adapter is constructed: a from value of 0 gives the
 * plain list with the mark hidden, and any other value shows the mark. Holders are built from
 * item_address through the base holder constructor that takes the parent and a layout id.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.company.entity.AddressEntity;

public class CompanyAddressAdapter extends BaseRecyclerViewAdapter<AddressEntity, CompanyAddressAdapter.AddressViewHolder> {


    private int from=0;

    public CompanyAddressAdapter(Context mContext) {
        super(mContext);
        this.from = 0;
    }

    public CompanyAddressAdapter(Context mContext,int from) {
        super(mContext);
        this.from = from;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new AddressViewHolder(parent,R.layout.item_address);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // Both texts are rewritten on every bind so that a recycled row never keeps an earlier
        // address.
        holder.tv_address.setText(getItem(position).getCompanyAddress());
        holder.tv_city.setText(getItem(position).getCityName());
        // from == 0: plain list without selection marks
        if (from==0){
            holder.iv_check.setVisibility(View.GONE);
        }else {
            holder.iv_check.setVisibility(View.VISIBLE);
            // A default value of 0 gets the unselected image; any other value, such as 1, gets the
            // selected one.
            if (getItem(position).getDefaultValue()==0){
                holder.iv_check.setImageResource(R.drawable.ic_item_unselect);
            }else {
                holder.iv_check.setImageResource(R.drawable.ic_item_selected2);
            }
        }


    }

    class AddressViewHolder extends ViewHolder {
        TextView tv_city,tv_address;
        ImageView iv_check;

        public AddressViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_city =(TextView) findViewById(R.id.tv_city);
            tv_address =(TextView) findViewById(R.id.tv_address);
            iv_check =(ImageView) findViewById(R.id.iv_check);
        }
    }


}
