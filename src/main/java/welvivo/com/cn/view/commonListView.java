package welvivo.com.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list view of the comment and greeting screens.
 */
public class commonListView extends ListView {

    public commonListView(Context context) {
        super(context);
    }

    public commonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
