/*
 * Shows a list of nearby local services: on creating its view it binds the list, empty panel,
 * progress bar, retry button and tip text, attaches the inner adapter to the list and starts a
 * load. The adapter's load first shows any rows cached in the local database, then requests the
 * current page from the server with the city and page number. On success it appends the rows and
 * replaces the cache, and on error or failure it rolls back. Results come back through the
 * DataOperateable callbacks, which switch visibility between progress, list and empty panel.
 * Tapping a row opens a detail screen with the stored coordinates and the tapped item.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.LocalNearbyLocItemAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.galdarix.staff.client.entity.pojo.LocalNearbyServiceItem;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.interfaces.view.DataOperateable;
import com.galdarix.staff.client.ui.LocalNearbyServiceDetailActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class NearbyServiceFragment extends BaseFragment implements DataOperateable<ExperienceShopItem> {

    @BindView(R.id.shops)
    ListView shops;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.retry)
    Button retry;
    @BindView(R.id.tip)
    TextView tip;
    /**
     * Created in onCreateView; refreshList and both click listeners go through it, so no refresh
     * may run before the view exists.
     */
    NearbyServiceAdapter nearbyServiceAdapter;
    private Unbinder unbinder;
    /**
     * Sent as extras with every detail launch; within this class they are only read, never
     * assigned, so they start at 0.0.
     */
    double myLongitude;
    double myLatitude;

    /**
     * Takes a raw DataOperateable; the adapter's load reports to whatever is set here, and
     * onCreateView sets the fragment itself.
     */
    public void setDataOperateable(DataOperateable dataOperateable) {
        this.dataOperateable = dataOperateable;
    }

    /**
     * The cache branch of load calls this without a null check, so it must be set before the first
     * load; the network callbacks do check for null.
     */
    DataOperateable<LocalNearbyServiceItem> dataOperateable;
    /**
     * Sent as the City query parameter; it starts empty and this class only reads it.
     */
    String mCity = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setTitle("民生服务");
        View view = inflater.inflate(R.layout.fragment_nearby_service, container,
                false);
        // Binding comes first because the adapter constructor below registers a click listener on
        // the bound list.
        unbinder = ButterKnife.bind(this, view);
        nearbyServiceAdapter  = new NearbyServiceAdapter(getBaseActivity(), shops);
        shops.setAdapter(nearbyServiceAdapter);
        // Set before refreshList so the load results have a receiver.
        setDataOperateable(this);
        nodata.setVisibility(View.GONE);
        // One listener serves both the empty panel and the retry button, so tapping either reruns
        // the load.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        };
        nodata.setOnClickListener(listener);
        retry.setOnClickListener(listener);
        refreshList();
        return view;
    }



    /**
     * Delegates to the adapter's refresh, which LocalNearbyLocItemAdapter defines.
     */
    public void refreshList() {
        initLocationClientOptionAndRefresh();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are 0 for granted and -1 for denied, so the sum stays non-negative only
        // when nothing was denied; for example {0, -1} sums to -1 and shows the snackbar. An empty
        // result array sums to 0 and takes the granted path.
        if (requestCode == 700) {
            int total = 0;
            for (int i = 0; i < grantResults.length; i++) {
                total += grantResults[i];
            }
            if (total >= 0) {
                initLocationClientOptionAndRefresh();
            } else {
                Snackbar.make(tip,
                        "您没有许可定位权限，无法显示周边的服务",
                        Snackbar.LENGTH_LONG)
                        .show();
            }
        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check makes a repeated onDestroyView harmless, since the binding's unbind
        // throws when called twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void startRefresh() {
        // After unbind the view fields are null, so a callback that arrives late would throw here;
        // the catch keeps that from crashing the screen.
        try {
            nodata.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            shops.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh(List<ExperienceShopItem> data) {
        try {
            nodata.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            shops.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadDataError(int errorCode, String message, String extra) {
        try {
            tip.setText("暂无本地民生服务");
            retry.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            shops.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadRequestFailure(int errorCode, String message) {
        try {
            nodata.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            shops.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }


    private void initLocationClientOptionAndRefresh() {
        nearbyServiceAdapter.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public String getCity() {
        return mCity;
    }

    /**
     * Registers itself as the item click listener of the list it is given.
     */
    public class NearbyServiceAdapter extends LocalNearbyLocItemAdapter implements AdapterView.OnItemClickListener {
        private final BaseActivity context;
        private final ListView shops;

        public NearbyServiceAdapter(BaseActivity context, ListView shops) {
            super(context);
            this.context = context;
            this.shops = shops;
            shops.setOnItemClickListener(this);
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because load only appends LocalNearbyServiceItem rows.
            LocalNearbyServiceItem shopItem = (LocalNearbyServiceItem) getItem(position);
            try {
                // Any exception from building or starting the intent is shown as a short snackbar
                // instead of ending the screen.
                startActivity(new Intent(getBaseActivity(), LocalNearbyServiceDetailActivity.class).putExtra("myLongitude", myLongitude).putExtra("myLatitude", myLatitude).putExtra("shopItem", shopItem));
            } catch (Exception e) {
                Snackbar.make(view, "暂无此门店的地图位置", Snackbar.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }


        @Override
        public void endLoading() {

        }

        @Override
        public void load() {
            final DbUtils dbUtils = EntityDB.getInstance(getBaseActivity()).getDbUtils();
            try {
                List<LocalNearbyServiceItem> dataList = dbUtils.findAll(LocalNearbyServiceItem.class);
                // An empty cache shows the progress bar; a filled one is shown at once while the
                // network request below runs.
                if (dataList == null || dataList.isEmpty()) {
                    dataOperateable.startRefresh();
                } else {
                    simpleAppendDataHandling(dataList);
                    dataOperateable.refresh(dataList);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }


            // The request is sent whatever the cache step did, including after a DbException.
            BaseApi.FunctionalRequestParamsBuilder.initParams(new SocialApi(getContext()))
                    .setQueryPath("api/user/GetPeopleLivelihood")
                    .addQueryParameter("id", 0)
                    .addQueryParameter("City",getCity())
                    .addQueryParameter("page", getPage())
                    .setJsonResolverCallback(new BaseApi.JsonResponseResolverCallback() {
                        @Override
                        public void onDataSuccess(String data, String message, String extra) {
                            simpleAppendDataHandling(LocalNearbyServiceItem.arrayExperienceShopItemFromData(data));
                            endLoading();
                            // The cache is updated only when a receiver is set; the table is
                            // cleared and then refilled from getData(), so it mirrors the
                            // adapter's current rows.
                            if (dataOperateable != null){
                                dataOperateable.refresh(getData());
                                try {
                                    dbUtils.deleteAll(LocalNearbyServiceItem.class);
                                    dbUtils.saveAll(getData());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onDataError(int errorCode, String message, String extra) {
                            // Reverts through the base adapter before reporting, so a failed page
                            // does not leave its state changed.
                            rollback();
                            endLoading();
                            if (dataOperateable != null) {
                                dataOperateable.loadDataError(errorCode, message, extra);
                            }
                        }

                        @Override
                        public void onRequestFailure(int errorCode, String message) {
                            rollback();
                            endLoading();
                            if (dataOperateable != null) {
                                dataOperateable.loadRequestFailure(errorCode, message);
                            }
                        }
                    }).sendGetRequest();
        }

    }

}
