/*
 * Serializable holder of five public text fields, with no accessors or checks.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

public class PublishPosEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String postName;
    public String workCity;
    public String workYear;
    public String degree;
    public String salary;
}
