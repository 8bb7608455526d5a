/*
 * Dialog that shows a description text with two clickable ranges, both opening
 * RegisterProtocolActivity (the first with extra from=1), and confirm/cancel buttons forwarded to
 * a ClickListenerInterface. Layout, spans and sizing are built in onCreate through init, so they
 * apply on first show; the listener must be set before a button is tapped.
 */
package changsha.com.cn.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import changsha.com.cn.R;
import changsha.com.cn.user.activity.RegisterProtocolActivity;

public class ScritToastDialog extends Dialog {
	private ClickListenerInterface clickListenerInterface;
	private String title, comfirmText, cancelText;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public ScritToastDialog(Context context, String title, String comfirmText,
			String cancelText) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.cancelText = cancelText;
		this.comfirmText = comfirmText;
	}

	private void init() {
		setContentView(LayoutInflater.from(context).inflate(
				R.layout.scrit_toast_dialog, null));
		TextView desc = (TextView) findViewById(R.id.toast_view);
		// Replacement runs before the spans are placed, and the span offsets are fixed character
		// ranges into the replaced text, so changing the resource or the replacement shifts what
		// is clickable.
		String src=context.getString(R.string.scrit_desc);
		src=src.replace("隐私声明", "用户协议和隐私政策");
		SpannableString info = new SpannableString(src);
		ForegroundColorSpan blue = new ForegroundColorSpan(0xFF0000FF); // 指定蓝色
		// LinkMovementMethod is what lets ClickableSpan ranges receive taps.
		desc.setMovementMethod(LinkMovementMethod.getInstance());
		info.setSpan(new TextClick(), 59, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击处理
		info.setSpan(new TextClick2(), 64, 68, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置点击处理
		desc.setText(info);

		TextView cancelbtn = (TextView) findViewById(R.id.btn2);
		TextView confirm = (TextView) findViewById(R.id.btn1);
		confirm.setOnClickListener(new clickListener());
		cancelbtn.setOnClickListener(new clickListener());

		Window dialogWindow = this.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		// Window takes 80% of screen width and 70% of height; e.g. 1080×1920 gives 864×1344.
		lp.width = (int) (d.widthPixels * 0.8);
		lp.height = (int) (d.heightPixels * 0.7);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		// Outside taps don't close it, so the user has to choose one of the two buttons.
		this.setCanceledOnTouchOutside(false);
	}

	// 添加监听
	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener class serves both buttons and dispatches on view id.
			switch (v.getId()) {
			case R.id.btn1:
				ScritToastDialog.this.clickListenerInterface.doConfirm();
				break;
			case R.id.btn2:
				ScritToastDialog.this.clickListenerInterface.doCancel();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens RegisterProtocolActivity with "from" set to 1; TextClick2 opens it without that extra.
	 */
	class TextClick extends ClickableSpan {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(context,
					RegisterProtocolActivity.class).putExtra("from", 1);
			context.startActivity(it);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Link text uses the top_bg color without an underline.
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.top_bg));
			ds.setUnderlineText(false);
		}
	}
	class TextClick2 extends ClickableSpan {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(context,
					RegisterProtocolActivity.class);
			context.startActivity(it);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(context.getResources().getColor(R.color.top_bg));
			ds.setUnderlineText(false);
		}
	}
	public static interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();
	}

	/**
	 * Short form leaves title and button texts null.
	 */
	public ScritToastDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public ClickListenerInterface getClickListenerInterface() {
		return clickListenerInterface;
	}

	public void setClickListenerInterface(
			ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
