/*
 * Holds one order's id, name, time, package item id and payment amount as strings, plus a
 * selection flag. Each string getter returns an empty string in place of null, so callers can show
 * or send values without null checks.
 */
package changsha.com.cn.invoice;

public class OrderEnitity {
    private String orderId;
    private String orderName;
    private String orderTime;
    private String packageItemId;
    /**
     * Kept as a string, so any arithmetic on the amount needs parsing by the caller.
     */
    private String payAmount;
    /**
     * False until setSelected is called, and not derived from any other field.
     */
    private boolean isSelected;

    public String getOrderId() {
        return orderId==null?"":orderId;
    }

    public String getOrderName() {
        return orderName==null?"":orderName;
    }

    public String getOrderTime() {
        return orderTime==null?"":orderTime;
    }

    public String getPackageItemId() {
        return packageItemId==null?"":packageItemId;
    }

    public String getPayAmount() {
        return payAmount==null?"":payAmount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPackageItemId(String packageItemId) {
        this.packageItemId = packageItemId;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
