/*
 * Describes a selectable type entry with an id, sort id, name, click flag and a nested list of
 * entries of the same type. Its getters report null values as empty.
 */
package changsha.com.cn.user.entity;

import java.util.ArrayList;

public class PostTypeEntity {
    private String id;
    private String sortId;
    private String sortName;
    /**
     * getSuperList returns a new empty list when this is null without storing it, so items added
     * to that returned list are lost.
     */
    private ArrayList<PostTypeEntity> superList;
    /**
     * Starts false and is flipped only through setClick.
     */
    private boolean isClick;

    public ArrayList<PostTypeEntity> getSuperList() {
        return superList == null ? new ArrayList<PostTypeEntity>() : superList;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getSortId() {
        return sortId == null ? "" : sortId;
    }

    public String getSortName() {
        return sortName == null ? "" : sortName;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSuperList(ArrayList<PostTypeEntity> superList) {
        this.superList = superList;
    }
}
