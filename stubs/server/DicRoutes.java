/*
 * Stand-in, part of the replacement server (see ReplacementServer): the reference data of
 * reference.json as the app loads it: splash advert, app version (or the newest release in the
 * store), areas and city pickers, position categories, industries, highlight tags, universities,
 * greeting templates.
 */
package server;

import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DicRoutes {
    private DicRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // a bare object, no envelope; the app loads imgUrl as it is, so it is made absolute here
        s.route("/advert/app_adCS.jsp", r -> {
            Map<String, Object> ad = new LinkedHashMap<>(st.<Map<String, Object>>ref("advert"));
            String img = String.valueOf(ad.get("imgUrl"));
            if (!img.isEmpty() && !img.startsWith("http")) {
                ad.put("imgUrl", r.baseUrl + "/" + img);
            }
            return ad;
        });
        // the newest release a test published (a row in "appVersions": appVer, appLog, apkUrl naming a
        // file this server keeps), else reference.json's; apkUrl is made absolute as imgUrl is
        s.route("/dic/getAPPVersion.do", r -> {
            Map<String, Object> version = new LinkedHashMap<>(st.<Map<String, Object>>ref("appVersion"));
            List<Map<String, Object>> releases = st.table("appVersions");
            if (!releases.isEmpty()) {
                version.putAll(releases.get(releases.size() - 1));
            }
            String apk = String.valueOf(version.get("apkUrl"));
            if (!apk.isEmpty() && !apk.startsWith("http")) {
                version.put("apkUrl", r.baseUrl + "/" + apk);
            }
            return ok(version);
        });

        s.route("/dic/getDicCityList.do", r -> ok(st.ref("areas")));
        s.route("/hotcity/hotcity.jsp", r -> {
            List<Object> hot = new ArrayList<>();
            for (Map<String, Object> city : hotCities(st)) {
                hot.add(row("cityId", city.get("cityId"), "cityName", city.get("cityName")));
            }
            return ok(hot);
        });
        s.route("/dic/getDicCityListHotForNew.do", r -> {
            List<Object> hot = new ArrayList<>();
            for (Map<String, Object> city : hotCities(st)) {
                List<Object> districts = new ArrayList<>();
                for (Map<String, Object> area : st.<List<Map<String, Object>>>ref("areas")) {
                    if (city.get("cityId").equals(area.get("supId"))) {
                        districts.add(row("cityId", area.get("cityId"), "cityName", area.get("cityName")));
                    }
                }
                hot.add(row("cityId", city.get("cityId"), "cityName", city.get("cityName"), "dicCityList", districts));
            }
            return ok(hot);
        });
        s.route("/dic/get/city/by/name", r -> {
            String name = r.p("cityName").replaceAll("市$", "");
            for (Map<String, Object> area : st.<List<Map<String, Object>>>ref("areas")) {
                if (name.equals(area.get("cityName")) && !"1".equals(String.valueOf(area.get("iGrade")))) {
                    return ok(row("cityId", area.get("cityId")));
                }
            }
            return fail("未找到该城市");
        });

        s.route("/dic/getDicJobSortNewListByCustomII.do", r -> ok(st.ref("2".equals(r.p("sortType")) ? "partJobSorts" : "jobSorts")));
        s.route("/dic/getDicCallingsListForNew", r -> ok(st.ref("industries")));
        s.route("/dic/getDicHighLightsList.do", r -> ok(st.ref("highlights")));
        s.route("/dic/getCompanyDicHighLightsList.do", r -> ok(st.ref("companyHighlights")));
        s.route("/dic/getUnivsList.do", r -> ok(st.ref("universities")));
        s.route("/dic/getDicGreetList.do", r -> ok(st.ref("greets")));
        s.route("/dic/getBossDicGreetList.do", r -> ok(st.ref("bossGreets")));
    }

    /** The areas named in hotCities, in that order. */
    static List<Map<String, Object>> hotCities(Store st) {
        List<Map<String, Object>> hot = new ArrayList<>();
        for (Object id : st.<List<Object>>ref("hotCities")) {
            for (Map<String, Object> area : st.<List<Map<String, Object>>>ref("areas")) {
                if (id.equals(area.get("cityId"))) {
                    hot.add(area);
                }
            }
        }
        return hot;
    }
}
