/*
 * Carries one city id, which is set only by the constructor and has no setter.
 */
package changsha.com.cn.user.entity;

public class ListEvent {
    private String cityId;

    public ListEvent(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }
}
