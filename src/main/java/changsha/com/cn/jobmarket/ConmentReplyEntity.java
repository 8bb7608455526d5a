/*
 * Plain holder for one reply's display data: the poster's photo and name, the reply text, a
 * preformatted time string, a praise flag, a praise count and the reply id. Every field has a
 * simple getter and setter with no checks or conversion. Until a setter runs, the strings stay
 * null, the flag false and the numbers 0.
 */
package changsha.com.cn.jobmarket;

/**
 *
 * 回复实体
 */
public class ConmentReplyEntity {
    private String userPhoto;
    private String userName;
    private String replyContent;
    /**
     * Read with isPraise and written with setPraise; the count lives separately in praiseNumber
     * and is not changed when the flag changes.
     */
    private boolean praise;
    private String replyTimeFormat;

    private int praiseNumber;
    private int replyId;

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getReplyId() {
        return replyId;
    }

    public String getReplyTimeFormat() {
        return replyTimeFormat;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public void setReplyTimeFormat(String replyTimeFormat) {
        this.replyTimeFormat = replyTimeFormat;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
