package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;

import changsha.com.cn.jobmarket.JobGridView;

/**
 * Grid that shows all its items at full height inside a scrolling page; JobGridView does the
 * work.
 */
public class CommentGridView extends JobGridView {

    public CommentGridView(Context context) {
        super(context);
    }

    public CommentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
