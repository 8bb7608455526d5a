/*
 * Mutable holder for one work entry of a resume. Each of its ten String fields has a getter and
 * setter that store and return the value unchanged, so null and unformatted text pass through.
 */
package changsha.com.cn.user.entity;

/**
 * One work experience of the resume (times as yyyy-MM text; isHiden "2" hides the company).
 */
public class WorkExpEntity {
    private String workExpId;
    private String companyName;
    private String department;
    private String postName;
    /**
     * posTypeId and posTypeName are separate fields, and nothing here keeps them in step, so a
     * caller that changes the type sets both.
     */
    private String posTypeId;
    private String posTypeName;
    /**
     * Times are plain strings; nothing parses them or checks that the end comes after the start.
     */
    private String start_time;
    private String end_time;
    private String workDes;
    /**
     * isHiden is a String, so compare it with equals rather than ==. Any value other than "2",
     * including null, is stored the same way.
     */
    private String isHiden;

    public String getWorkExpId() {
        return workExpId;
    }

    public void setWorkExpId(String workExpId) {
        this.workExpId = workExpId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getPosTypeId() {
        return posTypeId;
    }

    public void setPosTypeId(String posTypeId) {
        this.posTypeId = posTypeId;
    }

    public String getPosTypeName() {
        return posTypeName;
    }

    public void setPosTypeName(String posTypeName) {
        this.posTypeName = posTypeName;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getWorkDes() {
        return workDes;
    }

    public void setWorkDes(String workDes) {
        this.workDes = workDes;
    }

    public String getIsHiden() {
        return isHiden;
    }

    public void setIsHiden(String isHiden) {
        this.isHiden = isHiden;
    }
}
