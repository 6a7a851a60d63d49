package com.ixvivel.mobile_gczjjc.bean;

import java.util.List;

/**
 * Area groups; the first group holds the cities the filters offer.
 */
public class TargetAreaBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * An area: its name and its code (type), the areaId the indicator requests send.
         */
        public static class ItemsBean {
            private String name;
            private String type;

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }
        }
    }
}
