/*
 * Carries one company address as a serializable bean: an id, a city id and name, the address text
 * and an int default flag. The fixed serialVersionUID keeps serialized forms compatible as long as
 * the fields stay the same.
 */
package changsha.com.cn.company.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private int defaultValue;
	private String id,cityId,cityName,companyAddress;
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	public void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * The String getters return "" for null, so a field that was never set reads as empty text.
	 * The setters store null as given.
	 */
	public String getCityId() {
		if(null == cityId)
			return "";
		else 
		return cityId;
	}
	public String getCityName() {
		if(null == cityName)
			return "";
		else 
		return cityName;
	}
	public String getCompanyAddress() {
		if(null == companyAddress)
			return "";
		else 
		return companyAddress;
	}
	public int getDefaultValue() {
		return defaultValue;
	}
	public String getId() {
		if(null == id)
			return "";
		else 
		return id;
	}
	
}
