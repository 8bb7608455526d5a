/*
 * Shows a list of orders that can be picked for invoicing. Each row shows the order name, the
 * order time, the paid amount with the 元 suffix, and a check mark that follows the item's selected
 * flag. Rows are inflated from item_invoice by the base ViewHolder, and the four child views are
 * looked up once per holder.
 */
package changsha.com.cn.invoice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;

public class InvoiceAdapter extends BaseRecyclerViewAdapter<OrderEnitity, InvoiceAdapter.InvoidceViewHolder> {


    public InvoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public InvoidceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new InvoidceViewHolder(viewGroup, R.layout.item_invoice);
    }

    @Override
    public void onBindViewHolder(InvoidceViewHolder holder, int i) {
        OrderEnitity entity = getItem(i);
        holder.tv_name.setText(entity.getOrderName());
        holder.tv_date.setText(entity.getOrderTime());
        holder.tv_price.setText(entity.getPayAmount() + "元");
        // Selection lives in the OrderEnitity, not the holder. A recycled row redraws its check
        // mark from the item, so it never carries over another row's state.
        holder.iv_check.setSelected(entity.isSelected());
    }

    class InvoidceViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        ImageView iv_check;
        TextView tv_name;
        TextView tv_date;
        TextView tv_price;
        public InvoidceViewHolder(ViewGroup viewGroup, int layoutId) {
            super(viewGroup, layoutId);
            iv_check = (ImageView) findViewById(R.id.iv_check);
            tv_name = (TextView) findViewById(R.id.tv_name);
            tv_date = (TextView) findViewById(R.id.tv_date);
            tv_price = (TextView) findViewById(R.id.tv_price);
        }
    }
}
