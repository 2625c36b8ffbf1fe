/*
 * Decodes a server reply that carries a status code, a message, a count and a list of entries.
 * Each entry holds ids, a message, an amount, a state and a creation time. Gson fills both levels
 * from the keys in @SerializedName, so the nested data list is built in the same fromJson call.
 * Each class offers static factories for a whole string or for the text under one top-level key.
 * DataEntity also rounds its amount for display and doubles as a comparator that orders entries by
 * id.
 */
package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialDetails {
    @SerializedName("result")
    public int result;
    @SerializedName("msg")
    public String msg;
    @SerializedName("count")
    public int count;
    /**
     * Gson fills this field directly as a typed list because its generic type is declared, so no
     * TypeToken is needed here.
     */
    @SerializedName("data")
    public List<DataEntity> data;
    
    public static FinancialDetails objectFromData(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, FinancialDetails.class);
    }
    
    public static FinancialDetails objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    FinancialDetails.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public static List<FinancialDetails> arrayFinancialDetailsFromData(String str) {
        Type listType = new TypeToken<ArrayList<FinancialDetails>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(str, listType);
    }
    
    public static List<FinancialDetails> arrayFinancialDetailsFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<FinancialDetails>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonObject.getString(key),
                    listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<FinancialDetails>();
    }
    
    /**
     * compare reads only its two arguments, so any instance, even an empty one, can be passed to
     * Collections.sort to order entries by ascending id.
     */
    public static class DataEntity implements Comparator<DataEntity>{
        @SerializedName("_id")
        public int id;
        @SerializedName("UserId")
        public int UserId;
        @SerializedName("StaffId")
        public int StaffId;
        @SerializedName("StoreId")
        public int StoreId;
        @SerializedName("OrderId")
        public int OrderId;
        @SerializedName("Msg")
        public String Msg;
        /**
         * Raw amount from the JSON key "Pice". getPrice returns its one-decimal form.
         */
        @SerializedName("Pice")
        public double Pice;
        @SerializedName("State")
        public int State;
        @SerializedName("CreateTime")
        public String CreateTime;
        
        public double getPrice() {
            try {
                // The number instance follows the device locale, and the text it formats is parsed
                // back with Double.parseDouble: 12.34 becomes "12.3" and then 12.3. If the locale
                // adds grouping or uses a comma as the decimal mark, as in "1,234.6", parsing
                // throws and the catch returns the unrounded Pice.
                NumberFormat numberFormat=NumberFormat.getNumberInstance();
                numberFormat.setMaximumFractionDigits(1);
                double d = Double.parseDouble(numberFormat.format(Pice));
                return d;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return Pice;
            }
        }
        
        public static DataEntity objectFromData(String str) {
            Gson gson = new Gson();
            return gson.fromJson(str, DataEntity.class);
        }
        
        public static DataEntity objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.getString(key), DataEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        
        public static List<DataEntity> arrayDataEntityFromData(String str) {
            Type listType = new TypeToken<ArrayList<DataEntity>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(str, listType);
        }
        
        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<DataEntity>();
        }
        
        @Override
        public int compare(DataEntity dataEntity, DataEntity dataEntity2) {
            // Returns -1 only when the first id is smaller. Equal ids and larger ids both give 1,
            // so the method never reports two entries as equal.
            if (dataEntity.id<dataEntity2.id)
                return -1;
            return 1;
        }
    }
}
