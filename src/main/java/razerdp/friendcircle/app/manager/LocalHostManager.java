package razerdp.friendcircle.app.manager;

/**
 * 本机登录用户（朋友圈的"主人"），应用启动时由 Qtv4App.initLocalHostInfo 告知；
 * 朋友圈在用到时从 QTV4Util 读取用户，所以这里不保存
 */
public enum LocalHostManager {
    INSTANCE;

    /**
     * @param uid the logged-in uid as decimal text
     */
    public void init(String uid) {
    }
}
