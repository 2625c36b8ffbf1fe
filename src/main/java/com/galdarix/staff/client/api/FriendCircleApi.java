package com.galdarix.staff.client.api;

import com.galdarix.staff.client.ui.base.BaseActivity;

/**
 * Comments and likes on friend-circle articles (the articles themselves go through SocialApi:
 * Api/User/MyArticle, PostArticle, DelArticle). Same servers as SocialApi.
 */
public class FriendCircleApi extends BaseApi {

    public static boolean INDEV = false;

    public FriendCircleApi(BaseActivity context) {
        super(context);
    }

    @Override
    public String getServerHost() {
        return INDEV ? SocialApi.dev_serverHost : SocialApi.serverHost;
    }

    /**
     * Comments on an article.
     *
     * @param uid       commenting user
     * @param pid       user the comment replies to, 0 for none
     * @param content   comment text
     * @param reference article id
     */
    public void postReply(int uid, int pid, String content, int reference, JsonResponseResolverCallback jrc) {
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/PostReply")
                .addQueryParameter("uid", uid)
                .addQueryParameter("pid", pid)
                .addQueryParameter("content", content)
                .addQueryParameter("reference", reference)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * Deletes a comment of an article.
     */
    public void delReply(int uid, String articleId, String replyId, JsonResponseResolverCallback jrc) {
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/DelReply")
                .addQueryParameter("uid", uid)
                .addQueryParameter("artid", articleId)
                .addQueryParameter("id", replyId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * Likes an article.
     */
    public void postLike(int uid, String articleId, JsonResponseResolverCallback jrc) {
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/PostLike")
                .addQueryParameter("uid", uid)
                .addQueryParameter("id", articleId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * Takes back the like of an article.
     */
    public void delLike(int uid, String articleId, JsonResponseResolverCallback jrc) {
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/DelLike")
                .addQueryParameter("uid", uid)
                .addQueryParameter("id", articleId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }
}
