/*
 * Plain mutable holder for one project entry of a resume. It has six String fields, each with a
 * getter and setter that store and return the value as given. Nothing is checked, trimmed or
 * converted, so null passes through, and a field never set reads back as null.
 */
package changsha.com.cn.user.entity;

/**
 * One project experience of the resume.
 */
public class ProExpEntity {
    private String projectExpId;
    private String projectName;
    /**
     * Start and end are free text; no format, and no order between them, is enforced.
     */
    private String startTime;
    private String endTime;
    private String projectDes;
    private String dutyDes;

    public String getProjectExpId() {
        return projectExpId;
    }

    public void setProjectExpId(String projectExpId) {
        this.projectExpId = projectExpId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProjectDes() {
        return projectDes;
    }

    public void setProjectDes(String projectDes) {
        this.projectDes = projectDes;
    }

    public String getDutyDes() {
        return dutyDes;
    }

    public void setDutyDes(String dutyDes) {
        this.dutyDes = dutyDes;
    }
}
