/*
 * Declares, for Retrofit, the shop and order HTTP endpoints the client calls: banners, goods lists
 * and search, delivery addresses, cart, favourites, payment types, captchas, vouchers, order
 * confirmation and submission, order lists and details, egg news and customer service points. Each
 * method maps to one relative endpoint name. Parameters become query string values through @Query,
 * except the order confirmation and submission methods, which send form-encoded POST bodies
 * through @Field and pass structured data as a JSON string in the json field. Every method returns
 * an unexecuted Retrofit Call that the caller must execute or enqueue. Nested interfaces hold the
 * Chinese label strings for payment method, payment state, delivery type and shipping state.
 */
package com.galdarix.staff.client.api;

import com.galdarix.staff.client.entity.CommodityListEntity;
import com.galdarix.staff.client.entity.CustomerServiceInfoEntity;
import com.galdarix.staff.client.entity.po.AfterPaymentTypeOrderDetail;
import com.galdarix.staff.client.entity.po.CommdityBannerResult;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.entity.po.ConfirmOrder;
import com.galdarix.staff.client.entity.po.ConfirmOrderInfo;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.DataWrapperResult;
import com.galdarix.staff.client.entity.po.DataWrapperStaResult;
import com.galdarix.staff.client.entity.po.DataWrapperUseResult;
import com.galdarix.staff.client.entity.po.DataWrapperWithPoint;
import com.galdarix.staff.client.entity.po.EggNews;
import com.galdarix.staff.client.entity.po.MyAddress;
import com.galdarix.staff.client.entity.po.MyOrderList;
import com.galdarix.staff.client.entity.po.OrderDetailPage;
import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.galdarix.staff.client.entity.po.PayTypeEnum;
import com.galdarix.staff.client.entity.po.ProductItemsByOrder;
import com.galdarix.staff.client.entity.po.SeparatedOrder;
import com.galdarix.staff.client.entity.po.ShoppingCart;
import com.galdarix.staff.client.entity.po.TimeDataWrapper;
import com.galdarix.staff.client.entity.po.TotalOrder;
import com.galdarix.staff.client.entity.pojo.VocherCard;
import com.galdarix.staff.client.entity.socialpojo.ProductVideo;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 购物相关
 */

public interface ShoppingAPI {
    //首页图片
    @GET("GetBanner")
    Call<CommdityBannerResult> getCommodityBannerInfo();

    //获取商品列表
    @GET("PostEggsList")
    Call<CommodityListEntity> getEggsList(@Query("page") int page);

    //搜索商品或者进入商品dapp时候getEggsList
    @GET("PostEggsList")
    Call<CommodityListEntity> goSearch(@Query("key") String key, @Query("storeid") int storeId, @Query("page") int page);

    //搜索所有商品
    @GET("PostEggsAll")
    Call<CommodityListEntity> goSearchAll(@Query("key") String key, @Query("storeid") int storeId);

    //查询confirmOrder所有地址
    @GET("PostAddressAll")
    Call<DataWrapper<List<MyAddress>>> queryAddressAllByUid(@Query("userid") int userid);

    //获得对应的地址的详细信息
    @GET("PostAddress")
    Call<DataWrapper<MyAddress>> getAddressById(@Query("id") String aid);

    //删除对应的地址id
    @GET("DelAddress")
    Call<DataWrapper<List<String>>> delAddress(@Query("id") String aid);

    //创建或者修改地址信息
    @GET("MagAddress")
    Call<DataWrapper<List<String>>> addOrUpdateAddress(@Query("id") String addressid, @Query("userid") int userid, @Query("msg") String msg, @Query("mobile") String mobile, @Query("name") String name);

    /*------------------------------------------------------------------------*/

    //获取商品的详细信息
    @GET("PostEggs")
    Call<DataWrapper<CommodityDetailEntity>> postEggs(@Query("uid") int uid, @Query("id") String id);

    //购物车添加商品
    @GET("GainShopCart")
    Call<DataWrapper<String>> postShopCart(@Query("uid") int uid, @Query("eggid") String eggid, @Query("num") int num);

    //添加收藏夹商品
    @GET("PostGoodsCollection")
    Call<DataWrapperResult> followGoods(@Query("uid") int uid, @Query("goodsid") String eggid);

