/*
 * Binds saved invoice headers from InvoiceEntity into item_invoice_head rows. Each row shows the
 * title and the identification number, plus a check icon and a "default" tag that depend on
 * getDefaultValue.
 */
package changsha.com.cn.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.company.adapter.BaseRecyclerViewAdapter;
import changsha.com.cn.user.entity.InvoiceEntity;

public class InvoiceHeadAdapter extends BaseRecyclerViewAdapter<InvoiceEntity,InvoiceHeadAdapter.InvoidceViewHolder> {
    public InvoiceHeadAdapter(Context context) {
        super(context);
    }

    @Override
    public InvoidceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new InvoidceViewHolder(parent, R.layout.item_invoice_head);
    }

    @Override
    public void onBindViewHolder(InvoidceViewHolder holder, int position) {
        holder.tv_com_name.setText(getItem(position).getTitle());
        // The view named tv_bank receives the identification number, not a bank field.
        holder.tv_bank.setText(getItem(position).getIdenNum());
        // 默认抬头显示选中图标和“默认”标记
        if(getItem(position).getDefaultValue() == 0){
            // A value of 0 shows the unselected icon and hides the tag; any other value shows the
            // selected icon and the tag.
            holder.iv_check.setImageResource(R.drawable.ic_item_unselect);
            holder.tv_defaut.setVisibility(View.GONE);
        }else{
            holder.iv_check.setImageResource(R.drawable.ic_item_selected2);
            holder.tv_defaut.setVisibility(View.VISIBLE);
        }
    }

    class InvoidceViewHolder extends BaseRecyclerViewAdapter.ViewHolder{

        TextView tv_com_name, tv_bank;
        ImageView iv_check;
        View tv_defaut;
        /**
         * The child views are looked up once here and reused on every bind.
         */
        public InvoidceViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_bank = findViewById(R.id.tv_bank);
            tv_com_name = findViewById(R.id.tv_com_name);
            iv_check = findViewById(R.id.iv_check);
            tv_defaut= findViewById(R.id.tv_defaut);
        }
    }

}
