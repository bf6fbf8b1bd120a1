/*
 * Describes one entry on an emoji card: an id, a name, a drawable resource id and an action type.
 * expressionType takes one of the three TYPE_ constants. Values are only stored and returned.
 */
package com.oblalio.message.bean;

public class EmoJiCardBean {
    /**
     * These values are compared against expressionType. An unset int is 0, so a bean from the
     * no-argument or two-argument constructor reads as TYPE_ADD_EMOJI.
     */
    public static final int TYPE_ADD_EMOJI = 0;
    public static final int TYPE_DEL_EMOJI = 1;
    public static final int TYPE_SEND_EMOJI = 2;

    /**
     * No constructor sets this, so it stays 0 until setExpressionDrawableId is called.
     */
    private int expressionDrawableId;
    private int expressionId;
    private String expressionName;
    private int expressionType;

    public EmoJiCardBean() {
        super();
    }

    public EmoJiCardBean(int expressionId, String expressionName) {
        super();
        this.expressionId = expressionId;
        this.expressionName = expressionName;
    }

    public EmoJiCardBean(int expressionId, String expressionName, int expressionType) {
        super();
        this.expressionId = expressionId;
        this.expressionName = expressionName;
        this.expressionType = expressionType;
    }

    public int getExpressionDrawableId() {
        return expressionDrawableId;
    }

    public void setExpressionDrawableId(int expressionDrawableId) {
        this.expressionDrawableId = expressionDrawableId;
    }

    public int getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(int expressionId) {
        this.expressionId = expressionId;
    }

    public String getExpressionName() {
        return expressionName;
    }

    public void setExpressionName(String expressionName) {
        this.expressionName = expressionName;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }
}
