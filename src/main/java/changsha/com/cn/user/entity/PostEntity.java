/*
 * Holds one job-posting record as a serializable bean. It also serves as a category node, built
 * from a sort id, a parent code, a name and a grade, and toString prints only those node values.
 * Most members are plain get/set pairs over private fields. A subset of String setters and getters
 * turns null into an empty string, so reads of those fields never return null, while the other
 * String fields can still return null. Instances made with the no-argument constructor take their
 * starting values from the field initializers, such as type 1 and empty strings for the last three
 * text fields.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String, int or boolean, so instances can go
 * through standard Java object serialization with no extra handling.
 */
public class PostEntity implements Serializable {
    /**
     * Fixed at 1L, so a serialized stream is not rejected for a version mismatch after fields
     * change. A field missing from an older stream comes back as null, 0 or false rather than its
     * initializer value, because field initializers do not run on deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * setId stores whatever it is given, including null; getId reports a null id as an empty
     * string, so the field and the getter can differ.
     */
    private String id;
    /**
     * Public, with no getter or setter, so callers read and write it directly; it starts at 1 and
     * only the three-argument constructor assigns it.
     */
    public int type = 1;
    private String posId;
    private String posName;
    private int bossStatus;
    private String postName;
    private String highestSalary;
    private String latestSalary;
    private int allPosts;
    private String city;
    private String cityId;
    private String degreeId;
    private String workYearId;

    /**
     * These four category fields are what the two sorting constructors fill and what toString
     * prints; they are never derived from the posting fields.
     */
    private int iGrade;
    private String sortId;
    private String superCode;
    private String sortName;

    /**
     * Plain int flags with no range check; each pairs with a start/end pair of time strings
     * declared below.
     */
    private int whiteWorkFlag;
    private int blackWorkFlag;
    /**
     * All four work-time strings have null-to-empty guards in both their setters and getters, so
     * reading any of them returns "" rather than null.
     */
    private String whiteWorkTimeStart;
    private String whiteWorkTimeEnd;
    private String blackWorkTimeStart;
    private String blackWorkTimeEnd;
    private String cityName;
    private String partJobString;
    private String companyName;
    private String companyId;
    private String userId;
    private String companyIntroduction;
    private String workYear;
    private String degreeName;
    private String additionalInfo;
    private String postDuty;
    private String publisherPost;
    private String publisherName;
    private String publisherPhoto;
    /**
     * Distance is kept as text exactly as supplied; nothing here computes or formats it.
     */
    private String distance;
    /**
     * Starts false; it is reached through setIsSelected and getIsSelected rather than an
     * is-prefixed getter.
     */
    private boolean isSelected;
    /**
     * Held as a String, unlike the boolean isSelected, with no null guard in either accessor.
     */
    private String isFavorite;
    private int parttimeType;
    /**
     * This and the next six name/id strings, from salaryPt to jobsortIdName, read back as "" when
     * null, because both of their accessors guard against null.
     */
    private String parttimeTypeName;//兼职模式
    private String salaryPt;
    private String salaryPtUnitName;
    private String workTypeName;//工作时间类型
    private String workDateTypeName;//工作日期类型
    private String jobsortId;//职业类型
    private String jobsortIdName;//职业类型
    private String workDateStart;
    private String workDateEnd;
    private String companyBright;
    private String postTypeId;
    private String settleStyleName;
    private String workYearRan;

    /**
     * Returns the field unchanged, so the result is null until setPostTypeId has been called with
     * a value.
     */
    public String getPostTypeId() {
        return postTypeId;
    }

    public void setPostTypeId(String postTypeId) {
        this.postTypeId = postTypeId;
    }

    /**
     * Plain status and type-name strings with unguarded accessors, so their getters may return
     * null.
     */
    private String posStatus;
    private String posTypename;


    private int lookFlag;
    private String isCertified;

    private String easemobUserName;
    private String isChatting;
    /**
     * The int codes here (workType, salaryPtUnit, workDateType, settleStyle, reqSex) sit beside
     * guarded name strings such as workTypeName; nothing in this class keeps a code and its name
     * in step.
     */
    private int workType;
    private int peopleNum;
    private int salaryPtUnit;
    private String reqSexName;
    private int reqAgeMax;
    private int reqAgeMin;
    private int workDateType;
    /**
     * Explicit 0 matches the int default; only setHotFlag changes it.
     */
    private int hotFlag = 0;
    private int settleStyle;
    private int reqSex;
    private int isSended = 0;
    /**
     * These three start as empty strings. setLastLoginDate maps null back to "", but
     * setDateDiffVal and setReason store null as given, so after such a call those two getters
     * return null.
     */
    private String dateDiffVal = "";
    private String reason = "";
    private String lastLoginDate = "";

