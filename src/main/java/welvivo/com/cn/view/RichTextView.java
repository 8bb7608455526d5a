/*
 * Read-only counterpart of the editor: a scroll view over a vertical column of TextViews inflated
 * from a layout. It starts with one empty TextView whose hint shows placeholder text. clear
 * removes every child, that one included, and createTextView builds a view without adding it to
 * the column.
 */
package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import welvivo.com.cn.R;

public class RichTextView extends ScrollView {

	private LayoutInflater inflater;
	private LinearLayout container;
	private int counter=1;
	private  int padding=0;

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        inflater = LayoutInflater.from(context);
        
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setPadding(20, 15, 20, 15);
        addView(container, layoutParams);
        
        LinearLayout.LayoutParams firstEditParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        TextView textView = createTextView("没有内容", dpToPx(context, 10));
        container.addView(textView, firstEditParam);
    }

    public void clear(){
    	container.removeAllViews();
    }
    
    public TextView createTextView(String hint, int paddingTop) {
    	TextView textView = (TextView) inflater.inflate(R.layout.rich_textview,null);
    	textView.setTag(counter++);
    	// Unlike the editor, the same paddingTop is also used at the bottom, and the horizontal
    	// padding is 0.
    	textView.setPadding(padding, paddingTop, padding, paddingTop);
    	textView.setHint(hint);
        return textView;
    }

    public int getLastIndex(){
    	return container.getChildCount();
    }

    public int dpToPx(Context context, float dp){

        // Rounds to the nearest pixel by adding 0.5 before truncating.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);

    }

}
