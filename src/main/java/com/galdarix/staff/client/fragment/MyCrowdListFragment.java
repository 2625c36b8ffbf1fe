/*
 * Lists the current user's group chats and filters them by search text. On activity creation it
 * builds the adapter, fetches all groups through SocialApi with a callback that receives EntityDB,
 * and adds the result to the adapter. Typing runs the adapter's filter, and getView highlights the
 * matching part of each name in red. Rows are split under "managed" and "joined" headers by
 * comparing each item's cid with the current uid. Tapping a row opens GroupChatActivity, and the
 * add menu item opens CreateOrUpdateGroupActivity. The private nine-grid helpers build a group
 * avatar by trying a cached PNG first, then a database record, and then composing it from member
 * avatars.
 */
package com.galdarix.staff.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.base.CrowdArrayAdapter;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetAllGroupMembers;
import com.galdarix.staff.client.callback.GetAllGroupsInfo;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.CreateOrUpdateGroupActivity;
import com.galdarix.staff.client.ui.GroupChatActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.Utils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.yiw.circledemo.utils.GlideImageFacade;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;
import org.talleren.combine9bitmap.BitmapUtil;

public class MyCrowdListFragment extends BaseFragment{
	private static final String TAG = "MyCrowdListFragment:";

	EditText searchUser;

	ListView crowdList;
	CrowdListAdapter crowdListAdapter = null;

	private BitmapUtils bitmapUtil;

