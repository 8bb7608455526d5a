/*
 * Serializable record of an int id, an int type and one text value.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

public class SysBrightTagEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int type;
    public String highLightsValue;

}
