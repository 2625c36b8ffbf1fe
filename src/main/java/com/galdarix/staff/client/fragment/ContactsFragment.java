/*
 * Shows the signed-in user's friends in a ListView sorted by pinyin, with a side index bar and a
 * header holding search, add-friend and group-chat entries. Friends cached in EntityDB are shown
 * first. SocialApi then pulls the list from the server, and on completion the list is reloaded
 * from the database. The index bar's floating letter is a TextView added straight to the
 * WindowManager, so it has to be removed again in onDestroyView. checkLogin gates the fetch and
 * each header action.
 */
package com.galdarix.staff.client.fragment;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdarix.staff.client.adapter.ContactsAdapter;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.callback.GetMyFriendsDataCallBack;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.pinnerhelper.PinyinComparator;
import com.galdarix.staff.client.pinnerhelper.SideBar;
import com.galdarix.staff.client.ui.FriendRequestActivity;
import com.galdarix.staff.client.ui.SearchContactsActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talleren.baselibrary.R;

public class ContactsFragment extends BaseFragment {
    private View head;
    private Button mSearchFriend;
    private LinearLayout mAddFriend;
    private LinearLayout mGroupChat;
    private ContactsAdapter adapter;

    /**
     * Window service that holds the floating letter overlay while the view exists.
     */
    private WindowManager mWindowManager;

    private TextView mDialogText;
    private SideBar indexBar;
    private ListView mListView;

    ProgressWheel progress;
    RelativeLayout progressFace;
    TextView loadingLabel;
    FrameLayout listBlock;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialApi = new SocialApi(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_contacts_main, container, false);

        mListView = (ListView) rootView.findViewById(R.id.list);
        listBlock =(FrameLayout) rootView.findViewById(R.id.list_block);

        indexBar = (SideBar) rootView.findViewById(R.id.sideBar);

        progress = (ProgressWheel) rootView.findViewById(R.id.progress_wheel);
        progressFace = (RelativeLayout) rootView.findViewById(R.id.progress_face);
        loadingLabel = (TextView) rootView.findViewById(R.id.loading_label);

