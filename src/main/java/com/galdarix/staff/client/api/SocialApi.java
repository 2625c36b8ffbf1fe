/*
 * Wraps the server endpoints for the social features as one method each: friends, feed posts,
 * crowds, contact groups, news, feedback, notices, points and card vouchers. Each method except
 * referUserprofileByPhone starts a FunctionalRequestParamsBuilder from this instance, sets a path,
 * copies its arguments into named parameters, attaches the caller's JsonResponseResolverCallback
 * and sends. Every method returns void, so results reach the caller only through that callback.
 * Only uploadImage sends a POST; every other method sends a GET. The host comes from
 * getServerHost, which chooses between two constant hosts according to the static INDEV flag.
 */
package com.galdarix.staff.client.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;

/**
 * 朋友圈接口
 */
public class SocialApi extends BaseApi {
    /**
     * Static and not final, so one assignment switches the host for every SocialApi instance in
     * the process. It defaults to false, which selects serverHost.
     */
    public static boolean INDEV;
    public static final String dev_serverHost = "http://192.168.1.65:1123/";
    public static final String serverHost = "http://203.0.113.10:1287/";

    public SocialApi(Context context) {
        super(context);
    }

    /**
     * Builds a new instance on every call rather than sharing one. Apart from the static INDEV
     * flag, no state carries over from one caller to the next.
     */
    public static SocialApi getInstance(Context context) {
        return new SocialApi(context);
    }

    @Override
    public String getServerHost() {
        // INDEV is read on every call, so the result follows the flag's current value rather than
        // its value when the instance was built.
        return INDEV ? dev_serverHost : serverHost;
    }

    /**
     * 函数说明：根据手机号获取用户
     *
     * @param phone
     * @param jrc
     */
    public void referUserprofileByPhone(String phone, JsonResponseResolverCallback jrc) {
        // Unlike every other method here, this one fills xUtils RequestParams by hand and calls
        // BaseApi's sendGetRequest directly. The phone string goes out unchanged as the mobile
        // query parameter.
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("mobile", phone);
        sendGetRequest("Api/User/UserMobile", requestParams, jrc);
    }

