/*
 * Drives the client's shop screens under Robolectric against the back end that
 * AppStart.startBackEnd brings up, and most tests log in a different user through BackEndUsers.
 * Each test mixes two routes: some steps click through activities, while others call ShoppingAPI
 * from RetrofitHelper directly to set up or check server state, as placeOrder, payment and the
 * exchange calls do. The helpers started and messageDialog wait for an activity start or an alert
 * dialog. The helpers tab, withText and message read what a screen shows. setUp resets user
 * singletons before the back end starts, and tearDown closes the EntityDB singleton and then
 * clears it.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.po.ConfirmOrderInfo;
import com.galdarix.staff.client.entity.po.OrderDetail;
import com.galdarix.staff.client.entity.po.TotalOrder;
import com.galdarix.staff.client.fragment.OrderGroupFragment;
import com.selrato.corp.capp.AppStart;
import com.selrato.corp.capp.BackEndUsers;
import com.yao.order.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galdarix.staff.client.ShopTesting.await;
import static com.galdarix.staff.client.ShopTesting.lastToast;
import static com.galdarix.staff.client.ShopTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 19-27 against the back end as the start runs it (stubs/standin/backend: Shop, Orders, Wallet):
 * browsing and search, cart and order, payment with points, the paid orders, deliveries and pickup
 * codes, vouchers, customer-service outlets; and the refusals the client shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBackEndTest {
    /**
     * Order lines in the form submitTotalOrder takes: a JSON array of goods ids, with quantities
     * as strings. These are two of 2001 and one of 2002, which the point tests price at 101
     * points.
     */
    private static final String EGGS_AND_RICE = "[{\"GoodsId\":\"2001\",\"Num\":\"2\"},{\"GoodsId\":\"2002\",\"Num\":\"1\"}]";
    /**
     * A comma-joined province, city, district, street and number. placeOrder saves it as an
     * address and sends the same text with the order, and the split test looks for it on the
     * delivery screen.
     */
    private static final String ADDRESS = "上海市,上海市,浦东新区,世纪大道,100号";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // User singletons are reset before the back end starts, so this test begins with no user
        // logged in by an earlier one.
        AccountTestSupport.resetUserSingletons();
        AppStart.startBackEnd();
    }

    @After
    public void tearDown() {
        // The database is closed and then the singleton is nulled, so the next
        // EntityDB.getInstance builds a new instance instead of returning the closed one.
        EntityDB.getInstance(app).close();
        EntityDB.setEntityDBNUll(null);
    }

    private static ShoppingAPI api() {
        return RetrofitHelper.getApi(ShoppingAPI.class);
    }

    /**
     * Opens the shell activity on its shop menu; tests add searchKey and shopId extras to narrow
     * the listing.
     */
    private Intent shop() {
        return new Intent(app, MultiSeparateFragmentShellActivity.class)
                .putExtra(MultiSeparateFragmentShellActivity.MENU_ID, MultiSeparateFragmentShellActivity.SHOP);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist when it
        // is returned and loads started in onCreate are under way.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started of the type, waiting for it a while; null if none came. */
    private Intent started(Class<? extends Activity> type) throws Exception {
        // The one-element array lets the lambda hand its match out of await.
        final Intent[] found = new Intent[1];
        await(() -> {
            // Each call takes one start off the queue. Starts of other types seen while waiting
            // are dropped, and a later call never returns them.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** An address saved through the app's shop API and an order of the lines placed to it: the order's number. */
    private static String placeOrder(int uid, String lines) throws Exception {
        // The address is sent as a JSON message holding the comma-joined text.
        String msg = "{\"address\":\"" + ADDRESS + "\",\"isCommon\":true}";
        // If the save is answered with any sta other than 1, the test fails here rather than at
        // the order.
        assertEquals(1, api().addOrUpdateAddress("", uid, msg, "13900000000", "张三").execute().body().sta);
        ConfirmOrderInfo placed = api().submitTotalOrder(uid, lines, 0, 0, "张三", "13900000000", ADDRESS, 1).execute().body();
        // The server's msg is the failure text, so a refused order shows the reason.
        assertEquals(placed.msg, 1, placed.sta);
        return placed.result.ordernum;
    }

    /** The payment screen of an order as the order list opens it (with the points the order costs). */
    private PaymentActivity payment(int uid, String orderNumber) throws Exception {
        // Only the first page of the order list is searched. The extras copy what the order list
        // puts in the intent, including the points taken from the TotalOrder.
        for (TotalOrder order : api().getTotalList(1, uid).execute().body().data) {
            if (order.OrderNum.equals(orderNumber)) {
                return open(PaymentActivity.class, new Intent(app, PaymentActivity.class).putExtra("orderNumber", order.OrderNum)
                        .putExtra("totalId", order.id).putExtra("point", order.getPoint()).putExtra("body", order.getDetails())
                        .putExtra("money", order.Money).putExtra("Subject", order.getSubject()));
            }
        }
        throw new AssertionError("no order " + orderNumber);
    }

    private static void choose(PaymentActivity activity, String payType) throws Exception {
        // Pay types arrive as rows added to types_container after loading, so the method waits for
        // at least one row before matching titles.
        ViewGroup types = (ViewGroup) activity.findViewById(R.id.types_container);
        assertTrue(await(() -> types.getChildCount() > 0));
        for (int i = 0; i < types.getChildCount(); i++) {
            View row = types.getChildAt(i);
            // contentEquals compares against the CharSequence the title shows, so the title never
            // has to be turned into a String.
            if (payType.contentEquals(((TextView) row.findViewById(R.id.pay_type_title)).getText())) {
                row.findViewById(R.id.pay_type_item).performClick();
                return;
            }
        }
        throw new AssertionError("no pay type " + payType);
    }

    /** The message of the latest shown dialog that has one, waiting for it a while; null if none. */
    private static AlertDialog messageDialog() throws Exception {
        final AlertDialog[] found = new AlertDialog[1];
        await(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks from the latest shown dialog backwards and stops at the first AlertDialog that
            // is still showing and has a message view. Sheets and other dialogs without a message
            // are skipped.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing() && shown.get(i).findViewById(android.R.id.message) != null) {
                    found[0] = (AlertDialog) shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // With FIND_VIEWS_WITH_TEXT, every view whose text contains the given text is collected.
        // If none matches, get(0) throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The texts of a tab of my orders (0 all, 1 unpaid, 2 paid), the screen laid out. */
    private static List<String> tab(MyOrdersActivity orders, int index) {
        // The first texts call lays the activity out, so each tab's fragment has a view before it
        // is read.
        texts(orders);
        OrderGroupFragment tab = orders.myOrdersGroup.orderGroupFragments.get(index);
        return texts(tab.getView());
    }

    @Test
    public void theShopIsBrowsedAndSearched() throws Exception {
        MultiSeparateFragmentShellActivity all = open(MultiSeparateFragmentShellActivity.class, shop());
        // The listing loads asynchronously, so the test waits for one known item before checking
        // goods, prices and their shops on the same page.
        assertTrue(await(() -> texts(all).contains("家用制氧机")));
        assertTrue(texts(all).toString(), texts(all).containsAll(Arrays.asList("有机鸡蛋", "38", "浦东体验店", "野生蜂蜜", "68", "徐汇体验店")));

        // a key is looked up in names and descriptions; the shop's page lists its own goods
        MultiSeparateFragmentShellActivity found = open(MultiSeparateFragmentShellActivity.class, shop().putExtra("searchKey", "蜂蜜"));
        assertTrue(await(() -> texts(found).contains("野生蜂蜜")));
        assertFalse(texts(found).contains("有机鸡蛋"));
        // An empty key together with shopId 2 lists only that shop's goods.
        MultiSeparateFragmentShellActivity store = open(MultiSeparateFragmentShellActivity.class,
                shop().putExtra("searchKey", "").putExtra("shopId", 2));
        assertTrue(await(() -> texts(store).containsAll(Arrays.asList("野生蜂蜜", "黄小米"))));
        assertFalse(texts(store).contains("有机鸡蛋"));
        MultiSeparateFragmentShellActivity none = open(MultiSeparateFragmentShellActivity.class, shop().putExtra("searchKey", "咖啡"));
        // A key that matches nothing shows the empty-search text in place of a list.
        assertTrue(await(() -> texts(none).contains("暂无搜索的商品")));

        NewCommodityDetailActivity detail = open(NewCommodityDetailActivity.class,
                new Intent(app, NewCommodityDetailActivity.class).putExtra("commodityId", "2003"));
        // The detail screen shows the description of the goods whose id is in commodityId.
        assertTrue(await(() -> texts(detail).contains("秦岭野生土蜂蜜，500克瓶装")));
    }

    /** Adds units of a good to the cart from its detail screen, counted up with the sheet's + button. */
    private void addToCart(String goodsId, String description, int count) throws Exception {
        NewCommodityDetailActivity detail = open(NewCommodityDetailActivity.class,
                new Intent(app, NewCommodityDetailActivity.class).putExtra("commodityId", goodsId));
        assertTrue(await(() -> texts(detail).contains(description)));
        // The add button opens a sheet that starts at a count of 1. So count − 1 presses of +
        // reach the count; for count 2 that is one press.
        detail.findViewById(R.id.add_shopping_cart).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (int i = 1; i < count; i++) {
            sheet.findViewById(R.id.add_count).performClick();
        }
        assertEquals(String.valueOf(count), ((EditText) sheet.findViewById(R.id.product_count)).getText().toString());
        sheet.findViewById(R.id.confirm).performClick();
        // Confirming goes on to the cart. Waiting for that start also removes it from the queue,
        // so later started calls don't see it.
        assertNotNull(started(ShoppingCartActivity.class));
    }

    @Test
    public void twoGoodsInTheCartOneQuantityChangedAreOrderedToANewAddress() throws Exception {
        int uid = BackEndUsers.loggedIn("13800120002", "secret2");
        ActivityEditAddressActivity editor = open(ActivityEditAddressActivity.class,
                new Intent(app, ActivityEditAddressActivity.class).putExtra("isToCreate", true));
        ((EditText) editor.findViewById(R.id.receiver_name)).setText("张三");
        // onSelected is called directly with the province, city and district that the region
        // picker would hand over.
        editor.onSelected("广东省", "广州市", "天河区");
        ((EditText) editor.findViewById(R.id.street)).setText("体育西路");
        ((EditText) editor.findViewById(R.id.detail_address)).setText("8号");
        editor.findViewById(R.id.save_btn).performClick();
        // The editor finishes after saving, and the address list then shows the parts joined with
        // commas.
        assertTrue(await(editor::isFinishing));
        ManageAddressActivity addresses = open(ManageAddressActivity.class, new Intent(app, ManageAddressActivity.class));
        assertTrue(await(() -> texts(addresses).contains("广东省,广州市,天河区,体育西路,8号")));

        addToCart("2001", "农场散养土鸡蛋，每盒30枚", 1);
        addToCart("2002", "黑龙江五常稻花香大米，5公斤装", 2);
        // The second add of eggs joins the same cart line, which the cart then shows as x2.
        addToCart("2001", "农场散养土鸡蛋，每盒30枚", 1);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent(app, ShoppingCartActivity.class));
        assertTrue(await(() -> texts(cart).containsAll(Arrays.asList("有机鸡蛋", "x2", "五常大米"))));
        ((CheckBox) cart.findViewById(R.id.checkbox_all)).setChecked(true);
        // With every line checked, settling starts the order confirmation.
        cart.findViewById(R.id.settle_accounts).performClick();

        // The intent started by settling is opened as the confirmation screen, which shows the
        // lines and the new address.
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, started(ConfirmOrderActivity.class));
        assertTrue(await(() -> texts(confirm).containsAll(Arrays.asList("有机鸡蛋", "五常大米", "张三", "广东省,广州市,天河区,体育西路,8号"))));
        confirm.findViewById(R.id.submit_order).performClick();
        Intent pay = started(PaymentActivity.class);
        assertEquals("提交订单成功", lastToast());
        // The amount is eggs x2 plus rice x2. The point tests price eggs x2 at 76 and
        // EGGS_AND_RICE at 101, which puts rice at 25, and 76 + 2 × 25 = 126.
        assertEquals(126.0, pay.getDoubleExtra("money", 0), 0.001);
        assertEquals("有机鸡蛋x2,五常大米x2", pay.getStringExtra("body"));
        // the ordered goods left the cart
        assertTrue(api().postShopCartList(uid).execute().body().data.isEmpty());
    }

    @Test
    public void anOrderPaidWithPointsIsListedUnderPaidAndTheBillKeepsThePayment() throws Exception {
        int uid = BackEndUsers.loggedIn("13800120003", "secret3");
        String number = placeOrder(uid, EGGS_AND_RICE);
        PaymentActivity payment = payment(uid, number);
        choose(payment, "积分支付");
        AlertDialog ask = messageDialog();
        // 150 is a new user's balance, and 101 is what EGGS_AND_RICE costs.
        assertEquals("您当前有150积分，兑换该商品需要101积分，确定兑换该商品？", message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting pays the order and goes on to the order's line list.
        assertNotNull(started(ProductListBySpecificOrderActivity.class));
        assertEquals("兑换成功", lastToast());

        MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent(app, MyOrdersActivity.class));
        // Tab 2 (paid) lists the order number, while tab 1 (unpaid) shows its no-data text.
        assertTrue(await(() -> tab(orders, 2).contains(number)));
        assertTrue(await(() -> tab(orders, 1).contains("没有数据")));
        assertFalse(tab(orders, 1).contains(number));

        ShoppingPointsActivity points = open(ShoppingPointsActivity.class, new Intent(app, ShoppingPointsActivity.class));
        // The points page shows 150 − 101 = 49 and a record named after the paid order's number.
        assertTrue(await(() -> texts(points).contains("49") && texts(points).toString().contains("积分支付订单" + number)));
    }

    @Test
    public void aPaidOrderLineIsSplitIntoTwoDeliveriesAndThePickupOneGetsACode() throws Exception {
        int uid = BackEndUsers.loggedIn("13800120004", "secret4");
        String number = placeOrder(uid, EGGS_AND_RICE);
        // exchange pays the order with points through the API, without the payment screen.
        assertEquals(1, api().exchange(number, uid).execute().body().sta);
        // This user has placed only this order, so the first entry of the list is it.
        String totalId = api().getTotalList(1, uid).execute().body().data.get(0).id;

        ProductListBySpecificOrderActivity lines = open(ProductListBySpecificOrderActivity.class,
                new Intent(app, ProductListBySpecificOrderActivity.class).putExtra("totalId", totalId));
        assertTrue(await(() -> texts(lines).containsAll(Arrays.asList("有机鸡蛋", "x 2 件", "五常大米"))));
        ListView rows = (ListView) lines.findViewById(R.id.listview);
        // The first row is the eggs line with quantity 2. Its split button starts SeparateActivity
        // and passes that quantity as totalCount.
        rows.getChildAt(0).findViewById(R.id.to_separate).performClick();
        Intent split = shadowOf(lines).getNextStartedActivity();
        assertEquals(2, split.getIntExtra("totalCount", 0));

        SeparateActivity separate = open(SeparateActivity.class, split);
        assertTrue(await(() -> texts(separate).toString().contains(ADDRESS)));
        // With nothing split yet, the screen shows a dialog that says so.
        assertTrue(AccountTestSupport.latestDialogTexts().toString().contains("您还没有拆分订单"));
        // the second delivery's type menu: picked up at the store
        separate.getSeparatePresenter().getGeneratedOrderList().get(1).setDeliveryType("自取");
        // The second generated delivery is set to pickup, and submitting asks for confirmation in
        // a message dialog.
        withText(separate, "提交").performClick();
        messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(separate::isFinishing));
        // Accepting saves the split, closes the screen and toasts completion.
        assertEquals("分单完成", lastToast());

        SeparateActivity again = open(SeparateActivity.class, split);
        // Reopening reads the saved split back: two numbered deliveries, one by mail and one
        // picked up, with nothing left to assign.
        assertTrue(await(() -> texts(again).containsAll(Arrays.asList("第1期配送单", "第2期配送单", "邮寄", "自取"))));
        assertEquals("剩余未分配: 0", ((TextView) withText(again, "剩余未分配")).getText().toString());
        // The pickup delivery's id opens its pickup code.
        String pickup = again.getSeparatePresenter().getGeneratedOrderList().get(1).getId();

        CaptchaShowingActivity code = open(CaptchaShowingActivity.class,
                new Intent(app, CaptchaShowingActivity.class).putExtra("separatedId", pickup));
        // Once the code has loaded, the refresh button is gone and the code is six digits.
        assertTrue(await(() -> code.findViewById(R.id.refresh_captcha).getVisibility() == View.GONE));
        assertTrue(((TextView) code.findViewById(R.id.captcha)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void tooFewPointsAreRefusedByTheScreenAndByTheServer() throws Exception {
        int uid = BackEndUsers.loggedIn("13800120005", "secret5");
        // Goods 2004 costs 1980 points, more than the 150 a new user holds. The screen answers
        // with a shortfall dialog instead of the confirm question.
        PaymentActivity big = payment(uid, placeOrder(uid, "[{\"GoodsId\":\"2004\",\"Num\":\"1\"}]"));
        choose(big, "积分支付");
        assertEquals("您当前的积分不足以兑换当前商品，当前商品需要1980积分进行兑换", message(messageDialog()));
        messageDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the balance went on another order (paid elsewhere) between the question and the answer
        String first = placeOrder(uid, "[{\"GoodsId\":\"2001\",\"Num\":\"2\"}]");
        // Each of these two orders is eggs x2 at 76 points.
        PaymentActivity second = payment(uid, placeOrder(uid, "[{\"GoodsId\":\"2001\",\"Num\":\"2\"}]"));
        choose(second, "积分支付");
        AlertDialog ask = messageDialog();
        assertEquals("您当前有150积分，兑换该商品需要76积分，确定兑换该商品？", message(ask));
        // Paying the first order through the API drops the balance to 150 − 76 = 74, while the
        // open question still says 150.
        assertEquals(1, api().exchange(first, uid).execute().body().sta);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses the 76-point payment against 74 and the client toasts its message.
        // The payment screen stays open.
        assertTrue(await(() -> "积分不足，需要76积分，您当前有74积分".equals(lastToast())));
        assertFalse(second.isFinishing());
    }

    @Test
    public void theAlipayPageAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        int uid = BackEndUsers.loggedIn("13800120006", "secret6");
        String number = placeOrder(uid, EGGS_AND_RICE);
        choose(payment(uid, number), "支付宝支付");
        // Choosing Alipay starts a web screen whose data URI is the pay page, carrying the order
        // number as WIDout_trade_no.
        Intent web = started(WapWebActivity.class);
        String url = web.getData().toString();
        assertTrue(url, url.startsWith("http://pay.shop.example/?") && url.contains("WIDout_trade_no=" + number));
        WapWebActivity page = open(WapWebActivity.class, web);
        // The web view loads exactly the URI from the intent.
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The test fetches the page itself. toASCIIString percent-encodes any non-ASCII characters
        // so URL accepts the address.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // Reads one byte at a time until read returns −1 at the end of the stream.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        // The bytes are decoded as UTF-8 so the Chinese labels can be matched.
        String html = new String(body.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("订单号：" + number) && html.contains("支付状态：未支付"));
        List<OrderDetail> unpaid = api().getMyOrderList(uid, 1, 0).execute().body().data;
        // The first order in the user's list is still this one, and it is marked unpaid.
        assertEquals(number, unpaid.get(0).OrderNum);
        assertEquals("未付款", unpaid.get(0).OrderState);
    }

    /** Fills in the voucher form (the form clears itself after each answer) and redeems. */
    private static void redeem(UseCardActivity use, String code) {
        ((EditText) use.findViewById(R.id.card_number)).setText("QJ20260001");
        ((EditText) use.findViewById(R.id.phone)).setText("13800120007");
        ((EditText) use.findViewById(R.id.captcha)).setText(code);
        ((EditText) use.findViewById(R.id.card_use_tip)).setText("门店消费");
        // The form clears itself after each answer, so every redemption refills all four fields
        // first.
        use.findViewById(R.id.commit_to_use).performClick();
    }

    @Test
    public void aVoucherHandedToTheUserIsRedeemedOnceWithTheTextedCode() throws Exception {
        BackEndUsers.loggedIn("13800120007", "secret7");
        UseCardActivity use = open(UseCardActivity.class, new Intent(app, UseCardActivity.class));
        // a staff member (101 of the seed) hands the user a voucher an operator issued
        PersonalFolderActivity.toSendVocherTicket(use, use.getUid(), 101);
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) AccountTestSupport.withText(gift.getWindow().getDecorView(), "输入电子券码")).setText("QJ20260001");
        ((AlertDialog) gift).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> "赠券成功".equals(lastToast())));
        // The shell's voucher menu id comes from the other R class.
        Intent vouchers = new Intent(app, MultiSeparateFragmentShellActivity.class)
                .putExtra(MultiSeparateFragmentShellActivity.MENU_ID, com.galdarix.staff.client.R.id.my_vocher_card);
        MultiSeparateFragmentShellActivity held = open(MultiSeparateFragmentShellActivity.class, vouchers);
        // The handed voucher is listed as usable.
        assertTrue(await(() -> texts(held).containsAll(Arrays.asList("十元抵扣券", "可使用"))));

        EditText card = (EditText) use.findViewById(R.id.card_number);
        card.setText("QJ20260001");
        ((EditText) use.findViewById(R.id.phone)).setText("13800120007");
        // get_captcha asks the back end to text a code to the phone. BackEndUsers.smsCode then
        // reads that code back.
        use.findViewById(R.id.get_captcha).performClick();
        assertTrue(await(() -> "验证码已发送".equals(lastToast())));
        redeem(use, BackEndUsers.smsCode("13800120007"));
        // Success also empties the form, so the card field's length drops to 0.
        assertTrue(await(() -> "使用成功".equals(lastToast()) && card.length() == 0));
        // the same voucher once more
        redeem(use, "1234");
        // A second redemption, here with code 1234, is answered with the already-used message and
        // again clears the form.
        assertTrue(await(() -> "该卡券已使用".equals(lastToast()) && card.length() == 0));
        MultiSeparateFragmentShellActivity redeemed = open(MultiSeparateFragmentShellActivity.class, vouchers);
        // The voucher list now shows the same voucher as used.
        assertTrue(await(() -> texts(redeemed).containsAll(Arrays.asList("十元抵扣券", "已使用"))));
    }

    @Test
    public void theOutletsOfTheUsersShopAndOfAnotherShopAreListed() throws Exception {
        BackEndUsers.loggedIn("13800120008", "secret8");
        ActivityCustomerServiceActivity own = open(ActivityCustomerServiceActivity.class, new Intent(app, ActivityCustomerServiceActivity.class));
        // With no shopId, the user's own shop's outlets are listed, each as a name with the shop
        // in parentheses, plus a phone.
        assertTrue(await(() -> texts(own).containsAll(Arrays.asList("王晓峰  (浦东体验店)", "13900001001"))));
        ActivityCustomerServiceActivity other = open(ActivityCustomerServiceActivity.class,
                new Intent(app, ActivityCustomerServiceActivity.class).putExtra("shopId", 2));
        assertTrue(await(() -> texts(other).contains("李静  (徐汇体验店)")));
    }
}
