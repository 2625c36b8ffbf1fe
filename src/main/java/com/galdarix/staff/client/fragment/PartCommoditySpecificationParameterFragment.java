/*
 * Fills the brand and model fields of a commodity specification view from a CommodityDetailEntity.
 * loading() writes only when the entity and both target views exist, and it runs from data(),
 * onCreateView and onViewCreated, so whichever of the entity or the view comes last fills the
 * fields.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;

import org.talleren.baselibrary.R;

public class PartCommoditySpecificationParameterFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CommodityDetailEntity entity;
    private TextView articlenumber,modelnumber,colortype,brandname;
    private String mParam1;
    private String mParam2;

    public PartCommoditySpecificationParameterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PartCommoditySpecificationParameterFragment.
     */
    public static PartCommoditySpecificationParameterFragment newInstance(String param1, String param2) {
        PartCommoditySpecificationParameterFragment fragment = new PartCommoditySpecificationParameterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the view is not built yet, loading returns early and the entity waits for onCreateView or
     * onViewCreated.
     */
    public void data(CommodityDetailEntity entity){
        this.entity = entity;
        loading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产品规格");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the onCreateView call; writing the same text twice is harmless.
        loading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.part_specification_parameter,container,false);
        articlenumber = (TextView) view.findViewById(R.id.article_number);
        modelnumber = (TextView) view.findViewById(R.id.model_number);
        brandname = (TextView) view.findViewById(R.id.brand_name);
        loading();
        return view;
    }

    private void loading(){
        // Only brandname and modelnumber are written here, so only those two are checked.
        if (entity != null && brandname != null && modelnumber != null){
            // A null name, or any name containing the text "null", shows empty; for example
            // "nullbrand" shows as "".
            brandname.setText(entity.Name == null || entity.Name.contains("null")?"":entity.Name);
            // A SKU that is null, exactly "null" or empty leaves the field as it was; one that
            // contains "null" anywhere, such as "A-null", is cleared to "".
            if (entity.SKU != null && !entity.SKU.equals("null") && !TextUtils.isEmpty(entity.SKU))
                modelnumber.setText(entity.SKU.contains("null")?"":entity.SKU);
        }

    }


}
