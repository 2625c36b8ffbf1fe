/*
 * Splits one order's total units into dated delivery installments that are shown in a list and
 * sent to the backend. generatedOrderList is the single list of installment rows, and setAdapter
 * hands that same list to the adapter. Each method that changes the list therefore ends with
 * notifyDataSetChanged, and setAdapter has to run first. loadExistSeparateOrders either copies the
 * server's installments or builds a default schedule of one unit per row. Every response or
 * failure path then calls loadAddresses, which fills addresses into default rows only. The
 * remaining count, left, is totalCount minus the sum of row counts; updateLeftCounts recomputes it
 * and pushes it to the view, which enables or disables adding rows, and submit asks for
 * confirmation and posts only rows flagged as increment elements.
 */
package com.galdarix.staff.client.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdarix.staff.client.adapter.SeparateTimeLayoutAdapter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.SeparateOrderModel;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.MyAddress;
import com.galdarix.staff.client.entity.po.SeparatedOrder;
import com.galdarix.staff.client.entity.po.SeparatedTransmitEntity;
import com.galdarix.staff.client.model.ManagerAddressModel;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.SeparateView;
import com.orhanobut.logger.Logger;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 这个类专门负责处理分单子操作中数据更新等操作
 */
public class SeparatePresenter {

    /**
     * 这是已经存在的分单的集合
     * <p>
     */
    ArrayList<SeparateOrderModel> generatedOrderList = new ArrayList<>();

    private SeparateView view;

    private SeparateTimeLayoutAdapter adapter;

    /**
     * Days between consecutive installments: default rows fall i × 2 days from today, and each
     * added row falls 2 days after the previous row.
     */
    public final static int EXPRESS_PERIOD = 2;//配送周期

    public final static int UNIT_COUNT = 1;//单位个数

    public final static int DEFAULT_CHOOSE_COUNT = 1;

    BaseActionBarActivity activity;

    /**
     * Starts true and turns false only when loadAddresses gets an empty or missing address list;
     * an empty body or a failed request leaves it as it was.
     */
    boolean hasAddresses = true;

    /**
     * Held by clearAllOrders and withNoDataAndGenerateDefaultList while they empty and refill
     * generatedOrderList.
     */
    Object listOperateMutex = new Object();

    /**
     * 当前商品单位配送总数
     */
    private int totalCount;

    /**
     * 用户剩余可配送的数量(总配送数减去已配送的数量)
     */
    int left = 0;

    /**
     * Only stores the value; left is not recomputed until updateLeftCounts runs.
     * withNoDataAndGenerateDefaultList reads it to decide how many default rows to build, so set
     * it before either.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The view is cast to BaseActionBarActivity, so a SeparateView that is not such an activity
     * throws ClassCastException here; the activity supplies the uid, the dialogs and the launching
     * intent.
     */
    public SeparatePresenter(SeparateView view) {
        this.activity = (BaseActionBarActivity) view;
        this.view = view;
    }

    /**
     * Drops every row flagged as an increment element, keeps the rest in their order, then
     * recomputes left. For example, three unflagged rows plus two added rows of 1 unit each leave
     * the three rows, and left grows by 2.
     */
    public void clearAllOrders() {
        synchronized (listOperateMutex) {
            List<SeparateOrderModel> shouldKeeps = new ArrayList<>();

            for (int index = 0; index < generatedOrderList.size(); index++) {
                final SeparateOrderModel order = generatedOrderList.get(index);
                if (!order.isIncrementElement()) {
                    shouldKeeps.add(order);
                }
            }

            // The kept rows are copied back into the same list object rather than replacing it,
            // because the adapter holds that reference.
            generatedOrderList.clear();
            generatedOrderList.addAll(shouldKeeps);
            updateLeftCounts();
        }
        // Runs outside the lock; adapter is null until setAdapter, so calling this earlier throws
        // NullPointerException.
        adapter.notifyDataSetChanged();
    }

