/*
 * Shows a list of commodities fetched page by page from a shopping service, with a row layout that
 * can cycle through three forms. onCreate reads an optional search key from the host activity's
 * intent and opens a Persistent store. onCreateView binds the views and builds two layout
 * managers, and onActivityCreated builds the adapter and then asks for the first page. getData
 * picks one of three requests: an unpaged search-all when willGetAll is set, a paged search when a
 * search key exists, or a paged plain list. Every callback fills the shared lists field and
 * updates the adapter, and all of them share mCurrentPage with the load-more listener.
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
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Persistent;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.util.Utils;
import com.galdarix.staff.client.views.FullyLinearLayoutManager;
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
import retrofit2.HttpException;
import retrofit2.Response;

public class ProductShelterFragment extends BaseFragment {


    HashMap<String, String> url_maps = new HashMap<>();
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private RecyclerView list;
    private RelativeLayout progressface;
    private TextView loadinglabel;
    private ProgressWheel progresswheel;

    /**
     * Backing data for the adapter and for item clicks. A first-page response clears it, a later
     * page appends to it, and the search-all response replaces it.
     */
    private List<CommodityListEntity.DataEntity> lists = new ArrayList<CommodityListEntity.DataEntity>();

    /**
     * Page number of the latest request, starting at 1. NextListener raises it before each
     * load-more, and failures or empty later pages lower it again so the next load-more asks for
     * the same page. For example, if page 3 fails, the value drops back to 2 and the next
     * load-more requests page 3 again.
     */
    private final AtomicInteger mCurrentPage = new AtomicInteger(
            1);
    private boolean enableHeader = true;
    private HttpPort httpPort;
    private BGABanner mBanner;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Bound to the same R.id.list view as list. All layout-manager and adapter changes go through
     * this field.
     */
    private RecyclerView mRecyclerView;

    /**
     * Sent to the search requests. When the intent has no searchKey extra it keeps this default
     * text, and the search-all request sends it anyway.
     */
    String searchKey = "no search key";
    boolean hasSearchKey;

    private String fragmentTitle;
    /**
     * Chooses the unpaged search-all request in getData. It must be set before onActivityCreated
     * runs the first getData.
     */
    private boolean willGetAll;
    MenuItem toggleMenuItem;

    static final int LINEAR_LIST = R.layout.fragment_commodity_item_new;
    static final int LINEAR_LIST_SMALL = R.layout.fragment_commodity_item;
    static final int GRID_LIST = R.layout.fragment_commodity_item_new_grid;

    /**
     * Row layout in use. The adapter reads it when it makes rows and when it sizes each image.
     */
    int which_list_layout = GRID_LIST;

    /**
     * Created in onCreate under the name "Product.Keys". toggleList writes the layout code into
     * it.
     */
    Persistent persistent = null;
    /**
     * Code for the next toggle, not for the layout now shown. The cycle is 1 to grid, 2 to small
     * linear, 0 to large linear. For example, onCreateOptionsMenu sets 1, the toggle applies the
     * grid and moves the code to 2, and the next toggle gives the small linear list and resets the
     * code to 0.
     */
    public int list_item_layout_code = 1;

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Cancels the plain-list request and the paged search request if either is still pending.
        // Only these two calls are kept in fields.
        if (commodityListEntityCall != null && !commodityListEntityCall.isCanceled())
            commodityListEntityCall.cancel();
        if (goSearchCall != null && !goSearchCall.isCanceled()) {
            goSearchCall.cancel();
        }
    }

    EventPagePresenter eventPagePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        eventPagePresenter = new EventPagePresenter(getBaseActivity());

        setHasOptionsMenu(true);
        // A searchKey extra switches paged loading from the plain list to goSearch and gives the
        // screen a search-results title.
        hasSearchKey = getActivity().getIntent().hasExtra("searchKey");
        if (hasSearchKey) {
            searchKey = getBaseActivity().getIntent().getStringExtra("searchKey");
            setTitle("搜索结果");
        }
        Logger.i("hasSearchKey: "+searchKey);
        persistent = new Persistent(getBaseActivity(),"Product.Keys");
    }


    /**
     * Empty-result paths set loadinglabel, call this, and then hide the wheel.
     */
    public void showProgress() {
        progressface.setVisibility(View.VISIBLE);
    }

    public void dismissProgress() {
        progressface.setVisibility(View.GONE);

    }
    /**
     * Creates the fragment with two strings stored under ARG_PARAM1 and ARG_PARAM2.
     */
    public static ProductShelterFragment newInstance(String param1, String param2) {
        ProductShelterFragment fragment = new ProductShelterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Resetting the code to 1 means each new menu puts the list back to the grid layout.
        list_item_layout_code = 1;

        super.onCreateOptionsMenu(menu, inflater);
        // toggleList uses mRecyclerView and the adapter, so it relies on onCreateView and initView
        // having run first.
        toggleList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the item with id 1 toggles the layout, yet true is returned for every item.
        if (item.getItemId() == 1)
            toggleList();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setTitle("养生超市");
        // fragmentTitle replaces the default title only if setFragmentTitle was called before the
        // view was made.
        if (!TextUtils.isEmpty(fragmentTitle))
            setTitle(fragmentTitle);
        View view = inflater.inflate(R.layout.fragment_commodity_item_list,
                container, false);
        list = (RecyclerView) view.findViewById(R.id.list);
        progressface = (RelativeLayout) view.findViewById(R.id.progress_face);
        loadinglabel = (TextView) view.findViewById(R.id.loading_label);
        progresswheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        // Both linear layouts share this one manager. The grid uses two columns. toggleList reuses
        // these instances and does not build new ones.
        linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(),2);

        return view;
    }

    GridLayoutManager gridLayoutManager;

    public void toggleList(){
        // The code is stored before it advances, so the value saved is the code of the layout
        // being applied. For example, 1 is stored when the grid is applied.
        persistent.putInt("product.layout",list_item_layout_code);
        // Codes other than 0, 1 and 2 match no case and leave the layout as it is.
        switch (list_item_layout_code){
            case 0:
                list_item_layout_code ++;
                which_list_layout = LINEAR_LIST;
                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            case 1:
                list_item_layout_code ++;
                which_list_layout = GRID_LIST;
                mRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            case 2:
                list_item_layout_code = 0;
                which_list_layout = LINEAR_LIST_SMALL;
                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
        }
        // Setting the same adapter again makes the recycler drop its current rows. New rows are
        // then created through onCreateViewHolder from the new which_list_layout.
        mRecyclerView.setAdapter(mProductInfoWithHeaderFooterAdapter);
        mProductInfoWithHeaderFooterAdapter.notifyDataSetChanged();
        mRecyclerView.invalidateItemDecorations();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before getData, because every response callback uses the adapter.
        httpPort = new HttpPort(getActivity());
        initView();
        getData();

        if (!MyApplication.hasShownEventDialog && MyApplication.EDITION.equals(".CUSTOMER")) {
        }


    }

    /**
     * Stays null until initView runs.
     */
    ProductInfoWithHeaderFooterAdapter mProductInfoWithHeaderFooterAdapter = null;


    private void initView(){

        // The adapter starts with the current layout; after a toggle its rows are inflated from
        // which_list_layout.
        mProductInfoWithHeaderFooterAdapter = new ProductInfoWithHeaderFooterAdapter(which_list_layout,lists);


        mProductInfoWithHeaderFooterAdapter.setEnableLoadMore(true);
        // The library calls this when the list nears its end. A NextListener is made only so its
        // onScrollLast can raise the page and fetch again.
        mProductInfoWithHeaderFooterAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener(){
            @Override
            public void onLoadMoreRequested() {
                NextListener listener = new NextListener();
                listener.onScrollLast();
            }
        },mRecyclerView);

        mProductInfoWithHeaderFooterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes straight into lists, because this adapter has no
                // header row.
                startActivity(new Intent(getActivity(), NewCommodityDetailActivity.class)
                        .putExtra("commodityId", lists.get(position).id));
            }
        });
    }


    /**
     * Kept so onDestroy can cancel a paged search that is still pending.
     */
    Call<CommodityListEntity> goSearchCall;

    private void getData() {
        // The full-screen progress appears only for the first page, or after a first-page failure
        // has lowered the page to 0. Later pages rely on the adapter's load-more footer.
        if (mCurrentPage.get() < 2) showProgress();
        if (willGetAll) {
            // The whole result arrives in one response with no page number, so load-more is
            // switched off. The result replaces the kept list, as the view may be made again.
            mProductInfoWithHeaderFooterAdapter.setEnableLoadMore(false);
            ShoppingAPI api = RetrofitHelper.obtain().create(ShoppingAPI.class);
            // The shopId extra defaults to -1 when the intent has none.
            api.goSearchAll(searchKey, getBaseActivity().getIntent().getIntExtra("shopId", -1)).enqueue(new Callback<CommodityListEntity>() {
                @Override
                public void onResponse(Call<CommodityListEntity> arg0,
                                       Response<CommodityListEntity> response) {
                    if (response.body() != null) {

                        List<CommodityListEntity.DataEntity> data = response.body().data;
                        if (data != null && !data.isEmpty()) {
                            lists.clear();
                            lists.addAll(data);

                            mProductInfoWithHeaderFooterAdapter.notifyDataSetChanged();
                            mProductInfoWithHeaderFooterAdapter.loadMoreComplete();
                            dismissProgress();
                        } else {
                            // An empty search-all result hides the list and shows the no-results
                            // text on the progress overlay, with the wheel hidden.
                            mProductInfoWithHeaderFooterAdapter.loadMoreFail();
                            loadinglabel.setText("暂无搜索的商品");
                            loadinglabel.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                            showProgress();
                            progresswheel.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-success HTTP status, is handled
                        // as a failure with an HttpException.
                        onFailure(arg0, new HttpException(response));
                    }
                }

                @Override
                public void onFailure(Call<CommodityListEntity> arg0, Throwable arg1) {
                    arg1.printStackTrace();
                    loadinglabel.setText("搜索服务正在维护中");
                    loadinglabel.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    progresswheel.setVisibility(View.INVISIBLE);
                }

            });
        } else {
            if (hasSearchKey) {
                ShoppingAPI api = RetrofitHelper.obtain().create(ShoppingAPI.class);
                // The current page number is sent with the key and shop id.
                goSearchCall = api.goSearch(searchKey, getBaseActivity().getIntent().getIntExtra("shopId", -1), mCurrentPage.get());
                goSearchCall.enqueue(new Callback<CommodityListEntity>() {
                    @Override
                    public void onResponse(Call<CommodityListEntity> arg0,
                                           Response<CommodityListEntity> response) {
                        if (response.body() != null) {
                            // Page 1 replaces earlier results. This also covers a fresh search
                            // after a failure has reset the page.
                            if (mCurrentPage.get() == 1) {
                                lists.clear();
                            }
                            List<CommodityListEntity.DataEntity> data = response.body().data;
                            if (data != null && !data.isEmpty()) {
                                lists.addAll(data);
                                mProductInfoWithHeaderFooterAdapter.notifyDataSetChanged();
                                mProductInfoWithHeaderFooterAdapter.loadMoreComplete();
                                dismissProgress();
                            } else {
                                mProductInfoWithHeaderFooterAdapter.loadMoreFail();

                                // An empty first page shows the no-results message. An empty later
                                // page only steps the page back, so the count never runs ahead of
                                // the data. For example, an empty page 4 sets the page back to 3.
                                if (mCurrentPage.get() <= 1) {
                                    loadinglabel.setText("暂无搜索的商品");
                                    loadinglabel.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.INVISIBLE);
                                    showProgress();
                                    progresswheel.setVisibility(View.INVISIBLE);
                                } else {
                                    mCurrentPage.getAndDecrement();
                                }
                            }
                        } else {
                            onFailure(arg0, new HttpException(response));
                        }
                    }

                    @Override
                    public void onFailure(Call<CommodityListEntity> arg0, Throwable arg1) {
                        // The page is lowered before the tests below, so a failed page 1 reads 0
                        // and matches the "< 1" test. A failed page 3 reads 2 and shows no message
                        // unless the error type selects one.
                        mCurrentPage.getAndDecrement();
                        mProductInfoWithHeaderFooterAdapter.loadMoreFail();
                        try {
                            arg1.printStackTrace();
                            // A timeout says nothing was found; any other failure of the first page
                            // says the service is down. Other failures of a later page end the
                            // load-more without any message.
                            if (arg1 instanceof SocketTimeoutException) {
                                loadinglabel.setText("暂无搜索的商品");
                                loadinglabel.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                showProgress();
                                progresswheel.setVisibility(View.INVISIBLE);
                            } else if (arg1 instanceof FileNotFoundException || mCurrentPage.get() < 1) {
                                loadinglabel.setText("搜索服务正在维护中");
                                loadinglabel.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                                showProgress();
                                progresswheel.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } else {
                // Plain paged list request, kept in a field so onDestroy can cancel it.
                commodityListEntityCall = RetrofitHelper.obtain().create(ShoppingAPI.class).getEggsList(mCurrentPage.get());
                commodityListEntityCall.enqueue(new GetCommodityListCallBack());
            }
        }
    }

    Call<CommodityListEntity> commodityListEntityCall;

    /**
     * Used only by calling onScrollLast directly. It raises the page before getData, so the
     * request and the log both use the new number.
     */
    class NextListener extends ScrollLastSenseListener {
        @Override
        public void onScrollLast() {
            mCurrentPage.getAndIncrement();
            getData();
            Logger.d("NextPage:" + mCurrentPage.get());

        }
    }


    /**
     * Callback for the plain list. It follows the same page rules as the paged search but reports
     * through toasts instead of the overlay label.
     */
    class GetCommodityListCallBack implements Callback<CommodityListEntity> {
        @Override
        public void onResponse(Call<CommodityListEntity> arg0, Response<CommodityListEntity> response) {
            if (response.body()!=null){
                if (mCurrentPage.get()==1)
                    lists.clear();
                CommodityListEntity entity = response.body();
                List<CommodityListEntity.DataEntity> data = entity.data;
                if (data != null && !data.isEmpty()) {
                    lists.addAll(data);
                    mProductInfoWithHeaderFooterAdapter.notifyDataSetChanged();
                    mProductInfoWithHeaderFooterAdapter.loadMoreComplete();
                    // A page shorter than 10 items ends paging. loadMoreEnd(false) keeps the end
                    // footer visible. For example, a page of 7 ends the list, while a page of
                    // exactly 10 allows one more request; if that request comes back empty, the
                    // page is stepped back.
                    if (entity.data.size()<10) mProductInfoWithHeaderFooterAdapter.loadMoreEnd(false);

                    dismissProgress();

                } else {
                    // An empty first page shows a no-products toast and removes the overlay. An
                    // empty later page steps the page back. Both cases mark the load-more as
                    // failed.
                    if (mCurrentPage.get()<=1){
                        Toast.makeText(getActivity(),"暂无商品",Toast.LENGTH_SHORT).show();
                        dismissProgress();
                    } else {
                        mCurrentPage.getAndDecrement();
                    }
                    mProductInfoWithHeaderFooterAdapter.loadMoreFail();
                }
            } else {
                onFailure(arg0, new HttpException(response));
            }
        }

        @Override
        public void onFailure(Call<CommodityListEntity> arg0, Throwable arg1) {
            // The page is stepped back, the footer shows failure, and the overlay is removed
            // whatever the error. A timeout shows the no-products toast, a FileNotFoundException
            // shows the service-adjusting toast, and other errors show nothing.
            mCurrentPage.getAndDecrement();
            mProductInfoWithHeaderFooterAdapter.loadMoreFail();
            dismissProgress();
            try {
                arg1.printStackTrace();
                if (arg1 instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(),"暂无商品",Toast.LENGTH_SHORT).show();
                } else if (arg1 instanceof FileNotFoundException) {
                    Toast.makeText(getActivity(),"该服务正在调整中",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Returns this so the call can be chained after creation. It takes effect only before
     * onCreateView.
     */
    public ProductShelterFragment setFragmentTitle(String s) {
        fragmentTitle = s;
        return this;
    }

    public void willGetAll(boolean b) {
        willGetAll = b;
    }

    /**
     * Quick adapter whose row layout is chosen each time a row is made, not fixed by the
     * constructor argument.
     */
    class ProductInfoWithHeaderFooterAdapter extends BaseQuickAdapter<CommodityListEntity.DataEntity,BaseViewHolder>{

        public ProductInfoWithHeaderFooterAdapter(int layoutResId,@Nullable List<CommodityListEntity.DataEntity> data) {
            super(layoutResId,data);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated from the layout of the latest toggle.
            mLayoutResId = which_list_layout;
            return super.onCreateViewHolder(parent, viewType);
        }


        @Override
        protected void convert(BaseViewHolder helper, CommodityListEntity.DataEntity item) {

            // The price is turned into text by string concatenation.
            helper.setText(R.id.price, ""+item.Money);
            helper.setText(R.id.product_name, item.Name);
            helper.setText(R.id.shop_name,item.StoreName);

            ImageView imageview = (ImageView) helper.getView(R.id.imageView);
            // Img holds JSON array text, and the first entry is the image URL. If Img is empty,
            // not valid JSON, or an empty array, getString fails and turl stays empty.
            String turl = "";
            if (!TextUtils.isEmpty(item.Img)) {
                try {
                    JSONArray jsonArray = new JSONArray(item.Img);
                    turl = jsonArray.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Glide.with(getContext()).load(turl).into(imageview);


            // The image becomes a square sized from Utils.getScreenWidth. The large linear row
            // uses the width minus 2, and the grid uses half the width for two columns. For
            // example, a width of 1080 gives 1078 or 540. The small linear row keeps its layout's
            // own size.
            if (which_list_layout != LINEAR_LIST_SMALL) {
                if (which_list_layout == LINEAR_LIST) {
                    int dp = Utils.getScreenWidth(getBaseActivity()) - 2;
                    imageview.setLayoutParams(new LinearLayout.LayoutParams(dp, dp));
                } else if (which_list_layout == GRID_LIST) {
                    int dp = Utils.getScreenWidth(getBaseActivity()) / 2;
                    imageview.setLayoutParams(new LinearLayout.LayoutParams(dp, dp));
                }
            }
        }
    }



    /**
     * Plain RecyclerView adapter with an optional header at position 0. Data rows use
     * which_list_layout and index lists with the header offset removed.
     */
    class ProductInfoAdapter extends RecyclerView.Adapter<ProductInfoAdapter.ViewHolder> {
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_HEADER = 0;

        private View mHeaderView;


        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView version;
            private TextView price;
            private TextView productname;
            private ImageView imageView;

            public ViewHolder(View view) {
                super(view);
                version = (TextView) view.findViewById(R.id.version);
                price = (TextView) view.findViewById(R.id.price);
                productname = (TextView) view.findViewById(R.id.product_name);
                imageView = (ImageView) view.findViewById(R.id.imageView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // A row is inflated from which_list_layout unless a header is set and the header type
            // is requested.
            if (mHeaderView == null || viewType != TYPE_HEADER) {
                int v = which_list_layout;
                View view = LayoutInflater.from(getActivity()).inflate(v, viewGroup, false);

                ViewHolder viewHolder = new ViewHolder(view);
                return viewHolder;
            }

            return new ViewHolder(mHeaderView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            if (getItemViewType(position) == TYPE_HEADER)
                return;
            // With a header, layout position 3 maps to lists index 2. Without one, the position is
            // used as is.
            position = getRealPosition(viewHolder);

            final CommodityListEntity.DataEntity entity = lists.get(position);

            final String image;
            String turl = "";
            if (!TextUtils.isEmpty(entity.Img)) {
                try {
                    JSONArray jsonArray = new JSONArray(entity.Img);
                    turl = jsonArray.getString(0);
                    Log.i(getClass().getName(), "image :" + turl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

                // The first image entry is passed through
                // ConstantsShoppingOrder.ImageUrlTake.replace before loading. An empty turl is
                // passed the same way.
                image = ConstantsShoppingOrder.ImageUrlTake.replace(turl);
                Glide.with(getContext()).load(image).into(viewHolder.imageView);

            viewHolder.price.setText(String.valueOf(entity.Money));
            viewHolder.productname.setText(entity.Name);


            // Sizes the image the same way as ProductInfoWithHeaderFooterAdapter.convert.
            if (which_list_layout != LINEAR_LIST_SMALL) {
                if (which_list_layout == LINEAR_LIST) {
                    int dp = Utils.getScreenWidth(getBaseActivity()) - 2;
                    viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(dp, dp));
                } else if (which_list_layout == GRID_LIST) {
                    int dp = Utils.getScreenWidth(getBaseActivity()) / 2;
                    viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(dp, dp));
                }
            }

            // Each bind sets a new listener that captures this row's entity, so a reused row opens
            // the item bound to it last.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), NewCommodityDetailActivity.class)
                            .putExtra("commodityId", entity.id));
                }
            });


        }

        /**
         * Announcing an insert at 0 shifts every data row down by one, which matches getItemCount
         * and getRealPosition.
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
            if (mHeaderView == null) {
                return TYPE_NORMAL;
            }
            // Once a header is set, only position 0 is the header type.
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        public int getRealPosition(RecyclerView.ViewHolder holder) {
            int position = holder.getLayoutPosition();
            return mHeaderView == null ? position : position - 1;
        }

        @Override
        public int getItemCount() {
            // Counts one extra row for the header when it is set, so four items give five rows.
            return mHeaderView == null ? lists.size() : lists.size() + 1;
        }
    }


}
