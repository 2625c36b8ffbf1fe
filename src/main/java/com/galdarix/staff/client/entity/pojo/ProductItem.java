package com.galdarix.staff.client.entity.pojo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One product line of an order. GoodsImg is either a JSON array of URLs or a single URL.
 */
public class ProductItem {

    public String GoodsName;
    public String Count;
    public String Price;
    public String CreateTime;
    public String GoodsImg;

    public static List<ProductItem> arrayProductItemFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProductItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }
}
