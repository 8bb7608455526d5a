/*
 * Holds the fields of one order record (ids, status and type codes, payment amount, creation time
 * and user details) with a getter and setter for each, plus a selection flag; there is no logic
 * beyond reading and writing the fields.
 */
package changsha.com.cn.background.enity;

public class BackCheckEnity {
    private int checkedResult;
    /**
     * Kept as the string it was given; nothing here parses or validates it as a time.
     */
    private String createTime;
    private String myOrderId;
    private int orderStatus;
    private int orderType;

    private int packageId;
    /**
     * Stored as a String, so no numeric parsing or rounding happens in this class.
     */
    private String paymentAmount;
    private String userId;
    private String userImg;
    private String userName;

    /**
     * Starts false, so every new record begins unselected; only setIs_click changes it.
     */
    private boolean is_click = false; //是否选择


    public int getCheckedResult() {
        return checkedResult;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMyOrderId() {
        return myOrderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPackageId() {
        return packageId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public boolean is_click() {
        return is_click;
    }

    public void setCheckedResult(int checkedResult) {
        this.checkedResult = checkedResult;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIs_click(boolean is_click) {
        this.is_click = is_click;
    }

    public void setMyOrderId(String myOrderId) {
        this.myOrderId = myOrderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
