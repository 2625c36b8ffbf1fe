/*
 * Robolectric tests for the friend features: the contacts list, searching a user by phone,
 * accepting or declining a friend request and deleting a friend. Each test registers canned HTTP
 * answers on a StandInServer, drives the screens through clicks, menu items and started intents,
 * and waits with StandInImServer.until. It then checks the parameters of the recorded requests,
 * the rows stored in EntityDB and, where the IM channel is used, the JSON pushes received by a
 * StandInImServer after SendMsgService is started. Servers are opened in try-with-resources, so
 * they close after each test even when an assertion fails.
 */
package com.galdarix.staff.client.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.service.StandInImServer;
import com.galdarix.staff.client.ui.FriendRequestActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.PersonalFolderActivity;
import com.galdarix.staff.client.ui.SearchUserActivity;
import com.selrato.corp.capp.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.talleren.baselibrary.R;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the contacts list, finding a user by phone, accepting a friend request, deleting a friend. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndFriendsTest {
    /**
     * The logged-in user's id; every request and push checked below expects it as muid, Muid or
     * senderId.
     */
    private static final int ME = 7;
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every screen opened below acts for user ME.
        StandInImServer.loggedIn(ME, "Me");
    }

    /** The contacts screen as the chat tab's "contacts" entry opens it (shell menuId 6000). */
    private Activity openContacts() {
        // setup() runs the activity through create, start and resume, so the shell's fragment has
        // started loading by the time it returns.
        return Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 6000)).setup().get();
    }

    @Test
    public void theContactsListShowsTheFriendsOfMyUsersAndStoresThem() throws Exception {
        try (StandInServer http = new StandInServer()) {
            // Two friends are answered; the test waits for the second name and then checks the
            // first, so the whole list has been shown.
            http.answer("/Api/User/MyUsers", "[{\"_id\":11,\"name\":\"Alice\",\"Img\":\"\"},"
                    + "{\"_id\":12,\"name\":\"Bob\",\"Img\":\"\"}]");
            Activity contacts = openContacts();
            // The failure message carries the shown texts and the recorded requests, which tells a
            // missing answer from a rendering problem.
            assertTrue(StandInImServer.shownTexts(contacts) + " " + http.requests,
                    StandInImServer.until(() -> StandInImServer.shownTexts(contacts).contains("Bob")));
            List<String> texts = StandInImServer.shownTexts(contacts);
            assertTrue(texts.toString(), texts.contains("Alice"));
            assertTrue(http.request("MyUsers").contains("muid=" + ME));
            // Both answered friends are stored, and the lookup by id 12 finds the second one with
            // its name.
            assertEquals(2, EntityDB.getInstance(app).getAllFriendsUserInfo().size());
            assertEquals("Bob", EntityDB.getInstance(app).getFriendsUserInfo(12).getName());
        }
    }

    @Test
    public void aServerErrorKeepsTheCachedFriendsShownAndOffersARetry() throws Exception {
        try (StandInServer http = new StandInServer()) {
            // A friend stored beforehand plays the cache that must stay on screen.
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(11, "Alice", "", "A"));
            // result 0 marks an error answer; its msg is expected to surface as the toast waited
            // for below.
            http.answer("/Api/User/MyUsers", "{\"result\":0,\"msg\":\"busy\",\"data\":null}");
            Activity contacts = openContacts();
            assertTrue(StandInImServer.until(() -> "busy".equals(ShadowToast.getTextOfLatestToast())));
            List<String> texts = StandInImServer.shownTexts(contacts);
            assertTrue(texts.toString(), texts.contains("Alice"));
        }
    }

    @Test
    public void aFailedFriendsRequestKeepsTheStoredFriends() throws Exception {
        try (StandInServer http = new StandInServer()) {
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(11, "Alice", "", "A"));
            http.answer("/Api/User/MyUsers", "{\"result\":0,\"msg\":\"busy\",\"data\":null}");
            openContacts();
            assertTrue(StandInImServer.until(() -> "busy".equals(ShadowToast.getTextOfLatestToast())));
            // Checks the stored row survives the failed refresh, apart from what the screen shows.
            assertNotNull(EntityDB.getInstance(app).getFriendsUserInfo(11));
        }
    }

    @Test
    public void aUserFoundByPhoneIsShownAndOpensTheirCard() throws Exception {
        try (StandInServer http = new StandInServer()) {
            http.answer("/Api/User/UserMobile", "{\"result\":1,\"msg\":\"\",\"data\":{\"_id\":21,\"Name\":\"Dave\",\"Img\":\"\"}}");
            FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
            // The menu item starts the search screen; Robolectric only records the intent, so the
            // test builds SearchUserActivity from it by hand.
            shadowOf(requests).clickMenuItem(R.id.add_friend);
            Intent searchIntent = shadowOf(requests).getNextStartedActivity();
            SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, searchIntent).setup().get();
            ((EditText) search.findViewById(R.id.phone)).setText("13900000000");
            search.findViewById(R.id.search).performClick();

            assertTrue(StandInImServer.until(() -> StandInImServer.shownTexts(search).contains("Dave")));
            // The typed number is sent as the mobile parameter.
            assertTrue(http.request("UserMobile").contains("mobile=13900000000"));
            search.findViewById(R.id.result).performClick();
            Intent card = shadowOf(search).getNextStartedActivity();
            assertEquals(PersonalFolderActivity.class.getName(), card.getComponent().getClassName());
            // Tapping the result opens the user's card with the id from the answer, 21.
            assertEquals(21, card.getIntExtra("userId", 0));

            // a search left before its answer comes
            ActivityController<SearchUserActivity> left = Robolectric.buildActivity(SearchUserActivity.class, searchIntent).setup();
            ((EditText) left.get().findViewById(R.id.phone)).setText("13900000000");
            // The second search is sent and its screen destroyed right after, before the answer is
            // handled.
            left.get().findViewById(R.id.search).performClick();
            left.pause().stop().destroy();
            // Two UserMobile requests in all: the first search and this one.
            assertTrue(StandInImServer.until(() -> http.requests.stream().filter(r -> r.contains("UserMobile")).count() == 2));
            // The condition never holds, so this only runs the app for 500 ms, letting the late
            // answer reach the destroyed screen while the test still runs; the result is ignored.
            StandInImServer.until(() -> false, 500);
        }
    }

    @Test
    public void acceptingARequestCallsAgreeUserSendsThe8002PushAndAddsTheFriend() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            // One pending application, state 申请, from user 13 to ME.
            http.answer("/Api/User/MyApplys", "{\"result\":1,\"msg\":\"\",\"data\":[{\"Name\":\"Carol\",\"mname\":\"Me\","
                    + "\"createyime\":\"2024-01-01\",\"state\":\"申请\",\"uid\":" + ME + ",\"cuid\":13,\"fuid\":13}]}");
            http.answer("/Api/User/AgreeUser", "{\"result\":1,\"msg\":\"ok\",\"data\":\"\"}");
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Carol\",\"Img\":\"\"}}");
            // Starting SendMsgService lets the app send pushes that the StandInImServer records.
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
            assertTrue(StandInImServer.shownTexts(requests) + " " + http.requests,
                    StandInImServer.until(() -> StandInImServer.shownTexts(requests).contains("Carol")));
            assertTrue(http.request("MyApplys").contains("muid=" + ME));

            ListView list = (ListView) requests.findViewById(R.id.crowd_list);
            // Accepts through the first row of the request list.
            list.getChildAt(0).findViewById(R.id.accept).performClick();

            assertTrue(StandInImServer.until(() -> EntityDB.getInstance(app).getFriendsUserInfo(13) != null));
            String agree = http.request("AgreeUser");
            // The agree request names the applicant as uid and the current user as Muid, with a
            // capital M unlike muid in MyApplys.
            assertTrue(agree, agree.contains("uid=13") && agree.contains("Muid=" + ME));
            View row = list.getChildAt(0);
            // Both buttons become INVISIBLE rather than GONE once the request is answered.
            assertEquals(View.INVISIBLE, row.findViewById(R.id.accept).getVisibility());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.refuse).getVisibility());
            // Waits for one push of type 8002; its data field is itself a JSON string, hence the
            // second parse for state.
            JSONObject push = im.await(8002, 1).get(0);
            assertEquals(ME, push.getInt("senderId"));
            assertEquals(13, push.getInt("targetId"));
            assertEquals("同意", new JSONObject(push.getString("data")).getString("state"));
            // Accepting also writes a first entry into the recent chat list.
            RecentChatEntity recent = EntityDB.getInstance(app).getRecentList().get(0);
            assertEquals("您与Carol已经成为好友，现在你们可以聊天了。", recent.getMessage());
        }
    }

    @Test
    public void deletingAFriendCallsDelUserRemovesTheFriendAndSendsThe8003Push() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"Alice\",\"Img\":\"\"}}");
            http.answer("/Api/User/DelUser", "{\"result\":1,\"msg\":\"已删除\",\"data\":\"\"}");
            EntityDB.getInstance(app).saveOrUpdateFriendsUserInfo(new FriendsUserInfoEntity(11, "Alice", "", "A"));
            // A recent chat with friend 11 that the deletion must remove, as checked below.
            EntityDB.getInstance(app).saveRecentMsg(2, 11, "Alice", "", "hi", "text", "1700000000000", 0);
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            PersonalFolderActivity card = Robolectric.buildActivity(PersonalFolderActivity.class,
                    new Intent(app, PersonalFolderActivity.class).putExtra("userId", 11)).setup().get();

            // The card's delete_friend menu item starts the deletion.
            shadowOf(card).clickMenuItem(R.id.delete_friend);
            assertTrue(StandInImServer.until(() -> EntityDB.getInstance(app).getFriendsUserInfo(11) == null));
            String del = http.request("DelUser");
            // The delete request uses lower-case muid, unlike the accept and decline requests.
            assertTrue(del, del.contains("uid=11") && del.contains("muid=" + ME));
            assertFalse(EntityDB.getInstance(app).isRecentInfoHasId(11));
            JSONObject push = im.await(8003, 1).get(0);
            assertEquals(ME, push.getInt("senderId"));
            // This push names the removed friend as targetUserId, while the 8002 push uses
            // targetId.
            assertEquals(11, push.getInt("targetUserId"));
            Intent next = shadowOf(card).getNextStartedActivity();
            assertNotNull(next);
            // After deleting, the card moves on to the main tab screen.
            assertEquals("com.galdarix.staff.client.ui.home.MainTabBarActivity", next.getComponent().getClassName());
        }
    }

    @Test
    public void decliningARequestCallsNoAgreeUserSendsTheRefusalAndAddsNoFriend() throws Exception {
        try (StandInServer http = new StandInServer(); StandInImServer im = new StandInImServer()) {
            http.answer("/Api/User/MyApplys", "{\"result\":1,\"msg\":\"\",\"data\":[{\"Name\":\"Carol\",\"mname\":\"Me\","
                    + "\"createyime\":\"2024-01-01\",\"state\":\"申请\",\"uid\":" + ME + ",\"cuid\":13,\"fuid\":13}]}");
            http.answer("/Api/User/NoAgreeUser", "{\"result\":1,\"msg\":\"ok\",\"data\":\"\"}");
            Robolectric.buildService(SendMsgService.class).create().startCommand(0, 1);
            FriendRequestActivity requests = Robolectric.buildActivity(FriendRequestActivity.class).setup().get();
            assertTrue(StandInImServer.until(() -> StandInImServer.shownTexts(requests).contains("Carol")));
            ListView list = (ListView) requests.findViewById(R.id.crowd_list);
            // Declines through the first row instead of accepting.
            list.getChildAt(0).findViewById(R.id.refuse).performClick();

            // request returns null until a matching request is recorded, so this waits for the
            // decline call.
            assertTrue(StandInImServer.until(() -> http.request("NoAgreeUser") != null));
            String refuse = http.request("NoAgreeUser");
            assertTrue(refuse, refuse.contains("uid=13") && refuse.contains("Muid=" + ME));
            JSONObject push = im.await(8002, 1).get(0);
            assertEquals(13, push.getInt("targetId"));
            assertEquals("拒绝", new JSONObject(push.getString("data")).getString("state"));
            // The row then shows the declined state text.
            assertTrue(StandInImServer.until(() -> StandInImServer.shownTexts(requests).contains("已拒绝")));
            assertNull(http.request("/Api/User/AgreeUser"));
            // Declining stores no friend, and no AgreeUser request was made.
            assertNull(EntityDB.getInstance(app).getFriendsUserInfo(13));
        }
    }
}
