/*
 * Turns a list of ChatMsgEntity records into chat rows of three kinds: tip rows, incoming rows on
 * the left and the current user's own rows on the right. It chooses the kind by comparing each
 * sender id with the tip id and with the id stored in the "saveUser" preferences. getView builds a
 * view holder or reuses one from the ListView, then calls dispatch(). dispatch() fills the row's
 * bubble area with a text, image or voice view, depending on the message type. Outside callers
 * push transfer progress through updateImageUI and updateVoiceUI, which change the visible row and
 * write the new state back into the shared list. Voice playback is shared across all rows through
 * MediaManager and the playingVoiceView field.
 */
package com.galdarix.staff.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.weixin_record.MediaManager;
import com.github.library.bubbleview.BubbleTextVew;
import com.google.gson.Gson;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ChatMsgEntity;
import com.galdarix.staff.client.entity.Recorder;
import com.galdarix.staff.client.entity.VoiceAddressMap;
import com.galdarix.staff.client.entity.pojo.ImageUrlsInChat;
import com.galdarix.staff.client.service.DownloadService;
import com.galdarix.staff.client.ui.PersonalFolderActivity;
import com.galdarix.staff.client.ui.ShowAllPicturesActivity;
import com.galdarix.staff.client.ui.ShowWholeActivity;
import com.galdarix.staff.client.ui.StaffFolderActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.PickImageHelper;
import com.galdarix.staff.client.util.TimeUtil;
import com.galdarix.staff.client.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.yiw.circledemo.utils.GlideImageFacade;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.talleren.baselibrary.R;
import org.talleren.smileylibrary.SmileyParser;

@SuppressLint("InflateParams")
public class ChatMsgViewAdapter extends ArrayAdapter<ChatMsgEntity> {

    /**
     * Must equal the number of distinct values getItemViewType can return (0, 1 and 2 from
     * IMsgViewType), so the ListView keeps a separate recycle pool for each row layout.
     */
    private static final int ITEMCOUNT = 3;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The same list given to the ArrayAdapter superclass. getCount, getItem and the update methods
     * all read it directly, and updates are written back into it with set().
     */
    private List<ChatMsgEntity> coll;

    /**
     * Together with the per-group nickname preference, decides whether incoming rows show the
     * sender's name.
     */
    private boolean isGroup;
    /**
     * Preferences named "saveUser". getId() identifies the current user's own messages,
     * getInviterId() picks the profile screen, and getShowNickName(groupId) controls sender names.
     */
    private SharePreferenceUtil util;
    /**
     * Stays 0 until setGroupId is called, so the nickname preference is looked up for group 0
     * until then.
     */
    private int groupId;
    /**
     * Loads every chat image, both remote thumbnails and local files, through the xUtils bitmap
     * loader.
     */
    private BitmapUtils bitmapUtils = null;
    /**
     * Target size in pixels of the centre-cropped thumbnail made in reloadLocalThumbnailImage.
     */
    private int _scaleWidth = 200;
    private int _scaleHeight = 200;

    /**
     * Replaces smiley codes in text messages with their images before the text is shown.
     */
    SmileyParser smileparser;
    /**
     * 消息最大最小值
     **/
    private int mMaxItemWith;
    /**
     * Filled in the constructor as 15% of the screen width, so a voice bubble is never shorter
     * than this.
     */
    private int mMinItemWith;
    /**
     * 语音下载标签前缀
     **/
    private String DOWNLOAD_VOICE_TAG = "chat_recieve_voice_";

    /**
     * The animation view of the voice message now playing, or null. OnVoiceClick uses it to stop
     * one clip's animation before another clip starts.
     */
    private View playingVoiceView = null;

    /**
     * Default app preferences, read for the "see.all.pictures" switch when an image is tapped.
     */
    SharedPreferences settings;

