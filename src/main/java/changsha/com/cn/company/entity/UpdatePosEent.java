package changsha.com.cn.company.entity;

/**
 * Holds one boolean flag set at construction and changeable through setUpdate.
 */
public class UpdatePosEent {
    private boolean isUpdate;

    public UpdatePosEent(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }
}
