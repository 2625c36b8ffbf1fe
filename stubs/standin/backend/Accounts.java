/*
 * Part of the stand-in back end (see BackEnd): the accounts of the business API (port 1287) -
 * registration with an SMS code and an inviter, login, password and phone changes, the profile and
 * area. Staff members of the seed are accounts too (they invite, and chat), but log in elsewhere.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Accounts {
    static final class Account {
        final int id;
        final boolean staff;
        String mobile = "";
        String pwd;
        String name = "";
        String img = "";
        String gender = "";
        int age;
        String address = "";
        String province = "";
        String city = "";
        String town = "";
        /** Who invited this user: a staff member, or a user whose invite was scanned. */
        Account inviter;
        /** For staff: the code that new users give to name them as inviter. */
        int code;
        int storeId;
        String position = "";

        Account(int id, boolean staff) {
            this.id = id;
            this.staff = staff;
        }

        /** The staff member whom this account belongs to. */
        Account staffMember() {
            return staff ? this : inviter.staffMember();
        }
    }

    private final BackEnd backEnd;
    private final Sms sms = new Sms();
    private final Map<Integer, Account> byId = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(10000);

    Accounts(BackEnd backEnd) {
        this.backEnd = backEnd;
        for (JsonElement e : backEnd.seed.list("staff")) {
            JsonObject s = e.getAsJsonObject();
            Account staff = new Account(s.get("id").getAsInt(), true);
            staff.name = s.get("name").getAsString();
            staff.code = s.get("code").getAsInt();
            staff.storeId = s.has("storeId") ? s.get("storeId").getAsInt() : 0;
            staff.position = s.has("position") ? s.get("position").getAsString() : "";
            byId.put(staff.id, staff);
        }
        int api = BackEnd.API;
        backEnd.route(api, "api/User/getInviter", this::defaultInviter);
        backEnd.route(api, "api/User/SendRegValidate", r -> sendCode(r, false));
        backEnd.route(api, "api/User/SendPwdValidate", r -> sendCode(r, true));
        backEnd.route(api, "api/User/SendMobValidate", r -> sendCode(r, true));
        backEnd.route(api, "api/User/NewRegister", this::newRegister);
        backEnd.route(api, "api/User/Register", this::register);
        backEnd.route(api, "api/User/Login", this::login);
        backEnd.route(api, "api/User/PwdValidate", r -> answer(sms.check(r.param("Mobile"), r.param("Code")), "验证通过"));
        backEnd.route(api, "api/User/ModifyPwd", this::resetPassword);
        backEnd.route(api, "api/User/ChangePwd", this::changePassword);
        backEnd.route(api, "api/User/MobValidate", r -> answer(sms.verify(r.param("Mobile"), r.param("Code")), "验证通过"));
        backEnd.route(api, "api/User/ModifyMobile", this::changeMobile);
        backEnd.route(api, "api/User/Info", r -> info(r.number("Id", -1)));
        backEnd.route(api, "Api/User/UserId", r -> info(r.number("uid", -1)));
        backEnd.route(api, "api/User/ModifyInfo", this::modifyInfo);
        backEnd.route(api, "api/user/area", r -> area(r));
        backEnd.route(api, "api/user/ModifyArea", this::modifyArea);
    }

    Account get(int id) {
        return byId.get(id);
    }

    /** The account whose id the text is (a path's, a cookie's, a list's), or null. */
    Account get(String id) {
        return id.trim().matches("\\d{1,9}") ? byId.get(Integer.parseInt(id.trim())) : null;
    }

    Account byMobile(String mobile) {
        for (Account a : byId.values()) {
            if (!a.staff && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /** The users that an account invited. */
    List<Account> invitedBy(Account inviter) {
        List<Account> users = new ArrayList<>();
        for (Account a : byId.values()) {
            if (a.inviter == inviter) {
                users.add(a);
            }
        }
        return users;
    }

    /** The profile fields that api/User/Info answers. */
    static Map<String, Object> profile(Account a) {
        return Reply.map("Name", a.name, "Img", a.img, "Gender", a.gender, "Age", a.age, "Address", a.address,
                "Mobile", a.mobile, "Province", a.province, "City", a.city, "Town", a.town,
                "InviteCode", a.staffMember().code);
    }

    private static Reply answer(String refusal, String done) {
        return refusal == null ? Reply.ok(done, null) : Reply.refuse(refusal);
    }

    private Reply defaultInviter(Request r) {
        Account staff = staff();
        if (staff == null) {
            return Reply.refuse("暂无邀请人");
        }
        return Reply.resultWith(1, "", "id", staff.id, "code", staff.code);
    }

    /** The first staff member of the seed: the inviter of users who come with none. */
    private Account staff() {
        JsonArray staff = backEnd.seed.list("staff");
        return staff.size() == 0 ? null : byId.get(staff.get(0).getAsJsonObject().get("id").getAsInt());
    }

    /** The inviter that a registration names: a staff member's code, or an account's id. */
    private Account inviter(String code) {
        for (Account a : byId.values()) {
            if (a.staff && String.valueOf(a.code).equals(code)) {
                return a;
            }
        }
        return get(code);
    }

    /**
     * Sends a code by SMS; the request carries Timestamp and Hash (MD5 of mobile + timestamp). A
     * registration code goes only to a phone not registered; a password or phone-change code only to
     * the registered phone of its user.
     */
    private Reply sendCode(Request r, boolean registered) throws Exception {
        String mobile = r.param("Mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.refuse("手机号码格式不正确");
        }
        if (!md5(mobile + r.param("Timestamp")).equalsIgnoreCase(r.param("Hash"))) {
            return Reply.refuse("请求校验失败");
        }
        if (registered && byMobile(mobile) == null) {
            return Reply.refuse("该手机号未注册");
        }
        if (!registered && byMobile(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        sms.send(mobile);
        return Reply.ok("验证码已发送", null);
    }

    private Reply newRegister(Request r) {
        String mobile = r.param("Mobile");
        if (byMobile(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        Account inviter = inviter(r.param("Code"));
        if (inviter == null) {
            return Reply.refuse("邀请码无效");
        }
        if (r.param("Pwd").isEmpty()) {
            return Reply.refuse("请填写密码");
        }
        String refusal = sms.use(mobile, r.param("MobileCode"));
        if (refusal != null) {
            return Reply.refuse(refusal);
        }
        return created(mobile, r.param("Pwd"), inviter, null, null, null);
    }

    /** The older registration: name, gender and address, no SMS code. */
    private Reply register(Request r) {
        String mobile = r.param("Mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.refuse("手机号码格式不正确");
        }
        if (byMobile(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        Account inviter = inviter(r.param("Code"));
        if (inviter == null) {
            return Reply.refuse("邀请人ID不正确");
        }
        if (r.param("Pwd").isEmpty()) {
            return Reply.refuse("请填写密码");
        }
        return created(mobile, r.param("Pwd"), inviter, r.param("Name"), r.param("Gender"), r.param("Address"));
    }

    private synchronized Reply created(String mobile, String pwd, Account inviter, String name, String gender, String address) {
        if (byMobile(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        Account a = new Account(nextId.incrementAndGet(), false);
        a.mobile = mobile;
        a.pwd = pwd;
        a.inviter = inviter;
        a.storeId = inviter.staffMember().storeId;
        a.name = name == null || name.isEmpty() ? mobile : name;
        a.gender = gender == null ? "" : gender;
        a.address = address == null ? "" : address;
        byId.put(a.id, a);
        return Reply.resultWith(1, "注册成功", "uid", a.id);
    }

    private Reply login(Request r) {
        Account a = byMobile(r.param("Code"));
        if (a == null) {
            return Reply.refuse("用户不存在");
        }
        if (!a.pwd.equals(r.param("Pwd"))) {
            return Reply.refuse("密码错误");
        }
        Map<String, Object> user = Reply.map("_id", a.id);
        user.putAll(profile(a));
        Account staff = a.staffMember();
        user.put("InviterId", staff.id);
        user.put("StoreId", a.storeId);
        user.put("StoreName", storeName(a.storeId));
        user.put("StaffName", staff.name);
        user.put("Position", staff.position);
        return Reply.ok("登录成功", user);
    }

    /** The name of the seed's shop of the id, or "". */
    String storeName(int storeId) {
        JsonObject store = backEnd.seed.find("shops", "_id", String.valueOf(storeId));
        return store == null ? "" : store.get("Name").getAsString();
    }

    private Reply resetPassword(Request r) {
        Account a = byMobile(r.param("mobile"));
        if (a == null) {
            return Reply.refuse("用户不存在");
        }
        if (r.param("Pwd").isEmpty()) {
            return Reply.refuse("请填写密码");
        }
        String refusal = sms.use(a.mobile, r.param("code"));
        if (refusal != null) {
            return Reply.refuse(refusal);
        }
        a.pwd = r.param("Pwd");
        return Reply.ok("密码已重置", null);
    }

    private Reply changePassword(Request r) {
        Account a = byId.get(r.number("Id", -1));
        if (a == null || a.staff) {
            return Reply.refuse("用户不存在");
        }
        if (!a.pwd.equals(r.param("OldPwd"))) {
            return Reply.refuse("原密码错误");
        }
        if (r.param("NewPwd").isEmpty()) {
            return Reply.refuse("请填写新密码");
        }
        a.pwd = r.param("NewPwd");
        return Reply.ok("密码已修改", null);
    }

    /** A new phone number is taken only after MobValidate checked the code sent to the old one. */
    private Reply changeMobile(Request r) {
        Account a = byId.get(r.number("Id", -1));
        String mobile = r.param("Mobile");
        if (a == null || a.staff) {
            return Reply.refuse("用户不存在");
        }
        if (byMobile(mobile) != null) {
            return Reply.refuse("该手机号已注册");
        }
        if (!sms.takeVerified(a.mobile)) {
            return Reply.refuse("请先验证原手机号");
        }
        a.mobile = mobile;
        return Reply.ok("手机号已修改", null);
    }

    private Reply info(int id) {
        Account a = byId.get(id);
        return a == null ? Reply.refuse("用户不存在") : Reply.ok("", profile(a));
    }

    private Reply modifyInfo(Request r) {
        Account a = byId.get(r.number("Id", -1));
        if (a == null || a.staff) {
            return Reply.refuse("用户不存在");
        }
        if (r.param("Name").isEmpty()) {
            return Reply.refuse("请填写昵称");
        }
        a.name = r.param("Name");
        a.gender = r.param("Gender");
        a.address = r.param("Address");
        a.age = Math.max(0, r.number("Age", a.age));
        Request.Upload avatar = r.files.get("avatar");
        if (avatar != null) {
            a.img = backEnd.files.keep(BackEnd.API, avatar);
        }
        return Reply.ok("修改成功", Reply.map("Img", a.img));
    }

    private Reply area(Request r) {
        Account a = byId.get(r.number("id", -1));
        return a == null ? Reply.refuse("用户不存在")
                : Reply.ok("", Reply.map("Province", a.province, "City", a.city, "Town", a.town));
    }

    private Reply modifyArea(Request r) {
        Account a = byId.get(r.number("id", -1));
        if (a == null || a.staff) {
            return Reply.refuse("用户不存在");
        }
        if (r.param("Province").isEmpty() || r.param("City").isEmpty()) {
            return Reply.refuse("地区无效");
        }
        a.province = r.param("Province");
        a.city = r.param("City");
        a.town = r.param("Town");
        return Reply.ok("修改成功", null);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
