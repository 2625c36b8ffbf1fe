package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds a user by phone number (Api/User/UserMobile) to add as a friend; tapping the result opens
 * the user's card (PersonalFolderActivity), where the friend request is sent.
 */
public class SearchUserActivity extends BaseActionBarActivity {
    private EditText phone;
    private LinearLayout resultRow;
    private ImageView avatar;
    private TextView name;
    private TextView tip;
    private int foundUid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Utils.dip2px(this, 12);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout searchBar = new LinearLayout(this);
        phone = new EditText(this);
        phone.setHint("输入对方手机号");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setSingleLine(true);
        searchBar.addView(phone, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button search = new Button(this);
        search.setText("搜索");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchBar.addView(search);
        root.addView(searchBar);

        tip = new TextView(this);
        tip.setPadding(0, padding, 0, padding);
        root.addView(tip);

        resultRow = new LinearLayout(this);
        resultRow.setOrientation(LinearLayout.HORIZONTAL);
        resultRow.setVisibility(View.GONE);
        avatar = new ImageView(this);
        int size = Utils.dip2px(this, 48);
        resultRow.addView(avatar, new LinearLayout.LayoutParams(size, size));
        name = new TextView(this);
        name.setPadding(padding, 0, 0, 0);
        resultRow.addView(name);
        resultRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foundUid > 0) {
                    startActivity(new Intent(SearchUserActivity.this, PersonalFolderActivity.class).putExtra("userId", foundUid));
                }
            }
        });
        root.addView(resultRow);
        setContentView(root);
        setTitle("添加好友");
        setCanShowHomeButton(true);
    }

    private void search() {
        String mobile = phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            phone.setError("请输入手机号");
            return;
        }
        resultRow.setVisibility(View.GONE);
        tip.setText("正在查找...");
        SocialApi.getInstance(this).referUserprofileByPhone(mobile, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String first, String second, String third) {
                JSONObject user = userOf(second);
                if (user == null) user = userOf(first);
                if (user == null) {
                    tip.setText("没有找到该用户");
                    return;
                }
                foundUid = user.optInt("_id", user.optInt("Id", user.optInt("uid", -1)));
                if (foundUid == getUid()) {
                    tip.setText("这是您自己");
                    return;
                }
                tip.setText("");
                name.setText(user.optString("Name", user.optString("name")));
                Glide.with(SearchUserActivity.this).load(user.optString("Img", user.optString("img"))).into(avatar);
                resultRow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataError(int code, String message, String data) {
                tip.setText(TextUtils.isEmpty(message) ? "没有找到该用户" : message);
            }

            @Override
            public void onRequestFailure(int code, String message) {
                tip.setText("网络连接失败，请稍后再试");
            }
        });
    }

    /** The user object of a response text: the object itself, its "data", or the first entry. */
    private static JSONObject userOf(String text) {
        if (text == null) return null;
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("[")) {
                JSONArray array = new JSONArray(trimmed);
                return array.length() > 0 ? array.optJSONObject(0) : null;
            }
            JSONObject object = new JSONObject(trimmed);
            Object data = object.opt("data");
            if (data instanceof JSONObject) return (JSONObject) data;
            if (data instanceof JSONArray) return ((JSONArray) data).optJSONObject(0);
            return object.has("Name") || object.has("_id") ? object : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
