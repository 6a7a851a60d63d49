package com.ixvivel.mobile_gczjjc.bean;

import java.util.List;

/**
 * The detail rows of the indicator records matching a filter.
 */
public class TargetRecordDetailBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A detail row; it also carries its record's fields, projectTypeName being the row's own name.
     */
    public static class DataBean extends TargetRecordBean.DataBean {
        private String number;
        private String scale;
        private String projectCount;

        public String getNumber() {
            return number;
        }

        public String getScale() {
            return scale;
        }

        public String getProjectCount() {
            return projectCount;
        }
    }
}
