/*
 * Holds one reply under a comment: the replier's name and photo, the replied-to person's id, name,
 * photo, company, post and work years, plus the reply's text, time and like state. CommentBean
 * keeps a list of these. Both classes are Serializable, so a comment can be serialized together
 * with its replies. String getters turn null into "", but commentReplyId is a boxed Integer whose
 * getter returns null when unset. The isAdd flag is only stored and returned here.
 */
package changsha.com.cn.bbs.bean;

import java.io.Serializable;

public class CommentReplyBean implements Serializable {
    /**
     * Pinned at 1L so Java serialization does not work out a version from the class's members;
     * fields added later read back as defaults from older data.
     */
    private static final long serialVersionUID = 1L;
    private String commentContent;// 评论内容
    private String commentId;
    /**
     * A boxed Integer, unlike the String ids around it, so it starts as null rather than 0.
     */
    private Integer commentReplyId;
    private String commentReplyUserId;//被评论人id
    private String createDate;//评论时间
    private String enterpriseName;//被评论人公司名称
    private String id;//评论信息id
    /**
     * Kept as an int rather than a boolean; any integer passes through the getter and setter
     * unchanged.
     */
    private int isPraise;//是否点赞
    private String postName;//被评论人现职务
    private int praiseCount;//点赞数量
    private String publishSource;
    private String replyName;//被评论人名字
    private String replyPhoto;//被评论人头像
    private String userName;//评论人名字
    private String userPhoto;//评论人头像
    private String workYear;//被评论人工作年限
    /**
     * Read through isAdd() and written through setAdd, so bean-style tools see the property name
     * as "add".
     */
    private boolean isAdd;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getCommentContent() {
        // Returns "" for null, the rule every String getter in this class follows; an unset value
        // and an explicit "" look the same to callers.
        if (commentContent == null) {
            return "";
        }
        return commentContent;
    }

    public String getCommentId() {
        if (commentId == null) {
            return "";
        }
        return commentId;
    }

    /**
     * The only getter here that can return null. Assigning the result to an int unboxes it and
     * throws NullPointerException when the field was never set.
     */
    public Integer getCommentReplyId() {
        return commentReplyId;
    }

    public String getCommentReplyUserId() {
        if (commentReplyUserId == null) {
            return "";
        }
        return commentReplyUserId;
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

    public String getReplyName() {
        if (replyName == null) {
            return "";
        }
        return replyName;
    }

    public String getReplyPhoto() {
        if (replyPhoto == null) {
            return "";
        }
        return replyPhoto;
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

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Accepts null, which getCommentReplyId then returns as is.
     */
    public void setCommentReplyId(Integer commentReplyId) {
        this.commentReplyId = commentReplyId;
    }

    public void setCommentReplyUserId(String commentReplyUserId) {
        this.commentReplyUserId = commentReplyUserId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    /**
     * Stores the value as given; null is turned into "" only when read back.
     */
    public void setId(String id) {
        this.id = id;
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

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyPhoto(String replyPhoto) {
        this.replyPhoto = replyPhoto;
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
