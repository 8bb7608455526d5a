/*
 * Binds PartEntity job entries into item_part_job rows. A type chosen at construction changes how
 * each row is shown. The base adapter supplies entries through getItem, and UserPartViewHolder
 * finds the fourteen views through the base holder. onBindViewHolder fills salary, settlement
 * style, city, sex requirement, sent state, distance, company name, head count and last-login
 * text. Type 1 hides the send button, divider and bottom layout. Type 2 reads the company name
 * from the nested company DTO and hides the button. Any other type, including the default 0, shows
 * the button.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.PartEntity;

public class UserPartAdapter extends BaseRecyclerViewAdapter<PartEntity,UserPartAdapter.UserPartViewHolder>{
    private Context mContext;
    /**
     * Display mode, read on every bind: 0 from the one-argument constructor, or the value given to
     * the two-argument one.
     */
    private int type=0;
    public UserPartAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void onBindViewHolder(UserPartViewHolder holder, int position) {

        PartEntity entity=getItem(position);
        holder.tvPostName.setText(entity.getPostName());

        String salaryUnit=entity.getSalaryPtUnitName();
        // The salary is turned into text by concatenation, so a salary of 150 with unit name U
        // shows 150 next to "元/U".
        holder.tvPostSalary.setText(""+entity.getSalaryPt());
        holder.tvPostSalaryEnd.setText("元/"+salaryUnit);
        holder.tvPostSalaryType.setText(entity.getSettleStyleName());
        holder.tvPostCity.setText(entity.getCityName());
        // Sex requirement 1 or 2 limits the post to men or to women; any other value reads as no
        // restriction.
        if(entity.getReqSex()==1){
            holder.tvPostSex.setText("仅限男性");
        }else if(entity.getReqSex()==2){
            holder.tvPostSex.setText("仅限女性");
        }else {
            holder.tvPostSex.setText("男女不限");
        }
        // An isSended value of 1 switches text, color and background to the text_gray and
        // item_tag_white_gray look; otherwise top_bg and item_tag_white are used. Both branches
        // set all three so a reused row is restyled.
        if(entity.getIsSended()==1){
            holder.tvSend.setText("已投递");
            holder.tvSend.setTextColor(getResources().getColor(R.color.text_gray));
            holder.tvSend.setBackgroundResource(R.drawable.item_tag_white_gray);
        }else {
            holder.tvSend.setText("投简历");
            holder.tvSend.setTextColor(getResources().getColor(R.color.top_bg));
            holder.tvSend.setBackgroundResource(R.drawable.item_tag_white);
        }

        // The check view is shown only for boss status 2.
        if(entity.getBossStatus()==2){

            holder.check_img.setVisibility(View.VISIBLE);
        }else {
            holder.check_img.setVisibility(View.GONE);
        }

        String distance=entity.getDistance();
        // An empty or null distance hides the field; otherwise the value is parsed as a number of
        // kilometres.
        if(TextUtils.isEmpty(distance)){
            holder.tvDistance.setVisibility(View.GONE);
        }else {
            holder.tvDistance.setVisibility(View.VISIBLE);
            String jl="";
            if(distance!=null){
                // Above 20 gives the over-20 text. Above 1 up to 20 shows the raw value, so "3.5"
                // gives 距您3.5公里. 1 or less gives the within-1 text. Exactly 20 falls in the middle
                // band.
                if(Double.parseDouble(distance)>20){
                    jl="大于20公里";
                }else if(Double.parseDouble(distance)<=20 && Double.parseDouble(distance)>1){
                    jl="距您"+distance+"公里";
                }else {
                    jl="1公里以内";
                }
            }else{
                jl="";
            }
            holder.tvDistance.setText(jl);
        }
        String companyName="";
        if(type==1){
            companyName=entity.getCompanyShortName();
            holder.tvSend.setVisibility(View.GONE);
            holder.viewLine.setVisibility(View.GONE);
            holder.layoutBottom.setVisibility(View.GONE);
        }else if(type==2){
            // Type 2 needs getMyCompanyDTO to return an object, since its short name is read
            // directly.
            companyName=entity.getMyCompanyDTO().getCompanyShortName();
            holder.tvSend.setVisibility(View.GONE);
        }else {
            companyName=entity.getCompanyShortName();
            holder.tvSend.setVisibility(View.VISIBLE);

        }
        // Names over 15 characters are cut to 15 plus "...", so a 20-character name becomes 18
        // characters.
        if(companyName.length()>15){
            companyName=companyName.substring(0,15)+"...";
        }
        holder.tvPostMem.setText(companyName);
        holder.tvPostPerson.setText("招聘人数"+entity.getPeopleNum()+"人");
        holder.tvTime.setText(entity.getLastLoginDateEN());
    }

    @Override
    public UserPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserPartViewHolder(parent,R.layout.item_part_job);
    }
    class UserPartViewHolder extends ViewHolder{

        private TextView tvPostName;//职位名称
        private TextView tvPostSalary;//薪资
        private TextView tvPostSalaryEnd;//薪资单位
        private TextView tvPostSalaryType;//职位结算方式
        private TextView tvPostCity;//城市
        private TextView tvPostSex;//性别
        private TextView tvPostPerson;//招聘人数
        private TextView tvPostMem;//公司名称
        private TextView tvTime;
        private TextView tvSend;
        private View viewLine;
        private LinearLayout layoutBottom;
        private TextView tvDistance;
        private TextView check_img;

        public UserPartViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            tvPostName=(TextView)findViewById(R.id.item_pos_name);
            tvPostSalary=(TextView)findViewById(R.id.item_pos_salary);
            tvPostSalaryEnd=(TextView)findViewById(R.id.item_pos_salary_end);
            tvPostSalaryType=(TextView)findViewById(R.id.tv_salary_type);
            tvPostCity=(TextView)findViewById(R.id.tv_item_city);
            tvPostSex=(TextView)findViewById(R.id.tv_item_sex);
            tvPostPerson=(TextView)findViewById(R.id.tv_item_person);
            tvPostMem=(TextView)findViewById(R.id.tv_company_name);
            tvTime=(TextView)findViewById(R.id.tv_time);
            tvSend=(TextView)findViewById(R.id.btn_send);
            viewLine=findViewById(R.id.view_line);
            layoutBottom=(LinearLayout)findViewById(R.id.layout_bootom);
            tvDistance=(TextView)findViewById(R.id.tv_distance);
            check_img=(TextView) findViewById(R.id.check_img);
        }
    }
    /**
     * Sets the display mode described on type; the one-argument constructor leaves it at 0.
     */
    public UserPartAdapter(Context context,int type) {
        super(context);
        mContext=context;
        this.type=type;
    }
}
