/*
 * Keeps one process-wide, mutable profile of the signed-in user, reached through a lazily created
 * singleton whose fields are public and written directly by callers. clearUser drops the shared
 * reference, so the next getInstance builds a fresh object with initial values. Code that still
 * holds the old reference keeps seeing the old data. The list fields start empty and are shared
 * through that one instance.
 */
package changsha.com.cn.user.entity;

import java.util.ArrayList;
import java.util.List;

public class UserConfig {


    /**
     * Declared volatile so a thread that sees a non-null reference also sees a fully constructed
     * object, which the double-checked getInstance depends on.
     */
    private static volatile UserConfig user;

    /**
     * The first check avoids locking once an instance exists. The second check, inside the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static UserConfig getInstance(){
        if(user == null) {
            synchronized (UserConfig.class) {
                if (user == null) {
                    user = new UserConfig();
                }
            }
        }
        return user;
    }

    private UserConfig(){

    }

    /**
     * Only nulls the static reference and leaves this object's fields as they were.
     */
    public void clearUser(){
        user = null;
    }

    public String userName = "";
    public int id;
    public String email  = "";
    public String password;
    public String name = "";
    public String sex = "";
    public int sexId;
    public int age;
    public int birthYear;
    public int birthMonth;
    public String year_of_work = "";
    public String year_of_work_id = "";
    public String calling = "";
    public String callingId = "";
    public String weixin = "";
    public String mobile;
    public String wish_position = "";
    public String wish_position_id = "";
    public String wish_position2 = "";
    public String wish_position2_id;
    public String wish_position3 = "";
    public String wish_position3_id;
    public String wish_salary = "";
    public String wish_salary_id = "";
    public String work_city_id = "";
    public String work_city = "";
    public String work_city2_id = "";
    public String work_city2 = "";
    public String userYear = "";
    public String userYear_id = "";
    public String current_state_id = "";
    public String current_state = "";
    public String intro_for_word = "";
    public int bossInterviewCount;
    public int loginCount;
    public String easemobUserName;
    public String edu_background;
    public String edu_background_id;
    public String tag = "";
    public String highLightDes = "";


    /**
     * These lists start empty rather than null, so callers can add to them straight away.
     */
    public List<WorkExpEntity> workExp = new ArrayList<WorkExpEntity>();
    public List<EduExpEntity> eduExp = new ArrayList<EduExpEntity>();
    public List<ProExpEntity> proExp = new ArrayList<ProExpEntity>();
    public ArrayList<PostEntity> rootList = new ArrayList<PostEntity>();
    public ArrayList<PostEntity> fatherList = new ArrayList<PostEntity>();
    public ArrayList<PostEntity> postList = new ArrayList<PostEntity>();
    public ArrayList<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();

    public String headPic;
    public String deviceInfo;
    public String registerDate;
    public String lastLoginDate;
    public int hideOrOpen;

    public boolean isVip = false;

    public String cityIdPt = "";
    public String cityPt = "";
    public String workDateType = "";
    public String workDateTypeName = "";
    public String jobsortId = "";
    public String jobsortName = "";
    public String workTimeStart = "";//工作时长的开始时间
    public String workTimeEnd = "";//工作时长的结束时间
    public String salaryMax = "";//最高期望薪水
    public String salaryMin = "";//最小期望薪水
    /**
     * Unlike the other lists, tagList has no initializer and stays null until assigned.
     */
    public List<String>tagList;
    public String position_type;
    /**
     * Held as the text "1", not an int.
     */
    public String workType = "1";


}
