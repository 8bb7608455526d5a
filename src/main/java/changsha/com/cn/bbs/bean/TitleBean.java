/*
 * Holds a title plus either a String type or an int index, depending on which constructor is used;
 * the field not set stays null or 0. The id and tagValue are set afterwards through setters, and
 * getTagValue turns null into "".
 */
package changsha.com.cn.bbs.bean;

/**
 * 标题bean
 */
public class TitleBean {
    private int id;
    public String title;
    public String type;
    private String tagValue;
    public int index;

    public TitleBean(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public TitleBean(String title, int index) {
        this.title = title;
        this.index = index;
    }

    public int getId() {
        return id;
    }

    public String getTagValue() {
        if (tagValue == null) {
            return "";
        }
        return tagValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }
}
