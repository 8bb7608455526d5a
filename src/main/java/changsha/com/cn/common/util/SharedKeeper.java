/*
 * Stores app settings as strings in one private SharedPreferences file, with an integer flag
 * standing for each key. readInfomation and writeInfomation map flags 1 to 13 and 15 to 38 to the
 * same key names, so a value written under a flag is read back under that flag. Unmatched flags
 * read as null and write nothing. Writes use commit(), so they block until the value is on disk.
 * The class is also a lazily created singleton, though both accessors are static and need no
 * instance.
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedKeeper {

    public static final boolean APP_BUIlD = false;
    public static final int APP_FLAG = 0;
    public static final int APP_FLAG2 = 0;
    public static final int APP_FLAG3 = 0;
    public static final String SHOW_OUTSIDE = "1";


    /**
     * Both accessors open this file; renaming it would leave every stored value behind in the old
     * file.
     */
    private static final String PREFERENCES_NAME = "shenzhen.com.cn";
    private static SharedKeeper model;

    /**
     * The instance is created on the first call and holds no state.
     */
    public static SharedKeeper getInstance() {
        if (model == null)
            model = new SharedKeeper();
        return model;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SharedKeeper() {

    }

    /**
     * Returns the stored string for the flag's key, or that key's default when nothing is stored:
     * flag 5 unset gives "0", flag 4 gives "true" and flag 1 gives "". A flag with no case, such
     * as 14 or 39, returns null, so callers comparing the result should check for null first.
     */
    public static String readInfomation(Context context, int flag) {
        // The same mode writeInfomation opens the file with.
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Stays null when no case below matches.
        String message = null;
        switch (flag) {
            case 1:
                message = settings.getString("tao_resume", "");
                break;
            case 2:
                message = settings.getString("first_show", "0");
                break;
            case 3:
                message = settings.getString("pay_id", "0");
                break;
            case 4:
                message = settings.getString("show_point", "true");
                break;
            case 5:
                // ShareUtil writes "0" here before each WeChat share started from its chooser.
                message = settings.getString("wx_code", "0");
                break;
            case 6:
                message = settings.getString("unionid", "");
                break;
            case 7:
                message = settings.getString("tao_pos", "");
                break;
            case 8:
                message = settings.getString("pos_is_send", "false");
                break;
            case 9:
                message = settings.getString("visitorModel", "false");
                break;
            case 10:
                message = settings.getString("part_pot", "");
                break;
            case 11:
                message = settings.getString("part_resume", "");
                break;
            case 12:
                message = settings.getString("show_protocol1", "true");
                break;
            case 13:
                message = settings.getString("agree_protocol1", "false");
                break;
            // There is no case 14 in either switch, so reading it returns null and writing it is
            // ignored.
            case 15:
                message = settings.getString("adv_id", "");
                break;
            case 16:
                message = settings.getString("com_adv_id", "");
                break;
            case 17:
                message = settings.getString("push_open", "1");
                break;
            case 18:
                message = settings.getString("near_pos_locatation", "");
                break;
            case 19:
                message = settings.getString("tradeNo", "");
                break;
            case 20:
                message = settings.getString("price", "");
                break;
            case 21:
                message = settings.getString("user_first_in", "");
                break;
            case 22:
                message = settings.getString("com_first_in", "");
                break;
            case 23:
                message = settings.getString("update_scrit1", "");
                break;
            case 24:
                // Flags 24 to 38 all default to "true" when the key has never been written.
                message = settings.getString("is_ask_camara_bbs", "true");
                break;
            case 25:
                message = settings.getString("is_ask_gallry_bbs", "true");
                break;
            case 26:
                message = settings.getString("is_ask_camara_scan", "true");
                break;
            case 27:
                message = settings.getString("is_ask_file", "true");
                break;
            case 28:
                message = settings.getString("is_ask_camara_info", "true");
                break;
            case 29:
                message = settings.getString("is_ask_gallry_info", "true");
                break;
            case 30:
                message = settings.getString("is_ask_camara_fc", "true");
                break;
            case 31:
                message = settings.getString("is_ask_gallry_fc", "true");
                break;
            case 32:
                message = settings.getString("is_ask_camara_chat", "true");
                break;
            case 33:
                message = settings.getString("is_ask_gallry_chat", "true");
                break;
            case 34:
                message = settings.getString("is_ask_redio", "true");
                break;
            case 35:
                message = settings.getString("is_ask_camara_logo", "true");
                break;
            case 36:
                message = settings.getString("is_ask_gallry_logo", "true");
                break;
            case 37:
                message = settings.getString("is_ask_camara_cer", "true");
                break;
            case 38:
                message = settings.getString("is_ask_gallry_cer", "true");
                break;

        }
        return message;
    }

    /**
     * Writes message under the flag's key and commits at once. Passing null removes the key, so
     * the next read returns the key's default. A flag with no case leaves the file untouched,
     * since no editor change is ever committed.
     */
    public static void writeInfomation(Context context, int flag, String message) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A new editor is made per call, and each case commits its own single change.
        SharedPreferences.Editor editor = settings.edit();
        // Every case here must use the same key string as the matching case in readInfomation, or
        // written values are never read back; a new flag needs a case in both switches.
        switch (flag) {
            case 1:
                // commit() writes synchronously on the calling thread, and its boolean success
                // result is not used.
                editor.putString("tao_resume", message).commit();
                break;
            case 2:
                editor.putString("first_show", message).commit();
                break;
            case 3:
                editor.putString("pay_id", message).commit();
                break;
            case 4:
                editor.putString("show_point", message).commit();
                break;
            case 5:
                editor.putString("wx_code", message).commit();
                break;
            case 6:
                editor.putString("unionid", message).commit();
                break;
            case 7:
                editor.putString("tao_pos", message).commit();
                break;
            case 8:
                editor.putString("pos_is_send", message).commit();
                break;
            case 9:
                editor.putString("visitorModel", message).commit();
                break;
            case 10:
                editor.putString("part_pot", message).commit();
                break;
            case 11:
                editor.putString("part_resume", message).commit();
                break;
            case 12:
                editor.putString("show_protocol1", message).commit();
                break;
            case 13:
                editor.putString("agree_protocol1", message).commit();
                break;
            // Same gap at 14 as in readInfomation.
            case 15:
                editor.putString("adv_id", message).commit();
                break;
            case 16:
                editor.putString("com_adv_id", message).commit();
                break;
            case 17:
                editor.putString("push_open", message).commit();
                break;
            case 18:
                editor.putString("near_pos_locatation", message).commit();
                break;
            case 19:
                editor.putString("tradeNo", message).commit();
                break;
            case 20:
                editor.putString("price", message).commit();
                break;
            case 21:
                editor.putString("user_first_in", message).commit();
                break;
            case 22:
                editor.putString("com_first_in", message).commit();
                break;
            case 23:
                editor.putString("update_scrit1", message).commit();
                break;
            case 24:
                editor.putString("is_ask_camara_bbs", message).commit();
                break;
            case 25:
                editor.putString("is_ask_gallry_bbs", message).commit();
                break;
            case 26:
                editor.putString("is_ask_camara_scan", message).commit();
                break;
            case 27:
                editor.putString("is_ask_file", message).commit();
                break;
            case 28:
                editor.putString("is_ask_camara_info", message).commit();
                break;
            case 29:
                editor.putString("is_ask_gallry_info", message).commit();
                break;
            case 30:
                editor.putString("is_ask_camara_fc", message).commit();
                break;
            case 31:
                editor.putString("is_ask_gallry_fc", message).commit();
                break;
            case 32:
                editor.putString("is_ask_camara_chat", message).commit();
                break;
            case 33:
                editor.putString("is_ask_gallry_chat", message).commit();
                break;
            case 34:
                editor.putString("is_ask_redio", message).commit();
                break;
            case 35:
                editor.putString("is_ask_camara_logo", message).commit();
                break;
            case 36:
                editor.putString("is_ask_gallry_logo", message).commit();
                break;
            case 37:
                editor.putString("is_ask_camara_cer", message).commit();
                break;
            case 38:
                editor.putString("is_ask_gallry_cer", message).commit();
                break;

        }
    }

}
