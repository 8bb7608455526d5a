/*
 * Carries the data of one part-time job posting, its poster and a linked CompanyEntity, as a plain
 * bean with no logic beyond null handling. Each String property is guarded twice: its setter turns
 * a null argument into an empty string, and its getter returns an empty string while the field is
 * still null, so readers get a non-null String whether or not the setter ran. Numeric fields, the
 * Object cityParentId and the CompanyEntity reference are stored and returned unchanged, so unset
 * ints read 0, the long reads 0L and both references read null. No method depends on another, so
 * calls may come in any order.
 */
package changsha.com.cn.user.entity;

public class PartEntity {
    /**
     * Int flag fields such as this one start at 0 from Java's defaults, and nothing in the class
     * limits them to particular values; setBlackWorkFlag stores whatever it is given.
     */
    private int blackWorkFlag;
    private String blackWorkTimeEnd;
    private String blackWorkTimeName;
    private String blackWorkTimeStart;
    private int bossStatus;
    private String callingName;
    private String cityId;
    private String cityName;
    /**
     * Typed as Object rather than String, so it skips the null-to-empty handling of the text
     * fields: it is stored and returned as given and reads null until set.
     */
    private Object cityParentId;
    private String companyScale;
    private String companyShortName;
    private String companyUserPosition;
    /**
     * dateDiff is an int while dateDiffEN and dateDiffVal are Strings; the class never derives one
     * from another, so a caller setting one must set the others itself.
     */
    private int dateDiff;
    private String dateDiffEN;
    private String dateDiffVal;
    private int degreeId;
    private String degreeName;
    /**
     * Held as a String, not a number, so a missing distance comes back as an empty string rather
     * than 0; code that computes with it must parse it and handle the empty case.
     */
    private String distance;
    /**
     * highestSalary and latestSalary are plain ints with no check relating one to the other; both
     * read 0 when unset.
     */
    private int highestSalary;
    private int hotFlag;
    /**
     * A String rather than an int like isSended and isVip, so it gets the empty-string fallback:
     * an unset value reads "" instead of 0.
     */
    private String isFavorite;
    /**
     * The explicit 0 matches Java's default for int, so a new object reads 0 from getIsSended
     * until setIsSended changes it.
     */
    private int isSended = 0; //用户是否投递
    private int isVip;
    private String jobsortId;
    private String jobsortIdName;
    /**
     * The only long field; it reads 0L until set, and the String lastLoginDateEN is kept
     * separately with no conversion between the two.
     */
    private long lastLoginDate;
    private String lastLoginDateEN;
    /**
     * lat and lon are Strings, so an absent coordinate reads as an empty string; arithmetic on
     * them needs parsing first.
     */
    private String lat;
    private int latestSalary;
    private String lon;
    /**
     * Stored exactly as passed to the setter; it reads null when never set, and getMyCompanyDTO
     * substitutes no default, so callers must check for null before use.
     */
    private CompanyEntity myCompanyDTO;
    private int parttimeType;
    private String parttimeTypeName;
    private int peopleNum;
    private int posId;
    private String postDate;
    private String postDuty; //岗位描述
    private String postName;
    private String postTypeId;  //工种ID
    private String postTypeParentId;  //工种父ID
    /**
     * reqAgeMax and reqAgeMin are set independently; nothing here checks that the minimum is at
     * most the maximum, and an unset object has both at 0.
     */
    private int reqAgeMax;
    private int reqAgeMin;
    private int reqSex;
    private String reqSexName;
    /**
     * salaryPt, salaryPtUnit and salaryPtUnitName are separate fields; the unit name is not
     * derived from the numeric unit, so each must be set on its own.
     */
    private int salaryPt;
    private int salaryPtUnit;
    private String salaryPtUnitName;
    private int settleStyle;
    private String settleStyleName;
    private int userId;
    private String userName;
    private String userPhoto;
    private int whiteWorkFlag;
    private String whiteWorkTimeEnd;
    private String whiteWorkTimeName;
    private String whiteWorkTimeStart;
    private String workDateEnd;
    private String workDateStart;
    private int workDateType;
    private String workDateTypeName;
    private int workType;
    private String workTypeName;
    private int workYear;
    private int workYearRan;

