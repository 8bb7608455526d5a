/*
 * Binds ZpCompanyEntity entries into item_hot_commany rows of a RecyclerView. The base adapter
 * supplies each entity through getItem. CompanyHolder passes parent and layout id to the base
 * holder and finds its five views. onBindViewHolder fills the logo, short name, category line,
 * hot-position summary and hot badge. Several text fields treat both an empty string and the
 * literal "null" as missing.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import app.storage.ImageLoader;

import welvivo.com.cn.view.RoundImageView2;

/**
 * 热门公司列表
 */
public class UserCompanyAdapter extends BaseRecyclerViewAdapter<ZpCompanyEntity,UserCompanyAdapter.CompanyHolder>{
    private Context context;
    public UserCompanyAdapter(Context context) {

        super(context);
        this.context=context;
    }

    @Override
    public void onBindViewHolder(CompanyHolder holder, int position) {
        ZpCompanyEntity companyEntity=getItem(position);
        // The logo takes precedence over the head photo. If both are null, the imglogo resource is
        // set directly instead of starting a load.
        if (companyEntity.getLogo()!=null){
            ImageLoader.loadRoundImage(context,companyEntity.getLogo(),R.mipmap.imglogo,holder.company_img);
        }else if(companyEntity.getHeadPhoto()!=null){
            ImageLoader.loadRoundImage(context,companyEntity.getHeadPhoto(),R.mipmap.imglogo,holder.company_img);
        }else {
            holder.company_img.setImageResource(R.mipmap.imglogo);
        }
        if (!TextUtils.isEmpty(companyEntity.getCompanyShortName())){
            holder.company_name.setText(companyEntity.getCompanyShortName());
        }
        // The category line joins calling name and company scale with "  /  ", so calling name A
        // and scale B give "A  /  B". Either value alone is shown by itself.
        StringBuilder sb=new StringBuilder();
        if (!"".equals(companyEntity.getCallingName())&& !"null".equals(companyEntity.getCallingName())){

            sb.append(companyEntity.getCallingName());
            if (companyEntity.getCompanyScale()!=null && !"".equals(companyEntity.getCompanyScale())){

                sb.append("  /  ");
                sb.append(companyEntity.getCompanyScale());
                holder.company_cate.setVisibility(View.VISIBLE);
            }else{
                // With a calling name but no scale, the calling name is shown alone.
                holder.company_cate.setVisibility(View.VISIBLE);
            }

        }else if(companyEntity.getCompanyScale()!=null && !"".equals(companyEntity.getCompanyScale())){
            sb.append(companyEntity.getCompanyScale());
            holder.company_cate.setVisibility(View.VISIBLE);
        }else {
            // With neither value the view is made INVISIBLE rather than GONE, so it keeps its
            // space in the row; the empty builder text is still set below.
            holder.company_cate.setVisibility(View.INVISIBLE);
        }

        holder.company_cate.setText(sb.toString());

        // The hot-position line is HTML. The position name sits inside a font tag whose attribute
        // text comes from the txt_color string resource, followed by the hot-position count.
        if(!"".equals(companyEntity.getHotPosName())&&!"null".equals(companyEntity.getHotPosName())) {
            holder.company_pos.setText(Html.fromHtml("热招：<font "+context.getString(R.string.txt_color)+">" +
                    companyEntity.getHotPosName() + "</font>等" + companyEntity.getHotPosCount() + "个职位"));
            holder.company_pos.setVisibility(View.VISIBLE);
        }else {
            holder.company_pos.setVisibility(View.GONE);
        }

        // Any positive hot flag shows the badge; zero or a negative value hides it.
        if (companyEntity.getHotFlag()>0){
            holder.img_hot.setVisibility(View.VISIBLE);
        }else {
            holder.img_hot.setVisibility(View.GONE);
        }



    }

    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CompanyHolder(parent,R.layout.item_hot_commany);
    }

    /**
     * Hands parent and layout id to the base ViewHolder, then uses that holder's findViewById to
     * cache the row's views.
     */
    class CompanyHolder extends ViewHolder{

        private TextView company_name;
        private TextView company_cate;
        private TextView company_pos;
        private RoundImageView2 company_img;
        private ImageView img_hot;

        public CompanyHolder(ViewGroup parent, int res) {
            super(parent, res);
            company_name=(TextView)findViewById(R.id.item_commany_name);
            company_cate=(TextView)findViewById(R.id.item_commany_cate);
            company_pos=(TextView)findViewById(R.id.item_comany_pos);
            company_img=(RoundImageView2)findViewById(R.id.item_img);
            img_hot=(ImageView)findViewById(R.id.img_hot);
        }
    }
}
