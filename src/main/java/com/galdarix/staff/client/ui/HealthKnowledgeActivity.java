/*
 * Shows the activity_health_knowledge layout and ignores incoming TranObject messages.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

public class HealthKnowledgeActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_knowledge);
	}

	@Override
	public void getMessage(TranObject message) {
		
	}
}
