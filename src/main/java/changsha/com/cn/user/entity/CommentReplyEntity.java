/*
 * Plain reply holder with first and second names and the reply text. The no-argument constructor
 * leaves all three null.
 */
package changsha.com.cn.user.entity;

public class CommentReplyEntity {
    public String firstName;
    public String secondName;
    public String replyContent;
    public CommentReplyEntity(){

    }
    public CommentReplyEntity(String firstName,String secondName,String replyContent){
        this.firstName = firstName;
        this.secondName = secondName;
        this.replyContent = replyContent;
    }
}
