package welvivo.com.cn.view.bannerview.listener;

/**
 * Told which banner page was tapped, by its position in the list given to setPages.
 */
public interface BannerItemClickListener {

    void onItemClick(int position);
}
