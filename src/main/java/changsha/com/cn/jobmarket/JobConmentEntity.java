/*
 * Serializable holder for one comment as filled by JobConmentDao.getConmentList: avatar path, user
 * name, formatted time, text, comment id, praise and reply counts, and the praise flag. Each field
 * has a plain getter and setter with no validation.
 */
package changsha.com.cn.jobmarket;

import java.io.Serializable;

public class JobConmentEntity implements Serializable{

	/**
	 * The String fields stay null when JobConmentDao finds an empty value, so display code must
	 * handle null.
	 */
	private String photoPath;//头像链接
	private String userName;//用户名
	private String time;//评论时间
	private String conment;//评论内容
	private int conmentNum;//评论回复数
	private int commentId;//评论ID
	private int commentPraiseNumber;//评论赞数
	private int commentReplyNumber;//评论回复数
	private boolean praise;//是否赞过
	public String getPhotoPath() {
		return photoPath;
	}
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getConment() {
		return conment;
	}
	public void setConment(String conment) {
		this.conment = conment;
	}
	public int getConmentNum() {
		return conmentNum;
	}
	public void setConmentNum(int conmentNum) {
		this.conmentNum = conmentNum;
	}
	public int getCommentId() {
		return commentId;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public int getCommentPraiseNumber() {
		return commentPraiseNumber;
	}
	public void setCommentPraiseNumber(int commentPraiseNumber) {
		this.commentPraiseNumber = commentPraiseNumber;
	}
	public int getCommentReplyNumber() {
		return commentReplyNumber;
	}
	public void setCommentReplyNumber(int commentReplyNumber) {
		this.commentReplyNumber = commentReplyNumber;
	}
	public boolean isPraise() {
		return praise;
	}
	public void setPraise(boolean praise) {
		this.praise = praise;
	}
	
	
}
