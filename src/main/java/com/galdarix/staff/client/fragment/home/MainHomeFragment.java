/*
 * Builds the home screen: entry tiles that each open another screen or routed page, plus a red dot
 * on the friend-circle tile driven by a stored counter. onCreateView sets the title, shows the
 * action bar, binds views with ButterKnife, sets the dot from SharePreferenceUtil and wires the
 * click handlers. Every tile's handler calls checkLogin first and does nothing when it returns
 * false. onResume re-reads the counter so the dot reflects changes made while the screen was away,
 * and onDestroyView releases the binding.
 */
package com.galdarix.staff.client.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.HealthKnowledgeActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.ProductShowingActivity;
import com.galdarix.staff.client.ui.QRCodeReaderActivity;
import com.selrato.corp.consts.CommonConstants;

public class MainHomeFragment extends BaseFragment {

    @BindView(R.id.haier_oxygen_news)
    TextView haierOxygenNews;
    @BindView(R.id.haier_oxygen_products)
    TextView haierOxygenProducts;
    @BindView(R.id.shops_nearby)
    TextView shops_nearby;
    @BindView(R.id.qr_code_scanner)
    TextView qr_code_scanner;
    @BindView(R.id.my_friend_circle_layout)
    ViewGroup my_friend_circle_layout;
    @BindView(R.id.red)
    ImageView red;
    @BindView(R.id.haier_nearby_service)
    TextView haierNearbyService;
    @BindView(R.id.haier_oxygen_commodity)
    TextView haierOxygenCommodity;
    @BindView(R.id.shake_shake)
    TextView shake_shake;

    /**
     * Set in onCreateView and read by the friend-circle handler and onResume; null until the first
     * view is made.
     */
    private SharePreferenceUtil util;
    /**
     * Held so onDestroyView can clear the bound view fields.
     */
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("发现");
        // The action bar may be absent, so it is shown only when the host has one.
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().show();
        }
        View view = inflater.inflate(R.layout.fragment_main_home, container, false);
        // Binding must happen before any bound field, such as red, is touched below.
        unbinder = ButterKnife.bind(this, view);

        util = SharePreferenceUtil.getInstance(getBaseActivity());
        // The dot shows only when the flag is on and the count is positive; a count of 0 hides it
        // even with the flag set.
        if (util.getIsShowCircleFriendRed() && util.getCircleFriendRedNumber() > 0) {
            red.setVisibility(View.VISIBLE);
        } else {
            red.setVisibility(View.GONE);
        }

        shake_shake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                // Opens the routed standalone web page, passing the address from CommonConstants
                // as the url extra.
                ARouter.getInstance()
                        .build("/web/standalone")
                        .withString("url", CommonConstants.QAppApiGateway.shake())
                        .navigation();
            }
        });

        my_friend_circle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter and dot are cleared before the login check, so a tap clears them
                // even when checkLogin returns false.
                util.setCircleFriendRedNumber(0);
                red.setVisibility(View.GONE);

                if (!checkLogin()) {
                    return;
                }

                // The current uid is passed as both id and targetUid, with an empty category and
                // State "0".
                ARouter.getInstance()
                        .build("/square/index")
                        .withString("type", "Mobile/Api/PostArticle")
                        .withString("title", "朋友圈")
                        .withString("category", "")
                        .withInt("id", getBaseActivity().getUid())
                        .withString("State", "0")
                        .withInt("targetUid", getBaseActivity().getUid())
                        .navigation();

            }
        });

        haierOxygenNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                startActivity(new Intent(new Intent(getBaseActivity(), HealthKnowledgeActivity.class)));
            }
        });

        haierOxygenProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                startActivity(new Intent(new Intent(getBaseActivity(), ProductShowingActivity.class)));
            }
        });

        shops_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                // The three shell-activity tiles differ only in the menuId extra the shell
                // receives: 2000 here, 5000 and 10000 below.
                startActivity(new Intent(getBaseActivity(), MultiSeparateFragmentShellActivity.class)
                        .putExtra("menuId", 2000));
            }
        });

        qr_code_scanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                startActivity(new Intent(getBaseActivity(), QRCodeReaderActivity.class));
            }
        });

        haierNearbyService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }

                startActivity(new Intent(getBaseActivity(), MultiSeparateFragmentShellActivity.class)
                        .putExtra("menuId", 5000));
            }
        });

        haierOxygenCommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkLogin()) {
                    return;
                }

                startActivity(new Intent(getBaseActivity(), MultiSeparateFragmentShellActivity.class)
                        .putExtra("menuId", 10000));
            }
        });
        // Checks login once each time the view is created; the result is not used here.
        this.getBaseActivity().checkLogin();//首页进来检查登录
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the unbinder after unbind keeps a second pass from calling unbind again, which
        // would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // util is null only if no view has been created yet; the dot test matches the one in
        // onCreateView.
        if (util != null) {
            Log.d(getClass().getName(), "number:" + util.getCircleFriendRedNumber());
            if (util.getIsShowCircleFriendRed() && util.getCircleFriendRedNumber() > 0) {
                red.setVisibility(View.VISIBLE);
            } else {
                red.setVisibility(View.GONE);
            }
        }
    }
}
