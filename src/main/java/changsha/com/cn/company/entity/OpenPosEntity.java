/*
 * Holds one package item's id, name, current price and two quantity fields, all as text, with
 * plain setters and getters.
 */
package changsha.com.cn.company.entity;

public class OpenPosEntity {
	private String packageItemId;//套餐项目ID
	private String packageItemName;//套餐项目名称
	private String packageItemPrice;//套餐项目现价
	private String packageItemB1;//套餐内包含数量指标B1
	private String packageItemB2;//套餐内包含数量指标B2
	/**
	 * Every getter maps null to "", so unset fields read as empty text even though the setters
	 * below store null as given. Callers cannot tell an unset field from one set to empty.
	 */
	public String getPackageItemB1() {
		if(null == packageItemB1)
			return "";
		else 
			return packageItemB1;
	}
	public String getPackageItemB2() {
		if(null == packageItemB2)
			return "";
		else 
			return packageItemB2;
	}
	
	public String getPackageItemId() {
		if(null == packageItemId)
			return "";
		else 
			return packageItemId;
	}
	public String getPackageItemName() {
		if(null == packageItemName)
			return "";
		else 
			return packageItemName;
	}
	public String getPackageItemPrice() {
		if(null == packageItemPrice)
			return "";
		else 
			return packageItemPrice;
	}
	/**
	 * Stores the argument unchanged; a null stored here is only hidden when read through
	 * getPackageItemB1.
	 */
	public void setPackageItemB1(String packageItemB1) {
		this.packageItemB1 = packageItemB1;
	}
	public void setPackageItemB2(String packageItemB2) {
		this.packageItemB2 = packageItemB2;
	}
	public void setPackageItemId(String packageItemId) {
		this.packageItemId = packageItemId;
	}
	public void setPackageItemName(String packageItemName) {
		this.packageItemName = packageItemName;
	}
	public void setPackageItemPrice(String packageItemPrice) {
		this.packageItemPrice = packageItemPrice;
	}
	
}
