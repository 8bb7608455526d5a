/*
 * Plain data holder filled through its setters; CallingAdapter shows pName, and click stays false
 * until setClick(true) is called.
 */
package changsha.com.cn.user.entity;

/**
 * An industry (calling) of the industry dictionary; click marks it chosen.
 */
public class CallingEntity {
    private String id;
    private String pName;
    private String engName;
    private boolean click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
