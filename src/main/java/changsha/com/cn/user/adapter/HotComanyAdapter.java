/*
 * Binds ZpCompanyEntity rows into a ListView of item_hot_commany views, showing logo, short name,
 * a callingName/companyScale line, a hot-position line and a hot image. Each inflated view keeps a
 * HotComanyHolder as its tag, so recycled rows skip the child lookups. getCount and getItem read
 * the constructor's list directly.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.ZpCompanyEntity;

import app.storage.ImageLoader;

import java.util.List;

import welvivo.com.cn.view.RoundImageView2;

public class HotComanyAdapter extends BaseAdapter{
	private List<ZpCompanyEntity> list;
	private Context context;
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final HotComanyHolder comanyHolder;
		View comanyView=view;
		if (comanyView == null) {
			comanyHolder = new HotComanyHolder();
			comanyView = LayoutInflater.from(context).inflate(R.layout.item_hot_commany, null);
			comanyHolder.company_name= (TextView) comanyView.findViewById(R.id.item_commany_name);
			comanyHolder.company_cate= (TextView) comanyView.findViewById(R.id.item_commany_cate);
			comanyHolder.company_pos= (TextView) comanyView.findViewById(R.id.item_comany_pos);
			comanyHolder.company_img= (RoundImageView2) comanyView.findViewById(R.id.item_img);
			comanyHolder.img_hot= (ImageView) comanyView.findViewById(R.id.img_hot);
			comanyView.setTag(comanyHolder);
		} else {
			comanyHolder = (HotComanyHolder) comanyView.getTag();
		}
		final ZpCompanyEntity entity = list.get(position);
		// The logo is tried first, then headPhoto. The imglogo placeholder is set directly only
		// when both are null; an empty string still goes to ImageLoader.
		if (list.get(position).getLogo() != null) {
			ImageLoader.load(context, entity.getLogo(), R.mipmap.imglogo,comanyHolder.company_img);
		} else if (list.get(position).getHeadPhoto() != null) {
			ImageLoader.load(context, entity.getHeadPhoto(), R.mipmap.imglogo,comanyHolder.company_img);
		} else {
			comanyHolder.company_img.setImageResource(R.mipmap.imglogo);
		}
		// A null or empty short name clears the text, so a recycled row does not show the previous
		// company's name.
		if(!TextUtils.isEmpty(entity.getCompanyShortName())){
			comanyHolder.company_name.setText(entity.getCompanyShortName());
		} else {
			comanyHolder.company_name.setText("");
		}
		// callingName and companyScale are joined with "  /  ", so "A" and "50-99" give "A  /
		// 50-99". When there is no scale, the view becomes INVISIBLE even if the builder holds the
		// name; INVISIBLE keeps the view's space, unlike GONE.
		StringBuilder builder=new StringBuilder();
		if (!"".equals(list.get(position).getCallingName()) && !"null".equals(list.get(position).getCallingName())) {
			builder.append(list.get(position).getCallingName());
			if (list.get(position).getCompanyScale() == null || "".equals(list.get(position).getCompanyScale())) {
				comanyHolder.company_cate.setVisibility(View.INVISIBLE);
			} else {
				builder.append("  /  ");
				builder.append(list.get(position).getCompanyScale());
				comanyHolder.company_cate.setVisibility(View.VISIBLE);
			}
		}else {
			if (list.get(position).getCompanyScale() == null || "".equals(list.get(position).getCompanyScale())) {
				comanyHolder.company_cate.setVisibility(View.INVISIBLE);
			} else {
				builder.append(list.get(position).getCompanyScale());
				comanyHolder.company_cate.setVisibility(View.VISIBLE);
			}
		}
		comanyHolder.company_cate.setText(builder.toString());
		// The hot-position name is wrapped in a font tag whose attributes come from the txt_color
		// string resource, followed by hotPosCount, and the whole line is rendered with
		// Html.fromHtml. An empty or literal "null" name hides the line.
		if (!"".equals(list.get(position).getHotPosName()) && !"null".equals(list.get(position).getHotPosName())) {
			comanyHolder.company_pos.setText(Html.fromHtml("热招：" + "<font " + context.getString(R.string.txt_color) + ">" + list.get(position).getHotPosName() + "</font>"+ "等"+ list.get(position).getHotPosCount() + "个职位"));
			comanyHolder.company_pos.setVisibility(View.VISIBLE);
		}else {
			comanyHolder.company_pos.setVisibility(View.GONE);
		}
		// Any positive hotFlag shows the hot image; zero or a negative value hides it.
		if(list.get(position).getHotFlag()>0){
			comanyHolder.img_hot.setVisibility(View.VISIBLE);
		}else {
			comanyHolder.img_hot.setVisibility(View.GONE);
		}
		return comanyView;
	}
	class HotComanyHolder{
		TextView company_name;
		TextView company_cate;
		RoundImageView2 company_img;
		TextView company_pos;
		ImageView img_hot;
	}
	public HotComanyAdapter(List<ZpCompanyEntity> list, Context context) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row position doubles as the id.
		return i;
	}
}
