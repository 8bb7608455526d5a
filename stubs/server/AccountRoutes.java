/*
 * Stand-in, part of the replacement server (see ReplacementServer): accounts and devices.
 * Register, password and SMS-code login; the SMS codes are made here and "delivered" to
 * ReplacementServer.lastSmsCode(mobile). WeChat sign-in is a plain stand-in: the auth code names the
 * WeChat identity (the same code is the same WeChat account). The web login by QR code
 * (/scan/app/*) works on sessions that ReplacementServer.newWebLogin() opens, as the web page would.
 * Also the reminder setting, member rights, device tokens, feedback and the share/task logs.
 */
package server;

import static server.ReplacementServer.answer;
import static server.ReplacementServer.fail;
import static server.ReplacementServer.ok;
import static server.Store.row;

import server.ReplacementServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(ReplacementServer s) {
        Store st = s.store();

        // SMS codes
        s.route("/message/sendMessageForNew.do", r -> sendCode(st, r, 0));
        s.route("/message/sendMessageMobileLogin", r -> sendCode(st, r, 200));
        s.route("/message/sendPasswordMessageForNew.do",
                r -> st.userByMobile(r.p("mobile")) == null ? fail("该手机号未注册") : sendCode(st, r, 0));
        s.route("/message/send/wx/code",
                r -> st.find("wxPending", "uuid", r.p("uuid")) == null ? fail("微信授权已失效，请重新授权") : sendCode(st, r, 0));

        // register and log in
        s.route("/user/checkMobileExist.do", r -> st.userByMobile(r.p("mobile")) != null ? fail("该手机号已注册") : ok(null));
        s.route("/user/userRegister.do", r -> {
            if (r.p("password").isEmpty()) {
                return fail("密码不能为空");
            }
            if (!codeMatches(st, r)) {
                return fail("验证码不正确");
            }
            if (st.userByMobile(r.p("mobile")) != null) {
                return fail("该手机号已注册");
            }
            newUser(st, r.p("mobile"), r.p("password"));
            return ok(null);
        });
        s.route("/user/userLogin.do", r -> {
            Map<String, Object> u = st.userByMobile(r.p("mobile"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (r.p("password").isEmpty() || !r.p("password").equals(u.get("password"))) {
                return fail("密码不正确");
            }
            return ok(signedIn(st, u, r));
        });
        // one-tap login: the carrier's token names the phone's mobile ("carrier:" + mobile, as the
        // umverify stand-in hands it over); a new mobile gets an account as the SMS-code login makes one
        s.route("/user/automatic/login", r -> {
            if (!r.p("token").startsWith("carrier:") || r.p("token").length() == 8) {
                return fail("一键登录失败，请使用其他方式登录");
            }
            return ok(signedInByMobile(st, r.p("token").substring(8), r));
        });
        s.route("/user/userMobileLogin", r -> {
            if (!codeMatches(st, r)) {
                return fail("验证码不正确");
            }
            return ok(signedInByMobile(st, r.p("mobile"), r));
        });
        s.route("/user/checkUserExist", r -> st.user(r.p("userId")) != null ? ok(null) : fail("用户不存在"));
        s.route("/user/getStatFulfillPer.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            return ok(row("resumePer", resumePer(st, u), "companyPer", companyPer(st, u), "visitorModel", u.get("visitorModel")));
        });
        s.route("/user/getResumeStatFulfillPer.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            int per = ResumeRoutes.percent(st, u);
            return answer(0, per == 100 ? "简历已完善" : "请先完善您的简历", per);
        });

        // password, mobile, account
        s.route("/user/checkPassword.do", r -> {
            if (st.userByMobile(r.p("mobile")) == null) {
                return fail("该手机号未注册");
            }
            return codeMatches(st, r) ? ok(null) : fail("验证码不正确");
        });
        s.route("/user/newResetPassword.do", r -> {
            Map<String, Object> u = st.userByMobile(r.p("mobile"));
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (!codeMatches(st, r)) {
                return fail("验证码不正确");
            }
            return setPassword(u, r);
        });
        s.route("/user/updatePassword.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!r.p("password").equals(u.get("password"))) {
                return fail("原密码不正确");
            }
            return setPassword(u, r);
        });
        s.route("/user/updateMobileForNew.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!codeMatches(st, r)) {
                return fail("验证码不正确");
            }
            Map<String, Object> holder = st.userByMobile(r.p("mobile"));
            if (holder != null && holder != u) {
                return fail("该手机号已被使用");
            }
            u.put("mobile", r.p("mobile"));
            return ok(null);
        });
        s.route("/exchange/exchangeResume.do", r -> {
            // moves an old (email) account onto a mobile number
            if (!codeMatches(st, r)) {
                return fail("验证码不正确");
            }
            Map<String, Object> u = st.user(r.p("uid"));
            if (u == null && r.has("email")) {
                u = st.find("users", "email", r.p("email"));
            }
            Map<String, Object> holder = st.userByMobile(r.p("mobile"));
            if (holder != null && holder != u) {
                return fail("该手机号已注册");
            }
            if (u == null) {
                u = newUser(st, r.p("mobile"), r.p("password"));
            }
            u.put("mobile", r.p("mobile"));
            u.put("password", r.p("password"));
            u.put("email", r.p("email"));
            return ok(null);
        });
        s.route("/LogoutAccount/Logout.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (!r.p("mobile").equals(u.get("mobile"))) {
                return fail("手机号与账号不符");
            }
            st.table("users").remove(u);
            st.table("deviceTokens").removeAll(st.findAll("deviceTokens", "userId", u.get("userId")));
            return ok(null);
        });
        s.route("/user/updateLonLat.do", r -> keepOnUser(st, r, "lat", "lon"));
        s.route("/user/updateSendAppType.do", r -> keepOnUser(st, r, "sendAppType"));

        // WeChat sign-in (stand-in)
        s.route("/wx/login/by/code", r -> {
            if (r.p("code").isEmpty()) {
                return fail("微信授权失败");
            }
            String openId = "wx-" + r.p("code");
            Map<String, Object> u = st.find("users", "wxOpenId", openId);
            if (u != null) {
                return ok(signedIn(st, u, r));
            }
            Map<String, Object> pending = st.find("wxPending", "openId", openId);
            if (pending == null) {
                pending = st.insert("wxPending", "id", row("openId", openId, "uuid", UUID.randomUUID().toString()));
            }
            return answer(150, "请绑定手机号", row("uuid", pending.get("uuid")));
        });
        s.route("/wx/bind/mobile", r -> {
            Map<String, Object> pending = st.find("wxPending", "uuid", r.p("uuid"));
            if (pending == null) {
                return fail("微信授权已失效，请重新授权");
            }
            if (!codeMatches(st, r)) {
                return fail("验证码不正确");
            }
            st.table("wxPending").remove(pending);
            Map<String, Object> u = st.userByMobile(r.p("mobile"));
            if (u == null) {
                u = newUser(st, r.p("mobile"), "");
            }
            u.put("wxOpenId", pending.get("openId"));
            if (!"".equals(u.get("password"))) {
                // an account with a password: the app logs in with data.password
                return answer(201, "已绑定到该手机号的账号", loginData(st, u));
            }
            return ok(signedIn(st, u, r));
        });
        s.route("/wx/unbind/account", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            u.remove("wxOpenId");
            return ok(null);
        });

        // web login by QR code: success is code 200 here
        s.route("/scan/app/login", r -> {
            Map<String, Object> w = st.find("webLogins", "uuid", r.p("uuid"));
            if (w == null || !"waiting".equals(w.get("state"))) {
                return fail("二维码已失效，请刷新网页");
            }
            w.put("state", "scanned");
            return answer(200, "扫码成功", null);
        });
        s.route("/scan/app/confirm/login", r -> {
            Map<String, Object> w = st.find("webLogins", "uuid", r.p("uuid"));
            if (w == null || !"scanned".equals(w.get("state"))) {
                return fail("二维码已失效，请刷新网页");
            }
            if (r.i("confirmType", 0) == 1) {
                w.put("state", "confirmed");
                w.put("userId", r.p("userId"));
                w.put("userType", r.p("userType"));
            } else {
                w.put("state", "cancelled");
            }
            return answer(200, "成功", null);
        });

        // settings, rights, devices
        s.route("/remindSet/getRemindSetByUserId.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            return ok(u == null || u.get("soundSet") == null ? null : row("soundSet", u.get("soundSet")));
        });
        s.route("/remindSet/saveRemindSet.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            u.put("soundSet", r.i("soundSet", 1));
            return ok(null);
        });
        s.route("/rights/saveMemberRights.do", r -> {
            Map<String, Object> u = st.user(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            if (st.find("memberRights", "userId", u.get("userId")) == null) {
                Map<String, Object> rights = row("userId", u.get("userId"));
                rights.putAll(st.<Map<String, Object>>ref("memberRights"));
                st.insert("memberRights", "id", rights);
            }
            return ok(null);
        });
        s.route("/rights/getMemberRightsByUserId.do", r -> ok(st.find("memberRights", "userId", r.p("userId"))));
        s.route("/send/saveDeviceToken", r -> {
            keepDeviceToken(st, r.p("userId"), r.p("deviceToken"), r.p("platForm"));
            return ok(null);
        });
        s.route("/send/deleteSendDeviceToken.do", r -> {
            List<Map<String, Object>> rows = st.findAll("deviceTokens", "deviceToken", r.p("deviceToken"));
            rows.removeIf(t -> !r.p("userId").equals(String.valueOf(t.get("userId"))));
            st.table("deviceTokens").removeAll(rows);
            return ok(null);
        });

        // write-only records
        s.route("/feedback/saveFeedback.do",
                r -> r.p("adviceContent").trim().isEmpty() ? fail("请输入反馈内容") : ok(st.keep("feedback", r).get("id")));
        for (String path : new String[] {"/share/saveShareGetZBHistory.do", "/share/saveShareHistory.do",
                "/task/signSharePos.do", "/task/signShareResume.do"}) {
            s.route(path, r -> ok(st.keep("shareLogs", r).get("id")));
        }
    }

    /** The login data every sign-in answers with. */
    static Map<String, Object> loginData(Store st, Map<String, Object> u) {
        List<Object> easemobList = new ArrayList<>();
        easemobList.add(row("userType", 1, "easemobUserName", u.get("seekerImName")));
        easemobList.add(row("userType", 2, "easemobUserName", u.get("bossImName")));
        return row("userId", u.get("userId"), "userName", u.get("userName"), "mobile", u.get("mobile"),
                "userPhoto", u.get("userPhoto"), "password", u.get("password"),
                "resumePer", String.valueOf(resumePer(st, u)), "companyPer", String.valueOf(companyPer(st, u)),
                "easemobList", easemobList);
    }

    /**
     * How much of the seeker's first step is kept: the name and the sex that NewBasicDataActivity
     * requires before it saves (/resume/saveMyResumeByOne.do). The app sends the user to that step
     * until this is 100; the "me" tab shows the whole resume's completeness (ResumeRoutes.percent).
     */
    static int resumePer(Store st, Map<String, Object> u) {
        Map<String, Object> res = st.find("resumes", "userId", u.get("userId"));
        return (kept(u, "userName") + kept(res, "userSexId")) * 50;
    }

    /**
     * How much of the recruiter's first step is kept: the name, the position, the company's short
     * name, the e-mail and the city that CompanyBasicDataActivty requires before it saves
     * (/company/saveMyCompanyByFirstStep.do); the prompt shows the whole company's completeness
     * (CompanyRoutes.infoPercent).
     */
    static int companyPer(Store st, Map<String, Object> u) {
        Map<String, Object> c = st.find("companies", "userId", u.get("userId"));
        return (kept(u, "userName") + kept(u, "email") + kept(c, "companyUserPosition") + kept(c, "companyShortName")
                + kept(c, "cityId")) * 20;
    }

    /** 1 when the row (if any) holds text under the key, else 0. */
    private static int kept(Map<String, Object> row, String key) {
        return Store.text(row, key).isEmpty() ? 0 : 1;
    }

    private static Map<String, Object> newUser(Store st, String mobile, String password) {
        Map<String, Object> u = row("mobile", mobile, "password", password, "userName", null);
        u.putAll(st.<Map<String, Object>>ref("userDefaults"));
        u.put("regTime", Store.now());
        st.insert("users", "userId", u);
        // IM user names, one per role (conversation ids are lower case)
        u.put("seekerImName", "seeker" + u.get("userId"));
        u.put("bossImName", "boss" + u.get("userId"));
        return u;
    }

    /** Keeps what a sign-in reports (device token, position) and returns the login data. */
    private static Map<String, Object> signedIn(Store st, Map<String, Object> u, Request r) {
        keepDeviceToken(st, String.valueOf(u.get("userId")), r.p("deviceToken"), r.p("platForm"));
        if (r.has("lat") || r.has("lon")) {
            u.put("lat", r.p("lat"));
            u.put("lon", r.p("lon"));
        }
        u.put("lastLogin", Store.now());
        return loginData(st, u);
    }

    /** Signs in the mobile's account, made now when there is none (accessType 1 = made now, 2 = existing). */
    private static Map<String, Object> signedInByMobile(Store st, String mobile, Request r) {
        Map<String, Object> u = st.userByMobile(mobile);
        int accessType = u == null ? 1 : 2;
        if (u == null) {
            u = newUser(st, mobile, "");
        }
        Map<String, Object> data = signedIn(st, u, r);
        data.put("accessType", accessType);
        return data;
    }

    private static Object sendCode(Store st, Request r, int okCode) {
        String mobile = r.p("mobile");
        if (mobile.isEmpty()) {
            return fail("请输入手机号");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        st.smsCodes.put(mobile, code);
        ReplacementServer.deliverSms(mobile, code);
        return answer(okCode, "验证码已发送", null);
    }

    private static boolean codeMatches(Store st, Request r) {
        String made = st.smsCodes.get(r.p("mobile"));
        return made != null && made.equals(r.p("securityCode").trim());
    }

    private static Object setPassword(Map<String, Object> u, Request r) {
        if (r.p("newPassword").isEmpty()) {
            return fail("新密码不能为空");
        }
        if (!r.p("newPassword").equals(r.p("confirmPassword"))) {
            return fail("两次输入的密码不一致");
        }
        u.put("password", r.p("newPassword"));
        return ok(null);
    }

    private static Object keepOnUser(Store st, Request r, String... keys) {
        Map<String, Object> u = st.user(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        for (String key : keys) {
            u.put(key, r.p(key));
        }
        return ok(null);
    }

    private static void keepDeviceToken(Store st, String userId, String token, String platForm) {
        if (token.isEmpty()) {
            return;
        }
        Map<String, Object> t = st.find("deviceTokens", "deviceToken", token);
        if (t == null) {
            t = st.insert("deviceTokens", "id", row("deviceToken", token));
        }
        t.put("userId", userId);
        t.put("platForm", platForm);
    }
}
