/*
 * Alphabetical friend picker for group creation, made of a ListView and a SideBar index.
 * onActivityCreated gets EntityDB, then initView places a floating letter text view in its own
 * window for the SideBar, then initData loads friends into a list given to CreateGroupAdapter.
 * Friends come from EntityDB sorted by PinyinComparator; an empty DB triggers a server pull whose
 * callback reloads. The floating view is removed in onDestroyView, and subclasses replace
 * getInfoIntoList to supply other rows, reaching the DB through getEntityDB.
 */
package com.galdarix.staff.client.fragment;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.CreateGroupAdapter;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.callback.GetMyFriendsDataCallBack;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.pinnerhelper.PinyinComparator;
import com.galdarix.staff.client.pinnerhelper.SideBar;
import com.galdarix.staff.client.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.talleren.baselibrary.R;

public class SelectCreateGroupFriendsFragment extends Fragment {

    private SideBar indexBar;
    private ListView mListView;
    private TextView mDialogText;
    private CreateGroupAdapter adapter;
    private CreateGroupAdapter.OnCheckCallBack onCheckCallback = null;
    private WindowManager mWindowManager;
    private SocialApi socialApi;
    private EntityDB entityDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialApi = new SocialApi(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_pinner, container,false);
        indexBar = (SideBar) view.findViewById(R.id.sideBar);
        mListView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        entityDB = EntityDB.getInstance(getActivity());
        initView();
        initData();
    }

    private void initView(){

        // Inflated without a parent because it is shown in a separate window, not inside the
        // fragment's layout.
        mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);

        // A zero-size header takes ListView position 0, so list positions run one ahead of adapter
        // indexes.
        TextView header = new TextView(getActivity());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(0,0);
        header.setLayoutParams(layoutParams);
        header.setHeight(0);

        mListView.addHeaderView(header);

        mDialogText.setVisibility(View.INVISIBLE);

        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // The overlay window can be neither focused nor touched, so it never takes input from the
        // list beneath it, and it is translucent.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );

        // Added on every initView and removed in onDestroyView, keeping one overlay per view
        // lifetime.
        mWindowManager.addView(mDialogText, lp);
        indexBar.setTextView(mDialogText);

    }

    private void detachViewFromWindowsManager(){
        mWindowManager.removeView(mDialogText);
    }

    @Override
    public void onDestroyView() {
        // Removes the overlay window before the fragment's own view is torn down.
        detachViewFromWindowsManager();
        super.onDestroyView();
    }

    /**
     * Used by subclasses; it is null until onActivityCreated has run.
     */
    public EntityDB getEntityDB(){
        return entityDB;
    }

    public void setOnCheckCallBack(CreateGroupAdapter.OnCheckCallBack callback){
        this.onCheckCallback = callback;
    }
    /**
     * getInfoIntoList runs before the adapter exists, so its notify is skipped and the adapter is
     * then built on the filled list. A check callback must be set before onActivityCreated to be
     * passed on here.
     */
    private void initData(){
        List<FriendsUserInfoEntity> finalList = new ArrayList<>();
        getInfoIntoList(finalList);
        adapter = new CreateGroupAdapter(getActivity(),finalList);
        mListView.setAdapter(adapter);
        indexBar.setListView(mListView,adapter);
        if(onCheckCallback != null) adapter.setOnCheckCallBack(onCheckCallback);

    }

    // 对list进行排序
    private void toSort(List<FriendsUserInfoEntity> finalList){
        // Sorts the list in place, so the adapter's list object is reordered, not replaced.
        Collections.sort(finalList, new PinyinComparator());
    }

    public void getDataIntoList(List<FriendsUserInfoEntity> finalList){

    }

    /**
     * Protected so subclasses can supply a different source. The list is sorted only when the DB
     * returns rows; an empty result leads to a server pull and, if it stored rows, a retry from onEnd.
     */
    protected void getInfoIntoList(final List<FriendsUserInfoEntity> finalList){
        // If the DB already has rows they are sorted and the adapter is notified. If the DB is
        // empty, onEnd calls this method again only when the pull stored rows, so an empty server
        // result stops after one pull.
        finalList.clear();
        finalList.addAll(entityDB.getAllFriendsUserInfo());
        if(finalList.size() == 0){
            socialApi.pullAllFriends(((BaseActivity)getActivity()).getUid(), new GetMyFriendsDataCallBack(getActivity(), entityDB){
                @Override
                public void onEnd() {
                    if(!entityDB.getAllFriendsUserInfo().isEmpty()) getInfoIntoList(finalList);
                }
            });
        }else{
            toSort(finalList);
            if(adapter!=null) adapter.notifyDataSetChanged();
        }

    }

}
