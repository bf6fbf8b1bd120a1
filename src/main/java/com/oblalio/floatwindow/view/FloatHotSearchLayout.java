/*
 * Shows a comma-separated hot-search string as a row of clickable text views, dropping keywords
 * from the end until the string fits a length limit. showHotKeywords splits the input, keeps the
 * array in a field and rebuilds the children. Each child's tag is its index, which the shared
 * click listener uses to look the keyword up in that same array and hand it to the registered
 * listener.
 */
package com.oblalio.floatwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.group.R;

/**
 * Description： 热搜关键字布局
 */
public class FloatHotSearchLayout extends LinearLayout {

    /**
     * Default for maxLen, counted over the whole joined string with its commas, not per keyword.
     */
    private static final int MAX_LENGTH = 12;
    public static final String HOT_KEYWORDS_KEY = "HOT_KEYWORDS_KEY";
    public static final String SPLIT_KEY = ",";
    IHotKeywrodClickListener listener;

    /**
     * Array from the latest non-empty showHotKeywords call; its indices match the tags of the
     * current children.
     */
    private String[] keywords;

    private int maxLen = MAX_LENGTH;

    public FloatHotSearchLayout(Context context)
    {
        super(context);
    }

    public FloatHotSearchLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FloatHotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi") public FloatHotSearchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setHotKeywrodClickListener(IHotKeywrodClickListener listener) {
        this.listener = listener;
    }

    public interface IHotKeywrodClickListener {
        void onKeywrodClick(String keyword);
    }

    /**
     * An empty or null string only hides the layout and leaves the previous children and keywords
     * in place.
     */
    public void showHotKeywords(String hotKeywords) {
        if (TextUtils.isEmpty(hotKeywords)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            keywords = splitKeywords(hotKeywords);
            showView(keywords);
        }
    }

    private void showView(String[] keywords) {
        if (keywords != null) {
            removeAllViews();
            // One params object is shared by every child, so each gets the same right margin from
            // dp_16.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
            for (int i = 0; i < keywords.length; i++) {
                TextView view = new TextView(getContext());
                view.setTextColor(getResources().getColorStateList(R.drawable.float_hot_search_font));
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                view.setLayoutParams(params);
                view.setText(keywords[i]);
                // The index tag is how the click listener maps a view back to its keyword.
                view.setTag(i);
                view.setOnClickListener(onClickListener);
                addView(view);
            }

        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onKeywrodClick(keywords[(int) v.getTag()]);
            }
        }
    };

    // Drops trailing keywords until the whole string fits into maxLen or only one keyword is left
    private String[] splitKeywords(String hotKeywords) {
        String[] keywrods = null;
        // Example with maxLen 12: "apple,banana,cherry" (19 chars) is cut at its last comma to
        // "apple,banana" (12), which then splits into two keywords. String.split drops trailing
        // empty strings, so "a,b," also yields two.
        if (hotKeywords.length() <= maxLen || hotKeywords.lastIndexOf(SPLIT_KEY) < 0) {
            keywrods = hotKeywords.split(SPLIT_KEY);
        } else {
            keywrods = splitKeywords(hotKeywords.substring(0, hotKeywords.lastIndexOf(SPLIT_KEY)));
        }
        return keywrods;
    }

    public int getMaxLen() {
        return maxLen;
    }

    /**
     * Takes effect on the next showHotKeywords call; the current children are not rebuilt.
     */
    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

}