    //视频广告
    @GET("GetNewsVideo")
    Call<ProductVideo> videoAd();


    /*--------------------------------confirmOrder---------------------*/
    //设置订单的支付方式
    @GET("GetPayType")
    Call<DataWrapperWithPoint<AfterPaymentTypeOrderDetail>> setPayType(@Query("UserId") int UserId, @Query("OrderNum") String orderNum, @Query("payType") String payType);

    //返回支付的type
    @GET("PayTypesEnum")
    Call<List<PayTypeEnum>> getPayTypesEnum();


    //    获取验证码
    @GET("GetVeri")
    Call<TimeDataWrapper> submitGenerateCaptcha(@Query("UserId") int UserId, @Query("StoreId") int StoreId, @Query("phone") String phone, @Query("pid") String eggid, @Query("veri") String veri);

    //    获取抵扣卡列表
    @GET("GetCardVoucherList")
    Call<DataWrapperUseResult<VocherCard>> getCardVocherList(@Query("id") int userId, @Query("page") int page);

    //获取确认订单信息
    @FormUrlEncoded
    @POST("ConfirmationOrder")
    Call<DataWrapperStaResult<ConfirmOrder>> getConfirmOrder(@Field("UserId") String userID, @Field("json") String json);


    //    提交订单 返回订单编码
    @FormUrlEncoded
    @POST("GainOrder")
    Call<ConfirmOrderInfo> submitTotalOrder(@Field("userId") int userID, @Field("json") String json, @Field("point") int point, @Field("coin") int coin, @Field("name") String name,
                                            @Field("mobile") String mobile, @Field("address") String address,
                                            @Field("deliveryType") int deliveryType);

    //    提交订单 返回订单编码
    @Deprecated
    @FormUrlEncoded
    @POST("GainOrder")
    Call<ResponseBody> submitTotalOrder(@Field("userId") int userID, @Field("json") String json);

    //生成拆分后订单
    @FormUrlEncoded
    @POST("GainPointOrder")
    Call<DataWrapper<String>> submitSeparateOrder(@Field("UserId") String UserId, @Field("totalOrderId") String totalOrderId, @Field("json") String json);

    //    已支付确认
    @GET("GetOrderState")
    Call<DataWrapper<String>> confirmOrderFinish(@Query("pid") String eggid);

    //    独有积分兑换
    @GET("PointPay")
    Call<DataWrapper<String>> exchange(@Query("id") String eggid, @Query("UserId") int userId);

    //购物车功能 进入购物车时候getShopCart
    @GET("PostShopCartList")
    Call<DataWrapper<List<ShoppingCart>>> postShopCartList(@Query("uid") int uid);


    //删除购物车商品
    @POST("DelShopCart")
    Call<DataWrapper<String>> delProductInShoppingCart(@Query("json") String delid);

    //MyOrders 传进来uid 获取订单列表
    @GET("PostTotalList")
    Call<DataWrapper<List<TotalOrder>>> getTotalList(@Query("page") int page, @Query("uid") int uid);

    //    EggDetail绘制数据
    @GET("PostShopCart")
    Call<DataWrapper<CommodityDetailEntity>> singleProductInShoppingCart(@Query("id") String id);

    //   扫描商品的二维码返回商品的信息 ,传入条形码的字符串
    @GET("SearchBatch")
    Call<DataWrapper<String>> getEggAddressInfo(@Query("batchNo") String eggid);

    //MyOrders返回一个列表信息
    @GET("PostTotalOrderList")
    Call<DataWrapper<List<ProductItemsByOrder>>> totalOrderList(@Query("page") int page, @Query("uid") int uid, @Query("totalId") String totalId);

    //商品跟踪 单独只是一对全部无退款的 totalorder ,然后一直传到订单详情 EggDetail
    @GET("PostTotalOrder")
    Call<DataWrapper<ProductItemsByOrder>> totalOrder(@Query("id") String totalId);


    //MyOrders 中点击一个詳細商品号 次商品下列表,返回一个列表
    @GET("PostPointOrderList")
    Call<DataWrapper<List<SeparatedOrder>>> separatedOrderList(@Query("tid") String tid, @Query("uid") int uid);


