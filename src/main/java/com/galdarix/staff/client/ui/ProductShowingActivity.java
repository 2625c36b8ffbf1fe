/*
 * Shows the activity_product_showing layout and does nothing else, and its getMessage override
 * ignores every incoming TranObject.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

public class ProductShowingActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_showing);
    }

    @Override
    public void getMessage(TranObject msg) {

    }
}
