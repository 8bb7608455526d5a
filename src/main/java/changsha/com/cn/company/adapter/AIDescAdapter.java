/*
 * Fills a recycler list with question and message pairs. Each row is inflated from item_ai_desc,
 * and its holder looks up the two text views once. Each bind then copies the entry's title into
 * the question view and its status into the message view. The context kept here is only used for
 * inflating rows.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.company.entity.TitleEntity;

public class AIDescAdapter extends BaseRecyclerViewAdapter<TitleEntity, AIDescAdapter.DescViewHolder> {

    private Context mContext;


    public interface ClickListenter{
        void click(String pName,String id);
    }

    private ClickListenter clickListenter;

    public AIDescAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;

    }

    @Override
    public DescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ai_desc, null);
        return new DescViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DescViewHolder holder, int position) {
        // Both texts are set on every bind, because a recycled holder may still show another
        // entry's text.
        holder.tv_question.setText(getItem(position).getTitles());
        holder.tv_message.setText(getItem(position).getStatu());
    }

    class DescViewHolder extends ViewHolder {
        private TextView tv_question, tv_message;

        public DescViewHolder(View itemView) {
            super(itemView);
            tv_question = (TextView) findViewById(R.id.tv_question);
            tv_message = (TextView) findViewById(R.id.tv_message);


        }
    }

    public AIDescAdapter(Context mContext, ClickListenter clickListenter) {
        super(mContext);
        this.mContext = mContext;
        this.clickListenter = clickListenter;
    }
}
