/*
 * GridView that sizes itself to show every cell and can report taps on empty space. onMeasure
 * replaces the height limit so the grid takes its full content height, as needed inside a
 * scrolling parent. onTouchEvent keeps normal behavior unless a listener is set; then a finger
 * lift outside any cell is also passed to that listener, whose return value becomes the touch
 * result.
 */
package changsha.com.cn.jobmarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView 的子类，点击空白位置时回调监听
 */

public class JobGridView extends GridView {

    public JobGridView(Context context) {
        super(context);
    }

    public JobGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //不限制高度，展开显示全部项
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode; with AT_MOST the grid measures all rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    //点击无效位置时回调监听
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener every event takes the normal GridView path.
        if (onTouchInvalidPositionListener == null) { // 未设置listener时按默认处理
            return super.onTouchEvent(ev);
        }

        // A disabled grid still consumes touches when it is clickable, without handling them.
        if (!isEnabled()) { //GridView失效时
            return isClickable() || isLongClickable();
        }

        // Maps the touch point to a cell position, or INVALID_POSITION when it hits no cell.
        int motionPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        if(ev.getAction()==MotionEvent.ACTION_UP&&motionPosition==INVALID_POSITION){
            // The default handling runs first so the grid's own touch state is finished; only then
            // does the listener's result decide the return value.
            super.onTouchEvent(ev);
            return onTouchInvalidPositionListener.onTouchInvalidPosition(motionPosition);
        }
        return super.onTouchEvent(ev);
    }
    //设置监听事件
    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    /**
     * Passing null restores the default touch handling.
     */
    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        onTouchInvalidPositionListener = listener;
    }
    /**监听事件接口*/
    public static interface OnTouchInvalidPositionListener {
        /**点击无效位置时执行此方法*/
        boolean onTouchInvalidPosition(int motionEvent);
    }

}
