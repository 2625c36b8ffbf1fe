/*
 * Part of the stand-in back end (see BackEnd): friends, friend requests, remarks and groups of the
 * business API (port 1287), over the accounts that the back end keeps.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Social {
    /** A friend request from one user to another: 申请 (pending), 成功 (accepted) or 拒绝. */
    private static final class Application {
        final int from;
        final int to;
        String state = "申请";
        String time = Circles.now();

        Application(int from, int to) {
            this.from = from;
            this.to = to;
        }
    }

    /** A member's own settings in a group. */
    private static final class Member {
        String nickName = "";
        boolean onMute;
        boolean onNickName;
    }

    private static final class Group {
        final int id;
        final int owner;
        final String createTime = Circles.now();
        String name;
        String describe;
        String img;
        final Map<Integer, Member> members = new LinkedHashMap<>();

        Group(int id, int owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    private static final class Remark {
        final int id;
        final String name;
        final String time = Circles.now();

        Remark(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final BackEnd backEnd;
    private final Map<Integer, Set<Integer>> friends = new ConcurrentHashMap<>();
    /** Newest first. */
    private final List<Application> applications = new ArrayList<>();
    private final Map<Integer, Map<Integer, Remark>> remarks = new ConcurrentHashMap<>();
    private final Map<Integer, Group> groups = new ConcurrentHashMap<>();
    /** Group ids stay clear of user ids: the app keeps both in one recent-chat list. */
    private final AtomicInteger nextGroupId = new AtomicInteger(900000);
    private final AtomicInteger nextRemarkId = new AtomicInteger();

    Social(BackEnd backEnd) {
        this.backEnd = backEnd;
        int api = BackEnd.API;
        backEnd.route(api, "Api/User/MyUsers", this::myUsers);
        backEnd.route(api, "Api/User/MyApplys", this::myApplications);
        backEnd.route(api, "Api/User/ApplyUser", this::apply);
        backEnd.route(api, "Api/User/AgreeUser", r -> answerApplication(r, "成功"));
        backEnd.route(api, "Api/User/NoAgreeUser", r -> answerApplication(r, "拒绝"));
        backEnd.route(api, "Api/User/DelUser", this::deleteFriend);
        backEnd.route(api, "Api/User/UserMobile", this::byMobile);
        backEnd.route(api, "api/User/RemarkList", this::remarkList);
        backEnd.route(api, "api/User/SetRemark", this::setRemark);
        backEnd.route(api, "Api/User/CrowdList", this::groupList);
        backEnd.route(api, "Api/User/CrowdUserList", this::groupMembers);
        backEnd.route(api, "Api/User/AddCrowd", this::addGroup);
        backEnd.route(api, "Api/User/UpdCrowd", this::updateGroup);
        backEnd.route(api, "Api/User/DelCrowd", this::deleteGroup);
        backEnd.route(api, "Api/User/DelUserCrowd", this::leaveGroup);
        backEnd.route(api, "Api/User/ToApplyCrowdEn", this::inviteIntoGroup);
        backEnd.route(api, "api/User/CrowdSetting", this::groupSetting);
    }

    /** The members of a group (for the IM server's group messages), or none if there is no such group. */
    synchronized List<Integer> members(int groupId) {
        Group g = groups.get(groupId);
        return g == null ? new ArrayList<>() : new ArrayList<>(g.members.keySet());
    }

    private Accounts.Account user(Request r, String param) {
        return backEnd.accounts.get(r.number(param, -1));
    }

    private Set<Integer> friendsOf(int id) {
        return friends.computeIfAbsent(id, k -> new TreeSet<>());
    }

    /** The ids of the user's friends (whose friend-circle posts the user sees). */
    synchronized Set<Integer> friends(int uid) {
        return new TreeSet<>(friendsOf(uid));
    }

    /** The friends as a bare array [{_id,name,Img}], as GetMyFriendsDataCallBack reads it. */
    private synchronized Reply myUsers(Request r) {
        Accounts.Account me = user(r, "muid");
        if (me == null) {
            return Reply.refuse("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int id : friendsOf(me.id)) {
            Accounts.Account a = backEnd.accounts.get(id);
            list.add(Reply.map("_id", a.id, "name", a.name, "Img", a.img));
        }
        return Reply.json(list);
    }

    /** The requests made to the user, newest first, a page at a time (pages from 1). */
    private synchronized Reply myApplications(Request r) {
        Accounts.Account me = user(r, "muid");
        if (me == null) {
            return Reply.refuse("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Application a : applications) {
            if (a.to == me.id) {
                list.add(Reply.map("Name", backEnd.accounts.get(a.from).name, "mname", me.name, "createyime", a.time,
                        "state", a.state, "uid", a.to, "cuid", a.from, "fuid", a.from));
            }
        }
        return Reply.ok("", Circles.page(list, r.number("page", 1), 1));
    }

    /** Muid asks uid to become friends; asking again makes the request pending anew. */
    private synchronized Reply apply(Request r) {
        Accounts.Account to = user(r, "uid");
        Accounts.Account from = user(r, "Muid");
        if (to == null || from == null) {
            return Reply.refuse("用户不存在");
        }
        if (to == from) {
            return Reply.refuse("不能添加自己为好友");
        }
        if (friendsOf(from.id).contains(to.id)) {
            return Reply.refuse("你们已经加为好友");
        }
        applications.remove(application(from.id, to.id));
        applications.add(0, new Application(from.id, to.id));
        return Reply.ok("申请已发送", null);
    }

    private Application application(int from, int to) {
        for (Application a : applications) {
            if (a.from == from && a.to == to) {
                return a;
            }
        }
        return null;
    }

    /** Muid answers the pending request of uid; an accepted one makes them friends both ways. */
    private synchronized Reply answerApplication(Request r, String state) {
        Application a = application(r.number("uid", -1), r.number("Muid", -1));
        if (a == null || !a.state.equals("申请")) {
            return Reply.refuse("没有待处理的好友申请");
        }
        a.state = state;
        if (state.equals("成功")) {
            friendsOf(a.from).add(a.to);
            friendsOf(a.to).add(a.from);
            return Reply.ok("已同意", null);
        }
        return Reply.ok("已拒绝", null);
    }

    private synchronized Reply deleteFriend(Request r) {
        int friend = r.number("uid", -1);
        int me = r.number("muid", -1);
        if (!friendsOf(me).remove(friend)) {
            return Reply.refuse("对方不是您的好友");
        }
        friendsOf(friend).remove(me);
        return Reply.ok("已删除", null);
    }

    /** A user found by phone, in api/User/Info's envelope with the user's id as uid. */
    private Reply byMobile(Request r) {
        Accounts.Account a = backEnd.accounts.byMobile(r.param("mobile"));
        if (a == null) {
            return Reply.refuse("用户不存在");
        }
        Map<String, Object> user = Reply.map("_id", a.id);
        user.putAll(Accounts.profile(a));
        return Reply.ok("", user);
    }

    private synchronized Reply remarkList(Request r) {
        int me = r.number("Uid", -1);
        if (backEnd.accounts.get(me) == null) {
            return Reply.refuse("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Remark> e : remarks.getOrDefault(me, new LinkedHashMap<>()).entrySet()) {
            Remark remark = e.getValue();
            list.add(Reply.map("_id", remark.id, "Fuid", e.getKey(), "Muid", me, "Name", remark.name, "CreateTime", remark.time));
        }
        return Reply.ok("", list);
    }

    /** An empty remark removes the user's remark of the other user. */
    private synchronized Reply setRemark(Request r) {
        Accounts.Account me = user(r, "Uid");
        Accounts.Account other = user(r, "Fuid");
        if (me == null || other == null) {
            return Reply.refuse("用户不存在");
        }
        Map<Integer, Remark> mine = remarks.computeIfAbsent(me.id, k -> new LinkedHashMap<>());
        if (r.param("Remark").isEmpty()) {
            mine.remove(other.id);
            return Reply.ok("备注已清除", null);
        }
        mine.put(other.id, new Remark(nextRemarkId.incrementAndGet(), r.param("Remark")));
        return Reply.ok("备注已保存", null);
    }

    /** The groups of which the user is a member, with the user's own settings in each. */
    private synchronized Reply groupList(Request r) {
        int me = r.number("uid", -1);
        if (backEnd.accounts.get(me) == null) {
            return Reply.refuse("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Group g : groups.values()) {
            Member member = g.members.get(me);
            if (member != null) {
                list.add(Reply.map("_id", g.id, "cid", g.owner, "uid", g.owner, "name", g.name, "describe", g.describe,
                        "img", g.img, "createtime", g.createTime, "staffid", backEnd.accounts.get(g.owner).staffMember().id,
                        "storeid", backEnd.accounts.get(g.owner).storeId, "nickname", member.nickName,
                        "onmute", member.onMute, "onnickname", member.onNickName));
            }
        }
        return Reply.ok("", list);
    }

    /** The members as a bare array [{_id,Name,Img,NickName}], as GetAllGroupMembers reads it. */
    private synchronized Reply groupMembers(Request r) {
        Group g = groups.get(r.number("id", -1));
        if (g == null) {
            return Reply.refuse("群不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Member> e : g.members.entrySet()) {
            Accounts.Account a = backEnd.accounts.get(e.getKey());
            list.add(Reply.map("_id", a.id, "Name", a.name, "Img", a.img, "NickName", e.getValue().nickName));
        }
        return Reply.json(list);
    }

    /** A new group of the user and the users named in Uids (ids separated by commas). */
    private synchronized Reply addGroup(Request r) {
        Accounts.Account owner = user(r, "uid");
        if (owner == null) {
            return Reply.refuse("用户不存在");
        }
        Group g = new Group(nextGroupId.incrementAndGet(), owner.id);
        g.members.put(owner.id, new Member());
        for (String uid : r.param("Uids").split(",")) {
            if (uid.trim().isEmpty()) {
                continue;
            }
            Accounts.Account a = backEnd.accounts.get(uid);
            if (a == null) {
                return Reply.refuse("群成员不存在：" + uid);
            }
            g.members.put(a.id, new Member());
        }
        if (g.members.size() < 2) {
            return Reply.refuse("请选择群成员");
        }
        g.name = r.param("Name");
        g.describe = r.param("Describe");
        g.img = r.param("Img");
        groups.put(g.id, g);
        return Reply.ok("创建成功", Reply.map("id", g.id));
    }

    private synchronized Reply updateGroup(Request r) {
        Group g = groups.get(r.number("id", -1));
        if (g == null) {
            return Reply.refuse("群不存在");
        }
        if (g.owner != r.number("uid", -1)) {
            return Reply.refuse("只有群主可以修改群信息");
        }
        if (r.param("Name").isEmpty()) {
            return Reply.refuse("群名称不能为空");
        }
        g.name = r.param("Name");
        g.describe = r.param("Describe");
        g.img = r.param("Img");
        return Reply.ok("修改成功", null);
    }

    private synchronized Reply deleteGroup(Request r) {
        Group g = groups.get(r.number("id", -1));
        if (g == null) {
            return Reply.refuse("群不存在");
        }
        if (g.owner != r.number("uid", -1)) {
            return Reply.refuse("只有群主可以解散群");
        }
        groups.remove(g.id);
        return Reply.ok("群已解散", null);
    }

    /** A member leaves, or is removed by the owner; the owner dismisses the group instead. */
    private synchronized Reply leaveGroup(Request r) {
        Group g = groups.get(r.number("id", -1));
        int uid = r.number("Uid", -1);
        if (g == null) {
            return Reply.refuse("群不存在");
        }
        if (uid == g.owner) {
            return Reply.refuse("群主不能退出群，请解散群");
        }
        if (g.members.remove(uid) == null) {
            return Reply.refuse("该用户不是群成员");
        }
        return Reply.ok("已移出群聊", null);
    }

    /** A member (Muid) brings another user (uid) into the group. */
    private synchronized Reply inviteIntoGroup(Request r) {
        Group g = groups.get(r.number("id", -1));
        Accounts.Account invited = user(r, "uid");
        if (g == null) {
            return Reply.refuse("群不存在");
        }
        if (!g.members.containsKey(r.number("Muid", -1))) {
            return Reply.refuse("您不是群成员");
        }
        if (invited == null) {
            return Reply.refuse("用户不存在");
        }
        if (g.members.containsKey(invited.id)) {
            return Reply.refuse("对方已在群中");
        }
        g.members.put(invited.id, new Member());
        return Reply.ok("已加入群聊", null);
    }

    /** The member's nickname in the group, the group's mute, or whether nicknames show. */
    private synchronized Reply groupSetting(Request r) {
        Group g = groups.get(r.number("CrowdId", -1));
        if (g == null) {
            return Reply.refuse("群不存在");
        }
        Member member = g.members.get(r.number("uid", -1));
        if (member == null) {
            return Reply.refuse("您不是群成员");
        }
        if (r.params.containsKey("NickName")) {
            if (r.param("NickName").isEmpty()) {
                return Reply.refuse("昵称不能为空");
            }
            member.nickName = r.param("NickName");
        } else if (r.params.containsKey("OnMute")) {
            member.onMute = Boolean.parseBoolean(r.param("OnMute"));
        } else if (r.params.containsKey("OnNickName")) {
            member.onNickName = Boolean.parseBoolean(r.param("OnNickName"));
        } else {
            return Reply.refuse("没有要修改的设置");
        }
        return Reply.ok("设置成功", null);
    }
}
