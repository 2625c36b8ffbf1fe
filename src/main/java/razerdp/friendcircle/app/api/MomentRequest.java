package razerdp.friendcircle.app.api;

import com.selrato.corp.consts.CommonConstants;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;

import razerdp.friendcircle.app.mvp.presenter.MomentPresenter;

/**
 * 发表动态（文字、图片、短视频）到 web 网关的动态服务。
 * <p>
 * The service path names the kind of moment: AddCircle (互帮互助), AddDisclose (发现, reviewed before
 * it shows), PostArticle (朋友圈/相册) and AddTribe (部落). The list, delete and like routes of a kind
 * are built from the same kind name (see listPath/deletePath/likePath).
 * Body fields: uid, context (text), category; pictures as file0..fileN; a short video as video plus
 * its screenshot as videoimg. The answer is {"result":1 on success, "msg"}.
 */
public class MomentRequest {
    public static final String SERVICE_CIRCLE = "Mobile/api/AddCircle";
    public static final String SERVICE_DISCLOSE = "Mobile/api/AddDisclose";
    public static final String SERVICE_ARTICLE = "Mobile/Api/PostArticle";
    public static final String SERVICE_TRIBE = "Mobile/api/AddTribe";

    public static String gateway() {
        return CommonConstants.QAppApiGateway.endPoint();
    }

    /**
     * Kind name of a service, in the order PublishActivity checks them; anything else is Circle.
     */
    public static String kindOf(String service) {
        if (MomentPresenter.isDisclose(service)) return "Disclose";
        if (MomentPresenter.isHelpEachOtherCircle(service)) return "Circle";
        if (MomentPresenter.isTribe(service)) return "Tribe";
        if (MomentPresenter.isArticle(service)) return "Article";
        return "Circle";
    }

    /** Paged list of a kind, e.g. Mobile/api/CircleList. */
    public static String listPath(String service) {
        return "Mobile/api/" + kindOf(service) + "List";
    }

    /** Deletes one of the user's own moments, e.g. Mobile/api/DelCircle. */
    public static String deletePath(String service) {
        return "Mobile/api/Del" + kindOf(service);
    }

    /** Likes (like=1) or unlikes (like=0) a moment, e.g. Mobile/api/CircleLike. */
    public static String likePath(String service) {
        return "Mobile/api/" + kindOf(service) + "Like";
    }

    /**
     * Text with zero or more pictures, posted to the service path itself.
     */
    public void publish(String service, String uid, String text, List<File> images, String category,
                        Callback.CacheCallback<String> callback) {
        RequestParams params = baseParams(gateway() + service, uid, text, category);
        if (images != null && !images.isEmpty()) {
            params.setMultipart(true);
            for (int i = 0; i < images.size(); i++) {
                params.addBodyParameter("file" + i, images.get(i));
            }
        }
        x.http().post(params, callback);
    }

    public void publishWithShortVideoAsDisclose(String uid, String text, File video, File screenshot, String category,
                                                Callback.CommonCallback callback) {
        publishWithShortVideo(SERVICE_DISCLOSE, uid, text, video, screenshot, category, callback);
    }

    public void publishWithShortVideoAsCircle(String uid, String text, File video, File screenshot, String category,
                                              Callback.CommonCallback callback) {
        publishWithShortVideo(SERVICE_CIRCLE, uid, text, video, screenshot, category, callback);
    }

    public void publishWithShortVideoAsTribe(String uid, String text, File video, File screenshot, String category,
                                             Callback.CommonCallback callback) {
        publishWithShortVideo(SERVICE_TRIBE, uid, text, video, screenshot, category, callback);
    }

    public void publishWithShortVideoAsArticle(String uid, String text, File video, File screenshot, String category,
                                               Callback.CommonCallback callback) {
        publishWithShortVideo(SERVICE_ARTICLE, uid, text, video, screenshot, category, callback);
    }

    @SuppressWarnings("unchecked")
    private void publishWithShortVideo(String service, String uid, String text, File video, File screenshot,
                                       String category, Callback.CommonCallback callback) {
        RequestParams params = baseParams(gateway() + service, uid, text, category);
        params.setMultipart(true);
        params.addBodyParameter("video", video);
        params.addBodyParameter("videoimg", screenshot);
        x.http().post(params, callback);
    }

    private static RequestParams baseParams(String url, String uid, String text, String category) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("uid", uid == null ? "" : uid);
        params.addBodyParameter("context", text == null ? "" : text);
        params.addBodyParameter("category", category == null ? "" : category);
        return params;
    }
}
