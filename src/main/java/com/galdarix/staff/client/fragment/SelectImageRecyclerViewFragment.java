/*
 * Lets the user pick up to nine photos and shows them, plus a trailing "add" tile, in a
 * four-column grid whose height fits its content. Tapping the add tile checks the storage read
 * permission and then opens the photo picker. Tapping a photo opens a preview with a delete
 * button. Both screens return under REQUEST_CODE, and onActivityResult rebuilds selectedPhotos
 * from the returned "SELECTED_PHOTOS" list. The sentinel "add" entry must always be the last
 * element of selectedPhotos, because the preview and the grid both depend on that position.
 */
package com.galdarix.staff.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galdarix.staff.client.adapter.PhotoAdapter;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.socks.library.KLog;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.talleren.baselibrary.R;

//选取图片的Fragment
public class SelectImageRecyclerViewFragment extends BaseFragment {


    /**
     * The sentinel path is stored in selectedPhotos as the last element to make the adapter draw
     * an add tile, so it is never a real photo path.
     */
    private static final String ADD_SYMBOL_STR = "add";
    PhotoAdapter photoAdapter;
    public static final int REQUEST_PERMISSION_CODE = 2;
    public static final int REQUEST_CODE = 233;

    RecyclerView mSelectImgRecyclerView;

    /**
     * This is the list shared with PhotoAdapter, so mutating it and calling notifyDataSetChanged
     * is how the grid gets refreshed.
     */
    public ArrayList<String> selectedPhotos = new ArrayList<String>();
    private int MAX_PHOTOS_LENGTH = 9;

    /**
     * These are compared with the itemType the adapter passes to the click callback, to tell a
     * photo tile from the add tile.
     */
    private final int ITEM_TYPE_IMAGE = 3;
    private final int ITEM_TYPE_ADD_SYMBOL = 4;

    public SelectImageRecyclerViewFragment() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_image, container, false);
        mSelectImgRecyclerView = (RecyclerView) v.findViewById(R.id.select_img);


        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The field outlives the view, so when the view is recreated the sentinel may already be
        // last; this check keeps it from being appended twice.
        if (selectedPhotos.isEmpty() || !ADD_SYMBOL_STR.equals(selectedPhotos.get(selectedPhotos.size() - 1))) {
            addAddSymbol();
        }
        photoAdapter = new PhotoAdapter(getActivity(), selectedPhotos);
        photoAdapter.setItemClickCallBack(new PhotoAdapter.ItemClickCallBack() {
            @Override
            public void itemClickCallBack(int itemType, int position) {
                switch (itemType) {
                    case ITEM_TYPE_ADD_SYMBOL:
                        checkPermission(REQUEST_PERMISSION_CODE);
                        break;
                    case ITEM_TYPE_IMAGE:
                        // The copy drops the last element, which is the "add" sentinel, so the
                        // preview only gets real photos and position still lines up with the grid
                        // index.
                        ArrayList<String> tmpSelectedPhotoes = new ArrayList<>();
                        tmpSelectedPhotoes.addAll(selectedPhotos);
                        tmpSelectedPhotoes.remove(selectedPhotos.size() - 1);
                        PhotoPreview.builder()
                                .setPhotos(tmpSelectedPhotoes)
                                .setCurrentItem(position)
                                .setShowDeleteButton(true)
                                .start(getBaseActivity(), REQUEST_CODE);
                        break;
                }
            }
        });

        // The grid uses four columns, and the custom manager measures its height from the
        // adapter's rows.
        mSelectImgRecyclerView.setLayoutManager(new PhotoLayoutManage(getActivity(), 4));
        mSelectImgRecyclerView.setAdapter(photoAdapter);

    }

    private void addAddSymbol() {

        selectedPhotos.add(ADD_SYMBOL_STR);
    }

    private void checkPermission(@NonNull int requestCode) {
        int readStorageStatus = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE);//用户是否给予了外部读取权限
        if (readStorageStatus != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due an explanation is shown first. The answer arrives in
            // onRequestPermissionsResult under requestCode.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "选择照片需要读取存储权限", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            // The permission is already held, so the picker opens straight away without a request
            // round trip.
            previewPhoto();
        }
    }


    private void previewPhoto() {
        // The picker shares REQUEST_CODE with the preview, so both results are handled by the same
        // branch in onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(MAX_PHOTOS_LENGTH)
                .setShowCamera(true)
                .setShowGif(false)
                .setPreviewEnabled(false)
                .start(getActivity(), REQUEST_CODE);
    }

    private void jumpToShowWholePhotos(Intent intent) {
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Reports false for the storage read permission and true for any other permission.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {

        switch (permission) {
            case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                return false;
            default:
                return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was interrupted, and it is treated like a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            previewPhoto();

        } else {
            Toast.makeText(getActivity(), "No read storage permission! Cannot perform the action.", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d("Selected Photos 过程开始!" + "SelectImageRecyclerViewFragment");
        if (getActivity().RESULT_OK == resultCode && REQUEST_CODE == requestCode) {
            ArrayList<String> tmpSelectedPhotos = null;
            if (data != null) {
                tmpSelectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            } else {
                KLog.d("Selected Photos 没有取到!");
            }

            // The list is replaced rather than merged, so photos deleted in the preview disappear.
            // If no extras came back, only the sentinel remains.
            selectedPhotos.clear();
            if (!(tmpSelectedPhotos == null)) {
                selectedPhotos.addAll(tmpSelectedPhotos);

                for (String p : tmpSelectedPhotos) {
                    KLog.d("Selected: " + p);
                }
            }

            // Re-appending the sentinel after the refill restores the rule that "add" is the last
            // entry.
            addAddSymbol();
            photoAdapter.notifyDataSetChanged();
        }
    }


    // sizes the grid to the height of all its rows
    public class PhotoLayoutManage extends GridLayoutManager {

        public PhotoLayoutManage(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            try {
                // The default measuring is used until the adapter reports a positive item height.
                if (photoAdapter == null || photoAdapter.getItemHeight() <= 0) {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                    return;
                }
                int width = View.MeasureSpec.getSize(widthSpec);
                // The row count is the ceiling of itemCount over spanCount. For example, 6 items
                // with 4 spans gives 6/4=1 plus 1 for the remainder, so 2 rows. Each row counts
                // the item height plus the view's top and bottom padding.
                int height = (photoAdapter.getItemHeight() + mSelectImgRecyclerView.getPaddingBottom() + mSelectImgRecyclerView.getPaddingTop())
                        * (photoAdapter.getItemCount() / getSpanCount() + (photoAdapter.getItemCount() % getSpanCount() > 0 ? 1 : 0));
                setMeasuredDimension(width, height);
            } catch (Exception e) {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }

}
