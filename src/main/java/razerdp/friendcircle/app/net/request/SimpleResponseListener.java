package razerdp.friendcircle.app.net.request;

import com.socks.library.KLog;

import razerdp.friendcircle.app.bmob.BmobException;

/**
 * 请求结果回调。requestType 原样带回发起请求时设置的值，调用方据此区分刷新与加载更多
 */
public abstract class SimpleResponseListener<T> {

    public abstract void onSuccess(T response, int requestType);

    /**
     * Only logs; subclasses call super and add their own handling.
     */
    public void onError(BmobException e, int requestType) {
        KLog.e("request " + requestType + " failed: " + (e == null ? null : e.getMessage()));
    }
}
