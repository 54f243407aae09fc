/*
 * Holds one post and its media in public fields that callers read and write directly, with no
 * getters. res_contents starts as an empty list, so a post built with no media iterates zero
 * items.
 */
package com.dramevik.chat.peiliao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One circle post. type is an integer string (2 and 4 are videos); init_time is in seconds;
 * pull_nums counts the "liao" taps. Locked posts (is_lock) are blurred until bought (is_buy).
 */
public class CircleModel {
    public String id;
    public String uid;
    public String nickname;
    public String avatar;
    public String content;
    public String type;
    public String init_time;
    public String pull_nums;
    public boolean is_pull;
    public boolean is_follow;
    public boolean is_lock;
    public boolean is_buy;
    public List<ResContentsBean> res_contents = new ArrayList<>();

    /**
     * One picture or video of the post. width_height is the width to height ratio.
     */
    public static class ResContentsBean {
        public String id;
        public String path;
        public String pay_amount;
        /**
         * A ratio as text: "0.75" means 3 wide by 4 tall, so the height is the width divided by
         * 0.75.
         */
        public String width_height;
    }
}
