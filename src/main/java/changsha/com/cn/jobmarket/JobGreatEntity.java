/*
 * Plain holder for one user in an article's list of likes; no logic, and fields default to 0 and
 * null.
 */
package changsha.com.cn.jobmarket;

/**
 * A user who liked a job-market article: id, name and photo path.
 */
public class JobGreatEntity {
    private int userId;
    private String userName;
    /**
     * Held exactly as received; nothing here turns it into a full address.
     */
    private String userPhoto;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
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
}
