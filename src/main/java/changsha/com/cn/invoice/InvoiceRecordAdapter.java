/*
 * Binds each invoice record to a row of item_invoice_record and turns the numeric type and status
 * codes into fixed labels. The view holder looks up its six text views once, when the row is
 * created.
 */
package changsha.com.cn.invoice;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;

public class InvoiceRecordAdapter extends BaseRecyclerViewAdapter<RecordEnitity,InvoiceRecordAdapter.InvoidceViewHolder> {
    public InvoiceRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public InvoidceViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        return new InvoidceViewHolder(parent, R.layout.item_invoice_record);
    }

    @Override
    public void onBindViewHolder(InvoidceViewHolder holder, int position) {
        RecordEnitity item = getItem(position);
        holder.tv_name.setText(item.getTitle());
        // Each label is joined directly to the date text with no separator, so a missing date
        // shows only the label.
        holder.tv_date.setText("申请时间" + item.getCreateDate());
        holder.tv_date1.setText("开出时间" + item.getUpdateDate());
        // getAmount returns an empty string for a null amount, so the price cell is blank rather
        // than showing "null".
        holder.tv_price.setText("" + item.getAmount());
        // Only unitType 1 counts as an enterprise invoice and only status 1 counts as pending. Any
        // other value, including a default 0, takes the second label.
        holder.tv_tit.setText(item.getUnitType() == 1 ? "企业发票" : "个人发票");
        holder.tv_statue.setText(item.getStatus() == 1 ? "待开票" : "已寄出");
    }

    class InvoidceViewHolder extends ViewHolder{
        TextView tv_tit,tv_name,tv_date,tv_date1,tv_price,tv_statue;
        public InvoidceViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_tit = findViewById(R.id.tv_tit);
            tv_name  =findViewById(R.id.tv_name);
            tv_date = findViewById(R.id.tv_date);
            tv_date1 = findViewById(R.id.tv_date1);
            tv_price = findViewById(R.id.tv_price);
            tv_statue = findViewById(R.id.tv_statue);
        }
    }
}
