/*
 * Shows a searchable list of chat groups. onCreate fills a fixed list of CrowdItem entries, passes
 * them to the nested adapter, and makes every edit in the search field re-run the adapter's filter
 * on the typed text. The adapter reuses rows through a ViewHolder and loads each avatar with
 * Glide. It shows a section header above a row only where the row's "cid equals current user id"
 * status differs from the row above, so the header logic depends on items with the same status
 * sitting next to each other. The options menu opens CreateOrUpdateGroupActivity.
 */
package com.galdarix.staff.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class MyCrowdListActivity extends BaseActionBarActivity {
    ListView crowdList;
    EditText searchUser;
    /**
     * Stays null until onCreate builds the adapter; the search listener relies on it being set by
     * then.
     */
    CrowdListAdapter crowdListAdapter=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_crowd_list);
        crowdList = (ListView) findViewById(R.id.crowd_list);
        searchUser = (EditText) findViewById(R.id.search_user);
        // The adapter starts with an empty backing list, so no rows appear until addAll runs
        // below.
        crowdListAdapter = new CrowdListAdapter(this);
        crowdList.setAdapter(crowdListAdapter);
        // The first constructor argument is the cid the adapter compares with the stored user id
        // to pick the header label; entries are added in runs of equal cid so that headers fall
        // only at the boundaries.
        crowdItems.add(new CrowdItem(2, "2012-04", "号群", 5, "http://e.hiphotos.baidu.com/image/h%3D300/sign=f33b35d67a1ed21b66c928e59d6fddae/b21bb051f819861842d54ba04ded2e738bd4e600.jpg","No.1群",10,105,8));
        crowdItems.add(new CrowdItem(2, "2012-04", "号群", 5, "http://img4.imgtn.bdimg.com/it/u=52754568,3369504778&fm=23&gp=0.jpg","No.2群",10,105,8));
        crowdItems.add(new CrowdItem(3, "2012-04", "号群", 5, "http://img0.imgtn.bdimg.com/it/u=452175598,3883049490&fm=23&gp=0.jpg","No.3群",10,105,8));
        crowdItems.add(new CrowdItem(3, "2012-04", "号群", 5, "http://img3.imgtn.bdimg.com/it/u=2774164713,4271528266&fm=23&gp=0.jpg","No.4群",10,105,8));
        crowdItems.add(new CrowdItem(4, "2012-04", "号群", 5, "http://img0.imgtn.bdimg.com/it/u=292195748,4027160498&fm=23&gp=0.jpg","No.5群",10,105,8));
        crowdItems.add(new CrowdItem(4, "2012-04", "号群", 5, "http://img0.imgtn.bdimg.com/it/u=1440994508,883042642&fm=23&gp=0.jpg","No.6群",10,105,8));
        crowdItems.add(new CrowdItem(4, "2012-04", "号群", 5, "http://img0.imgtn.bdimg.com/it/u=292195748,4027160498&fm=23&gp=0.jpg","No.7群",10,105,8));
        crowdItems.add(new CrowdItem(5, "2012-04", "号群", 5, "http://img5.imgtn.bdimg.com/it/u=3346367228,2528965291&fm=23&gp=0.jpg","No.8群",10,105,8));
        crowdItems.add(new CrowdItem(5, "2012-04", "号群", 5, "http://img5.imgtn.bdimg.com/it/u=1049961365,528819204&fm=23&gp=0.jpg","No.9群",10,105,8));
        crowdItems.add(new CrowdItem(5, "2012-04", "号群", 5, "http://img4.imgtn.bdimg.com/it/u=3777675761,3247092411&fm=23&gp=0.jpg","No.10群",10,105,8));
        crowdItems.add(new CrowdItem(6, "2012-04", "号群", 5, "http://img5.imgtn.bdimg.com/it/u=3983820017,1413157816&fm=23&gp=0.jpg","No.11群",10,105,8));
        crowdItems.add(new CrowdItem(6, "2012-04", "号群", 5, "http://img0.imgtn.bdimg.com/it/u=4253224852,616271976&fm=23&gp=0.jpg","No.12群",10,105,8));
        crowdItems.add(new CrowdItem(6, "2012-04", "号群", 5, "http://img5.imgtn.bdimg.com/it/u=276394637,1409994588&fm=23&gp=0.jpg","No.13群",10,105,8));
        crowdItems.add(new CrowdItem(7, "2012-04", "号群", 5, "http://img0.imgtn.bdimg.com/it/u=4253224852,616271976&fm=23&gp=0.jpg","No.14群",10,105,8));

        // Must run after all items are added; the adapter copies the list at this point and
        // refreshes the ListView.
        crowdListAdapter.addAll(crowdItems);
        searchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per edit with the final text. ArrayAdapter's built-in filter matches
                // this text against each item's toString(), and an empty string brings back the
                // full list.
                String str = s.toString();
                crowdListAdapter.getFilter().filter(str);
            }
        });
    }

    /**
     * Declared after onCreate but initialised when the Activity is constructed, so it is already
     * non-null when onCreate adds to it.
     */
    List<CrowdItem> crowdItems = new ArrayList<>();


    /**
     * Row adapter whose getView inflates item_my_crowd itself, which is why the constructor passes
     * 0 as the layout resource.
     */
    public static class CrowdListAdapter extends ArrayAdapter<CrowdItem> {
        public CrowdListAdapter(Context context) {
            super(context, 0, new ArrayList<CrowdItem>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_crowd, parent, false);
                viewHolder = new ViewHolder(convertView);
                // A freshly inflated row starts with its header hidden; the position check below
                // decides whether to show it.
                viewHolder.itemExtraIntro.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A recycled row still holds the previous item's avatar and name; clearing them
                // keeps stale content from showing while Glide loads the new image.
                viewHolder.crowdAvatar.setImageBitmap(null);
                viewHolder.crowdName.setText(null);
                viewHolder.itemExtraIntro.setVisibility(View.GONE);
            }
            viewHolder.crowdName.setText(getItem(position).name);
            Glide.with(getContext()).load(getItem(position).img).into(viewHolder.crowdAvatar);

            // isUser becomes true when this item's cid equals the id read from shared preferences.
            boolean isUser = true;
            int cid = ((CrowdItem)getItem(position)).cid;
            int curid =getCurUid();
            isUser = cid==curid;

            // show the section header only where the managed/joined group changes
            if(position==0){
                viewHolder.itemExtraIntro.setVisibility(View.VISIBLE);
            }else{
                // Compares the previous row's status with this one. Example with stored id 2 and
                // cids 2, 2, 3: row 0 shows the "managed" header, row 1 has the same status so its
                // header is hidden, and row 2 changes status so it shows the "joined" header.
                boolean isLastUser = ((CrowdItem)getItem(position-1)).cid==getCurUid();
                if(isLastUser==isUser){
                    viewHolder.itemExtraIntro.setVisibility(View.GONE);
                }else{
                    viewHolder.itemExtraIntro.setVisibility(View.VISIBLE);
                }
            }

            // The label is set even when the header is hidden, so it is already correct if a
            // recycled row later becomes visible.
            if(isUser){
                viewHolder.itemExtraIntro.setText("我管理的群");
            }else{
                viewHolder.itemExtraIntro.setText("我加入的群");
            }

            return convertView;
        }

        /**
         * Reads the id from SharePreferenceUtil on every call, so getView reads it twice for each
         * row after the first.
         */
        public int getCurUid(){
            return SharePreferenceUtil.getInstance(getContext()).getId();
        }


        /**
         * Adds the items in bulk on API 11 and above and one at a time on older versions, then
         * notifies the ListView once at the end.
         */
        public void addAll(List<CrowdItem> collection) {
            if (Build.VERSION.SDK_INT >= 11) {
                super.addAll(collection);
            } else {
                synchronized (this) {
                    for (CrowdItem item : collection) {
                        add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the three child views looked up once per inflated row; it is stored as the row's
         * tag so recycled rows skip findViewById.
         */
        static class ViewHolder {
            TextView crowdName;
            ImageView crowdAvatar;
            TextView itemExtraIntro;

            ViewHolder(View view) {
                crowdName = (TextView) view.findViewById(R.id.crowd_name);
                crowdAvatar = (ImageView) view.findViewById(R.id.crowd_avatar);
                itemExtraIntro = (TextView) view.findViewById(R.id.item_extra_intro);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu_add menu; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item starts group creation. Every item, including add, still passes through
        // to the superclass, and its result is what gets returned.
        if (item.getItemId() == R.id.add) {
            startActivity(new Intent(this, CreateOrUpdateGroupActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Incoming TranObject messages are ignored on this screen.
     */
    @Override
    public void getMessage(TranObject msg) {

    }
}
