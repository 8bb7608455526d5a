package changsha.com.cn.im.widget.viewholder;

import android.view.View;

import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseImageViewHolder;

/**
 * 图片消息: the kit's picture holder (a tap opens the big picture, a received picture is
 * downloaded).
 */
public class ImageViewHolder extends EaseImageViewHolder {

    public ImageViewHolder(View itemView, MessageListItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
    }
}
