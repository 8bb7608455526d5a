/*
 * Id and name pair with an int tag that starts at 0 and is set directly.
 */
package changsha.com.cn.user.entity;

public class TagItemEnity {
    public String id;
    public String name;
    public int tag = 0;

    public TagItemEnity(){

    }

    public TagItemEnity(String id,String name){
        this.id = id;
        this.name = name;
    }
}
