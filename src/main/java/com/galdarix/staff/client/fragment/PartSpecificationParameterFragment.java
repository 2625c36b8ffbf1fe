/*
 * Fills three text views from a ProductDetailsEntity. data() and onCreateView both call show(), so
 * the entity can arrive before or after inflation and is shown once both exist.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.staff.client.entity.ProductDetailsEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;

import org.talleren.baselibrary.R;

/**
 * Product detail tab "parameters": product number, name and version in the
 * part_specification_parameter layout. The entity may arrive before or after the view exists.
 */
public class PartSpecificationParameterFragment extends BaseFragment {
    private ProductDetailsEntity entity;
    private TextView articleNumber;
    private TextView modelNumber;
    private TextView brandName;

    public PartSpecificationParameterFragment() {
    }

    public void data(ProductDetailsEntity entity) {
        this.entity = entity;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // R comes from the base library package, so the layout and the view ids are that module's
        // resources.
        View view = inflater.inflate(R.layout.part_specification_parameter, container, false);
        articleNumber = (TextView) view.findViewById(R.id.article_number);
        modelNumber = (TextView) view.findViewById(R.id.model_number);
        brandName = (TextView) view.findViewById(R.id.brand_name);
        show();
        return view;
    }

    private void show() {
        // A non-null brandName stands for "view inflated". The other two views are null-checked
        // separately, since findViewById returns null for an id the layout lacks.
        if (entity == null || brandName == null) return;
        // String.valueOf turns _id into text, whatever its type.
        if (articleNumber != null) articleNumber.setText(String.valueOf(entity._id));
        // A null name or version shows as empty text instead of the previous value.
        brandName.setText(entity.Name == null ? "" : entity.Name);
        if (modelNumber != null) modelNumber.setText(entity.Version == null ? "" : entity.Version);
    }
}
