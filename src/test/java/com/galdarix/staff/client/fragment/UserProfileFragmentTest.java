/*
 * Checks the user's own profile under Robolectric against a local StandInServer. The first test
 * launches the app, switches to the Me tab and waits for the api/User/Info answer to reach the
 * saveUser preferences, the xUtils database and the tab text, then opens the profile page from the
 * tab. The other tests open the profile page (shell menuId 1000) and ModifyUserProfileActivity,
 * post an edit to api/User/ModifyInfo, and check what is stored and shown when the edit is
 * accepted and when it is refused. setUp points the static Constants.SERVER_IP at the loopback
 * address; tearDown stops the shared UdpController from listening, restores the IP and resets the
 * user singletons.
 */
package com.galdarix.staff.client.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.service.UdpController;
import com.galdarix.staff.client.ui.AccountTestSupport;
import com.galdarix.staff.client.ui.ModifyUserProfileActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the own profile, fetched by the Me tab (UserInfoRequest, GET api/User/Info) and shown on the profile page (shell 1000). */
@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps SERVER_IP from before the test so tearDown can put it back, because the field is
     * static and shared by every test.
     */
    private String serverIp;

    @Before
    public void setUp() {
        AccountTestSupport.resetUserSingletons();
        serverIp = Constants.SERVER_IP;
        Constants.SERVER_IP = "127.0.0.1";
    }

    @After
    public void tearDown() {
        // Stops the shared UdpController singleton from listening, so no socket from this test
        // stays open for the next one.
        UdpController.getSingleInstance().stopListening();
        Constants.SERVER_IP = serverIp;
        AccountTestSupport.resetUserSingletons();
    }

    @Test
    public void theMeTabFetchesTheProfileStoresItAndTheProfilePageShowsIt() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Answers with result 1 and a full profile: female, age 30, an address, a mobile
            // number and the numeric InviteCode 4242.
            server.answer("/api/User/Info", "{\"result\":1,\"msg\":\"\",\"data\":{\"Name\":\"李四\",\"Img\":\"\",\"Gender\":\"女\","
                    + "\"Age\":30,\"Address\":\"北京市朝阳区\",\"Mobile\":\"13811112222\",\"InviteCode\":4242}}");
            // The test logs in as uid 42 under an older name, so the wait below passes only once
            // the fetched name replaces it.
            AccountTestSupport.logIn(42, "旧名字", "13800000000");

            MainTabBarActivity main = (MainTabBarActivity) AppStart.launch();
            FragmentTabHost tabs = main.getTabhost();
            // Tab index 4 is the Me tab, which fetches the profile once the pending transaction
            // has run.
            tabs.setCurrentTab(4);
            main.getSupportFragmentManager().executePendingTransactions();

            SharePreferenceUtil saved = new SharePreferenceUtil(app, "saveUser");
            // A new SharePreferenceUtil is built on every poll so that each check reads the stored
            // value again.
            assertTrue(AccountTestSupport.await(() -> "李四".equals(new SharePreferenceUtil(app, "saveUser").getName())));
            // The profile is fetched with a GET whose query starts with id=42, the logged-in uid.
            assertTrue(server.request("/api/User/Info"), server.request("/api/User/Info").startsWith("GET /api/User/Info?id=42"));
            assertEquals("13811112222", saved.getMobile());
            assertEquals("女", saved.getGender());
            assertEquals(4242, saved.getInviterCode());
            // Exactly one row for uid 42 must be in the database, holding the fetched name.
            List<UserInfo.DataEntity> rows = EntityDB.getInstance(app).getDbUtils()
                    .findAll(Selector.from(UserInfo.DataEntity.class).where("uid", "=", 42));
            assertEquals(1, rows.size());
            assertEquals("李四", rows.get(0).getName());
            assertTrue(AccountTestSupport.texts(main).toString(), AccountTestSupport.texts(main).contains("李四"));

            // Clicking user_profile starts the shell. The test builds that shell from the intent
            // and checks four of its text fields.
            main.findViewById(R.id.user_profile).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MultiSeparateFragmentShellActivity.class.getName(), next.getComponent().getClassName());
            Activity profile = Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class, next).setup().get();
            assertEquals("李四", ((TextView) profile.findViewById(R.id.name)).getText().toString());
            assertEquals("女", ((TextView) profile.findViewById(R.id.sex)).getText().toString());
            assertEquals("北京市朝阳区", ((TextView) profile.findViewById(R.id.user_address)).getText().toString());
            assertEquals("13811112222", ((TextView) profile.findViewById(R.id.tel)).getText().toString());
        }
    }

    @Test
    public void editingTheProfileSendsItStoresItAndThePageShowsItOnReturn() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/api/User/ModifyInfo", "{\"result\":1,\"msg\":\"修改成功\",\"data\":null}");
            SharePreferenceUtil sp = AccountTestSupport.logIn(42, "张三", "13800000000");
            // Gender and address are saved before the page opens, so the form fields can later be
            // found by these current values.
            sp.setGender("男");
            sp.setAdress("上海");
            // The controller is kept, not only the activity, so the page can be paused and resumed
            // after the edit.
            ActivityController<MultiSeparateFragmentShellActivity> shell =
                    Robolectric.buildActivity(MultiSeparateFragmentShellActivity.class,
                            new Intent(app, MultiSeparateFragmentShellActivity.class).putExtra("menuId", 1000)).setup();
            MultiSeparateFragmentShellActivity page = shell.get();
            assertEquals("张三", ((TextView) page.findViewById(R.id.name)).getText().toString());

            // The modify menu item starts the edit form for a result; the result intent is read
            // from the started-for-result queue.
            shadowOf(page).clickMenuItem(R.id.modify);
            Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(ModifyUserProfileActivity.class.getName(), edit.getComponent().getClassName());
            ModifyUserProfileActivity form = Robolectric.buildActivity(ModifyUserProfileActivity.class, edit).setup().get();
            // withText finds a view by the text it shows, so finding the saved name proves the
            // form was filled from the preferences.
            EditText name = AccountTestSupport.withText(form, "张三");
            assertTrue("the form starts from the saved profile", name != null);
            name.setText("张小三");
            AccountTestSupport.<RadioButton>withText(form, "女").setChecked(true);
            // The age field is found by its label text and set to 31, which the saved profile
            // later returns as an int.
            AccountTestSupport.<EditText>withText(form, "年龄").setText("31");
            AccountTestSupport.<EditText>withText(form, "上海").setText("上海市浦东新区");
            AccountTestSupport.withText(form, "保存").performClick();

            assertTrue(AccountTestSupport.await(form::isFinishing));
            String request = server.request("/api/User/ModifyInfo");
            // The body must end with the form fields in the order Id, Name, Gender, Address, Age,
            // so endsWith ties the test to that order.
            assertTrue(request, request.startsWith("POST ")
                    && request.endsWith("Id=42&Name=张小三&Gender=女&Address=上海市浦东新区&Age=31"));
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            SharePreferenceUtil saved = new SharePreferenceUtil(app, "saveUser");
            assertEquals("张小三", saved.getName());
            assertEquals(31, saved.getAge());

            // Pausing and resuming the same controller must make the page show the edited values
            // without the activity being rebuilt.
            shell.pause().resume();
            assertEquals("张小三", ((TextView) page.findViewById(R.id.name)).getText().toString());
            assertEquals("女", ((TextView) page.findViewById(R.id.sex)).getText().toString());
            assertEquals("上海市浦东新区", ((TextView) page.findViewById(R.id.user_address)).getText().toString());
        }
    }

    @Test
    public void aRefusedEditKeepsTheSavedProfileAndTheForm() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // A result of 0 is a refusal, and its msg must come back as the latest toast.
            server.answer("/api/User/ModifyInfo", "{\"result\":0,\"msg\":\"昵称已被占用\",\"data\":null}");
            AccountTestSupport.logIn(42, "张三", "13800000000");
            ModifyUserProfileActivity form = Robolectric.buildActivity(ModifyUserProfileActivity.class,
                    new Intent(app, ModifyUserProfileActivity.class)).setup().get();
            AccountTestSupport.<EditText>withText(form, "张三").setText("李四");

            AccountTestSupport.withText(form, "保存").performClick();

            assertTrue(AccountTestSupport.await(() -> "昵称已被占用".equals(ShadowToast.getTextOfLatestToast())));
            // After a refusal the saved name stays, the form stays open and its save button is
            // enabled again, so the user can change the input and retry.
            assertEquals("张三", new SharePreferenceUtil(app, "saveUser").getName());
            assertFalse(form.isFinishing());
            assertTrue(AccountTestSupport.withText(form, "保存").isEnabled());
        }
    }
}
