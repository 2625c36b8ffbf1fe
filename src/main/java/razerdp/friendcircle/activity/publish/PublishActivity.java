/*
 * Lets the user write a post and publish it as text only, as up to nine photos, or as a short
 * video, using the mode passed in the launching intent. onCreate reads the mode, and initView sets
 * up the matching UI: the photo picker and preview grid, or a looping video preview. The title
 * bar's right button checks the text, looks up the user id, then either sends the text, compresses
 * the photos on a worker thread through CompressRunnable, or compresses a locally chosen video
 * before publishing. Each path ends in a server reply whose "result" field decides success, which
 * sends a refresh broadcast and finishes with RESULT_OK.
 */
package razerdp.friendcircle.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.mabeijianxi.smallvideorecord2.model.VBRMode;
import com.selrato.corp.capp.adapter.ItemCirclePreviewAdapter;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CacheCallback;
import org.xutils.common.Callback.CancelledException;

import razerdp.friendcircle.R;
import razerdp.friendcircle.app.api.MomentRequest;
import razerdp.friendcircle.app.mvp.presenter.MomentPresenter;
import razerdp.github.com.baselibrary.manager.localphoto.LocalPhotoManager;
import razerdp.github.com.baselibrary.utils.ui.SwitchActivityTransitionUtil;
import razerdp.github.com.baselibrary.utils.ui.UIHelper;
import razerdp.github.com.baseuilib.base.BaseTitleBarActivity;
import razerdp.github.com.baseuilib.widget.popup.PopupProgress;

import top.zibin.luban.Luban;

public class PublishActivity extends BaseTitleBarActivity {
    public static final String LOGTAG = "PublishActivity";
    /**
     * Request code for the photo picker; onActivityResult only accepts results that carry this
     * code.
     */
    public static final int REQUEST_PHOTOS_CHOOSER = 0x1500;

    /**
     * Source-only marker for the three mode values; onCreate treats any other value, or a missing
     * extra, as -1 and closes the screen.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int SHORTVIDEO = 18;
        int MULTI = 0x11;
        int TEXT = 0x10;
    }

    public static final String TAG_MODE = "tag_mode";
    public static final String CATEGORY = "category";

    //选择视频
    public static final String SELECTED_VIDEO_MODE = "selected_video_mode";
    public static final String SERVICE = "service";

    //发表后的广播
    public static final String REFRESH_LIST = "com.selrato.corp.RefreshList";

    EditText feedContent;
    GridView myPhotosGrid;
    /**
     * Set once in onCreate from TAG_MODE and then read by the title, the view setup and the send
     * button to choose a path.
     */
    @Mode
    int mode;
    ItemCirclePreviewAdapter adapter;
    /**
     * Server endpoint used when publishing; the SERVICE extra replaces it, and its value also
     * picks the short-video request type and the success message.
     */
    String service = "Mobile/api/AddCircle";
    String category = "";
    private String uid;

