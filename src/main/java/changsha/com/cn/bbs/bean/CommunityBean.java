/*
 * Holds one forum post: its content, header image, city, tag, type and status, its browse,
 * collect, praise and comment counts, the author's details, and the collect, follow and praise
 * flags. Its comments come as a list of CommentBean, and each of those carries its own
 * CommentReplyBean list. One Serializable object can therefore hold a post with its whole comment
 * tree. The String getters and the comment-list getter do not return null: missing Strings read as
 * "", and a missing list reads as a new empty ArrayList that is not kept. The class does no checks
 * between fields.
 */
package changsha.com.cn.bbs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityBean implements Serializable {
    /**
     * Pinned at 1L so Java serialization does not work out a version from the class's members;
     * fields added later read back as defaults from older data.
     */
    private static final long serialVersionUID = 1L;
    private String appType;// 系统标识
    private int browseCount;// 帖子浏览量
    private String cityId;// 城市id
    private String cityName;// 城市名称
    private int collectCount;// 帖子收藏量
    /**
     * Set separately from communityCommentList, and nothing here keeps the two in step. For
     * example, a post can report 25 comments while its list holds 3.
     */
    private int communityCommentCount;// 评论总数
    /**
     * Typed as the List interface, whereas CommentBean uses ArrayList. Any List can be set here,
     * but serializing the post also needs that List implementation to be Serializable.
     */
    private List<CommentBean> communityCommentList;// 评论信息
    private String communityURLType;
    private String communityUrl;// 头部图片
    private String content;// 论坛内容
    private String createDate;// 发帖时间
    private String enterpriseName;// 公司名称
    private String id;// 帖子id
    /**
     * This flag, isFollow and isPraise are ints rather than booleans. Each starts at 0 and is
     * passed through its getter and setter unchanged.
     */
    private int isCollect;// 是否收藏
    private int isFollow;// 是否已关注
    private int isPraise;// 是否点赞
    private String postName;// 职位名称
    private int praiseCount;// 点赞数
    private String publishSource;
    private String rejectContent;
    /**
     * These ints, like status, tagId and type below, are stored and returned with no range check
     * and read 0 until set.
     */
    private int source;
    private int status;
    private int tagId;
    private String tagValue;
    private int type;
    /**
     * An int here but a String in UserBean, so matching a post's author against a UserBean needs a
     * conversion, for example 42 against "42".
     */
    private int userId;// 用户id
    private String userName;// 用户名称
    private String userPhoto;// 用户头像
    private String workYear;// 工作年限 无值为""


    /**
     * When the list was never set or was set to null, this returns a fresh empty ArrayList that is
     * not stored. Anything added to it is lost, so code that adds comments must first pass a list
     * to setCommunityCommentList.
     */
    public List<CommentBean> getCommunityCommentList() {
        if (communityCommentList == null) {
            return new ArrayList<>();
        } else {
            // Returns the stored list itself, so changes made through it show up in this post.
            return communityCommentList;
        }
    }

    /**
     * Returns "" for null, as does every String getter in this class; callers can't tell an unset
     * value from one set to "".
     */
    public String getAppType() {
        if (appType == null) {
            return "";
        }
        return appType;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public String getCityId() {
        if (cityId == null) {
            return "";
        }
        return cityId;
    }

    public String getCityName() {
        if (cityName == null) {
            return "";
        }
        return cityName;
    }

    public int getCollectCount() {
        return collectCount;
    }

    /**
     * Returns the stored count, not the size of getCommunityCommentList().
     */
    public int getCommunityCommentCount() {
        return communityCommentCount;
    }

    public String getCommunityURLType() {
        if (communityURLType == null) {
            return "";
        }
        return communityURLType;
    }

    public String getCommunityUrl() {
        if (communityUrl == null) {
            return "";
        }
        return communityUrl;
    }

    public String getContent() {
        if (content == null) {
            return "";
        }
        return content;
    }

    public String getCreateDate() {
        if (createDate == null) {
            return "";
        }
        return createDate;
    }

    public String getEnterpriseName() {
        if (enterpriseName == null) {
            return "";
        }
        return enterpriseName;
    }

    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getPostName() {
        if (postName == null) {
            return "";
        }
        return postName;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getPublishSource() {
        if (publishSource == null) {
            return "";
        }
        return publishSource;
    }

    /**
     * Returns "" when unset, so an empty rejectContent and a never-set rejectContent look the same
     * to callers.
     */
    public String getRejectContent() {
        if (rejectContent == null) {
            return "";
        }
        return rejectContent;
    }

    public int getSource() {
        return source;
    }

    /**
     * Returns whatever was stored; no value is checked or mapped here.
     */
    public int getStatus() {
        return status;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagValue() {
        if (tagValue == null) {
            return "";
        }
        return tagValue;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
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

    public String getWorkYear() {
        if (workYear == null) {
            return "";
        }
        return workYear;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCommunityCommentCount(int communityCommentCount) {
        this.communityCommentCount = communityCommentCount;
    }

    /**
     * Stores the reference as given; null is accepted and shows up as an empty list on read.
     */
    public void setCommunityCommentList(
            List<CommentBean> communityCommentList) {
        this.communityCommentList = communityCommentList;
    }

    public void setCommunityURLType(String communityURLType) {
        this.communityURLType = communityURLType;
    }

    public void setCommunityUrl(String communityUrl) {
        this.communityUrl = communityUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPublishSource(String publishSource) {
        this.publishSource = publishSource;
    }

    public void setRejectContent(String rejectContent) {
        this.rejectContent = rejectContent;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Takes an int, while UserBean.setUserId takes a String for the same kind of id.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }
}
