/*
 * Loads the stored profile into an editing form, lets the user pick one replacement photo and
 * submits all fields in one request. avatarFile is the only state carried from the picker result
 * in onActivityResult to submit: it stays null until a photo is picked, and whether it is set at
 * submit time decides if friends are told about a new picture. After a successful reply the
 * preferences are written from the values the form sent, not from the reply, except the image
 * address, which comes from the reply when it has one.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * Edits the own profile: avatar (picked with PhotoPicker), name, gender, age and address, sent
 * with api/User/ModifyInfo. On success the saveUser preferences are updated, a new avatar is
 * announced to the friends (push 9011) and the screen closes with RESULT_OK.
 */
public class ModifyUserProfileActivity extends BaseActionBarActivity {
    /**
     * Request code used to start the picker and matched again in onActivityResult.
     */
    private static final int PICK_AVATAR = 4007;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;
    @BindView(R.id.age)
    EditText age;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.save_btn)
    Button save;
    private File avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_profile);
        setTitle(R.string.modify_profile_title);
        setCanShowHomeButton(true);

        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
        // Shows the stored avatar; a newly picked file replaces it on screen in onActivityResult.
        Glide.with(this).load(sp.getImg()).into(avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false)
                        .start(ModifyUserProfileActivity.this, PICK_AVATAR);
            }
        });
        name.setText(sp.getName());
        // Any stored gender other than exactly "女", an empty one included, checks the male button,
        // so one of the two is always checked.
        if ("女".equals(sp.getGender())) female.setChecked(true); else male.setChecked(true);
        // A stored age of 0 or below shows as an empty field, and submit turns an empty field back
        // into 0.
        age.setText(sp.getAge() > 0 ? String.valueOf(sp.getAge()) : "");
        address.setText(sp.getAdress());
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        checkLogin(true);
    }

    private void submit() {
        final String nameValue = name.getText().toString().trim();
        if (TextUtils.isEmpty(nameValue)) {
            name.setError("请填写昵称");
            return;
        }
        // Mapped to the same two literals that onCreate compares against.
        final String genderValue = female.isChecked() ? "女" : "男";
        int ageValue;
        // An empty or non-numeric entry such as "" or "abc", or a number beyond int range, becomes
        // 0 instead of stopping the save.
        try {
            ageValue = Integer.parseInt(age.getText().toString().trim());
        } catch (NumberFormatException e) {
            ageValue = 0;
        }
        final int finalAge = ageValue;
        final String addressValue = address.getText().toString().trim();
        // Captured before the request so the decision to notify friends matches the file that was
        // sent.
        final boolean avatarChanged = avatarFile != null;
        save.setEnabled(false);
        startMaterialProgressDialog("保存中...");
        // avatarFile is null here when no new photo was picked.
        new HttpPort(this).updateUserInfo(getUid(), nameValue, genderValue, finalAge, addressValue, avatarFile,
                new JsonResponseResolverCallback() {
                    @Override
                    public void onDataSuccess(String result, String data, String message) {
                        stopMaterialProgressDialog();
                        save.setEnabled(true);
                        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(ModifyUserProfileActivity.this);
                        sp.setName(nameValue);
                        sp.setGender(genderValue);
                        sp.setAge(finalAge);
                        sp.setAdress(addressValue);
                        // The reply's Img replaces the stored address only when present; otherwise
                        // the earlier image address is kept.
                        String img = imgOf(data);
                        if (img != null) sp.setImg(img);
                        if (avatarChanged) {
                            // The notice is broadcast only when ParseToObject returns one, so a
                            // null notice skips the announcement without stopping the save.
                            CustomGroupPushEntity notice = ParseToObject.changeOwnAvatarObject(ModifyUserProfileActivity.this);
                            if (notice != null) SendBroadcast.sendBroadcastUser(ModifyUserProfileActivity.this, notice);
                        }
                        setRefreshUserInfo(true);
                        showToastInfo(TextUtils.isEmpty(message) ? "保存成功" : message);
                        // RESULT_OK is set only on this path; the error paths keep the screen open
                        // with the form intact.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onDataError(int code, String message, String data) {
                        stopMaterialProgressDialog();
                        save.setEnabled(true);
                        showToastInfo(TextUtils.isEmpty(message) ? "保存失败" : message);
                    }

                    @Override
                    public void onRequestFailure(int code, String message) {
                        stopMaterialProgressDialog();
                        save.setEnabled(true);
                        showToastInfo("网络连接失败，请稍后再试");
                    }
                });
    }

    /** The avatar address in the reply data ({"Img": ...}), or null. */
    private static String imgOf(String data) {
        // Null data, unparsable JSON or a missing key all give null; for example {"Img":"a.jpg"}
        // gives "a.jpg".
        if (data == null) return null;
        try {
            JSONObject json = new JSONObject(data);
            return json.has("Img") ? json.getString("Img") : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave avatarFile unchanged.
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null) {
            // The picker returns paths under "SELECTED_PHOTOS"; with a photo count of 1 only the
            // first entry is used.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && !photos.isEmpty()) {
                avatarFile = new File(photos.get(0));
                Glide.with(this).load(avatarFile).into(avatar);
            }
        }
    }

    /**
     * Overrides the base hook with an empty body, so any TranObject delivered here is ignored.
     */
    @Override
    public void getMessage(TranObject o) {
    }
}
