/*
 * Mutable holder for one company row. It holds ids and user details, three images (user photo,
 * logo, head photo), short and long names, scale, callingName and city, one position id, a
 * hot-position summary and three int fields. Every field has a getter and setter that store and
 * return the value as given, and nothing is validated. String fields read null and int fields read
 * 0 until set.
 */
package changsha.com.cn.user.entity;

/**
 * A hiring company in the company lists (hot companies, company search).
 */
public class ZpCompanyEntity {
    /**
     * id and userId are independent fields; setting one never changes the other.
     */
    private String id;
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * easemobUserName is kept as text with no check, apart from userName.
     */
    private String easemobUserName;
    /**
     * A single posId string is held per entry, separate from the hot-position fields below.
     */
    private String posId;
    private String logo;
    private String headPhoto;
    /**
     * Short and long names are stored separately; neither falls back to the other when null.
     */
    private String companyShortName;
    private String companyLongName;
    private String companyScale;
    private String callingName;
    private String city;
    private String hotPosName;
    /**
     * hotPosCount is stored as given, not counted from any list, and is not tied to hotPosName.
     */
    private int hotPosCount;
    /**
     * hotFlag and lookFlag are plain ints whose values this class does not interpret; both read 0
     * until set.
     */
    private int hotFlag;
    /**
     * createDateDescribe is held as ready text; no date is parsed or formatted here.
     */
    private String createDateDescribe;
    private int lookFlag;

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

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getEasemobUserName() {
        return easemobUserName;
    }

    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public void setCompanyShortName(String companyShortName) {
        this.companyShortName = companyShortName;
    }

    public String getCompanyLongName() {
        return companyLongName;
    }

    public void setCompanyLongName(String companyLongName) {
        this.companyLongName = companyLongName;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public String getCallingName() {
        return callingName;
    }

    public void setCallingName(String callingName) {
        this.callingName = callingName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHotPosName() {
        return hotPosName;
    }

    public void setHotPosName(String hotPosName) {
        this.hotPosName = hotPosName;
    }

    public int getHotPosCount() {
        return hotPosCount;
    }

    public void setHotPosCount(int hotPosCount) {
        this.hotPosCount = hotPosCount;
    }

    public int getHotFlag() {
        return hotFlag;
    }

    public void setHotFlag(int hotFlag) {
        this.hotFlag = hotFlag;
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
}
