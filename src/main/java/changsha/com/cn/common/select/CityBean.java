/*
 * Plain holder for one contact row: string fields with getters and setters, no logic, every field
 * starting as null. SectionDecoration reads only getCity() from it, to pick the row's index
 * letter.
 */
package changsha.com.cn.common.select;

/**
 * A chat contact of the indexed contact list (city: the text the index letter comes from).
 */
public class CityBean {
    /**
     * No setter checks its value, so any field may stay or become null.
     */
    private String id;
    private String name;
    /**
     * SectionDecoration takes the row's letter from the first character of this value, using its
     * pinyin initial for a Chinese character (for example "沙" gives "sha1", so 'S'). A null or
     * empty value gives "#".
     */
    private String city;
    private String img;
    private String userId;
    private String userName;
    private String userPhoto;
    private String posId;
    private String posName;
    private String easemobUserName;
    private String friendUserName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getEasemobUserName() {
        return easemobUserName;
    }

    public void setEasemobUserName(String easemobUserName) {
        this.easemobUserName = easemobUserName;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }
}
