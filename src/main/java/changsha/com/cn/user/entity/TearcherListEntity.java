/*
 * Holds one list row of a user's name, photo, teaching details, prices, distance, city and tags,
 * as private String fields plus one int status. Five fields (cityName, highLightDes,
 * lastLoginDateEN, tags and userSexId) turn null into an empty string in both their setter and
 * getter, so reads of them never return null. The other fields pass values through unchanged and
 * can return null. The class is not Serializable.
 */
package changsha.com.cn.user.entity;

public class TearcherListEntity {
    private String id;
    private String userName;
    private String userPhoto;
    /**
     * An int status with no range check; its accessors keep the same spelling, getAuthSatus and
     * setAuthSatus.
     */
    private int authSatus;
    private String teachType1;
    private String teachType2;
    private String teachAge;
    /**
     * Prices are kept as text; nothing here parses them or relates minPrice to money1 and money2.
     */
    private String money1;
    private String money2;
    private String minPrice;
    private String distance;
    private String cityName;
    /**
     * userSexId is guarded against null but sexName is not, so for an unset row one reads "" and
     * the other null.
     */
    private String userSexId;
    private String lastLoginDateEN;
    private String tags;
    private String highLightDes;
    private String sexName;

    /**
     * Null becomes "", and getCityName repeats the guard for a field that was never set through
     * this method.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName == null ? "" : cityName;
    }

    public void setHighLightDes(String highLightDes) {
        this.highLightDes = highLightDes == null ? "" : highLightDes;
    }

    public void setLastLoginDateEN(String lastLoginDateEN) {
        this.lastLoginDateEN = lastLoginDateEN == null ? "" : lastLoginDateEN;
    }

    public void setTags(String tags) {
        this.tags = tags == null ? "" : tags;
    }

    public void setUserSexId(String userSexId) {
        this.userSexId = userSexId == null ? "" : userSexId;
    }

    public int getAuthSatus() {
        return authSatus;
    }

    public String getCityName() {
        return cityName == null ? "" : cityName;
    }

    /**
     * Returned as stored text; it is null if setDistance was never called.
     */
    public String getDistance() {
        return distance;
    }

    public String getHighLightDes() {
        return highLightDes == null ? "" : highLightDes;
    }

    /**
     * id has no guard, unlike the five guarded fields, so it reads null until set.
     */
    public String getId() {
        return id;
    }

    public String getLastLoginDateEN() {
        return lastLoginDateEN == null ? "" : lastLoginDateEN;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMoney1() {
        return money1;
    }

    public String getMoney2() {
        return money2;
    }

    public String getSexName() {
        return sexName;
    }

    public String getTags() {
        return tags == null ? "" : tags;
    }

    public String getTeachAge() {
        return teachAge;
    }

    public String getTeachType1() {
        return teachType1;
    }

    public String getTeachType2() {
        return teachType2;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserSexId() {
        return userSexId == null ? "" : userSexId;
    }

    public void setAuthSatus(int authSatus) {
        this.authSatus = authSatus;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setMoney1(String money1) {
        this.money1 = money1;
    }

    public void setMoney2(String money2) {
        this.money2 = money2;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public void setTeachAge(String teachAge) {
        this.teachAge = teachAge;
    }

    public void setTeachType1(String teachType1) {
        this.teachType1 = teachType1;
    }

    public void setTeachType2(String teachType2) {
        this.teachType2 = teachType2;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