    /**
     * Paths from the last picker result; each new picker result replaces the whole list, and the
     * same list seeds the picker so earlier choices stay ticked.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Set only when the intent carries SELECTED_VIDEO_MODE; it marks that the video must be
     * compressed before upload.
     */
    String localVideoPath;
    private String videoUri;
    private String videoScreenshot;
    VideoView preview_video;
    /**
     * Number of extra replays of the preview video; it is never reset, so the preview plays at
     * most six times in total.
     */
    int counts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        feedContent = (EditText) findViewById(R.id.feed_content);
        myPhotosGrid = (GridView) findViewById(R.id.my_photos_grid);
        preview_video = (VideoView) findViewById(R.id.preview_video);
        mode = getIntent().getIntExtra(TAG_MODE, -1);
        category = getIntent().getStringExtra(CATEGORY);
        if (mode == -1) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTOS_CHOOSER && resultCode == RESULT_OK) {
            // The picker returns the full selection each time, so the list and the adapter data
            // are rebuilt rather than appended to.
            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            List<LocalPhotoManager.ImageInfo> list = new ArrayList<>();

            for (int i = 0; i < selectedPhotos.size(); i++) {
                list.add(new LocalPhotoManager.ImageInfo(selectedPhotos.get(i)));
                KLog.w(" selected: " + selectedPhotos.get(i));
            }
            // Each path is wrapped in an image info object so the grid can show thumbnails of the
            // chosen photos.
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Title setup comes first because it reads mode; the grid click listener is attached in every
     * mode but only acts in MULTI.
     */
    private void initView() {
        initTitle();
        adapter = new ItemCirclePreviewAdapter(this);
        if (mode!= Mode.TEXT) {
            if (mode == Mode.MULTI) {
                // In MULTI mode the picker opens at once, before the user has typed, with a limit
                // of nine photos and the camera offered.
                PhotoPicker
                        .builder()
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(true)
                        .start(PublishActivity.this, REQUEST_PHOTOS_CHOOSER);
                myPhotosGrid.setAdapter(adapter);
            }else if(mode==Mode.SHORTVIDEO){
                // A recorded video arrives as a URI plus a screenshot path; when a local file path
                // is passed instead, the URI is rebuilt from that file and replaces the given one.
                videoUri = getIntent().getStringExtra("video_uri");
                videoScreenshot = getIntent().getStringExtra("video_screenshot");
                preview_video.setVisibility(View.VISIBLE);
                myPhotosGrid.setVisibility(View.GONE);
                if (getIntent().hasExtra(SELECTED_VIDEO_MODE)) {
                    localVideoPath = getIntent().getStringExtra(SELECTED_VIDEO_MODE);
                    videoUri = Uri.fromFile(new File(localVideoPath)).toString();
                }
                Log.d(LOGTAG, "视频URI: " + videoUri);
                Log.d(LOGTAG, "视频缩率图URI: " + videoScreenshot);
                preview_video.setVideoURI(Uri.parse(videoUri));
                preview_video.start();
                // Restarts the preview on each completion until counts reaches 5, giving a short
                // loop instead of a single play.
                preview_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(counts<5){
                            preview_video.setVideoURI(Uri.parse(videoUri));
                            preview_video.start();
                            counts++;
                        }
                    }
                });
                preview_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        if(getIntent().hasExtra(SERVICE)){
            service = getIntent().getStringExtra(SERVICE);
            KLog.d("发布类型："+service);
        }
        //打开多图选择界面
        myPhotosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any grid cell reopens the picker with the current selection, so the user
                // can add or remove photos.
                if (mode == Mode.MULTI) {
                    PhotoPicker
                            .builder()
                            .setSelected(selectedPhotos)
                            .setPhotoCount(9)
                            .setShowCamera(true)
                            .setShowGif(false)
                            .setPreviewEnabled(true)
                            .start(PublishActivity.this, REQUEST_PHOTOS_CHOOSER);
                }
            }
        });

    }

    private void initTitle() {

        // Picks one of three titles by mode; any mode that is neither TEXT nor SHORTVIDEO gets the
        // photo-post title.
        setTitle(mode == Mode.TEXT ? "发表帖子" : mode == Mode.SHORTVIDEO ? "发表短视频" : "发表图文帖");
        setTitleMode(19);
        setTitleLeftText("取消");
        setTitleLeftIcon(R.drawable.back_left);
        setTitleRightText("发送");
        setTitleRightIcon(0);
    }

    /**
     * Cancelling from the title bar reports RESULT_CANCELED so the caller can tell it apart from a
     * finished post.
     */
    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Sends the post; text is required in every mode, so a photo or video post with an empty or
     * blank text box stops here with a toast.
     */
    @Override
    public void onTitleRightClick() {
        super.onTitleRightClick();
        UIHelper.hideInputMethod(feedContent);
        if (TextUtils.isEmpty(feedContent.getText().toString().trim())) {
            Toast.makeText(getActivity(), "你还没有输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user id is read through a static getUid method on the application class found by
        // reflection; if that lookup fails, uid keeps its earlier value, which is null on the
        // first send.
        try {
            Class appClass = Class.forName("com.selrato.corp.app.Qtv4App");
            Method method = appClass.getMethod("getUid");
            uid = (String) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // In MULTI mode, pressing send with no photos chosen does nothing at all.
        if (mode == Mode.MULTI) {
            if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
                final PopupProgress popupProgress = new PopupProgress(getActivity());
                popupProgress.setProgressTips("正在发布");
                popupProgress.setProgress(0);
                popupProgress.showPopupWindow();
                // Compression runs on its own thread; progress and the compressed file list come
                // back on the UI thread through the listener below.
                CompressRunnable runnable = new CompressRunnable(getActivity(), selectedPhotos);
                runnable.setOnProgressEvent(new CompressRunnable.OnProgressEvent() {
                    @Override
                    public void onProgress(int progress) {
                        popupProgress.setProgressTips("正在压缩图片");
                        // Compression progress is shifted down by 15 and clamped at zero, so with
                        // three photos the bar shows 0, 18 and 51 before sending starts.
                        popupProgress.setProgress(Math.max(0, progress - 15));
                    }

                    @Override
                    public void onEnd(List<File> compressedList) {
                        popupProgress.setProgressTips("正在发送");
                        new MomentRequest().publish(service,
                                uid, feedContent.getText().toString().trim(), compressedList, category, new CacheCallback<String>() {
                                    @Override
                                    public void onSuccess(String s) {
                                        popupProgress.dismiss();
                                        try {
                                            Log.d("respMoment", s);
                                            JSONObject jsonObject = new JSONObject(s);
                                            int result = jsonObject.getInt("result");
                                            // Only a result of 1 counts as success; any other
                                            // value closes the popup but leaves the screen open
                                            // with no message.
                                            if (result == 1) {
                                                // Posts sent to the disclose endpoint get a longer
                                                // message saying they appear only after review.
                                                if ("Mobile/api/AddDisclose".equals(service)) {
                                                    Toast.makeText(getActivity(), "提交成功，审核后会显示在信息流里", Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                                                }
                                                sendOkNotify();
                                                setResult(RESULT_OK);
                                                PublishActivity.this.finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(getActivity(), "网络有点问题，请稍后再试吧", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        popupProgress.dismiss();
                                        ex.printStackTrace();
                                        Toast.makeText(getActivity(), "网络有点问题，请稍后再试吧", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onCancelled(CancelledException cex) {
                                        popupProgress.dismiss();
                                    }

                                    @Override
                                    public void onFinished() {
                                        popupProgress.setProgress(100);
                                        popupProgress.dismiss();
                                    }

                                    @Override
                                    public boolean onCache(String result) {
                                        return false;
                                    }
                                });
                    }
                });
                // The thread is kept in a field but is not joined or stopped here.
                compressThread = new Thread(runnable);
                compressThread.start();
            }
        } else if (mode == Mode.TEXT) {
            //发送纯文字的
            final PopupProgress popupProgress = new PopupProgress(getActivity());
            // Text posts reuse the same publish call with an empty file list.
            popupProgress.setProgressTips("正在发布");
            popupProgress.setProgress(0);
            popupProgress.showPopupWindow();
            // The popup is closed in onFinished, which runs after success or error alike.
            new MomentRequest().publish(service,
                    uid, feedContent.getText().toString().trim(), new ArrayList<File>(), category, new CacheCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                Log.d("respMoment", s);
                                JSONObject jsonObject = new JSONObject(s);
                                int result = jsonObject.getInt("result");
                                if (result == 1) {
                                    if ("Mobile/api/AddDisclose".equals(service)) {
                                        Toast.makeText(getActivity(), "提交成功，审核后会显示在信息流里", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                                    }
                                    sendOkNotify();
                                    setResult(RESULT_OK);
                                    PublishActivity.this.finish();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "网络有点问题，请稍后再试吧", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            ex.printStackTrace();
                            Toast.makeText(getActivity(), "网络有点问题，请稍后再试吧", Toast.LENGTH_SHORT).show();
                            popupProgress.setProgressTips("网络有点问题，请稍后再试吧");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                            popupProgress.setProgress(100);
                            popupProgress.dismiss();
                        }

                        @Override
                        public boolean onCache(String result) {
                            return false;
                        }
                    });
        } else if(mode == Mode.SHORTVIDEO){
            //发布短视频
            if(getIntent().hasExtra(SELECTED_VIDEO_MODE)){
                // The local video is compressed to H.264 at 25 frames per second before upload;
                // the rate-mode and thumbnail-time values are passed to the compression library as
                // given.
                VBRMode vbrMode = new VBRMode(2000, 1000); //码率
                LocalMediaConfig mediaConfig = new LocalMediaConfig.Buidler()
                        .setVideoPath(localVideoPath)
                        .captureThumbnailsTime(1)//选择缩略图时间
                        .doH264Compress(vbrMode)
                        .captureThumbnailsTime(2)
                        .setFramerate(25)
                        .build();
                final LocalMediaCompress localMediaCompress = new LocalMediaCompress(mediaConfig);
                // Compression blocks, so it runs on a new thread and only switches to the UI
                // thread to show and hide the progress dialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showProgress("", "视频正在压缩中...", -1);
                            }
                        });
                        final OnlyCompressOverBean onlyCompressOverBean = localMediaCompress.startCompress();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                    // The compressed file and its thumbnail replace the paths
                                    // taken from the intent, so publishShortVideo uploads the
                                    // compressed output.
                                    videoUri = onlyCompressOverBean.getVideoPath();
                                    videoScreenshot = onlyCompressOverBean.getPicPath();
                                    //发表
                                    publishShortVideo();

                            }
                        });
                    }
                }).start();
            }else {
                // A recorded video, with no local path extra, is uploaded as is using the URI and
                // screenshot from the intent.
                publishShortVideo();
            }
        }
    }

    /**
     * Holds the photo compression thread started by the send button.
     */
    Thread compressThread = null;

    /**
     * Uploads videoUri and videoScreenshot as files and reads the server's "result" field like the
     * other paths; on success it broadcasts, sets RESULT_OK and finishes.
     */
    public void publishShortVideo() {
        final PopupProgress popupProgress = new PopupProgress(getActivity());
        popupProgress.setProgressTips("正在发布");
        popupProgress.setProgress(0);
        popupProgress.showPopupWindow();
        Callback.CommonCallback callback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    Log.d("respMoment", s);
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        if ("Mobile/api/AddDisclose".equals(service)) {
                            Toast.makeText(getActivity(), "提交成功，审核后会显示在信息流里", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                        }
                        sendOkNotify();
                        setResult(RESULT_OK);
                        PublishActivity.this.finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "网络有点问题，请稍后再试吧", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "网络有点问题，请稍后再试吧", Toast.LENGTH_SHORT).show();
                popupProgress.setProgressTips("网络有点问题，请稍后再试吧");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                popupProgress.setProgress(100);
                popupProgress.dismiss();
            }
        };
        MomentRequest request = new MomentRequest();
        // Both values are used as file paths here, so after compression they hold the paths
        // returned by the compressor.
        String path = videoUri;
        String imgpath = videoScreenshot;
        Log.d("Publish", "videoUri:" + videoUri + "  videoScreenshot:" + videoScreenshot);
        // The service string picks one of four request types, checked in order; if it matches
        // none, no request is sent.
        if (MomentPresenter.isDisclose(service)) {
            request.publishWithShortVideoAsDisclose(uid, feedContent.getText().toString().trim(), new File(path), new File(imgpath), category, callback);
        } else if (MomentPresenter.isHelpEachOtherCircle(service)) {
            request.publishWithShortVideoAsCircle(uid, feedContent.getText().toString().trim(), new File(path), new File(imgpath), category, callback);
        } else if (MomentPresenter.isTribe(service)) {
            request.publishWithShortVideoAsTribe(uid, feedContent.getText().toString().trim(), new File(path), new File(imgpath), category, callback);
        } else if (MomentPresenter.isArticle(service)) {
            request.publishWithShortVideoAsArticle(uid, feedContent.getText().toString().trim(), new File(path), new File(imgpath), category, callback);
        }
    }

    /**
     * Left empty: this activity takes no action on intents passed here.
     */
    @Override
    public void onHandleIntent(Intent intent) {

    }


    /**
     * Compresses a list of image paths one by one with Luban on the calling thread, and reports
     * progress and the final list on the activity's UI thread.
     */
    static class CompressRunnable implements Runnable {
        private Activity context;
        private List<String> rawImages;
        /**
         * Filled during run; it is passed whole to onEnd, so a second run on the same object would
         * append to it.
         */
        private List<File> compressedImages = new ArrayList<>();

        /**
         * May stay null, in which case compression still runs but nothing is reported.
         */
        OnProgressEvent onProgressEvent = null;

        public CompressRunnable(Activity context, List<String> imgs) {
            this.context = context;
            this.rawImages = imgs;
        }


        public interface OnProgressEvent {
            void onProgress(int progress);

            void onEnd(List<File> compressedList);
        }

        public void setOnProgressEvent(OnProgressEvent onProgressEvent) {
            this.onProgressEvent = onProgressEvent;
        }

        @Override
        public void run() {
            for (int i = 0; i < rawImages.size(); i++) {
                try {
                    // Compresses synchronously and returns the output file; an image that throws
                    // IOException is logged and left out of the result.
                    File img = Luban.with(context).load(new File(rawImages.get(i))).get();
                    compressedImages.add(img);
                    if (onProgressEvent != null) {
                        // Progress is taken before counting the current image, so with four images
                        // it reports 0, 25, 50 and 75 and never reaches 100 here.
                        final float per = (float) (i) / rawImages.size();
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onProgressEvent.onProgress((int) (per * 100));
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // onEnd is posted after all images have been tried, including when every one failed
            // and the list is empty.
            if (onProgressEvent != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onProgressEvent.onEnd(compressedImages);
                    }
                });
            }

        }
    }

    /**
     * 发表成功后发送广播
     */
    public void sendOkNotify() {
        // The action string lets any list screen registered for it reload after a post succeeds.
        sendBroadcast(new Intent(REFRESH_LIST));
    }

    private void setTitleRightTextColor(boolean enable) {
        setRightTextColor(enable ? UIHelper.getResourceColor(R.color.light_white) : UIHelper.getResourceColor(R.color.light_white));
    }

    /**
     * Back also reports RESULT_CANCELED, matching the title bar's cancel button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every way of closing this screen goes through here, so the vertical exit transition is
     * applied each time.
     */
    @Override
    public void finish() {
        super.finish();
        SwitchActivityTransitionUtil.transitionVerticalOnFinish(this);
    }
}
