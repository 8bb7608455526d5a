package changsha.com.cn.common.view;

import android.content.Context;

/**
 * Title, HTML content, a confirm and a cancel button: the same dialog as CompanyToastDialog, whose
 * ClickListenerInterface it shares. The single-button forms hide the cancel button.
 */
public class ResumeToastDialog extends CompanyToastDialog {

    public ResumeToastDialog(Context context, String title, String content, String sure, String cance) {
        super(context, title, content, sure, cance);
    }

    public ResumeToastDialog(Context context, String title, String content, String sure, boolean is_hidden) {
        super(context, title, content, sure, null, is_hidden, 0);
    }

    /**
     * type 1 makes the confirm button report doCancel.
     */
    public ResumeToastDialog(Context context, String title, String content, String sure, boolean is_hidden, int type) {
        super(context, title, content, sure, null, is_hidden, type);
    }
}
