/*
 * Looks up one user by phone number and shows a tappable result row. search checks the input,
 * hides any old result and calls SocialApi. The success callback parses the full response,
 * remembers the found id in foundUid and fills the row, unless nobody was found or the user found
 * is the signed-in user. Tapping the row opens PersonalFolderActivity with foundUid as "userId".
 * The error and failure callbacks only set the tip text.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

/**
 * Finds a user by phone number (Api/User/UserMobile, answered like api/User/Info: "data" holds the
 * user's _id, Name and Img) to add as a friend; tapping the result opens the user's card
 * (PersonalFolderActivity), where the friend request is sent.
 */
public class SearchUserActivity extends BaseActionBarActivity {
    private EditText phone;
    private LinearLayout resultRow;
    private ImageView avatar;
    private TextView name;
    private TextView tip;
    /**
     * -1 means no user has been found yet, and the row click checks for a positive id before
     * opening anything.
     */
    private int foundUid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        setTitle(R.string.search_user_title);
        setCanShowHomeButton(true);
        phone = (EditText) findViewById(R.id.phone);
        tip = (TextView) findViewById(R.id.tip);
        resultRow = (LinearLayout) findViewById(R.id.result);
        avatar = (ImageView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        resultRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foundUid > 0) {
                    startActivity(new Intent(SearchUserActivity.this, PersonalFolderActivity.class).putExtra("userId", foundUid));
                }
            }
        });
    }

    private void search() {
        String mobile = phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            phone.setError("请输入手机号");
            return;
        }
        // The previous result is hidden before each request, so a failed search never leaves an
        // old user tappable.
        resultRow.setVisibility(View.GONE);
        tip.setText("正在查找...");
        SocialApi.getInstance(this).referUserprofileByPhone(mobile, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String rawResponse, String msg) {
                // The answer can arrive after the screen is closed; returning here avoids touching
                // its views and loading an image into a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                // The whole rawResponse is parsed, not data, because UserInfo.objectFromData reads
                // the user from the response's "data" object.
                UserInfo.DataEntity user = UserInfo.objectFromData(rawResponse).data;
                if (user == null) {
                    tip.setText("没有找到该用户");
                    return;
                }
                // foundUid is stored before the self check. When the user is oneself, the row
                // stays hidden, so that id can't be opened.
                foundUid = user._id;
                if (foundUid == getUid()) {
                    tip.setText("这是您自己");
                    return;
                }
                tip.setText("");
                name.setText(user.getName());
                Glide.with(SearchUserActivity.this).load(user.getImg()).into(avatar);
                resultRow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDataError(int code, String message, String data) {
                // Uses the server's message when it has one, and "user not found" when the message
                // is empty.
                tip.setText(TextUtils.isEmpty(message) ? "没有找到该用户" : message);
            }

            @Override
            public void onRequestFailure(int code, String message) {
                // Any transport failure gets the same "network failed, try later" text, whatever
                // the code.
                tip.setText("网络连接失败，请稍后再试");
            }
        });
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
