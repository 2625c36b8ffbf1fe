/*
 * Creates or edits a delivery address. In edit mode the row with the intent's id is read from the
 * local database and its name and phone fill the form; in create mode the form starts with the
 * user's name and mobile from preferences. A region dialog writes "province,city,district" into a
 * text view, check validates the form and getEntity builds the entity. The save button then posts
 * it as JSON with the form's name and phone, and the screen closes on any server response.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.SelectAddressDialogView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.yao.order.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 编辑收货地址页面
 */
public class ActivityEditAddressActivity extends BaseActionBarActivity implements View.OnClickListener ,SelectAddressDialogView.OnSelectFinishCallback{

    private SelectAddressDialogView selectAddressDialogView;

    /**
     * Defaults to false, so an intent without the "isToCreate" extra opens in edit mode; initData
     * sets it to true when no stored row matches.
     */
    private boolean isToCreate;
    private int id ;
    private ReceiveAddressEntity entity;
    /**
     * Sent to the server as the address id: it stays empty for a new address and is copied from
     * the stored entity when editing.
     */
    private String addressId = "";
    private TextView provinceCityDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);

        if(getIntent().hasExtra("isToCreate")){
            isToCreate = getIntent().getBooleanExtra("isToCreate", true);
        }
        if(isToCreate){
            setTitle("新增收货地址");
            getReceiverName().setText(SharePreferenceUtil.getInstance(this).getName());
            getReceiverPhone().setText(SharePreferenceUtil.getInstance(this).getMobile());
        }else{
            // Uses -1 when the extra is missing; initData switches to create mode if no row has
            // that id.
            id = getIntent().getIntExtra("id", -1);
            initData();
        }



        // Must be set before any click, since check, onSelected and getEntity all read it.
        provinceCityDistrict = (TextView) this.findViewById(R.id.province_city_district);

        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.select_provice).setOnClickListener(this);

    }



    /**
     * A database error is only printed, which leaves the form and mode as they were.
     */
    private void initData(){
        try {
            entity =
                    EntityDB.getInstance(this).getDbUtils().findFirst(Selector.from(ReceiveAddressEntity.class).where("id", "=", id));
            if(entity == null){
                isToCreate = true;
                return;
            }

            addressId = entity.getReceiveAddressId();

            initView(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView(ReceiveAddressEntity entity){
        getReceiverName().setText(entity.getReceiverName());
        getReceiverPhone().setText(entity.getmPhone());
    }


    /**
     * These accessors look the view up on every call rather than caching it.
     */
    private EditText getReceiverName(){
        return (EditText) findViewById(R.id.receiver_name);
    }

    private EditText getReceiverPhone(){
        return (EditText) findViewById(R.id.receiver_phone);
    }

    private EditText getStreet(){
        return (EditText) findViewById(R.id.street);
    }

    private EditText getZipCode(){
        return (EditText) findViewById(R.id.zip_code);
    }

    private EditText getDetailAddress(){
        return (EditText) findViewById(R.id.detail_address);
    }

    @Override
    public void getMessage(TranObject TranObject) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_provice:
                // The dialog is created once and reused, and the isShowing guard stops a second
                // show. The keyboard is hidden using the phone field's window token.
                if(selectAddressDialogView == null){
                    selectAddressDialogView = new SelectAddressDialogView(this);
                    selectAddressDialogView.setOnSelectFinishCallback(this);
                }
                if(!selectAddressDialogView.isShowing()){
                    selectAddressDialogView.show();
                }
                hideSoft(getReceiverPhone().getWindowToken());
                break;


            case R.id.save_btn:
                if(check()){
                    final ReceiveAddressEntity address = getEntity();
                    // The entity travels as one JSON string alongside the separate form fields.
                    String addressJson = new Gson().toJson(address);
                    Log.d(this.getClass().getName(), "address-->"+addressJson);

                    String name = getReceiverName().getText().toString().trim();
                    String phone = getReceiverPhone().getText().toString().trim();


                    // Sends addressId (empty for a new address), the user id from preferences, the
                    // JSON, and the trimmed phone and name from the form.
                    Call<DataWrapper<List<String>>> call = RetrofitHelper.obtain().create(ShoppingAPI.class).addOrUpdateAddress(addressId,
                            SharePreferenceUtil.getInstance(this).getId(),
                            addressJson, phone,name);
                    call.enqueue(new Callback<DataWrapper<List<String>>>() {
                        @Override
                        public void onResponse(Call<DataWrapper<List<String>>> call, Response<DataWrapper<List<String>>> response) {
                            // Any response closes the screen, including an error status or empty
                            // body; the server's message is shown only when it is present.
                            if(response.body() != null && !TextUtils.isEmpty(response.body().msg)){
                                showToastInfo(response.body().msg);
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(Call<DataWrapper<List<String>>> call, Throwable t) {
                            // On failure the screen stays open, so the user can try the save
                            // again.
                            showToastInfo("网络异常，请稍后重试");
                        }
                    });
                }
                break;

        }
    }
    /**
     * Checks the fields in order and stops at the first empty one with its own toast; street and
     * zip code are not required.
     */
    private boolean check(){
        if(TextUtils.isEmpty(getReceiverName().getText().toString().trim())){
            showToastInfo("请输入收货人名称");
            return false;
        }

        if(TextUtils.isEmpty(getReceiverPhone().getText().toString().trim())){
            showToastInfo("请输入收货人手机号");
            return false;
        }

        if(TextUtils.isEmpty(provinceCityDistrict.getText().toString().trim())){
            showToastInfo("请选择所在地区");
            return false;
        }
        if(TextUtils.isEmpty(getDetailAddress().getText().toString().trim())){
            showToastInfo("请输入详细地址");
            return false;
        }
        return true;
    }

    @Override
    public void hideSoft(IBinder token) {
        // A null token is ignored, and exceptions from the input manager are printed rather than
        // thrown.
        if (token != null) {
            try{
                Log.d("InputMethod", "hide soft");
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(im.isActive()){
                    im.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * {@link SelectAddressDialogView.OnSelectFinishCallback}
     * @param province
     * @param city
     * @param district
     */
    @Override
    public void onSelected(String province, String city, String district){
        Log.i(ActivityEditAddressActivity.this.getClass().getName(), "district:" + district);
        // Joined with commas because getEntity splits this text back on commas: province P, city C
        // and district D become "P,C,D".
        provinceCityDistrict.setText(province +"," + city + "," + district);
        Log.i(ActivityEditAddressActivity.this.getClass().getName(), "provinceCityDistrict:" + provinceCityDistrict.getText().toString());
    }

    /**
     * In create mode builds a new entity, marked isCommon only when the database holds no
     * addresses; in edit mode it updates the entity loaded by initData.
     */
    private ReceiveAddressEntity getEntity(){
        ReceiveAddressEntity temp;
        if(isToCreate){
            temp = new ReceiveAddressEntity();
            temp.isCommon = false;
            List<ReceiveAddressEntity> addressEntities = null;
            try {
                addressEntities = EntityDB.getInstance(this).getDbUtils().findAll(ReceiveAddressEntity.class);
                // isCommon becomes true when findAll returns null or an empty list.
                if(addressEntities == null || addressEntities.isEmpty()){
                    temp.isCommon = true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }else{
            temp = entity;
        }

        // Name and phone on the entity come from preferences, not from the form fields.
        temp.receiverName = SharePreferenceUtil.getInstance(this).getName();
        temp.mPhone = SharePreferenceUtil.getInstance(this).getMobile();
        // Joins region text, street and detail with commas; for region "P,C,D", street "S" and
        // detail "X" this gives "P,C,D,S,X".
        temp.address = provinceCityDistrict.getText().toString() + "," + this.getStreet().getText().toString() + "," + this.getDetailAddress().getText().toString();
        String pProviceCityDistrict = provinceCityDistrict.getText().toString().trim();
        // "P,C,D" splits into three parts. Index 1 is read unconditionally, so the text needs at
        // least one comma; district is set only when there are exactly three parts.
        String[] arp = pProviceCityDistrict.split(",");
        temp.province = arp[0];
        temp.city = arp[1];
        if(arp.length == 3){
            temp.district = arp[2];
        }

        temp.street = getStreet().getText().toString().trim();
        temp.detailAddress = getDetailAddress().getText().toString().trim();

        return temp;
    }
}
