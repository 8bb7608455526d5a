/*
 * Serializable invoice record: payer bank and company details, recipient contact details, amount,
 * type, status, unit type and a list of orderItem entries. The getters for amount, id, recipEmail
 * and payOrderList replace null with "" or a new empty list, and the other getters may return
 * null. orderItem is an inner (non-static) class, so each item is tied to an enclosing
 * InvoiceEntity, and serializing an item also serializes that invoice.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvoiceEntity implements Serializable {

    /**
     * Fixed at 1L, so the version check on reading serialized data does not fail just because
     * members were added.
     */
    private static final long serialVersionUID = 1L;
    private String amount;
    private String bank;
    private String bankAccount;
    private String companyAddress;
    private String companyPhone;
    private int defaultValue;
    private String id;
    private String idenNum;
    /**
     * Starts at -1, not 0, so an invoice whose type was never set reads -1.
     */
    private int invoiceType = -1;
    private List<orderItem> payOrderList;
    private String recipAddress;
    private String recipEmail;
    private String recipMobile;
    private String recipName;
    private int status;
    private String title;
    private int unitType;

    /**
     * When no list was set, this returns a fresh empty list on each call, so items added to it are
     * not stored.
     */
    public List<orderItem> getPayOrderList() {
        return payOrderList == null ? new ArrayList<orderItem>() : payOrderList;
    }

    /**
     * amount is kept as a String; null reads back as "".
     */
    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public String getBank() {
        return bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getIdenNum() {
        return idenNum;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getRecipAddress() {
        return recipAddress;
    }

    public String getRecipEmail() {
        return recipEmail == null ? "" : recipEmail;
    }

    public String getRecipMobile() {
        return recipMobile;
    }

    public String getRecipName() {
        return recipName;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdenNum(String idenNum) {
        this.idenNum = idenNum;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setPayOrderList(List<orderItem> payOrderList) {
        this.payOrderList = payOrderList;
    }

    public void setRecipAddress(String recipAddress) {
        this.recipAddress = recipAddress;
    }

    public void setRecipEmail(String recipEmail) {
        this.recipEmail = recipEmail;
    }

    public void setRecipMobile(String recipMobile) {
        this.recipMobile = recipMobile;
    }

    public void setRecipName(String recipName) {
        this.recipName = recipName;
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



    /**
     * Non-static inner class: each instance holds a reference to an enclosing InvoiceEntity and
     * can only be created through one. Its three getters turn null into "".
     */
    public class orderItem implements Serializable {

        private String orderTime;
        private String packageItemName;
        private String  packageItemPrice;

        public String getOrderTime() {
            return orderTime == null?"":orderTime;
        }

        public String getPackageItemName() {
            return packageItemName == null?"":packageItemName;
        }

        public String getPackageItemPrice() {
            return packageItemPrice == null?"":packageItemPrice;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setPackageItemName(String packageItemName) {
            this.packageItemName = packageItemName;
        }

        public void setPackageItemPrice(String packageItemPrice) {
            this.packageItemPrice = packageItemPrice;
        }
    }

}
