// Stand-in for the IM SDK's EMUserInfo (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): a user's profile as the IM service keeps it. The app keeps its users' names
// and pictures on its own server and never asks the IM service, so this is a plain holder.
package com.hyphenate.chat;

public class EMUserInfo {

    private String userId;
    private String nickName;
    private String avatarUrl;
    private String email;
    private int gender;
    private String signature;
    private String birth;
    private String ext;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
