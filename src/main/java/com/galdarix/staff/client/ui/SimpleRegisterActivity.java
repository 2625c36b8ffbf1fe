/*
 * Collects phone, password, captcha and an optional inviter code for sign-up, checks them locally
 * and hands them to SimpleRegisterPresenter. The presenter reports back through the
 * SimpleRegisterView callbacks onSuccess, onFailure, onNetworkFailure and fillInviterCode. A
 * separate button asks the presenter to send an SMS captcha; once it is sent, a one-second
 * countdown keeps that button disabled. On success the returned uid is stored in shared
 * preferences before the main tabs and the profile editor are opened. Views are bound by
 * ButterKnife in onCreate, so the fields and the presenter are usable only after that call.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.ui.presenter.SimpleRegisterPresenter;
import com.galdarix.staff.client.ui.view.SimpleRegisterView;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRegisterActivity extends BaseActionBarActivity implements SimpleRegisterView {
	@BindView(R.id.phone)
	EditText phone;
	@BindView(R.id.password)
	EditText password;
	@BindView(R.id.repeat_password)
	EditText repeatPassword;
	@BindView(R.id.captcha)
	EditText captcha;
	@BindView(R.id.inviter_id)
	EditText inviterId;
	@BindView(R.id.register)
	Button register;
	@BindView(R.id.register_requirements)
	TextView registerRequirements;
	@BindView(R.id.get_verify)
	Button getVerify;
	@BindView(R.id.get_default_inviter_id)
	TextView get_default_inviter_id;
	/**
	 * Inclusive bounds on password length, checked in onRegisterClick after the two entries match;
	 * the toast text repeats these numbers, so change both together.
	 */
	public static final int MIN_PASS_LENGTH = 6;
	public static final int MAX_PASS_LENGTH = 25;
	SimpleRegisterPresenter presenter;
	/**
	 * 验证码剩余等待时间
	 */
	int countdownVar = 60;

	@Override
	public void getMessage(TranObject object) {

	}

	/**
	 * Handler for the register button. Each failed check shows a toast and marks its field, and
	 * the presenter call is made only when every check passes.
	 */
	public void onRegisterClick(View v) {
		String phoneValue = getTextForEditText(phone);
		String passwordValue = getTextForEditText(password);
		String repeatPasswordValue = getTextForEditText(repeatPassword);
		String captchaValue = getTextForEditText(captcha);
		String inviterCode = getTextForEditText(inviterId);

		// Only length is checked: "1380013800" (10 characters) is rejected, while any 11 or more
		// characters pass after trimming, digits or not.
		if (phoneValue.length() < 11) {
			showToastInfo("请输入正确的手机号");
			phone.setError("请输入正确的手机号");
			return;
		}

		if (TextUtils.isEmpty(passwordValue)) {
			showToastInfo("请填写密码");
			password.setError("请填写密码");
			return;
		}

		// The match check runs before the length check, so "abc12" typed twice fails on length,
		// while "abc123" and "abc124" report the mismatch; both errors are set on the repeat
		// field.
		if (!passwordValue.equals(repeatPasswordValue)) {
			showToastInfo("两次输入密码不一致");
			repeatPassword.setError("两次输入密码不一致");
			return;
		} else if (!(passwordValue.length() >= MIN_PASS_LENGTH && passwordValue.length() <= MAX_PASS_LENGTH)) {
			showToastInfo("密码不能短于6位，不能长于25位");
			repeatPassword.setError("密码不能短于6位，不能长于25位");
			return;
		}

		// True when the captcha is empty; the presenter is then not called, whereas the earlier
		// checks return early instead.
		boolean hasCaptcha = TextUtils.isEmpty(captchaValue);
		if (hasCaptcha) {
			showToastInfo("请填写验证码");
			captcha.setError("请填写验证码");
		}

		if (!hasCaptcha)
			presenter.register(phoneValue, passwordValue, captchaValue, inviterCode);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_register);
		ButterKnife.bind(this);
		getSupportActionBar().setTitle("注册");
		// The presenter gets this activity as its view, so it is created after binding, when its
		// callbacks find non-null fields.
		presenter = new SimpleRegisterPresenter(this);

		get_default_inviter_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presenter.getDefaultInviterCode();
			}
		});
	}

	/**
	 * The text is trimmed, so spaces around the phone or password are not sent and do not count
	 * toward the lengths.
	 */
	public String getTextForEditText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public void readTermsOfUse(View view) {
		Intent registerRequirementsIntent = new Intent(this, TermsOfUseActivity.class);
		startActivity(registerRequirementsIntent);
	}

	@Override
	public void onSuccess(String result, String data, String message) {
		showToastInfo(message);
		stopMaterialProgressDialog();
		register.setEnabled(true);

		JSONObject dataPair;
		try {
			dataPair = new JSONObject(data);
			// "uid" must be an integer inside data; a missing key or non-JSON data throws
			// JSONException and sends the user to the login screen instead.
			String uid = dataPair.getInt("uid")+"";

			// Persists the uid as the current user id before any following screen is opened.
			SharePreferenceUtil.getInstance(getBaseActivity()).setId(Integer.parseInt(uid));

			Intent mainIntent = new Intent(this, MainTabBarActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);

			// Started after the main tabs, so the profile editor sits on top and leaving it lands
			// on MainTabBarActivity.
			Intent modifyUserProfileActivity = new Intent(this, ModifyUserProfileActivity.class);
			startActivity(modifyUserProfileActivity);

		} catch (JSONException e) {
			e.printStackTrace();
			Intent mainIntent = new Intent(this, LoginActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
		}
	}

	@Override
	public void onFailure(String message) {
		showToastInfo(message);
	}

	@Override
	public void onNetworkFailure(Throwable throwable) {
		showToastInfo(throwable.getMessage());
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void fillInviterCode(String inviterCode) {
		inviterId.setText(inviterCode);
	}

	public void getVerifyClick(View view) {
		// Disabled before the request so repeated taps do not send several codes; the error and
		// failure callbacks re-enable it, and the success path leaves that to the countdown.
		getVerify.setEnabled(false);
		startMaterialProgressDialog();
		setMaterialLabel("正在获取验证码，请稍后检查短信");
		String phoneValue = getTextForEditText(phone);
		presenter.sendRegisterVerifyCode(phoneValue, new JsonResponseResolverCallback() {
			@Override
			public void onDataSuccess(String result, String data, String message) {
				Log.i("HAIER_ASSIST", "register result:" + result);
				Toast.makeText(getBaseActivity(),message, Toast.LENGTH_SHORT).show();
				startToCountDown();
				stopMaterialProgressDialog();
			}

			@Override
			public void onDataError(int code, String message, String errorData) {
				getVerify.setEnabled(true);
				Toast.makeText(getBaseActivity(),message, Toast.LENGTH_SHORT).show();
				stopMaterialProgressDialog();
			}

			@Override
			public void onRequestFailure(int code, String message) {
				Log.i("HAIER_ASSIST", "register result:" + message);
				getVerify.setEnabled(true);
				Toast.makeText(getBaseActivity(),"网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				stopMaterialProgressDialog();
			}
		});
	}

	/**
	 * Reschedules itself once a second: from 60 the label reads 59, 58 … 0, and the 61st tick,
	 * about 61 s after success, resets countdownVar to 60 and re-enables the button. The Handler
	 * binds to the calling thread's Looper.
	 */
	private void startToCountDown() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (countdownVar > 0) {
					countdownVar = countdownVar - 1;
					getVerify.setText(MessageFormat.format("重新发送({0})", countdownVar));
					getVerify.setEnabled(false);
					startToCountDown();
				} else {
					countdownVar = 60;
					getVerify.setText("重新发送");
					getVerify.setEnabled(true);
				}
			}
		}, 1000);
	}
}
