/*
 * Models one order-detail response as a tree of Gson-bound types. The top level holds msg, result
 * and data. data holds a TotalOrderEntity and a list of OrderDetailsListEntity, and each list
 * entry holds an OrdermsgEntity and a list of OrderNoticeEntity. The outer class, DataEntity,
 * TotalOrderEntity, OrderDetailsListEntity and OrdermsgEntity each repeat the same four static
 * helpers: parse the whole string as one object, parse it as a JSON array, or do either after
 * first opening the string as a JSON object and taking only the text under a key. Each call builds
 * its own Gson, so the helpers share no parser state.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPage implements Serializable {

    @SerializedName("msg")
    public String msg;
    @SerializedName("result")
    public int result;
    @SerializedName("data")
    public DataEntity data;

    /**
     * Gson fills fields by key. JSON keys with no matching field are ignored, and absent keys
     * leave a field at its default: null for objects and lists, 0 for int.
     */
    public static OrderDetailPage objectFromData(String str) {

        return new Gson().fromJson(str, OrderDetailPage.class);
    }

    /**
     * Two parses happen in turn. org.json first reads str as an object and getString takes the
     * text under key, then Gson parses that text as a page.
     */
    public static OrderDetailPage objectFromData(String str, String key) {

        try {
            // Throws JSONException when str is not a JSON object, and getString throws it too when
            // key is absent. Both cases land in the catch below.
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), OrderDetailPage.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers of the keyed single-object helpers must
        // null-check the result.
        return null;

    }

    /**
     * str must be a top-level JSON array, for example "[{...},{...}]" gives a two-element list.
     */
    public static List<OrderDetailPage> arrayOrderDetailPageFromData(String str) {

        // The anonymous TypeToken subclass keeps the full generic type ArrayList<OrderDetailPage>
        // at run time. With a raw List type, Gson would build map-like elements instead of
        // OrderDetailPage objects.
        Type listType = new TypeToken<ArrayList<OrderDetailPage>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static List<OrderDetailPage> arrayOrderDetailPageFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            // The type token is built inside the try only because it is needed after the key
            // lookup. Building it cannot raise JSONException.
            Type listType = new TypeToken<ArrayList<OrderDetailPage>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The failure path differs from the single-object helper. A JSONException here yields an
        // empty mutable ArrayList rather than null, so callers can iterate without a null check.
        return new ArrayList();
    }


    /**
     * The response payload. Either member stays null when its key is missing from the JSON, so
     * callers reading totalOrder or orderDetailsList must check for null first.
     */
    public static class DataEntity implements Serializable {
        @SerializedName("totalOrder")
        public TotalOrderEntity totalOrder;
        @SerializedName("orderDetailsList")
        public List<OrderDetailsListEntity> orderDetailsList;

        /**
         * The same four helpers as the outer class, applied to the payload alone. A string holding
         * only the "data" object can be parsed without the msg/result wrapper.
         */
        public static DataEntity objectFromData(String str) {

            return new Gson().fromJson(str, DataEntity.class);
        }

        /**
         * As with the outer class, this returns null when str is not a JSON object or lacks key.
         */
        public static DataEntity objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), DataEntity.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;

        }

        public static List<DataEntity> arrayDataEntityFromData(String str) {

            Type listType = new TypeToken<ArrayList<DataEntity>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<DataEntity> arrayDataEntityFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<DataEntity>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList();
        }


        /**
         * Summary of the whole order. The "_ID" key fills ID. Money, Point and Coin are int, so
         * Gson needs whole JSON numbers for them, and a fractional value such as 12.5 fails the
         * parse with a JsonSyntaxException.
         */
        public static class TotalOrderEntity implements Serializable {
            @SerializedName("_ID")
            public String ID;
            @SerializedName("CreateTime")
            public String CreateTime;
            @SerializedName("Money")
            public int Money;
            @SerializedName("PayState")
            public String PayState;
            @SerializedName("Point")
            public int Point;
            @SerializedName("Coin")
            public int Coin;

            public static TotalOrderEntity objectFromData(String str) {

                return new Gson().fromJson(str, TotalOrderEntity.class);
            }

            public static TotalOrderEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    // str must be a JSON object, and the text found under key is handed to Gson as
                    // a TotalOrderEntity.
                    return new Gson().fromJson(jsonObject.getString(key), TotalOrderEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public static List<TotalOrderEntity> arrayTotalOrderEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<TotalOrderEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<TotalOrderEntity> arrayTotalOrderEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<TotalOrderEntity>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed lookup yields an empty list here as well, matching the other keyed
                // array helpers.
                return new ArrayList();
            }
        }

        /**
         * One purchased line in the order. Besides its own fields, it nests a shipping record in
         * ordermsg and a status history in orderNoticeList. Both stay null when their keys are
         * absent.
         */
        public static class OrderDetailsListEntity implements Serializable {
            @SerializedName("id")
            public String id; // 订单编号
            @SerializedName("Name")
            public String Name;// 鸡蛋名
            @SerializedName("Num")
            public int Num; // 版数
            /**
             * Held as int, so the JSON value must be a whole number, as with TotalOrderEntity.
             */
            @SerializedName("Money")
            public int Money; // 版数*单价
            @SerializedName("Point")
            public int Point; // 版数*积分
            @SerializedName("CreateTime")
            public String CreateTime;// 购买时间
            @SerializedName("Img")
            public String Img; // 鸡蛋图标
            @SerializedName("ordermsg")
            public OrdermsgEntity ordermsg;
            /**
             * Element type OrderNoticeEntity is bound through the field's generic type, so no
             * TypeToken is needed here.
             */
            @SerializedName("orderNoticeList")
            public List<OrderNoticeEntity> orderNoticeList;

            public static OrderDetailsListEntity objectFromData(String str) {

                return new Gson().fromJson(str, OrderDetailsListEntity.class);
            }

            public static OrderDetailsListEntity objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    // The text under key is parsed as one line item, including its nested ordermsg
                    // and orderNoticeList.
                    return new Gson().fromJson(jsonObject.getString(key), OrderDetailsListEntity.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

            }

            public static List<OrderDetailsListEntity> arrayOrderDetailsListEntityFromData(String str) {

                Type listType = new TypeToken<ArrayList<OrderDetailsListEntity>>() {
                }.getType();

                return new Gson().fromJson(str, listType);
            }

            public static List<OrderDetailsListEntity> arrayOrderDetailsListEntityFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    Type listType = new TypeToken<ArrayList<OrderDetailsListEntity>>() {
                    }.getType();

                    return new Gson().fromJson(jsonObject.getString(key), listType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return new ArrayList();
            }

            /**
             * Shipping and status record for one line item. StoreId, SumMoney and UserId are int
             * and default to 0 when absent, while the String fields default to null.
             */
            public static class OrdermsgEntity implements Serializable {
                @SerializedName("_ID")
                public String ID;
                @SerializedName("CreateTime")
                public String CreateTime;
                @SerializedName("StoreId")
                public int StoreId; // 门店编号
                @SerializedName("SumMoney")
                public int SumMoney; //订单金额
                @SerializedName("DeliveryType")
                public String DeliveryType; //配送方式：邮寄、自取
                /**
                 * Typed Object, so Gson keeps whatever JSON shape arrives: a String for text, a
                 * Double for any number, a map for an object, a list for an array, or null.
                 * Callers must check the runtime type before casting. ExpressType below behaves
                 * the same way.
                 */
                @SerializedName("ExpressNumber")
                public Object ExpressNumber;//快递单号
                @SerializedName("Name")
                public String Name;
                @SerializedName("Mobile")
                public String Mobile;//收货人手机
                @SerializedName("UserId")
                public int UserId;
                @SerializedName("ExpressType")
                public Object ExpressType; //物流公司
                @SerializedName("OrderState")
                public String OrderState;//订单状态：待付款、待发货、已发货、待收货、待评价、已完成、取消
                @SerializedName("Address")
                public String Address;//收货地址
                @SerializedName("OrderNum")
                public String OrderNum;//订单号
                @SerializedName("StoreName")
                public String StoreName;

                public static OrdermsgEntity objectFromData(String str) {

                    return new Gson().fromJson(str, OrdermsgEntity.class);
                }

                public static OrdermsgEntity objectFromData(String str, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);

                        return new Gson().fromJson(jsonObject.getString(key), OrdermsgEntity.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same null-on-JSONException rule as the other single-object helpers.
                    return null;

                }

                public static List<OrdermsgEntity> arrayOrdermsgEntityFromData(String str) {

                    Type listType = new TypeToken<ArrayList<OrdermsgEntity>>() {
                    }.getType();

                    return new Gson().fromJson(str, listType);
                }

                public static List<OrdermsgEntity> arrayOrdermsgEntityFromData(String str, String key) {

                    try {
                        JSONObject jsonObject = new JSONObject(str);

                        Type listType = new TypeToken<ArrayList<OrdermsgEntity>>() {
                        }.getType();

                        return new Gson().fromJson(jsonObject.getString(key), listType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return new ArrayList();
                }
            }

            /**
             * Unlike its sibling types, this has no parse helpers. It
             * is filled only through the enclosing orderNoticeList.
             */
            public static class OrderNoticeEntity implements Serializable{
                @SerializedName("TotalLogState")
                public String TotalLogState;
                @SerializedName("CreateTime")
                public String CreateTime;

                @Override
                public String toString() {
                    // String concatenation prints a null field as the word null inside the quotes.
                    // For example, an empty notice gives TotalLogState='null'.
                    return "OrderNoticeEntity{" +
                            "TotalLogState='" + TotalLogState + '\'' +
                            ", CreateTime='" + CreateTime + '\'' +
                            '}';
                }
            }
        }
    }
}
