/*
 * Mutable data holder for one résumé profile, with no behaviour beyond accessors. It holds contact
 * fields, up to three job intentions, expected industry, cities, salary and work time, and account
 * data such as register date and login count. Callers fill it through setters and read it back
 * through getters in any order, with no required call sequence. String values are normalised so
 * that no String getter other than getUserId returns null: setters replace null with "", and
 * getters repeat the check for fields that were never set. Int fields read 0 until set, so an
 * unset value cannot be told apart from a stored 0.
 */
package changsha.com.cn.company.entity;

/**
 * Only the implicit no-argument constructor exists. A fresh instance therefore holds 0 in every
 * int, the declared initializer in fields that have one, and null in the remaining String fields
 * until a setter runs.
 */
public class ResumeEntity {
    /**
     * current_state through thirdJobIntentionId have no initializer, so they stay null until set;
     * their getters still return "" in that state.
     */
    private String current_state;
    private String current_state_id;
    private String degreeName;
    private String email;
    private String mobile;
    private String password;
    private String position_type;
    private String sex;
    private String userDegreeId;
    private String userPhoto;
    private String workTypeName;
    private String secondJobIntentionId;
    private String thirdJobIntentionId;
    /**
     * Fields from here on start as "" rather than null, so code inside the class that reads them
     * directly meets an empty string before any setter runs.
     */
    private String userName="";
    private String name="";
    private String year_of_work="";
    private String userWorkYear="";
    /***
     * 期望行业（id和名称）
     *
     */
    private String callingName="";
    /**
     * The id and the name of each pair are separate fields with separate setters, and nothing
     * keeps them consistent. For example, setCallingId can change the id while callingName keeps
     * the old text.
     */
    private String callingId="";
    private String weixin="";
    /*** 期望职位（id和名称）*/
    private String jobIntentionName="";
    /**
     * The first, second and third intention slots are independent: a second or third intention can
     * be filled while the first stays "".
     */
    private String jobIntentionId="";
    private String secondJobIntentionName="";
    private String thirdJobIntentionName="";
    /**
     * Both salary fields are raw strings; nothing parses them, converts between them or
     * cross-checks them.
     */
    private String wish_salary="";
    private String expectSalary="";
    /*** 期望城市（id和名称）*/
    private String expectCityId="";
    private String cityName="";
    /*** 期望第二城市（id和名称）*/
    private String secondExpectCityId="";
    private String secondCityName="";
    private String userYear="";
    private String userYear_id="";
    private String selfLable="";
    private String cityIdPt="";
    private String cityIdPtName="";
    private String workDateType="";
    private String workDateTypeName="";
    private String jobsortId="";
    private String jobsortIdName="";
    /*** 工作时间(时间段的开始和结束分别为workTimeStart和workTimeEnd)*/
    private String workTimeStart="";
    private String workTimeEnd="";
    /**
     * No check keeps salaryMin at or below salaryMax: setSalaryMin("8000") followed by
     * setSalaryMax("5000") stores both values unchanged.
     */
    private String salaryMax="";
    private String salaryMin="";
    /**
     * A new instance reads "1" here, unlike the other fields, which start empty or null.
     */
    private String workType="1";
    /**
     * No initializer, so backgroundFlag is null until set; getBackgroundFlag still reports "".
     */
    private String backgroundFlag;
    /**
     * Defaults to 0 and is only changed through setBossInterviewCount; nothing here increments it.
     */
    private int bossInterviewCount;
    /*** 工作时间名称  */
    private String workTimeName="";
    /*** 距离   */
    private String distance="";

    /**
     * easemobUserName, registerDate, the two last-login fields and deviceInfo start null; their
     * getters return "" until a value is stored.
     */
    private String easemobUserName;

    private String registerDate;
    private String lastLoginDate;
    private String lastLoginDateEN;
    private String deviceInfo;
    /**
     * Any int is accepted here; no range is enforced, and the default is 0.
     */
    private int hideOrOpen;
    /**
     * Kept separately from the sex string, and neither setter updates the other.
     */
    private int userSexId;
    /**
     * age is not derived from birthYear or birthMonth. All three are set independently, so they
     * can disagree.
     */
    private int age;
    private int birthMonth;
    private int birthYear;
    /**
     * Defaults to 0 and changes only through setLoginCount; no method here counts logins.
     */
    private int loginCount;
    /**
     * highLightDes has no initializer, so it is null until set.
     */
    private String highLightDes;


