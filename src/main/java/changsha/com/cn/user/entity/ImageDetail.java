/*
 * Serializable image record made of seven String fields, for photo data, a directory, an id, an
 * upload marker and three image URLs, plus an in-memory Bitmap. The String fields start as "" and
 * survive serialization. After deserialization, getPhotoBitMap returns null until setPhotoBitMap
 * is called again.
 */
package changsha.com.cn.user.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or changing
 * members changes that value, and then previously serialized instances fail to read back.
 */
public class ImageDetail implements Serializable{

    private String photoBytes = "";
    /**
     * The bitmap starts null until setPhotoBitMap is called. A Bitmap is not serializable, so it
     * is left out when the object is serialized.
     */
    private transient Bitmap photoBitMap = null;
    private String photoDir = "";
    /**
     * PhotoId, ImgUrl, ImgUrlMin and ImgUrlMax begin with a capital letter, so their setters can
     * assign them without "this." because the parameter names differ only in case.
     */
    private String PhotoId = "";
    /**
     * Held as a String rather than a boolean; whatever text is set is returned unchanged.
     */
    private String isupload = "";
    private String ImgUrl = "";
    private String ImgUrlMin = "";
    private String ImgUrlMax = "";

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getImgUrlMax() {
        return ImgUrlMax;
    }

    public String getImgUrlMin() {
        return ImgUrlMin;
    }

    public String getIsupload() {
        return isupload;
    }

    public Bitmap getPhotoBitMap() {
        return photoBitMap;
    }

    public String getPhotoBytes() {
        return photoBytes;
    }

    public String getPhotoDir() {
        return photoDir;
    }

    public String getPhotoId() {
        return PhotoId;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public void setImgUrlMax(String imgUrlMax) {
        ImgUrlMax = imgUrlMax;
    }

    public void setImgUrlMin(String imgUrlMin) {
        ImgUrlMin = imgUrlMin;
    }

    public void setIsupload(String isupload) {
        this.isupload = isupload;
    }

    public void setPhotoBitMap(Bitmap photoBitMap) {
        this.photoBitMap = photoBitMap;
    }

    public void setPhotoBytes(String photoBytes) {
        this.photoBytes = photoBytes;
    }

    public void setPhotoDir(String photoDir) {
        this.photoDir = photoDir;
    }

    public void setPhotoId(String photoId) {
        PhotoId = photoId;
    }
}
