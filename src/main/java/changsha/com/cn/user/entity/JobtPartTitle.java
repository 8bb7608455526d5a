package changsha.com.cn.user.entity;

/**
 * A choice of the part-time resume filters: its code and its label.
 */
public class JobtPartTitle {
    private int id;
    private String title;

    public JobtPartTitle(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
