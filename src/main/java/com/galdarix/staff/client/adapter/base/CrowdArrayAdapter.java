package com.galdarix.staff.client.adapter.base;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** ArrayAdapter base of the group (crowd) list; the rows are the given list itself. */
public class CrowdArrayAdapter<T> extends ArrayAdapter<T> {
    public CrowdArrayAdapter(Context context, int resource, ArrayList<T> items) {
        super(context, resource, items);
    }
}
