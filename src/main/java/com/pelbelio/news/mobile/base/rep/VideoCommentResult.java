/*
 * Holds the Gson-read body of both comment list calls. It is a list of comments, each with its
 * comment id, the author's member id and name, the text and the creation time, all exposed
 * read-only.
 */
package com.pelbelio.news.mobile.base.rep;

import java.util.List;

public class VideoCommentResult {
    /**
     * Gson leaves this null when the answer has no list field, so callers of getList must check
     * for null.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int comment_id, member_id;
        private String comment_content, member_name, create_time;

        public int getComment_id() { return comment_id; }
        public int getMember_id() { return member_id; }
        public String getComment_content() { return comment_content; }
        public String getMember_name() { return member_name; }
        public String getCreate_time() { return create_time; }
    }
}
