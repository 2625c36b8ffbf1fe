/*
 * Checks that the notification settings screen shows the values stored in the saveUser preferences
 * and writes each switch change back at once. The test logs in, stores vibration off, opens the
 * screen and flips two switches. It then reopens the screen to confirm the stored values and the
 * visibility of the dependent layouts.
 */
package com.galdarix.staff.client.ui;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 35: the new-message notification settings, stored in the saveUser preferences as they are switched. */
@RunWith(RobolectricTestRunner.class)
public class NewMsgNotifySettingActivityTest {
    /**
     * One application context is shared by the screens and the preference readers, so both see the
     * same saveUser store.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AccountTestSupport.resetUserSingletons();
    }

    private NewMsgNotifySettingActivity open() {
        return Robolectric.buildActivity(NewMsgNotifySettingActivity.class,
                new Intent(app, NewMsgNotifySettingActivity.class)).setup().get();
    }

    @Test
    public void switchesShowTheStoredChoicesAndStoreEachChange() throws Exception {
        // Only vibration is set off; receiving and voice are expected to be on after logging in.
        SharePreferenceUtil sp = AccountTestSupport.logIn(42, "张三", "13800000000");
        sp.setIsVibration(false);
        NewMsgNotifySettingActivity screen = open();
        Switch receive = screen.findViewById(R.id.isReceiveNewMsg);
        Switch vibration = screen.findViewById(R.id.isShowVibration);
        Switch voice = screen.findViewById(R.id.isShowVoice);
        assertTrue(receive.isChecked());
        assertFalse(vibration.isChecked());
        assertTrue(voice.isChecked());

        voice.performClick();
        receive.performClick();

        // A fresh reader shows both clicks were stored right away, and with receiving off both
        // detail layouts are hidden.
        SharePreferenceUtil saved = new SharePreferenceUtil(app, "saveUser");
        assertFalse(saved.getIsNotifyShowSound());
        assertFalse(saved.getIsReceiveNewMsgNotifyFromSettings());
        assertEquals(View.GONE, screen.findViewById(R.id.notify_action_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.notify_details_layout).getVisibility());

        // A second screen reads the stored values; switching receiving back on stores true and
        // shows the action layout, while voice keeps its off value.
        NewMsgNotifySettingActivity again = open();
        assertFalse(((Switch) again.findViewById(R.id.isReceiveNewMsg)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.isShowVoice)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.notify_action_layout).getVisibility());
        ((Switch) again.findViewById(R.id.isReceiveNewMsg)).performClick();
        assertTrue(new SharePreferenceUtil(app, "saveUser").getIsReceiveNewMsgNotifyFromSettings());
        assertEquals(View.VISIBLE, again.findViewById(R.id.notify_action_layout).getVisibility());
        assertFalse("sub-settings kept", ((Switch) again.findViewById(R.id.isShowVoice)).isChecked());
    }
}
