/*
 * Shows a store's products in a RecyclerView, one page at a time, under a single header row.
 * onActivityCreated asks Retrofit for page 1. GetCommodityListCallBack fills the shared lists and
 * clears the loading flag. NextListener then moves mCurrentPage forward and asks for the next page
 * when the list is scrolled to its end. An options-menu button cycles through three row layouts.
 * ProductInfoAdapter reads which_list_layout each time it inflates a row, and the Persistent store
 * under "product.layout" keeps the choice across launches. Persistent is created in onCreate
 * before the menu reads it, and the menu item must exist before toggleList runs.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.ConstantsShoppingOrder;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.CommodityListEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.fragment.presenter.EventPagePresenter;
import com.galdarix.staff.client.ui.NewCommodityDetailActivity;
import com.galdarix.staff.client.util.Persistent;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.util.Utils;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yao.order.R;

import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommodityListFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView list;
    /**
     * Adapter actually shown in the RecyclerView; it reads its rows from lists and may hold one
     * header view.
     */
    private ProductInfoAdapter adapter = new ProductInfoAdapter();


    private TextView loadinglabel;
    private RelativeLayout progressface;
    private ProgressWheel progresswheel;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;


    private HttpPort httpPort;
    HashMap<String, String> url_maps = new HashMap<String, String>();

    private BGABanner mBanner;

    /**
     * Products loaded so far, across all pages. GetCommodityListCallBack appends to it, and
     * ProductInfoAdapter binds from it.
     */
    private List<CommodityListEntity.DataEntity> lists = new ArrayList<>();

    /**
     * One-based number of the page last requested. It is raised before a request and lowered again
     * when that page brings nothing.
     */
    private final AtomicInteger mCurrentPage = new AtomicInteger(1);

    /**
     * When true, initView puts the banner header at position 0 of the adapter.
     */
    private boolean enableHeader = true;

    /**
     * The three values are layout resource ids that can be stored in which_list_layout: a large
     * linear row, a small linear row and a grid cell.
     */
    static final int LINEAR_LIST  =  R.layout.fragment_commodity_item_new;
    static final int LINEAR_LIST_SMALL = R.layout.fragment_commodity_item;
    static final int GRID_LIST = R.layout.fragment_commodity_item_new_grid;


    /**
     * Layout resource id inflated for product rows; it stays 0 until toggleList first sets it.
     */
    int which_list_layout = 0;

    /**
     * Used once in onActivityCreated to load the event page.
     */
    EventPagePresenter eventPagePresenter;

    /**
     * Key-value store named "Product.Keys" that keeps the chosen layout code; it is created in
     * onCreate.
     */
    Persistent persistent = null;

    public CommodityListFragment() {
    }

    /**
     * Puts both strings into the fragment's arguments under "param1" and "param2".
     */
    public static CommodityListFragment newInstance(String param1, String param2) {
        CommodityListFragment fragment = new CommodityListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both this and dismissProgress need onCreateView to have found progressface first.
     */
    public void showProgress() {
        progressface.setVisibility(View.VISIBLE);
    }

    public void dismissProgress() {
        progressface.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        eventPagePresenter = new EventPagePresenter(getBaseActivity());
        setHasOptionsMenu(true);

         // Created here so that onCreateOptionsMenu and toggleList can read and write the layout
         // code.
         persistent = new Persistent(getBaseActivity(), "Product.Keys");

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Restores the saved layout code, or 0 on first launch. This replaces the field's initial
        // value of 1.
        list_item_layout_code = persistent.getInt("product.layout", 0);
        // Item id 1 is the id that onOptionsItemSelected checks to cycle the layout.
        toggleMenuItem = menu.add(Menu.NONE, 1, 1, "TOG");
        toggleMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        toggleMenuItem.setIcon(R.drawable.ic_menu_grid_white);
        super.onCreateOptionsMenu(menu, inflater);
        // Applies the restored layout at once, which also moves the code one step on. The next tap
        // then shows the following layout.
        toggleList();

    }


    MenuItem toggleMenuItem;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
            {
                toggleList();
            }

                break;
        }
        // Any selected item is reported as handled, including ids other than 1.
        return true;
    }

    /**
     * Code of the layout the next toggleList will apply: 0 is large linear, 1 is grid, 2 is small
     * linear.
     */
    public int list_item_layout_code = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setTitle("商城");
        View view = inflater.inflate(R.layout.fragment_commodity_item_list, container, false);
        list = (RecyclerView) view.findViewById(R.id.list);
        progressface = (RelativeLayout) view.findViewById(R.id.progress_face);
        loadinglabel = (TextView) view.findViewById(R.id.loading_label);
        progresswheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        // Same view as list; toggleList and onActivityCreated both work through this field.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // Two columns, so that after the header each row holds two products.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // the header row spans the whole grid width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if(position == 0)
                    return gridLayoutManager.getSpanCount();
                else
                    return 1;

            }
        });


        return view;
    }

    List<CommodityListEntity.DataEntity> dataList = new ArrayList<>();


    // saves the current layout code, then switches to the next layout (linear -> grid -> small linear)
    public void toggleList(){
        // The code is saved before it advances, so the stored value names the layout now being
        // shown. For example, a stored 1 gives the grid: toggleList(1) applies GRID_LIST and
        // leaves 2 for the next tap.
        persistent.putInt("product.layout", list_item_layout_code);

        // After any of the three cases the code has moved one step around the cycle 0 -> 1 -> 2 ->
        // 0.
        switch (list_item_layout_code){
            case 0:
                toggleMenuItem.setIcon(R.drawable.ic_menu_grid_white);
                list_item_layout_code += 1;
                which_list_layout = LINEAR_LIST;

              mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            case 1:
                toggleMenuItem.setIcon(R.drawable.ic_menu_linear_white);
                list_item_layout_code += 1;
                which_list_layout = GRID_LIST;

                mRecyclerView.setLayoutManager(gridLayoutManager);
                break;

            case 2:
                toggleMenuItem.setIcon(R.drawable.ic_menu_linear_white);
                list_item_layout_code = 0;
                which_list_layout = LINEAR_LIST_SMALL;

                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
        }


        // Setting the adapter again and notifying it redraws the rows. New holders are then
        // inflated from the updated which_list_layout.
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mRecyclerView.invalidateItemDecorations();

    }

    ProductInfoWithHeaderFooterAdapter mProductInfoWithHeaderFooterAdapter = null;
    /**
     * Builds the quick adapter with whatever row layout is current, then adds the banner header to
     * the main adapter when enableHeader is set.
     */
    private void initView() {
        mProductInfoWithHeaderFooterAdapter = new ProductInfoWithHeaderFooterAdapter(which_list_layout, dataList);



        if (enableHeader) {
            initListView();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpPort = new HttpPort(getActivity());
        getData();
        initView();
        // Attaching the adapter after initView means it already counts the header at position 0.
        mRecyclerView.setAdapter(adapter);
        // Each time the list reaches its last item, the listener asks for the next page.
        mRecyclerView.addOnScrollListener(new NextListener());

        // The event page is loaded only for the ".CUSTOMER" edition, and only while MyApplication
        // says its dialog has not been shown.
        if (MyApplication.hasShownEventDialog == false && MyApplication.EDITION.equals(".CUSTOMER")){
            eventPagePresenter.loadEventUrl();
        }

    }


    Call<CommodityListEntity> commodityListEntityCall;
    // Set from a request until its callback runs, so the end of the list asks for one page at a
    // time.
    private boolean loading;
    /**
     * Reads mCurrentPage at call time, so callers must move the page before calling. The progress
     * overlay appears only for page 1; later pages load behind the list already shown.
     */
    private void getData() {
        loading = true;
        if(mCurrentPage.get() < 2){
            showProgress();
        }
        // The call is kept so that onDestroy can cancel it if it is still pending.
        commodityListEntityCall = RetrofitHelper.obtain().create(ShoppingAPI.class).getEggsList(mCurrentPage.get());
        commodityListEntityCall.enqueue(new GetCommodityListCallBack());
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request in flight, if any, when the fragment is destroyed.
        if(commodityListEntityCall!=null && !commodityListEntityCall.isCanceled())
            commodityListEntityCall.cancel();

    }

    private void initListView() {
        // The header view is inflated without a parent and handed to the adapter as row 0.
        View view = View.inflate(getActivity(), R.layout.commdity_listview_banner_head, null);
        VideoView vview = (VideoView) view.findViewById(R.id.banner);
        adapter.addHeaderView(view);
    }

    /**
     * A RecyclerView adapter with optional header support. When mHeaderView is set, position 0 is
     * the header and position n shows lists[n - 1].
     */
    class ProductInfoAdapter
            extends RecyclerView.Adapter<ProductInfoAdapter.ViewHolder>
    {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header type gets a holder that wraps the single stored header view rather than a
            // new inflation.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                return new ViewHolder(mHeaderView);
            }

            // Reads the field now, so rows created after a toggle use the new layout.
            int resNextId = which_list_layout;

            View view = LayoutInflater.from(getActivity()).inflate(resNextId, parent, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            if (getItemViewType(position) == TYPE_HEADER) {
                return;
            }

            // With a header, layout position 3 maps to lists index 2.
            final int pos = getRealPosition(holder);

            final CommodityListEntity.DataEntity entity = lists.get(pos);
            // Stays empty when Img is blank or cannot be parsed as a JSON array.
            String imageJson = "";
            // Img holds a JSON array of image paths; the first one is shown
            if(!TextUtils.isEmpty(entity.Img)) {

                try {
                    JSONArray jsonArray = new JSONArray(entity.Img);
                    imageJson = jsonArray.getString(0);
                    Log.i(getClass().getName(), "image :" + imageJson);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The first image entry is passed through ConstantsShoppingOrder.ImageUrlTake to build
            // the address that Glide loads.
            final String imageUrl = ConstantsShoppingOrder.ImageUrlTake.replace(imageJson);
            Glide.with(getContext()).load(imageUrl).into(holder.imageView);
            holder.price.setText(String.valueOf(entity.Money));
            holder.productname.setText(entity.Name);

            // The small linear layout keeps its own image size; the other two force a square sized
            // from the screen width.
            if(which_list_layout != CommodityListFragment.LINEAR_LIST_SMALL) {
                if (which_list_layout == CommodityListFragment.LINEAR_LIST) {

                    // Almost the full screen width: on a 1080 px screen the image is 1078 x 1078.
                    int size = Utils.getScreenWidth(getBaseActivity()) - 2;
                    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }else if (which_list_layout == CommodityListFragment.GRID_LIST){
                    // Half the screen width, matching the two grid columns: 540 x 540 on a 1080 px
                    // screen.
                    int size = Utils.getScreenWidth(getBaseActivity()) / 2;
                    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

                }
            }

            // Tapping a row opens the detail screen and passes the product's id as "commodityId".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    startActivity(
                            new Intent(getActivity(), NewCommodityDetailActivity.class)
                                    .putExtra("commodityId", entity.id)
                    );
                }
            });

        }


        private View mHeaderView;



        /**
         * Stores the view as the header and reports one item inserted at position 0, which shifts
         * every product down by one.
         */
        public void addHeaderView(View footerView) {
            mHeaderView = footerView;
            notifyItemInserted(0);
        }

        public View getHeaderView() {

            return mHeaderView;
        }


        @Override
        public int getItemViewType(int position) {

            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        // position in lists, skipping the header row if there is one
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            // Uses the layout position, so the index reflects the layout on screen.
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }


        @Override
        public int getItemCount() {
            // One more than the product count when a header exists: 10 products give 11 items.
            return mHeaderView == null ? lists.size() : lists.size() + 1;
        }

        /**
         * Finds the row's views once. In the header holder these lookups run against the header
         * layout instead.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView version, price, productname;
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                version = (TextView) itemView.findViewById(R.id.version);
                price = (TextView) itemView.findViewById(R.id.price);
                productname = (TextView) itemView.findViewById(R.id.product_name);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);

            }
        }


    }

    /**
     * A BaseQuickAdapter version of the product list that binds each item through convert.
     * initView builds it with the current row layout and dataList.
     */
    class ProductInfoWithHeaderFooterAdapter extends BaseQuickAdapter<CommodityListEntity.DataEntity, BaseViewHolder>{

        public ProductInfoWithHeaderFooterAdapter(int layoutResId, @Nullable List<CommodityListEntity.DataEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommodityListEntity.DataEntity item) {

            // The price is shown with a leading "￥". Img is passed to Glide as is, without the
            // JSON parsing done in ProductInfoAdapter.
            helper.setText(R.id.price, "￥"+item.Money);
            helper.setText(R.id.product_name, item.Name);

            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            Glide.with(CommodityListFragment.this.getContext()).load(item.Img).into(imageView);
            if(which_list_layout != CommodityListFragment.LINEAR_LIST_SMALL) {
                if (which_list_layout == CommodityListFragment.LINEAR_LIST) {

                    int size = Utils.getScreenWidth(getBaseActivity()) - 2;
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }else if (which_list_layout == CommodityListFragment.GRID_LIST){
                    int size = Utils.getScreenWidth(getBaseActivity()) / 2;
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

                }
            }
        }
    }

    class GetCommodityListCallBack implements Callback<CommodityListEntity>{


        @Override
        public void onResponse(Call<CommodityListEntity> call, Response<CommodityListEntity> response) {

            loading = false;
            // A missing body leaves the list unchanged and steps a later page back, so the next
            // scroll asks for it again. The progress overlay is hidden either way.
            if(response.body() != null){
                // Page 1 replaces earlier content, so a reload from the first page does not
                // duplicate items.
                if(mCurrentPage.get() == 1)
                    lists.clear();
                List<CommodityListEntity.DataEntity> dataList = response.body().data;
                if(dataList != null && !dataList.isEmpty()){
                    lists.addAll(dataList);
                    adapter.notifyDataSetChanged();
                }else{
                    // An empty later page steps back: if page 4 is empty the counter returns to 3,
                    // and the next scroll asks for 4 again. An empty first page shows a
                    // no-products toast instead.
                    if (mCurrentPage.get() > 1){
                        mCurrentPage.getAndDecrement();
                    }else{
                        Toast.makeText(getActivity(),"暂无商品",Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (mCurrentPage.get() > 1) {
                mCurrentPage.getAndDecrement();
            }

            dismissProgress();
        }

        @Override
        public void onFailure(Call<CommodityListEntity> call, Throwable t) {
            loading = false;
            // Any failure lowers the page number so that the same page is requested again.
            mCurrentPage.getAndDecrement();
            dismissProgress();
            // Only timeouts and missing-resource errors show a toast; other failures are just
            // logged. Errors raised while showing the toast are caught.
            try {
                t.printStackTrace();
                if (t instanceof SocketTimeoutException)
                    Toast.makeText(getActivity(), "暂无商品", Toast.LENGTH_SHORT).show();
                else if (t instanceof FileNotFoundException) {
                    Toast.makeText(getActivity(), "该服务正在调整中", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){

                e.printStackTrace();

            }
        }
    }

    // loads the next page when the list is scrolled to its end
    class NextListener extends ScrollLastSenseListener{
        @Override
        public void onScrollLast() {

            // The page is advanced before the request. GetCommodityListCallBack rolls it back when
            // the page is empty or the request fails. Nothing is asked while a page is loading.
            if (loading) return;
            mCurrentPage.getAndIncrement();
            getData();
        }
    }
}
