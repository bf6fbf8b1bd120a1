package com.oblalio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;

import com.oblalio.channel.subscribe.bean.ChannelBean;
import com.oblalio.group.R;

import java.util.List;

/**
 * GridView whose items are chosen by tapping, one (single) or several (multiple), and which tells
 * its listener after each tap. Attributes: cgvChoiceMode (0 none, 1 single, 2 multiple, as
 * AbsListView's choice modes) and cgvExpand (measure all rows, for grids inside scrolling views).
 * A listener set while the mode is none picks the mode of its kind.
 */
public class ChoiceGridView extends GridView {

    public interface OnSingleChoiceListener {
        void onSingleChoice(int position, long id, boolean checked);
    }

    public interface OnMultiChoiceListener {
        void onMultiChoice(SparseBooleanArray checked, int position, long id, boolean value);
    }

    private OnSingleChoiceListener onSingleChoiceListener;
    private OnMultiChoiceListener onMultiChoiceListener;
    private boolean expand;

    public ChoiceGridView(Context context) {
        this(context, null);
    }

    public ChoiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChoiceGridView);
        setChoiceMode(a.getInt(R.styleable.ChoiceGridView_cgvChoiceMode, CHOICE_MODE_NONE));
        expand = a.getBoolean(R.styleable.ChoiceGridView_cgvExpand, false);
        a.recycle();
    }

    public void setOnSingleChoiceListener(OnSingleChoiceListener listener) {
        onSingleChoiceListener = listener;
        if (getChoiceMode() == CHOICE_MODE_NONE) {
            setChoiceMode(CHOICE_MODE_SINGLE);
        }
    }

    public void setOnMultiChoiceListener(OnMultiChoiceListener listener) {
        onMultiChoiceListener = listener;
        if (getChoiceMode() == CHOICE_MODE_NONE) {
            setChoiceMode(CHOICE_MODE_MULTIPLE);
        }
    }

    /**
     * Checks the items whose question types are marked checked.
     */
    public void configSelection(List<ChannelBean.ChannelQuestionType> types) {
        if (types == null) {
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            setItemChecked(i, types.get(i) != null && types.get(i).checked);
        }
    }

    /**
     * Positions and their checked values (a position unchecked again keeps the value false).
     */
    public SparseBooleanArray getCheckedItems() {
        SparseBooleanArray checked = getCheckedItemPositions();
        return checked == null ? new SparseBooleanArray() : checked;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        boolean checked = isItemChecked(position);
        if (getChoiceMode() == CHOICE_MODE_SINGLE && onSingleChoiceListener != null) {
            onSingleChoiceListener.onSingleChoice(position, id, checked);
        } else if (getChoiceMode() == CHOICE_MODE_MULTIPLE && onMultiChoiceListener != null) {
            onMultiChoiceListener.onMultiChoice(getCheckedItems(), position, id, checked);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expand) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
