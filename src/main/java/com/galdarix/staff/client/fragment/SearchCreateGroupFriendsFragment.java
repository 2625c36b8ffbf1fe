/*
 * Friend picker for group creation that shows a subset of the user's friends matched by name. The
 * full set is loaded into userInfosData from EntityDB, with a server pull first if the DB holds
 * none. The adapter is bound to filterUserInfosData, which starts empty and is filled only by
 * filter(s). A check callback given through setOnCheckCallBack reaches the adapter only if it is
 * set before initView runs in onActivityCreated.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.SearchCreateGroupAdapter;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.callback.GetMyFriendsDataCallBack;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class SearchCreateGroupFriendsFragment extends Fragment {

    /**
     * Full friend list and the only source getFilterData searches; it is not bound to the adapter.
     */
    private List<FriendsUserInfoEntity> userInfosData = new ArrayList<>();
    /**
     * The list the adapter displays; filter changes it only in place.
     */
    private List<FriendsUserInfoEntity> filterUserInfosData = new ArrayList<>();
    private SearchCreateGroupAdapter adapter;
    private SearchCreateGroupAdapter.OnCheckCallBack onCheckCallback = null;
    private SocialApi socialApi;
    private EntityDB entityDB;
    private TextView blankPage;
    private RecyclerView mUserInfoList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialApi = new SocialApi(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_create_group_friends, container, false);
        mUserInfoList = (RecyclerView) view.findViewById(R.id.recycleview);
        blankPage = (TextView) view.findViewById(R.id.blank_page);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        entityDB = EntityDB.getInstance(getActivity());
        initView();
        getInfoIntoList(userInfosData);

    }

    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mUserInfoList.setLayoutManager(layoutManager);
        // The list discards touches delivered while another window obscures it.
        mUserInfoList.setFilterTouchesWhenObscured(true);
        adapter = new SearchCreateGroupAdapter(getActivity(), filterUserInfosData);
        mUserInfoList.setAdapter(adapter);
        if (onCheckCallback != null) adapter.setOnCheckCallBack(onCheckCallback);
        // Hidden at start although nothing is listed yet; filter decides visibility afterwards.
        blankPage.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the shown rows from userInfosData. For example, with friends "Li Lei" and "Han
     * Mei", filter("Li") leaves one row, and filter("") keeps every friend because any string
     * contains "". The null checks let it run before the view or adapter exist, in which case only
     * the data changes.
     */
    public void filter(String s) {

        Log.e("TAG","filter s:"+s);

        filterUserInfosData.clear();
        filterUserInfosData.addAll(getFilterData(s));
        Log.e("TAG","filterUserInfosData :" + filterUserInfosData.toString());
        if(filterUserInfosData.size()>0 && blankPage != null){
            blankPage.setVisibility(View.GONE);
        }else if(blankPage!=null){
            blankPage.setVisibility(View.VISIBLE);
            blankPage.setText("无结果");
        }
        if(adapter!=null) adapter.notifyDataSetChanged();
    }

    private List<FriendsUserInfoEntity> getFilterData(String s) {
        List<FriendsUserInfoEntity> userInfoEntities = new ArrayList<>();
        for(FriendsUserInfoEntity friendsUserInfoEntity: userInfosData){
            // String.contains does a case-sensitive substring match.
            if(friendsUserInfoEntity.getName().contains(s)){
                userInfoEntities.add(friendsUserInfoEntity);
            }
        }
        return userInfoEntities;
    }


    /**
     * Only empties the given list; nothing is loaded.
     */
    public void getDataIntoList(List<FriendsUserInfoEntity> finalList) {
        finalList.clear();
    }

    public void setOnCheckCallBack(SearchCreateGroupAdapter.OnCheckCallBack callback){
        this.onCheckCallback = callback;
    }


    /**
     * Loads friends from the DB. If none are stored, it pulls them from the server and reloads
     * from the DB once in onEnd, even if the pull stored nothing.
     */
    private void getInfoIntoList(final List<FriendsUserInfoEntity> finalList){
        // Fills userInfosData, which filter searches. The visible rows change only when filter
        // runs again.
        finalList.clear();
        finalList.addAll(entityDB.getAllFriendsUserInfo());
        if(finalList.size() == 0){
            // Casts the host activity to BaseActivity for the uid, so the fragment must sit in a
            // BaseActivity. onEnd reloads from the DB whether or not the pull stored anything.
            socialApi.pullAllFriends(((BaseActivity)getActivity()).getUid(), new GetMyFriendsDataCallBack(getActivity(), entityDB){
                @Override
                public void onEnd() {
                    finalList.clear();
                    finalList.addAll(entityDB.getAllFriendsUserInfo());
                    if(adapter!=null) adapter.notifyDataSetChanged();
                }
            });
        }else{
            if(adapter!=null) adapter.notifyDataSetChanged();
        }
    }



}
