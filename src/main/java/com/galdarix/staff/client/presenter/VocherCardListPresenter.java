/*
 * Loads a user's voucher cards one page at a time into a list adapter and reports the loading,
 * empty and error states to the scene. load requests the current page asynchronously, and nextPage
 * advances the shared page counter before it loads. rollback undoes that advance whenever a page
 * brings nothing usable, so the next nextPage asks for the same page again.
 */
package com.galdarix.staff.client.presenter;

import com.galdarix.staff.client.adapter.ItemUsedVocherAdapter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.DataWrapperUseResult;
import com.galdarix.staff.client.entity.pojo.VocherCard;
import com.galdarix.staff.client.view.VocherCardListScene;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VocherCardListPresenter{
	private VocherCardListScene listScene;
	private ItemUsedVocherAdapter adapter;
	/**
	 * One-based page index shared by load, nextPage and rollback; page 1 replaces the adapter
	 * contents and later pages append to them.
	 */
	private int mCurrentPage = 1;
	
	public VocherCardListPresenter(VocherCardListScene listScene , ItemUsedVocherAdapter vAdapter){
		this.listScene = listScene;
		this.adapter = vAdapter;
	}
	
	public void load(){
		final int targetUid = listScene.getBaseActivity().extractIntentIntExtra("targetUid");
		// fall back to the current user when no target user was passed in
		int tuid = targetUid < 1 ? listScene.getBaseActivity().getUid() : targetUid;
		RetrofitHelper.obtain().create(ShoppingAPI.class).getCardVocherList(tuid, mCurrentPage).enqueue(new Callback<DataWrapperUseResult<VocherCard>>() {
			
			@Override
			public void onResponse(Call<DataWrapperUseResult<VocherCard>> call, Response<DataWrapperUseResult<VocherCard>> response) {
				listScene.loadFinish();
				DataWrapperUseResult<VocherCard> result = response.body();
				if (result != null) {
					// Only codes 1 and 0 are handled; any other code leaves both the page counter
					// and the adapter untouched.
					if (result.result == 1) {
						List<VocherCard> list = result.data;
						// An empty first page means there are no cards at all; an empty later page
						// means the end was passed, so the counter steps back, e.g. from 3 to 2.
						if (list.size() == 0) {
							if(mCurrentPage == 1){
								listScene.loadNodata("暂无卡券");
							}else{
								rollback();
							}
						}else{
							if(mCurrentPage == 1){
								adapter.clear();
								adapter.setObjects(list);
							}else{
								adapter.addObjects(list);
							}
							adapter.notifyDataSetChanged();
						}
					}else if(result.result == 0){
						listScene.loadFailed(result.msg);
						rollback();
					}
				}else{
					rollback();
				}
			}
			
			@Override
			public void onFailure(Call<DataWrapperUseResult<VocherCard>> call, Throwable t) {
				t.printStackTrace();
				rollback();
				listScene.loadFinish();
				listScene.loadFailed("网络异常，请稍后重试");
			}
		});
	}
	
	public void nextPage(){
		mCurrentPage++;
		load();
	}
	
	/**
	 * Undoes one nextPage increment; it never goes below page 1.
	 */
	public void rollback(){
		if (mCurrentPage > 1) {
			mCurrentPage--;
		}
	}
}
