/*
 * Builds and sends one paged list request on each execute, using settings held in fields, and
 * passes the parsed moments or an error to the listener along with the request type. Setters must
 * be called before execute, because each call reads the fields at the moment it sends. The success
 * path moves curPage on only when the page returned items, so an empty last page does not advance
 * paging. A bad result code, a parse exception, a network error and a cancellation all end in the
 * single error helper as a BmobException.
 */
package razerdp.friendcircle.app.net.request;

import android.text.TextUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

import razerdp.friendcircle.app.QTV4Util;
import razerdp.friendcircle.app.api.MomentRequest;
import razerdp.friendcircle.app.bmob.BmobException;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.friendcircle.app.mvp.model.entity.Result;

/**
 * 分页读取动态列表。
 * <p>
 * GET gateway + MomentRequest.listPath(service) with uid (the viewer), id, targetUid, category, State
 * and page (0-based). The answer is {"result":1, "msg", "data":[moment…]} (see MomentsInfo). Each
 * successful page moves curPage on by one, so the next execute loads the following page; a refresh
 * sets curPage back to 0 first.
 */
public class MomentsRequest {
    /**
     * Sent as id and targetUid on every request; both stay 0 unless set.
     */
    private int specifiedId;
    private int specifiedTargetUserId;
    /**
     * Category and state are left out of the query when they are null or empty.
     */
    private String category;
    private String state;
    /**
     * Passed unchanged to MomentRequest.listPath; unlike MomentPresenter.setService, it is not
     * normalised through selectWhich.
     */
    private String service = MomentRequest.SERVICE_CIRCLE;
    /**
     * Never interpreted here; it is only handed back to the listener.
     */
    private int requestType;
    /**
     * The zero-based page sent by the next execute; the response callback writes it back.
     */
    private int curPage;
    private SimpleResponseListener<List<MomentsInfo>> onResponseListener;

    public void setSpecifiedId(int specifiedId) {
        this.specifiedId = specifiedId;
    }

    public void setSpecifiedTargetUserId(int specifiedTargetUserId) {
        this.specifiedTargetUserId = specifiedTargetUserId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setOnResponseListener(SimpleResponseListener<List<MomentsInfo>> onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    public void execute() {
        RequestParams params = new RequestParams(MomentRequest.gateway() + MomentRequest.listPath(service));
        // The viewer id is read from QTV4Util when the request is sent, so it follows whoever is
        // logged in at that moment.
        params.addQueryStringParameter("uid", String.valueOf(QTV4Util.getId()));
        params.addQueryStringParameter("id", String.valueOf(specifiedId));
        params.addQueryStringParameter("targetUid", String.valueOf(specifiedTargetUserId));
        if (!TextUtils.isEmpty(category)) {
            params.addQueryStringParameter("category", category);
        }
        if (!TextUtils.isEmpty(state)) {
            params.addQueryStringParameter("State", state);
        }
        params.addQueryStringParameter("page", String.valueOf(curPage));
        // A cache size of 0 makes each page come from the server rather than from an xUtils cache.
        params.setCacheSize(0);

        // Type and page are captured now, so a later setter call cannot change how this answer is
        // handled.
        final int type = requestType;
        final int page = curPage;
        // The listener is captured too, so replacing it afterwards still sends this answer to the
        // old one.
        final SimpleResponseListener<List<MomentsInfo>> listener = onResponseListener;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<MomentsInfo> list;
                try {
                    Result r = Result.objectFromData(result);
                    // A null parse or any result other than 1 is reported as a failure, carrying
                    // the server's msg when there is one.
                    if (r == null || r.result != 1) {
                        error(new BmobException(r == null ? "empty response" : r.msg));
                        return;
                    }
                    // The same body is parsed a second time, here for its data array.
                    list = MomentsInfo.arrayMomentsInfoFromData(result, "data");
                } catch (Exception e) {
                    error(new BmobException(e));
                    return;
                }
                if (!list.isEmpty()) {
                    // This counts from the captured page, not the field: if execute runs twice
                    // with page 2 before either answer arrives, both answers set curPage to 3, not
                    // 4.
                    curPage = page + 1;
                }
                if (listener != null) {
                    listener.onSuccess(list, type);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                error(new BmobException(ex));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancellation reaches the listener the same way as a failed request.
                error(new BmobException(cex));
            }

            @Override
            public void onFinished() {
            }

            // The single exit for every failure; it does nothing when no listener was set.
            private void error(BmobException e) {
                if (listener != null) {
                    listener.onError(e, type);
                }
            }
        });
    }
}
