/*
 * Shows a dialog with three cascading spinners for province, city and district, filled from
 * AddressUtil lookups. onCreate binds the views and loads the provinces. Choosing a province
 * reloads the city spinner by that province's id and presets the first city and area. Choosing a
 * city reloads the district spinner the same way. The listeners share selectedProvince,
 * selectedCity and selectedArea, and each level clears the levels below before refilling them.
 * Confirm hands the three strings to the registered callback, and each lookup failure is caught
 * and logged, leaving the affected values empty.
 */
package com.galdarix.staff.client.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galdarix.staff.client.orderUtil.AddressUtil;
import com.orhanobut.logger.Logger;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddressDialogView extends AlertDialog {
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner districtSpinner;
    private Button makesure;
    private Button cancle;

    /**
     * Indexed by spinner position, so its order must match the displayed province names.
     */
    private List provinceData = new ArrayList<>();
    /**
     * cityList holds the displayed city names and cityData the matching name-to-id maps, both
     * replaced on each province selection.
     */
    private List cityList, cityData;
    /**
     * Null until setOnSelectFinishCallback is called.
     */
    OnSelectFinishCallback onSelectFinishCallback;

    public interface OnSelectFinishCallback{
        void onSelected(String province, String city, String area);
    }

    /**
     * Start empty, so a confirm before any selection reports three empty strings; a level whose
     * lookup throws also stays empty.
     */
    String selectedProvince = "", selectedCity="", selectedArea= "";

    private Spinner provincespinner;
    private Spinner cityspinner;
    private Spinner districtspinner;
    /**
     * Kept from construction for the province lookup and its adapter, and used as the log tag in
     * the province listener.
     */
    private Context context;
    public SelectAddressDialogView(Context context) {
        super(context);
        this.context = context;
    }

    protected SelectAddressDialogView(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_province_city_district_layout);

        makesure = (Button) findViewById(R.id.make_sure);
        cancle = (Button) findViewById(R.id.cancle);

        districtSpinner = (Spinner) findViewById(R.id.district_spinner);
        citySpinner = (Spinner) findViewById(R.id.city_spinner);
        provinceSpinner = (Spinner) findViewById(R.id.province_spinner);

        // Must run after the spinners are found, since it sets the adapter and listener on
        // provinceSpinner.
        initialProvince();

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only when a callback is set; without one the press is ignored
                // and the dialog stays open.
                if(onSelectFinishCallback != null){
                    onSelectFinishCallback.onSelected(selectedProvince, selectedCity, selectedArea);
                    dismiss();
                }
            }
        });

    }

    private void initialProvince() {
        // 省份数据初始化-----------------------------------
        try {
            // getProvince returns two lists keyed 0 and 1: key 1 holds the names shown in the
            // spinner, key 0 the per-position name-to-id maps used to look up cities.
            Map<Integer, List> dataFromDb = AddressUtil.getProvince(AddressUtil.init(context));
            List provinceList = dataFromDb.get(1);
            provinceData = dataFromDb.get(0);

            ArrayAdapter proAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, provinceList);
            proAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            provinceSpinner.setAdapter(proAdapter);
            provinceSpinner.setOnItemSelectedListener(itemSelectedListener);
        }catch (Exception e){
            // On failure the province spinner gets no adapter, so nothing below it can be chosen.
            e.printStackTrace();
        }
    }
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try {
                Spinner spn = (Spinner) parent;
                selectedProvince = (String) spn.getItemAtPosition(pos);
                // Clear the lower levels first so a failed lookup leaves them empty instead of
                // holding values from the previous province.
                selectedCity = "";
                selectedArea = "";
                // The id comes from the map at the same position, keyed by the chosen name; e.g.
                // position 2 showing P reads provinceData.get(2).get(P).
                Map<Integer, List> cityFromDb = AddressUtil.getCityByPid(
                        (Integer) ((Map) provinceData.get(pos)).get(selectedProvince),
                        AddressUtil.init(parent.getContext()));
                cityList = cityFromDb.get(1);
                cityData = cityFromDb.get(0);

                ArrayAdapter adapter = new ArrayAdapter(parent.getContext(), android.R.layout.simple_spinner_item, cityList);
                Log.d(context.getClass().getName(), "CityList: "+cityList +"  CityData:"+cityData);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                citySpinner.setAdapter(adapter);
                // This listener only presets selectedArea and never touches districtSpinner; the
                // district spinner is refilled by citySelectedListener.
                citySpinner.setOnItemSelectedListener(citySelectedListener);

                // Preset the first city and its first area, so a confirm before the city spinner
                // reports a selection still carries values. An empty list throws here, leaving the
                // city and area empty.
                selectedCity = (String) cityList.get(0);
                List<String> areaFromDb = AddressUtil.getAreaByPid(
                        (Integer) ((HashMap) cityData.get(0)).get(selectedCity),
                        AddressUtil.init(parent.getContext()));
                selectedArea = areaFromDb.get(0);
            }catch (Exception e){
                e.printStackTrace();
                Log.d("WineStock", "Select Province error:"+e.getMessage());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    private AdapterView.OnItemSelectedListener citySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try{

            Spinner spn = (Spinner) parent;
            selectedCity = (String) spn.getItemAtPosition(pos);
            // Reset before the lookup so a failure does not keep an area that belongs to another
            // city.
            selectedArea = "";
                // cityData is indexed like cityList, so the position picks the map that holds this
                // city's id.
                int cityId = (Integer) ((Map) cityData.get(pos)).get(selectedCity);
            List<String> areaFromDb = AddressUtil.getAreaByPid(cityId, AddressUtil.init(parent.getContext()));
                Logger.d(getClass().getName(), "选择的市："+selectedCity+"--->Id: " + cityId
                        +" 通过市选取市区："+areaFromDb);
            ArrayAdapter adapter = new ArrayAdapter(parent.getContext(), android.R.layout.simple_spinner_item, areaFromDb);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            districtSpinner.setAdapter(adapter);
            districtSpinner.setOnItemSelectedListener(areaSelectedListener);

            // As in the province step, the first area is preset so a confirm without touching the
            // district spinner still returns a district.
            selectedArea = areaFromDb.get(0);
            }catch (Exception e){
                e.printStackTrace();
                Log.d("WineStock", "Select City error:"+e.getMessage());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    private AdapterView.OnItemSelectedListener areaSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            try{

            Spinner spn = (Spinner) parent;
            // The district is the last level: it only updates selectedArea, which confirm reads.
            selectedArea = (String) spn.getItemAtPosition(pos);
            if(selectedProvince != "" && selectedCity != "" && selectedArea != ""){
                String fullAddress = selectedProvince + selectedCity + selectedArea;
                // 在这里添加自己的逻辑！！！！
            }

            }catch (Exception e){
                e.printStackTrace();
                Log.d("WineStock", "Select Area error:"+e.getMessage());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * May be set before or after the dialog is shown, because the confirm handler reads the field
     * at click time.
     */
    public void setOnSelectFinishCallback(OnSelectFinishCallback onSelectFinishCallback) {
        this.onSelectFinishCallback = onSelectFinishCallback;
    }
}
