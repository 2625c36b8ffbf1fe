/*
 * Shows the pictures of a moment in a fixed three-by-three grid of image cells, which the
 * constructor looks up once from the layout. Binding fills as many cells as there are pictures, up
 * to nine, hides the remaining cells and any row with no picture, and clears their old images.
 * Each cell's click handler reads the holder's current data only when tapped, and opens the image
 * pager at that cell's index.
 */
package razerdp.friendcircle.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdarix.staff.client.ui.ImagePagerActivity;

import java.util.List;

import razerdp.friendcircle.R;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.github.com.baselibrary.imageloader.ImageLoadMnanger;

/**
 * 图片动态：最多九张，三列排列，点击进入大图浏览
 */
public class MultiImageMomentsVH extends CircleBaseViewHolder {
    private static final int COLUMNS = 3;
    private static final int MAX_IMAGES = 9;

    /**
     * Three rows: nine images divided by three columns.
     */
    private final LinearLayout[] rows = new LinearLayout[MAX_IMAGES / COLUMNS];
    private final ImageView[] images = new ImageView[MAX_IMAGES];

    public MultiImageMomentsVH(Context context, ViewGroup parent, int layoutResId) {
        super(context, parent, layoutResId);
        ViewGroup grid = (ViewGroup) itemView.findViewById(R.id.image_grid);
        for (int r = 0; r < rows.length; r++) {
            // Requires image_grid to have at least three LinearLayout children, each holding three
            // ImageViews; any other layout fails with a cast or null error here.
            rows[r] = (LinearLayout) grid.getChildAt(r);
            for (int c = 0; c < COLUMNS; c++) {
                // Flat cell index, e.g. row 1, column 2 gives 1 * 3 + 2 = 5, which is also the
                // position passed to the pager.
                final int index = r * COLUMNS + c;
                images[index] = (ImageView) rows[r].getChildAt(c);
                images[index].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data == null || data.getContent() == null) return;
                        ImagePagerActivity.startImagePagerActivity(MultiImageMomentsVH.this.context, data.getContent().getPics(), index);
                    }
                });
            }
        }
    }

    @Override
    protected void onBindContent(MomentsInfo data, int position) {
        List<String> pics = data.getContent() == null ? null : data.getContent().getPics();
        // A null list gives 0 and eleven pictures give 9, so extra pictures are never shown.
        int count = pics == null ? 0 : Math.min(pics.size(), MAX_IMAGES);
        for (int i = 0; i < MAX_IMAGES; i++) {
            if (i < count) {
                // A row that holds a picture keeps its empty cells invisible, so the cells stay square.
                images[i].setVisibility(View.VISIBLE);
                ImageLoadMnanger.INSTANCE.loadImage(images[i], pics.get(i));
            } else {
                // Clearing the drawable keeps a reused holder from showing a picture of an earlier
                // moment.
                images[i].setImageDrawable(null);
                images[i].setVisibility(View.INVISIBLE);
            }
        }
        for (int r = 0; r < rows.length; r++) {
            // A row stays visible when its first cell holds a picture, e.g. with four pictures
            // rows 0 and 1 show (0 and 3 are below 4) and row 2 is gone (6 is not); with no
            // pictures all rows are gone.
            rows[r].setVisibility(r * COLUMNS < count ? View.VISIBLE : View.GONE);
        }
    }
}
