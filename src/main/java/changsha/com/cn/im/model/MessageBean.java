/*
 * Plain mutable holder of one chat's shared details, with no logic of its own. A screen hands an
 * instance to IMChatLayout.setData, which keeps the reference itself, and
 * IMChatLayout.addMsgAttrBeforeSend reads it on every send, so setters called later change what
 * the next message carries. The ids and workType are ints and everything else is a String, so
 * unset fields are 0 or null.
 */
package changsha.com.cn.im.model;

/**
 * The chat's state that goes out with each message as attributes (see ChatFragment.setMessage and
 * IMChatLayout.setData): both sides' names, photos, ids, phones and WeChat ids, the position, the
 * interview invitation, whether phone or WeChat were exchanged, and the position card's fields.
 * The attribute names are the field names.
 */
public class MessageBean {

    /**
     * The personal fields describe the job seeker: IMChatRowText.showSenderPhoto shows
     * personalPhoto when the seeker sent the message and bossPhoto otherwise.
     */
    private String personalName;
    private String personalPhoto;
    /**
     * For the int ids, 0 means not known: putInt sends nothing for 0 and does not overwrite a
     * non-zero value the message already has, so with bossPosId 0 the message goes out without a
     * bossPosId attribute.
     */
    private int personalUserid;
    private String personalPhone;
    private String personalWechat;
    private String bossName;
    private String bossPhoto;
    /**
     * IMChatFragment reads the same three ids from its arguments under these same names, also
     * defaulting to 0.
     */
    private int bossUserId;
    private int bossPosId;
    private String bossPosName;
    private String bossPhone;
    private String bossWechat;
    /**
     * The attribute keys in addMsgAttrBeforeSend are string literals equal to these names, so
     * renaming a field leaves the sent key unchanged.
     */
    private int invite_id;
    private String invite_company_name;
    private String invite_company_address;
    /**
     * Sent as the text held, with no parsing or formatting here.
     */
    private String invite_company_time;
    private String invite_reason;
    private String desc;
    /**
     * Both flags are Strings passed through unchanged; a null sends nothing, and a value the
     * screen already set on the message wins over the one here.
     */
    private String wechatIsChange;
    private String phoneIsChange;
    /**
     * addMsgAttrBeforeSend copies the fields up to phoneIsChange; it reads none of the position
     * card fields from salary on.
     */
    private String salary;
    private String degree;
    private String jobLocationName;
    private String reqWorkyearName;
    private int workType;

    public String getPersonalName() {
        return personalName;
    }

    public void setPersonalName(String personalName) {
        this.personalName = personalName;
    }

    public String getPersonalPhoto() {
        return personalPhoto;
    }

    public void setPersonalPhoto(String personalPhoto) {
        this.personalPhoto = personalPhoto;
    }

    public int getPersonalUserid() {
        return personalUserid;
    }

    public void setPersonalUserid(int personalUserid) {
        this.personalUserid = personalUserid;
    }

    public String getPersonalPhone() {
        return personalPhone;
    }

    public void setPersonalPhone(String personalPhone) {
        this.personalPhone = personalPhone;
    }

    public String getPersonalWechat() {
        return personalWechat;
    }

    public void setPersonalWechat(String personalWechat) {
        this.personalWechat = personalWechat;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getBossPhoto() {
        return bossPhoto;
    }

    public void setBossPhoto(String bossPhoto) {
        this.bossPhoto = bossPhoto;
    }

    public int getBossUserId() {
        return bossUserId;
    }

    public void setBossUserId(int bossUserId) {
        this.bossUserId = bossUserId;
    }

    public int getBossPosId() {
        return bossPosId;
    }

    public void setBossPosId(int bossPosId) {
        this.bossPosId = bossPosId;
    }

    public String getBossPosName() {
        return bossPosName;
    }

    public void setBossPosName(String bossPosName) {
        this.bossPosName = bossPosName;
    }

    public String getBossPhone() {
        return bossPhone;
    }

    public void setBossPhone(String bossPhone) {
        this.bossPhone = bossPhone;
    }

    public String getBossWechat() {
        return bossWechat;
    }

    public void setBossWechat(String bossWechat) {
        this.bossWechat = bossWechat;
    }

    public int getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(int invite_id) {
        this.invite_id = invite_id;
    }

    public String getInvite_company_name() {
        return invite_company_name;
    }

    public void setInvite_company_name(String invite_company_name) {
        this.invite_company_name = invite_company_name;
    }

    public String getInvite_company_address() {
        return invite_company_address;
    }

    public void setInvite_company_address(String invite_company_address) {
        this.invite_company_address = invite_company_address;
    }

    public String getInvite_company_time() {
        return invite_company_time;
    }

    public void setInvite_company_time(String invite_company_time) {
        this.invite_company_time = invite_company_time;
    }

    public String getInvite_reason() {
        return invite_reason;
    }

    public void setInvite_reason(String invite_reason) {
        this.invite_reason = invite_reason;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWechatIsChange() {
        return wechatIsChange;
    }

    public void setWechatIsChange(String wechatIsChange) {
        this.wechatIsChange = wechatIsChange;
    }

    public String getPhoneIsChange() {
        return phoneIsChange;
    }

    public void setPhoneIsChange(String phoneIsChange) {
        this.phoneIsChange = phoneIsChange;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getJobLocationName() {
        return jobLocationName;
    }

    public void setJobLocationName(String jobLocationName) {
        this.jobLocationName = jobLocationName;
    }

    public String getReqWorkyearName() {
        return reqWorkyearName;
    }

    public void setReqWorkyearName(String reqWorkyearName) {
        this.reqWorkyearName = reqWorkyearName;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }
}
