/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view. draw paints a
 * white rounded rectangle in one layer, then draws the image in a second layer with SRC_IN
 * compositing. On restore, only the image pixels inside the rectangle are kept. onLayout keeps the
 * bounds equal to the view size.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import welvivo.com.cn.R;

public class RoundImageView extends ImageView {

	private final RectF bounds = new RectF();
	private float radius = 5;
	private final Paint maskPaint = new Paint();
	private final Paint fillPaint = new Paint();

	public RoundImageView(Context context) {
		super(context);
		initPaints();
	}
	
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyImageView);
	    // The attribute value is converted back to dp here because initPaints multiplies it by density.
	    float density = getResources().getDisplayMetrics().density;
	    radius = a.getDimension(R.styleable.MyImageView_roundImageViewRectAdius, radius * density) / density;
		a.recycle();
        initPaints();
	}

	private void initPaints() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);
		
		float  scale = getResources().getDisplayMetrics().density;
        // Turns the radius from dp into pixels: the default 5 dp becomes 10 px at density 2.
        radius=radius*scale;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(bounds, radius, radius, fillPaint);
		canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		// The inner restore composites the image onto the rectangle, and the outer one writes the
		// result to the canvas.
		canvas.restore();
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int w = getWidth();
		final int h = getHeight();
		bounds.set(0, 0, w, h);
	}

	/**
	 * This value is used directly as pixels and is not scaled by density.
	 */
	public void setRectAdius(float adius){
		this.radius = adius;
		invalidate();
	}
}
