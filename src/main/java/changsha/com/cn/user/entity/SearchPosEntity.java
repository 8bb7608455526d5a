/*
 * Tree node for position categories. Each node carries its own positions in list and its child
 * categories in entityList, which use this same type, so the root holds a tree of any depth.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A position category for the search pickers: its positions (list) and its sub-categories (entityList).
 */
public class SearchPosEntity implements Serializable {
    private String id;
    private String name;
    private List<PostEntity> list;
    /**
     * Children are stored as given, with no check for depth or cycles.
     */
    private List<SearchPosEntity> entityList;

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

    public List<PostEntity> getList() {
        return list;
    }

    public void setList(List<PostEntity> list) {
        this.list = list;
    }

    public List<SearchPosEntity> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<SearchPosEntity> entityList) {
        this.entityList = entityList;
    }
}
