/*
 * Shows a list of experience shops, filled first from the local database cache and then from the
 * server, and takes one device location fix whose coordinates the adapter and the detail screen
 * use. The fragment registers itself as the adapter's DataOperateable, so each load phase in the
 * inner adapter calls back here to switch between the progress bar, the list and the no-data
 * panel. A location fix stores the coordinates on the adapter and the fragment, reloads the list
 * and stops the location client. Tapping a row opens the detail screen with those coordinates and
 * the chosen shop.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.ItemShopLocItemAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.interfaces.view.DataOperateable;
import com.galdarix.staff.client.ui.ExperienceShopDetailActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 体验店展示
 */
public class ExperienceShopFragment extends BaseFragment  implements DataOperateable<ExperienceShopItem>{
	/**
	 * Read through getCity and sent as the City query parameter on every load.
	 */
	String mCity = "";                     //定位信息， 城市
	@BindView(R.id.shops)
	ListView shops;
	/**
	 * Created in onCreateView; it registers itself as the list's item-click listener.
	 */
	ExperienceShopAdapter experienceShopAdapter;
	@BindView(R.id.nodata)
	LinearLayout nodata;
	@BindView(R.id.progress)
	ProgressBar progress;
	@BindView(R.id.retry)
	Button retry;
	@BindView(R.id.tip)
	TextView tip;
	/**
	 * Replaced on each startGetLocationAndFill call and stopped by stopLoc.
	 */
	LocationClient locationClient;
	/**
	 * Set from the first location fix and passed to the detail screen; they stay 0.0 until a fix
	 * arrives.
	 */
	double myLatitude,myLongitude;           //我的位置点
	/**
	 * Receives the adapter's load callbacks; it is set to this fragment in onCreateView.
	 */
	DataOperateable<ExperienceShopItem> dataOperateable;

	/**
	 * Takes a raw DataOperateable, so the element type is not checked when it is assigned.
	 */
	public void setDataOperateable(DataOperateable dataOperateable) {
		this.dataOperateable = dataOperateable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("体验店");
		View view = inflater.inflate(R.layout.fragment_experience_shop, container, false);
		// Binding must come before the adapter is built, because the adapter constructor uses the
		// bound ListView.
		ButterKnife.bind(this, view);
		experienceShopAdapter = new ExperienceShopAdapter(getBaseActivity(), shops);
		shops.setAdapter(experienceShopAdapter);
		// Must be set before refreshList below, because load() calls dataOperateable without a
		// null check on its cache path.
		setDataOperateable(this);
		nodata.setVisibility(View.GONE);
		// One listener is shared by the no-data panel and the retry button; both re-run the full
		// load.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		};
		nodata.setOnClickListener(onClickListener);
		retry.setOnClickListener(onClickListener);
		// The first load runs with no coordinates; the location fix later triggers a second load.
		refreshList();
		startGetLocationAndFill();
		return view;
	}

	/**
	 * Delegates to the adapter's refresh, which is expected to call load() below.
	 */
	public void refreshList() {
		experienceShopAdapter.refresh();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 700:
				// Grant results are 0 when granted and -1 when denied, so the sum stays at 0 only
				// if every permission was granted. Example: two permissions with one denied gives
				// 0 + -1 = -1, which shows the snackbar.
				int isGranted = 0;
				for (int i = 0; i < grantResults.length; i++) {
					isGranted += grantResults[i];
				}
				if (isGranted >= 0) {
					initLocationClientOptionAndRefresh();
				} else {
					Snackbar.make(tip, "您没有许可定位权限，无法显示周边的体验店", Snackbar.LENGTH_LONG).show();
				}
				break;
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopLoc();
	}

