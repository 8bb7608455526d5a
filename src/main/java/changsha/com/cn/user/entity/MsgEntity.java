/*
 * Serializable record of a boss side (name, photo, position id, user id, WeChat, boss_mobile) and
 * a personal side (name, photo, user id, WeChat), plus a mobile field and two change markers. The
 * getters return stored values unchanged, and the setters store values with no checks, so the
 * Strings start null and the ints start 0.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

public class MsgEntity implements Serializable {

    /**
     * Fixed at 1L, so adding fields does not change the stream version that serialized copies are
     * checked against.
     */
    private static final long serialVersionUID = 1L;
    private String bossName;
    private String bossPhoto;
    /**
     * bossPosId, bossUserId and personalUserid are ints and read 0 until set.
     */
    private int bossPosId;
    private int bossUserId;
    private String bossWechat;
    /**
     * mobile is a separate field from boss_mobile, and each has its own getter and setter.
     */
    private String mobile;
    private String personalName;
    private String personalPhoto;
    private int personalUserid;
    private String personalWechat;
    /**
     * phoneIsChange and wechatIsChange are Strings, not booleans; the text that is set is returned
     * as is.
     */
    private String phoneIsChange;
    private String wechatIsChange;
    private String boss_mobile;

    public String getBossName() {
        return bossName;
    }

    public String getBossPhoto() {
        return bossPhoto;
    }

    public int getBossPosId() {
        return bossPosId;
    }

    public int getBossUserId() {
        return bossUserId;
    }

    public String getBossWechat() {
        return bossWechat;
    }

    public String getBoss_mobile() {
        return boss_mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPersonalName() {
        return personalName;
    }

    public String getPersonalPhoto() {
        return personalPhoto;
    }

    public int getPersonalUserid() {
        return personalUserid;
    }

    public String getPersonalWechat() {
        return personalWechat;
    }

    public String getPhoneIsChange() {
        return phoneIsChange;
    }

    public String getWechatIsChange() {
        return wechatIsChange;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public void setBossPhoto(String bossPhoto) {
        this.bossPhoto = bossPhoto;
    }

    public void setBossPosId(int bossPosId) {
        this.bossPosId = bossPosId;
    }

    public void setBossUserId(int bossUserId) {
        this.bossUserId = bossUserId;
    }

    public void setBossWechat(String bossWechat) {
        this.bossWechat = bossWechat;
    }

    public void setBoss_mobile(String boss_mobile) {
        this.boss_mobile = boss_mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public void setPersonalPhoto(String personalPhoto) {
        this.personalPhoto = personalPhoto;
    }

    public void setPersonalUserid(int personalUserid) {
        this.personalUserid = personalUserid;
    }

    public void setPersonalWechat(String personalWechat) {
        this.personalWechat = personalWechat;
    }

    public void setPhoneIsChange(String phoneIsChange) {
        this.phoneIsChange = phoneIsChange;
    }

    public void setWechatIsChange(String wechatIsChange) {
        this.wechatIsChange = wechatIsChange;
    }
}
