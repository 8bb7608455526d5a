/*
 * Describes one category entry with a sort id and name, an int tag and grade, and a list of
 * entries of its own type, which lets categories nest.
 */
package changsha.com.cn.user.entity;

import java.util.List;

public class PartJobCateEntity {

	private int tag;
	private int iGrade;
	private String sortName;
	private String sortId;
	/**
	 * Entries can nest to any depth; the getter returns the stored list itself, which reads null
	 * until setSuperList is called.
	 */
	private List<PartJobCateEntity> superList;

	public String getSortId() {
		return sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public List<PartJobCateEntity> getSuperList() {
		return superList;
	}

	public int getTag() {
		return tag;
	}

	public int getiGrade() {
		return iGrade;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public void setSuperList(List<PartJobCateEntity> superList) {
		this.superList = superList;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setiGrade(int iGrade) {
		this.iGrade = iGrade;
	}


}
