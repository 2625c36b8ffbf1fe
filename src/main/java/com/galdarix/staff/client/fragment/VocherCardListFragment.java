/*
 * Shows a paged list of voucher cards with a loading overlay, and for one app edition adds a menu
 * action that opens the card-use screen. onCreateView builds the adapter and a presenter around
 * this fragment. onActivityCreated attaches the adapter and starts the first load, and scrolling
 * to the end of the list asks the presenter for the next page. The presenter reports back through
 * the three load callbacks, which only toggle the overlay.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.ItemUsedVocherAdapter;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.pojo.VocherCard;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.presenter.VocherCardListPresenter;
import com.galdarix.staff.client.ui.UseCardActivity;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.view.VocherCardListScene;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yao.order.R;

public class VocherCardListFragment extends BaseFragment implements VocherCardListScene {
    /**
     * Menu item id for the card-use action; onCreateOptionsMenu and onOptionsItemSelected must use
     * the same value.
     */
    public static final int USE_CARD = 0x1111;
    ItemUsedVocherAdapter<VocherCard> vocherAdapter = null;
    VocherCardListPresenter presenter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("卡券");
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh adapter and presenter are made each time the view is created; earlier instances
        // are not reused.
        vocherAdapter = new ItemUsedVocherAdapter<>(getBaseActivity());
        presenter = new VocherCardListPresenter(this, vocherAdapter);
        View view = inflater.inflate(R.layout.layout_vocher_card, container, false);
        progressface = (RelativeLayout) view.findViewById(R.id.progress_face);
        loadinglabel = (TextView) view.findViewById(R.id.loading_label);
        progresswheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        vochercard = (ListView) view.findViewById(R.id.vocher_card);
        vochercard.setOnScrollListener(new ScrollLastSenseListener() {
            @Override
            public void onScrollLast() {
                presenter.nextPage();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached before load() is called, so results have a list to appear in.
        vochercard.setAdapter(vocherAdapter);
        presenter.load();
    }

    private TextView loadinglabel;
    private RelativeLayout progressface;
    private ProgressWheel progresswheel;
    private ListView vochercard;

    @Override
    public void loadFinish() {
        progressface.setVisibility(View.GONE);
    }

    @Override
    public void loadNodata(String message) {
        // No data and failure are shown the same way: the overlay stays up with the spinner hidden
        // and the message in its label.
        progressface.setVisibility(View.VISIBLE);
        progresswheel.setVisibility(View.GONE);
        loadinglabel.setText(message);
    }

    @Override
    public void loadFailed(String message) {
        progressface.setVisibility(View.VISIBLE);
        progresswheel.setVisibility(View.GONE);
        loadinglabel.setText(message);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the edition string equal to ".SELLER" gets the action shown in the bar; other
        // editions fall through to the default menu.
        if (MyApplication.EDITION.equals(".SELLER")) {
            menu.add(0, USE_CARD, 1, "使用电子券")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == USE_CARD) {
            startActivity(new Intent(getBaseActivity(), UseCardActivity.class));
        }
        // The card screen is started without consuming the event; the return value still comes
        // from the superclass.
        return super.onOptionsItemSelected(item);
    }
}