    /**
     * As in each String setter of this class, a null argument is replaced by an empty string
     * before storing, so setBlackWorkTimeEnd(null) leaves the field as "" rather than null.
     */
    public void setBlackWorkTimeEnd(String blackWorkTimeEnd) {
        if (blackWorkTimeEnd == null) {
            blackWorkTimeEnd = "";
        }
        this.blackWorkTimeEnd = blackWorkTimeEnd;
    }

    public void setBlackWorkTimeName(String blackWorkTimeName) {
        if (blackWorkTimeName == null) {
            blackWorkTimeName = "";
        }
        this.blackWorkTimeName = blackWorkTimeName;
    }

    public void setBlackWorkTimeStart(String blackWorkTimeStart) {
        if (blackWorkTimeStart == null) {
            blackWorkTimeStart = "";
        }
        this.blackWorkTimeStart = blackWorkTimeStart;
    }

    public void setCallingName(String callingName) {
        if (callingName == null) {
            callingName = "";
        }
        this.callingName = callingName;
    }

    public void setCityId(String cityId) {
        if (cityId == null) {
            cityId = "";
        }
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        if (cityName == null) {
            cityName = "";
        }
        this.cityName = cityName;
    }

    public void setCompanyScale(String companyScale) {
        if (companyScale == null) {
            companyScale = "";
        }
        this.companyScale = companyScale;
    }

    public void setCompanyShortName(String companyShortName) {
        if (companyShortName == null) {
            companyShortName = "";
        }
        this.companyShortName = companyShortName;
    }

    public void setCompanyUserPosition(String companyUserPosition) {
        if (companyUserPosition == null) {
            companyUserPosition = "";
        }
        this.companyUserPosition = companyUserPosition;
    }

    public void setDateDiffEN(String dateDiffEN) {
        if (dateDiffEN == null) {
            dateDiffEN = "";
        }
        this.dateDiffEN = dateDiffEN;
    }

    public void setDateDiffVal(String dateDiffVal) {
        if (dateDiffVal == null) {
            dateDiffVal = "";
        }
        this.dateDiffVal = dateDiffVal;
    }

    public void setDegreeName(String degreeName) {
        if (degreeName == null) {
            degreeName = "";
        }
        this.degreeName = degreeName;
    }

    /**
     * setDistance(null) stores "", which getDistance returns unchanged; a value such as "1.2" is
     * stored exactly as given, with no trimming or format check.
     */
    public void setDistance(String distance) {
        if (distance == null) {
            distance = "";
        }
        this.distance = distance;
    }

    /**
     * Kept as text, so any string including "" passes through; no check limits it to particular
     * flag values.
     */
    public void setIsFavorite(String isFavorite) {
        if (isFavorite == null) {
            isFavorite = "";
        }
        this.isFavorite = isFavorite;
    }

    public void setJobsortId(String jobsortId) {
        if (jobsortId == null) {
            jobsortId = "";
        }
        this.jobsortId = jobsortId;
    }

    public void setJobsortIdName(String jobsortIdName) {
        if (jobsortIdName == null) {
            jobsortIdName = "";
        }
        this.jobsortIdName = jobsortIdName;
    }

    public void setLastLoginDateEN(String lastLoginDateEN) {
        if (lastLoginDateEN == null) {
            lastLoginDateEN = "";
        }
        this.lastLoginDateEN = lastLoginDateEN;
    }

    /**
     * Coordinates are not validated; any string is accepted and only null is rewritten to an empty
     * string.
     */
    public void setLat(String lat) {
        if (lat == null) {
            lat = "";
        }
        this.lat = lat;
    }

    public void setLon(String lon) {
        if (lon == null) {
            lon = "";
        }
        this.lon = lon;
    }

    public void setParttimeTypeName(String parttimeTypeName) {
        if (parttimeTypeName == null) {
            parttimeTypeName = "";
        }
        this.parttimeTypeName = parttimeTypeName;
    }