    /**
     * 构建一些默认的值
     */
    public void withNoDataAndGenerateDefaultList() {
        // Replaces the whole list with totalCount rows sorted from 1, each of one unit, flagged as
        // increment elements and set to mail delivery. With totalCount 3 the rows fall 2, 4 and 6
        // days from today, and Calendar.add carries the date across month and year ends. Since
        // each row takes one unit, left becomes 0 once updateLeftCounts runs; neither left nor the
        // adapter is refreshed here.
        synchronized (listOperateMutex) {
            generatedOrderList.clear();
            for (int i = 1; i < totalCount + 1; i++) {
                SeparateOrderModel transmit = new SeparatedTransmitEntity();
                transmit.setSort(i);
                transmit.setIncrementElement(true);
                transmit.setChooseCount(UNIT_COUNT);//默認每個分期選擇一個
                transmit.setDeliveryType("邮寄");
                // A fresh Calendar per row, so each offset counts from today rather than stacking
                // on the previous row.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, i * EXPRESS_PERIOD);//從當前時機開始遞進兩天
                transmit.setChooseTime(String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf((calendar.get(Calendar.MONTH) + 1)), String.valueOf(
                        calendar.get(Calendar.DAY_OF_MONTH)));
                generatedOrderList.add(transmit);
            }
        }
    }

    /**
     * Address chosen by the last successful loadAddresses call; addNewLine copies it into each new
     * row, and it stays empty until then.
     */
    String address = "";

