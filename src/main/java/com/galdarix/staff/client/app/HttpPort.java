/*
 * Exposes the app's server endpoints as one-call methods over a single xUtils HttpUtils client.
 * Each public method builds its URL by appending a fixed relative path to the static BASE_URL. It
 * then either fills a RequestParams with form fields or puts values in the query string, and hands
 * off to postMethod or getMethod. Those call HttpUtils.send, which runs the request in the
 * background, so results reach the caller only through the callback it passed. Every constructor
 * reassigns BASE_URL from INDEV, so INDEV must be set before a HttpPort is created, and the choice
 * then holds for every instance.
 */
package com.galdarix.staff.client.app;

import android.content.Context;
import android.content.Intent;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.util.HashParamsInjector;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.logger.Logger;

import java.io.File;

public class HttpPort {
	/**
	 * Read only in the constructor, so changing it takes effect on BASE_URL only when the next
	 * HttpPort is built.
	 */
	public static  boolean	INDEV	= false;
	/**
	 * Static and shared by all instances; every endpoint concatenates a path with no leading slash
	 * onto it, so the trailing slash is required.
	 */
	private static String BASE_URL = "http://203.0.113.10:1287/";
	private Context context;

	/**
	 * One client per HttpPort; postMethod and both getMethod overloads all send through it.
	 */
	private HttpUtils httpUtils;
	public HttpPort(Context context) {
		this.context = context;
		httpUtils = new HttpUtils();
		if (!INDEV) {
			BASE_URL = "http://203.0.113.10:1287/";
		} else {
			BASE_URL = "http://192.168.1.65:1188/";
		}
	}