    public void setPostDate(String postDate) {
        if (postDate == null) {
            postDate = "";
        }
        this.postDate = postDate;
    }

    /**
     * Descriptions of any length are stored as given; only null is mapped to an empty string.
     */
    public void setPostDuty(String postDuty) {
        if (postDuty == null) {
            postDuty = "";
        }
        this.postDuty = postDuty;
    }

    public void setPostName(String postName) {
        if (postName == null) {
            postName = "";
        }
        this.postName = postName;
    }

    public void setPostTypeId(String postTypeId) {
        if (postTypeId == null) {
            postTypeId = "";
        }
        this.postTypeId = postTypeId;
    }

    public void setPostTypeParentId(String postTypeParentId) {
        if (postTypeParentId == null) {
            postTypeParentId = "";
        }
        this.postTypeParentId = postTypeParentId;
    }

    public void setReqSexName(String reqSexName) {
        if (reqSexName == null) {
            reqSexName = "";
        }
        this.reqSexName = reqSexName;
    }

    public void setSalaryPtUnitName(String salaryPtUnitName) {
        if (salaryPtUnitName == null) {
            salaryPtUnitName = "";
        }
        this.salaryPtUnitName = salaryPtUnitName;
    }

    public void setSettleStyleName(String settleStyleName) {
        if (settleStyleName == null) {
            settleStyleName = "";
        }
        this.settleStyleName = settleStyleName;
    }

    public void setUserName(String userName) {
        if (userName == null) {
            userName = "";
        }
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        if (userPhoto == null) {
            userPhoto = "";
        }
        this.userPhoto = userPhoto;
    }

    public void setWhiteWorkTimeEnd(String whiteWorkTimeEnd) {
        if (whiteWorkTimeEnd == null) {
            whiteWorkTimeEnd = "";
        }
        this.whiteWorkTimeEnd = whiteWorkTimeEnd;
    }

    public void setWhiteWorkTimeName(String whiteWorkTimeName) {
        if (whiteWorkTimeName == null) {
            whiteWorkTimeName = "";
        }
        this.whiteWorkTimeName = whiteWorkTimeName;
    }

    public void setWhiteWorkTimeStart(String whiteWorkTimeStart) {
        if (whiteWorkTimeStart == null) {
            whiteWorkTimeStart = "";
        }
        this.whiteWorkTimeStart = whiteWorkTimeStart;
    }

    public void setWorkDateEnd(String workDateEnd) {
        if (workDateEnd == null) {
            workDateEnd = "";
        }
        this.workDateEnd = workDateEnd;
    }

    public void setWorkDateStart(String workDateStart) {
        if (workDateStart == null) {
            workDateStart = "";
        }
        this.workDateStart = workDateStart;
    }

    public void setWorkDateTypeName(String workDateTypeName) {
        if (workDateTypeName == null) {
            workDateTypeName = "";
        }
        this.workDateTypeName = workDateTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        if (workTypeName == null) {
            workTypeName = "";
        }
        this.workTypeName = workTypeName;
    }

    /**
     * Int getters such as this one return the field directly, so an unset flag reads 0, which a
     * caller cannot tell apart from an explicit 0.
     */
    public int getBlackWorkFlag() {
        return this.blackWorkFlag;
    }

    /**
     * The null check repeats the setter's rule because a String field no setter has touched is
     * still null; with it, a fresh object's getBlackWorkTimeEnd() returns "" instead of null.
     */
    public String getBlackWorkTimeEnd() {
        return this.blackWorkTimeEnd == null ? "" : this.blackWorkTimeEnd;
    }

    public String getBlackWorkTimeName() {
        return this.blackWorkTimeName == null ? "" : this.blackWorkTimeName;
    }

    public String getBlackWorkTimeStart() {
        return this.blackWorkTimeStart == null ? "" : this.blackWorkTimeStart;
    }

    public int getBossStatus() {
        return this.bossStatus;
    }

    public String getCallingName() {
        return this.callingName == null ? "" : this.callingName;
    }

    public String getCityId() {
        return this.cityId == null ? "" : this.cityId;
    }

