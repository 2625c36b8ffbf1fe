/*
 * Opens StandaloneWebActivity on a pay page, has the page call a qtv4app JavaScript method with
 * the PAY order, and follows the WeChat result back through WXPayEntryActivity. In the
 * activity-payment path the prepay id is recorded, and a successful response is broadcast as
 * URL_INTENT_MAIN with the activity result URL. In the shop path a cancelled response makes the
 * open web view load the failure page. Without the WeChat package installed, the page shows a
 * toast and loads the failure page after a delay. PrepayIdRecorder is static, so openPayPage
 * rebuilds it before each test.
 */
package com.selrato.corp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;

import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.capp.wxapi.WXPayEntryActivity;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.dao.PrepayIdRecorder;
import com.selrato.corp.ui.StandaloneWebActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.time.Duration;
import java.util.List;

import static com.galdarix.staff.client.ui.AccountTestSupport.fromPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: a web page pays through WeChat; the result comes back to the web views. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    /**
     * The order fields the page hands over; appid and prepayid are the values the assertions look
     * for.
     */
    static final String PAY = "{\"appid\":\"wxapp01\",\"partnerid\":\"p77\",\"prepayid\":\"wx-prepay-9\","
            + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n0nce\",\"timestamp\":\"1700000000\",\"sign\":\"S1G\"}";

    StandaloneWebActivity page;
    WebView web;

    void openPayPage() {
        // the recorder as the Application makes it at start (a static one survives earlier tests)
        PrepayIdRecorder.prepayIdRecorder = null;
        // Building it with the application and the uid lets later no-argument getInstance calls
        // return this recorder.
        PrepayIdRecorder.getInstance(RuntimeEnvironment.getApplication(), Qtv4App.getUidAsInt());
        Intent intent = new Intent().setClassName("com.selrato.corp.capp", StandaloneWebActivity.class.getName())
                .putExtra("url", "http://203.0.113.10:1009/wap/tmpl/member/buy.html");
        page = Robolectric.buildActivity(StandaloneWebActivity.class, intent).setup().get();
        XWalkView xwalk = page.findViewById(R.id.xwalk_view);
        // The XWalkView's first child is the WebView whose loaded URL the tests read.
        web = (WebView) xwalk.getChildAt(0);
    }

    /** The page calls qtv4app.method(PAY). */
    void pageCalls(String method) throws Exception {
        // The argument list is a JSON array holding PAY as a single string element.
        fromPage(web, "qtv4app", method, new JSONArray().put(PAY).toString());
    }

    /**
     * Registers a package named com.tencent.mm with the package manager, so the app finds WeChat
     * installed.
     */
    static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature("3082")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void activityPaymentIsRecordedAndItsWeChatResultOpensTheActivityResultPage() throws Exception {
        installWeChat();
        openPayPage();
        pageCalls("payByWeChatPayActivity");
        // Idling runs the work the page call posted, including the toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("正在调起微信支付", ShadowToast.getTextOfLatestToast());
        assertEquals("wxapp01", XWalkJsInterface.wxPayAppId);
        // An activity payment records its prepay id, and that record later selects the activity
        // result page.
        assertTrue(PrepayIdRecorder.getInstance().isSignUpActivity("wx-prepay-9"));

        PayResp resp = new PayResp();
        // In the WeChat SDK an errCode of 0 means success.
        resp.errCode = 0;
        resp.prepayId = "wx-prepay-9";
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one this response sent.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(WXPayEntryActivity.URL_INTENT_MAIN, last.getAction());
        assertEquals(CommonConstants.QAppWebGateway.wechatPayForActivty(0, "wx-prepay-9"), last.getStringExtra("url"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shopPaymentResultIsLoadedByTheOpenPage() throws Exception {
        installWeChat();
        openPayPage();
        pageCalls("payByWeixinPay");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wxapp01", XWalkJsInterface.wxPayAppId);

        PayResp resp = new PayResp();
        // -2 is a cancelled payment, and the toast shows that code in brackets.
        resp.errCode = -2;
        resp.prepayId = "wx-prepay-9";
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付取消(-2)", ShadowToast.getTextOfLatestToast());
        assertEquals(CommonConstants.QAppWebGateway.alipayResultFail(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutWeChatThePageShowsTheFailurePage() throws Exception {
        openPayPage();
        pageCalls("payByWeixinPay");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您没有安装微信不能使用微信支付", ShadowToast.getTextOfLatestToast());

        // The failure page loads only after a delay, so the looper's clock is run forward by 2100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(CommonConstants.QAppWebGateway.alipayResultFail(), shadowOf(web).getLastLoadedUrl());
    }
}
