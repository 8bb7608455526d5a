/*
 * Serializable comment record with public fields. It holds the talk and user ids, a reply id,
 * first and second id/name pairs, the content and a reply date string.
 */
package changsha.com.cn.user.entity;

import java.io.Serializable;

public class CommentEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int talkId;
	public int userId;

	public int replyId;
	public int firstId;
	public String firstName;
	public String commentContent;

	public int secondId;
	public String secondName;
	public String replyDate;

}