    public String getCityName() {
        return this.cityName == null ? "" : this.cityName;
    }

    /**
     * Returns the stored Object with no fallback, so it can be null and its runtime type is
     * whatever was last passed to setCityParentId.
     */
    public Object getCityParentId() {
        return this.cityParentId;
    }

    public String getCompanyScale() {
        return this.companyScale == null ? "" : this.companyScale;
    }

    public String getCompanyShortName() {
        return this.companyShortName == null ? "" : this.companyShortName;
    }

    public String getCompanyUserPosition() {
        return this.companyUserPosition == null ? "" : this.companyUserPosition;
    }

    public int getDateDiff() {
        return this.dateDiff;
    }

    public String getDateDiffEN() {
        return this.dateDiffEN == null ? "" : this.dateDiffEN;
    }

    public String getDateDiffVal() {
        return this.dateDiffVal == null ? "" : this.dateDiffVal;
    }

    public int getDegreeId() {
        return this.degreeId;
    }

    public String getDegreeName() {
        return this.degreeName == null ? "" : this.degreeName;
    }

    /**
     * Example: with the field never set, getDistance() sees null and returns ""; after
     * setDistance("3") it returns "3".
     */
    public String getDistance() {
        return this.distance == null ? "" : this.distance;
    }

    public int getHighestSalary() {
        return this.highestSalary;
    }

    public int getHotFlag() {
        return this.hotFlag;
    }

    public String getIsFavorite() {
        return this.isFavorite == null ? "" : this.isFavorite;
    }

    /**
     * Returns 0 for a freshly built object because of the field initializer, otherwise the last
     * value passed to setIsSended.
     */
    public int getIsSended() {
        return this.isSended;
    }

    public int getIsVip() {
        return this.isVip;
    }

    public String getJobsortId() {
        return this.jobsortId == null ? "" : this.jobsortId;
    }

    public String getJobsortIdName() {
        return this.jobsortIdName == null ? "" : this.jobsortIdName;
    }

    public long getLastLoginDate() {
        return this.lastLoginDate;
    }

    public String getLastLoginDateEN() {
        return this.lastLoginDateEN == null ? "" : this.lastLoginDateEN;
    }

    public String getLat() {
        return this.lat == null ? "" : this.lat;
    }

    public int getLatestSalary() {
        return this.latestSalary;
    }

    public String getLon() {
        return this.lon == null ? "" : this.lon;
    }

    /**
     * Returns the same CompanyEntity reference the setter received, so changes made through it
     * appear on this object's company too; null when unset.
     */
    public CompanyEntity getMyCompanyDTO() {
        return this.myCompanyDTO;
    }

    public int getParttimeType() {
        return this.parttimeType;
    }

    public String getParttimeTypeName() {
        return this.parttimeTypeName == null ? "" : this.parttimeTypeName;
    }

    public int getPeopleNum() {
        return this.peopleNum;
    }

    public int getPosId() {
        return this.posId;
    }

    public String getPostDate() {
        return this.postDate == null ? "" : this.postDate;
    }

    public String getPostDuty() {
        return this.postDuty == null ? "" : this.postDuty;
    }

    public String getPostName() {
        return this.postName == null ? "" : this.postName;
    }

    public String getPostTypeId() {
        return this.postTypeId == null ? "" : this.postTypeId;
    }

    public String getPostTypeParentId() {
        return this.postTypeParentId == null ? "" : this.postTypeParentId;
    }

    /**
     * Returns the raw upper age bound; together with getReqAgeMin it gives no guaranteed ordering,
     * since neither setter compares the two.
     */
    public int getReqAgeMax() {
        return this.reqAgeMax;
    }

    public int getReqAgeMin() {
        return this.reqAgeMin;
    }

    public int getReqSex() {
        return this.reqSex;
    }

    public String getReqSexName() {
        return this.reqSexName == null ? "" : this.reqSexName;
    }

    public int getSalaryPt() {
        return this.salaryPt;
    }

    public int getSalaryPtUnit() {
        return this.salaryPtUnit;
    }