    /**
     * Leaves every field at its declared initial value for the setters to fill.
     */
    public PostEntity() {

    }
    /**
     * Builds a category item with a chosen type; iGrade stays 0 and superCode null, so ("12",
     * "Sales", 2) prints as "12 | Sales | 0".
     */
    public PostEntity(String sortId, String sortName, int type) {
        this.sortId = sortId;
        this.sortName = sortName;
        this.type = type;
    }

    /**
     * Builds a graded node with a parent code, leaving type at 1; ("12", "1", "Sales",
     * 2).toString() gives "12 | Sales | 2".
     */
    public PostEntity(String sortId, String superCode, String sortName, int iGrade) {
        this.sortId = sortId;
        this.superCode = superCode;
        this.sortName = sortName;
        this.iGrade = iGrade;
    }

    /**
     * This setter and the following ones through setSettleStyleName store "" in place of null.
     * Their getters repeat the guard, so a field left null without going through the setter, for
     * example by deserialization, still reads as "".
     */
    public void setBlackWorkTimeEnd(String blackWorkTimeEnd) {
        this.blackWorkTimeEnd = blackWorkTimeEnd == null ? "" : blackWorkTimeEnd;
    }

    public void setBlackWorkTimeStart(String blackWorkTimeStart) {
        this.blackWorkTimeStart = blackWorkTimeStart == null ? "" : blackWorkTimeStart;
    }

    public void setJobsortId(String jobsortId) {
        this.jobsortId = jobsortId == null ? "" : jobsortId;
    }

    public void setWorkDateTypeName(String workDateTypeName) {
        this.workDateTypeName = workDateTypeName == null ? "" : workDateTypeName;
    }

    public void setParttimeTypeName(String parttimeTypeName) {
        this.parttimeTypeName = parttimeTypeName == null ? "" : parttimeTypeName;
    }

    public void setJobsortIdName(String jobsortIdName) {
        this.jobsortIdName = jobsortIdName == null ? "" : jobsortIdName;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate == null ? "" : lastLoginDate;
    }

    public void setPostName(String postName) {
        this.postName = postName == null ? "" : postName;
    }

    public void setReqSexName(String reqSexName) {
        this.reqSexName = reqSexName == null ? "" : reqSexName;
    }

    public void setSalaryPtUnitName(String salaryPtUnitName) {
        this.salaryPtUnitName = salaryPtUnitName == null ? "" : salaryPtUnitName;
    }

    public void setWhiteWorkTimeStart(String whiteWorkTimeStart) {
        this.whiteWorkTimeStart = whiteWorkTimeStart == null ? "" : whiteWorkTimeStart;
    }

    public void setWhiteWorkTimeEnd(String whiteWorkTimeEnd) {
        this.whiteWorkTimeEnd = whiteWorkTimeEnd == null ? "" : whiteWorkTimeEnd;
    }

    public void setSalaryPt(String salaryPt) {
        this.salaryPt = salaryPt == null ? "" : salaryPt;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName == null ? "" : workTypeName;
    }

    public void setWorkDateStart(String workDateStart) {
        this.workDateStart = workDateStart == null ? "" : workDateStart;
    }

    public void setWorkDateEnd(String workDateEnd) {
        this.workDateEnd = workDateEnd == null ? "" : workDateEnd;
    }

    public void setSettleStyleName(String settleStyleName) {
        this.settleStyleName = settleStyleName == null ? "" : settleStyleName;
    }

    /**
     * Guarded only on read. A caller that checks the field through getId sees "", never null, even
     * though setId keeps null.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * Duplicates the guard in setPostName, so the result is non-null whether or not the setter
     * ran.
     */
    public String getPostName() {
        return postName == null ? "" : postName;
    }

    /**
     * Salary bounds are returned as stored text; nothing parses them or checks that highestSalary
     * is at least latestSalary.
     */
    public String getHighestSalary() {
        return highestSalary;
    }

    public String getLatestSalary() {
        return latestSalary;
    }

    /**
     * allPosts is a plain int count with no lower bound enforced here.
     */
    public int getAllPosts() {
        return allPosts;
    }

    public String getCity() {
        return city;
    }

