/*
 * JSON helpers shaped like GsonUtils, but stringToList and StringToObject let parse errors reach
 * the caller instead of returning null. A second getJson overload reads a whole text file from the
 * app's assets.
 */
package changsha.com.cn.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUitl {
    private static Gson mGson = new Gson();

    public static int getIntJson(String response, String json) {
        try {
            JSONObject jsonInfo = new JSONObject(response);
            // A missing key or malformed JSON gives 0, indistinguishable from a stored 0.
            return jsonInfo.getInt(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getJson(String response, String json) {
        try {
            JSONObject jsonInfo = new JSONObject(response);
            return jsonInfo.getString(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    // 将String转成列表
    public static <T> List<T> stringToList(String response, Class<T> cls) {
        Gson gson = new Gson();
        List<T> arrayList = new ArrayList<>();
        // Non-array or malformed input throws here instead of returning null, so callers must
        // handle the exception.
        JsonArray array = new JsonParser().parse(response).getAsJsonArray();
        for (final JsonElement elem : array) {
             arrayList.add(gson.fromJson(elem, cls));
        }
        return arrayList;
    }

    /**
     * 读取assets里面得json文件
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader, and lines are joined without newline characters.
        // On an IOException, such as a missing file, the text read so far is returned, or "" if
        // opening failed.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    // 这个方法用来将JSON数据装成Object对象
    public static Object StringToObject(String response, Class cls) {
        // Malformed JSON throws to the caller.
        return mGson.fromJson(response, cls);
    }

    // 这个方法用来将Object对象转成JSON数据
    public static <T> String objectToString(T object) {
        return mGson.toJson(object);
    }
}
