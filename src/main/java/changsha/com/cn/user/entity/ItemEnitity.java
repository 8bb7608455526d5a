/*
 * Serializable holder of six public String fields, each starting as "" and read or written
 * directly.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

public class ItemEnitity implements Serializable{

    private static final long serialVersionUID = 1L;

    public String id = "";

    public String title = "";

    public String context = "";

    public String img_url = "";

    public String price = "";
    public String time = "";
}
