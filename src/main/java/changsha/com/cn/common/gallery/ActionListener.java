package changsha.com.cn.common.gallery;

/**
 * 列表点击事件: type tells the action (e.g. GALLERY open the image, ADD_PHOTO add one), position the item.
 */
public interface ActionListener {

    void execute(int type, int position, int extra1, int extra2);
}
