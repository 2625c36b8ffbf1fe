/*
 * Drives the address list and address editor screens under Robolectric against a local server that
 * answers fixed paths with canned JSON and records each request line. Every test logs user 7 in
 * and starts from a fresh EntityDB, which it closes and clears again afterwards so no address rows
 * carry over. The list test checks that fetched addresses reach both the screen and the
 * ReceiveAddressEntity table, and that deleting the first row calls DelAddress and drops it
 * locally. The editor tests check the saved request and the local refusal of an address with no
 * detail.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.selrato.corp.capp.StandInServer;
import com.yao.order.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.logIn;
import static com.galdarix.staff.client.ShopTesting.settle;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 21, addresses: ManageAddressActivity syncs PostAddressAll into the local table and deletes with DelAddress; the editor saves with MagAddress. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagementTest {

    @Before
    public void setUp() {
        // User 7 is the id every expected request below carries as userid=7.
        logIn(7);
        // Clearing the singleton here makes the next getInstance open a new database, so stored()
        // sees only rows this test caused.
        EntityDB.setEntityDBNUll(null);
    }

    @After
    public void tearDown() {
        // Closes the instance the test used, then clears the reference so the next test's setUp
        // starts from a new one.
        EntityDB.getInstance(RuntimeEnvironment.getApplication()).close();
        EntityDB.setEntityDBNUll(null);
    }

    /**
     * Reads every address row straight from the local table; the tests rely on rows coming back in
     * the order the server listed them, a1 before a2.
     */
    private static List<ReceiveAddressEntity> stored() throws Exception {
        return EntityDB.getInstance(RuntimeEnvironment.getApplication()).getDbUtils().findAll(ReceiveAddressEntity.class);
    }

    @Test
    public void serverAddressesAreStoredListedAndDeleted() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // Each Msg value is itself a JSON string with an address field nested inside, and the
            // screen is expected to show that inner address.
            server.answer("/Api/Ecological/PostAddressAll", "{\"sta\":1,\"data\":[{\"id\":\"a1\",\"Name\":\"张三\",\"Mobile\":\"13800000000\","
                    + "\"Msg\":\"{\\\"address\\\":\\\"北京路1号\\\"}\"},{\"id\":\"a2\",\"Name\":\"李四\",\"Mobile\":\"13900000000\","
                    + "\"Msg\":\"{\\\"address\\\":\\\"中山路2号\\\"}\"}]}");
            server.answer("/Api/Ecological/DelAddress", "{\"sta\":1,\"msg\":\"删除成功\"}");
            final ManageAddressActivity activity = Robolectric.buildActivity(ManageAddressActivity.class).setup().get();
            // Waits for the last address in the answer, so the broader containsAll check below can
            // run without waiting.
            assertTrue(await(() -> texts(activity).contains("中山路2号")));
            assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList("张三", "13800000000", "北京路1号", "李四")));
            // The trailing space ends the query, so nothing may follow userid=7 on the request
            // line.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/PostAddressAll?userid=7 "));
            List<ReceiveAddressEntity> rows = stored();
            assertEquals(2, rows.size());
            // with no local rows yet, the first server address becomes the common one
            assertTrue(rows.get(0).receiveAddressId.equals("a1") && rows.get(0).isCommon && !rows.get(1).isCommon);

            // getChildAt(0) is the first laid-out row, which shows a1, and its delete button is
            // looked up inside that row.
            ListView list = firstListView(activity.getWindow().getDecorView());
            list.getChildAt(0).findViewById(R.id.delete).performClick();
            assertTrue(await(() -> "删除成功".equals(lastToast())));
            // Deleting sends the row's server id, a1, as the id query parameter.
            assertNotNull(server.requests.toString(), server.request("GET /Api/Ecological/DelAddress?id=a1 "));
            rows = stored();
            assertEquals(1, rows.size());
            assertEquals("a2", rows.get(0).receiveAddressId);
        }
    }

    /**
     * Depth-first search of the view tree, returning the first ListView in child order or null
     * when there is none; the caller dereferences the result and would throw on null.
     */
    private static ListView firstListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = firstListView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Name and mobile are put into preferences before the editor starts, so the editor prefills
     * the receiver name and the saved request ends with both. isToCreate true opens it for a new
     * address, which the empty id= in the saved request reflects.
     */
    private static ActivityEditAddressActivity editor() {
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setName("张三");
        SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setMobile("13800000000");
        return Robolectric.buildActivity(ActivityEditAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEditAddressActivity.class).putExtra("isToCreate", true)).setup().get();
    }

    @Test
    public void aNewAddressIsSavedOnTheServer() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Ecological/MagAddress", "{\"sta\":1,\"msg\":\"保存成功\"}");
            final ActivityEditAddressActivity activity = editor();
            assertEquals("张三", ((EditText) activity.findViewById(R.id.receiver_name)).getText().toString());
            // the region picker reports its choice
            activity.onSelected("广东省", "广州市", "天河区");
            ((EditText) activity.findViewById(R.id.street)).setText("体育西路");
            ((EditText) activity.findViewById(R.id.detail_address)).setText("8号");
            // isFinishing turns true once the save answer is handled and the editor closes, so
            // waiting on it places the toast check after the response.
            activity.findViewById(R.id.save_btn).performClick();
            assertTrue(await(activity::isFinishing));
            assertEquals("保存成功", lastToast());
            // An empty id marks a new address, and msg carries the JSON of the address fields.
            String save = server.request("GET /Api/Ecological/MagAddress?id=&userid=7&msg=");
            assertNotNull(server.requests.toString(), save);
            // The full address joins province, city, district, street and detail with commas: 广东省,
            // 广州市, 天河区, 体育西路 and 8号 give the string checked here.
            assertTrue(save, save.contains("\"address\":\"广东省,广州市,天河区,体育西路,8号\"") && save.contains("\"province\":\"广东省\"")
                    && save.endsWith("&mobile=13800000000&name=张三 "));
        }
    }

    @Test
    public void anAddressWithoutDetailIsNotSent() throws Exception {
        try (StandInServer server = new StandInServer()) {
            final ActivityEditAddressActivity activity = editor();
            activity.onSelected("广东省", "广州市", "天河区");
            activity.findViewById(R.id.save_btn).performClick();
            // The toast is checked with no waiting, so the refusal must happen inside the click
            // handler, before any request.
            assertEquals("请输入详细地址", lastToast());
            // Gives any request that might still go out a second to reach the server, so the null
            // check below means something.
            settle(1000);
            assertNull(server.request("MagAddress"));
        }
    }
}