    public String getSalaryPtUnitName() {
        return this.salaryPtUnitName == null ? "" : this.salaryPtUnitName;
    }

    public int getSettleStyle() {
        return this.settleStyle;
    }

    public String getSettleStyleName() {
        return this.settleStyleName == null ? "" : this.settleStyleName;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName == null ? "" : this.userName;
    }

    public String getUserPhoto() {
        return this.userPhoto == null ? "" : this.userPhoto;
    }

    public int getWhiteWorkFlag() {
        return this.whiteWorkFlag;
    }

    public String getWhiteWorkTimeEnd() {
        return this.whiteWorkTimeEnd == null ? "" : this.whiteWorkTimeEnd;
    }

    public String getWhiteWorkTimeName() {
        return this.whiteWorkTimeName == null ? "" : this.whiteWorkTimeName;
    }

    public String getWhiteWorkTimeStart() {
        return this.whiteWorkTimeStart == null ? "" : this.whiteWorkTimeStart;
    }

    public String getWorkDateEnd() {
        return this.workDateEnd == null ? "" : this.workDateEnd;
    }

    public String getWorkDateStart() {
        return this.workDateStart == null ? "" : this.workDateStart;
    }

    public int getWorkDateType() {
        return this.workDateType;
    }

    public String getWorkDateTypeName() {
        return this.workDateTypeName == null ? "" : this.workDateTypeName;
    }

    public int getWorkType() {
        return this.workType;
    }

    public String getWorkTypeName() {
        return this.workTypeName == null ? "" : this.workTypeName;
    }

    public int getWorkYear() {
        return this.workYear;
    }

    public int getWorkYearRan() {
        return this.workYearRan;
    }

    /**
     * Primitive setters from here on store their argument unchanged, with no range or consistency
     * checks; negative or out-of-range numbers are kept as given.
     */
    public void setBlackWorkFlag(int blackWorkFlag) {
        this.blackWorkFlag = blackWorkFlag;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    /**
     * Accepts any Object, including null, and stores it without conversion, unlike the String
     * setters.
     */
    public void setCityParentId(Object cityParentId) {
        this.cityParentId = cityParentId;
    }

    public void setDateDiff(int dateDiff) {
        this.dateDiff = dateDiff;
    }

    public void setDegreeId(int degreeId) {
        this.degreeId = degreeId;
    }

    public void setHighestSalary(int highestSalary) {
        this.highestSalary = highestSalary;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
    }

    public void setIsSended(int isSended) {
        this.isSended = isSended;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    /**
     * Takes a long, so values beyond the int range are kept in full.
     */
    public void setLastLoginDate(long lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLatestSalary(int latestSalary) {
        this.latestSalary = latestSalary;
    }

    /**
     * Stores the caller's CompanyEntity reference itself, not a copy, so later changes to that
     * object are visible through getMyCompanyDTO.
     */
    public void setMyCompanyDTO(CompanyEntity companyEntity) {
        this.myCompanyDTO = companyEntity;
    }

    public void setParttimeType(int parttimeType) {
        this.parttimeType = parttimeType;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }

    public void setReqAgeMax(int reqAgeMax) {
        this.reqAgeMax = reqAgeMax;
    }

    public void setReqAgeMin(int reqAgeMin) {
        this.reqAgeMin = reqAgeMin;
    }

    public void setReqSex(int reqSex) {
        this.reqSex = reqSex;
    }

    public void setSalaryPt(int salaryPt) {
        this.salaryPt = salaryPt;
    }

    public void setSalaryPtUnit(int salaryPtUnit) {
        this.salaryPtUnit = salaryPtUnit;
    }

    public void setSettleStyle(int settleStyle) {
        this.settleStyle = settleStyle;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWhiteWorkFlag(int whiteWorkFlag) {
        this.whiteWorkFlag = whiteWorkFlag;
    }

    public void setWorkDateType(int workDateType) {
        this.workDateType = workDateType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    /**
     * Like the other int setters, it overwrites the field with no validation.
     */
    public void setWorkYearRan(int workYearRan) {
        this.workYearRan = workYearRan;
    }

}