    public String getDegreeId() {
        return degreeId;
    }

    public String getWorkYearId() {
        return workYearId;
    }

    /**
     * Unlike setPostName, this stores null as is; the guard lives only in getId.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setHighestSalary(String highestSalary) {
        this.highestSalary = highestSalary;
    }

    public void setLatestSalary(String latestSalary) {
        this.latestSalary = latestSalary;
    }

    public void setAllPosts(int allPosts) {
        this.allPosts = allPosts;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDegreeId(String degreeId) {
        this.degreeId = degreeId;
    }

    public void setWorkYearId(String workYearId) {
        this.workYearId = workYearId;
    }

    public int getBossStatus() {
        return bossStatus;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    /**
     * Same read-only guard as getId: setCompanyId below keeps null, and this getter maps it to "".
     */
    public String getCompanyId() {
        return companyId == null ? "" : companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Accessor names keep the field's lowercase i, giving getiGrade and setiGrade.
     */
    public int getiGrade() {
        return iGrade;
    }

    public void setiGrade(int iGrade) {
        this.iGrade = iGrade;
    }

    /**
     * The three sort getters have no null guard, so a PostEntity built with the no-argument
     * constructor returns null for each until it is set.
     */
    public String getSortId() {
        return sortId;
    }

    public String getSuperCode() {
        return superCode;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setSuperCode(String superCode) {
        this.superCode = superCode;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public int getWhiteWorkFlag() {
        return whiteWorkFlag;
    }

    public void setWhiteWorkFlag(int whiteWorkFlag) {
        this.whiteWorkFlag = whiteWorkFlag;
    }

    public int getBlackWorkFlag() {
        return blackWorkFlag;
    }

    public void setBlackWorkFlag(int blackWorkFlag) {
        this.blackWorkFlag = blackWorkFlag;
    }

    public String getWhiteWorkTimeStart() {
        return whiteWorkTimeStart == null ? "" : whiteWorkTimeStart;
    }

    /**
     * Returns "" for a null field, matching the guard in setBlackWorkTimeStart.
     */
    public String getBlackWorkTimeStart() {
        return blackWorkTimeStart == null ? "" : blackWorkTimeStart;

    }

    public String getBlackWorkTimeEnd() {
        return blackWorkTimeEnd == null ? "" : blackWorkTimeEnd;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Stores the value as given, null included; cityName is kept separately from city and cityId,
     * and nothing here links the three.
     */
    public void setCityName(String cityname) {
        this.cityName = cityname;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getSettleStyle() {
        return settleStyle;
    }

    public void setSettleStyle(int settleStyle) {
        this.settleStyle = settleStyle;
    }

    /**
     * workYearRan is separate from workYear and workYearId, and each is stored independently.
     */
    public String getWorkYearRan() {
        return workYearRan;
    }

    public void setWorkYearRan(String workYearRan) {
        this.workYearRan = workYearRan;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public int getWorkDateType() {
        return workDateType;
    }

    public void setWorkDateType(int workDateType) {
        this.workDateType = workDateType;
    }

    /**
     * The int parttimeType and the guarded parttimeTypeName are set through separate setters;
     * nothing here derives one from the other.
     */
    public int getParttimeType() {
        return parttimeType;
    }

    public void setParttimeType(int parttimeType) {
        this.parttimeType = parttimeType;
    }

    public int getSalaryPtUnit() {
        return salaryPtUnit;
    }

    public void setSalaryPtUnit(int salaryPtUnit) {
        this.salaryPtUnit = salaryPtUnit;
    }

    public int getReqSex() {
        return reqSex;
    }

    public void setReqSex(int reqSex) {
        this.reqSex = reqSex;
    }

    /**
     * Stored as given; no check here relates reqAgeMin to reqAgeMax.
     */
    public int getReqAgeMin() {
        return reqAgeMin;
    }

    public void setReqAgeMin(int reqAgeMin) {
        this.reqAgeMin = reqAgeMin;
    }


    /**
     * partJobString has plain accessors and can read back null.
     */
    public String getPartJobString() {
        return partJobString;
    }

    public void setPartJobString(String partJobString) {
        this.partJobString = partJobString;
    }

    /**
     * The company text fields from here to getCompanyBright pass values through unchanged.
     */
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyIntroduction() {
        return companyIntroduction;
    }

    public void setCompanyIntroduction(String companyIntroduction) {
        this.companyIntroduction = companyIntroduction;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
    }

    public String getCompanyBright() {
        return companyBright;
    }

    public void setCompanyBright(String companyBright) {
        this.companyBright = companyBright;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /**
     * userId is stored apart from id and publisher fields, with plain accessors.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setPostDuty(String postDuty) {
        this.postDuty = postDuty;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherPhoto(String publisherPhoto) {
        this.publisherPhoto = publisherPhoto;
    }

    public void setPublisherPost(String publisherPost) {
        this.publisherPost = publisherPost;
    }

    /**
     * Publisher and duty getters return null for values that were never set.
     */
    public String getPostDuty() {
        return postDuty;
    }

    public String getPublisherPost() {
        return publisherPost;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String getPublisherPhoto() {
        return publisherPhoto;
    }


    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * The parameter is named selected, but it writes the isSelected field.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsFavorite() {
        return isFavorite;
    }


    /**
     * Shares the null guard with setSalaryPt, so it returns "" even when the field is null.
     */
    public String getSalaryPt() {
        return salaryPt == null ? "" : salaryPt;
    }

    public String getSalaryPtUnitName() {
        return salaryPtUnitName == null ? "" : salaryPtUnitName;
    }

    public String getWorkTypeName() {
        return workTypeName == null ? "" : workTypeName;
    }

    public String getWorkDateTypeName() {
        return workDateTypeName == null ? "" : workDateTypeName;
    }

    public String getParttimeTypeName() {
        return parttimeTypeName == null ? "" : parttimeTypeName;
    }

    public String getJobsortId() {
        return jobsortId == null ? "" : jobsortId;
    }

    public String getJobsortIdName() {
        return jobsortIdName == null ? "" : jobsortIdName;
    }

    public String getWorkDateStart() {
        return workDateStart == null ? "" : workDateStart;
    }

    public String getWorkDateEnd() {
        return workDateEnd == null ? "" : workDateEnd;
    }

    public String getWhiteWorkTimeEnd() {
        return whiteWorkTimeEnd == null ? "" : whiteWorkTimeEnd;
    }

    public String getSettleStyleName() {
        return settleStyleName == null ? "" : settleStyleName;

    }

    public String getLastLoginDate() {
        return lastLoginDate == null ? "" : lastLoginDate;
    }

    /**
     * Guarded on read only: setEasemobUserName stores null as given, but this getter returns ""
     * for it.
     */
    public String getEasemobUserName() {
        return easemobUserName == null ? "" : easemobUserName;
    }

    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName;
    }

    /**
     * isChatting, like isFavorite and isCertified, is a String flag, not a boolean.
     */
    public String getIsChatting() {
        return isChatting;
    }

    public void setIsChatting(String isChatting) {
        this.isChatting = isChatting;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getPosStatus() {
        return posStatus;
    }

    public void setPosStatus(String posStatus) {
        this.posStatus = posStatus;
    }

    /**
     * lookFlag is a plain int with no defined range here.
     */
    public int getLookFlag() {
        return lookFlag;
    }

    public void setLookFlag(int lookFlag) {
        this.lookFlag = lookFlag;
    }

    public String getIsCertified() {
        return isCertified;
    }

    public void setIsCertified(String isCertified) {
        this.isCertified = isCertified;
    }

    public String getPosTypename() {
        return posTypename;
    }

    public void setPosTypename(String posTypename) {
        this.posTypename = posTypename;
    }

    /**
     * Returns "" for null, which setReqSexName also ensures on write.
     */
    public String getReqSexName() {
        return reqSexName == null ? "" : reqSexName;
    }

    public int getReqAgeMax() {
        return reqAgeMax;
    }

    public void setReqAgeMax(int reqAgeMax) {
        this.reqAgeMax = reqAgeMax;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    /**
     * Starts at 0 from its initializer, and any int is accepted by setIsSended.
     */
    public int getIsSended() {
        return isSended;
    }

    public void setIsSended(int isSended) {
        this.isSended = isSended;
    }

    /**
     * No guard here, so this returns null after setDateDiffVal(null) despite the "" initializer.
     */
    public String getDateDiffVal() {
        return dateDiffVal;
    }

    public void setDateDiffVal(String dateDiffVal) {
        this.dateDiffVal = dateDiffVal;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Prints only the category triple, never posting data. String concatenation renders a null
     * sortId or sortName as the text "null", so an empty bean prints "null | null | 0".
     */
    @Override
    public String toString() {
        return sortId + " | " + sortName + " | " + iGrade;
    }
}
