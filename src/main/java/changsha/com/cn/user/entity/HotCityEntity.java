/*
 * Groups a city id and name with a list of CityEntity items. All three start null, and each getter
 * returns whatever was last set, including null.
 */
package changsha.com.cn.user.entity;

import java.util.List;

public class HotCityEntity {
    private String cityId;
    private String cityName;
    /**
     * The setter stores the caller's list reference itself.
     */
    private List<CityEntity> dicCityList;


    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public List<CityEntity> getDicCityList() {
        return dicCityList;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDicCityList(List<CityEntity> dicCityList) {
        this.dicCityList = dicCityList;
    }
}
