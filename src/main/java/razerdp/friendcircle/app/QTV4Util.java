package razerdp.friendcircle.app;

import com.selrato.corp.app.Qtv4App;

/**
 * 朋友圈模块读取当前登录用户的入口，数据来自应用自己的用户存储
 */
public class QTV4Util {

    /**
     * @return the logged-in uid, 0 when nobody is logged in
     */
    public static int getId() {
        return Qtv4App.getUidAsInt();
    }

    /**
     * @return the logged-in user's nickname
     */
    public static String getUsername() {
        return Qtv4App.getNickname();
    }
}
