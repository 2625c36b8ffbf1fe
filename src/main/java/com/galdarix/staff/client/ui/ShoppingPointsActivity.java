/*
 * Shows the user's shopping-points balance above a list of points account entries, loading further
 * pages of entries when the list is scrolled to its end. onCreate binds the RecyclerView to an
 * adapter over the shared list, creates the presenter, and requests page 1 and the balance. The
 * presenter reports back through the ShoppingPointsView callbacks. mCurrentPage, loadMore and
 * pageRequestPending are shared between the scroll listener and those callbacks: the listener
 * advances the page before asking for it, addIntoList clears the pending flag, and
 * networkUnavailable steps the page back if a next-page request was still pending.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.ItemShoppingPointsLayoutAdapter;
import com.galdarix.staff.client.entity.ShoppingPointsRunningAccountEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.presenter.ShoppingPointsPresenter;
import com.galdarix.staff.client.ui.view.ShoppingPointsView;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class ShoppingPointsActivity extends BaseActionBarActivity implements ShoppingPointsView{

    private TextView shoppingPoints;
    private android.support.v7.widget.RecyclerView shoppingPointsAccount;
    TextView no_data_tip;
    ProgressWheel progress_wheel;


    /**
     * Given to the adapter in onCreate; addIntoList changes it only through clear and addAll and
     * never reassigns the field.
     */
    List<ShoppingPointsRunningAccountEntity> list = new ArrayList<>();
    ItemShoppingPointsLayoutAdapter adapter;
    ShoppingPointsPresenter presenter;
    /**
     * Number of the page last requested, starting at 1; a result that arrives while this is 1
     * replaces the list instead of appending to it.
     */
    private int mCurrentPage = 1;
    /**
     * Lets a scroll to the end request another page; cleared when a page comes back empty, or when
     * a page after the first comes back null.
     */
    private boolean loadMore = true;
    /**
     * Set while a next-page request is outstanding, so a failure can step the counter back.
     */
    private boolean pageRequestPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_points);
        shoppingPoints = (TextView)findViewById(R.id.shopping_points);
        shoppingPointsAccount = (android.support.v7.widget.RecyclerView)findViewById(R.id.shopping_points_account);

        no_data_tip = (TextView)findViewById(R.id.no_data_tip);
        progress_wheel = (ProgressWheel)findViewById(R.id.progress_wheel);
        shoppingPointsAccount.setLayoutManager(new LinearLayoutManager(this));
        presenter = new ShoppingPointsPresenter(this);
        adapter = new ItemShoppingPointsLayoutAdapter(this,list);
        shoppingPointsAccount.setAdapter(adapter);
        shoppingPointsAccount.addOnScrollListener(new NextListener());

        // Both results arrive asynchronously through addIntoList and setPointsValue, so their
        // order is not fixed.
        presenter.getShoppingPointAcounts(this, mCurrentPage);
        presenter.getPersonalShoppingPointsData(this);

    }

    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public void setPointsValue(String points) {
        shoppingPoints.setText(points);
    }

    @Override
    public void serverError() {

    }

    @Override
    public void addIntoList(List<ShoppingPointsRunningAccountEntity> list) {
        // Any result, even null, ends the pending request, so a later network failure does not
        // step the counter back a second time.
        pageRequestPending = false;
        if(null!=list){
            // For example, a result for page 1 replaces every row, while a result for page 3 is
            // appended after pages 1 and 2.
            if(mCurrentPage==1){
                this.list.clear();
            }
            if(list.size()>0){
                loadMore = true;
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            }else{
                // An empty page marks the end; the rows already shown stay and the adapter is not
                // notified.
                loadMore =false;
            }
        }else{
            // A null result for page 1 leaves loadMore unchanged, so scrolling can still try page
            // 2; on any later page it stops paging.
            if(mCurrentPage>1){
                loadMore=false;
            }
        }
    }


    @Override
    public void notifyData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showProgress() {
        no_data_tip.setText("");
        no_data_tip.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void noData() {
        progress_wheel.setVisibility(View.GONE);
        no_data_tip.setVisibility(View.VISIBLE);
        no_data_tip.setText("您尚未使用积分兑换");
    }

    @Override
    public void networkUnavailable() {
        // Example: scrolling on page 2 moves the counter to 3 and the request fails; this returns
        // it to 2, so the next scroll asks for page 3 again.
        if(pageRequestPending){
            pageRequestPending = false;
            mCurrentPage--;
        }
        progress_wheel.setVisibility(View.GONE);
        no_data_tip.setVisibility(View.VISIBLE);
        no_data_tip.setText("请检查网络");
    }

    @Override
    public void noMoreData() {
        progress_wheel.setVisibility(View.GONE);
    }

    @Override
    public void loadFinished() {
        no_data_tip.setVisibility(View.GONE);
        progress_wheel.setVisibility(View.GONE);
    }

    class NextListener extends ScrollLastSenseListener{

        @Override
        public void onScrollLast() {
            if(loadMore){
                // The counter advances before the result arrives and is rolled back if the request fails.
                mCurrentPage++;
                pageRequestPending = true;
                presenter.getShoppingPointAcounts(getBaseActivity(), mCurrentPage);
            }else{
                // The toast appears only after paging has gone past page 1, so a list that ended
                // on its first page scrolls silently.
                if(mCurrentPage>1)showToastInfo("没有更多数据");
            }
        }
    }

}
