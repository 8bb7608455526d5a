/*
 * Plain data holder of a dictionary city, filled through setters. It is Serializable so it can
 * travel in an Intent or Bundle, which works because all its fields are String or int.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

/**
 * A city or district of the city dictionary (supId: the enclosing city, grade: its level).
 */
public class CityEntity implements Serializable {
    private String cityId;
    private String cityName;
    private String supId;
    private int grade;

    public CityEntity() {
    }

    /**
     * The name comes first and then the id; supId stays null and grade stays 0.
     */
    public CityEntity(String cityName, String cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getSupId() {
        return supId;
    }

    public void setSupId(String supId) {
        this.supId = supId;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