    //mineFragment里头post一个 uid  id数据
    @GET("GetOrderList")
    Call<MyOrderList> getMyOrderList(@Query("uid") int uid, @Query("page") int page, @Query("state") int status);

    //mineFragment里头post一个 uid  tid数据返回列表
    @GET("GetOrderDetailsPage")
    Call<OrderDetailPage> getMyOrderDetail(@Query("uid") int uid, @Query("totalOrderId") String totalOrderId);

    /**
     * Fetches the operation record of one order, sending the order id as the id query value.
     * Unlike most endpoints here, the response is typed as OrderOperationRecord itself rather than
     * wrapped in DataWrapper, DataWrapperResult or a similar envelope, so it is read differently
     * from its neighbours. It is also the only endpoint in this block with no comment naming its
     * purpose, so the method name is the only guide to it.
     */
    @GET("GetOrderNotice")
    Call<OrderOperationRecord> getOrderOperationRecord(@Query("id") String orderId);


    //鸡蛋新闻属性
    @GET("PostEggNewsList")
    Call<DataWrapper<List<EggNews>>> postEggNewsList(@Query("page") int page);

    //鸡蛋文章对应属性
    @GET("PostEggNews")
    Call<DataWrapper<EggNews>> postEggNews(@Query("id") String id);

    //获取小区或者懿家新居默认大厅的支持网点
    @GET("GetCustomerServiceByStoreIdIndex")
    Call<DataWrapperResult<List<CustomerServiceInfoEntity>>> getCustomerServiceInfo(@Query("userid") int userId, @Query("storeid") int storeId);

    //获取小区或者懿家新居的支持网点
    @GET("GetCustomerServiceByStoreId")
    Call<DataWrapperResult<List<CustomerServiceInfoEntity>>> getCustomerServiceInfoByShopId(@Query("userid") int userId, @Query("storeid") int storeId);




    /*----------------------------------------分割线--------------------------------------*/

    /**
     * 支付方式
     */
    interface PayType {

        /**
         * 未选择支付方式
         */
        public static final String NOT_SELECT = "未选择";
        /**
         * 微信支付
         */
        public static final String WEIXIN_PAY = "微信支付";
        /**
         * 支付宝支付
         */
        public static final String ALIPAY = "支付宝支付";
        /**
         * 银行卡支付
         */
        public static final String BANK_CARD = "银行卡支付";


        /**
         * 积分支付
         */
        public static final String SHOPPING_POINTS = "积分支付";

        /**
         * 线下支付
         */
        public static final String CASH = "线下支付";
    }

    /**
     * 已支付和未支付状态
     */
    interface Payed {
        /**
         * Label for an order that is not yet paid. The three Payed values are plain String
         * constants, not an enum, so they must be compared with equals. A value built elsewhere
         * with different wording or extra spaces will not match them.
         */
        public static final String NOT_PAY = "未付款";
        /**
         * Label for an order whose payment has gone through. It sits between NOT_PAY and
         * BIZ_FINISHED as the middle of the three payment labels.
         */
        public static final String ALREADY_PAY = "已付款";

        /**
         * Label for a finished transaction. It is kept in the payment group even though it
         * describes the whole order rather than only the payment.
         */
        public static final String BIZ_FINISHED = "已完成";
    }

    /**
     * 配送方式的类型
     */
    interface DeliveryType {
        /**
         * 邮寄
         */
        public static final String DISTRIBUTED = "邮寄";
        /**
         * Label for self-pickup, the counterpart of DISTRIBUTED, which means mailed delivery.
         * submitTotalOrder sends deliveryType as an int, so these strings are separate from the
         * value sent there.
         */
        public static final String PICK_UP = "自取";
    }

    /**
     * 发货状态
     */
    interface DeliveryStateValues {

        /**
         * Label meaning the goods have not been shipped yet. Like the other nested constants it is
         * a plain String.
         */
        public static final String UNEXPRESS = "未发货";
        /**
         * Label meaning the goods have been shipped. It pairs with UNEXPRESS as the two shipping
         * states.
         */
        public static final String EXPRESSED = "已发货";
    }
}