    /**
     * Like every String setter in this class except setUserId, this replaces null with "". For
     * example, setBackgroundFlag(null) followed by getBackgroundFlag() gives "".
     */
    public void setBackgroundFlag(String backgroundFlag) {
        this.backgroundFlag = backgroundFlag == null? "" : backgroundFlag;
    }

    public void setCallingId(String callingId) {
        this.callingId = callingId == null? "" : callingId;
    }

    public void setCallingName(String callingName) {
        this.callingName = callingName == null? "" : callingName;
    }

    public void setCityIdPt(String cityIdPt) {
        this.cityIdPt = cityIdPt == null? "" : cityIdPt;
    }

    public void setCityIdPtName(String cityIdPtName) {
        this.cityIdPtName = cityIdPtName == null? "" : cityIdPtName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName == null? "" : cityName;
    }


    public void setCurrent_state(String current_state) {
        this.current_state = current_state == null? "" : current_state;
    }

    public void setCurrent_state_id(String current_state_id) {
        this.current_state_id = current_state_id == null? "" : current_state_id;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName == null? "" : degreeName;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo == null? "" : deviceInfo;
    }

    public void setDistance(String distance) {
        this.distance = distance == null? "" : distance;
    }

    public void setEmail(String email) {
        this.email = email == null? "" : email;
    }

