/*
 * Gson target for the article list: info.rows holds the articles, each with text and image
 * paragraphs in weninfo and its comments under pinglun.rows. Only RowsBean and the types beneath
 * it implement Serializable, because a single row, not the whole reply, is placed in an Intent
 * extra. Gson fills these private fields by name, so renaming a field silently leaves it null.
 */
package com.talrelin.zkbdfyy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表，行经Intent传给NewActivity，所以都可序列化
 */
public class FindBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        /**
         * Every field type here, including list elements and PinglunBean, must also be
         * Serializable; otherwise writing the row into the Intent's parcel fails with
         * NotSerializableException.
         */
        public static class RowsBean implements Serializable {
            private String articleTitle;
            private String name;
            private String articletime;
            private String pic;
            private String url;
            private List<WeninfoBean> weninfo;
            private PinglunBean pinglun;

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getName() {
                return name;
            }

            public String getArticletime() {
                return articletime;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public List<WeninfoBean> getWeninfo() {
                return weninfo;
            }

            public PinglunBean getPinglun() {
                return pinglun;
            }

            /**
             * weninfo and pinglun are left out, so a logged row shows only its header fields.
             */
            @Override
            public String toString() {
                return "RowsBean{articleTitle='" + articleTitle + "', name='" + name + "', articletime='"
                        + articletime + "', pic='" + pic + "', url='" + url + "'}";
            }

            /**
             * 段落：type 1、2为文字wzx，3为图片url
             */
            public static class WeninfoBean implements Serializable {
                /**
                 * A primitive int, so a paragraph without a type key reads as 0, which matches
                 * none of the values listed above.
                 */
                private int type;
                private String wzx;
                private String url;

                public int getType() {
                    return type;
                }

                public String getWzx() {
                    return wzx;
                }

                public String getUrl() {
                    return url;
                }
            }

            /**
             * 评论
             */
            public static class PinglunBean implements Serializable {
                private List<CommentBean> rows;

                public List<CommentBean> getRows() {
                    return rows;
                }

                public static class CommentBean implements Serializable {
                    private String name;
                    private String content;
                    private String time;

                    public String getName() {
                        return name;
                    }

                    public String getContent() {
                        return content;
                    }

                    public String getTime() {
                        return time;
                    }
                }
            }
        }
    }
}
