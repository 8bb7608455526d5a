package app.model;

import java.io.Serializable;

/**
 * An item of a picker wheel or list (id, name or text shown, value, supId: the enclosing entry),
 * also used for an ad or banner entry (title, picture, link and how it opens).
 */
public class PickerItem implements Serializable {
    private String id;
    private String name;
    private String value;
    private String text;
    private String supId;

    private String title;
    private int type;
    private String imageUrl;
    private String photo;
    private String photoUrl;
    private String linkUrl;
    private int isLink;
    private int showSides;
    private String innerLinkCode;
    private String weixinAppId;
    private String appWeixinUrl;

    public PickerItem() {
    }

    /** An item shown as name; the date pickers read the same text as its value. */
    public PickerItem(String id, String name) {
        this.id = id;
        this.name = name;
        this.value = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSupId() {
        return supId;
    }

    public void setSupId(String supId) {
        this.supId = supId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getIsLink() {
        return isLink;
    }

    public void setIsLink(int isLink) {
        this.isLink = isLink;
    }

    public int getShowSides() {
        return showSides;
    }

    public void setShowSides(int showSides) {
        this.showSides = showSides;
    }

    public String getInnerLinkCode() {
        return innerLinkCode;
    }

    public void setInnerLinkCode(String innerLinkCode) {
        this.innerLinkCode = innerLinkCode;
    }

    public String getWeixinAppId() {
        return weixinAppId;
    }

    public void setWeixinAppId(String weixinAppId) {
        this.weixinAppId = weixinAppId;
    }

    public String getAppWeixinUrl() {
        return appWeixinUrl;
    }

    public void setAppWeixinUrl(String appWeixinUrl) {
        this.appWeixinUrl = appWeixinUrl;
    }

    /**
     * The label a picker wheel shows: the name, or the text where only that is set.
     */
    @Override
    public String toString() {
        return name != null ? name : (text != null ? text : (value != null ? value : ""));
    }
}
