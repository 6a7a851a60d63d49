/*
 * Nested beans filled from JSON, one class per level. Each level has a type code and a display
 * name. The first two levels also hold the list of the next level. Only the first level has
 * setters for type, name and items; the lower levels have getters only, so their values come from
 * parsing.
 */
package com.ixvivel.mobile_gczjjc.bean;

import java.util.List;

/**
 * The categories of one project type, three levels deep. The isSelect flags are the screen's
 * selection state; the server does not send them.
 */
public class CategoryBean {
    private List<FirstBean> data;

    public List<FirstBean> getData() {
        return data;
    }

    public static class FirstBean {
        private String type;
        private String name;
        private List<SecondBean> items;
        /**
         * Public, so screens may read or write it directly; the setter at this level is setSelect,
         * while the lower levels use setIsSelect.
         */
        public boolean isSelect;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SecondBean> getItems() {
            return items;
        }

        public void setItems(List<SecondBean> items) {
            this.items = items;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Static nested class, so the parser can build it without an enclosing FirstBean.
         */
        public static class SecondBean {
            private String type;
            private String name;
            /**
             * Stays null when the JSON has no items, so callers must check before iterating.
             */
            private List<ThirdBean> items;
            public boolean isSelect;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public List<ThirdBean> getItems() {
                return items;
            }

            public void setIsSelect(boolean isSelect) {
                this.isSelect = isSelect;
            }

            public static class ThirdBean {
                private String type;
                private String name;
                /**
                 * The deepest level: it has no items list.
                 */
                public boolean isSelect;

                public String getType() {
                    return type;
                }

                public String getName() {
                    return name;
                }

                public void setIsSelect(boolean isSelect) {
                    this.isSelect = isSelect;
                }
            }
        }
    }
}
