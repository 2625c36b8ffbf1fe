/*
 * Lists two account security actions: changing the password and changing the phone number.
 * onCreate wires each item through openOnClick and then calls checkLogin(true).
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

/** Account security: change the password or the phone number. */
public class SecurityActivity extends BaseActionBarActivity {
    @BindView(R.id.change_password)
    TextView changePassword;
    @BindView(R.id.change_phone)
    TextView changePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        setTitle(R.string.security_title);
        setCanShowHomeButton(true);
        openOnClick(changePassword, ChangePasswordActivity.class);
        openOnClick(changePhone, ChangePhone1Activity.class);
        checkLogin(true);
    }

    /**
     * Each tap calls checkLogin() again and opens target only when it returns true, so the login
     * check happens at click time and not only on creation.
     */
    private void openOnClick(View item, final Class<?> target) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) startActivity(new Intent(SecurityActivity.this, target));
            }
        });
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
