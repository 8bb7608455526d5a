package changsha.com.cn.company.entity;

/**
 * Holds one int flag set at construction and changeable through setUpdate (0: nothing to
 * update).
 */
public class UpdatePosEent {
    private int isUpdate;

    public UpdatePosEent(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int isUpdate() {
        return isUpdate;
    }

    public void setUpdate(int update) {
        isUpdate = update;
    }
}
