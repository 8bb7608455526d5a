/*
 * Holds VIP purchase data as plain fields with getters and setters: a discount, an original price,
 * an Object-typed valid date and one nested pay package. The nested PayPackageBean groups the
 * package and item data with a selection flag. No method validates or converts anything. Each
 * setter stores its argument as given, null included, and each getter returns the stored
 * reference.
 */
package changsha.com.cn.user.entity;

public class UserVipEntity {

    /**
     * Typed as Object, so a reader must check the runtime type before using it; nothing in this
     * class fixes what that type will be.
     */
    private Object bossValidDate;
    /**
     * Discount and original price are kept as text and never parsed here, so any format, including
     * empty or null, is stored unchanged.
     */
    private String discount;
    private String originalPrice;
    /**
     * The single nested package, null until setPayPackage is called.
     */
    private PayPackageBean payPackage;

    public Object getBossValidDate() {
        return bossValidDate;
    }

    public String getDiscount() {
        return discount;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public PayPackageBean getPayPackage() {
        return payPackage;
    }

    public void setBossValidDate(Object bossValidDate) {
        this.bossValidDate = bossValidDate;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPayPackage(PayPackageBean payPackage) {
        this.payPackage = payPackage;
    }

    /**
     * Static nested class, so it can be created and filled without an outer UserVipEntity
     * instance.
     */
    public static class PayPackageBean {
        /**
         * Selection flag that starts false and is changed only through setSelected; the package
         * data fields do not affect it.
         */
        private boolean isSelected=false;
        private String appType;
        private int id;
        private int packageId;
        private String packageItemB1;
        private String packageItemB2;
        private String packageItemB3;
        private String packageItemDes;
        private int packageItemId;
        private String packageItemName;
        /**
         * The item price is text like the outer prices and is not parsed here.
         */
        private String packageItemPrice;
        private String packageName;
        private int packageTypeId;
        private int state;
        /**
         * Object-typed like bossValidDate, so its runtime type must be checked by whoever reads
         * it.
         */
        private Object validMonths;

        public String getAppType() {
            return appType;
        }

        public int getId() {
            return id;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getPackageItemB1() {
            return packageItemB1;
        }

        public String getPackageItemB2() {
            return packageItemB2;
        }

        public String getPackageItemB3() {
            return packageItemB3;
        }

        public String getPackageItemDes() {
            return packageItemDes;
        }

        public int getPackageItemId() {
            return packageItemId;
        }

        public String getPackageItemName() {
            return packageItemName;
        }

        public String getPackageItemPrice() {
            return packageItemPrice;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getPackageTypeId() {
            return packageTypeId;
        }

        public int getState() {
            return state;
        }

        public Object getValidMonths() {
            return validMonths;
        }

        /**
         * Returns false until setSelected(true) is called, because the field starts false.
         */
        public boolean isSelected() {
            return isSelected;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPackageId(int packageId) {
            this.packageId = packageId;
        }

        public void setPackageItemB1(String packageItemB1) {
            this.packageItemB1 = packageItemB1;
        }

        public void setPackageItemB2(String packageItemB2) {
            this.packageItemB2 = packageItemB2;
        }

        public void setPackageItemB3(String packageItemB3) {
            this.packageItemB3 = packageItemB3;
        }

        public void setPackageItemDes(String packageItemDes) {
            this.packageItemDes = packageItemDes;
        }

        public void setPackageItemId(int packageItemId) {
            this.packageItemId = packageItemId;
        }

        public void setPackageItemName(String packageItemName) {
            this.packageItemName = packageItemName;
        }

        public void setPackageItemPrice(String packageItemPrice) {
            this.packageItemPrice = packageItemPrice;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPackageTypeId(int packageTypeId) {
            this.packageTypeId = packageTypeId;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setValidMonths(Object validMonths) {
            this.validMonths = validMonths;
        }
    }
}
