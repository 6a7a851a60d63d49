package com.ixvivel.mobile_gczjjc.bean;

import java.util.List;

/**
 * The home page: document categories with counts, shared documents and the latest records.
 */
public class HomeDataBean {
    private List<FileTypesBean> fileTypes;
    private List<ShareDocsBean> shareDocs;
    private List<RecordsBean> records;

    public List<FileTypesBean> getFileTypes() {
        return fileTypes;
    }

    public List<ShareDocsBean> getShareDocs() {
        return shareDocs;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * A price type ("0" for all) with the number of its documents.
     */
    public static class FileTypesBean {
        private String priceType;
        private String priceTypeName;
        private int fileCount;

        public String getPriceType() {
            return priceType;
        }

        public String getPriceTypeName() {
            return priceTypeName;
        }

        public int getFileCount() {
            return fileCount;
        }
    }

    public static class ShareDocsBean extends Document.DocumentBean {
    }

    public static class RecordsBean extends TargetRecordBean.DataBean {
    }
}