    /**
     * Fetches the user's saved addresses and picks the first entry whose Msg JSON has isCommon
     * true, or otherwise the last entry read. Rows get that address, or a placeholder when there
     * are none, only when subOrderExists is false, so rows loaded from the server keep their own
     * addresses. A failed request does nothing.
     */
    public void loadAddresses() {
        ManagerAddressModel model = new ManagerAddressModel();
        model.load(activity, new Callback<DataWrapper<List<MyAddress>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<MyAddress>>> call, Response<DataWrapper<List<MyAddress>>> response) {
                //取到 isCommon 为 true 的项为止
                DataWrapper<List<MyAddress>> dataWrapper = response.body();
                // A missing body, as on an error status, leaves the rows, address and hasAddresses
                // untouched.
                if (dataWrapper == null) {
                    return;
                }
                if (dataWrapper.data == null || dataWrapper.data.isEmpty()) {
                    hasAddresses = false;
                    if (!subOrderExists) {
                        for (int i = 0; i < generatedOrderList.size(); i++) {
                            getGeneratedOrderList().get(i).setAddress("[暂无地址记录，去填写]");
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    try {
                        long startDeSerialize = System.currentTimeMillis();
                        for (int i = 0; i < dataWrapper.data.size(); i++) {
                            // Each Msg is a JSON object string; a missing "address" or "isCommon"
                            // key throws JSONException, which ends the loop with address holding
                            // the last value read.
                            JSONObject json = new JSONObject(dataWrapper.data.get(i).Msg);
                            // Assigned before the isCommon test so the loop's last entry wins when
                            // none is common: entries A(false), B(true), C(false) give B, while
                            // A(false), C(false) give C.
                            address = json.getString("address");
                            boolean isCommon = json.getBoolean("isCommon");
                            if (isCommon) {
                                break;
                            }
                        }
                        Logger.d(" json deserialize used : " + (System.currentTimeMillis() - startDeSerialize) + "ms");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set true even when parsing failed part way.
                    hasAddresses = true;
                    if (!subOrderExists) {
                        for (int i = 0; i < generatedOrderList.size(); i++) {
                            getGeneratedOrderList().get(i).setAddress(address);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<DataWrapper<List<MyAddress>>> call, Throwable t) {

            }
        });
    }


    /**
     * Starts true, so loadAddresses leaves rows alone until a load path builds the default
     * schedule and sets it false.
     */
    boolean subOrderExists = true;

    public void setSubOrderExists(boolean subOrderExists) {
        this.subOrderExists = subOrderExists;
    }

    /**
     * 從後端拉取已經存在的分單信息
     */
    public void loadExistSeparateOrders(String totalOrderId) {
        // Fetches existing installments for the given order id and the current uid; the comment in
        // the callback lays out the sta cases.
        int uid = activity.getUid();
        Call<DataWrapper<List<SeparatedOrder>>> call = RetrofitHelper.getApi(ShoppingAPI.class).separatedOrderList(totalOrderId, uid);
        Log.i(getClass().getName(), "uid:" + uid + " totalOrderId" + totalOrderId);
        call.enqueue(new Callback<DataWrapper<List<SeparatedOrder>>>() {
            @Override
            public void onResponse(Call<DataWrapper<List<SeparatedOrder>>> call, Response<DataWrapper<List<SeparatedOrder>>> response) {
                Logger.d(response.message());
                // sta 1 means the backend answered: either it lists existing rows, or it returns
                // nothing and a default schedule is built. sta 0 means nothing is split yet, so a
                // notice is shown and the default schedule is built. Any other sta leaves the list
                // unchanged, and so does an error status without a body.
                if (response.body() == null) {
                    loadAddresses();
                    return;
                }
                if (response.body().sta == 1) {
                    List<SeparatedOrder> data = response.body().data;
                    Log.i(getClass().getName(), "data-->" + String.valueOf(data));
                    // Cleared before either branch, so server rows never mix with rows already on
                    // screen.
                    generatedOrderList.clear();
                    if (data == null || data.isEmpty()) {
                        withNoDataAndGenerateDefaultList();
                        setSubOrderExists(false);
                    } else {
                        for (int index = 0; index < data.size(); index++) {
                            // Each server row is converted along with its position in the
                            // response.
                            generatedOrderList.add(data.get(index).toSeparatedTransmitEntity(index));
                        }
                        setSubOrderExists(true);
                        // Only the server-row branch recomputes left and notifies here; the
                        // default-schedule branches get their adapter refresh from loadAddresses'
                        // callback when it returns a body.
                        updateLeftCounts();
                        adapter.notifyDataSetChanged();
                    }
                } else if (response.body().sta == 0) {
                    new AlertDialog.Builder(activity).setMessage
                            (Html.fromHtml("您还没有拆分订单，请在本页拆分订单，系统会默认推荐一个分单时间表，" +
                                    "您可以在这个时间表的基础上修改配送时间、数量和收货地址。注：<font color='red'>如果不拆分发货订单，厂商将无法为您分配发货。</font>")).setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    withNoDataAndGenerateDefaultList();
                    setSubOrderExists(false);
                }
                // Runs after the list and subOrderExists are settled, so the address fill knows
                // which kind of rows are present.
                loadAddresses();
            }

            @Override
            public void onFailure(Call<DataWrapper<List<SeparatedOrder>>> call, Throwable t) {
                loadAddresses();
            }
        });
    }

    public boolean hasAddresses() {
        return hasAddresses;
    }

    /**
     * Appends one row of one unit only while left is above 0 and returns the new row's index, or 0
     * when nothing is added. The row takes the next sort number and the cached address. Its date
     * is the last row's date plus 2 days, or today plus 2 when the list is empty; a last row on
     * the 30th of a 30-day month gives a new row on the 2nd of the next month.
     */
    public int addNewLine() {
        int lines = 0;
        if (left > 0) {
            /**新生成的分期元素默认 count 为 1**/
            SeparateOrderModel transmitEntity = new SeparatedTransmitEntity();
            transmitEntity.setSort(getGeneratedOrderList().size() + 1);
            transmitEntity.setChooseCount(UNIT_COUNT);//默認每個分期選擇一個
            transmitEntity.setAddress(address);
            transmitEntity.setIncrementElement(true);
            transmitEntity.setDeliveryType("邮寄");

            Calendar calendar = null;
            if (getGeneratedOrderList().size() > 0) {
                calendar = getGeneratedOrderList().get(getGeneratedOrderList().size() - 1).getChooseTimeAsCalendar();
            } else {
                calendar = Calendar.getInstance();
            }
            calendar.add(Calendar.DATE, EXPRESS_PERIOD);//在上一期或当前时间的基础上递进2天
            transmitEntity.setChooseTime(String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf((calendar.get(Calendar.MONTH) + 1)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            getGeneratedOrderList().add(transmitEntity);
            // Recomputed after adding so the new unit is deducted and the view disables adding
            // once left reaches 0.
            updateLeftCounts();

            adapter.notifyDataSetChanged();

            lines = getGeneratedOrderList().indexOf(transmitEntity);
        }
        return lines;
    }

    /**
     * Passes the live list rather than a copy, so the adapter sees every change once notified; the
     * adapter also gets this presenter back.
     */
    public void setAdapter(SeparateTimeLayoutAdapter adapter) {
        this.adapter = adapter;
        adapter.setDataSet(generatedOrderList);
        adapter.setPresenter(this);
    }

    /**
     * Removes by position and throws IndexOutOfBoundsException for an index outside the list; left
     * changes only when updateLeftCounts next runs.
     */
    public void delOrderLine(int index) {
        generatedOrderList.remove(index);
        adapter.notifyDataSetChanged();
    }

    public int getLeftCounts() {
        return left;
    }

    /**
     * Subtracts every row's count from totalCount and tells the view the result and whether adding
     * is allowed. With totalCount 10 and rows of 3, 2 and 1, left is 4 and adding stays enabled.
     * If the rows sum above totalCount, left goes negative and adding is disabled.
     */
    public void updateLeftCounts() {
        left = totalCount;
        for (int i = 0; i < getGeneratedOrderList().size(); i++) {
            left -= getGeneratedOrderList().get(i).getChooseCount();
        }
        view.updateLeftCount(left);
        view.willAllowAddItemOnlyIf(left > 0);
    }

    /**
     * Pushes later rows forward after a date is picked for the row at index. A running date starts
     * at the picked date and the loop walks from index to the end. Each row dated strictly before
     * the running date gets the running date plus 2 days, and the running date moves with it; rows
     * on or after it stay. Picking the 10th over rows on the 5th, 7th and 20th gives the 12th,
     * 14th and 20th; the adapter is not notified, and an unparsable date changes nothing.
     */
    public void updateForwardTime(int index, String year, String month, String day) {
        String formatSelectPattern = MessageFormat.format("{0}年{1}月{2}日", year, month, day);
        try {
            // Lenient by default, so single-digit months and days parse and out-of-range values
            // roll over.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = simpleDateFormat.parse(formatSelectPattern);
            final Calendar selectedDateAsCalendar = Calendar.getInstance();
            selectedDateAsCalendar.setTime(date);
            for (int i = index; i < getGeneratedOrderList().size(); i++) {
                final Calendar orderDateCalendar = getGeneratedOrderList().get(i).getChooseTimeAsCalendar();
                if (selectedDateAsCalendar.after(orderDateCalendar)) {
                    selectedDateAsCalendar.add(Calendar.DAY_OF_MONTH, 2);
                    final String selectedYear = String.valueOf(selectedDateAsCalendar.get(Calendar.YEAR));
                    final String selectedMonth = String.valueOf(selectedDateAsCalendar.get(Calendar.MONTH) + 1);
                    final String selectedDay = String.valueOf(selectedDateAsCalendar.get(Calendar.DAY_OF_MONTH));
                    getGeneratedOrderList().get(i).setChooseTime(selectedYear, selectedMonth, selectedDay);
                } else {
                    Logger.d("selectedDateAsCalendar: " + selectedDateAsCalendar.toString() + " 不在 " + orderDateCalendar.toString() + " 之后");
                }
            }
        } catch (
                ParseException e
                )

        {
            e.printStackTrace();
        }
    }

    public ArrayList<SeparateOrderModel> getGeneratedOrderList() {
        return generatedOrderList;
    }

    /**
     * Builds a Calendar from year, month and day strings, with the month counted from 1; it
     * returns null if parsing fails, so callers must check.
     */
    public Calendar getChooseTimeAsCalendar(String year, String month, String day) {
        String formatSelectPattern = MessageFormat.format("{0}年{1}月{2}日", year, month, day);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date date = simpleDateFormat.parse(formatSelectPattern);
            final Calendar selectedDateAsCalendar = Calendar.getInstance();
            selectedDateAsCalendar.setTime(date);
            return selectedDateAsCalendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both branches show a confirmation whose positive button posts the increment rows; only the
     * message differs, depending on whether units remain unscheduled. uid is read once, before the
     * dialog.
     */
    public void submit() {
        final int uid = activity.getUid();
        if (getLeftCounts() > 0) {
            new AlertDialog.Builder(activity).setMessage("您还没有选完分期配送的货物，如果您现在提交分期配送单，" +
                    "那么这些将不会允许修改，未分配发货时间和数量的货物仍然可以继续追加配送时间").setPositiveButton("确认分单", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            submitData(uid);
                        }
                    }).setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }).show();
        } else {
            new AlertDialog.Builder(activity).setMessage("您当前已经为所有货物分配了发货时间，那么提交之后将仅允许查看每一期分单的配货状态，将不再允许修改和增加配货时间、数量").setPositiveButton("确认分单", new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            submitData(uid);
                        }
                    }).setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }).show();
        }
    }

    /**
     * Collects the rows flagged as increment elements, in list order, into a new list holding the
     * same row objects; unflagged rows are left out of what submitData sends.
     */
    public ArrayList<SeparateOrderModel> toGenerateIncrementalOrderList() {
        ArrayList<SeparateOrderModel> incrementalList = new ArrayList<>();
        for (int i = 0; i < getGeneratedOrderList().size(); i++) {
            if (getGeneratedOrderList().get(i).isIncrementElement()) {
                incrementalList.add(getGeneratedOrderList().get(i));
            }
        }
        return incrementalList;
    }

    /**
     * Sends the increment rows as one Gson JSON string, along with the uid and the totalOrderId
     * extra from the launching intent. Only sta 1 gives feedback: a toast, RESULT_OK with the
     * original intent, and closing the activity. Any other answer or a failure leaves the screen
     * as it is.
     */
    private final void submitData(int uid) {
        final ShoppingAPI retrofitHelper = RetrofitHelper.getApi(ShoppingAPI.class);
        String payload = new Gson().toJson(toGenerateIncrementalOrderList());
        Call<DataWrapper<String>> call = retrofitHelper.submitSeparateOrder(String.valueOf(uid), activity.getIntent().getStringExtra("totalOrderId"), payload);
        call.enqueue(new Callback<DataWrapper<String>>() {
            @Override
            public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                if (response.code() >= 200 && response.body() != null && response.body().sta == 1) {
                    Toast.makeText(activity, "分单完成", Toast.LENGTH_SHORT).show();
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<DataWrapper<String>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows a progress dialog and asks the server to mark the installment finished when it has an
     * id. The dialog is closed on every path, straight away when the id is null or empty.
     */
    public void confirmCheckIn(final SeparateOrderModel order, final Button button) {
        activity.startMaterialProgressDialog();
        activity.setMaterialLabel("正在确认");
        if (!TextUtils.isEmpty(order.getId())) {
            RetrofitHelper.getApi(ShoppingAPI.class).confirmOrderFinish(order.getId()).enqueue(new Callback<DataWrapper<String>>() {
                @Override
                public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                    // sta 1 relabels the button. Any other sta shows the server's msg; an error
                    // status without a body shows nothing. Both callbacks close the progress dialog.
                    if (response.body() != null && response.body().sta == 1) {
                        button.setText("已完成");
                    } else if (response.body() != null) {
                        Toast.makeText(activity, response.body().msg, Toast.LENGTH_SHORT).show();
                    }
                    activity.stopMaterialProgressDialog();
                }

                @Override
                public void onFailure(Call<DataWrapper<String>> call, Throwable t) {
                    activity.stopMaterialProgressDialog();
                }
            });
        } else {
            activity.stopMaterialProgressDialog();
        }
    }
}