    /**
     * 函数说明：查询用户详情
     *
     * @param id
     * @param jrc
     */
    public void referUserprofileByUid(int id, JsonResponseResolverCallback jrc) {
        // The int id is sent under the key uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/UserId")
                .addQueryParameter("uid", id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：申请添加好友
     */
    public void applyToBeFriend(int uid, int muid, int remark, JsonResponseResolverCallback jrc) {
        // The argument named remark is sent under the key gid, and muid goes out as Muid with a
        // capital M. delFriend, by contrast, sends muid in lower case, so the key spelling must be
        // copied per endpoint rather than reused.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/ApplyUser")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Muid", muid)
                .addQueryParameter("gid", remark)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：删除好友
     */
    public void delFriend(int uid, int muid, JsonResponseResolverCallback jrc) {
        // Only the two user ids are sent here, under the lower-case keys uid and muid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/DelUser")
                .addQueryParameter("uid", uid)
                .addQueryParameter("muid", muid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：同意添加好友
     */
    public void agreeToBeFriend(int uid, int muid, int remark, JsonResponseResolverCallback jrc) {
        // Sends the same uid, Muid and gid keys as applyToBeFriend and refuseToBeFriend, with only
        // the path changed. A key change to one of these three should be checked against the other
        // two.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/AgreeUser")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Muid", muid)
                .addQueryParameter("gid", remark)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：拒绝添加好友
     */
    public void refuseToBeFriend(int uid, int muid, int remark, JsonResponseResolverCallback jrc) {
        // Sends the same three keys as agreeToBeFriend, so the server tells accept from refuse by
        // path alone.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/NoAgreeUser")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Muid", muid)
                .addQueryParameter("gid", remark)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }
    /**
     * 函数说明：查询所有好友
     */
    public void pullAllFriends(int uid, JsonResponseResolverCallback jrc) {
        // The uid argument is sent under the key muid, not uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/MyUsers")
                .addQueryParameter("muid", uid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：用户被申请记录
     */
    public void applyToMe(int uid, int page, JsonResponseResolverCallback jrc) {
        // The page number is passed through as given, with no lower bound applied here.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/MyApplys")
                .addQueryParameter("muid",uid)
                .addQueryParameter("page",page)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：校友圈列表
     *
     * @param uid       用户ID
     * @param ueserType 0,所有；1，只读软妹；2，只读朋友
     * @param page      页码
     * @param jrc
     */
    public void pullArticals(int uid, int ueserType, int page, JsonResponseResolverCallback jrc) {
        // ueserType is sent as State: per the doc, 0 asks for all items and 1 or 2 each narrow the
        // list to one source. Page goes out as Page with a capital P, unlike applyToMe's
        // lower-case page.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/MyArticle")
                .addQueryParameter("uid",uid)
                .addQueryParameter("State",ueserType)
                .addQueryParameter("Page",page)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：校友圈发布消息
     *
     * @param uid
     * @param artical
     * @param jrc
     */
    public void postArticle(int uid, String artical, JsonResponseResolverCallback jrc) {
        // The post text is sent as the query parameter context in a GET, so it travels in the URL
        // rather than in a body.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/PostArticle")
                .addQueryParameter("uid",uid)
                .addQueryParameter("context",artical)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：删除校友圈
     *
     * @param uid
     * @param id
     * @param jrc
     */
    public void delArtical(int uid, String id, JsonResponseResolverCallback jrc) {
        // The post id is taken as a String here, while most other ids in this class are ints.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/DelArticle")
                .addQueryParameter("uid",uid)
                .addQueryParameter("id",id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    // TODO: 确认一下上传文件接口返回的json格式是否有异常
    /**
     * 函数说明：校友圈上传图片   Api/User/PostImg
     */
    public void uploadImage(File file,JsonResponseResolverCallback jrc){
        // The File is attached as the body parameter file, and the request is sent with
        // sendPostRequest.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/PostImg")
                .addBodyParameter("file", file)
                .setJsonResolverCallback(jrc)
                .sendPostRequest();
    }

    /**
     * 函数说明：添加用户群
     */
    public void addCrowd(int uid, String crowdName, String crowdMore, String touxiang, String friendList, JsonResponseResolverCallback jrc) {
        // friendList is passed through unchanged as one string under Uids, so the caller must
        // already have joined the ids in the form the server reads. touxiang is sent as Img and
        // crowdMore as Describe.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/AddCrowd")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Name", crowdName)
                .addQueryParameter("Describe", crowdMore)
                .addQueryParameter("Img", touxiang)
                .addQueryParameter("Uids", friendList)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：修改群信息
     */
    public void updateCrowd(int uid, String crowdName, String crowdMore, String touxiang, int crowdId, JsonResponseResolverCallback jrc) {
        // Uses the same Name, Describe and Img keys as addCrowd, but sends the crowd id under id
        // in place of the Uids member list.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/UpdCrowd")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Name", crowdName)
                .addQueryParameter("Describe", crowdMore)
                .addQueryParameter("Img", touxiang)
                .addQueryParameter("id", crowdId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：删除群
     */
    public void delCrowd(int uid, int groupId, JsonResponseResolverCallback jrc) {
        // groupId is sent under the key id, next to the requesting uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/DelCrowd")
                .addQueryParameter("uid", uid)
                .addQueryParameter("id", groupId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：查询用户的所有群
     */
    public void pullAllCrowdList(int id, JsonResponseResolverCallback jrc) {
        // The id argument is sent under the key uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/CrowdList")
                .addQueryParameter("uid", id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：查询群成员
     */
    public void pullCrowdUserListByGid(int groupId, JsonResponseResolverCallback jrc) {
        // The group id is the only parameter, sent as id. No paging is applied here.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/CrowdUserList")
                .addQueryParameter("id", groupId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：查询群申请列表
     */
    public void pullCrowdApplys(int crowdId, JsonResponseResolverCallback jrc) {
        // Sends only the crowd id, under id.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/CrowdApplys")
                .addQueryParameter("id", crowdId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：同意加群
     *
     * @param id 群id
     */
    public void agreeApplyCrowd(int id, JsonResponseResolverCallback jrc) {
        // Only the single id is sent, so the server must resolve the applicant and crowd from it.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/AgreeApplyCrowd")
                .addQueryParameter("id", id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }


    /**
     * 函数说明：拒绝加群
     */
    public void noAgreeApplyCrowd(int id, JsonResponseResolverCallback jrc) {
        // Sends the same lone id key as agreeApplyCrowd, so accept and reject differ only by path.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/NoAgreeApplyCrowd")
                .addQueryParameter("id", id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：申请加群
     */
    public void applyCrowd(int uid, int id, JsonResponseResolverCallback jrc) {
        // The crowd id goes out as id and the user id as Uid with a capital U. This is the same
        // key pair as applyCrowdEn and delUserCrowd.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/ApplyCrowd")
                .addQueryParameter("id", id)
                .addQueryParameter("Uid", uid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：删除群成员
     */
    public void delUserCrowd(int uid, int id, JsonResponseResolverCallback jrc) {
        // Uid is capitalised here, while delCrowd sends a lower-case uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/DelUserCrowd")
                .addQueryParameter("Uid", uid)
                .addQueryParameter("id", id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：邀请好友进群
     */
    public void inviteOrApplyFriendIntoCrowd(int uid, int muid, int crowdId, JsonResponseResolverCallback jrc) {
        // Takes the same uid, Muid and id keys as toApplyCrowdEn and differs only in the path,
        // which lacks the En suffix.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/ToApplyCrowd")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Muid", muid)
                .addQueryParameter("id", crowdId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：查询用户分组
     */
    public void getUserGroups(int uid, JsonResponseResolverCallback jrc) {
        // The only parameter is uid. The result arrives through the callback like every other call
        // in this class.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/Groups")
                .addQueryParameter("uid", uid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：修改群显示
     */
    public void updateGroup(int uid, String name, int sort, int id, JsonResponseResolverCallback jrc) {
        // sort goes out as Sort and the group id as Id, both capitalised, while name stays lower
        // case.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/UpdGroup")
                .addQueryParameter("uid", uid)
                .addQueryParameter("name", name)
                .addQueryParameter("Sort", sort)
                .addQueryParameter("Id", id)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：添加分组
     */
    public void addGroups(int uid, String name, int sort, JsonResponseResolverCallback jrc) {
        // Sends the same uid, name and Sort keys as updateGroup, minus the Id.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/AddGroup")
                .addQueryParameter("uid", uid)
                .addQueryParameter("name", name)
                .addQueryParameter("Sort", sort)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：修改好友分组
     */
    public void moveUserIntoGroups(int uid, int groupId, int muid, JsonResponseResolverCallback jrc) {
        // Sends uid, muid and groupId to the AddGroup path. Note that the argument order (uid,
        // groupId, muid) differs from the order the keys are added in.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/AddGroup")
                .addQueryParameter("uid", uid)
                .addQueryParameter("muid", muid)
                .addQueryParameter("groupId", groupId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：自由加群
     */
    public void applyCrowdEn(int uid, int groupId, JsonResponseResolverCallback jrc) {
        // Uses the same Uid and id keys as applyCrowd, with the En suffix on the path.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/ApplyCrowdEn")
                .addQueryParameter("Uid", uid)
                .addQueryParameter("id", groupId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：邀请加群
     */
    public void toApplyCrowdEn(int uid, int muid, int crowdId, JsonResponseResolverCallback jrc) {
        // Takes the same parameters as inviteOrApplyFriendIntoCrowd, and the path differs only by
        // the En suffix.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/ToApplyCrowdEn")
                .addQueryParameter("uid", uid)
                .addQueryParameter("Muid", muid)
                .addQueryParameter("id", crowdId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：获取资讯列表
     *
     * @param category
     * @param page
     * @param jrc
     */
    public void newsList(int category, int page, JsonResponseResolverCallback jrc) {
        // Both parameters are capitalised, Category and Page, and both are passed through without
        // range checks.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/NewsList")
                .addQueryParameter("Category", category)
                .addQueryParameter("Page", page)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：获取资讯分类
     */
    public void categoryList(JsonResponseResolverCallback jrc) {
        // Sends no parameters beyond the path.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/CategoryList")
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：意见反馈
     */
    public void feedBack(String feedbackContent, String contact, int uid, JsonResponseResolverCallback jrc) {
        // Sits under the Common path rather than User. The feedback text and contact go out as
        // query parameters in the URL, along with uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/Common/feedback")
                .addQueryParameter("content", feedbackContent)
                .addQueryParameter("contact", contact)
                .addQueryParameter("uid", uid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：设置群昵称显示
     *
     * @param onNickName true 对我显示，false 不对我显示
     */
    public void setGroupShowNickName(int uid, int crowdId, boolean onNickName, JsonResponseResolverCallback jrc) {
        // This method, setGroupIfMute and setOwnNickNameInGroup share the CrowdSetting path and
        // the uid and CrowdId keys. Each adds exactly one setting key, so one call carries only
        // one setting. This one sends the boolean as OnNickName.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/CrowdSetting")
                .addQueryParameter("uid", uid)
                .addQueryParameter("CrowdId", crowdId)
                .addQueryParameter("OnNickName", onNickName)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：设置群消息的免打扰
     *
     * @param onMute true 免打扰，false取消免打扰
     */
    public void setGroupIfMute(int uid, int crowdId, boolean onMute, JsonResponseResolverCallback jrc) {
        // Sends OnMute as the single setting, leaving OnNickName and NickName out of the request.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/CrowdSetting")
                .addQueryParameter("uid", uid)
                .addQueryParameter("CrowdId", crowdId)
                .addQueryParameter("OnMute", onMute)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：在群里设置自己的昵称
     */
    public void setOwnNickNameInGroup(int uid, int crowdId, String nickName, JsonResponseResolverCallback jrc) {
        // Sends NickName as the single setting, alongside the same uid and CrowdId keys.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/CrowdSetting")
                .addQueryParameter("uid", uid)
                .addQueryParameter("CrowdId", crowdId)
                .addQueryParameter("NickName", nickName)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：获取备注列表
     */
    public void remarkList(int uid, JsonResponseResolverCallback jrc) {
        // Uid is sent with a capital U, matching setRemark.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/RemarkList")
                .addQueryParameter("Uid", uid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：保存备注
     */
    public void setRemark(String remark, int fuid, int uid, JsonResponseResolverCallback jrc) {
        // The arguments come in the order remark, fuid, uid, but the keys are added as Uid, Fuid,
        // Remark. A caller swapping the two int ids would tag the remark to the wrong user without
        // any error here.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/SetRemark")
                .addQueryParameter("Uid", uid)
                .addQueryParameter("Fuid", fuid)
                .addQueryParameter("Remark", remark)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：根据用户id获取通知
     */
    public void getNoticesUser(int uid, int page, JsonResponseResolverCallback jrc) {
        // Sends uid and page under lower-case keys on the Common path.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/Common/GetNoticeUser")
                .addQueryParameter("uid", uid)
                .addQueryParameter("page", page)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：根据软妹id获取通知
     */
    public void getNoticesStaff(int staffId, int page, JsonResponseResolverCallback jrc) {
        // The staff id is sent under the same key uid as getNoticesUser, so the two calls differ
        // only by path.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/Common/GetNoticeStaff")
                .addQueryParameter("uid", staffId)
                .addQueryParameter("page", page)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：查询我的积分
     *
     * @param userId 用户id
     * @param jrc
     */
    public void getMyShoppingPoints(int userId, JsonResponseResolverCallback jrc) {
        // The user id is sent under the key id, not uid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/Ecological/GetPoint")
                .addQueryParameter("id", userId)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：积分明细
     *
     * @param userId       用户id
     * @param type         是否收入，1是
     * @param choosedPage  页码
     * @param jrc
     */
    public void getMyShoppingPointAccount(int userId, int type, int choosedPage, JsonResponseResolverCallback jrc) {
        // type is sent as sid and choosedPage as page. Per the doc, a type of 1 asks for income
        // entries.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/Ecological/GetPointBill")
                .addQueryParameter("uid", userId)
                .addQueryParameter("sid", type)
                .addQueryParameter("page", choosedPage)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：添加卡卷
     *
     * @param searchContent 二维码内容
     * @param jrc
     */
    public void addCardVoucher(String searchContent, int id, int sid, JsonResponseResolverCallback jrc) {
        // The scanned content goes out as number, the user id as userid and the staff id as
        // staffid.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/Ecological/AddCardVoucher")
                .addQueryParameter("number", searchContent)
                .addQueryParameter("userid",id)
                .addQueryParameter("staffid",sid)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }

    /**
     * 函数说明：获取卡劵列表
     *
     * @param userId 用户id
     * @param page   页码
     * @param jrc
     */
    @Deprecated
    public void getCardVocherList(int userId, int page, JsonResponseResolverCallback jrc) {
        // Still callable despite the Deprecated mark. It sends userId under id and page under
        // page.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/Ecological/GetCardVocherList")
                .addQueryParameter("id", userId)
                .addQueryParameter("page", page)
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }
}
