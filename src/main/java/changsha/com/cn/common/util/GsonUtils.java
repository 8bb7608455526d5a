/*
 * JSON helpers that turn parse failures into fallback values: 0 or "" for single fields, and null
 * for lists and objects. One shared Gson handles object conversion, while list parsing makes its
 * own.
 */
package changsha.com.cn.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {
    private static Gson mGson = new Gson();

    public static int getJsonForInt(String response, String params) {
        try {
            JSONObject jsonInfo = new JSONObject(response);
            // A missing key, a non-numeric value or malformed JSON all give 0, the same as a
            // stored 0.
            return jsonInfo.getInt(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getJsonForString(String response, String params) {
        try {
            JSONObject jsonInfo = new JSONObject(response);
            // A missing key or malformed JSON returns "" instead of throwing.
            return jsonInfo.getString(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 将String转成列表，解析失败时返回null
    public static <T> List<T> stringToList(String response, Class<T> cls) {
        Gson gson = new Gson();
        List<T> arrayList = new ArrayList<>();
        try {
            // The top-level value must be an array; each element is mapped to cls, and any
            // failure, such as an object at the top level, discards the partial list and returns
            // null.
            JsonArray array = new JsonParser().parse(response).getAsJsonArray();
            for (final JsonElement elem : array) {
                arrayList.add(gson.fromJson(elem, cls));
            }
            return arrayList;
        } catch (Exception e) {
            return null;
        }
    }

    // 这个方法用来将JSON数据装成Object对象
    public static Object StringToObject(String response, Class cls) {
        try {
            // Malformed input or a type mismatch returns null.
            return mGson.fromJson(response, cls);
        } catch (Exception e) {
            return null;
        }
    }

    // 这个方法用来将Object对象转成JSON数据
    public static <T> String objectToString(T object) {
        return mGson.toJson(object);
    }

}
