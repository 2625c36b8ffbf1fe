package com.galdarix.staff.client.entity;

import java.util.List;

/**
 * Response of Api/Ecological/PostEggsList: a page of commodities.
 */
public class CommodityListEntity {

    public List<DataEntity> data;

    public static class DataEntity {
        public String id;
        public String Name;
        /**
         * JSON array of image URLs, as text.
         */
        public String Img;
        public String Money;
        public String StoreName;
    }
}
