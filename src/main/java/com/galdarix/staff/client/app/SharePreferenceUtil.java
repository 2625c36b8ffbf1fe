/*
 * Typed getters and setters over one SharedPreferences file, "saveUser" by default, holding the
 * logged-in user's profile, notification switches and order bookkeeping. Each setter writes
 * through the single Editor made in the constructor and commits at once, on the calling thread.
 * Getters supply defaults: -1 for ids, age and store id, empty strings for text, and true for most
 * notification switches. getInstance caches the first instance statically, while the constructors
 * make separate instances over the same file. A static version-upgrade check uses a separate
 * Persistent store.
 */
package com.galdarix.staff.client.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.staff.client.util.Persistent;

import java.util.HashSet;
import java.util.Set;

public class SharePreferenceUtil {
	private SharedPreferences sp; // 用户信息
	/**
	 * One Editor is reused for every write, so each setter's commit also flushes anything another
	 * method put without committing.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * getId returns -1 when this key is absent; callers treat a positive id as logged in.
	 */
	public static final String UID_KEY = "_v2_id";
	
	public static SharePreferenceUtil sharePreferenceUtil;
	public SharePreferenceUtil(Context context) {
		this(context, "saveUser");
	}
	/**
	 * Built from the first context passed; later contexts are ignored. Synchronisation stops two
	 * threads from each creating one.
	 */
	public static synchronized SharePreferenceUtil getInstance(Context context) {
		if(sharePreferenceUtil == null) {
			sharePreferenceUtil = new SharePreferenceUtil(context);
		}
		return sharePreferenceUtil;
	}
	public SharePreferenceUtil(Context context, String str) {
		
		this.sp = context.getSharedPreferences(str, Context.MODE_PRIVATE);
		this.editor = this.sp.edit();
	}
	
	public void setId(int Id) {
		editor.putInt(UID_KEY, Id);
		editor.commit();
	}

	public void setUserIdHasLoginOnThisPhone(int userId){
		//每个用户使用各自的key记录，而不是在同一个Set里保存
		editor.putInt("id_hasBeenLoginOnThisPhone_"+userId,userId);
		editor.commit();
	}
	public boolean isUserIdHasLoginOnThisPhone(int userId){
		return sp.contains("id_hasBeenLoginOnThisPhone_"+userId);
	}

	/**
	 * 记录用户是否已经升级到某版本，第一次调用时写入记录
	 * @param versionCodeFinal 最终数值的versionCode, e.g. 2,3,4..
	 * @param versionCodeAttachmentMajor versionCode的附加数字，e.g. 0,1,2..
	 *                                   versionCodeAttachmentMajor和versionCodeFinal一起构成一个相对唯一的版本识别编号
	 *
	 * @return true 代表该用户已经升级到该版本
	 *         false 代表该用户第一次升级到该版本
	 */

	public static boolean setIfUserUpdatedToVersion(Context context, int versionCodeFinal, int versionCodeAttachmentMajor){
		Persistent userL = new Persistent(context, "version_repo");
		// E.g. versionCodeFinal 3 with major 1 gives key "usr_updated_to_version:3:1"; the first
		// call stores it and returns false, every later call returns true.
		String versionDesc = "usr_updated_to_version:"+versionCodeFinal+":"+versionCodeAttachmentMajor;
		if(userL.contains(versionDesc)) return true;
		userL.putString(versionDesc,":"+versionCodeFinal+":"+versionCodeAttachmentMajor);
		userL.commit();
		return false;
	}

	public int getId() {
		int id = sp.getInt(UID_KEY,-1);


		return id;

	}

	public int getInviterId() {
		// Stored as text and parsed on read: never set gives "0" and returns 0, and a non-numeric
		// stored value makes parseInt throw NumberFormatException.
		String inviterIdString = sp.getString("inviterId", "0");
		int inviterId = Integer.parseInt(inviterIdString);
		return inviterId;
	}
	public void setInviterId(String inviterId)  {
		editor.putString("inviterId", inviterId);
		editor.commit();
	}

	public void setAge(int age) {
		editor.putInt("age", age);
		editor.commit();
	}

	public int getAge() {
		int age = sp.getInt("age", -1);
		return age;
	}

