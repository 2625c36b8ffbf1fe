/*
 * Shows one fragment, chosen by the int menu id that arrives in the intent. startFragmentShell
 * builds such an intent. onCreate reads the id, asks fragmentFor for a fragment and a title, and
 * places the fragment in R.id.container. An id that matches nothing shows a toast and closes the
 * screen. fragmentFor tries the fixed numeric constants first and then the layout view ids of four
 * menu items.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.ContactsFragment;
import com.galdarix.staff.client.fragment.ExperienceShopFragment;
import com.galdarix.staff.client.fragment.KnowLedgeFragment;
import com.galdarix.staff.client.fragment.MyCrowdListFragment;
import com.galdarix.staff.client.fragment.NearbyServiceFragment;
import com.galdarix.staff.client.fragment.OnlineRealtimeFragment;
import com.galdarix.staff.client.fragment.ProductShelterFragment;
import com.galdarix.staff.client.fragment.SettingsFragment;
import com.galdarix.staff.client.fragment.UserProfileFragment;
import com.galdarix.staff.client.fragment.VocherCardListFragment;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;

/**
 * One screen that hosts a single fragment chosen by the int extra "menuId". The numbers come from
 * the callers (home, me, contacts, recent list, deep links); the Me page passes the clicked
 * item's view id. Other extras (searchKey, shopId, targetUid) stay in the intent for the
 * fragment to read.
 */
public class MultiSeparateFragmentShellActivity extends BaseActionBarActivity {
    /**
     * Key of the int extra that both startFragmentShell and onCreate use, so the two must stay the
     * same string.
     */
    public static final String MENU_ID = "menuId";
    /**
     * The fixed ids are spaced by 1000, with 10000 for the shop. The switch checks them before any
     * view id, so a view id equal to one of them would get the constant's fragment.
     */
    public static final int USER_PROFILE = 1000;
    public static final int EXPERIENCE_SHOPS = 2000;
    public static final int GROUP_CHATS = 3000;
    public static final int HEALTH_NEWS = 4000;
    public static final int NEARBY_SERVICES = 5000;
    public static final int CONTACTS = 6000;
    public static final int ONLINE_REALTIME = 7000;
    public static final int SHOP = 10000;

    public static void startFragmentShell(BaseActivity activity, int menuId) {
        // Only the menu id is put in the intent, so a fragment that reads searchKey, shopId or
        // targetUid gets nothing through this helper.
        activity.startActivity(new Intent(activity, MultiSeparateFragmentShellActivity.class).putExtra(MENU_ID, menuId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_separate_fragment_shell);
        setCanShowHomeButton(true);
        // On recreation the fragment manager restores the fragment already in the container, and
        // replacing it here would make a fresh copy. fragmentFor is not called on this path, so
        // its setTitle does not run.
        if (savedInstanceState != null) return;
        int menuId = extractIntentIntExtra(MENU_ID);
        Fragment fragment = fragmentFor(menuId);
        // An id that matches none of the constants and none of the four view ids gives null, which
        // shows the toast "page does not exist" and finishes.
        if (fragment == null) {
            showToastInfo("页面不存在");
            finish();
            return;
        }
        // replace, not add, so the container never holds more than this one fragment from this
        // call.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** The fragment of a menu id with the screen title set, or null for an unknown id. */
    private Fragment fragmentFor(int menuId) {
        // Each case sets the action bar title before it returns, so calling this method only to
        // look up a fragment would still change the title.
        switch (menuId) {
            case USER_PROFILE:
                setTitle(R.string.shell_user_profile);
                return new UserProfileFragment();
            case EXPERIENCE_SHOPS:
                setTitle(R.string.shell_experience_shops);
                return new ExperienceShopFragment();
            case GROUP_CHATS:
                setTitle(R.string.shell_group_chats);
                return new MyCrowdListFragment();
            case HEALTH_NEWS:
                setTitle(R.string.shell_health_news);
                return new KnowLedgeFragment();
            case NEARBY_SERVICES:
                setTitle(R.string.shell_nearby_services);
                return new NearbyServiceFragment();
            case CONTACTS:
                setTitle(R.string.shell_contacts);
                return new ContactsFragment();
            case ONLINE_REALTIME:
                setTitle(R.string.shell_online_realtime);
                return new OnlineRealtimeFragment();
            case SHOP:
                setTitle(R.string.shell_shop);
                return new ProductShelterFragment();
            default:
                break;
        }
        // View ids passed by the Me page land here. The contacts and news items give the same
        // fragment and title as CONTACTS and HEALTH_NEWS, so either number reaches them.
        if (menuId == R.id.contacts) {
            setTitle(R.string.shell_contacts);
            return new ContactsFragment();
        } else if (menuId == R.id.oxygen_messages) {
            setTitle(R.string.shell_health_news);
            return new KnowLedgeFragment();
        } else if (menuId == R.id.drawer_setting) {
            setTitle(R.string.shell_settings);
            return new SettingsFragment();
        } else if (menuId == R.id.my_vocher_card) {
            setTitle(R.string.shell_vocher_card);
            return new VocherCardListFragment();
        }
        return null;
    }

    /** IM pushes are shown by the fragments' own receivers. */
    @Override
    public void getMessage(TranObject o) {
    }
}
