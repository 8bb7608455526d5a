/*
 * Plain data holder for an item's title, content, three cover path fields and a click flag, with a
 * getter and setter for each and no other logic.
 */
package changsha.com.cn.jobmarket;

public class AddNewsEntity {
     private String title;
     private String tit_path_max;
     private String tit_path_min;
     private String content;
     /**
      * Starts false, so a new instance reads as not clicked until setIs_click changes it.
      */
     private boolean is_click=false;
     private String tit_path;

    public String getTit_path() {
        return tit_path;
    }

    public void setTit_path(String tit_path) {
        this.tit_path = tit_path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean is_click() {
        return is_click;
    }

    public void setIs_click(boolean is_click) {
        this.is_click = is_click;
    }

    public String getTit_path_max() {
        return tit_path_max;
    }

    public void setTit_path_max(String tit_path_max) {
        this.tit_path_max = tit_path_max;
    }

    public String getTit_path_min() {
        return tit_path_min;
    }

    public void setTit_path_min(String tit_path_min) {
        this.tit_path_min = tit_path_min;
    }

    public String getTitle() {
        return title;

    }

    public void setTitle(String title) {
        this.title = title;
    }
}
