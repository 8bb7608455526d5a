/*
 * Mutable holder for one message row. It has text fields for the sender, company, body, time and
 * head image, the ids of the person, position and boss it refers to, a link and two int codes.
 * Setters store values as given and nothing is validated. Int fields read 0 and String fields read
 * null until set.
 */
package changsha.com.cn.user.entity;

/**
 * A message of the trends / system message lists (who, what, when, and the position or link it points to).
 */
public class TrendEntity {
    private String name;
    private String com_name;
    private String desc;
    private String time;
    private String head_img;
    private int statue;
    /**
     * The three ids are kept as separate strings, independent of one another; an entry may carry
     * any mix of them, with the unset ones left null.
     */
    private String personId;
    private String posId;
    private String bossId;
    /**
     * workType is stored as given; this class does not interpret its values.
     */
    private int workType;
    private String link_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getBossId() {
        return bossId;
    }

    public void setBossId(String bossId) {
        this.bossId = bossId;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
