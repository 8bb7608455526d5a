/*
 * Pairs a title string with a status string; both are set by the constructor and replaceable by
 * setters, and they are stored exactly as given, including null.
 */
package changsha.com.cn.company.entity;

public class TitleEntity {
    private String titles;
    private String statu;

    public TitleEntity(String titles, String statu) {
        this.titles = titles;
        this.statu = statu;
    }

    public String getStatu() {
        return statu;
    }

    public String getTitles() {
        return titles;
    }


    public void setStatu(String statu) {
        this.statu = statu;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }
}
