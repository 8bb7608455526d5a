/*
 * Plain data holder whose fields are filled through setters and read through getters. The lists it
 * serves each set only part of them. A field its source leaves unset is null, or 0 and false for
 * the primitives.
 */
package changsha.com.cn.user.entity;

/**
 * A seeker's resume as shown in the resume lists (search, recommendations, deliveries, contacts).
 */
public class PersonEntity {
    /**
     * id and userId are separate fields with their own setters, so a source that fills only one
     * leaves the other null.
     */
    private String id;
    private String userId;
    private String userName;
    private String sex;
    private String userPhoto;
    private String cityName;
    /**
     * Salary, degree, work_year and the dates are kept as display strings; nothing here parses or
     * checks them.
     */
    private String salary;
    private String userWantJob;
    private String degree;
    private String work_year;
    private String self_desc;
    private String lastLoginDate;
    private String lastLoginDateEn;
    /**
     * The int flags default to 0 and vip defaults to false, so an unset value reads the same as an
     * explicit 0 or false.
     */
    private int backgroundFlag;
    private boolean vip;
    private int workType;
    /**
     * postId and posId are two separate fields with their own accessors; setting one leaves the
     * other unchanged.
     */
    private String postId;
    private String postName;
    private String posId;
    private String resId;
    /**
     * result and resultName are set independently, so nothing keeps the number and its label in
     * step.
     */
    private int result;
    private String resultName;
    private String auditResult;
    private String statusName;
    private String bossPosName;
    private String deliverPostName;
    private int hotFlag;
    /**
     * distance and createDateDescribe are stored as text, exactly as given, and are not computed
     * here.
     */
    private String distance;
    private String createDateDescribe;
    private int lookFlag;
    private String easemobUserName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getUserWantJob() {
        return userWantJob;
    }

    public void setUserWantJob(String userWantJob) {
        this.userWantJob = userWantJob;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public String getSelf_desc() {
        return self_desc;
    }

    public void setSelf_desc(String self_desc) {
        this.self_desc = self_desc;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getLastLoginDateEn() {
        return lastLoginDateEn;
    }

    public void setLastLoginDateEn(String lastLoginDateEn) {
        this.lastLoginDateEn = lastLoginDateEn;
    }

    public int getBackgroundFlag() {
        return backgroundFlag;
    }

    public void setBackgroundFlag(int backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    public String getAuditResult() {
        return auditResult;
    }

    public void setAuditResult(String auditResult) {
        this.auditResult = auditResult;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getBossPosName() {
        return bossPosName;
    }

    public void setBossPosName(String bossPosName) {
        this.bossPosName = bossPosName;
    }

    public String getDeliverPostName() {
        return deliverPostName;
    }

    public void setDeliverPostName(String deliverPostName) {
        this.deliverPostName = deliverPostName;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCreateDateDescribe() {
        return createDateDescribe;
    }

    public void setCreateDateDescribe(String createDateDescribe) {
        this.createDateDescribe = createDateDescribe;
    }

    public int getLookFlag() {
        return lookFlag;
    }

    public void setLookFlag(int lookFlag) {
        this.lookFlag = lookFlag;
    }

    public String getEasemobUserName() {
        return easemobUserName;
    }

    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName;
    }
}