	/**
	 * Shows only the progress bar; the adapter calls this when the database cache is empty.
	 */
	@Override
	public void startRefresh() {
		try {
			nodata.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			shops.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The data argument is ignored; the adapter already holds the items, so only visibility
	 * changes.
	 */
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

	/**
	 * Shows the server's message in the tip and hides the retry button; the no-data panel still
	 * reloads on tap.
	 */
	@Override
	public void loadDataError(int code, String message, String page) {
		try {
			tip.setText(message);
			retry.setVisibility(View.GONE);
			nodata.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			shops.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike loadDataError, it leaves the tip text and the retry button's visibility unchanged.
	 */
	@Override
	public void loadRequestFailure(int code, String message) {
		try {
			nodata.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			shops.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}


	/**
	 * Bridges the shared shop adapter to this fragment: it loads pages, reports every outcome to
	 * dataOperateable and opens the detail screen on click.
	 */
	public class ExperienceShopAdapter extends ItemShopLocItemAdapter implements AdapterView.OnItemClickListener {
		private final ListView shops;

		public ExperienceShopAdapter(BaseActivity context, ListView shops) {
			super(context);
			this.context = context;
			this.shops = shops;
			this.shops.setOnItemClickListener(this);
		}

		private final BaseActivity context;

		@Override
		public void endLoading() {

		}

		/**
		 * Loads in two stages: cached rows are shown at once, then a GET for the current city and
		 * page updates the list and replaces the cache. A failed database read is only logged, and
		 * the network request is still sent.
		 */
		@Override
		public void load() {
			DbUtils dbUtils = EntityDB.getInstance(getBaseActivity()).getDbUtils();
			try {
				List<ExperienceShopItem> storeItems = dbUtils.findAll(ExperienceShopItem.class);
				// A non-empty cache shows the list at once; an empty or missing cache shows the
				// progress bar until the server responds.
				if (storeItems!=null && !storeItems.isEmpty()){
					simpleAppendDataHandling(storeItems);
					dataOperateable.refresh(storeItems);
				}else {
					dataOperateable.startRefresh();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			BaseApi.FunctionalRequestParamsBuilder
					.initParams(new SocialApi(getContext()))
					.setQueryPath("api/user/GetStoreMsg")
					.addQueryParameter("id", 0)
					.addQueryParameter("City", getCity())
					.addQueryParameter("page", getPage())
					.setJsonResolverCallback(new BaseApi.JsonResponseResolverCallback() {
						@Override
						public void onDataSuccess(String data, String message, String page) {
							// Parsed items are appended, so the adapter data holds the cached rows
							// plus this response unless refresh cleared them first.
							simpleAppendDataHandling(ExperienceShopItem.arrayExperienceShopItemFromData(data));
							endLoading();
							if (dataOperateable != null) {
								dataOperateable.refresh(getData());
								try {
									// Delete-then-save keeps exactly one copy of the adapter's
									// current data in the cache.
									dbUtils.deleteAll(ExperienceShopItem.class);
									dbUtils.saveAll(getData());
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onDataError(int errCode, String message, String page) {
							// Both failure paths roll back and end loading the same way and differ
							// only in which fragment callback they call.
							rollback();
							endLoading();
							if (dataOperateable != null) {
								dataOperateable.loadDataError(errCode, message, page);
							}
						}

						@Override
						public void onRequestFailure(int errCode, String message) {
							rollback();
							endLoading();
							if (dataOperateable != null) {
								dataOperateable.loadRequestFailure(errCode, message);
							}
						}
					}).sendGetRequest();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast holds because this adapter stores ExperienceShopItem rows.
			ExperienceShopItem storeItem = (ExperienceShopItem) getItem(position);
			// If building or starting the intent throws, a short snackbar is shown on the tapped
			// row instead of opening the detail screen.
			try {
				startActivity(new Intent(getBaseActivity(), ExperienceShopDetailActivity.class)
						.putExtra("myLongitude",myLongitude)
						.putExtra("myLatitude",myLatitude)
						.putExtra("shopItem", storeItem));
			} catch (Exception e) {
				Snackbar.make(view,"暂无此门店的地图位置",Snackbar.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public String getCity() {
		return mCity;
	}

	/**
	 * Stops any client that is already running before creating a new one, so two clients never
	 * report at the same time.
	 */
	public void startGetLocationAndFill() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClient = new LocationClient(getBaseActivity());
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClientOption.setOpenGps(true);
		// Coordinates come in the bd09ll system, and the detail screen receives them in that
		// system.
		locationClientOption.setCoorType("bd09ll");
		// Asks for a fix every 10000 ms, but the listener stops the client after the first fix, so
		// only one update is normally used.
		locationClientOption.setScanSpan(10000);
		locationClient.setLocOption(locationClientOption);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				double longitude = bdLocation.getLongitude();
				double latitude = bdLocation.getLatitude();
				Log.d("Location", "Record location: longitude" + longitude + "   latitude:" + latitude);
				// The coordinates go to the adapter before refreshList, so the reload can use
				// them.
				experienceShopAdapter.longitude = longitude;
				experienceShopAdapter.latitude = latitude;
				myLongitude = longitude;
				myLatitude = latitude;
				refreshList();
				stopLoc();
			}
		});
		locationClient.start();
	}

	/**
	 * Safe to call repeatedly: it does nothing if the client was never created or is already
	 * stopped.
	 */
	public void stopLoc() {
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
	}
	private void initLocationClientOptionAndRefresh(){
	}

}
