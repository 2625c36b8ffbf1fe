/*
 * Tests both feedback screens against a StandInServer that answers GET /Api/Common/feedback.
 * SimpleFeedbackActivity and the Settings FeedbackActivity each send the trimmed content, the
 * contact and the logged-in uid, then close with a success toast. Blank content is refused on the
 * screen. A result-0 answer toasts its msg and leaves both the screen and the typed text in place.
 * User singletons are reset before and after each test, so the login that logIn sets lasts for one
 * test only.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galdarix.staff.client.R;
import com.selrato.corp.capp.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 34: feedback (SimpleFeedbackActivity → SimpleFeedBackPresenter → SelfApi, and Settings' FeedbackActivity →
 * SocialApi, GET Api/Common/feedback).
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleFeedbackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    private SimpleFeedbackActivity open() {
        // as the deep link /Index/Navigation/Suggestion opens it
        return Robolectric.buildActivity(SimpleFeedbackActivity.class, new Intent(app, SimpleFeedbackActivity.class)).setup().get();
    }

    @Test
    public void feedbackIsSentWithContactAndUserAndTheScreenCloses() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // result 1 is the answer the screens treat as success.
            server.answer("/Api/Common/feedback", "{\"result\":1,\"msg\":\"\",\"data\":null}");
            AccountTestSupport.logIn(42, "张三", "13800000000");
            SimpleFeedbackActivity screen = open();
            ((EditText) screen.findViewById(R.id.problem_content)).setText("  聊天图片打不开  ");
            ((EditText) screen.findViewById(R.id.contact)).setText("qq 12345");

            screen.findViewById(R.id.submit).performClick();

            // The screen finishes once the server has accepted, so the test waits for that.
            assertTrue(AccountTestSupport.await(screen::isFinishing));
            String request = server.request("/Api/Common/feedback");
            // The leading and trailing spaces around the content are dropped. Contact follows the
            // content, and uid=42 comes later in the query.
            assertTrue(request, request.startsWith("GET /Api/Common/feedback?content=聊天图片打不开&contact=qq 12345&")
                    && request.contains("&uid=42"));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void emptyFeedbackIsRefusedAndARefusalKeepsTheText() throws Exception {
        try (StandInServer server = new StandInServer()) {
            // result 0 with a msg is a refusal.
            server.answer("/Api/Common/feedback", "{\"result\":0,\"msg\":\"内容过长\",\"data\":null}");
            AccountTestSupport.logIn(42, "张三", "13800000000");
            SimpleFeedbackActivity screen = open();
            EditText content = screen.findViewById(R.id.problem_content);

            // Content of spaces only counts as no content.
            content.setText("   ");
            screen.findViewById(R.id.submit).performClick();
            assertEquals("您没有输入内容", ShadowToast.getTextOfLatestToast());

            content.setText("很长的意见");
            screen.findViewById(R.id.submit).performClick();
            // A refusal's toast is a fixed prefix followed by the server's msg.
            assertTrue(AccountTestSupport.await(() -> "提交未成功:内容过长".equals(ShadowToast.getTextOfLatestToast())));
            // Only the second submit reached the server, so the blank one sent no request.
            assertEquals(1, server.requests.size());
            assertFalse(screen.isFinishing());
            // The refused text stays in the field so it can be sent again.
            assertEquals("很长的意见", content.getText().toString());
        }
    }

    @Test
    public void settingsFeedbackIsSentWithContactAndUserAndTheScreenCloses() throws Exception {
        try (StandInServer server = new StandInServer()) {
            server.answer("/Api/Common/feedback", "{\"result\":1,\"msg\":\"\",\"data\":null}");
            AccountTestSupport.logIn(42, "张三", "13800000000");
            // as Settings opens it
            FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
            ((EditText) screen.findViewById(R.id.feedback_content)).setText(" 希望增加夜间模式 ");
            ((EditText) screen.findViewById(R.id.feedback_contact)).setText("13800000000");

            // The Settings screen sends the same request as the simple one.
            screen.findViewById(R.id.submit).performClick();

            assertTrue(AccountTestSupport.await(screen::isFinishing));
            String request = server.request("/Api/Common/feedback");
            // The content is trimmed here too, and uid follows the contact directly.
            assertTrue(request, request.startsWith("GET /Api/Common/feedback?content=希望增加夜间模式&contact=13800000000&uid=42"));
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        }
    }
}
