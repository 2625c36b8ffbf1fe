/*
 * Builds the "me" home screen: onCreateView inflates the layout, hides some entries and wires each
 * menu item to a destination, either a standalone web page through ARouter, a local activity or
 * the fragment shell. It also starts a user-info request. When that request returns, the profile
 * is copied into SharePreferenceUtil and initNavigationViewHead redraws the header from those
 * stored values, not from the response itself. The orders and cart entries are shown only if their
 * activity classes can be loaded by name. onResume redraws the header again when the host activity
 * asks for it, and onDestroy closes any open name-card dialog.
 */
package com.galdarix.staff.client.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.api.request.UserInfoRequest;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.FriendCircleActivity;
import com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity;
import com.galdarix.staff.client.ui.QRCodeReaderActivity;
import com.galdarix.staff.client.views.MeMenuItemView;
import com.galdarix.staff.client.views.QRNameCardDialog;
import com.lidroid.xutils.BitmapUtils;
import com.selrato.corp.consts.CommonConstants;
import com.yiw.circledemo.utils.GlideImageFacade;

import java.io.File;

/**
 * 手机客户端：我的主页面
 */
public class MeHomeFragment extends BaseFragment {
    private MeMenuItemView drawersetting;
    private MeMenuItemView contacts;
    private MeMenuItemView oxygenmessages;
    private MeMenuItemView album;
    private MeMenuItemView circle;
    private MeMenuItemView qrcode;
    private MeMenuItemView my_shop;
    private MeMenuItemView my_community;
    private MeMenuItemView my_disclose;
    private MeMenuItemView my_interesting;
    private MeMenuItemView my_favorite;
    private MeMenuItemView my_watching;
    private MeMenuItemView my_invites;
    private MeMenuItemView myShoppingPoint;  // 我的购物积分
    private MeMenuItemView my_shopping_coin;  // 我的购物币
    private TextView tel;
    // 头像
    private ImageView avatar;
    // 名字
    private TextView name;
    private MeMenuItemView myVocherCard;
    /**
     * Assigned in initNavigationViewHead and read later by loadFromNetwork, so the header must be
     * initialised before any network reload of the avatar runs.
     */
    SharePreferenceUtil util;

    private BitmapUtils bitmapUtils;

    /**
     * Kept as a field so onDestroy can dismiss the dialog if it is still on screen.
     */
    QRNameCardDialog qrNameCardDialog;
    Button qr_namecard;

    private MeMenuItemView enter_my_orders;
    private MeMenuItemView shoppingCart;


    private static final String TAG = "MeHomeFragment:";

    /**
     * Fully qualified class name probed by reflection in ifShowBizButton; if the class is not in
     * the build, the orders entry is hidden.
     */
    public static final String myOrderActivity = "com.galdarix.staff.client.ui.MyOrdersActivity";

    /**
     * Same reflection probe as above, controlling the shopping-cart entry.
     */
    public static final String shoppingActivity = "com.galdarix.staff.client.ui.ShoppingCartActivity";

