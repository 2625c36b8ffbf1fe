/*
 * Shows products in a paged RecyclerView whose first row is a banner header. Page 1 is shown from
 * the local cache first, when the cache has rows, and is then replaced by the server response.
 * Scrolling to the end requests the next page. mCurrentPage and mLoading are shared by the scroll
 * listener, getData and the product callback: getData sets mLoading, and each response clears it,
 * stores or rolls back the page and updates the adapter. Banner image URLs come from a separate
 * request and pass through HostReplaceHelper before Glide loads them.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.entity.pojo.GoodsListSummary;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.NewProductDetailActivity;
import com.galdarix.staff.client.util.HostReplaceHelper;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.views.MaterialProgressDialog;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品展示
 */
public class GoodsShowingFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView mRecycle;
    /**
     * Created with the fragment, so the header can be added in initListView before the
     * RecyclerView gets the adapter.
     */
    private ProductInfoAdapter adapter = new ProductInfoAdapter();
    private String mParam1;
    private String mParam2;
    private BGABanner mBanner;
    HashMap<String, String> url_maps = new HashMap<>();
    private HttpPort httpPort;
    private MaterialProgressDialog circleDialog;
    /**
     * The single backing list for the adapter; index 0 here is adapter position 1 while the header
     * is present.
     */
    private List<GoodsListSummary.DataEntity> lists = new ArrayList<>();
    /**
     * 1-based page number of the last page requested.
     */
    private int mCurrentPage = 1;
    /**
     * True while a product request is in flight; it blocks further page requests from scrolling.
     */
    private boolean mLoading;
    private LinearLayoutManager manager;

    public GoodsShowingFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle, so they survive re-creation and onCreate reads
     * them back.
     */
    public static GoodsShowingFragment newInstance(String param1, String param2) {
        GoodsShowingFragment fragment = new GoodsShowingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产品展示");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_showing, container, false);
        mRecycle = (RecyclerView) view.findViewById(R.id.mian_recyclerview);
        manager = new LinearLayoutManager(getActivity());
        mRecycle.setLayoutManager(manager);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpPort = new HttpPort(getActivity());
        circleDialog = new MaterialProgressDialog(getActivity());
        initView();
        getData();
        // The adapter is attached after the header is added, so the first layout already includes
        // the banner row.
        mRecycle.setAdapter(adapter);
        mRecycle.addOnScrollListener(new NextListener());
    }

    private void initView() {

        initListView();
        // 获取banner的数据
        httpPort.getBanner(new GetBannerCallBack());
    }

    private void initListView() {
        // The header is inflated with no parent because the adapter places it as row 0.
        View header = View.inflate(getActivity(), R.layout.healthy_listview_banner_head, null);
        mBanner = (BGABanner) header.findViewById(R.id.banner);
        mBanner.setAdapter(new BGABanner.Adapter() {
            // Each banner model is an image URL string from GetBannerCallBack; load errors are
            // only logged.
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                Logger.d("banner:url:" + model);
                try {
                    Glide.with(banner.getContext())
                            .load(model)
                            .dontAnimate()
                            .thumbnail(0.1f)
                            .into((ImageView) itemView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.addHeaderView(header);
    }

    /**
     * For page 1 only, cached products are shown at once, or the progress dialog opens if the
     * cache is empty. Every call then marks loading and requests mCurrentPage from the server.
     */
    private void getData() {
        if (mCurrentPage == 1) {
            DbUtils dbUtils = EntityDB.getInstance(getBaseActivity()).getDbUtils();
            try {
                List<GoodsListSummary.DataEntity> goodsLists = dbUtils.findAll(GoodsListSummary.DataEntity.class);
                if (goodsLists != null && !goodsLists.isEmpty()) {
                    // Cached rows are appended here; the page 1 response clears them before adding
                    // fresh data.
                    this.lists.addAll(goodsLists);
                    adapter.notifyDataSetChanged();
                    if (circleDialog.isShowing()) {
                        circleDialog.stop();
                    }
                } else {
                    circleDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLoading = true;
        httpPort.getProductList(mCurrentPage, new GetProductCallBack());
    }

    class NextListener extends ScrollLastSenseListener{
        @Override
        public void onScrollLast() {
            // Each time the last item is reached and no page is loading, the page number advances
            // by one and that page is requested.
            if (mLoading) {
                // Without this guard, several scroll events during one request would each add 1 to
                // the page number and skip pages.
                return;
            }
            mCurrentPage++;
            getData();
        }
    }

    class ProductInfoAdapter extends RecyclerView.Adapter<ProductInfoAdapter.ViewHolder> {
        /**
         * The header uses type 0 and product rows type 1; type 0 is returned only at position 0
         * while a header is set.
         */
        public static final int TYPE_HEADER = 0;  //说明是带有Header的
        public static final int TYPE_NORMAL = 1;
        private View mHeaderView;
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new ViewHolder(mHeaderView);
            }
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_goods, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }
            // Adapter positions are shifted by the header, so the list index is one less than the
            // position.
            int mPos = getRealPosition(holder);
            final GoodsListSummary.DataEntity entity = lists.get(mPos);
            //判断图片是否为空
            String img = "";
            // Img holds a JSON array of image paths and only the first is shown; a malformed value
            // is logged and leaves img as initialized.
            if (!TextUtils.isEmpty(entity.Img)) {
                try {
                    JSONArray array = new JSONArray(entity.Img);
                    img = array.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Glide.with(getContext())
                    .load(img)
                    .into(holder.imageView);
            holder.price.setText(String.valueOf(entity.Money));
            holder.productname.setText(entity.Name);
            //判断版本
            if (entity.Version != null && !entity.Version.equals("null") && !TextUtils.isEmpty(entity.Version)) {
                holder.version.setText(entity.Version);
            } else {
                holder.version.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展示商品详情
                    startActivity(new Intent(getActivity(), NewProductDetailActivity.class).putExtra("productId", entity.id));
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private   ImageView imageView;
            private TextView productname;
            private TextView price;
            private TextView version;
            public ViewHolder(View itemView) {
                super(itemView);
                version = (TextView) itemView.findViewById(R.id.version);
                price = (TextView) itemView.findViewById(R.id.price);
                productname = (TextView) itemView.findViewById(R.id.product_name);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }

        /**
         * Announces an insertion at 0 so an attached RecyclerView shifts the existing rows down.
         */
        public void addHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        public View getHeaderView() {
            return mHeaderView;
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) return TYPE_HEADER;
            return TYPE_NORMAL;
        }

        /**
         * Example: with a header, layout position 3 maps to list index 2; with no header, the
         * position is used unchanged.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        @Override
        public int getItemCount() {
            // Example: 10 products plus the header gives 11 rows.
            return mHeaderView == null ? lists.size() : lists.size() + 1;
        }
    }

    /*
     获取轮播图的数据*/
    class GetBannerCallBack extends BaseHttpCallBack {

        @Override
        public void onSucceed(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                List<String> mData = new ArrayList<>();
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // One blank title is added per image so the URL and title lists stay the same
                    // length.
                    mData.add(HostReplaceHelper.replaceHost((String) jsonArray.get(i)));
                    titles.add(" ");
                }
                mBanner.setData(mData, titles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
    获取产品列表*/
    class GetProductCallBack extends BaseHttpCallBack {
        @Override
        public void onSucceed(String data) {
            mLoading = false;
            // Page 1 replaces the list, which also drops the cached rows shown earlier; later
            // pages append.
            if (mCurrentPage == 1) {
                lists.clear();
            }
            GoodsListSummary summary = GoodsListSummary.objectFromData(data);
            // This local list shadows the field, so the field is reached through
            // GoodsShowingFragment.this.
            List<GoodsListSummary.DataEntity> lists = summary.data;
            if (lists != null) {
                GoodsShowingFragment.this.lists.addAll(lists);
                adapter.notifyDataSetChanged();
            }
            try {
                DbUtils dbUtils = EntityDB.getInstance(getBaseActivity()).getDbUtils();
                // The cache is reset on page 1 and then appended to for each later page, so it
                // mirrors the pages loaded so far.
                if (mCurrentPage == 1) {
                    dbUtils.deleteAll(GoodsListSummary.DataEntity.class);
                }
                dbUtils.saveAll(lists);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dialog is closed once a response arrives.
            if (circleDialog.isShowing()) {
                circleDialog.stop();
            }
        }

        @Override
        public void onFailed(int code, String message) {
            mLoading = false;
            // Example: if page 3 fails, the number goes back to 2, so the next scroll to the end
            // asks for page 3 again; page 1 never goes below 1.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            if (circleDialog.isShowing()) {
                circleDialog.stop();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
