/*
 * Gson target for the category list: status plus info.rows, each row holding a typeid and a
 * typename. Gson maps private fields by name, so field names must match the JSON keys.
 */
package com.talrelin.zkbdfyy.bean;

import java.util.List;

public class SortBean {
    private String status;
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            private String typeid;
            private String typename;

            public String getTypeid() {
                return typeid;
            }

            public String getTypename() {
                return typename;
            }
        }
    }
}
