/*
 * Callbacks a captcha screen gets when the image loads or fails.
 */
package com.galdarix.staff.client.view;

public interface CaptchaView {
	public void stopRotate();
	
	/**
	 * @param captchaImagePath 如果图片加载成功，不为null
	 */
	public void hideRefreshButtonAndEnableCaptcha(String captchaImagePath);
	
	public void disableTheCaptcha();
}
