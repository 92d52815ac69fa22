/*
 * Gson model for the quick-link list shown by HomeItemAdapter. Every entry field, including ids
 * and flags, is read as a string.
 */
package com.example.dangerouscargodriver.bean;

import java.util.List;

public class QuickLinkHomeBean {
    /**
     * This is null when the response has no list, and HomeItemAdapter treats a null list as empty.
     */
    private List<ListDTO> list;

    public List<ListDTO> getList() { return list; }

    public static class ListDTO {
        private String id, title, icon, jumpType, jumpUrl, mustLogin;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getIcon() { return icon; }
        public String getJumpType() { return jumpType; }
        public String getJumpUrl() { return jumpUrl; }
        public String getMustLogin() { return mustLogin; }
    }
}