    /**
     * Values returned by getItemViewType: 0 for a message the current user sent (right), 1 for a
     * received message (left), and 2 for a group tip line.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 1;
        int IMVT_TO_MSG = 0;
        int IMVT_TIP_MSG = 2;
    }

    /**
     * Builds the helpers once for the whole adapter. It reads the screen width here, so voice
     * bubble widths use the display size at creation time.
     */
    public ChatMsgViewAdapter(Context context, int textViewResourceId,
            List<ChatMsgEntity> coll, boolean isGroup) {
        super(context, textViewResourceId, coll);
        this.context = context;
        this.coll = coll;
        this.isGroup = isGroup;
        mInflater = LayoutInflater.from(context);
        util = new SharePreferenceUtil(context, "saveUser");
        smileparser = new SmileyParser(context);
        bitmapUtils = new BitmapUtils(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // On a 1080 px wide screen this gives a maximum of 756 px and a minimum of 162 px.
        mMaxItemWith = (int) (dm.widthPixels * 0.70f);
        mMinItemWith = (int) (dm.widthPixels * 0.15f);

        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public ChatMsgEntity getItem(int position) {
        return coll.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return ITEMCOUNT;
    }

    /**
     * The tip check comes first, so a tip row is never treated as left or right even if its sender
     * id matches the user. Every other sender that is not the current user gets type 1.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = coll.get(position);
        Log.e("TAG", "com.galdarix.staff.client.entity==null : " + (entity == null));
        if (entity.getSenderId() == Constants.GROUP_CHAT_TIP_ID) {
            return IMsgViewType.IMVT_TIP_MSG;
        } else {
            if (entity.getSenderId() != util.getId()) {
                return IMsgViewType.IMVT_COM_MSG;
            } else {
                return IMsgViewType.IMVT_TO_MSG;
            }
        }
    }

    /**
     * The holder type is chosen with the same tests as getItemViewType. The ListView only returns
     * a recycled view of the same type, so the holder read back from the tag matches the row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = coll.get(position);
        ViewHolderBase viewHolder = null;
        // A new holder inflates its own layout. Its root view is tagged with the holder so later
        // recycling can find it again.
        if (convertView == null) {
            if (entity.getSenderId() == Constants.GROUP_CHAT_TIP_ID) {
                viewHolder = new TipViewHolder();
            } else {
                if (entity.getSenderId() == util.getId()) {
                    viewHolder = new RightViewHolder();
                } else {
                    viewHolder = new LeftViewHolder();
                }
            }
            viewHolder.setPosition(position).dispatch();
            convertView = viewHolder.getView();
            convertView.setTag(viewHolder);
        } else {
            // On reuse, only the position changes and dispatch() binds the views again. Nothing is
            // inflated for the row itself.
            viewHolder = (ViewHolderBase) convertView.getTag();
            viewHolder.setPosition(position).dispatch();
            convertView = viewHolder.getView();
        }
        return convertView;
    }

    /**
     * Call this before the list is shown, so the nickname preference in dispatchAll is read for
     * the right group.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Updates an image message's upload or download state. The row's overlay is changed only if
     * the row is on screen, but the entity is always updated, so a row that scrolls in later shows
     * the stored state.
     */
    public void updateImageUI(int index, ListView listView, int transferStatus, int progress) {
        Logger.d(this, "refresh ImageUI  progress:" + progress + " index:" + index);

        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();

        // Visible rows map to ListView children starting at getFirstVisiblePosition. For example,
        // with first = 5, index 7 is child 2.
        if ((index >= firstIndex) && (index <= lastIndex)) {
            View view = listView.getChildAt(index - firstIndex);

            if (view.getTag() instanceof ViewHolderBase) {
                LeftViewHolder holder;
                RightViewHolder r_holder;
                ViewHolderBase hd;
                int j = this.getItemViewType(index);
                if (j == 1) {
                    holder = (LeftViewHolder) (view.getTag());
                } else {
                    r_holder = (RightViewHolder) (view.getTag());
                }
                hd = (ViewHolderBase) (view.getTag());
                TextView progress_Tv = (TextView) hd.getView().findViewById(R.id.image_cover_progress);
                ImageView error = (ImageView) hd.getView().findViewById(R.id.error);
                // The status 0 check comes first, so a transfer still marked 0 at 100 percent
                // shows "100%". The `progress == 100` branch only applies to statuses other than 0
                // and 1.
                if (transferStatus == 0) {
                    // 传输中
                    error.setVisibility(ImageView.GONE);
                    progress_Tv.setVisibility(TextView.VISIBLE);
                    progress_Tv.setText(String.valueOf(progress) + "%");
                } else if (transferStatus == 1 || progress == 100) {
                    error.setVisibility(ImageView.GONE);
                    progress_Tv.setVisibility(TextView.GONE);
                } else if (transferStatus == -1) {
                    progress_Tv.setVisibility(TextView.GONE);
                    error.setVisibility(ImageView.VISIBLE);
                }
            }
        }
        // This runs whether or not the row is visible. coll.get throws if index is outside the
        // list.
        ChatMsgEntity chatmsgentity = coll.get(index);
        chatmsgentity.setTransfer_Status(transferStatus);
        chatmsgentity.setProgress_rate(progress);
        coll.set(index, chatmsgentity);
    }

    /**
     * Same flow as updateImageUI, but for voice rows. Only the error icon changes; status 0 leaves
     * the icon as it was.
     */
    public void updateVoiceUI(int index, ListView listView, int transferStatus) {
        Logger.d(this, "refresh VoiceUI  transferState:" + transferStatus + " index:" + index);

        ViewHolderBase hd = getUpdateUIView(index, listView);
        if (hd != null) {
            ImageView error = (ImageView) hd.getView().findViewById(R.id.error);
            // Status 1 means the transfer succeeded and -1 means it failed.
            if (transferStatus == 1)
            // 传输成功
            {
                error.setVisibility(ImageView.GONE);
            } else if (transferStatus == -1)
            // 传输失败
            {
                error.setVisibility(ImageView.VISIBLE);
            }
        }
        ChatMsgEntity chatmsgentity = coll.get(index);
        chatmsgentity.setTransfer_Status(transferStatus);
        coll.set(index, chatmsgentity);
    }

    /**
     * Returns the holder attached to the row at index if that row is currently on screen. It
     * returns null if the row is scrolled out or its tag is not a ViewHolderBase.
     */
    public ViewHolderBase getUpdateUIView(int index, ListView listView) {
        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();
        if ((index >= firstIndex) && (index <= lastIndex)) {
            View view = listView.getChildAt(index - firstIndex);

            if (view.getTag() instanceof ViewHolderBase) {
                LeftViewHolder holder_leftViewHolder;
                RightViewHolder holder_rightViewHolder;
                ViewHolderBase hd;
                if (getItemViewType(index) == IMsgViewType.IMVT_COM_MSG) {
                    holder_leftViewHolder = (LeftViewHolder) (view.getTag());
                } else if (getItemViewType(index) == IMsgViewType.IMVT_TIP_MSG) {
                    TipViewHolder holder_tipViewHolder = (TipViewHolder) (view.getTag());
                } else {
                    holder_rightViewHolder = (RightViewHolder) (view.getTag());
                }
                hd = (ViewHolderBase) (view.getTag());

                return hd;
            }
        }
        return null;
    }

    /**
     * Inflates a fresh left or right image bubble for each bind. It picks the bitmap source from
     * the transfer status and sets what happens when the image is tapped. The row's shared error
     * icon is passed in, so its visibility is set here too.
     */
    private View getImageView(final int index, ImageView error) {
        boolean isLeft = getItemViewType(index) == IMsgViewType.IMVT_COM_MSG;
        final ChatMsgEntity item = getItem(index);


        View layout;

        if (isLeft) {
            layout = LayoutInflater.from(context).inflate(R.layout.part_left_chat_image, null);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.part_right_chat_image,
                    null);
        }

        ImageView iv = (ImageView) layout.findViewById(R.id.iv_image);
        TextView progress = (TextView) layout.findViewById(R.id.image_cover_progress);
        // Status 0 (in transfer): the local file is shown as a thumbnail, rotated by the degree
        // PickImageHelper.readPictureDegree reads from it. At progress_rate 100 the progress text
        // stays hidden and no image is loaded.
        if (item.getTransfer_Status() == 0) {
            // 传输中
            error.setVisibility(ImageView.GONE);
            progress.setVisibility(TextView.GONE);
            // The progress text only appears while the rate is below or above 100, for example
            // "42%".
            if (item.getProgress_rate() != 100) {
                progress.setVisibility(TextView.VISIBLE);
                int pd = PickImageHelper.readPictureDegree(item.getMessage());
                reloadLocalThumbnailImage(index, iv, item.getMessage(), pd);
                progress.setText(String.valueOf(item.getProgress_rate()) + "%");
            }
        } else if (item.getTransfer_Status() == 1) {
            // 传输成功
            error.setVisibility(ImageView.GONE);
            progress.setVisibility(TextView.GONE);
            reloadingImage(index, iv, item.getMessage());
        } else if (item.getTransfer_Status() == -1) {
            // 传输失败
            progress.setVisibility(TextView.GONE);
            // Only the user's own failed images show the error icon; a failed incoming image just
            // shows its local thumbnail.
            if (!isLeft) {
                error.setVisibility(ImageView.VISIBLE);
            } else {
                error.setVisibility(ImageView.GONE);
            }
            int pd = PickImageHelper.readPictureDegree(item.getMessage());
            reloadLocalThumbnailImage(index, iv, item.getMessage(), pd);
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
        }
        // The listener keeps item, so it opens the message bound at inflate time. Any failure
        // while starting the activity is caught and printed rather than crashing the list.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // When the preference is absent or 1, the viewer gets every image message in
                    // the chat; other values open only the tapped image.
                    if (settings.getInt("see.all.pictures", 1) == 1) {
                        ImageUrlsInChat imgurls = new ImageUrlsInChat();
                        for (int p = 0; p < coll.size(); p++) {
                            if (coll.get(p).getMessageType().equals("image")) {
                                imgurls.add(coll.get(p).getMessage());
                            }
                        }
                        // The loop does not stop at the first match. If the same URL appears
                        // twice, the last occurrence becomes the current position.
                        for (int k = 0; k < imgurls.getImages().size(); k++) {
                            if (imgurls.getImages().get(k).equals(item.getMessage())) {
                                imgurls.setCurrentImagePositionInArray(k);
                            }
                        }
                        com.orhanobut.logger.Logger.d(imgurls);
                        context.startActivity(new Intent(context,
                                ShowAllPicturesActivity.class).putExtra("imgurls", imgurls));
                    } else {
                        context.startActivity(new Intent(context,
                                ShowWholeActivity.class).putExtra("img_url", item.getMessage()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return layout;
    }

    /**
     * 分发所有消息
     */
    public void dispatchAll(int index, final CircleImageView icon,
            TextView states, TextView sendTime, TextView userName,
            LinearLayout layout, TextView voiceTime, final ImageView error) {
        // Binds the parts common to left and right rows, then rebuilds the bubble area from the
        // message type. Types other than image, location, text and voice leave the bubble area
        // empty.
        final ChatMsgEntity item = getItem(index);
        Log.i("TAG", "item data::" + item.toString());
        states.setVisibility(View.GONE);
        userName.setText(item.getSenderName());
        // The sender name is shown only in a group chat, when the group's nickname switch is on,
        // and for other people's messages.
        boolean isShow = util.getShowNickName(groupId);
        if (isGroup && isShow && item.getSenderId() != util.getId()) {
            userName.setVisibility(View.VISIBLE);
        } else {
            userName.setVisibility(View.GONE);
        }

        // If TimeUtil.convert returns null, the time text is left as it was.
        String t2 = TimeUtil.convert(String.valueOf(item.getDate()));
        if (t2 != null) {
            sendTime.setText(t2);
        }

        GlideImageFacade.loadAvatar(icon, item.getAvatar());

        boolean isImage = item.getMessageType().equals("image");
        boolean isLocation = item.getMessageType().equals("location");

        // Holders are reused, so old bubble views must be removed first. Otherwise views from
        // earlier bindings would pile up in the same row.
        layout.removeAllViews();

        // Location messages use the same image bubble path as images.
        if (isImage || isLocation) {
            voiceTime.setVisibility(View.GONE);
            layout.addView(getImageView(index, error));
        } else if (item.getMessageType().equals("text")) {
            voiceTime.setVisibility(View.GONE);
            error.setVisibility(View.GONE);
            layout.addView(getTextView(index, item.getMessage()));
        } else {
            if (item.getMessageType().equals("voice")) {
                voiceTime.setVisibility(View.VISIBLE);
                String msg = item.getMessage();
                Log.i("ChatMsgViewAdapter", "voice message:" + msg);
                Gson gson = new Gson();
                // Voice messages store a JSON Recorder. time is shown rounded, so 3.6 becomes 4".
                // A message that is not valid Recorder JSON makes Gson throw here.
                Recorder r = gson.fromJson(msg, Recorder.class);
                voiceTime.setText(Math.round(r.time) + "\"");
                layout.addView(getVoiceView(index, r, error));
            }
        }

        // Tapping the sender's avatar opens the staff folder when the sender is the stored
        // inviter, and the personal folder otherwise.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (item.getSenderId() == util.getInviterId()) {
                    context.startActivity(new Intent(context,
                            StaffFolderActivity.class).putExtra("userId",
                            item.getSenderId()));
                } else {
                    context.startActivity(new Intent(context,
                            PersonalFolderActivity.class).putExtra("userId",
                            item.getSenderId()));
                }
            }
        });
    }

