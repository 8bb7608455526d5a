package changsha.com.cn.common.gallery;

import java.io.Serializable;

/**
 * One image of the gallery: its local path or address.
 */
public class GalleryImage implements Serializable {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
