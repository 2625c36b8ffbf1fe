/*
 * Builds one fixed, fully populated VideoEntity in code rather than loading it from anywhere.
 * videoRefresh hands the call to mockVideoEntity. That method assembles a video with title, like
 * and play counts and a URL. It adds two comments, of which only the second carries a two-item
 * reply list, and three recommended videos. Before returning, it serializes the whole graph with
 * Gson and writes that JSON to standard output and to Logger.json. The presenter keeps no fields,
 * so every call builds and returns a brand-new object graph.
 */
package com.selrato.corp.comment.presenter;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.selrato.corp.comment.entity.Comment;
import com.selrato.corp.comment.entity.Reply;
import com.selrato.corp.comment.entity.User;
import com.selrato.corp.comment.entity.VideoEntity;
import com.selrato.corp.comment.entity.VideoMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: provide data
 */

public class VideoCommentPresenter {

    /**
     * No setup is needed because the presenter holds no state.
     */
    public VideoCommentPresenter(){
    }


    /**
     * Returns a newly built entity on every call; nothing is cached between refreshes.
     */
    public VideoEntity videoRefresh(){
        return mockVideoEntity();
    }



    public VideoEntity mockVideoEntity(){

        VideoEntity virtualEntity = new VideoEntity();
        virtualEntity.set_videoId("1");
        virtualEntity.setTitle("这是标题");
        virtualEntity.setLikeNum(2399);
        virtualEntity.setPlayTimes(1562);
        virtualEntity.setVideoUrl("http://video.acfun.cn/020040020400005A5451C300010000E20000000000-0000-0000-01F0-4D3300000000.mp4?customer_id=YOUR_CUSTOMER_ID&start=0.0&auth_key=YOUR_AUTH_KEY");

        // This first comment is given no reply list, so its reply list stays whatever
        // VideoEntity's Comment type defaults to.
        Comment comment_1_ = new Comment();
        comment_1_.setId("4");
        comment_1_.setContent("好漂亮的小姐姐");
        comment_1_.setIdoLike(1);
        comment_1_.setLikes(15);
        comment_1_.setDate("2018-01-02");
        comment_1_.setAuthorUser(new User().setUserId("3").setNickname("我是老白").setAvatar("http://img.woyaogexing.com/touxiang/katong/20140113/c47452edd1ee339f.jpg%21200X200.jpg"));

        // Both comments are given the same id "4" and author id "3"; they differ only in content
        // and nickname.
        Comment comment_2_ = new Comment();
        comment_2_.setId("4");
        comment_2_.setContent("这个小姐姐好漂亮哦~");
        comment_2_.setIdoLike(1);
        comment_2_.setLikes(15);
        comment_2_.setDate("2018-01-02");
        comment_2_.setAuthorUser(new User().setUserId("3").setNickname("我是老黑").setAvatar("http://img.woyaogexing.com/touxiang/katong/20140113/c47452edd1ee339f.jpg%21200X200.jpg"));

        // This list is attached only to the second comment below, after both replies are added.
        List<Reply> replyList = new ArrayList<>();

        Reply reply_1_ = new Reply();
        // Reply users get a nickname and avatar but no user id, unlike the comment authors above.
        reply_1_.setRepliedUser(new User().setNickname("我是老黑").setAvatar("http://img.woyaogexing.com/touxiang/katong/20140113/c47452edd1ee339f.jpg%21200X200.jpg"));
        reply_1_.setAuthorUser(new User().setNickname("我是老白").setAvatar("http://img.woyaogexing.com/touxiang/katong/20140113/c47452edd1ee339f.jpg%21200X200.jpg"));
        reply_1_.setContent("哈哈哈");

        replyList.add(reply_1_);

        Reply reply_2_ = new Reply();
        reply_2_.setRepliedUser(new User().setNickname("我是老白").setAvatar("http://img.woyaogexing.com/touxiang/katong/20140113/c47452edd1ee339f.jpg%21200X200.jpg"));
        reply_2_.setAuthorUser(new User().setNickname("我是老黑").setAvatar("http://img.woyaogexing.com/touxiang/katong/20140113/c47452edd1ee339f.jpg%21200X200.jpg"));
        reply_2_.setContent("嘿嘿嘿");

        replyList.add(reply_2_);
        comment_2_.setReplyList(replyList);

        List<Comment> commentList = new ArrayList<>();
        commentList.add(comment_1_);
        commentList.add(comment_2_);
        virtualEntity.setComments(commentList);

        // The list is typed as VideoMeta but filled with VideoEntity instances, which compiles
        // only because VideoEntity is a VideoMeta.
        List<VideoMeta> relateVideoList = new ArrayList<>();

        VideoMeta relateVideo_1_ = new VideoEntity();
        // All three recommended entries share the id "12"; only title and URL tell them apart.
        relateVideo_1_.set_videoId("12");
        relateVideo_1_.setTitle("推荐视频1");
        relateVideo_1_.setVideoUrl("http://i0.hdslb.com/bfs/archive/a7a5066dbc1a1e6d56c0eeb798582ba9a3977e79.jpg@160w_100h.jpg");

        relateVideoList.add(relateVideo_1_);

        VideoMeta relateVideo_2_ = new VideoEntity();
        relateVideo_2_.set_videoId("12");
        relateVideo_2_.setTitle("推荐视频2");
        relateVideo_2_.setVideoUrl("http://i0.hdslb.com/bfs/archive/9e8c2c18aed17d180a02a9853fb4933dd361cc61.jpg@160w_100h.jpg");

        relateVideoList.add(relateVideo_2_);

        VideoMeta relateVideo_3_ = new VideoEntity();
        relateVideo_3_.set_videoId("12");
        relateVideo_3_.setTitle("推荐视频3");
        relateVideo_3_.setVideoUrl("http://i2.hdslb.com/bfs/archive/12d345f54a9cc9ab9da93d166391bc0a0ce06367.jpg@160w_100h.jpg");

        relateVideoList.add(relateVideo_3_);
        virtualEntity.setRecommendedVideos(relateVideoList);

        // The JSON covers the nested comments, replies and recommended videos, because Gson walks
        // the full object graph.
        String virtualJson = new Gson().toJson(virtualEntity);
        System.out.println(virtualJson);

        // The same string goes to the Logger library's JSON output as well as to standard output
        // above.
        Logger.json(virtualJson);

        // The caller gets the object itself, not the JSON; the serialization above is only logged.
        return virtualEntity;

    }


}
