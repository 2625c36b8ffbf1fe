/*
 * Shows another user's profile for the id passed as the "userId" extra. onCreate looks up the
 * views, opens the progress dialog and asks HttpPort for the user's info. GetUserInfoCallBack
 * fills the fields the reply contains and closes the dialog on every path. The clear row deletes
 * the stored one-to-one chat messages with that user, and the toolbar Home action returns that
 * fact to the caller as the "hasDelete" result extra.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.util.Logger;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.baselibrary.R;

public class StaffFolderActivity extends BaseActionBarActivity {

    private ImageView avatarThumbnail;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private TextView advertisinginformation;
    private TextView erotictopic;
    private TextView personalabuse;
    private TextView contactNumber;
    private TextView serviceShopAddress;
    private TextView fansCount;
    private AppBarLayout appbar;
    private Toolbar toolbar;
    TextView summarize;
    TextView age;
    TextView sex;
    TextView cancle;
    RelativeLayout clean;
    RelativeLayout report;
    TextView address;
    TextView name;
    private TextView username;
    private TextView tv1;
    private EntityDB entityDB;
    private HttpPort httpPort;
    private int userId;
    /**
     * Set once the chat history is deleted; read only when leaving through the Home action.
     */
    private boolean hasDelete=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_folder);
        appbar=(AppBarLayout)findViewById(R.id.app_bar);
        mCollapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.toolbar_layout);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        summarize=(TextView)findViewById(R.id.summarize);
        age=(TextView)findViewById(R.id.age);
        sex=(TextView)findViewById(R.id.sex);
        username=(TextView)findViewById(R.id.user_name);
        name=(TextView)findViewById(R.id.name);
        tv1=(TextView)findViewById(R.id.tv1);
        avatarThumbnail=(ImageView)findViewById(R.id.avatar_thumbnail);
        cancle=(TextView)findViewById(R.id.cancle);
        advertisinginformation=(TextView)findViewById(R.id.advertising_information);
        erotictopic=(TextView)findViewById(R.id.erotic_topic);
        personalabuse=(TextView)findViewById(R.id.personal_abuse);
        clean=(RelativeLayout)findViewById(R.id.clean);
        report=(RelativeLayout)findViewById(R.id.report);
        contactNumber=(TextView)findViewById(R.id.contact_number);
        serviceShopAddress=(TextView)findViewById(R.id.service_shop_address);
        address=(TextView)findViewById(R.id.address);
        fansCount=(TextView)findViewById(R.id.fans_count);
        httpPort=new HttpPort(this);
        entityDB=EntityDB.getInstance(StaffFolderActivity.this);
        Intent intent=getIntent();
        // Without the extra, userId keeps its field default 0, not -1, and that 0 is what the
        // request and the delete then use.
        if(intent.hasExtra("userId")){
        userId=intent.getIntExtra("userId",-1);
        }
        // Opened before the request so the callback, which closes it on success, on a parse
        // failure and on a request failure, always has one to dismiss.
        startMaterialProgressDialog();
        initView();
        initData();
    }
    public void initView() {
        // A transparent expanded title hides the name while the bar is open; it appears in white
        // once the bar collapses.
        mCollapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes without confirmation and can run before the profile has loaded, since it
                // needs only userId.
                entityDB.deleteP2PChatMsg(userId);
                showToastInfo("删除成功");
                hasDelete=true;
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    private void initData() {
		httpPort.getUserInfo(userId,new GetUserInfoCallBack());
	}




	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
                Logger.w(this,"personalFolderActivity");

                Intent intent=getIntent();
                // The flag is written into the intent that started this screen and returned as its
                // result, so the caller reads it with getBooleanExtra("hasDelete", ...).
                intent.putExtra("hasDelete",hasDelete);
                setResult(RESULT_OK, intent);
                finish();
		}
		// There is no break or return after finish, so the item is still passed on to the
		// superclass.
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void getMessage(TranObject object) {

    }

    class GetUserInfoCallBack extends BaseHttpCallBack{
		@Override
		public void onSucceed(String result) {
			try {
                // Expects a top-level "data" object. Without it getJSONObject throws, and the
                // catch below dismisses the dialog and shows a message.
                JSONObject dataObject=new JSONObject(result).getJSONObject("data");
				// Each key is optional; a missing one leaves that view with its layout text.
				// getString turns non-string values into text, so an Age of 30 shows as "30".
				if (dataObject.has("Name")) {
					name.setText(dataObject.getString("Name"));
				}


                // Built for each reply with the default avatar as its loading and failure image,
                // so a bad image URL still shows the placeholder.
                BitmapUtils bitmapUtils=new BitmapUtils(StaffFolderActivity.this);

                bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_avatar_nomal);
                bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_avatar_nomal);
				if (dataObject.has("Img")) {
					bitmapUtils.display(avatarThumbnail,dataObject.getString("Img"));
				}
				if (dataObject.has("Age")) {
					age.setText(dataObject.getString("Age"));
				}
                if (dataObject.has("StoreName")) {
                    serviceShopAddress.setText(dataObject.getString("StoreName"));
                }

                if (dataObject.has("Address")) {
                    address.setText(dataObject.getString("Address"));
                }
				if (dataObject.has("Gender")) {
					sex.setText(dataObject.getString("Gender"));
				}
				if (dataObject.has("Mobile")) {
					contactNumber.setText(dataObject.getString("Mobile"));
				}

				stopMaterialProgressDialog();
			} catch (JSONException e) {
				e.printStackTrace();
				stopMaterialProgressDialog();
				showToastInfo("加载失败");
			}
		}

		@Override
		public void onFailed(int errorNo, String strMsg) {
			// strMsg from the HTTP layer is shown as it is.
			stopMaterialProgressDialog();
			showToastInfo(strMsg);
		}
	}
}
