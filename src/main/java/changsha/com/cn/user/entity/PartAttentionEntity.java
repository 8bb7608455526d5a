/*
 * Holds one part-time posting, a PartEntity, behind a plain getter and setter pair.
 */
package changsha.com.cn.user.entity;

public class PartAttentionEntity {
    private PartEntity positionDTO; //兼职信息

    public PartEntity getPositionDTO() {
        return positionDTO;
    }

    public void setPositionDTO(PartEntity positionDTO) {
        this.positionDTO = positionDTO;
    }
}
