/*
 * Loads one page of products through the model and passes the outcome to the view. Success data is
 * parsed into a ProductItem list for refresh. Business errors and request failures go to their own
 * view handlers with their arguments unchanged.
 */
package com.galdarix.staff.client.interfaces.presenter;

import com.galdarix.staff.client.entity.pojo.ProductItem;
import com.galdarix.staff.client.interfaces.model.IProductModel;
import com.galdarix.staff.client.interfaces.model.ProductModel;
import com.galdarix.staff.client.interfaces.view.IProductView;
import com.galdarix.staff.client.util.Logger;

import java.util.List;

public class ProductPresenter {

    IProductView mIProductView;

    IProductModel iProductModel;

    public ProductPresenter(IProductView IProductView) {
        mIProductView = IProductView;

        // The model is built from the view, not from this presenter.
        iProductModel = new ProductModel(IProductView);
    }


    /**
     * Each call starts a new request; pageNo and pageSize go to the model as they are.
     */
    public void load(int pageNo, int pageSize) {
        Logger.i(this, "ProductModel load refresh~~~");
        iProductModel.load(pageNo, pageSize, new JsonResolverBizCallBack() {

            @Override
            public void onDataSuccess(String data, String code, String msg) {
                List<ProductItem> productItems = ProductItem.arrayProductItemFromData(data);
                mIProductView.refresh(productItems);
            }

            @Override
            public void onDataError(int failure, String code, String data) {
                mIProductView.loadDataError(failure, code, data);
            }

            @Override
            public void onRequestFailure(int failure, String message) {
                mIProductView.loadRequestFailure(failure, message);
            }
        });
    }
}
