/*
 * Package record with an id, name, price, display price, description, valid date, valid months and
 * a list of AuthItem entries. getAuthItemList swaps null for a new empty list, while the other
 * getters return the stored value, null included. AuthItem maps null to "" on both set and get, so
 * its getters never return null.
 */
package changsha.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class NewVipEntity {
    private List<AuthItem> authItemList;
    private String description;
    private String packageId;
    private String packageName;
    /**
     * price and priceDisplayName are separate Strings, and nothing here derives one from the
     * other.
     */
    private String price;
    private String priceDisplayName;
    private String validDate;
    /**
     * Reads 0 until setValidMonths is called.
     */
    private int validMonths;

    /**
     * With no list set, each call returns a new empty list that is not stored, so anything added
     * to it is lost.
     */
    public List<AuthItem> getAuthItemList() {
        return authItemList == null ? new ArrayList<AuthItem>() : authItemList;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDisplayName() {
        return priceDisplayName;
    }

    public String getValidDate() {
        return validDate;
    }

    public int getValidMonths() {
        return validMonths;
    }

    public void setAuthItemList(List<AuthItem> authItemList) {
        this.authItemList = authItemList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceDisplayName(String priceDisplayName) {
        this.priceDisplayName = priceDisplayName;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void setValidMonths(int validMonths) {
        this.validMonths = validMonths;
    }

    /**
     * Static nested class, so it can be created without an enclosing NewVipEntity.
     */
    public static class AuthItem{
        private  String displayValue;
        private  String name;

        public void setDisplayValue(String displayValue) {
            this.displayValue = displayValue == null?"":displayValue;
        }

        public void setName(String name) {
            this.name = name == null?"":name;
        }

        public String getDisplayValue() {
            return displayValue == null?"":displayValue;
        }

        public String getName() {
            return name == null?"":name;
        }
    }
}
