package razerdp.friendcircle.app.manager;

import android.text.TextUtils;

/**
 * 本机登录用户（朋友圈的"主人"），应用启动时由 Qtv4App.initLocalHostInfo 设置
 */
public enum LocalHostManager {
    INSTANCE;

    private int localHostUid;

    /**
     * @param uid the logged-in uid as decimal text; empty or not a number means nobody (0)
     */
    public void init(String uid) {
        int parsed = 0;
        if (!TextUtils.isEmpty(uid)) {
            try {
                parsed = Integer.parseInt(uid.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        localHostUid = parsed;
    }

    public int getLocalHostUid() {
        return localHostUid;
    }
}