        // Inflated without a parent because it is added to the window, not to the layout.
        mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_position, null);

        // Header row with search, add-friend and group-chat entries, placed above the contacts.
        head = LayoutInflater.from(getActivity()).inflate(R.layout.head, null);

        mSearchFriend = (Button) head.findViewById(R.id.search_friend);
        mAddFriend = (LinearLayout) head.findViewById(R.id.add_friend);
        mGroupChat = (LinearLayout) head.findViewById(R.id.group_chat);


        // The header is added before the adapter is set in onActivityCreated.
        mListView.addHeaderView(head);

        // floating letter overlay shown by the side index bar
        mDialogText.setVisibility(View.INVISIBLE);
        // The overlay cannot take focus or touches, so the list beneath it keeps receiving input.
        mWindowManager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // The view stays attached to the window until onDestroyView or onDestroy removes it.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);
        ButterKnife.bind(this, rootView);

        // Starts with the list showing; getContactListToFill shows progress only when nothing is
        // cached. The result of checkLogin is not used here.
        hideProgress();
        checkLogin();



        return rootView;
    }

    @Override
    public void onDestroy() {
        // mDialogText is nulled after removal, so whichever of onDestroyView or onDestroy runs
        // second skips the removal.
        super.onDestroy();
        if (mDialogText != null) {
            mWindowManager.removeView(mDialogText);
            mDialogText = null;
        }
    }
    /**
     * Backing list for ContactsAdapter. It is cleared and refilled in place so the adapter keeps
     * the same instance.
     */
    List<FriendsUserInfoEntity> list = new ArrayList<>();
    private EntityDB entityDB;
    private SocialApi socialApi;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        entityDB = EntityDB.getInstance(getActivity());


        // The adapter wraps the shared list, so later clear and addAll calls need only
        // notifyDataSetChanged.
        adapter = new ContactsAdapter(getActivity(), list);
        mListView.setAdapter(adapter);

        // Links the side bar to the list and adapter so that a letter tap can scroll the list.
        this.indexBar.setListView(this.mListView, this.adapter);

        // Each header action does nothing unless checkLogin returns true.
        mSearchFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(!checkLogin())
                    return;
                startActivity(new Intent(getActivity(), SearchContactsActivity.class));
            }
        });

        mAddFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!checkLogin())
                    return;
                startActivity(new Intent(getActivity(), FriendRequestActivity.class));

            }
        });
        mGroupChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            if(!checkLogin())
                return;

                // Opens the fragments shell by class name with menuId 3000 for the group-chat
                // screen.
                startActivity(
                        new Intent()
                        .setClassName(getBaseActivity(), IntentActionConstants.ACTION_FRAGMENTS_SHELL)
                        .putExtra("menuId", 3000)
                )
                ;
            }
        });


        // Contacts are fetched only for a logged-in user.
        if(checkLogin())
          getContactListToFill();

    }

    // shows cached friends first, then refreshes them from the server
    private void getContactListToFill() {


        list.clear();
        // The cached friends are sorted before display, giving the same order as the list after a
        // server refresh.
        List<FriendsUserInfoEntity> friendsUserInfoEntities = entityDB.getAllFriendsUserInfo();
        toSort(friendsUserInfoEntities);
        // The progress overlay is shown only when nothing is cached; otherwise the cached list
        // stays visible during the refresh.
        if(friendsUserInfoEntities == null || friendsUserInfoEntities.isEmpty())
            showProgress();
        else{
            list.addAll(friendsUserInfoEntities);
            adapter.notifyDataSetChanged();
        }
        // Pulls friends for the activity's uid. The GetMyFriendsDataCallBack superclass receives
        // entityDB, and each override below runs after its parent's handling.
        socialApi.pullAllFriends(((BaseActivity) getActivity()).getUid(), new GetMyFriendsDataCallBack(getActivity(), entityDB){
            @Override
            public void onEnd() {
                // Reloads the list from the database rather than from the response.
                getDataFromDBIntoList();
                hideProgress();
            }

            @Override
            public void onDataError(int code, String msg, String errorBody) {
                super.onDataError(code, msg, errorBody);
                hideProgress();
                dataErrorTip();

            }

            @Override
            public void onRequestFailure(int code, String msg) {
                super.onRequestFailure(code, msg);
                hideProgress();
                networkErrorTip();
            }
        });
    }


    /**
     * This pair switches between the progress overlay and the list block; exactly one of them is
     * visible.
     */
    public void hideProgress(){

        progressFace.setVisibility(View.GONE);
        listBlock.setVisibility(View.VISIBLE);
    }

    public void showProgress(){
        progressFace.setVisibility(View.VISIBLE);
        listBlock.setVisibility(View.GONE);
    }


    /**
     * The overlay and the list stay visible together, with the wheel hidden and the label turned
     * into a retry button.
     */
    public  void dataErrorTip(){
        progressFace.setVisibility(View.VISIBLE);
        loadingLabel.setText("服务器暂时忙，点击重试");
        // A tap reruns the whole load, starting again from the cache.
        loadingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContactListToFill();
            }
        });
        progress.setVisibility(View.GONE);
        listBlock.setVisibility(View.VISIBLE);
    }

    /**
     * The wheel is made invisible rather than gone, so the label keeps its position in the
     * overlay.
     */
    public void networkErrorTip(){
        progressFace.setVisibility(View.VISIBLE);
        loadingLabel.setText("无法获取通讯录\n请检查网络");
        progress.setVisibility(View.INVISIBLE);
        listBlock.setVisibility(View.GONE);
    }
    /**
     * Refills the shared list from the database and sorts it again with PinyinComparator. The
     * adapter is refreshed only if it has been created.
     */
    private void getDataFromDBIntoList(){


        list.clear();
        List<FriendsUserInfoEntity>  friendsUserInfoEntities = entityDB.getAllFriendsUserInfo();
        list.addAll(friendsUserInfoEntities);
        Log.e("ContactsFragment:", list.toString());
        toSort(list);




        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }


    /**
     * Sorts the given list in place by PinyinComparator.
     */
    private void toSort(List<FriendsUserInfoEntity> list)
    {
        Collections.sort(list, new PinyinComparator());
    }


    @Override
    public void onResume() {


        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes the overlay together with the view, since it lives in the window and not in the
        // view tree.
        if (mDialogText != null) {
            mWindowManager.removeView(mDialogText);
            mDialogText = null;
        }
        super.onDestroyView();
    }
}
