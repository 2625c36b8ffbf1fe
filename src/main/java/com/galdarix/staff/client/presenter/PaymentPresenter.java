/*
 * Sends a request to exchange points for an order and maps the server's sta code to view calls. A
 * progress indicator is shown while the request runs.
 */
package com.galdarix.staff.client.presenter;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.view.PaymentView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentPresenter {

    private PaymentView view;

    public PaymentPresenter(PaymentView paymentView) {
        this.view = paymentView;
    }

    /**
     * Exchanges the user's points for the given order. The progress indicator is shown before the
     * request and hidden when it ends.
     */
    public void exchange(String orderNumber, int userId){
        view.showProgress("正在兑换...");
        RetrofitHelper.getApi(ShoppingAPI.class).exchange(orderNumber, userId).enqueue(new Callback<DataWrapper<String>>() {
            @Override
            public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                try{
                    // A sta of 0 shows the server's message as a failure, and 1 runs the success
                    // steps. Any other value does nothing. A null body throws here and is caught,
                    // so dismissProgress below still runs.
                    switch (response.body().sta){
                        case 0:
                            view.exchangeFailed(response.body().msg);
                            break;
                        case 1:
                            // The success steps run in this order: open the separate-order screen,
                            // then killActivityStacks, show the success tip, and finishSelf.
                            view.goToSeparateOrder();
                            view.killActivityStacks();
                            view.exchangeSuccessTip(response.body().msg);
                            view.finishSelf();
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                view.dismissProgress();
            }

            @Override
            public void onFailure(Call<DataWrapper<String>> call, Throwable t) {
                // A network failure only hides the progress indicator and shows no message.
                view.dismissProgress();
            }
        });
    }
}
