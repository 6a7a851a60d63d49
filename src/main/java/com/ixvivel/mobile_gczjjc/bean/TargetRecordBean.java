/*
 * Holds one page of indicator records. Its DataBean is also the base of the home page's records
 * and of the detail rows, so a field added here shows up in all three.
 */
package com.ixvivel.mobile_gczjjc.bean;

import java.util.List;

/**
 * A page of indicator records.
 */
public class TargetRecordBean {
    /**
     * Null when the JSON has no data member.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One indicator record: date as yyyyMM, price type, project type path such as "1/3/12", area.
     */
    public static class DataBean {
        private String imgUrl;
        private String date;
        private String priceType;
        private String priceTypeName;
        private String projectType;
        private String projectTypeName;
        private String areaCode;
        private String areaName;
        /**
         * Kept as the text the JSON gives, with no number parsing, so formatting is left to the
         * screens.
         */
        private String price;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDate() {
            return date;
        }

        public String getPriceType() {
            return priceType;
        }

        public String getPriceTypeName() {
            return priceTypeName;
        }

        public String getProjectType() {
            return projectType;
        }

        public String getProjectTypeName() {
            return projectTypeName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getPrice() {
            return price;
        }
    }
}