    /**
     * Looks up the local cache entry for a voice URL in EntityDB. If the entry is missing, or its
     * file has been deleted, a background download is started. The returned File is null when no
     * entry exists, and may point to a file that does not exist yet.
     */
    private File getVoiceLocalAddress(String url) {
        File file = null;
        VoiceAddressMap map = EntityDB.getInstance(context).getVoiceAddressMap(
                url);
        if (map != null) {
            // 已经缓存
            file = new File(map.getLocalAddress());
            if (!file.exists()) {
                // 文件删除
                downloadFile(url);
            }
        } else {
            // 未经缓存或者清除了缓存
            downloadFile(url);
        }
        return file;
    }

    /**
     * Resolves what MediaManager should play. Statuses 0 and -1 use the message path as it is.
     * Status 1 uses the cached file if it exists and the original path otherwise. Any other status
     * gives "", which OnVoiceClick treats as nothing to play.
     */
    private String getVoicePlayerPath(int transStatus, String path) {
        String mfilePath = "";
        if (transStatus == 0
                || transStatus == -1) {
            mfilePath = path;
        } else if (transStatus == 1) {
            // 本地没有缓存时使用原地址
            mfilePath = path;
            File file = this.getVoiceLocalAddress(path);
            if (file != null && file.exists()) {
                mfilePath = file.getAbsolutePath();
            }
        }
        return mfilePath;
    }

