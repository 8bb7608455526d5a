/*
 * Holds the data for one job-market article row, with a getter and setter for each field and no
 * other logic. JobMarketDao fills articleId, commentNumber, publishTime, articleTitle, indexPhoto,
 * articleTemplate and publishFromNowTime from the list reply, and the list parser leaves the other
 * fields at their defaults. JobMarketAdapter reads the display fields, and JobNewsFragment reads
 * articleTemplate and articleId to choose and open a detail screen.
 */
package changsha.com.cn.jobmarket;

public class JobMarketEntity {
    private int appType;
    private String articleContent;
    private int articleId;
    private int articleStatus;
    /**
     * On item click, 1 opens JobDetileActivity and 2 opens JobDetileImageActivity; any other value
     * opens nothing.
     */
    private int articleTemplate;
    /**
     * The parser leaves this null when the reply's title is empty, and the adapter then shows an
     * empty title.
     */
    private String articleTitle;
    private int articleType;
    private boolean attention;
    private int browseNumber;
    /**
     * Shown in the row as this number followed by 条评论 and publishFromNowTime.
     */
    private int commentNumber;
    private String describe;
    /**
     * Holds either a full http URL or a path that the adapter appends to its image host; null or
     * empty hides the row's image.
     */
    private String indexPhoto;
    private String lastUpdateTime;
    private int myUserId;
    private int myUserName;
    private boolean praise;
    /**
     * The adapter parses this as a dash-separated date, then a space, then more text, and also
     * shows it unchanged after the comment count.
     */
    private String publishFromNowTime;
    /**
     * Uses the same millisecond scale as Date.getTime(), because the adapter subtracts it from the
     * current time; it stays 0 when the reply held null.
     */
    private long publishTime;
    private int userType;

    public int getAppType() {
        return this.appType;
    }

    public String getArticleContent() {
        return this.articleContent;
    }

    public int getArticleId() {
        return this.articleId;
    }

    public int getArticleStatus() {
        return this.articleStatus;
    }

    public int getArticleTemplate() {
        return this.articleTemplate;
    }

    public String getArticleTitle() {
        return this.articleTitle;
    }

    public int getArticleType() {
        return this.articleType;
    }

    public int getBrowseNumber() {
        return this.browseNumber;
    }

    public int getCommentNumber() {
        return this.commentNumber;
    }

    public String getDescribe() {
        return this.describe;
    }

    public String getIndexPhoto() {
        return this.indexPhoto;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public int getMyUserId() {
        return this.myUserId;
    }

    public int getMyUserName() {
        return this.myUserName;
    }

    public String getPublishFromNowTime() {
        return this.publishFromNowTime;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    public int getUserType() {
        return this.userType;
    }

    public boolean isAttention() {
        return this.attention;
    }

    public boolean isPraise() {
        return this.praise;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setArticleStatus(int articleStatus) {
        this.articleStatus = articleStatus;
    }

    public void setArticleTemplate(int articleTemplate) {
        this.articleTemplate = articleTemplate;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setBrowseNumber(int browseNumber) {
        this.browseNumber = browseNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIndexPhoto(String indexPhoto) {
        this.indexPhoto = indexPhoto;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setMyUserId(int myUserId) {
        this.myUserId = myUserId;
    }

    public void setMyUserName(int myUserName) {
        this.myUserName = myUserName;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setPublishFromNowTime(String publishFromNowTime) {
        this.publishFromNowTime = publishFromNowTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