    /**
     * The same null-to-"" rule applies, so a cleared value reads back as "" rather than null.
     */
    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName==null?"":easemobUserName;
    }

    public void setExpectCityId(String expectCityId) {
        this.expectCityId = expectCityId == null? "" : expectCityId;
    }

    public void setExpectSalary(String expectSalary) {
        this.expectSalary = expectSalary == null? "" : expectSalary;
    }

    public void setHighLightDes(String highLightDes) {
        this.highLightDes = highLightDes == null? "" : highLightDes;
    }

    public void setJobIntentionId(String jobIntentionId) {
        this.jobIntentionId = jobIntentionId == null? "" : jobIntentionId;
    }

    public void setJobIntentionName(String jobIntentionName) {
        this.jobIntentionName = jobIntentionName == null? "" : jobIntentionName;
    }

    public void setJobsortId(String jobsortId) {
        this.jobsortId = jobsortId == null? "" : jobsortId;
    }

    public void setJobsortIdName(String jobsortIdName) {
        this.jobsortIdName = jobsortIdName == null? "" : jobsortIdName;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate == null? "" : lastLoginDate;
    }

    public void setLastLoginDateEN(String lastLoginDateEN) {
        this.lastLoginDateEN = lastLoginDateEN == null? "" : lastLoginDateEN;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null? "" : mobile;
    }

    public void setName(String name) {
        this.name = name == null? "" : name;
    }

    public void setPassword(String password) {
        this.password = password == null? "" : password;
    }

    public void setPosition_type(String position_type) {
        this.position_type = position_type == null? "" : position_type;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate == null? "" : registerDate;
    }

    public void setSalaryMax(String salaryMax) {
        this.salaryMax = salaryMax == null? "" : salaryMax;
    }

    public void setSalaryMin(String salaryMin) {
        this.salaryMin = salaryMin == null? "" : salaryMin;
    }

    public void setSecondCityName(String secondCityName) {
        this.secondCityName = secondCityName == null? "" : secondCityName;
    }

    public void setSecondExpectCityId(String secondExpectCityId) {
        this.secondExpectCityId = secondExpectCityId == null? "" : secondExpectCityId;
    }

    public void setSecondJobIntentionId(String secondJobIntentionId) {
        this.secondJobIntentionId = secondJobIntentionId == null? "" : secondJobIntentionId;
    }

    public void setSecondJobIntentionName(String secondJobIntentionName) {
        this.secondJobIntentionName = secondJobIntentionName == null? "" : secondJobIntentionName;
    }

    public void setSelfLable(String selfLable) {
        this.selfLable = selfLable == null? "" : selfLable;
    }

    public void setSex(String sex) {
        this.sex = sex == null? "" : sex;
    }

    public void setThirdJobIntentionId(String thirdJobIntentionId) {
        this.thirdJobIntentionId = thirdJobIntentionId == null? "" : thirdJobIntentionId;
    }

    public void setThirdJobIntentionName(String thirdJobIntentionName) {
        this.thirdJobIntentionName = thirdJobIntentionName == null? "" : thirdJobIntentionName;
    }

    public void setUserDegreeId(String userDegreeId) {
        this.userDegreeId = userDegreeId == null? "" : userDegreeId;
    }

    public void setUserName(String userName) {
        this.userName = userName == null? "" : userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto == null? "" : userPhoto;
    }

    public void setUserWorkYear(String userWorkYear) {
        this.userWorkYear = userWorkYear == null? "" : userWorkYear;
    }

    public void setUserYear(String userYear) {
        this.userYear = userYear == null? "" : userYear;
    }

    public void setUserYear_id(String userYear_id) {
        this.userYear_id = userYear_id == null? "" : userYear_id;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin == null? "" : weixin;
    }

    public void setWish_salary(String wish_salary) {
        this.wish_salary = wish_salary == null? "" : wish_salary;
    }

    public void setWorkDateType(String workDateType) {
        this.workDateType = workDateType == null? "" : workDateType;
    }

    public void setWorkDateTypeName(String workDateTypeName) {
        this.workDateTypeName = workDateTypeName == null? "" : workDateTypeName;
    }

    public void setWorkTimeEnd(String workTimeEnd) {
        this.workTimeEnd = workTimeEnd == null? "" : workTimeEnd;
    }

    public void setWorkTimeName(String workTimeName) {
        this.workTimeName = workTimeName == null? "" : workTimeName;
    }

    public void setWorkTimeStart(String workTimeStart) {
        this.workTimeStart = workTimeStart == null? "" : workTimeStart;
    }

    /**
     * Passing null stores "", not the default "1". After setWorkType(null), getWorkType() returns
     * "".
     */
    public void setWorkType(String workType) {
        this.workType = workType == null? "" : workType;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName == null? "" : workTypeName;
    }

    public void setYear_of_work(String year_of_work) {
        this.year_of_work = year_of_work == null? "" : year_of_work;
    }

    /**
     * Int getters return the stored value directly; 0 means either never set or explicitly set to
     * 0.
     */
    public int getAge() {
        return age;
    }

    /**
     * The getter repeats the null check because a field without an initializer is still null when
     * its setter has never been called.
     */
    public String getBackgroundFlag() {
        return backgroundFlag==null?"":backgroundFlag;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public int getBossInterviewCount() {
        return bossInterviewCount;
    }

    public String getCallingId() {
        return callingId==null?"":callingId;
    }

    public String getCallingName() {
        return callingName==null?"":callingName;
    }

    public String getCityIdPt() {
        return cityIdPt==null?"":cityIdPt;
    }

    public String getCityIdPtName() {
        return cityIdPtName==null?"":cityIdPtName;
    }

    public String getCityName() {
        return cityName==null?"":cityName;
    }

    public String getCurrent_state() {
        return current_state==null?"":current_state;
    }

    public String getCurrent_state_id() {
        return current_state_id==null?"":current_state_id;
    }

    public String getDegreeName() {
        return degreeName==null?"":degreeName;
    }

    public String getDeviceInfo() {
        return deviceInfo==null?"":deviceInfo;
    }

    public String getDistance() {
        return distance==null?"":distance;
    }

    public String getEasemobUserName() {
        return easemobUserName==null?"":easemobUserName;
    }

    public String getEmail() {
        return email==null?"":email;
    }

    public String getExpectCityId() {
        return expectCityId==null?"":expectCityId;
    }

    public String getExpectSalary() {
        return expectSalary==null?"":expectSalary;
    }

    /**
     * Returns whatever int was last stored, including values outside any expected set, since
     * setHideOrOpen does not validate.
     */
    public int getHideOrOpen() {
        return hideOrOpen;
    }

    public String getHighLightDes() {
        return highLightDes==null?"":highLightDes;
    }

    public String getJobIntentionId() {
        return jobIntentionId==null?"":jobIntentionId;
    }

    public String getJobIntentionName() {
        return jobIntentionName==null?"":jobIntentionName;
    }

    public String getJobsortId() {
        return jobsortId==null?"":jobsortId;
    }

    public String getJobsortIdName() {
        return jobsortIdName==null?"":jobsortIdName;
    }

    public String getLastLoginDate() {
        return lastLoginDate==null?"":lastLoginDate;
    }

    public String getLastLoginDateEN() {
        return lastLoginDateEN==null?"":lastLoginDateEN;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public String getMobile() {
        return mobile==null?"":mobile;
    }

    public String getName() {
        return name==null?"":name;
    }

    public String getPassword() {
        return password==null?"":password;
    }

    public String getPosition_type() {
        return position_type==null?"":position_type;
    }

    public String getRegisterDate() {
        return registerDate==null?"":registerDate;
    }

    public String getSalaryMax() {
        return salaryMax==null?"":salaryMax;
    }

    public String getSalaryMin() {
        return salaryMin==null?"":salaryMin;
    }

    public String getSecondCityName() {
        return secondCityName==null?"":secondCityName;
    }

    public String getSecondExpectCityId() {
        return secondExpectCityId==null?"":secondExpectCityId;
    }

    public String getSecondJobIntentionId() {
        return secondJobIntentionId==null?"":secondJobIntentionId;
    }

    public String getSecondJobIntentionName() {
        return secondJobIntentionName==null?"":secondJobIntentionName;
    }

    public String getSelfLable() {
        return selfLable==null?"":selfLable;
    }

    public String getSex() {
        return sex==null?"":sex;
    }

    public String getThirdJobIntentionId() {
        return thirdJobIntentionId==null?"":thirdJobIntentionId;
    }

    public String getThirdJobIntentionName() {
        return thirdJobIntentionName==null?"":thirdJobIntentionName;
    }

    public String getUserDegreeId() {
        return userDegreeId==null?"":userDegreeId;
    }

    /**
     * This is the only getter that returns its field unchanged. It gives null if setUserId was
     * never called or was called with null.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * userName starts as "" and its setter maps null to "", so this always returns a non-null
     * string.
     */
    public String getUserName() {
        return userName==null?"":userName;
    }

    public String getUserPhoto() {
        return userPhoto==null?"":userPhoto;
    }

    public int getUserSexId() {
        return userSexId;
    }

    public String getUserWorkYear() {
        return userWorkYear==null?"":userWorkYear;
    }

    public String getUserYear() {
        return userYear==null?"":userYear;
    }

    public String getUserYear_id() {
        return userYear_id==null?"":userYear_id;
    }

    public String getWeixin() {
        return weixin==null?"":weixin;
    }

    public String getWish_salary() {
        return wish_salary==null?"":wish_salary;
    }

    public String getWorkDateType() {
        return workDateType==null?"":workDateType;
    }

    public String getWorkDateTypeName() {
        return workDateTypeName==null?"":workDateTypeName;
    }

    public String getWorkTimeEnd() {
        return workTimeEnd==null?"":workTimeEnd;
    }

    public String getWorkTimeName() {
        return workTimeName==null?"":workTimeName;
    }

    public String getWorkTimeStart() {
        return workTimeStart==null?"":workTimeStart;
    }

    public String getWorkType() {
        return workType==null?"":workType;
    }

    public String getWorkTypeName() {
        return workTypeName==null?"":workTypeName;
    }

    public String getYear_of_work() {
        return year_of_work==null?"":year_of_work;
    }

    /**
     * The int setters store any value without a range check; a negative age or a month of 13 is
     * kept as given.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    /**
     * The count is replaced, not added to, so a caller wanting to increase it must read, add and
     * set.
     */
    public void setBossInterviewCount(int bossInterviewCount) {
        this.bossInterviewCount = bossInterviewCount;
    }

    public void setHideOrOpen(int hideOrOpen) {
        this.hideOrOpen = hideOrOpen;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    /**
     * Declared among the methods but still an ordinary instance field; it has no initializer and
     * starts null.
     */
    private String userId;

    /**
     * Unlike the other String setters, this keeps null as given instead of replacing it with "".
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Changing userSexId leaves the sex string untouched, so the two can disagree.
     */
    public void setUserSexId(int userSexId) {
        this.userSexId = userSexId;
    }
}
