/*
 * Holds one comment: its text, time, author details, like and reply counts, and the replies to it
 * as a list of CommentReplyBean objects. The getters for String fields and for the reply list do
 * not return null. A missing String reads as "", and a missing list reads as a new empty
 * ArrayList, so callers can use the values without null checks. The int and boolean fields keep
 * Java's defaults of 0 and false until a setter runs.
 */
package changsha.com.cn.bbs.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentBean implements Serializable {
    /**
     * Pinned at 1L so Java serialization does not work out a version from the class's members; a
     * field added later reads back as its default from older serialized data.
     */
    private static final long serialVersionUID = 1L;
    private String commentContent;// 评论内容
    private int commentCount;// 评论总数
    /**
     * Elements are CommentReplyBean, which is itself Serializable, so a comment serializes
     * together with all its replies.
     */
    private ArrayList<CommentReplyBean> commentReplyDTOList;// 评论列表
    private String commentUserId;// 评论用户id
    private String createDate;// 评论时间
    private String enterpriseName;// 公司名称  无值为""
    private String id;// 评论id
    /**
     * Kept as an int rather than a boolean, so the getter and setter pass any integer through
     * unchanged.
     */
    private int isPraise;// 是否已点赞
    private String postName;// 职位名称  无值为""
    private int praiseCount;// 点赞数量
    private String publishSource;// 发布渠道
    private String userName;// 评论用户名称
    private String userPhoto;// 评论用户头像
    private String workYear;// 工作年限，无值为""
    /**
     * Read through isNew() and written through setNew, so bean-style tools see the property name
     * as "new", not "isNew".
     */
    private boolean isNew;

    /**
     * When the list was never set or was set to null, this returns a fresh empty ArrayList that is
     * not stored. Anything added to it is lost, so code that adds replies must first pass a list
     * to setCommentReplyDTOList.
     */
    public ArrayList<CommentReplyBean> getCommentReplyDTOList() {
        if (commentReplyDTOList == null) {
            return new ArrayList<>();
        } else {
            // Returns the stored list itself, so changes made through it show up in this bean.
            return commentReplyDTOList;
        }
    }

    /**
     * Same null-to-"" rule as every String getter in this class, so a caller can't tell an unset
     * value from one set to "".
     */
    public String getCommentContent() {
        if (commentContent == null) {
            return "";
        }
        return commentContent;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCommentUserId() {
        if (commentUserId == null) {
            return "";
        }
        return commentUserId;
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

    public boolean isNew() {
        return isNew;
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

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Stores the reference as given; null is accepted and shows up as an empty list on read.
     */
    public void setCommentReplyDTOList(ArrayList<CommentReplyBean> commentReplyDTOList) {
        this.commentReplyDTOList = commentReplyDTOList;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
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

    /**
     * The parameter is named aNew because new is a reserved word in Java.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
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
