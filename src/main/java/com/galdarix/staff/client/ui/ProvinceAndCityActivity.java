/*
 * Lets the user pick a province, city and district from three chained spinners and saves the
 * choice to the server. onCreate fills the province spinner from AddressUtil, then read() fetches
 * the stored area and shows each part as a spinner prompt. Choosing a province rebuilds the city
 * spinner, and choosing a city rebuilds the district spinner. Each listener also presets
 * selectedProvince, selectedCity and selectedArea to the first entry below the choice, so the
 * strings follow the latest pick. The OK button calls submit(), which on success stores the
 * combined address in SharePreferenceUtil and closes the screen, opening the main drawer screen
 * first unless "nojump" was set.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.AddressUtil;
import com.galdarix.staff.client.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.baselibrary.R;

public class ProvinceAndCityActivity extends BaseActionBarActivity {

    /**
     * The province spinner drives the city spinner, and the city spinner drives the district
     * spinner.
     */
    private Spinner province, city, district;
    /**
     * provinceData and cityData hold, for each spinner position, a map from the shown name to its
     * numeric id. cityList holds the names the city spinner shows. The lists are raw, so the
     * listeners cast each entry to a Map.
     */
    private List provinceData, cityList, cityData;
    private Button ok;
    /**
     * These start empty and are overwritten by read() and by the selection listeners. submit()
     * sends whatever they hold at that moment.
     */
    String selectedProvince = "";
    String selectedCity = "";
    String selectedArea = "";
    /**
     * Taken from the "nojump" extra. When true, the success callbacks skip opening the main drawer
     * screen.
     */
    boolean noJump = false;
    /**
     * Filled in onCreate, but submit() reads the "uid" extra again instead of using this field.
     */
    int uid = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_and_city);
        ok = (Button) findViewById(R.id.ok);
        district = (Spinner) findViewById(R.id.district);
        city = (Spinner) findViewById(R.id.city);
        province = (Spinner) findViewById(R.id.province);
        noJump = getIntent().getBooleanExtra("nojump", false);
        uid = extractIntentIntExtra("uid");
        // initialProvince runs synchronously. Setting the adapter makes the spinner select
        // position 0 once it is laid out, which rewrites the three selected strings. read()'s
        // callback arrives asynchronously and may overwrite them with the stored values, so the
        // order in which the two finish decides what the strings end up holding.
        initialProvince();
        read();

        ok.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submit();
            }
        });
    }


    /**
     * Sends the three selected strings as Province, City and Town, plus the "uid" extra as id, to
     * api/user/ModifyArea as a GET request. The progress dialog opened here is closed in each of
     * the three callbacks.
     */
    private void submit() {
        startMaterialProgressDialog();
        BaseApi.FunctionalRequestParamsBuilder.initParams(new SocialApi(this))
                .setQueryPath("api/user/ModifyArea")
                .addQueryParameter("Province", selectedProvince)
                .addQueryParameter("City", selectedCity)
                .addQueryParameter("Town", selectedArea)
                .addQueryParameter("id", extractIntentIntExtra("uid"))
                .setJsonResolverCallback(new BaseApi.JsonResponseResolverCallback() {
                    @Override public void onDataSuccess(String data, String rawResponse,
                            String msg) {
                        stopMaterialProgressDialog();
                        if (!noJump) {
                            startActivity(new Intent().setClassName(getBaseActivity(),
                                    IntentActionConstants.ACTION_MAIN_DRAWER_INDEX)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }

                        // The saved address is built by finalAddress from an empty first argument
                        // and the three selected parts.
                        SharePreferenceUtil sf =
                                SharePreferenceUtil.getInstance(getBaseActivity());
                        sf.setAdress(
                                sf.finalAddress("", selectedProvince, selectedCity, selectedArea));
                        // The activity finishes on success whether or not it opened the main
                        // drawer screen.
                        finish();
                    }

                    // A server-side error shows the server's message and keeps the screen open, so
                    // the user can retry.
                    @Override public void onDataError(int code, String msg, String rawResponse) {
                        showToastInfo(msg);
                        stopMaterialProgressDialog();
                    }

                    @Override public void onRequestFailure(int errorCode, String throwMsg) {
                        // A transport failure shows the throwable's message after a fixed prefix.
                        showToastInfo("网络错误:" + throwMsg);
                        stopMaterialProgressDialog();
                    }
                })
                .sendGetRequest();
    }

    /**
     * Reads the stored area for getUid(). The JSON is parsed from data, not rawResponse. A missing
     * Province, City or Town key throws JSONException, which is only printed, and the fields keep
     * their earlier values.
     */
    private void read() {
        startMaterialProgressDialog();
        setMaterialLabel("正在修改...");
        BaseApi.FunctionalRequestParamsBuilder.initParams(new SocialApi(this))
                .setQueryPath("api/user/area")
                .addQueryParameter("id", getUid())
                .setJsonResolverCallback(new BaseApi.JsonResponseResolverCallback() {
                    @Override public void onDataSuccess(String data, String rawResponse,
                            String msg) {
                        try {
                            JSONObject jsonobject = new JSONObject(data);
                            String province = jsonobject.getString("Province");
                            String city = jsonobject.getString("City");
                            String town = jsonobject.getString("Town");
                            selectedProvince = province;
                            selectedCity = city;
                            selectedArea = town;
                            // setPrompt only changes the title of each spinner's dropdown dialog,
                            // not the selected item. The visible selection still comes from the
                            // adapters.
                            ProvinceAndCityActivity.this.province.setPrompt(province);
                            ProvinceAndCityActivity.this.city.setPrompt(city);
                            ProvinceAndCityActivity.this.district.setPrompt(town);

                            if (!noJump) {
                                startActivity(new Intent().setClassName(getBaseActivity(),
                                        IntentActionConstants.ACTION_MAIN_DRAWER_INDEX)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The dialog is closed whether or not parsing succeeded.
                        stopMaterialProgressDialog();
                    }

                    // Server errors and failures only close the dialog. The selected strings keep
                    // their earlier values and no message is shown.
                    @Override public void onDataError(int code, String msg, String rawResponse) {
                        stopMaterialProgressDialog();
                    }

                    @Override public void onRequestFailure(int errorCode, String throwMsg) {
                        stopMaterialProgressDialog();
                    }
                })
                .sendGetRequest();
    }

    /**
     * AddressUtil.getProvince returns a map in which key 1 holds the names to display and key 0
     * holds a parallel list of name-to-id maps, indexed by the same position. Any exception is
     * only printed, leaving the spinner without an adapter and provinceData unset.
     */
    private void initialProvince() {
        try {
            Map<Integer, List> provinceMap =
                    AddressUtil.getProvince(AddressUtil.init(ProvinceAndCityActivity.this));
            List provinceList = provinceMap.get(1);
            provinceData = provinceMap.get(0);
            ArrayAdapter<List> provinces = new ArrayAdapter<List>(
                    ProvinceAndCityActivity.this, android.R.layout.simple_spinner_item,
                    provinceList);
            provinces.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            province.setAdapter(provinces);
            province.setOnItemSelectedListener(itemSelectedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for each province choice, including the automatic selection of position 0 after the
     * adapter is set.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                Spinner spinner = (Spinner) parent;
                selectedProvince = (String) (spinner.getItemAtPosition(position));
                // Finds the province id through the map stored at the same position. For example,
                // position 2 shows the third name, and provinceData.get(2).get(thatName) gives its
                // id. If the name is not a key, the (int) unboxing throws NullPointerException,
                // which the catch below absorbs.
                int provinceId =
                        (int) ((Map<String, Integer>) provinceData.get(position)).get(selectedProvince);
                Map<Integer, List> cityMap =
                        AddressUtil.getCityByPid(provinceId, AddressUtil.init(parent.getContext()));
                cityList = cityMap.get(1);
                cityData = cityMap.get(0);
                ArrayAdapter<List> citys = new ArrayAdapter<List>(parent.getContext(),
                        android.R.layout.simple_spinner_item, cityList);
                Logger.d(this,
                        "CityList: " + cityList + "  CityData:"
                                + cityData);
                citys.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                city.setAdapter(citys);
                city.setOnItemSelectedListener(citySelectedListener);
                // The city spinner's own listener fires only after layout. This line and the next
                // ones preset selectedCity and selectedArea to the first city and its first
                // district, so submit() has matching values even if the user never touches the
                // lower spinners. An empty city list makes get(0) throw, which is caught.
                selectedCity = (String) cityList.get(0);
                int cityId =
                        (int) ((HashMap<String, Integer>) cityData.get(0)).get(selectedCity);
                List<String> areaList =
                        AddressUtil.getAreaByPid(cityId, AddressUtil.init(parent.getContext()));
                // The district list is fetched here only to read its first entry. The district
                // spinner itself is rebuilt by citySelectedListener.
                selectedArea = areaList.get(0);

            } catch (Exception e) {
                // On failure, selectedProvince may already hold the new name while selectedCity
                // and selectedArea keep older values.
                e.printStackTrace();
                Log.d("WineStock", "Select Province error:" + e.getMessage());
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Runs for each city choice, rebuilding the district spinner from the chosen city's id.
     */
    private AdapterView.OnItemSelectedListener citySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                Spinner spinner = (Spinner) parent;
                selectedCity = (String) (spinner.getItemAtPosition(position));
                // Uses the same position-matched lookup as the province listener, this time on
                // cityData.
                int cityId =
                        (int) ((Map<String, Integer>) cityData.get(position)).get(selectedCity);
                List<String> areaList =
                        AddressUtil.getAreaByPid(cityId, AddressUtil.init(parent.getContext()));
                Logger.d(this,
                        "选择的市：" + selectedCity + "--->Id: " + cityId + " 通过市选取市区："
                                + areaList);
                ArrayAdapter<String> area = new ArrayAdapter<String>(parent.getContext(),
                        android.R.layout.simple_spinner_item, areaList);
                area.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                district.setAdapter(area);
                district.setOnItemSelectedListener(areaSelectedListener);
                // Defaults the district to the first entry of the new list until the user picks
                // one. An empty list throws here and is caught.
                selectedArea = areaList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("WineStock", "Select City error:" + e.getMessage());
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Only updates selectedArea from the district spinner's current item.
     */
    private AdapterView.OnItemSelectedListener areaSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            try {
                Spinner spinner = (Spinner) parent;
                selectedArea = (String) (spinner.getItemAtPosition(position));
                if (selectedProvince != "" && selectedCity != "" && selectedArea != "") {
                    String startPointString = selectedProvince + selectedCity + selectedArea;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("WineStock", "Select Area error:" + e.getMessage());
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    @Override public void getMessage(TranObject info) {

    }
}
