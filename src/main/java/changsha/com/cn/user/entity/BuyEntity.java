/*
 * Mutable bean for one purchasable package item. It holds three separate ids (own, package and
 * item), the package and item names, a description, a price, three B text fields, a type id, a
 * state and a selected flag. It has only plain getters and setters with no validation or defaults,
 * so unset strings stay null and numbers stay 0.
 */
package changsha.com.cn.user.entity;

public class BuyEntity {
    private int id;
    private int packageId;
    private String packageItemB1;
    private String packageItemB2;
    private String packageItemB3;
    private String packageItemDes;
    private int packageItemId;
    private String packageItemName;
    /**
     * Held as a binary double, so prices such as 0.1 are not exact; any rounding for display is
     * left to callers.
     */
    private double packageItemPrice;
    private String packageName;
    private int packageTypeId;
    private int state;
    /**
     * With the getter isSelect() and the setter setSelect(), bean-style tools see this property as
     * "select", not "isSelect".
     */
    private boolean isSelect;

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

    public double getPackageItemPrice() {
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

    public boolean isSelect() {
        return isSelect;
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

    public void setPackageItemPrice(double packageItemPrice) {
        this.packageItemPrice = packageItemPrice;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageTypeId(int packageTypeId) {
        this.packageTypeId = packageTypeId;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setState(int state) {
        this.state = state;
    }

}
