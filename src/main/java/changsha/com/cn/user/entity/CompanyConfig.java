/*
 * Keeps one shared, process-wide set of employer profile data, counters and post lists, created
 * lazily by getInstance with double-checked locking over a volatile field. Callers fill it through
 * the setters and read it back through the getters. Most String fields start as "" and the
 * counters at 0, while publishPostList, partTimePostList, publishAllPostList and tagList start
 * null. Of those four, only the two PartEntity getters swap null for a new empty list. clear drops
 * the shared reference so that the next getInstance builds a fresh instance with default values.
 */
package changsha.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用人单位配置信息
 *
 */
public class CompanyConfig {

    /**
     * volatile makes sure that a thread which sees a non-null reference also sees a fully built
     * object; without it, the unlocked first check in getInstance could return a half-built
     * instance.
     */
    private static volatile CompanyConfig config = null;

    /**
     * Private, so the only way to get an instance is getInstance; new instances arise only after
     * the first call or after clear.
     */
    private CompanyConfig() {

    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, under the
     * class lock, stops two threads that both passed the outer check from each creating and
     * publishing their own instance.
     */
    public static CompanyConfig getInstance() {
        if (config == null) {
            synchronized (CompanyConfig.class) {
                if (config == null) {
                    config = new CompanyConfig();
                }
            }
        }
        return config;
    }

    private String pcMemId = "";

    private String head_img = "";
    private String logo_img = "";
    private String user_name = "";
    private String com_simple_name = "";
    private String hold_post = "";
    private String com_size_id = "";
    private String com_size = "";
    private String com_web = "";
    private String com_full_name = "";
    private String com_address = "";
    private String com_shortIntro = "";
    private String com_longIntro = "";
    private String wechat = "";
    private String callings = "";
    private String callings_id = "";
    private String tag = "";
    private int vipCount;
    private int pos_size = 0;


    /**
     * Starts as an empty list, but setmImageDetailList stores whatever it is given, so null is
     * possible after a set.
     */
    private List<ImageDetail> mImageDetailList = new ArrayList<>();

    private int totalPosCount = 0;
    private int easemobUserCount = 0;
    /**
     * Has no initializer, so getPublishPostList returns null until it is set, unlike the two
     * PartEntity list getters below.
     */
    private List<PostEntity> publishPostList;
    private List<PartEntity>  partTimePostList;
    private List<PartEntity> publishAllPostList;

    /**
     * When the field is null this returns a new, unstored list each time, so anything added to it
     * is not kept in the config.
     */
    public List<PartEntity> getPartTimePostList() {
        return partTimePostList == null?new ArrayList<PartEntity>():partTimePostList;
    }

    public List<PartEntity> getPublishAllPostList() {
        return publishAllPostList == null?new ArrayList<PartEntity>():publishAllPostList;
    }

    private int favouriteResumeCout = 0;

    private String email = "";
    private String com_area = "";
    private String com_area_id = "";

    private int waitviewCount;
    /**
     * postList and list are two separate lists, each starting empty. Their getters return the
     * stored list itself, so changes made through a returned list are seen by every holder of this
     * instance.
     */
    private List<PostEntity> postList = new ArrayList<>();
    private ArrayList<PostEntity> list = new ArrayList<>();


    /**
     * Starts null, and getTagList returns it unchanged.
     */
    private List<String> tagList;

    private int infoPercent;

    /**
     * Only the static reference is reset; the fields of the current object are left as they are.
     * Code still holding the old instance keeps reading its data, while the next getInstance
     * returns a new default-valued object. The reset is not done under the class lock.
     */
    public void clear() {
        config = null;
    }


    public String getCallings() {
        return callings;
    }

    public String getCallings_id() {
        return callings_id;
    }

    public String getCom_address() {
        return com_address;
    }

    public String getCom_area() {
        return com_area;
    }

    public String getCom_area_id() {
        return com_area_id;
    }

    public String getCom_full_name() {
        return com_full_name;
    }

    public String getCom_longIntro() {
        return com_longIntro;
    }

    public String getCom_shortIntro() {
        return com_shortIntro;
    }

    public String getCom_simple_name() {
        return com_simple_name;
    }

    public String getCom_size() {
        return com_size;
    }

    public String getCom_size_id() {
        return com_size_id;
    }

    public String getCom_web() {
        return com_web;
    }


    public int getEasemobUserCount() {
        return easemobUserCount;
    }

    public String getEmail() {
        return email;
    }

    public int getFavouriteResumeCout() {
        return favouriteResumeCout;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHold_post() {
        return hold_post;
    }

    public int getInfoPercent() {
        return infoPercent;
    }

    public ArrayList<PostEntity> getList() {
        return list;
    }

    public String getLogo_img() {
        return logo_img;
    }

    public String getPcMemId() {
        return pcMemId;
    }


    public int getPos_size() {
        return pos_size;
    }

    public List<PostEntity> getPostList() {
        return postList;
    }

    /**
     * Returns null until setPublishPostList is called.
     */
    public List<PostEntity> getPublishPostList() {
        return publishPostList;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public int getTotalPosCount() {
        return totalPosCount;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getVipCount() {
        return vipCount;
    }

    public int getWaitviewCount() {
        return waitviewCount;
    }

    public String getWechat() {
        return wechat;
    }

    public List<ImageDetail> getmImageDetailList() {
        return mImageDetailList;
    }

    /**
     * Like every setter here, this stores the argument as given, null included. After a null is
     * set, a getter for a field that started as "" returns null.
     */
    public void setCallings(String callings) {
        this.callings = callings;
    }

    public void setCallings_id(String callings_id) {
        this.callings_id = callings_id;
    }

    public void setCom_address(String com_address) {
        this.com_address = com_address;
    }

    public void setCom_area(String com_area) {
        this.com_area = com_area;
    }

    public void setCom_area_id(String com_area_id) {
        this.com_area_id = com_area_id;
    }

    public void setCom_full_name(String com_full_name) {
        this.com_full_name = com_full_name;
    }

    public void setCom_longIntro(String com_longIntro) {
        this.com_longIntro = com_longIntro;
    }

    public void setCom_shortIntro(String com_shortIntro) {
        this.com_shortIntro = com_shortIntro;
    }

    public void setCom_simple_name(String com_simple_name) {
        this.com_simple_name = com_simple_name;
    }

    public void setCom_size(String com_size) {
        this.com_size = com_size;
    }

    public void setCom_size_id(String com_size_id) {
        this.com_size_id = com_size_id;
    }

    public void setCom_web(String com_web) {
        this.com_web = com_web;
    }

    public void setEasemobUserCount(int easemobUserCount) {
        this.easemobUserCount = easemobUserCount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFavouriteResumeCout(int favouriteResumeCout) {
        this.favouriteResumeCout = favouriteResumeCout;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHold_post(String hold_post) {
        this.hold_post = hold_post;
    }

    public void setInfoPercent(int infoPercent) {
        this.infoPercent = infoPercent;
    }

    /**
     * Replaces the whole list reference rather than copying items into the existing list.
     */
    public void setList(ArrayList<PostEntity> list) {
        this.list = list;
    }

    public void setLogo_img(String logo_img) {
        this.logo_img = logo_img;
    }


    public void setPartTimePostList(List<PartEntity> partTimePostList) {
        this.partTimePostList = partTimePostList;
    }

    public void setPcMemId(String pcMemId) {
        this.pcMemId = pcMemId;
    }

    public void setPos_size(int pos_size) {
        this.pos_size = pos_size;
    }

    public void setPostList(List<PostEntity> postList) {
        this.postList = postList;
    }

    public void setPublishAllPostList(List<PartEntity> publishAllPostList) {
        this.publishAllPostList = publishAllPostList;
    }

    public void setPublishPostList(List<PostEntity> publishPostList) {
        this.publishPostList = publishPostList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public void setTotalPosCount(int totalPosCount) {
        this.totalPosCount = totalPosCount;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVipCount(int vipCount) {
        this.vipCount = vipCount;
    }


    public void setWaitviewCount(int waitviewCount) {
        this.waitviewCount = waitviewCount;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setmImageDetailList(List<ImageDetail> mImageDetailList) {
        this.mImageDetailList = mImageDetailList;
    }
}
