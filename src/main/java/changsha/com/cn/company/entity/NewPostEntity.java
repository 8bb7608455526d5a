/*
 * Holds one job posting's fields as a bean that is filled through setters and read through
 * getters, with no other logic. Values pass through unchanged, except for fifteen text fields: the
 * work-time strings, several display names, salaryPt and jobsortId. For these, the setter stores
 * "" for null and the getter returns "" if the field is still null. Every other String getter can
 * return null, and every int field reads 0 until it is set. Paired code and name fields are stored
 * separately.
 */
package changsha.com.cn.company.entity;

public class NewPostEntity {
	private int parttimeType;//兼职类型
	private String parttimeTypeName;//兼职类型中文名称
	private String comeFrom;//来源端
	private String posStatus;//职位状态
	private String posId;//职位id
	private String jobsortId;//职能类别id
	private String jobsortIdName;//职能类别名称
	private String postTypeId;//岗位类别id
	private String postTypeName;//岗位类别名称
	private String cityId;//工作城市
	private String cityName;//工作城市名称
	private String companyId;//公司id
	private String postName;//职位名称
	private int peopleNum;//招聘人数
	private int reqSex;// 性别要求
	private String reqSexName;// 性别要求中文名称
	private int reqAgeMin;//年龄要求（最小）
	private int reqAgeMax;//年龄要求（最大）
	private int workDateType;//工作制度
	private String workDateTypeName;//工作制度中文名称
	private String workDateStart;//上班时间（正常班）
	private String workDateEnd;//下班时间（正常班）
	private String salaryPt;//固定时薪
	private int salaryPtUnit;//计算单位
	private String salaryPtUnitName;//计算单位中文
	private int settleStyle;//发放形式
	private String settleStyleName;//发放形式中文名称
	private int hotFlag;//热招
	private int workType;//工作方式
	private String workTypeName;//全职兼职中文
	/**
	 * The two flags and their four time strings are kept as separate values. Only the time strings
	 * get the null-to-empty mapping.
	 */
	private int blackWorkFlag;
	private String blackWorkTimeStart;
	private String blackWorkTimeEnd;
	private int whiteWorkFlag;
	private String whiteWorkTimeStart;
	private String whiteWorkTimeEnd;
	private String postDate;//上架时间
	private String postDuty;//职位描述
	private String highestSalary;//最高月薪
	private String pcMemId;//pc用户id
	private String pcPosId;//pc订单id
	private String degreeId;//学历要求ID
	private String degreeName;//学历要求
	private String workYear;//开始工作年份
	private String workYearRan;//工作年份限制范围
	private String latestSalary;//最低月薪
	private String updateDate;//更新时间
	private String checkDate;//渠道审核时间
	private String appType;//app 标识
	private String userId;// 账号ID
	private String checkReason;

	
	/**
	 * Maps null to "" on the way in, so the field holds null only if this setter was never called.
	 * Every setter from here through setWorkTypeName follows the same pattern.
	 */
	public void setBlackWorkTimeEnd(String blackWorkTimeEnd) {
		this.blackWorkTimeEnd = null==blackWorkTimeEnd?"":blackWorkTimeEnd;
	}
	public void setBlackWorkTimeStart(String blackWorkTimeStart) {
		this.blackWorkTimeStart = null==blackWorkTimeStart?"":blackWorkTimeStart;;
	}
	public void setJobsortId(String jobsortId) {
		this.jobsortId = null==jobsortId?"":jobsortId;;
	}
	public void setJobsortIdName(String jobsortIdName) {
		this.jobsortIdName = null==jobsortIdName?"":jobsortIdName;;
	}
	public void setParttimeTypeName(String parttimeTypeName) {
		this.parttimeTypeName = null==parttimeTypeName?"":parttimeTypeName;;
	}
	public void setReqSexName(String reqSexName) {
		this.reqSexName = null==reqSexName?"":reqSexName;;
	}
	public void setSalaryPt(String salaryPt) {
		this.salaryPt = null==salaryPt?"":salaryPt;;
	}
	public void setSalaryPtUnitName(String salaryPtUnitName) {
		this.salaryPtUnitName = null==salaryPtUnitName?"":salaryPtUnitName;;
	}
	public void setSettleStyleName(String settleStyleName) {
		this.settleStyleName = null==settleStyleName?"":settleStyleName;;
	}
	public void setWhiteWorkTimeEnd(String whiteWorkTimeEnd) {
		this.whiteWorkTimeEnd = null==whiteWorkTimeEnd?"":whiteWorkTimeEnd;;
	}
	public void setWhiteWorkTimeStart(String whiteWorkTimeStart) {
		this.whiteWorkTimeStart = null==whiteWorkTimeStart?"":whiteWorkTimeStart;;
	}
	public void setWorkDateEnd(String workDateEnd) {
		this.workDateEnd = null==workDateEnd?"":workDateEnd;
	}
	public void setWorkDateStart(String workDateStart) {
		this.workDateStart = null==workDateStart?"":workDateStart;
	}
	public void setWorkDateTypeName(String workDateTypeName) {
		this.workDateTypeName = null==workDateTypeName?"":workDateTypeName;
	}
	public void setWorkTypeName(String workTypeName) {
		this.workTypeName = null==workTypeName?"":workTypeName;
	}
		/**
		 * Getters without a null check return the stored value directly: null for an unset String,
		 * 0 for an unset int.
		 */
		public String getAppType() {
		return appType;
	}
	/**
	 * An int flag has no null case; if it was never set, it reads 0.
	 */
	public int getBlackWorkFlag() {
		return blackWorkFlag;
	}
	/**
	 * Returns "" when the field is null. Together with the null-mapping setter, callers can
	 * concatenate or compare the result without a null test, even if nothing was ever set.
	 */
	public String getBlackWorkTimeEnd() {
		if(null == blackWorkTimeEnd)
			return "";
		else 
			return blackWorkTimeEnd;
	}
	public String getBlackWorkTimeStart() {
		if(null == blackWorkTimeStart)
			return "";
		else 
			return blackWorkTimeStart;
	}
	public String getCheckDate() {
		return checkDate;
	}
	public String getCheckReason() {
		return checkReason;
	}
	/**
	 * Unlike AddressEntity.getCityId, this returns null when the city id was never set.
	 */
	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getComeFrom() {
		return comeFrom;
	}
	public String getCompanyId() {
		return companyId;
	}
	public String getDegreeId() {
		return degreeId;
	}
	public String getDegreeName() {
		return degreeName;
	}
	public String getHighestSalary() {
		return highestSalary;
	}
	public int getHotFlag() {
		return hotFlag;
	}
	/**
	 * Guarded like the display names even though it holds an id, so an unset category id reads as
	 * "" rather than null.
	 */
	public String getJobsortId() {
		if(null == jobsortId)
			return "";
		else 
			return jobsortId;
	}
	public String getJobsortIdName() {
		if(null == jobsortIdName)
			return "";
		else 
			return jobsortIdName;
	}
	/**
	 * The salary is returned as whatever text was set, possibly null; this class does no numeric
	 * parsing.
	 */
	public String getLatestSalary() {
		return latestSalary;
	}
	public int getParttimeType() {
		return parttimeType;
	}
	public String getParttimeTypeName() {
		if(null == parttimeTypeName)
			return "";
		else 
			return parttimeTypeName;
	}
	public String getPcMemId() {
		return pcMemId;
	}
	public String getPcPosId() {
		return pcPosId;
	}
	/**
	 * Reads 0 when never set, so a caller cannot tell an unset head count from an explicit zero.
	 */
	public int getPeopleNum() {
		return peopleNum;
	}
	public String getPosId() {
		return posId;
	}
	public String getPosStatus() {
		return posStatus;
	}
	public String getPostDate() {
		return postDate;
	}
	public String getPostDuty() {
		return postDuty;
	}
	public String getPostName() {
		return postName;
	}
	public String getPostTypeId() {
		return postTypeId;
	}
	public String getPostTypeName() {
		return postTypeName;
	}
	/**
	 * The two age bounds are stored independently; nothing in this class relates reqAgeMin to
	 * reqAgeMax.
	 */
	public int getReqAgeMax() {
		return reqAgeMax;
	}
	public int getReqAgeMin() {
		return reqAgeMin;
	}
	/**
	 * reqSex and reqSexName are independent fields. Setting the code does not update the name, so
	 * they agree only if both are set.
	 */
	public int getReqSex() {
		return reqSex;
	}
	public String getReqSexName() {
		if(null == reqSexName)
			return "";
		else 
			return reqSexName;
	}
	/**
	 * The fixed hourly wage is kept as text and returned as "" when null; nothing here checks that
	 * it is numeric.
	 */
	public String getSalaryPt() {
		if(null == salaryPt)
			return "";
		else 
			return salaryPt;
	}
	/**
	 * As with reqSex, salaryPtUnitName is not derived from this code and must be set on its own.
	 */
	public int getSalaryPtUnit() {
		return salaryPtUnit;
	}
	public String getSalaryPtUnitName() {
		if(null == salaryPtUnitName)
			return "";
		else 
			return salaryPtUnitName;
	}
	public int getSettleStyle() {
		return settleStyle;
	}
	public String getSettleStyleName() {
		if(null == settleStyleName)
			return "";
		else 
			return settleStyleName;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public String getUserId() {
		return userId;
	}
	public int getWhiteWorkFlag() {
		return whiteWorkFlag;
	}
	/**
	 * Null-guarded like getWhiteWorkTimeStart, so an unset end time reads as "".
	 */
	public String getWhiteWorkTimeEnd() {
		if(null == whiteWorkTimeEnd)
			return "";
		else 
			return whiteWorkTimeEnd;
	}
	public String getWhiteWorkTimeStart() {
		if(null == whiteWorkTimeStart)
			return "";
		else 
			return whiteWorkTimeStart;
	}
	public String getWorkDateEnd() {
		if(null == workDateEnd)
			return "";
		else 
			return workDateEnd;
	}
	public String getWorkDateStart() {
		if(null == workDateStart)
			return "";
		else 
			return workDateStart;
	}
	/**
	 * workDateType and workDateTypeName are stored separately; the name is not derived from the
	 * int.
	 */
	public int getWorkDateType() {
		return workDateType;
	}
	public String getWorkDateTypeName() {
		if(null == workDateTypeName)
			return "";
		else 
			return workDateTypeName;
	}
	/**
	 * workType is an int code, and its text form is kept separately in workTypeName.
	 */
	public int getWorkType() {
		return workType;
	}
	public String getWorkTypeName() {
		if(null == workTypeName)
			return "";
		else 
			return workTypeName;
	}
	/**
	 * workYear and workYearRan are plain Strings and read null when unset.
	 */
	public String getWorkYear() {
		return workYear;
	}
	public String getWorkYearRan() {
		return workYearRan;
	}
	/**
	 * Setters from here on store the argument as given, null included, and the matching getters
	 * return it unchanged.
	 */
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public void setBlackWorkFlag(int blackWorkFlag) {
		this.blackWorkFlag = blackWorkFlag;
	}
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	public void setCheckReason(String checkReason) {
		this.checkReason = checkReason;
	}
	/**
	 * A null stored here reaches callers of getCityId as null, because neither side maps it.
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}
	public void setDegreeName(String degreeName) {
		this.degreeName = degreeName;
	}
	public void setHighestSalary(String highestSalary) {
		this.highestSalary = highestSalary;
	}
	public void setHotFlag(int hotFlag) {
		this.hotFlag = hotFlag;
	}
	public void setLatestSalary(String latestSalary) {
		this.latestSalary = latestSalary;
	}
	public void setParttimeType(int parttimeType) {
		this.parttimeType = parttimeType;
	}
	public void setPcMemId(String pcMemId) {
		this.pcMemId = pcMemId;
	}
	public void setPcPosId(String pcPosId) {
		this.pcPosId = pcPosId;
	}
	/**
	 * Accepts any int, including negative values; no range check is applied.
	 */
	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}
	public void setPosId(String posId) {
		this.posId = posId;
	}
	public void setPosStatus(String posStatus) {
		this.posStatus = posStatus;
	}
	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}
	public void setPostDuty(String postDuty) {
		this.postDuty = postDuty;
	}
	public void setPostName(String postName) {
		this.postName = postName;
	}
	public void setPostTypeId(String postTypeId) {
		this.postTypeId = postTypeId;
	}
	public void setPostTypeName(String postTypeName) {
		this.postTypeName = postTypeName;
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
	public void setSalaryPtUnit(int salaryPtUnit) {
		this.salaryPtUnit = salaryPtUnit;
	}
	public void setSettleStyle(int settleStyle) {
		this.settleStyle = settleStyle;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public void setUserId(String userId) {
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
	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}
	/**
	 * Like the other setters from setAppType on, this performs no conversion or validation.
	 */
	public void setWorkYearRan(String workYearRan) {
		this.workYearRan = workYearRan;
	}
	
	
}
