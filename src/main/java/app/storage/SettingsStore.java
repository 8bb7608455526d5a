/*
 * Reads and writes per-user string values in one private SharedPreferences file named by a string
 * resource, where an integer flag from 0 to 46 selects the key. getSetting and putSetting map each
 * flag to the same key, so putSetting(context, n, v) followed by getSetting(context, n) returns v.
 * Every value, including yes/no markers and version numbers, is stored as text, and each key has
 * its own default for when nothing has been saved. A flag outside 0 to 46 makes getSetting return
 * null and putSetting write nothing.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import welvivo.com.cn.R;

public class SettingsStore {

    /**
     * Opens the preferences file on each call and returns the stored text for the key chosen by
     * flag, or that key's default when the key is absent. Most defaults are the empty string,
     * yes/no markers default to the text "true" or "false", and version keys default to "-1", "0"
     * or "1".
     */
    public static String getSetting(Context context, int flag) {
        // Stays null only when flag matches no case; every matched case replaces it with a stored
        // value or a non-null default.
        String res = null;

        // Uses the same file name and MODE_PRIVATE as putSetting; a different name here would read
        // a separate, empty file and return only defaults.
        SharedPreferences pre = context.getSharedPreferences(
                context.getString(R.string.preferences_name),
                Context.MODE_PRIVATE);

        // Each number must match the case with the same number in putSetting, because both
        // switches list the keys independently.
        switch (flag) {
            /*注册邮箱*/
            case 0:
                // If another writer stored a non-string value under a key, getString throws
                // ClassCastException instead of returning the default.
                res = pre.getString("registe_email", "");
                break;
            /*登录密码*/
            case 1:
                res = pre.getString("login_password", "");
                break;
            /*用户ID*/
            case 2:
                res = pre.getString("userID", "");
                break;
            /*是否已经登录*/
            case 3:
                // A never-written login status reads as "-1", not as the empty string.
                res = pre.getString("login_status_1", "-1");
                break;
            /*是否首次进入*/
            case 4:
                // A fresh install has no entry, so this reads "true" until putSetting(context, 4,
                // ...) stores something else.
                res = pre.getString("first_enter_1", "true");
                break;
            case 5:
                res = pre.getString("user_flag_1", "0");
                break;
            /*是否清档*/
            case 6:
                // Defaults to "1", so an unset clearDB reads the same as one explicitly set to
                // "1".
                res = pre.getString("clearDB", "1");
                break;
            /*保存的图片*/
            case 7:
                res = pre.getString("savedPictureUri", "");
                break;
            case 8:
                res = pre.getString("memId", "");
                break;
            /*基础数据数据版本号*/
            case 9:
                res = pre.getString("pos_local_version", "-1");
                break;
            /*用户名*/
            case 10:
                res = pre.getString("per_name", "");
                break;
            /*学历配置文件版本*/
            case 11:
                // The unset local default "-1" differs from the unset server default "0" at case
                // 12, so the two never match before either has been written.
                res = pre.getString("local_degree_version", "-1");
                break;
            case 12:
                /*Service上的学历配置文件版本*/
                res = pre.getString("server_degree_version", "0");
                break;
            /*头像图片地址*/
            case 13:
                res = pre.getString("per_photo", "");
                break;
            /*推送设备号*/
            case 14:
                res = pre.getString("device_tokens", "");
                break;
            /*与谁聊天(id)*/
            case 15:
                res = pre.getString("chat_p_user", "");
                break;
            /*聊天用户(id)*/
            case 16:
                res = pre.getString("chat_b_user", "");
                break;
            /*是否更新岗位*/
            case 17:
                // Returns the text "false", not a boolean, so any comparison must be made on the
                // string.
                res = pre.getString("update_pos", "false");
                break;
            /*是否绑定手机*/
            case 18:
                res = pre.getString("mobile", "");
                break;
            /*是否绑定微信*/
            case 19:
                res = pre.getString("wechat", "");
                break;
            /*默认查询的城市*/
            case 20:
                res = pre.getString("default_city", "");
                break;
            /*默认查询的城市(id)*/
            case 21:
                res = pre.getString("default_city_id", "");
                break;
            /*是否更新岗位简历配置文件*/
            case 22:
                res = pre.getString("resumePer", "0");
                break;
            /*是否更新公司简历配置文件*/
            case 23:
                res = pre.getString("companyPer", "0");
                break;
            /*是否首次更新*/
            case 24:
                res = pre.getString("first_update", "true");
                break;
            /*岗位性质配置文件版本号*/
            case 25:
                res = pre.getString("jobSortVer", "0");
                break;
            /*城市性质配置文件版本号*/
            case 26:
                res = pre.getString("cityVer", "0");
                break;
            case 27:
                // callingVer alone among the version keys defaults to "1" rather than "0" or "-1".
                res = pre.getString("callingVer", "1");
                break;
            /*分享类型*/
            case 28:
                res = pre.getString("shareType", "");
                break;
            /*聊天声音设置*/
            case 29:
                res = pre.getString("soundSet", "1");
                break;
            /*公司名称*/
            case 30:
                res = pre.getString("com_name", "");
                break;
            /*广告状态*/
            case 31:
                res = pre.getString("picStatus", "1");
                break;
            /*广告图片连接*/
            case 32:
                res = pre.getString("picUrl", "");
                break;
            /*广告图片链接跳转*/
            case 33:
                res = pre.getString("picLink", "");
                break;
            /*广告图片标题*/
            case 34:
                res = pre.getString("pivTit", "");
                break;
            /*默认用户头像标志*/
            case 35:
                res = pre.getString("defaut_user_img", "true");
                break;
            /*普通用户boss置顶状态*/
            case 36:
                res = pre.getString("bossStatus", "0");
                break;
            /*聊天状态标志*/
            case 37:
                res = pre.getString("chat_is_open", "0");
                break;
            /*默认客服id*/
            case 38:
                res = pre.getString("chat_default_id", "");
                break;
            /*默认客服姓名*/
            case 39:
                res = pre.getString("chat_default_txt", "");
                break;
            /*记录用户首次与客服聊天*/
            case 40:
                // Key spellings such as isFristChat_1, pivTit and downstaus are used exactly as
                // stored. Renaming one in either method would orphan values already saved.
                res = pre.getString("isFristChat_1", "true");
                break;
            /*  新面试安排是否更新*/
            case 41:
                res = pre.getString("interView_is_update", "false");
                break;
            /* 是否有新消息*/
            case 42:
                res = pre.getString("msg_is_update", "false");
                break;
            /*充值成功标准*/
            case 43:
                res = pre.getString("pay_flag", "");
                break;
            /*是否首次联系客服*/
            case 44:
                res = pre.getString("is_first_kefu", "true");
                break;
            case 45:
                res = pre.getString("is_first_com_1", "true");
                break;
            // This is the last flag handled: 47 or higher, or any negative flag, falls through the
            // switch and leaves res null.
            case 46:
                res = pre.getString("downstaus", "");
                break;
        }

        return res;
    }

    /**
     * 保存个人数据
     */
    public static void putSetting(Context context, int flag, String value) {
        // Writes value under the key chosen by flag in the same file getSetting reads. Passing
        // null as value removes the key, so the next getSetting for that flag returns the key's
        // default.
        SharedPreferences pre = context.getSharedPreferences(
                context.getString(R.string.preferences_name),
                Context.MODE_PRIVATE
        );

        // One editor serves the whole call. An unknown flag leaves it unused, so nothing is
        // written or committed.
        SharedPreferences.Editor editor = pre.edit();

        switch (flag) {
            /*注册邮箱*/
            case 0:
                // commit writes to disk synchronously on the calling thread and returns whether
                // the write succeeded; that result is discarded here.
                editor.putString("registe_email", value).commit();
                break;
            /*登录密码*/
            case 1:
                editor.putString("login_password", value).commit();
                break;
            /*用户ID*/
            case 2:
                editor.putString("userID", value).commit();
                break;
            /*是否已经登录*/
            case 3:
                // No case batches edits, so changing several flags in a row means one separate
                // disk write per call.
                editor.putString("login_status_1", value).commit();
                break;
            /*是否首次进入*/
            case 4:
                editor.putString("first_enter_1", value).commit();
                break;
            case 5:
                editor.putString("user_flag_1", value).commit();
                break;
            /*是否清档*/
            case 6:
                editor.putString("clearDB", value).commit();
                break;
            /*保存的图片*/
            case 7:
                editor.putString("savedPictureUri", value).commit();
                break;
            case 8:
                editor.putString("memId", value).commit();
                break;
            /*基础数据数据版本号*/
            case 9:
                editor.putString("pos_local_version", value).commit();
                break;
            /*用户名*/
            case 10:
                editor.putString("per_name", value).commit();
                break;
            /*学历配置文件版本*/
            case 11:
                editor.putString("local_degree_version", value).commit();
                break;
            case 12:
                /*Service上的学历配置文件版本*/
                editor.putString("server_degree_version", value).commit();
                break;
            /*头像图片地址*/
            case 13:
                editor.putString("per_photo", value).commit();
                break;
            /*推送设备号*/
            case 14:
                editor.putString("device_tokens", value).commit();
                break;
            /*与谁聊天(id)*/
            case 15:
                editor.putString("chat_p_user", value).commit();
                break;
            /*聊天用户(id)*/
            case 16:
                editor.putString("chat_b_user", value).commit();
                break;
            /*是否更新岗位*/
            case 17:
                editor.putString("update_pos", value).commit();
                break;
            /*是否绑定手机*/
            case 18:
                editor.putString("mobile", value).commit();
                break;
            /*是否绑定微信*/
            case 19:
                editor.putString("wechat", value).commit();
                break;
            /*默认查询的城市*/
            case 20:
                editor.putString("default_city", value).commit();
                break;
            /*默认查询的城市(id)*/
            case 21:
                editor.putString("default_city_id", value).commit();
                break;
            /*是否更新岗位简历配置文件*/
            case 22:
                editor.putString("resumePer", value).commit();
                break;
            /*是否更新公司简历配置文件*/
            case 23:
                editor.putString("companyPer", value).commit();
                break;
            /*是否首次更新*/
            case 24:
                // Writing the text "true" and removing the key read back the same, since "true" is
                // also this key's default.
                editor.putString("first_update", value).commit();
                break;
            /*岗位性质配置文件版本号*/
            case 25:
                editor.putString("jobSortVer", value).commit();
                break;
            /*城市性质配置文件版本号*/
            case 26:
                editor.putString("cityVer", value).commit();
                break;
            case 27:
                // Version values are stored as given with no numeric check, so any text is
                // accepted.
                editor.putString("callingVer", value).commit();
                break;
            /*分享类型*/
            case 28:
                editor.putString("shareType", value).commit();
                break;
            /*聊天声音设置*/
            case 29:
                editor.putString("soundSet", value).commit();
                break;
            /*公司名称*/
            case 30:
                editor.putString("com_name", value).commit();
                break;
            /*广告状态*/
            case 31:
                editor.putString("picStatus", value).commit();
                break;
            /*广告图片连接*/
            case 32:
                editor.putString("picUrl", value).commit();
                break;
            /*广告图片链接跳转*/
            case 33:
                editor.putString("picLink", value).commit();
                break;
            /*广告图片标题*/
            case 34:
                editor.putString("pivTit", value).commit();
                break;
            /*默认用户头像标志*/
            case 35:
                editor.putString("defaut_user_img", value).commit();
                break;
            /*普通用户boss置顶状态*/
            case 36:
                editor.putString("bossStatus", value).commit();
                break;
            /*聊天状态标志*/
            case 37:
                editor.putString("chat_is_open", value).commit();
                break;
            /*默认客服id*/
            case 38:
                editor.putString("chat_default_id", value).commit();
                break;
            /*默认客服姓名*/
            case 39:
                editor.putString("chat_default_txt", value).commit();
                break;
            /*记录用户首次与客服聊天*/
            case 40:
                editor.putString("isFristChat_1", value).commit();
                break;
            /*  新面试安排是否更新*/
            case 41:
                editor.putString("interView_is_update", value).commit();
                break;
            /* 是否有新消息*/
            case 42:
                editor.putString("msg_is_update", value).commit();
                break;
            /*充值成功标准*/
            case 43:
                // pay_flag defaults to the empty string on read, so storing "" and never storing
                // read back alike.
                editor.putString("pay_flag", value).commit();
                break;
            /*是否首次联系客服*/
            case 44:
                editor.putString("is_first_kefu", value).commit();
                break;
            case 45:
                editor.putString("is_first_com_1", value).commit();
                break;
            // This is the highest flag handled, matching the last case in getSetting. Adding a key
            // means adding a case with the same number to both switches.
            case 46:
                editor.putString("downstaus", value).commit();
                break;
        }
    }
}
