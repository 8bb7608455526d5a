/*
 * Builds a full-width payment dialog from an inflated layout that shows an amount and lets the
 * user pick one of two options, recorded in payType as 0 or 1. The constructor picks the layout;
 * the three-argument form also sets a dialog theme, title text and a slide animation. show() or
 * show2() then wires the option rows and creates a new Dialog on every call, placed at the bottom
 * of the screen. Callers bind the pay button with setPayOnclick and read getPayType() when it
 * fires.
 */
package changsha.com.cn.common.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.entity.InvoiceEntity;

public class PayUtils {
	private Context context;
	private TextView pay_name;
	private ImageView ivChooseWei;
	private ImageView ivChooseAli;
	private String payMoney;
	private Dialog mDialog;
	/**
	 * Inflated once per instance and reused by every show call, so listeners set on it, including
	 * the pay button's, outlive each dialog.
	 */
	private View convertView;
	private boolean isTop = false;
	// 是否点击背景取消
	private boolean canceledOnTouchOutside = true;
	/**
	 * 0 means the rl_weixin row was chosen and 1 the rl_ali row; it starts at 1, so a caller
	 * reading it before any tap gets the second option.
	 */
	private int payType = 1;//支付方式
	private String payName;
	private int animationStyle;
	/**
	 * Read only by show() to decide the hint's visibility, so setIs_show must be called before
	 * show().
	 */
	private boolean is_show = false;
	private TextView toast_txt;
	private InvoiceEntity entity;
	/**
	 * A value of 0 would make show() build the Dialog without an explicit theme.
	 */
	private int theme = R.style.BottomViewTheme_Defalut;

	public PayUtils(Context context, String payMoney) {
		this.context = context;
		this.payMoney = payMoney;
		convertView = View.inflate(context, R.layout.bootm_pay_layout, null);
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * 在屏幕底部显示
	 */
	public void show() {
		TextView tvPrice = (TextView) convertView.findViewById(R.id.text_money);
		StringBuffer sb = new StringBuffer();
		// Prefixes the currency sign, so "12.50" is displayed as "￥12.50".
		sb.append("￥").append(payMoney);
		tvPrice.setText(sb);
		ivChooseWei = (ImageView) convertView.findViewById(R.id.img_choose_weixin);
		ivChooseAli = (ImageView) convertView.findViewById(R.id.img_choose_ali);

		convertView.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skips the icon swap when this option is already selected; otherwise it marks
				// this row and unmarks the other.
				if (payType != 0) {
					ivChooseAli.setImageResource(R.drawable.ic_item_unselect);
					ivChooseWei.setImageResource(R.drawable.ic_item_selected);
					payType = 0;
				}
			}
		});

		convertView.findViewById(R.id.rl_ali).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (payType != 1) {
					ivChooseAli.setImageResource(R.drawable.ic_item_selected);
					ivChooseWei.setImageResource(R.drawable.ic_item_unselect);
					payType = 1;
				}

			}
		});
		toast_txt = (TextView) convertView.findViewById(R.id.toast_txt);
		if (is_show()) {
			toast_txt.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the hint's space, so the dialog height is the same
			// either way.
			toast_txt.setVisibility(View.INVISIBLE);
		}

		// The reused view may still be attached to an earlier Dialog; setContentView would throw
		// IllegalStateException for a child that already has a parent.
		if (convertView.getParent() != null) {
			((ViewGroup) convertView.getParent()).removeView(convertView);
		}
		if (theme == 0) {
			mDialog = new Dialog(context);
		} else {
			mDialog = new Dialog(context, theme);
		}
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// Android requires requestFeature before setContentView and throws if content was already
		// added.
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);
		Window dialogWindow = mDialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		DisplayMetrics d = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(d);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Stretches the window to the full display width in pixels, for example 1080 on a
		// 1080-pixel-wide screen.
		p.width = d.widthPixels;
		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}
		// 0 keeps the theme's own window animations; only the three-argument constructor sets a
		// value.
		if (animationStyle != 0) {
			dialogWindow.setWindowAnimations(animationStyle);
		}
		dialogWindow.setAttributes(p);
		mDialog.show();
	}

	/**
	 * 在屏幕底部显示
	 */
	public void show2() {
		TextView tvPrice = (TextView) convertView.findViewById(R.id.text_money);

		
	    tvPrice.setText(payMoney);
		pay_name = (TextView) convertView.findViewById(R.id.pay_name);
		ivChooseWei = (ImageView) convertView.findViewById(R.id.img_choose_weixin);
		ivChooseAli = (ImageView) convertView.findViewById(R.id.img_choose_ali);

		convertView.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (payType != 0) {
					ivChooseAli.setImageResource(R.drawable.ic_item_unselect);
					ivChooseWei.setImageResource(R.drawable.ic_item_selected);
					payType = 0;
				}
			}
		});
		convertView.findViewById(R.id.rl_ali).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (payType != 1) {
					ivChooseAli.setImageResource(R.drawable.ic_item_selected);
					ivChooseWei.setImageResource(R.drawable.ic_item_unselect);
					payType = 1;
				}

			}
		});
		pay_name.setText(payName);
		convertView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the dialog; payType keeps the last choice.
				dismiss();
			}
		});

		if (convertView.getParent() != null) {
			((ViewGroup) convertView.getParent()).removeView(convertView);
		}
		if (theme == 0) {
			mDialog = new Dialog(context);
		} else {
			mDialog = new Dialog(context, theme);
		}
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(convertView);
		Window dialogWindow = mDialog.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		DisplayMetrics d = new DisplayMetrics();
		m.getDefaultDisplay().getMetrics(d);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = d.widthPixels;
		if (isTop) {
			p.gravity = Gravity.TOP;
		} else {
			p.gravity = Gravity.BOTTOM;
		}
		if (animationStyle != 0) {
			dialogWindow.setWindowAnimations(animationStyle);
		}
		dialogWindow.setAttributes(p);
		mDialog.show();
	}

	/**
	 * Uses the bootm_pay_ui layout, which show2() is written against, together with a slide-up
	 * animation.
	 */
	public PayUtils(Context context, String payMoney, String payName) {
		this.context = context;
		this.payMoney = payMoney;
		convertView = View.inflate(context, R.layout.bootm_pay_ui, null);
		theme = R.style.BottomViewTheme_dilog;
		this.payName = payName;
		animationStyle = R.style.BottomToTopAnim;
	}

	public int getPayType() {
		return payType;
	}

	public boolean is_show() {
		return is_show;
	}

	public void setIs_show(boolean is_show) {
		this.is_show = is_show;
	}
	/**
	 * Because convertView persists, this binding survives repeated show calls and may be made
	 * before the first one.
	 */
	public void setPayOnclick(View.OnClickListener onclick) {
		convertView.findViewById(R.id.bt_pay).setOnClickListener(onclick);
		
	}
}
