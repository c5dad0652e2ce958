package com.selvarex.lr.beans;

/**
 * The logged-in user's profile as the server sends it.
 */
public class MineDataBean {

    private UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class UserInfoBean {

        /**
         * A path on the server, e.g. "/uploads/1_1.jpg", or empty when none was uploaded.
         */
        private String avatar;
        private String nickname;
        private String introduction;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
