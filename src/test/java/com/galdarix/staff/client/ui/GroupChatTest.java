/*
 * Tests the group chat screens and services against two local servers: `StandInServer` answers
 * HTTP paths and records requests, and `StandInImServer` records IM messages and can push
 * messages. Before each test, user 7 named "Me" is logged in, and `storeGroup` seeds `EntityDB`
 * with group 55 and its members the way the app stores them. The tests check the HTTP parameters
 * sent, the rows left in `EntityDB`, the next activity started, and the IM messages by data type:
 * 9002 for an invite, 9003 for quitting, 9004 for deleting, and an incoming 9010 that renames the
 * group. `ints` sorts target ids, so the assertions do not depend on the order in which members
 * are sent.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.service.StandInImServer;
import com.selrato.corp.capp.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talleren.baselibrary.R;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: group chats (list, add a member, quit, rename push). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    private static final int ME = 7;
    private static final int GROUP = 55;
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The logged-in user id must equal `ME`, since assertions compare request and push fields
        // against it.
        StandInImServer.loggedIn(ME, "Me");
    }

    /** Stores a group of the owner with members as the app does after creating or loading it. */
    private void storeGroup(int owner, String name, int... members) throws Exception {
        EntityDB db = EntityDB.getInstance(app);
        db.saveOrUpdateGroupInfo(new CrowdItem(owner, "2024-01-01", "", GROUP, "", name, 0, 0, owner));
        db.createGroupChatDB(GROUP);
        for (int uid : members) {
            db.saveOrUpdateGroupUserInfo(GROUP, new GroupUserInfoEntity(uid, uid == ME ? "Me" : "U" + uid, ""));
        }
    }

    /**
     * Returns the array's ints sorted, so [12, 11] becomes [11, 12] for a stable `toString`
     * comparison.
     */
    private static int[] ints(JSONArray array) throws Exception {
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.getInt(i);
        java.util.Arrays.sort(values);
        return values;
    }

    /** The row of a list that shows the text. */
    private static View rowWithText(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (contains(row, text)) return row;
        }
        return null;
    }

    /**
     * Matches a `TextView` whose whole text equals the given text, not a substring. Unlike
     * `FriendCircleTest.collect`, it also looks inside hidden views.
     */
    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theGroupListShowsMyGroupsUnderTheirOwnershipHeadersAndStoresThem() throws Exception {
        try (StandInServer http = new StandInServer()) {
            http.answer("/Api/User/CrowdList", "{\"result\":1,\"msg\":\"\",\"data\":["
                    + "{\"_id\":55,\"cid\":7,\"uid\":7,\"name\":\"Walkers\",\"img\":\"http://203.0.113.10:1009/g55.png\"},"
                    + "{\"_id\":56,\"cid\":20,\"uid\":20,\"name\":\"Readers\",\"img\":\"http://203.0.113.10:1009/g56.png\"}]}");
            // The menu id 3000 makes the shell activity show the group list.
            Activity groups = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                    new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 3000)).setup().get();
            assertTrue(StandInImServer.until(() -> StandInImServer.shownTexts(groups).contains("Readers")));
            List<String> texts = StandInImServer.shownTexts(groups);
            // Group 55 has cid 7, which is `ME`, so it sits under the first header. Group 56 has
            // cid 20 and sits under the second header, after group 55.
            assertTrue(texts.toString(), texts.indexOf("我管理的群") < texts.indexOf("Walkers"));
            assertTrue(texts.toString(), texts.indexOf("Walkers") < texts.indexOf("我加入的群"));
            assertTrue(texts.toString(), texts.indexOf("我加入的群") < texts.indexOf("Readers"));
            assertTrue(http.request("CrowdList").contains("uid=" + ME));
            // The loaded list is also saved, so group 56 can be read back from `EntityDB`.
            assertEquals("Readers", EntityDB.getInstance(app).getGroupInfo(56).name);
        }
    }

    @Test
    public void addingAFriendCallsToApplyCrowdEnAndSendsThe9002PushToTheMembers() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/Api/User/ToApplyCrowdEn", "{\"result\":1,\"msg\":\"\",\"data\":\"\"}");
            // The group already holds `ME` and member 11; friend 12 is not in it yet.
            storeGroup(ME, "Walkers", ME, 11);
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(11, "Alice", "", "A"));
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(12, "Bob", "", "B"));
            // The send service must be running for the invite push to reach the IM server.
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            CreateOrUpdateGroupActivity add = Robolectric.buildActivity(CreateOrUpdateGroupActivity.class,
                    new Intent(app, CreateOrUpdateGroupActivity.class).putExtra("groupId", GROUP)).setup().get();
            // Called only to lay out the friend list so that `rowWithText` can find the row.
            StandInImServer.shownTexts(add);
            ListView friends = (ListView) add.findViewById(R.id.list);
            rowWithText(friends, "Bob").performClick();
            shadowOf(add).clickMenuItem(R.id.confirm);

            assertTrue(StandInImServer.until(() -> shadowOf(app).peekNextStartedActivity() != null));
            String request = http.request("ToApplyCrowdEn");
            // The invited user goes as `uid`, the inviting user as `Muid`, and the group as `id`.
            assertTrue(request, request.contains("uid=12") && request.contains("Muid=" + ME) && request.contains("id=" + GROUP));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(GROUP, next.getIntExtra("groupId", -1));
            assertNotNull(EntityDB.getInstance(app).getGroupUserInfo(GROUP, 12));
            List<ChatMsgEntity> history = EntityDB.getInstance(app).getAllGroupChatMsg(GROUP, 0, true);
            // The invite also writes a note into the local group history, read here as its first
            // message.
            assertEquals("您邀请了Bob进入了群聊", history.get(0).getMessage());

            JSONObject push = im.await(9002, 1).get(0);
            assertEquals(ME, push.getInt("senderId"));
            // The push goes to the earlier member 11 and the invitee 12, but not to the sender.
            assertEquals("[11, 12]", java.util.Arrays.toString(ints(push.getJSONArray("targetUsersId"))));
            JSONObject data = new JSONObject(push.getString("data"));
            assertEquals(GROUP, data.getInt("gId"));
            assertEquals(12, data.getInt("operateUserId"));
            assertEquals("Me邀请Bob进入了群聊", data.getString("tip"));
        }
    }

    /**
     * The group is owned by 20, so for `ME` the button means quitting rather than deleting.
     */
    @Test
    public void quittingAGroupCallsDelUserCrowdSendsThe9003PushAndForgetsTheGroup() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/Api/User/DelUserCrowd", "{\"result\":1,\"msg\":\"\",\"data\":\"\"}");
            storeGroup(20, "Readers", ME, 11, 20);
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            GroupInfoActity info = Robolectric.buildActivity(GroupInfoActity.class,
                    new Intent(app, GroupInfoActity.class).putExtra("groupId", GROUP)).setup().get();
            assertTrue(StandInImServer.shownTexts(info).contains("Readers"));
            info.findViewById(R.id.delete_quit).performClick();

            assertTrue(StandInImServer.until(() -> shadowOf(app).peekNextStartedActivity() != null));
            String request = http.request("DelUserCrowd");
            assertTrue(request, request.contains("Uid=" + ME) && request.contains("id=" + GROUP));
            // After quitting, the group row is gone and the app returns to the main tab screen.
            assertNull(EntityDB.getInstance(app).getGroupInfo(GROUP));
            assertEquals("com.galdarix.staff.client.ui.home.MainTabBarActivity",
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            JSONObject push = im.await(9003, 1).get(0);
            assertEquals(ME, push.getInt("senderId"));
            // The quit push goes to the other members 11 and 20; `ME` is both sender and
            // `operateUserId`.
            assertEquals("[11, 20]", java.util.Arrays.toString(ints(push.getJSONArray("targetUsersId"))));
            JSONObject data = new JSONObject(push.getString("data"));
            assertEquals(GROUP, data.getInt("gId"));
            assertEquals(ME, data.getInt("operateUserId"));
            assertEquals("Me退出了群", data.getString("tip"));
        }
    }

    @Test
    public void aRenamePushChangesTheStoredGroupName() throws Exception {
        try (StandInImServer im = new StandInImServer()) {
            storeGroup(20, "Readers", ME, 20);
            Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1);
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            // Waits for one message of type 7 from the app before pushing, so the push is sent
            // after the app has talked to the IM server.
            im.await(7, 1);
            // A 9010 push whose `tip` holds the new name and whose `bookmark` is "g-1".
            im.push("{\"senderId\":20,\"dataType\":9010,\"targetUsersId\":[" + ME + "],\"bookmark\":\"g-1\","
                    + "\"data\":\"{\\\"gId\\\":" + GROUP + ",\\\"operateUserId\\\":0,\\\"tip\\\":\\\"Book club\\\"}\"}");
            assertTrue(StandInImServer.until(() -> "Book club".equals(EntityDB.getInstance(app).getGroupInfo(GROUP).name)));
            // The app answers the push with a type 2000 message that echoes the same bookmark.
            assertEquals("g-1", im.await(2000, 1).get(0).getString("bookmark"));
        }
    }

    @Test
    public void theOwnerDeletingTheGroupCallsDelCrowdAndSendsThe9004Push() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/Api/User/DelCrowd", "{\"result\":1,\"msg\":\"\",\"data\":\"\"}");
            // Here `ME` owns the group, so the same button deletes the whole group instead of
            // quitting.
            storeGroup(ME, "Walkers", ME, 11, 12);
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            GroupInfoActity info = Robolectric.buildActivity(GroupInfoActity.class,
                    new Intent(app, GroupInfoActity.class).putExtra("groupId", GROUP)).setup().get();
            info.findViewById(R.id.delete_quit).performClick();

            JSONObject push = im.await(9004, 1).get(0);
            String request = http.request("DelCrowd");
            assertTrue(request, request.contains("uid=" + ME) && request.contains("id=" + GROUP));
            // The owner's path calls `DelCrowd` only; no quit request is sent.
            assertNull(http.request("DelUserCrowd"));
            assertEquals("[11, 12]", java.util.Arrays.toString(ints(push.getJSONArray("targetUsersId"))));
            assertEquals(GROUP, new JSONObject(push.getString("data")).getInt("gId"));
            assertNull(EntityDB.getInstance(app).getGroupInfo(GROUP));
        }
    }

    @Test
    public void confirmingANewGroupWithoutFriendsSendsNothingAndSaysSo() throws Exception {
        try (StandInServer http = new StandInServer()) {
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(11, "Alice", "", "A"));
            CreateOrUpdateGroupActivity create = Robolectric.buildActivity(CreateOrUpdateGroupActivity.class).setup().get();
            shadowOf(create).clickMenuItem(R.id.confirm);
            // Waits up to 1000 ms for any HTTP request and expects none to come, so the result of
            // `until` is ignored.
            StandInImServer.until(() -> !http.requests.isEmpty(), 1000);
            assertEquals("您没有添加好友建群", ShadowToast.getTextOfLatestToast());
            assertNull(http.request("AddCrowd"));
            // Neither the avatar upload nor the group creation is requested when no friend was
            // chosen.
            assertNull(http.request("PostImg"));
        }
    }

    @Test
    public void aFailedGroupListShowsTheServerMessage() throws Exception {
        try (StandInServer http = new StandInServer()) {
            http.answer("/Api/User/CrowdList", "{\"result\":0,\"msg\":\"无权限\",\"data\":null}");
            Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                    new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 3000)).setup();
            // The server's refusal message is shown as a toast.
            assertTrue(StandInImServer.until(() -> "无权限".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void creatingAGroupPostsTheCombinedAvatarThenAddCrowdAndOpensTheNewGroup() throws Exception {
        try (StandInServer http = new StandInServer()) {
            // Answers the avatar image fetch, the upload of the combined avatar, and group
            // creation; the creation returns the new group id 77.
            http.answer("/images/touxiang.png", "avatar");
            http.answer("/Api/User/PostImg", "{\"imgurl\":\"http://203.0.113.10:1287/upload/g.png\"}");
            http.answer("/Api/User/AddCrowd", "{\"result\":1,\"msg\":\"\",\"data\":{\"id\":77}}");
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(11, "Alice", "", "A"));
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(12, "Bob", "", "B"));
            CreateOrUpdateGroupActivity create = Robolectric.buildActivity(CreateOrUpdateGroupActivity.class).setup().get();
            StandInImServer.shownTexts(create);
            ListView friends = (ListView) create.findViewById(R.id.list);
            rowWithText(friends, "Alice").performClick();
            rowWithText(friends, "Bob").performClick();
            shadowOf(create).clickMenuItem(R.id.confirm);

            assertTrue(http.requests.toString(), StandInImServer.until(() -> shadowOf(app).peekNextStartedActivity() != null));
            // The combined avatar is uploaded with a POST before the group is created.
            assertTrue(http.request("PostImg").startsWith("POST"));
            String add = http.request("AddCrowd");
            // The chosen friends are sent as a comma list, together with the URL returned by the
            // upload.
            assertTrue(add, add.contains("uid=" + ME) && add.contains("Uids=11,12")
                    && add.contains("Img=http://203.0.113.10:1287/upload/g.png"));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
            // The new group screen opens with the id taken from the `AddCrowd` answer.
            assertEquals(77, next.getIntExtra("groupId", -1));
            CrowdItem group = EntityDB.getInstance(app).getGroupInfo(77);
            assertEquals(ME, group.cid);
            assertEquals("http://203.0.113.10:1287/upload/g.png", group.img);
            // Three members are stored: `ME` and the two chosen friends.
            assertEquals(3, EntityDB.getInstance(app).getAllGroupUserInfo(77).size());
        }
    }
}