    /**
     * Turns the numeric uid into a string for the web gateway URL builders; a uid of 42 becomes
     * "42".
     */
    public String uid() {
        return "" + getBaseActivity().getUid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is optional on the host activity, so it is shown only when one exists.
        if (getBaseActivity().getSupportActionBar() != null)
            getBaseActivity().getSupportActionBar().show();

        setTitle("我的");
        View view = inflater.inflate(R.layout.fragment_me_home_index, container, false);
        drawersetting = (MeMenuItemView) view.findViewById(R.id.drawer_setting);
        contacts = (MeMenuItemView) view.findViewById(R.id.contacts);
        oxygenmessages = (MeMenuItemView) view.findViewById(R.id.oxygen_messages);
        album = (MeMenuItemView) view.findViewById(R.id.album);
        circle = (MeMenuItemView) view.findViewById(R.id.circle);
        qrcode = (MeMenuItemView) view.findViewById(R.id.qrcode);
        my_shop = (MeMenuItemView) view.findViewById(R.id.my_shop);
        my_community = (MeMenuItemView) view.findViewById(R.id.my_community);
        my_disclose = (MeMenuItemView) view.findViewById(R.id.my_disclose);
        my_interesting = (MeMenuItemView) view.findViewById(R.id.my_interesting);
        my_favorite = (MeMenuItemView) view.findViewById(R.id.my_favorite);
        my_watching = (MeMenuItemView) view.findViewById(R.id.my_watching);
        my_invites = (MeMenuItemView) view.findViewById(R.id.my_invites);
        // The contacts entry is hidden here but still receives the shared JumpTo listener further
        // down.
        contacts.setVisibility(View.GONE);

        // Each web-backed entry follows the same pattern: return early if checkLogin() is false,
        // otherwise open "/web/standalone" with a gateway URL. Some URLs include the uid and
        // others do not.
        my_invites.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myInvites(uid())).navigation();

            }
        });
        my_favorite.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myFavorite(uid())).navigation();

            }
        });
        my_watching.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myWatching(uid())).navigation();
            }
        });
        my_interesting.setVisibility(View.GONE);//隐藏入口
        my_interesting.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myInteresting()).navigation();
            }
        });
        my_disclose.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myDisclose()).navigation();
            }
        });
        my_community.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myCommunity()).navigation();
            }
        });

        circle.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 直接跳转到朋友圈
                if (!checkLogin()) return;
                startActivity(new Intent(getBaseActivity(), FriendCircleActivity.class));
            }
        });
        qrcode.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                startActivity(new Intent(getBaseActivity(), QRCodeReaderActivity.class));
            }
        });
        my_shop.setVisibility(View.GONE);
        my_shop.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) return;
                // 跳转到我的店铺
                ARouter.getInstance().build("/web/standalone").withString("url", CommonConstants.QAppWebGateway.myProfile()).navigation();
            }
        });

        bitmapUtils = new BitmapUtils(getBaseActivity());
        bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_avatar_nomal);// 加载中默认显示图片
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_avatar_nomal);// 加载失败默认显示图片
        name = view.findViewById(R.id.saler_name);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        tel = (TextView) view.findViewById(R.id.tel);
        //二维码名片DIALOG
        qr_namecard = (Button) view.findViewById(R.id.qr_namecard);

        // 订单相关
        enter_my_orders = view.findViewById(R.id.my_orders);
        shoppingCart = view.findViewById(R.id.my_shopping_cart);
        myShoppingPoint = view.findViewById(R.id.my_shopping_point);
        my_shopping_coin = view.findViewById(R.id.my_shopping_coin);
        myVocherCard = view.findViewById(R.id.my_vocher_card);
        // The profile header opens the fragment shell with menuId 1000 and, unlike the menu
        // entries, does not check login first.
        ViewGroup user_profile = (ViewGroup) view.findViewById(R.id.user_profile);
        user_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseActivity(), MultiSeparateFragmentShellActivity.class)
                        .putExtra("menuId", 1000)
                );
            }
        });


        // 获取用户信息
        new UserInfoRequest(getBaseActivity()) {
            @Override
            public void onLoadingEnd(UserInfo.DataEntity data) {
                super.onLoadingEnd(data);
                SharePreferenceUtil util = SharePreferenceUtil.getInstance(MeHomeFragment.this.getBaseActivity());
                util.setAdress(data.getAddress());
                util.setAge(data.getAge());
                util.setGender(data.getGender());
                util.setImg(data.getImg());
                util.setName(data.getName());
                util.setMobile(data.getMobile());
                util.setInviterCode(data.getInviteCode());

                // 更新登陆信息
                MeHomeFragment.this.initNavigationViewHead();
            }
        }.execute(getBaseActivity().getUid());


        // A single JumpTo instance serves several entries and tells them apart by view id inside
        // onClick.
        JumpTo jumpTo = new JumpTo();
        album.addOnClickListener(jumpTo);
        contacts.addOnClickListener(jumpTo);
        oxygenmessages.addOnClickListener(jumpTo);
        drawersetting.addOnClickListener(jumpTo);
        myVocherCard.addOnClickListener(jumpTo);


        myShoppingPoint.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                // The uid is appended to an empty string so the points-detail URL builder receives
                // it as text, matching uid().
                ARouter.getInstance().build("/web/standalone")
                        .withString("url", CommonConstants.QAppWebGateway.myPointsDetail(getBaseActivity().getUid() + "")).navigation();
            }
        });

        my_shopping_coin.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkLogin()) return;
                ARouter.getInstance().build("/web/standalone")
                        .withString("url", CommonConstants.QAppWebGateway.myCoinsDetail(getBaseActivity().getUid() + "")).navigation();
            }
        });


        // Visibility and click handling for the orders and cart entries are decided at runtime by
        // whether the named activity class exists.
        ifShowBizButton(myOrderActivity, enter_my_orders);

        ifShowBizButton(shoppingActivity, shoppingCart);

        checkLogin();
        return view;
    }


    /**
     * If the class loads, the item is made visible and, on click, starts that activity by class
     * name after the login check. Otherwise the item is hidden and no listener is added.
     */
    public void ifShowBizButton(String clazzName, MeMenuItemView meMenuItemView) {
        if (isClazzExist(clazzName)) {
            meMenuItemView.setVisibility(View.VISIBLE);
            meMenuItemView.addOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkLogin()) return;
                    // The activity is started by name rather than by class literal, so this code
                    // compiles even when the target class is absent.
                    Intent myOrderintent = new Intent()
                            .setClassName(getBaseActivity(), clazzName);
                    startActivity(myOrderintent);
                }
            });
        } else {
            meMenuItemView.setVisibility(View.GONE);
        }
    }


    /**
     * Uses Class.forName as an existence test: it returns true on success and false on
     * ClassNotFoundException, after printing the stack trace. Other failures from class loading
     * are not caught here.
     */
    public boolean isClazzExist(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    private void initNavigationViewHead() {
        // Re-reads the shared preferences instance each time, so the header reflects whatever the
        // latest request stored.
        util = SharePreferenceUtil.getInstance(getBaseActivity());
        //未登录状态下
        if (util.getId() < 1) {
            name.setText("未登录");
            return;
        }
        name.setText(util.getName());
        tel.setText(util.getMobile());
        Log.i(TAG, "avatar:" + util.getImg());

        // 以"/"开头为本地文件，文件不存在时重新从网络获取
        if (util.getImg().startsWith("/")) {
            File out = new File(util.getImg());
            if (out.exists()) {
                GlideImageFacade.loadAvatar(avatar, util.getImg());
            } else {
                loadFromNetwork();
            }
        } else {
            GlideImageFacade.loadAvatar(avatar, util.getImg());
        }

        // Runs after the branch above, so the stored image value is passed to loadAvatar a second
        // time in every logged-in case.
        GlideImageFacade.loadAvatar(avatar, util.getImg());

        //二维码名片
        qr_namecard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrNameCardDialog = new QRNameCardDialog(getBaseActivity());
                qrNameCardDialog.show();

            }
        });

    }

    /**
     * Issues a fresh user-info request, saves only the returned image into preferences, and loads
     * the avatar from the stored value. It relies on the util field having been set by
     * initNavigationViewHead.
     */
    private void loadFromNetwork() {
        // 获取用户信息
        new UserInfoRequest(getBaseActivity()) {
            @Override
            public void onLoadingEnd(UserInfo.DataEntity data) {
                super.onLoadingEnd(data);
                MeHomeFragment.this.util.setImg(data.getImg());
                GlideImageFacade.loadAvatar(MeHomeFragment.this.avatar, MeHomeFragment.this.util.getImg());
            }
        }.execute(getBaseActivity().getUid());

    }

    @Override
    public void onResume() {
        super.onResume();

        // The header is redrawn on resume only when the host activity reports that user info
        // should be refreshed.
        if (getBaseActivity().isRefreshUserInfo()){
            initNavigationViewHead();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a still-showing dialog before the fragment is destroyed keeps its window from
        // outliving the activity it was created with.
        if (qrNameCardDialog != null && qrNameCardDialog.isShowing()) {
            qrNameCardDialog.dismiss();
        }
        super.onDestroy();
    }

    public void getMessage(TranObject obj) {
    }


    /**
     * Routes clicks from several menu items. The album id opens the square page filtered to the
     * current user after a login check, and any other id is passed to the fragment shell without a
     * login check.
     */
    class JumpTo implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.album) {
                if (!checkLogin()) return;
                //我的相册
                ARouter.getInstance().build("/square/index")
                        .withString("type", "Mobile/Api/PostArticle")
                        .withString("title", "我的相册")
                        .withString("category", "")
                        .withInt("id", getBaseActivity().getUid())
                        .withString("State", "1")
                        .withInt("targetUid", getBaseActivity().getUid()).navigation();

            } else {
                // The clicked view's id doubles as the shell's menu identifier, so layout ids and
                // shell menu ids must stay in step.
                MultiSeparateFragmentShellActivity.startFragmentShell(getBaseActivity(), id);
            }

        }
    }
}
