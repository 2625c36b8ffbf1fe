/*
 * Shows the logged-in user's profile read from the "saveUser" preferences: an avatar loaded from a
 * URL, plus name, gender, address, phone, staff name and store name. load runs when the view is
 * created and again in every onResume, so changes made in ModifyUserProfileActivity show up on
 * return without any result handling. The options menu's modify item starts that activity with
 * request code 100.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.ModifyUserProfileActivity;
import com.lidroid.xutils.BitmapUtils;

public class UserProfileFragment extends BaseFragment {

    @BindView(R.id.avatar)
    ImageView avatar;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.sex)
    TextView sex;

    @BindView(R.id.user_address)
    TextView userAddress;

    @BindView(R.id.tel)
    TextView tel;

    @BindView(R.id.inviter_id)
    TextView inviterId;

    @BindView(R.id.address)
    TextView address;

    public UserProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人资料");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_profile, container, false);

        ButterKnife.bind(this, v);
        load();
        return v;
    }

    public void load() {
        initView();
    }

    private void initView() {
        //read saved user info
        SharePreferenceUtil util;
        // Each call builds a new preferences wrapper, so every load reads the values as currently
        // stored.
        util = new SharePreferenceUtil(getActivity(), "saveUser");
        //get avatar
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        // The default avatar is shown while loading and when loading fails, so an empty or bad URL
        // still shows an image.
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar);
        Log.i("HAIER_ASSIST", "img url:" + util.getImg());
        bitmapUtils.display(avatar, util.getImg());
        //name
        name.setText(util.getName());
        //sex
        sex.setText(util.getGender());
        //userAddress
        userAddress.setText(util.getAdress());
        //tel
        tel.setText(util.getMobile());
        //inviterId
        inviterId.setText(util.getStaffName());
        //address
        address.setText(util.getStoreName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_user_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.modify) {
            startActivityForResult(new Intent(getActivity(), ModifyUserProfileActivity.class), 100);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, after the load in onCreateView, is what refreshes the fields after the
        // edit screen closes.
        load();
        Log.i("HAIER_ASSIST", "get new user info");
    }
}
