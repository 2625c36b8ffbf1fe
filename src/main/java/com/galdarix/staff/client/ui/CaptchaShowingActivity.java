/*
 * Shows a captcha that the presenter supplies, requesting one on creation and again on each
 * refresh tap. The presenter answers through three callbacks. One hides the refresh button and
 * shows the captcha in black. One shows the refresh button again and switches the text to the
 * _50p_transparent color. One stops the spin. onDestroy lets the presenter end its task.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.presenter.CaptchaPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.CaptchaView;
import com.yao.order.R;

public class CaptchaShowingActivity extends BaseActionBarActivity implements CaptchaView {

    CaptchaPresenter presenter;
    TextView captcha;
    ImageView refreshCaptcha;
    String separatedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_showing);

        presenter = new CaptchaPresenter(this);
        captcha = (TextView) this.findViewById(R.id.captcha);
        refreshCaptcha = (ImageView) this.findViewById(R.id.refresh_captcha);
        separatedId = this.getIntent().getStringExtra("separatedId");

        refreshCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitCaptcha();
                // Spins 1800° (five turns) over 10 s. The rotation is relative to the current
                // angle, so every tap spins again.
                refreshCaptcha.animate().rotationBy(1800).setDuration(10000).start();
            }
        });

        // The first request happens at once, without a tap.
        presenter.submitCaptcha();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's task when the screen is torn down.
        presenter.destroyTask();
    }

    @Override
    public void getMessage(TranObject TranObject) {

    }

    @Override
    public void hideRefreshButtonAndEnableCaptcha(String captcha) {
        refreshCaptcha.setVisibility(View.GONE);
        this.captcha.setText(captcha);
        // Reads the color through the Resources getter that takes no theme.
        this.captcha.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void disableTheCaptcha() {
        refreshCaptcha.setVisibility(View.VISIBLE);
        this.captcha.setTextColor(getResources().getColor(R.color._50p_transparent));
    }

    @Override
    public void stopRotate() {
        // Cancels the spin started by the refresh tap, leaving the icon at whatever angle it had
        // reached.
        refreshCaptcha.animate().cancel();
    }



}
