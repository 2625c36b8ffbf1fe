/*
 * Lets an Activity get a picture from the camera or a content chooser, optionally crop it, and
 * hand a local file path back through an OnReceiveFilePath listener. showCamera and showAlbums
 * start the external activities, and the hosting Activity must forward its results to
 * onActivityResult, which routes them by request code. Camera shots land in the shared temp file
 * mCurrentFilePath. A background AsyncTask downsamples them, rotates them by their EXIF
 * orientation and writes them to Constants.CAMERA_DIR_PATH, named by the passed long. Album picks
 * are either resolved to a filesystem path or sent to the crop activity, whose returned bitmap is
 * saved under a per-user folder.
 */
package com.galdarix.staff.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicDealHelper {
    private static final String TAG = "camera";
    /**
     * Target bounds used to pick the downsampling factor for camera shots; the decoded image stays
     * roughly at or above these dimensions rather than matching them exactly.
     */
    private int _scaleWidth = 420;
    private int _scaleHeight = 550;
    /**
     * Request codes that onActivityResult uses to tell camera, album and crop results apart, so
     * they must stay distinct from each other and from any other codes the host Activity uses.
     */
    private static final int ALBUMS_PHOTO_CODE = 112;
    private static final int CAMERA_SELECT_CODE = 4000;
    private Activity context;
    private BitmapFactory.Options opts;
    private Bitmap mBitmapResult;
    private SharePreferenceUtil util;
    /**
     * Per-user crop folder under app-internal files, built from the id stored in the "saveUser"
     * preferences, e.g. files/image_<id>/crop/img/.
     */
    private String cropImgPath;
    private File cropfile;
    /**
     * Static, so every helper instance points the camera at, and later decodes, the same capture
     * file.
     */
    public static File mCurrentFilePath = new File(Constants.CAMERA_DIR_PATH + "tempCapture.jpg");
    public final static int CODE_PHOTO_CROP = 111;
    /**
     * When true, album picks go to the crop activity instead of being returned as a path; camera
     * shots never go through cropping.
     */
    private boolean mCrop = false;
    public PicDealHelper(Activity context) {
        this.context = context;
        util = new SharePreferenceUtil(this.context, "saveUser");
        // The id is read once here, so the crop folder is fixed for the lifetime of this helper.
        String file ="/image_"+util.getId();
        String dir = context.getFilesDir().getAbsolutePath();
        cropImgPath = dir + file + "/crop/img/";

        initCropDir();
    }

    public void initCropDir() {
        cropfile = new File(cropImgPath);
        if (!cropfile.exists()) {
            cropfile.mkdirs();
        }
    }

    public void setmCrop(boolean mCrop) {
        this.mCrop = mCrop;
    }

    /**
     * The camera app writes the full image to mCurrentFilePath instead of returning a thumbnail;
     * the result arrives under CAMERA_SELECT_CODE.
     */
    public void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFilePath));
        context.startActivityForResult(intent, CAMERA_SELECT_CODE);
    }

    /**
     * If no app can handle GET_CONTENT, a toast is shown and nothing is started, so
     * onActivityResult is never reached for this pick.
     */
    public void showAlbums() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            context.startActivityForResult(Intent.createChooser(intent, "选择图片"), ALBUMS_PHOTO_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs decode, rotate and save off the UI thread; the listener is then called on the UI thread
     * with the saved path, or with null if reading EXIF data fails.
     */
    public void dealWithCameraPic(final long time, FileOperationsHelper.OnReceiveFilePath onReceivePicPathListener) {
        new SubmitAsyncTask(time, onReceivePicPathListener).execute();
    }

    /**
     * Non-OK results such as a cancelled pick are ignored without calling the listener. roomCode
     * is both handed back to the listener and used as the output file name.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, long roomCode, FileOperationsHelper.OnReceiveFilePath onReceivePicPathListener) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == CAMERA_SELECT_CODE) {
                dealWithCameraPic(roomCode, onReceivePicPathListener);
            } else if (requestCode == ALBUMS_PHOTO_CODE) {//相册
                // The Uri is either cropped or resolved to a path, and that path may be null if
                // the provider exposes no data column.
                Uri uri = data.getData();
                if (mCrop){
                    cropPicture(uri);
                }else {
                    String realPathFromUri = getPath(uri);
                    if (onReceivePicPathListener != null) {
                        onReceivePicPathListener.onReceive(realPathFromUri, roomCode);
                    }
                }

            }else if (requestCode == CODE_PHOTO_CROP){
                // The crop request asked for return-data, so the cropped image comes back as the
                // "data" Bitmap extra rather than as a file.
                Bundle bundle = data.getExtras();
                if (bundle != null){
                    Bitmap bitmap = bundle.getParcelable("data");
                    if (bitmap != null){
                        // Named by roomCode, so repeated crops for the same code overwrite the
                        // same file.
                        String name = String.valueOf(roomCode);
                        String newPath = cropImgPath + name + ".jpg";
                        File newFile = new File(newPath);
                        writeToFile(newFile,bitmap);
                        // A zero-length file means writing failed, and in that case the listener
                        // is not called.
                        if (newFile.length() >0 && onReceivePicPathListener !=null){
                            onReceivePicPathListener.onReceive(newFile.getAbsolutePath() ,roomCode);
                        }
                    }
                }

            }
        }
    }

    /**
     * 根据URI获取图片地址
     *
     * @param contentUri
     * @return
     */
    public String getPath(Uri contentUri) {

        // Content Uris are resolved by querying the provider for the MediaStore DATA column, file
        // Uris already hold the path, and any other scheme yields null.
        if ("content".equalsIgnoreCase(contentUri.getScheme())) {

            Cursor cursor = null;

            try {

                cursor = context.getContentResolver().query(contentUri, null, null, null, null);

                if (cursor == null) {
                    return null;
                }

                // Throws if the provider has no DATA column; the catch then falls through to
                // return null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                if (cursor.moveToFirst()) {

                    String path = cursor.getString(column_index);

                    cursor.close();
                    return path;
                }

            } catch (Exception e) {
                cursor.close();
            }
            cursor.close();

        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {// 如果类似于file:///storage/emulated/0/Huawei/MagazineUnlock/magazine-unlock-01-2.3.7-173_10013107.apk这种路径
            return contentUri.getPath();
        }
        return null;

    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void cropPicture(Uri uri){
        // Requests a square 1:1 crop scaled to 220x220, which is returned under CODE_PHOTO_CROP.
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX",220);
        intent.putExtra("outputY",220);
        intent.putExtra("return-data", true);
        context.startActivityForResult(intent, CODE_PHOTO_CROP);
    }

    //    从文件中加载图片，并根据设置缩放
    public Bitmap startDecodeBitmapByPath(String path, int _scaleWidth, int _scaleHeight) {
        // Two-pass decode: the first pass only reads dimensions into opts, then the second decodes
        // with a computed sample size, so the full-size image is never held in memory.
        opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;
        Bitmap mBitmap = BitmapFactory.decodeFile(path, opts);
        // Calculate inSampleSize
        opts.inSampleSize = calculateInSampleSize(opts, _scaleWidth, _scaleHeight);
        Log.e("BitmapZip", String.valueOf(opts.inSampleSize));
        opts.inJustDecodeBounds = false;
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        mBitmap = BitmapFactory.decodeFile(path, opts);
        return mBitmap;
    }

    //计算图片缩放比例
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Rounds each dimension ratio and takes the smaller one. Example: a 2000x3000 image
        // against 420x550 gives widthRatio round(4.76)=5 and heightRatio round(5.45)=5, so 5. An
        // image already within bounds stays at 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        Log.e("BitmapZip", " width=" + String.valueOf(width) + "  height:" + String.valueOf(height));
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * 异步存储图片并返回地址
     */
    private class SubmitAsyncTask extends AsyncTask<Void, Integer, String> {
        private FileOperationsHelper.OnReceiveFilePath onReceiveFilePath;
        private long time;

        /**
         * roomid is stored as time and serves both as the output file name and as the value passed
         * back to the listener.
         */
        public SubmitAsyncTask(long roomid, FileOperationsHelper.OnReceiveFilePath onReceiveFilePath) {
            this.onReceiveFilePath = onReceiveFilePath;
            this.time = roomid;
        }

        @Override
        protected String doInBackground(Void... params) {
            Log.e(TAG, "start save the picture");
            // Decodes the shared temp capture, downsampled toward the 420x550 bounds.
            mBitmapResult = startDecodeBitmapByPath(mCurrentFilePath.getAbsolutePath(), _scaleWidth, _scaleHeight);
            Log.e("BitmapZip", "mBitmapResult width=" + String.valueOf(mBitmapResult.getWidth()) + "  height:" + String.valueOf(mBitmapResult.getHeight()));
            Log.e("BitmapZip", "length:" + String.valueOf(Utils.getBitmapsize(mBitmapResult)) + "name:" + String.valueOf(time));

            try {
                ExifInterface ei = new ExifInterface(mCurrentFilePath.getAbsolutePath());//然后可以根据图片的路径得到这个图片的TAG信息
                int angle = 0;
                Matrix tMatrix = new Matrix();
                // Orientation defaults to -1 when the tag is missing, which falls to the default
                // case and leaves the matrix as identity.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);//创建了一个ExifInterface之后，然后通过ExifInterface的getAttributeInt方法获得的图片的角度
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90://如果是竖的
                        Log.e(TAG, "要旋转90度。");
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        Log.e(TAG, "要旋转180度。");
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        Log.e(TAG, "要旋转270度。");
                        angle = 270;
                        break;
                    default:
                        Log.e(TAG, "不旋转");
                        break;
                }
                // With angle 0 the identity matrix makes createBitmap a plain copy without
                // rotation.
                if (angle != 0) {
                    tMatrix.setRotate(angle);// 旋转angle度
                }
                // Filtering smooths rotated pixels; both this bitmap and the decoded one are
                // recycled once the file is written.
                Bitmap deletr_bitmap = Bitmap.createBitmap(mBitmapResult, 0, 0, mBitmapResult.getWidth(), mBitmapResult.getHeight(), tMatrix, true);
                //保存图片
                File file = new File(Constants.CAMERA_DIR_PATH, String.valueOf(time) + ".jpg");
                // Saved as <time>.jpg in CAMERA_DIR_PATH, so a repeated time value overwrites the
                // earlier file.
                Utils.writeToFile(file, deletr_bitmap);
                deletr_bitmap.recycle();
                mBitmapResult.recycle();
                /* 通知java虚拟机回收资源 */
                System.gc();
                System.runFinalization();//如果要使用，需要在大容量操作之后去调用，对于一些耗资源的操作，比如扫描本地文件。
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only when ExifInterface throws IOException; the listener then receives null.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground, and result may be null.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "完成地址存储：" + result);
            if (onReceiveFilePath != null) {
                onReceiveFilePath.onReceive(result, time);
            }
        }

    }

    /**
     * 图片存储工具
     *
     * @param mFileTemp 目标文件
     */
    public static void writeToFile(File mFileTemp, Bitmap bitmap) {
        // A null bitmap writes nothing, so no new file is created and the caller's length check
        // sees 0.
        if (bitmap == null) {
            return;
        }
        try {

            FileOutputStream fos=  new FileOutputStream(mFileTemp);
            // JPEG at quality 70; I/O failures are only printed, so callers detect failure by
            // checking the file length.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
