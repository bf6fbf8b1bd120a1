/*
 * Defines the numeric content-type codes 3001 to 3009 for messages and decides, from a fixed
 * private list, which of those types may be edited.
 */
package com.oblalio.message.util;

public class MsgContentType {

    public static final int MSG_CONTENT_TYPE_TEXT = 3001;
    public static final int MSG_CONTENT_TYPE_PIC = 3002;
    public static final int MSG_CONTENT_TYPE_EMOJI = 3003;
    public static final int MSG_CONTENT_TYPE_TEXT_PIC = 3004;
    public static final int MSG_CONTENT_TYPE_VIDEO = 3005;
    public static final int MSG_CONTENT_TYPE_AUDIO = 3006;
    public static final int MSG_CONTENT_TYPE_ARTICLE = 3007;
    public static final int MSG_CONTENT_TYPE_ARTICLE_CONTAIN_GAME = 3008;
    //普通feed流数据
    public static final int MSG_CONTENT_TYPE_FEED_DATA = 3009;


    private static final int[] TYPE_CANT_MODIFY = new int[]{
            MSG_CONTENT_TYPE_VIDEO,
            MSG_CONTENT_TYPE_ARTICLE_CONTAIN_GAME
    };

    /**
     * 数组中包含该值时返回 false，否则（包括数组为空）返回 true
     */
    public static boolean contains(int[] array, int item) {

        // A null array is treated like an empty one, so no type is excluded.
        if (array == null || array.length == 0) return true;

        for (int i : array) {
            if (i == item) return false;
        }

        return true;
    }

    /**
     * 是否允许编辑
     */
    public static boolean allowModify(int type) {

        // For example, allowModify(3005) finds 3005 in the list and returns false, while
        // allowModify(3001) finds no match and returns true.
        return contains(TYPE_CANT_MODIFY, type);
    }

}
