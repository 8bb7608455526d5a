/*
 * An id and name entry with an order string, a nested list of CallingEntity items and a checked
 * flag. The two-argument constructor fills only id and name, which leaves iOrder and dicList null
 * and isCheck false.
 */
package changsha.com.cn.user.entity;

import java.util.List;

public class NewCallEntity {
    private String id;
    private String name;
    private String iOrder;
    /**
     * getDicList returns null until setDicList is called.
     */
    private List<CallingEntity> dicList;
    private boolean isCheck = false;


    public NewCallEntity() {
    }

    public NewCallEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public List<CallingEntity> getDicList() {
        return dicList;
    }


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The accessor names keep the field's lowercase i after get and set.
     */
    public String getiOrder() {
        return iOrder;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setDicList(List<CallingEntity> dicList) {
        this.dicList = dicList;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setiOrder(String iOrder) {
        this.iOrder = iOrder;
    }
}
