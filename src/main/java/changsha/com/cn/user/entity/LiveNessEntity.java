/*
 * Five public String fields, null until assigned directly; there are no accessors.
 */
package changsha.com.cn.user.entity;

public class LiveNessEntity {
    public String headpic;
    public String liveness;
    public String name;
    public String number;
    public String profession;
}
