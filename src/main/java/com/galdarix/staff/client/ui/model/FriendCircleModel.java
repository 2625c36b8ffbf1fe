/*
 * Carries out circle actions (deleting a post, adding and deleting comments, liking and unliking)
 * by calling the social and circle APIs with the current user's id. Each reply goes back to the
 * caller's listener through a per-request bridge. setContext must be called before any action,
 * since every action reads the user id from that activity. setCircleUpdateFailureMessage must be
 * set before any error reply arrives, since the bridge reports each error and failure message to
 * it as well.
 */
package com.galdarix.staff.client.ui.model;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.FriendCircleApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.mvp.model.CircleModel;
import com.yiw.circledemo.mvp.model.CircleUpdateFailureMessage;
import com.yiw.circledemo.mvp.model.IDataRequestListener;

public class FriendCircleModel extends CircleModel {
 BaseActivity context;
 CircleUpdateFailureMessage circleUpdateFailureMessage ;
 /**
  * putListener returns a new bridge for each request, so each reply goes to the listener given
  * with its own request.
  */
 FriendCircleBridge bridge = new FriendCircleBridge();
 public FriendCircleModel setContext(BaseActivity context){
  this.context = context;
  return this;
 }
 public FriendCircleModel setCircleUpdateFailureMessage(CircleUpdateFailureMessage circleUpdateFailureMessage) {
  this.circleUpdateFailureMessage = circleUpdateFailureMessage;
  return this;
 }

 @Override
 public void deleteCircle(String feedId, IDataRequestListener requestListener) {
  SocialApi.getInstance(context).delArtical(context.getUid(), feedId,bridge.putListener(requestListener));
 }

 @Override
 public void addComment(CommentItem item,IDataRequestListener requestListener) {
  // A comment with no target user gets pid 0; otherwise the target's id string is parsed, so a
  // user id of "17" gives pid 17 and a non-numeric id throws NumberFormatException.
  int pid = item.getUser()==null?0:Integer.parseInt(item.getUser().getId());
  // The article id string is parsed into the integer reference that postReply expects.
  postReply(context.getUid(), pid, item.getContent(), Integer.parseInt(item.getArticleId()),requestListener);
 }

 @Override
 public void deleteComment(String circleId, String id,IDataRequestListener requestListener) {
  runDeleteComment(circleId, id,requestListener);
 }
 public void postReply(int uid, int pid, String content, int reference, IDataRequestListener requestListener) {
  FriendCircleApi friendCircleApi = new FriendCircleApi(context);
  friendCircleApi.postReply(uid,pid,content,reference,bridge.putListener(requestListener));
 }
 public void runDeleteComment(String artid,String commentid,IDataRequestListener requestListener){
  FriendCircleApi api = new FriendCircleApi(context);
  api.delReply(context.getUid(),artid,commentid,bridge.putListener(requestListener));
 }
 @Override
 public void addFavorite(String id,IDataRequestListener requestListener) {
  FriendCircleApi api = new FriendCircleApi(context);
  api.postLike(context.getUid(),id,bridge.putListener(requestListener));
 }

 @Override
 public void deleteFavorite(String id,IDataRequestListener requestListener) {
  FriendCircleApi api = new FriendCircleApi(context);
  api.delLike(context.getUid(), id,bridge.putListener(requestListener));
 }
 class FriendCircleBridge extends BaseApi.JsonResponseResolverCallback {
  private IDataRequestListener listener;
  /**
   * Called on the shared field instance but returns a fresh bridge that holds only the given
   * listener, leaving the field itself without one.
   */
  public  FriendCircleBridge putListener(IDataRequestListener listener) {
   FriendCircleBridge b = new FriendCircleBridge();
   b.listener = listener;
   return b;
  }

  @Override
  public void onDataSuccess(String s, String s1, String s2) {
   listener.onDataSuccess(s,s1,s2);
  }

  @Override
  public void onDataError(int i, String s, String s1) {
   // Errors go first to the request's own listener and then, with the same message, to the shared
   // failure-message sink.
   listener.onDataError(i,s,s1);
   circleUpdateFailureMessage.updateFailureMessage(s);
  }

  @Override
  public void onRequestFailure(int i, String s) {
   listener.onRequestFailure(i,s);
   circleUpdateFailureMessage.updateFailureMessage(s);
  }
 }
}
