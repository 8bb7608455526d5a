/*
 * Plain data holder of one school entry, filled through setters. The degree is kept both as an id
 * and as a display name, and the period as the two strings start_time and end_time.
 */
package changsha.com.cn.user.entity;

/**
 * One education experience of the resume.
 */
public class EduExpEntity {
    private String id;
    private String schoolName;
    private String schoolCode;
    private String subjectName;
    /**
     * degreeId and degreeName are set separately, so nothing here keeps them consistent with each
     * other.
     */
    private String degreeId;
    private String degreeName;
    /**
     * The times are plain strings; nothing here checks or parses their format.
     */
    private String start_time;
    private String end_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getDegreeId() {
        return degreeId;
    }

    public void setDegreeId(String degreeId) {
        this.degreeId = degreeId;
    }

    public String getDegreeName() {
        return degreeName;
    }

    public void setDegreeName(String degreeName) {
        this.degreeName = degreeName;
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
}
