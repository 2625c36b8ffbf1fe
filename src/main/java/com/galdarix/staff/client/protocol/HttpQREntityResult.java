/*
 * Matches http and https codes and parses them into a Uri in handleCurrentResult. afterAction then
 * either opens the web container or, for download links, routes by inviter id depending on whether
 * a stored user id exists.
 */
package com.galdarix.staff.client.protocol;

import android.net.Uri;

import com.galdarix.staff.client.app.SharePreferenceUtil;

public class HttpQREntityResult extends AbstractQRResultActions {
	private String result;
	Uri uri = null;

	@Override
	public boolean isCurrentType(String value) {
		this.result = value;
		if (value.startsWith("http://") || value.startsWith("https://")) {
			return true;
		}
		return false;
	}

	@Override
	public QRCodeResult handleCurrentResult() {
		uri = Uri.parse(result);
		return this;
	}

	@Override
	public void afterAction(Object value) {
		try {
			Uri v = (Uri) value;
			SharePreferenceUtil sp = new SharePreferenceUtil(getQrCodeView().getContext());
			if (result.startsWith("http://down.example")) {
				String inviterId;
				
				// the inviter id is the whole query part of the link
				inviterId = result.substring(result.indexOf("?") + 1, result.length());
				try {
					int intInvId = Integer.parseInt(inviterId);
					if (sp.getId() > 0) {
						getQrCodeView().gotoPersonalDataActivity(intInvId);
					} else {
						getQrCodeView().gotoRegisterFromInviterId(intInvId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					getQrCodeView().putUpStacktrace(e);
				}
			} else if (result.startsWith("http")) {
				getQrCodeView().gotoWebContainer(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Uri getResult() {
		return uri;
	}
}
