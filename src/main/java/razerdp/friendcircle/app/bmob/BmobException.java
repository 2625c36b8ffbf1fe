/*
 * A plain checked exception with a message-only and a cause-only constructor.
 */
package razerdp.friendcircle.app.bmob;

/**
 * 朋友圈请求失败时交给 SimpleResponseListener.onError 的异常：网络错误、取消或服务端返回失败
 */
public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }

    public BmobException(Throwable cause) {
        super(cause);
    }
}
