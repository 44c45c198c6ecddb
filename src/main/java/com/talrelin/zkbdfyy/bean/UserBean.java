/*
 * Gson target for a user profile nested under info. Every field is a String, including id and
 * registerTime, so Gson stores a numeric JSON value as its text, and missing keys stay null.
 */
package com.talrelin.zkbdfyy.bean;

public class UserBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;
        private String nickname;
        private String pic;
        private String registerTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public String getRegisterTime() {
            return registerTime;
        }
    }
}