	/**
	 * The username travels under the form key "Code", not a user-name key.
	 */
	public void login(String username, String password,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/Login";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Code", username);
		params.addBodyParameter("Pwd", password);
		postMethod(url, params, callback);
	}

	/**
	 * Posts the full profile, including the verification-image text under "Code", to the older
	 * Register endpoint; the other overload targets NewRegister with a different field set.
	 */
	public void register(String mobile, String name, String gender,
			String codeImageString, String address, String password,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/Register";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		params.addBodyParameter("Name", name);
		params.addBodyParameter("Gender", gender);
		params.addBodyParameter("Code", codeImageString);
		params.addBodyParameter("Address", address);
		params.addBodyParameter("Pwd", password);
		postMethod(url, params, callback);
	}

	/**
	 * Sends the SMS code under "Code" and the merchantCode argument under "MobileCode".
	 */
	public void register(String mobile, String verifyCodeIndentify,
			String merchantCode, String password,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/NewRegister";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		params.addBodyParameter("Code", verifyCodeIndentify);
		params.addBodyParameter("MobileCode", merchantCode);
		params.addBodyParameter("Pwd", password);
		postMethod(url, params, callback);
	}

	/**
	 * This reset-by-SMS variant uses lower-case keys "mobile" and "code", while "Pwd" and the
	 * other methods use capitalised keys.
	 */
	public void updatePassword(String mobile, String verifyCodeIndentify,
			String password, RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/ModifyPwd";
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("code", verifyCodeIndentify);// 密码修改校验 code
		params.addBodyParameter("Pwd", password);
		Logger.d(url + "?" + params);
		postMethod(url, params, callback);
	}

	/**
	 * Identifies the user by numeric Id instead of mobile and needs the old password, sent
	 * alongside the new one.
	 */
	public void updatePassword(int Id, String oldPassword,
			String newPassword, RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/ChangePwd";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Id", Id);
		params.addBodyParameter("NewPwd", newPassword); // 新Pwd
		params.addBodyParameter("OldPwd", oldPassword);
		postMethod(url, params, callback);
	}

	/**
	 * 修改密码发送验证码
	 * 
	 * @param mobile
	 * @param callback
	 */
	public void sendChangePwdVerifyCode(String mobile,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/SendPwdValidate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		// The mobile number and the params go to HashParamsInjector.inject before posting, so
		// whatever it adds is sent with the request; the matching check method does not call it.
		HashParamsInjector.inject(mobile, params);
		postMethod(url, params, callback);
	}
	
	public void sendRegisterVerifyCode(String mobile,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/SendRegValidate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		HashParamsInjector.inject(mobile, params);
		com.galdarix.staff.client.util.Logger.d(this, url + " query: " + params.toString());
		postMethod(url, params, callback);
	}

	/**
	 * 修改密码检查验证码
	 * 
	 * @param mobile
	 * @param code
	 * @param callback
	 */
	public void checkChangePwdVerifyCode(String mobile, String code,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/PwdValidate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		params.addBodyParameter("Code", code);
		postMethod(url, params, callback);
	}
	public void checkRegisterVerifyCode(String mobile, String code,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/RegValidate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		params.addBodyParameter("Code", code);
		postMethod(url, params, callback);
	}

	/**
	 * The avatar file part is attached only when avatar is non-null, so a profile edit without a
	 * new picture sends text fields only.
	 */
	public void updateUserInfo(int Id, String name, String gender, int age,
			String address, File avatar, RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/ModifyInfo";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Id", Id);
		params.addBodyParameter("Name", name);
		params.addBodyParameter("Gender", gender);
		params.addBodyParameter("Address", address);
		params.addBodyParameter("Age", age);
		if (avatar != null) {
			params.addBodyParameter("avatar", avatar);
		}
		postMethod(url, params, callback);
	}

	public void getUserInfo(int Id, RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/Info";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Id", Id);
		postMethod(url, params, callback);
	}

	public void updateMobile(int Id, String mobile,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/ModifyMobile";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Id", Id);
		params.addBodyParameter("Mobile", mobile);
		postMethod(url, params, callback);
	}

	public void sendChangeMobileVC(String mobile,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/SendMobValidate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		HashParamsInjector.inject(mobile, params);
		postMethod(url, params, callback);
	}

	/**
	 * Uses the three-argument getMethod with an empty RequestParams; the callback is passed where
	 * a RequestCallBack is expected.
	 */
	public void getDefaultInviterCode(BaseApi.JsonResponseResolverCallback callback){
		String url = BASE_URL + "api/User/getInviter";
		RequestParams params = new RequestParams();
		getMethod(url,params,callback);
	}

	public void checkChangeMobileVC(String VC, String mobile,
			RequestCallBack<String> callback) {
		String url = BASE_URL + "api/User/MobValidate";
		RequestParams params = new RequestParams();
		params.addBodyParameter("Mobile", mobile);
		params.addBodyParameter("Code", VC);
		com.galdarix.staff.client.util.Logger.d(this, url + "  " + params.toString());
		postMethod(url, params, callback);
	}

	/**
	 * Version goes in the query string, e.g. version 12 gives ".../api/Common/Update?Version=12".
	 */
	public void update(int version, RequestCallBack<String> callback) {
		String url = BASE_URL + "api/Common/Update?Version=" + version;
		getMethod(url, callback);
	}
	
	public void getBanner(RequestCallBack<String> callback) {
		String url = BASE_URL + "api/user/BannerImg";
		getMethod(url, callback);
	}
	
	/**
	 * The page number is appended as a query value; this path starts with "Api/Goods", unlike the
	 * "api/User" paths.
	 */
	public void getProductList(int page,RequestCallBack<String> callback){
		String url = BASE_URL + "Api/Goods/List?Page="+page;
		getMethod(url, callback);
	}
	
	public void getProductDetail(int id,RequestCallBack<String> callback){
		String url = BASE_URL + "Api/Goods/Info?Id="+id;
		getMethod(url, callback);
	}

	/**
	 * Every POST is logged with its URL and params before sending, then handed to HttpUtils.send,
	 * which returns without waiting.
	 */
	private void postMethod(String url, RequestParams params,
			RequestCallBack<? extends Object> callback) {
		Logger.d(url +" "+ params);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
	}

	/**
	 * GET with no params; any arguments must already be in the URL.
	 */
	private void getMethod(String url,
			RequestCallBack<? extends Object> callback) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callback);
	}

	private void getMethod(String url, RequestParams params,
			RequestCallBack<? extends Object> callback) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callback);
	}
	
	/**
	 * The action string is read at call time, so after MyApplication.hackTheIntentsActions has run
	 * it carries the edition suffix, and receivers must register for that suffixed value.
	 */
	@SuppressWarnings("unused")
	private void sendHeartPackage() {// 心跳
		Intent lineIntent = new Intent(Constants.LINE_ACTION);
		context.sendBroadcast(lineIntent);
	}
}
