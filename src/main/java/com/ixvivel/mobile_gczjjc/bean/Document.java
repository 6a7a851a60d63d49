package com.ixvivel.mobile_gczjjc.bean;

import java.util.List;

/**
 * A page of documents (document lists, search, my downloads).
 */
public class Document {
    private List<DocumentBean> data;

    public List<DocumentBean> getData() {
        return data;
    }

    /**
     * One document: its page (detailUrl) opens in WebActivity; the counts are shown in the lists.
     */
    public static class DocumentBean {
        private String docId;
        private String name;
        private String brief;
        private String detailUrl;
        private int browCount;
        private int downloadCount;

        public String getDocId() {
            return docId;
        }

        public String getName() {
            return name;
        }

        public String getBrief() {
            return brief;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public int getBrowCount() {
            return browCount;
        }

        public void setBrowCount(int browCount) {
            this.browCount = browCount;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }
    }
}
