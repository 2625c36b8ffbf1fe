package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Utils;

/** Account security: change the password or the phone number. */
public class SecurityActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(entry("修改密码", ChangePasswordActivity.class));
        root.addView(entry("更换手机号", ChangePhone1Activity.class));
        setContentView(root);
        setTitle("账号与安全");
        setCanShowHomeButton(true);
        checkLogin(true);
    }

    private View entry(String title, final Class<?> target) {
        TextView item = new TextView(this);
        int padding = Utils.dip2px(this, 16);
        item.setPadding(padding, padding, padding, padding);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setText(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) startActivity(new Intent(SecurityActivity.this, target));
            }
        });
        return item;
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
