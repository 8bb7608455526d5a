package changsha.com.cn.common.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图库数据: the images handed to the gallery screen, and the ones picked there.
 */
public class GalleryStore {

    public static List<GalleryImage> images = new ArrayList<GalleryImage>();

    public static List<GalleryImage> selectedItems = new ArrayList<GalleryImage>();
}
