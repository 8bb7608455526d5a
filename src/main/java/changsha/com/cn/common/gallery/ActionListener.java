package changsha.com.cn.common.gallery;

/**
 * 列表点击事件: type tells the action (e.g. 1222 open the image, 1224 add one), position the item.
 */
public interface ActionListener {

    void execute(int type, int position, int extra1, int extra2);
}