	public void setMobile(String mobile) {
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public String getMobile() {
		String mobile = sp.getString("mobile", "");
		return mobile;
	}

	public String getName() {
		String name = sp.getString("name", "");
		return name;
	}

	public void setName(String name) {
		editor.putString("name", name);
		editor.commit();
	}

	public String getGender() {
		String gender = sp.getString("gender", "");
		return gender;
	}

	public void setGender(String gender) {
		editor.putString("gender", gender);
		editor.commit();
	}

	public void setStaffPosition(String str) {
		editor.putString("position", str);
		editor.commit();
	}

	public String getPosition() {
		String str = sp.getString("position", "");
		return str;
	}

	public String getStaffName() {
		return sp.getString("staffName", "");
	}

	public void setStaffName(String str) {
		editor.putString("staffName", str);
		editor.commit();
	}

	public String getStoreName() {
		return sp.getString("storeName", "");
	}

	public void setStoreName(String str) {
		editor.putString("storeName", str);
		editor.commit();
	}

	public int getStoreId() {
		return sp.getInt("storeId", -1);
	}

	public void setStoreId(int str) {
		editor.putInt("storeId", str);
		editor.commit();
	}

	public String getImg() {
		return sp.getString("img", "");
	}

	public void setImg(String img) {
		editor.putString("img", img);
		editor.commit();
	}

	public String getAdress() {
		return sp.getString("address", "");
	}

	public void setAdress(String adress) {
		editor.putString("address", adress);
		editor.commit();
	}

	public void setPort(int port) {
		editor.putInt("com/galdarix/staff/client/port", port);
		editor.commit();
	}

	public int getPort() {
		return sp.getInt("com/galdarix/staff/client/port", 25058);
	}

	public void clear() {
		// Removes every key in this file, including the user id, so getId returns -1 afterwards;
		// the "version_repo" store is untouched.
		this.editor.clear();
		this.editor.commit();
	}
	
	public void removeKey(String key){
		this.editor.remove(key);
		this.editor.commit();
	}
	
	public void setShowNickName(int staffId,boolean showNickName) {
		// Kept per staff id, e.g. staff 7 uses "showNickName_7"; the default is false.
		editor.putBoolean("showNickName_"+staffId, showNickName);
		editor.commit();
	}
	
	public boolean getShowNickName(int staffId) {
		return sp.getBoolean("showNickName_"+staffId, false);
	}
	
	public void setIsReceiveNewMsgNotify(boolean isReceive){
		editor.putBoolean("isReceiveNewMsg", isReceive);
		editor.commit();
	}
	
	public boolean getIsReceiveNewMsgNotifyFromSettings() {
		return sp.getBoolean("isReceiveNewMsg", true);
	}
	
	public void setIsShowNotifyDetails(boolean isShowNotify) {
		editor.putBoolean("isShowNotify", isShowNotify);
		editor.commit();
	}

	public void setInviterCode(int inviteCode){
		editor.putInt("inviteCode", inviteCode);
		editor.commit();
	}
	public int getInviterCode(){
		// With no stored invite code it falls back to getId, so a user with neither gets -1.
		return sp.getInt("inviteCode", getId());
	}

	public boolean getIsShowNotifyDetails() {
		return sp.getBoolean("isShowNotify", true);
	}
	
	public void setIsNotifyShowSound(boolean isShowVoice) {
		editor.putBoolean("isShowVoice", isShowVoice);
		editor.commit();
	}

	public boolean getIsNotifyShowSound() {
		return sp.getBoolean("isShowVoice", true);
	}

	public void setIsVibration(boolean isVibration) {
		editor.putBoolean("isVibration", isVibration);
		editor.commit();
	}

	public boolean getIsVibration() {
		return sp.getBoolean("isVibration", true);
	}

    public void setIsShowCircleFriendRed(boolean status){
    	editor.putBoolean("isShowCircleFriendRed", status);
		editor.commit();
	}

	public boolean getIsShowCircleFriendRed(){
		return sp.getBoolean("isShowCircleFriendRed", true);
	}

	public void setCircleFriendRedNumber(int num){
		editor.putInt("circleFriendRedNumber", num);
		editor.commit();
	}

	public int getCircleFriendRedNumber(){
		return sp.getInt("circleFriendRedNumber",0);
	}
	
	/**
	 * 保存已生成的分单信息，用于下次检查重复生成。 一个总单id->多个分单id
	 * 
	 * @param totalId
	 * @param id
	 */
	public void putAlreadySeparateOrder(String totalId, String id) {
		Log.i(getClass().getName(), "putAlreadySeparateOrder totalId-->"
				+ totalId + "  id-->" + id);
		// totalId is used directly as a preference key, so it shares the file's key space with all
		// other settings.
		Set<String> ids = new HashSet<String>();
		if (sp.contains(totalId)) {
			// 复制一份，不能直接修改getStringSet返回的Set，否则不会被写入
			Set<String> stored = sp.getStringSet(totalId, null);
			if(null != stored){
				ids = new HashSet<String>(stored);
			}
		}

		// A set ignores duplicates: with {"a"} stored under "T1", adding "b" writes {"a","b"}, and
		// adding "a" again rewrites {"a"}.
		ids.add(id);
		editor.putStringSet(totalId, ids);
		editor.commit();
	}
	  
	public Set<String> getAlreadySeparateOrder(String totalId){
		// Returns null when nothing has been recorded for totalId.
		return sp.getStringSet(totalId, null);
	}
	
	/**
	 * 拼接地址 城市信息如果含有市则不拼接
	 * 
	 * @param address
	 * @param city
	 * @param district
	 * @param street
	 */
	public String finalAddress(String address, String city, String district,
								String street) {
		// Only builds an address when the given one is empty; a non-empty address is returned
		// unchanged.
		if (TextUtils.isEmpty(address)) {
			if (city == null || city.contains("市")) {
				city = "";
			}
			if (district == null) {
				district = "";
			}
			if (street == null) {
				street = "";
			}
			if (!TextUtils.isEmpty(city)) {
				city = city + ",";
			}
			if (!TextUtils.isEmpty(district)) {
				district = district + ",";
			}
			// E.g. city "X", district "Y", street "Z" gives "X,Y,Z"; a city containing "市" is
			// dropped, giving "Y,Z", and nulls become empty parts.
			address = city + district + street;
		}
		return address;
	}

}