    /**
     * Inflates a left or right voice bubble with matching animation and idle background drawables.
     * Its width grows with the clip length.
     */
    private View getVoiceView(final int index, final Recorder recorder,
            final ImageView error) {
        final ChatMsgEntity item = getItem(index);
        View view;
        int finalBackgroundId;
        int finalAnimId;
        // Own messages take the right-hand layout and drawables, and everyone else's take the
        // left.
        if (item.getSenderId() == util.getId()) {
            // 右边
            view = LayoutInflater.from(context).inflate(
                    R.layout.part_right_chat_voice, null);
            finalAnimId = R.drawable.adj;
            finalBackgroundId = R.drawable.right_recorder_play;
        } else {
            // 左边
            view = LayoutInflater.from(context).inflate(
                    R.layout.part_left_chat_voice, null);
            finalAnimId = R.drawable.left_adj;
            finalBackgroundId = R.drawable.left_recorder_play;
        }

        View viewanim = (View) view.findViewById(R.id.id_recorder_anim);
        RelativeLayout voice_layout = (RelativeLayout) view.findViewById(R.id.voice_layout);
        viewanim.setBackgroundResource(finalAnimId);
        if (recorder != null) {
            // Width is min + (max / 60) * seconds. With min 162 and max 756, a 10 s clip gives 162
            // + 12.6 × 10 = 288 px, and a 60 s clip gives 918 px.
            int len = (int) (mMinItemWith + (mMaxItemWith / 60f) * recorder.time);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(len,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            voice_layout.setLayoutParams(lParams);
            view.setOnClickListener(new OnVoiceClick(viewanim, finalBackgroundId,
                    finalAnimId, recorder, item.getTransfer_Status()));
        }
        // Unlike images, a failed voice message shows the error icon on both sides.
        if (item.getTransfer_Status() == 1) {
            // 传输成功
            error.setVisibility(ImageView.GONE);
        } else if (item.getTransfer_Status() == -1) {
            // 传输失败
            error.setVisibility(ImageView.VISIBLE);
        } else {
            error.setVisibility(ImageView.GONE);
        }
        return view;
    }

    /**
     * Starts playback through MediaManager and records viewanim as the playing view. When playback
     * completes, the idle background is restored and the shared reference is cleared.
     */
    protected void playVoiceMedia(String path, AnimationDrawable anim,
            final View viewanim, final int backgroundId) {
        playingVoiceView = viewanim;
        final int finalBackgroundId = backgroundId;
        MediaManager.playSound(path,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Setting the background replaces the animation drawable. That is how
                        // OnVoiceClick later tells a finished clip from one that is still
                        // animating.
                        viewanim.setBackgroundResource(finalBackgroundId);
                        anim.stop();
                        playingVoiceView = null;
                    }
                });
    }

    /**
     * Click handler for one voice bubble. It toggles playback of its clip and stops any other clip
     * first. The transfer status is captured when the row is bound, so it stays fixed for this
     * listener.
     */
    class OnVoiceClick implements View.OnClickListener {
        private View viewanim;
        private int finalBackgroundId;
        private Recorder recorder;
        private int finalAnimId;
        private int transfer_Status;

        public OnVoiceClick(View viewanim, int backgroundId, int animId,
                final Recorder recorder, int transfer_Status) {
            this.viewanim = viewanim;
            this.finalBackgroundId = backgroundId;
            this.finalAnimId = animId;
            this.recorder = recorder;
            this.transfer_Status = transfer_Status;
        }

        @Override
        public void onClick(View arg0) {
            // While the view's background is an AnimationDrawable, a running animation means this
            // clip is playing, so a tap stops it.
            if (viewanim.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable am = (AnimationDrawable) viewanim
                        .getBackground();
                if (am.isRunning()) {
                    Logger.e(this, "second: stop");
                    am.stop();
                    viewanim.setBackgroundResource(finalBackgroundId);
                    stopMediaPlayer();
                } else {
                    // Another clip may still be animating. It is stopped and reset to frame 0
                    // before the shared player is released and this clip starts.
                    if (playingVoiceView != null
                            && playingVoiceView.getBackground() instanceof AnimationDrawable) {
                        AnimationDrawable playing = (AnimationDrawable) playingVoiceView
                                .getBackground();
                        playing.stop();
                        playing.selectDrawable(0);
                    }
                    stopMediaPlayer();
                    // 开始播放语音文件
                    String mfilePath = getVoicePlayerPath(transfer_Status, recorder.filePathString);
                    // An empty path means nothing can be played, so the animation is not started.
                    if (!TextUtils.isEmpty(mfilePath)) {
                        viewanim.setBackgroundResource(finalAnimId);
                        am.start();
                        playVoiceMedia(mfilePath, am, viewanim, finalBackgroundId);
                    }
                }
            } else {
                // The background is a plain drawable here, for example after a clip finished. Any
                // clip still marked as playing is stopped before this one starts.
                if (playingVoiceView != null) {
                    playingVoiceView.setBackgroundResource(finalBackgroundId);
                    stopMediaPlayer();
                }
                // 开始播放语音文件
                String mfilePath = getVoicePlayerPath(transfer_Status, recorder.filePathString);
                Logger.e(this, "first:" + mfilePath + " " + recorder.filePathString);
                if (!TextUtils.isEmpty(mfilePath)) {
                    viewanim.setBackgroundResource(finalAnimId);
                    AnimationDrawable am = (AnimationDrawable) viewanim
                            .getBackground();
                    am.start();
                    playVoiceMedia(mfilePath, am, viewanim, finalBackgroundId);
                }
            }
        }
    }

    /**
     * Asks DownloadService to fetch the URL. startService returns at once, so the file is not
     * available to the caller that triggered the download.
     */
    private void downloadFile(final String url) {
        // For example, "chat_recieve_voice_" followed by the current time in milliseconds. Two
        // calls in the same millisecond get the same tag.
        final String filePath = DOWNLOAD_VOICE_TAG + String.valueOf(System.currentTimeMillis());
        Intent it = new Intent(context, DownloadService.class);
        it.setAction("com.galdarix.staff.client.service:action_download");
        it.putExtra("extra_url", url);
        it.putExtra("extra_tag", filePath);
        context.startService(it);
    }

    /**
     * Releases the shared MediaManager player, which stops whatever clip is playing.
     */
    public void stopMediaPlayer() {
        MediaManager.release();
    }

    /**
     * Returns a left bubble for type 1 and a right bubble for type 0. For a tip row it returns
     * null, but dispatchAll is only reached from left and right holders.
     */
    private View getTextView(final int index, String msg) {
        BubbleTextVew messageTextView = null;
        if (getItemViewType(index) == 1) {
            messageTextView = (BubbleTextVew) LayoutInflater
                    .from(context).inflate(R.layout.part_left_chat_text_view,
                            null);
        } else if (getItemViewType(index) == 0) {
            messageTextView = (BubbleTextVew) LayoutInflater
                    .from(context).inflate(
                            R.layout.part_right_chat_text_view, null);
        }
        if (messageTextView != null) {
            // The text bubble is capped at 65% of the screen width, a little below the 70% used
            // for voice bubbles.
            messageTextView.setMaxWidth((int) (Utils.getScreenWidth(context) * 0.65));
            messageTextView.setText(smileparser.replace(msg));
        }
        return messageTextView;
    }

    /**
     * 布局界面的基类
     */
    public interface ViewHolderBase {
        /**
         * Must be called before dispatch(), which reads the stored position. Both return the
         * holder so getView can chain them.
         */
        ViewHolderBase setPosition(int position);

        ViewHolderBase dispatch();

        ViewGroup getView();
    }

    /**
     * Common supertype for the three row holders; it adds nothing to ViewHolderBase.
     */
    public abstract class ChatMessageBubbleViewHolder implements
            ViewHolderBase {

    }

    /**
     * Holder for a group tip row. It inflates part_chat_tip once and shows the message text as the
     * whole row.
     */
    class TipViewHolder extends ChatMessageBubbleViewHolder {
        private ChatMsgEntity entity;
        View view = null;
        TextView tvtip = null;
        private int position;

        public TipViewHolder() {
            view = LayoutInflater.from(context).inflate(
                    R.layout.part_chat_tip, null);
            tvtip = (TextView) view.findViewById(R.id.tv_tip);
        }

        @Override
        public ViewHolderBase setPosition(int position) {
            this.position = position;
            return this;
        }

        @Override
        public ViewGroup getView() {
            return (ViewGroup) view;
        }

        /**
         * Only the message text is bound; tips have no avatar, time or bubble.
         */
        @Override
        public ViewHolderBase dispatch() {
            ChatMsgEntity itemData = getItem(position);
            tvtip.setText(itemData.getMessage());
            return this;
        }
    }

    /**
     * Holder for a received message row. It looks up its views once and passes them to dispatchAll
     * on every bind.
     */
    class LeftViewHolder extends ChatMessageBubbleViewHolder {
        /**
         * 接受消息
         */
        View convertView = null;
        TextView ltvSendTime = null;
        TextView ltvUserName = null;
        CircleImageView licon = null;
        LinearLayout lll_message = null;
        TextView ltv_send_states = null;
        TextView recorderTime = null;
        ImageView error = null;
        private int position;

        /**
         * Each holder inflates its own row layout, so one holder owns exactly one row view.
         */
        public LeftViewHolder() {
            convertView = mInflater.inflate(
                    R.layout.chatting_item_msg_text_left, null);
            ltvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_left_sendtime);
            ltvUserName = (TextView) convertView
                    .findViewById(R.id.tv_left_username);
            licon = (CircleImageView) convertView
                    .findViewById(R.id.iv_left_userhead);

            lll_message = (LinearLayout) convertView
                    .findViewById(R.id.ll_left_message);
            ltv_send_states = (TextView) convertView
                    .findViewById(R.id.tv_left_send_states);
            recorderTime = (TextView) convertView
                    .findViewById(R.id.recorder_time);
            error = (ImageView) convertView.findViewById(R.id.error);
        }

        @Override
        public ViewHolderBase setPosition(int position) {
            this.position = position;
            return this;
        }

        @Override
        public ViewGroup getView() {
            return (ViewGroup) convertView;
        }

        /**
         * All binding is shared with RightViewHolder through dispatchAll; only the view references
         * differ.
         */
        @Override
        public ViewHolderBase dispatch() {
            dispatchAll(position, licon, ltv_send_states, ltvSendTime,
                    ltvUserName, lll_message, recorderTime, error);
            return this;
        }

    }

    /**
     * Holder for the current user's own message, built the same way as LeftViewHolder but from the
     * right-hand layout ids.
     */
    class RightViewHolder extends ChatMessageBubbleViewHolder {
        /**
         * 发送消息
         */
        private ChatMsgEntity entity;
        View convertView = null;
        TextView rtvSendTime = null;
        TextView rtvUserName = null;
        CircleImageView ricon = null;
        LinearLayout rll_message = null;
        TextView rtv_send_states = null;
        TextView recorderTime = null;
        ImageView error = null;
        private int position;

        public RightViewHolder() {
            convertView = mInflater.inflate(
                    R.layout.chatting_item_msg_text_right, null);
            rtvSendTime = (TextView) convertView
                    .findViewById(R.id.tv_right_sendtime);
            rtvUserName = (TextView) convertView
                    .findViewById(R.id.tv_right_username);
            ricon = (CircleImageView) convertView
                    .findViewById(R.id.iv_right_userhead);
            rll_message = (LinearLayout) convertView
                    .findViewById(R.id.ll_right_message);
            rtv_send_states = (TextView) convertView
                    .findViewById(R.id.tv_right_send_states);
            recorderTime = (TextView) convertView
                    .findViewById(R.id.recorder_time);
            error = (ImageView) convertView.findViewById(R.id.error);
        }

        @Override
        public ViewHolderBase setPosition(int position) {
            this.position = position;
            return this;
        }

        @Override
        public ViewGroup getView() {
            return (ViewGroup) convertView;
        }

        /**
         * Passes the right-hand views to dispatchAll with the stored position.
         */
        @Override
        public ViewHolderBase dispatch() {
            dispatchAll(position, ricon, rtv_send_states, rtvSendTime,
                    rtvUserName, rll_message, recorderTime, error);
            return this;
        }

    }

    /**
     * 网络加载图片
     */
    private void reloadingImage(final int postion, ImageView imageview,
            final String localPath) {
        boolean isRemote = localPath.contains("http://") || localPath.contains("https://");
        if (!isRemote) {
        } else {
            // For example, ".../a.jpg" becomes ".../a_200x200.jpg". replace changes every ".jpg"
            // in the string, and a path without ".jpg" is left as it is.
            String thumbnail = localPath.contains("_200x200.jpg") ? localPath
                    : localPath.replace(".jpg", "_200x200.jpg");
            Logger.i(this, "this is thumbnail image 200*200");
            bitmapUtils.display(imageview, thumbnail,
                    new BitmapLoadCallBack<ImageView>() {
                        @Override
                        public void onLoadCompleted(ImageView container,
                                String uri, Bitmap bitmap,
                                BitmapDisplayConfig config,
                                BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView container,
                                String uri, Drawable drawable) {
                        }
                    });
        }

        if (!isRemote) {
            String path = localPath;
            if (path.startsWith("/")) {
                reloadLocalThumbnailImage(postion, imageview, path, 0);
            } else if (path.startsWith("file://")) {
                reloadLocalThumbnailImage(postion, imageview, path, 0);
            }
        }
    }

    /**
     * 本地加载图片
     */
    @SuppressLint("NewApi")
    public void reloadLocalThumbnailImage(final int position, ImageView img,
            String filepath, final float f) {
        // Loads the file through bitmapUtils, then shows a centre-cropped 200x200 copy instead of
        // the full bitmap. f is a rotation in degrees, and 0 means no rotation. If loading fails,
        // the view is left as it was.
        bitmapUtils.display(img, filepath,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView container,
                            String uri, Bitmap bitmap,
                            BitmapDisplayConfig config, BitmapLoadFrom from) {
                        // extractThumbnail scales and centre-crops to exactly _scaleWidth by
                        // _scaleHeight.
                        Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap,
                                _scaleWidth, _scaleHeight);
                        // The bitmap is rotated after cropping, so a 90 degree turn of the 200x200
                        // square still gives 200x200.
                        if (f != 0) {
                            Matrix matrix = new Matrix();
                            matrix.postRotate(f);
                            thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(),
                                    thumb.getHeight(), matrix, true);
                        }
                        container.setImageBitmap(thumb);
                    }

                    @Override
                    public void onLoadFailed(ImageView container, String uri,
                            Drawable drawable) {

                    }
                });
    }

}
