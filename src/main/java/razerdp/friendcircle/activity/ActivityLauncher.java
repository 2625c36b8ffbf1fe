package razerdp.friendcircle.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import razerdp.friendcircle.activity.publish.PublishActivity;

/**
 * 朋友圈模块的页面跳转
 */
public class ActivityLauncher {

    /**
     * Request code of a publish started from the photo menu; the moments list refreshes when it
     * returns RESULT_OK.
     */
    public static final int REQUEST_PUBLISH = 0x2001;

    /**
     * Opens the publisher in multi-image mode, which starts the photo picker right away.
     */
    public static void startToPhotoSelectActivity(FragmentActivity activity) {
        startToPublishActivityWithResult(activity, PublishActivity.Mode.MULTI, REQUEST_PUBLISH);
    }

    /**
     * @param mode one of PublishActivity.Mode
     */
    public static void startToPublishActivityWithResult(FragmentActivity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra(PublishActivity.TAG_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
