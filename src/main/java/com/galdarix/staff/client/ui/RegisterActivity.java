package com.galdarix.staff.client.ui;

import android.os.Bundle;

/**
 * Sign-up opened from a scanned invitation QR code: the register form with the inviter (int
 * extra "inviterId") already filled in.
 */
public class RegisterActivity extends SimpleRegisterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int inviter = extractIntentIntExtra("inviterId");
        if (inviter > 0 && inviterId != null) {
            inviterId.setText(String.valueOf(inviter));
        }
    }
}