	private SocialApi socialApi;
	private EntityDB entityDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的群聊");
		setHasOptionsMenu(true);
		// Created in onCreate because getGroupData, which runs from onActivityCreated, depends on
		// it.
		socialApi = new SocialApi(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_crowd_list, null);
		searchUser = (EditText) rootView.findViewById(R.id.search_user);
		crowdList = (ListView) rootView.findViewById(R.id.crowd_list);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from hiding the keyboard is printed and ignored, so resuming never fails
		// because of it.
		try {
			getBaseActivity().hideSoft(searchUser.getWindowToken());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// entityDB must be set before getGroupData, which hands it to the GetAllGroupsInfo
		// callback.
		entityDB = EntityDB.getInstance(getActivity());
		bitmapUtil = new BitmapUtils(getActivity());
		// The adapter starts empty and is attached before loading, so the list shows nothing until
		// onEnd adds the groups.
		crowdListAdapter = new CrowdListAdapter(getActivity());
		crowdList.setAdapter(crowdListAdapter);

		getGroupData();

		searchUser.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String inText = s.toString();
				// The filter works on the adapter's items. getView then reads the live search text
				// again to place the highlight.
				crowdListAdapter.getFilter().filter(inText);
			}
		});
	}

	private void getGroupData() {
		// Each of the three callbacks below stops this dialog and hides the keyboard, whether the
		// load succeeds, fails, or returns an error.
		getBaseActivity().startMaterialProgressDialog();

		socialApi.pullAllCrowdList(getBaseActivity().getUid(), new GetAllGroupsInfo(entityDB) {

			@Override
			public void onEnd(List<CrowdItem> crowdItems) {
				// The groups are added to the adapter created in onActivityCreated. No sorting is
				// done here.
				crowdListAdapter.addAll(resetListDataGroupName(crowdItems));
				getBaseActivity().stopMaterialProgressDialog();
				getBaseActivity().hideSoft(searchUser.getWindowToken());
			}

			@Override
			public void onDataError(int code, String msg, String page) {
				getBaseActivity().showToastInfo(msg);
				getBaseActivity().stopMaterialProgressDialog();
				getBaseActivity().hideSoft(searchUser.getWindowToken());
			}

			@Override
			public void onRequestFailure(int code, String msg) {
				getBaseActivity().showToastInfo(msg);
				getBaseActivity().stopMaterialProgressDialog();
				getBaseActivity().hideSoft(searchUser.getWindowToken());
			}
		});
	}

	/**
	 * Returns a new list with the same elements in the same order. A null argument would throw in
	 * the loop.
	 */
	private List<CrowdItem> resetListDataGroupName(List<CrowdItem> datas) {
		List<CrowdItem> nDatas = new ArrayList<>();
		for (CrowdItem dataItem : datas ) {
			nDatas.add(dataItem);
		}
		return nDatas;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The add menu appears only in the ".CUSTOMER" edition, so in other editions R.id.add is
		// never offered.
		if (MyApplication.EDITION.equals(".CUSTOMER")) {
			inflater.inflate(R.menu.menu_add, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The add item opens the group creation screen, and control then falls through to the
		// superclass in every case.
		if (item.getItemId() == R.id.add) {
			Intent intent = new Intent(getActivity(), CreateOrUpdateGroupActivity.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	public class CrowdListAdapter extends CrowdArrayAdapter<CrowdItem> {
		public CrowdListAdapter(Context context) {
			// No row resource is passed (0), because getView inflates item_my_crowd itself.
			super(context, 0, new ArrayList<CrowdItem>());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_my_crowd, parent, false);
				viewHolder = new ViewHolder(convertView);
				viewHolder.itemExtraIntro.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// Recycled rows are cleared first, so an old avatar or name does not show while
				// the new data loads.
				viewHolder.crowdAvatar.setImageBitmap(null);
				viewHolder.crowdName.setText(null);
				viewHolder.itemExtraIntro.setVisibility(View.GONE);
			}

			SpannableString spannableString = new SpannableString(getItem(position).name);
			int color = Color.parseColor("#FF0000");
			// The match ignores case. For example, the name "Team A" with the query "a" gives
			// index 2 and end 3, so only that "a" turns red. An empty query gives index 0 and a
			// zero-length span, so nothing is coloured.
			int indexStart = getItem(position).name.toLowerCase().indexOf(searchUser.getText().toString().toLowerCase());
			if (indexStart > -1) {
				int indexEnd = indexStart + searchUser.getText().toString().length();
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
				spannableString.setSpan(colorSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.crowdName.setText(spannableString);

			// A group without its own image gets a composite avatar from ChatUtils. Otherwise
			// Glide loads the image URL.
			if(TextUtils.isEmpty(getItem(position).img)) {
				ChatUtils.combine9BitmapAndPost(getBaseActivity(), getItem(position).id, viewHolder.crowdAvatar);
			} else {
				GlideImageFacade.loadAvatar(viewHolder.crowdAvatar, getItem(position).img);
			}

			// b is true when the group's cid equals the current user's uid, which marks it as a
			// managed group.
			boolean b = getItem(position).cid == getCurUid();
			// A header shows only on the first row or where the managed status changes from the
			// row before. For example, with rows [managed, managed, joined], headers appear at
			// rows 0 and 2. This reads as sections only when groups with the same status are next
			// to each other.
			if (position == 0) {
				viewHolder.itemExtraIntro.setVisibility(View.VISIBLE);
			} else {
				boolean preCh = getItem(position - 1).cid == getCurUid();
				if (preCh == b) {
					viewHolder.itemExtraIntro.setVisibility(View.GONE);
				} else {
					viewHolder.itemExtraIntro.setVisibility(View.VISIBLE);
				}
			}
			if (b) {
				viewHolder.itemExtraIntro.setText("我管理的群");
			} else {
				viewHolder.itemExtraIntro.setText("我加入的群");
			}

			// A new listener is set on every bind. It looks up the item at click time, so a
			// recycled row opens the group it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), GroupChatActivity.class).putExtra("groupId", getItem(position).id));
				}
			});

			return convertView;
		}

		public int getCurUid() {
			return getBaseActivity().getUid();
		}

		public void addAll(List<CrowdItem> items) {
			// On Honeycomb and later the superclass's bulk addAll is used. Older versions add
			// items one at a time while holding this adapter's lock. One notify follows either
			// path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				super.addAll(items);
			} else {
				synchronized (this) {
					for(CrowdItem item : items) {
						this.add(item);
					}
				}
			}
			this.notifyDataSetChanged();
		}

		/**
		 * Caches the three child views once per inflated row, so later binds skip the findViewById
		 * calls.
		 */
		class ViewHolder{
			TextView itemExtraIntro;

			ImageView crowdAvatar;

			TextView crowdName;

			ViewHolder(View mView) {
				itemExtraIntro = (TextView) mView.findViewById(R.id.item_extra_intro);
				crowdAvatar = (ImageView) mView.findViewById(R.id.crowd_avatar);
				crowdName = (TextView) mView.findViewById(R.id.crowd_name);
			}
		}
	}

	/**
	 * 组合9宫图
	 */
	private void getCombine9Second(int groupId, String mGroupAvator, ImageView groupIconImageView) {
		//去数据库拿到该群用户信息列表
		List<GroupUserInfoEntity> allGroupUserInfo = entityDB.getAllGroupUserInfo(groupId);
		// Members stored in the local database are used directly. If there are none, the members
		// are fetched by group id and the same compose step runs in onEnd.
		Logger.d("getCombine9Second", "group member:" + allGroupUserInfo.toString());
		if (allGroupUserInfo.size() > 0) {
			List<Bitmap> bitmapFromUrl = getBitmapFromUrl(allGroupUserInfo);
			Log.i("TAG", getBaseActivity() == null ? "context null" : "context not null");
			getCombine9(bitmapFromUrl, mGroupAvator, groupIconImageView);
		} else {
			SocialApi.getInstance(getActivity()).pullCrowdUserListByGid(groupId, new GetAllGroupMembers(entityDB, groupId) {
				@Override
				public void onEnd(List<GroupUserInfoEntity> datas) {
					List<Bitmap> bitmapFromUrl = getBitmapFromUrl(datas);
					Log.i("TAG", getBaseActivity() == null ? "context null" : "context not null");
					getCombine9(bitmapFromUrl, mGroupAvator, groupIconImageView);
				}
			});
		}
	}

	/**
	 * 组合9宫图，没有缓存图时重新合成
	 */
	private void getCombine9(List<Bitmap> bitmapFromUrl, String mGroupAvator, ImageView groupIconImageView) {
		// The lookup key is the stored user id plus the avatar name. With no record, the avatar is
		// composed. With a record, the scaled file is loaded, and a missing or unreadable file
		// falls back to composing.
		Object groupIconFilePath = entityDB.getCombineGroupAvatar(SharePreferenceUtil.getInstance(getBaseActivity()).getId(), mGroupAvator);
		if (groupIconFilePath == null) {
			combine9(bitmapFromUrl, mGroupAvator, groupIconImageView);
		} else {
			Drawable groupIcon = BitmapUtil.getScaleDraw(BitmapUtil.getCombine9FilePath(mGroupAvator), getBaseActivity());
			if (groupIcon != null) {
				groupIconImageView.setImageDrawable(groupIcon);
			} else {
				combine9(bitmapFromUrl, mGroupAvator, groupIconImageView);
			}
		}
	}

	private void combine9(List<Bitmap> bitmapFromUrl, String mGroupAvator, ImageView groupIconImageView) {
		try {
			// The database record is saved only after Utils.getCombine9 returns without an
			// IOException. On an exception the trace is printed and nothing is recorded.
			Utils.getCombine9(getBaseActivity(),
					getBaseActivity().getResources(), mGroupAvator, bitmapFromUrl,
					groupIconImageView);
			entityDB.saveCombineGroupAvatar(SharePreferenceUtil.getInstance(getBaseActivity()).getId(),
					mGroupAvator, BitmapUtil.getCombine9FilePath(mGroupAvator), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组合9宫图
	 */
	private void getCombine9First(int groupId, ImageView groupIconImageView) {
		// Builds the cache name from the group id. For example, group 42 gives group_avatar_42,
		// read from Asst/cache/group_avatar_42.png on external storage.
		String mGroupAvator = "group_avatar_" + String.valueOf(groupId);
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/" + "Asst/cache/" + mGroupAvator + ".png");
		// decodeFile returns null when the file is missing or cannot be decoded. Either case moves
		// on to the database and compose path.
		if (bitmap == null) {
			getCombine9Second(groupId, mGroupAvator, groupIconImageView);
		} else {
			Logger.d("ChatUtils", "bitmap already save");
			groupIconImageView.setImageBitmap(bitmap);
		}
	}

	//异步返回bitmap
	private List<Bitmap> getBitmapFromUrl(List<GroupUserInfoEntity> datas) {
		// Final so the asynchronous load callback below can add to the same list.
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		for (GroupUserInfoEntity data : datas) {
			// Stops at nine bitmaps, one for each cell of the grid. The count covers only bitmaps
			// already in the list.
			if (bitmaps.size() >= 9) return bitmaps;
			if (!TextUtils.isEmpty(data.getAvatar())) {
				// A disk-cache hit is decoded right away. A miss starts an xUtils load into a
				// throwaway ImageView, and that bitmap is added in the callback after this method
				// has returned, so the caller's list can gain entries later.
				File groupIcon = bitmapUtil.getBitmapFileFromDiskCache(data.getAvatar());
				if (groupIcon != null) {
					Bitmap b;
					if((b = BitmapFactory.decodeFile(groupIcon.getAbsolutePath())) != null)
						bitmaps.add(b);
				} else {
					bitmapUtil.display(new ImageView(getActivity()), data.getAvatar(), new DefaultBitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
							super.onLoadCompleted(container, uri, bitmap, config, from);
							bitmaps.add(bitmap);
							// Refreshes the list after a late bitmap arrives, so the rows bind
							// again.
							crowdListAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
		return bitmaps;
	}
}
