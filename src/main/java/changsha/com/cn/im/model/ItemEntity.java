package changsha.com.cn.im.model;

/**
 * A common phrase of the chat: its id and text. type tells the phrase lists what happened to it
 * (0 added, 1 edited, 2 deleted).
 */
public class ItemEntity {
    private String id;
    private String name;
    private int type;

    public ItemEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public ItemEntity(String id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
