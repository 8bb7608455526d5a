/*
 * Holds a user's profile: name, photo, sex, company, post, work years, background image, collect,
 * fans and follow counts, plus userId and otherUserId with their publish sources and the isFollow
 * flag. Unlike the comment and post beans, it is not Serializable. String getters return "" for
 * null, but the three Integer counts return null when unset.
 */
package changsha.com.cn.bbs.bean;

public class UserBean {
    private String backgroundImg;// 默认图片
    /**
     * A boxed Integer, like fansCount and followCount, so it starts as null rather than 0, and
     * unboxing an unset value to int throws NullPointerException.
     */
    private Integer collectCount;//收藏量
    private String enterpriseName;//公司名称
    private Integer fansCount;//fans数
    private Integer followCount;//关注的人数
    /**
     * An int rather than a boolean; it starts at 0 and any integer passes through unchanged.
     */
    private int isFollow; // 用户是否关注了他
    private String otherPublishSource;//系统标识
    private String otherUserId;
    private String postName;//职位名字
    private String publishSource;
    /**
     * A String here, while CommunityBean stores the user id as an int.
     */
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * An int passed through unchanged and 0 until set; this class does not check or map its
     * values.
     */
    private int userSex;//性别
    private String workYear;//工作年限

    /**
     * Returns "" for null, as does every String getter in this class.
     */
    public String getBackgroundImg() {
        if (backgroundImg == null) {
            return "";
        }
        return backgroundImg;
    }

    /**
     * Can return null, unlike the String getters, so callers need a null check before doing
     * arithmetic on it.
     */
    public Integer getCollectCount() {
        return collectCount;
    }

    public String getEnterpriseName() {
        if (enterpriseName == null) {
            return "";
        }
        return enterpriseName;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public Integer getFollowCount() {
        return followCount;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getOtherPublishSource() {
        if (otherPublishSource == null) {
            return "";
        }
        return otherPublishSource;
    }

    public String getOtherUserId() {
        if (otherUserId == null) {
            return "";
        }
        return otherUserId;
    }

    public String getPostName() {
        if (postName == null) {
            return "";
        }
        return postName;
    }

    public String getPublishSource() {
        if (publishSource == null) {
            return "";
        }
        return publishSource;
    }

    public String getUserId() {
        if (userId == null) {
            return "";
        }
        return userId;
    }

    public String getUserName() {
        if (userName == null) {
            return "";
        }
        return userName;
    }

    public String getUserPhoto() {
        if (userPhoto == null) {
            return "";
        }
        return userPhoto;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getWorkYear() {
        if (workYear == null) {
            return "";
        }
        return workYear;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    /**
     * Accepts null, which the getter then returns as is.
     */
    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowCount(Integer followCount) {
        this.followCount = followCount;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setOtherPublishSource(String otherPublishSource) {
        this.otherPublishSource = otherPublishSource;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setPublishSource(String publishSource) {
        this.publishSource = publishSource;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * Stores any int without a range check.
     */
    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }
}
