/*
 * Holds one invoice record from the invoice list response, filled from its data array by
 * JsonUitl.stringToList and read by the list screen and its adapter. The string getters return an
 * empty string in place of null, so a missing id is passed to the detail screen as "".
 */
package changsha.com.cn.invoice;

public class RecordEnitity {
    private String id;
    private String amount;
    private String createDate;
    private String title;
    private String updateDate;
    private int status;//标识发票状态：1待开票，其他已寄出
    private int unitType;//标识公司类型： 0 个人 1公司


    public String getAmount() {
        return amount==null?"":amount;
    }

    public String getCreateDate() {
        return createDate==null?"":createDate;
    }

    public String getId() {
        return id==null?"":id;
    }

    /**
     * Stays 0 when the response omits it, and the adapter shows 0 as already sent.
     */
    public int getStatus() {
        return status ;
    }

    public String getTitle() {
        return title==null?"":title;
    }

    /**
     * Also stays 0 when absent, and the adapter labels 0 as a personal invoice.
     */
    public int getUnitType() {
        return unitType;
    }

    public String getUpdateDate() {
        return updateDate==null?"":updateDate;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
