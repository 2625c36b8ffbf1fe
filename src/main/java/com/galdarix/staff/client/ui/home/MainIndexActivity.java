/*
 * Drawer-based home screen. The toolbar carries a styled title, and the drawer header shows the
 * saved user's name, phone and avatar. Picking a drawer entry or tapping the header waits 300 ms
 * and then swaps one of the preallocated fragments into the content area. A launch intent carrying
 * "senderId" is first forwarded to system messages or a chat. Foreground and background state is
 * broadcast: onStart sends false, and a back press with the drawer closed sends true before
 * opening the launcher.
 */
package com.galdarix.staff.client.ui.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.ContactsFragment;
import com.galdarix.staff.client.fragment.GoodsShowingFragment;
import com.galdarix.staff.client.fragment.KnowLedgeFragment;
import com.galdarix.staff.client.fragment.MyCrowdListFragment;
import com.galdarix.staff.client.fragment.RecentInfoFragment;
import com.galdarix.staff.client.fragment.SettingsFragment;
import com.galdarix.staff.client.fragment.UserProfileFragment;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.ui.SystemMsgActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.lidroid.xutils.BitmapUtils;

@Deprecated
public class MainIndexActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener{

    DrawerLayout drawer;
    /**
     * Each fragment is created once per activity instance and reused every time its drawer entry
     * is picked.
     */
    GoodsShowingFragment mGoodsShowingFragment=new GoodsShowingFragment();
    UserProfileFragment mUserProfileFragment=new UserProfileFragment();
    SettingsFragment mSettingsFragment=new SettingsFragment();
    RecentInfoFragment mRecentInfoFragment=new RecentInfoFragment();
    KnowLedgeFragment knowLedgeFragment=new KnowLedgeFragment();
    ContactsFragment contactsFragment=new ContactsFragment();
    MyCrowdListFragment myCrowdListFragment=new MyCrowdListFragment();
    private TextView name;
    private ImageView avatar;
    private TextView tel;
    private BitmapUtils bitmapUtils;
    /**
     * Runs only the header's delayed fragment swap; onDestroy clears it so a pending swap cannot
     * run after teardown.
     */
    private final Handler mHeaderHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_index);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initToolBar(toolbar);
        bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_avatar_nomal);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_avatar_nomal);
        Intent intent = getIntent();
        // Notification launches are handled before the drawer is built, because the handling only
        // starts another activity.
        if(intent.hasExtra("senderId")){
            initFromNotify(intent);
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Header index 0 is assumed to be the only header view, which holds the name, avatar,
        // phone and profile area.
        View headerview= navigationView.getHeaderView(0);
        name = (TextView)headerview.findViewById(R.id.saler_name);
        avatar = (ImageView)headerview.findViewById(R.id.avatar);
        tel = (TextView)headerview.findViewById(R.id.tel);

        ViewGroup userProfileLayout = (ViewGroup) headerview.findViewById(R.id.user_profile);
        userProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示用户信息
                mHeaderHandler.postDelayed(new Runnable() {
                    public void run() {
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_body_content, mUserProfileFragment).commitAllowingStateLoss();
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }, 300);
            }
        });

        navigationView.setNavigationItemSelectedListener(this);
        // This must come after the header views are found and bitmapUtils is configured, because
        // it writes into both.
        initNavigationViewHead();
        //fragment init
        getSupportFragmentManager().beginTransaction().replace(R.id.main_body_content, mGoodsShowingFragment).commitAllowingStateLoss();

        // Only getInstance(this) is called here, with the result unused.
        EntityDB.getInstance(this);
        Logger.w(this,"GetMessageService is On");
        Logger.w(this, "the mainactivity  oncreate is execute on back from home");
    }

    private void initToolBar(Toolbar toolbar){
        SpannableString sp = new SpannableString(getResources().getString(R.string.main_title));
        // Both spans cover characters 0 to 5, so R.string.main_title must be at least five
        // characters long, or setSpan throws IndexOutOfBoundsException.
        sp.setSpan(new TypefaceSpan("Harlow Solid Italic"), 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(sp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initNavigationViewHead(){
        // Values come from the "saveUser" preference store, and the avatar is loaded
        // asynchronously from the stored image address. It shows the default avatar configured in
        // onCreate while loading or on failure.
        SharePreferenceUtil sp = new SharePreferenceUtil(this,"saveUser");
        name.setText(sp.getName());
        tel.setText(sp.getMobile());
        bitmapUtils.display(avatar, sp.getImg());
    }

    private void initFromNotify(Intent data) {
        // A missing extra reads as -1. A value of 0 opens system messages, a positive value opens
        // a chat with that user id, and any negative value opens nothing.
        int senderId = data.getIntExtra("senderId", -1);
        if(senderId == 0){
            Logger.w(this, "insert into SystemMsgActivity");
            startActivity(new Intent(this, SystemMsgActivity.class));
        }else if(senderId > 0){
            Logger.w(this, "insert into ChatActivity,senderId:" + String.valueOf(senderId));
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", senderId));
        }
        // The extra is removed so that later reads of this same intent no longer see it.
        data.removeExtra("senderId");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every return to the foreground broadcasts false, which pairs with the true sent when the
        // back key leaves the app.
        intoBackground(false);
        Logger.w(this, "the mainactivity  onStart is execute on back from home");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();

        // The id is captured as final for the delayed runnable; any id not matched below falls
        // back to the goods fragment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragment mShowFragment = mGoodsShowingFragment;

                if (id == R.id.drawer_messages) {
                    mShowFragment = mRecentInfoFragment;
                } else if (id == R.id.oxygen_messages) {
                    mShowFragment = knowLedgeFragment;
                } else if (id == R.id.drawer_setting) {
                    mShowFragment = mSettingsFragment;
                } else if (id == R.id.contacts) {
                    mShowFragment = contactsFragment;
                } else if (id == R.id.grouplist) {
                    mShowFragment = myCrowdListFragment;
                }

                getSupportFragmentManager().beginTransaction().replace(R.id.main_body_content, mShowFragment).commitAllowingStateLoss();
            }
        }, 300);


        // The drawer starts closing at once while the content swap waits 300 ms.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isRefreshUserInfo()) {
            // The header is re-read from preferences only when isRefreshUserInfo() reports that
            // user data changed.
            initNavigationViewHead();
        }
    }

    @Override
    protected void onDestroy() {
        mHeaderHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back closes the drawer if open, otherwise goes to the home screen
            DrawerLayout drawer = (DrawerLayout) this.findViewById(R.id.drawer_layout);
            if(drawer.isDrawerOpen(GravityCompat.START)){
                drawer.closeDrawer(GravityCompat.START);
            }else{
                // The background broadcast goes out before the launcher is shown. The activity is
                // not finished, so it stays in its task.
                intoBackground(true);
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                // FLAG_ACTIVITY_NEW_TASK is set because the launcher intent targets the home task
                // rather than this one.
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mHomeIntent);
            }
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getMessage(TranObject msg) {
        //ignore
    }

    @Override
    public void intoBackground(boolean isInBackground) {
        Intent intent =  new Intent();
        // Receivers listening for Constants.BACKKEY_ACTION get the boolean "isBackground" extra.
        intent.setAction(Constants.BACKKEY_ACTION).putExtra("isBackground",isInBackground);
        sendBroadcast(intent);
        Logger.w(this, "broadcast is in the back?" + isInBackground);
    }
}
