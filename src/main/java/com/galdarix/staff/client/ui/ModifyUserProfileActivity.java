package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;
import com.galdarix.staff.client.util.Utils;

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
    private static final int PICK_AVATAR = 4007;
    private ImageView avatar;
    private EditText name;
    private RadioButton male;
    private RadioButton female;
    private EditText age;
    private EditText address;
    private Button save;
    private File avatarFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
        int padding = Utils.dip2px(this, 16);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        avatar = new ImageView(this);
        int size = Utils.dip2px(this, 72);
        form.addView(avatar, new LinearLayout.LayoutParams(size, size));
        Glide.with(this).load(sp.getImg()).into(avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false)
                        .start(ModifyUserProfileActivity.this, PICK_AVATAR);
            }
        });

        name = field(form, "昵称", sp.getName(), InputType.TYPE_CLASS_TEXT);
        RadioGroup gender = new RadioGroup(this);
        gender.setOrientation(RadioGroup.HORIZONTAL);
        male = new RadioButton(this);
        male.setText("男");
        female = new RadioButton(this);
        female.setText("女");
        gender.addView(male);
        gender.addView(female);
        form.addView(gender);
        if ("女".equals(sp.getGender())) female.setChecked(true); else male.setChecked(true);
        age = field(form, "年龄", sp.getAge() > 0 ? String.valueOf(sp.getAge()) : "", InputType.TYPE_CLASS_NUMBER);
        address = field(form, "地址", sp.getAdress(), InputType.TYPE_CLASS_TEXT);

        save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(save);
        setContentView(form);
        setTitle("修改资料");
        setCanShowHomeButton(true);
        checkLogin(true);
    }

    private EditText field(LinearLayout form, String hint, String value, int inputType) {
        EditText editText = new EditText(this);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        if (value != null) editText.setText(value);
        form.addView(editText);
        return editText;
    }

    private void submit() {
        final String nameValue = name.getText().toString().trim();
        if (TextUtils.isEmpty(nameValue)) {
            name.setError("请填写昵称");
            return;
        }
        final String genderValue = female.isChecked() ? "女" : "男";
        int ageValue;
        try {
            ageValue = Integer.parseInt(age.getText().toString().trim());
        } catch (NumberFormatException e) {
            ageValue = 0;
        }
        final int finalAge = ageValue;
        final String addressValue = address.getText().toString().trim();
        final boolean avatarChanged = avatarFile != null;
        save.setEnabled(false);
        startMaterialProgressDialog("保存中...");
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
                        String img = imgOf(data);
                        if (img != null) sp.setImg(img);
                        if (avatarChanged) {
                            CustomGroupPushEntity notice = ParseToObject.changeOwnAvatarObject(ModifyUserProfileActivity.this);
                            if (notice != null) SendBroadcast.sendBroadcastUser(ModifyUserProfileActivity.this, notice);
                        }
                        setRefreshUserInfo(true);
                        showToastInfo(TextUtils.isEmpty(message) ? "保存成功" : message);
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
        if (requestCode == PICK_AVATAR && resultCode == RESULT_OK && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && !photos.isEmpty()) {
                avatarFile = new File(photos.get(0));
                Glide.with(this).load(avatarFile).into(avatar);
            }
        }
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
