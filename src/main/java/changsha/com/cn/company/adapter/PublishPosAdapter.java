/*
 * Backs a ListView of published positions (PostEntity) and builds each row with the holder-in-tag
 * pattern. type chooses between an arrow (0) and a checkbox that mirrors each entity's selection
 * flag. refresh swaps type and list, clears oldView so the control shown after that is animated
 * in, and notifies the list. Each row also gets a status icon from posStatus, a pos_status label
 * gated by flag and a stored setting, and a one-line summary whose format depends on work type.
 */
package changsha.com.cn.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.common.util.AnimationUtil;
import changsha.com.cn.user.entity.CompanyConfig;
import changsha.com.cn.user.entity.PostEntity;

import app.storage.SettingsStore;

import java.util.List;

public class PublishPosAdapter extends BaseAdapter {

    private Context mContext;
    private List<PostEntity> list;
    private int type;
    private CompanyConfig company = CompanyConfig.getInstance();
    /**
     * Read in getView to decide whether pos_status may appear; changed only through setFlag.
     */
    private  int flag = 0;
    /**
     * True until refresh is called, and while true getView shows the arrow or checkbox without
     * animation; nothing here sets it back to true.
     */
    public boolean oldView = true;



    private AnimationUtil animationUtil;

    public PublishPosAdapter(List<PostEntity> list, Context mContext, int type) {
        this.list = list;
        this.mContext = mContext;
        this.type = type;
        animationUtil = new AnimationUtil();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row inflates publish_pos_item and keeps its view lookups in the tag; a recycled
        // row reuses them, so every view below has to be set explicitly.
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.publish_pos_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.arrow = (TextView) convertView.findViewById(R.id.arrow);
            holder.posname =(TextView) convertView.findViewById(R.id.posname);
            holder.pos_desc =(TextView) convertView.findViewById(R.id.pos_desc);
            holder.pos_is_hidden = (ImageView) convertView.findViewById(R.id.pos_is_hidden);
            holder.pos_status = (TextView) convertView.findViewById(R.id.pos_status);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PostEntity entity = list.get(position);
        if(type==0){
            holder.checkBox.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            if(!oldView){
                animationUtil.showUI(holder.arrow);
            }
        }else {
            holder.arrow.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The check state comes from the entity so a recycled row does not keep another row's
            // check.
            holder.checkBox.setChecked(list.get(position).getIsSelected());
            if(!oldView){
                animationUtil.showUI(holder.checkBox);
            }

        }
        // Status "2" hides the icon with INVISIBLE, which keeps its space in the row; "0", "1",
        // "3", "4" and "5" each pick their own icon.
        if("2".equals(entity.getPosStatus())){
            holder.pos_is_hidden.setVisibility(View.INVISIBLE);
        }else{
            holder.pos_is_hidden.setVisibility(View.VISIBLE);
            if(entity.getPosStatus().equals("0")){
                holder.pos_is_hidden.setImageResource(R.mipmap.pos_is_wait);
            }else if(entity.getPosStatus().equals("1")){
                holder.pos_is_hidden.setImageResource(R.mipmap.pos_is_hidden);
            }else if(entity.getPosStatus().equals("3")){
                holder.pos_is_hidden.setImageResource(R.mipmap.pos_is_not);
            }else if(entity.getPosStatus().equals("4")){
                holder.pos_is_hidden.setImageResource(R.mipmap.pos_is_cold);
            }else if(entity.getPosStatus().equals("5")){
                holder.pos_is_hidden.setImageResource(R.mipmap.pos_is_jubao);
            }
        }

        // pos_status is shown only when flag is 1 and the status is "0". In that case
        // setting 36 equal to "2" hides it.
        holder.pos_status.setVisibility(View.GONE);
        if(flag==1){
            if(entity.getPosStatus().equals("0")){
                if(SettingsStore.getSetting(mContext,36).equals("2")){
                    holder.pos_status.setVisibility(View.GONE);
                }else {
                    holder.pos_status.setVisibility(View.VISIBLE);
                }

            }
        }
        holder.posname.setText(entity.getPosName());
        // Work type 1 shows a salary range in thousands, so latest "8" and highest "12" give
        // "8k-12k | city | years | degree", and a "0" at either end replaces the range with the
        // negotiable text. Any other work type shows pay per unit, settlement style, required sex
        // and head count.
        if(entity.getWorkType()==1){
            if(entity.getLatestSalary().equals("0")||entity.getHighestSalary().equals("0")){
                holder.pos_desc.setText("面议 | " + entity.getCityName() + " | " + entity.getWorkYear()+ " | " +entity.getDegreeName());
            }else {
                holder.pos_desc.setText(entity.getLatestSalary()+"k-"+entity.getHighestSalary()+"k | " + entity.getCityName() + " | " + entity.getWorkYear()+ " | " +entity.getDegreeName());
            }

        }else {
            holder.pos_desc.setText(entity.getSalaryPt()+"元/"+entity.getSalaryPtUnitName() + " | " + entity.getSettleStyleName()+ " | " +entity.getReqSexName()+ " | " +"招聘"+entity.getPeopleNum()+"人");

        }



        return convertView;
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView arrow;
        TextView posname;
        TextView pos_desc;
        ImageView pos_is_hidden;
        TextView pos_status;
    }


    /**
     * Replaces the data and the mode, turns on the animation for later binds and asks the list to
     * redraw.
     */
    public void refresh(int type,List<PostEntity> list){
        this.type=type;
        this.list=list;
        oldView=false;
        notifyDataSetChanged();
    }


    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

}
