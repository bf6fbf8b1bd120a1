/*
 * Draws a string itself instead of through TextView text: initString splits mString into lines at
 * each newline and wherever the summed character widths pass the display width minus margin,
 * stores them in strVector and sets a height of at most three lines. onMeasure reports that height
 * and onDraw paints at most three lines with the view's own Paint. setPadding, setMargin,
 * setLineSpace and setTextSize only store values, so they take effect at the next initString,
 * which the three-argument constructor and setText(CharSequence, Context) call.
 */
package com.oblalio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.group.R;

import java.util.Vector;

public class MyTextview extends TextView
{
	private Context mContext;
	private String mString = "";
	private Paint mPaint = null;
	private float textSize;
	private int screenWidth;
	private int marginL, marginT, marginR, marginB;
	/**
	 * y offsets both the drawing and the height, x is where each line starts, and margin is taken
	 * off the wrap width.
	 */
	private int y, margin, x ,lineSpace ;
	Vector strVector = new Vector();
	/**
	 * Static, so all instances share it, and the last initString call sets it for everyone. Each view
	 * measures from its own copy, mTextHeight.
	 */
	public static int m_iTextHeight;
	private int mTextHeight;
	int mFontHeight = 0;
	int lineCount = 0;
	private WindowManager wm = null;

	public MyTextview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		System.out.println("wm    " + wm);
	}

	public MyTextview(Context context, AttributeSet attrs, String str)
	{
		super(context, attrs);
		mContext = context;
		mString = str;
		// setters cannot run before this layout, so it uses the TextView's own text size
		textSize = getTextSize();
		wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		initString();
	}

	/**
	 * Example: setPadding(0, 8, 20) sets y to 8, margin to 40 and x to 10.
	 */
	public void setPadding(int y1, int x1, int margin1)
	{
		y = x1;
		margin = margin1 * 2;
		x = margin1 / 2;
	}

	public void setMargin(int l, int t, int r, int b)
	{
		marginL = l;
		marginT = t;
		marginR = r;
		marginB = b;
	}
	public void setLineSpace(int space){
		this.lineSpace = space;
	}

	public void setTextSize(float size)
	{
		textSize = size;
	}
	
	
	public void setMaxLines(int maxlines){
		super.setMaxLines(maxlines);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawColor(Color.alpha(0));
		// Line j has its baseline at 2y plus j line heights, so with y 8 and a line height of 32
		// the lines land at 16, 48 and 80; past three lines the loop stops after index 2.
		for (int i = 0, j = 0; i < lineCount; i++, j++)
		{
			Log.d("tony", "onDraw linecount = " + lineCount);
			if (lineCount > 3)
			{
				canvas.drawText((String) strVector.elementAt(i), x, y + y + mFontHeight * j, mPaint);
				if (i == 2)
				{
					return;
				}
			}
			else
			{
				canvas.drawText((String) strVector.elementAt(i), x, y + y + mFontHeight * j, mPaint);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The text height is passed in as a plain int. Below 2^30 its mode bits read as
		// UNSPECIFIED, so measureHeight returns mTextHeight.
		int height = measureHeight(mTextHeight);
		int width = measureWidth(widthMeasureSpec);
		setMeasuredDimension(width, height);
		System.out.println("measuredHeight " + height);
		// Margins from setMargin reach the parent only through these replaced params.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, height);
		para.setMargins(marginL, marginT, marginR, marginB);
		setLayoutParams(para);
	}

	private int measureHeight(int measureSpec)
	{
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Default size if no limits are specified.
		int result = mTextHeight;
		if (specMode == MeasureSpec.AT_MOST)
		{
			result = specSize;
		}
		else if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		return result;
	}

	public void initString()
	{
		m_iTextHeight = 2000;
		lineCount = 0;
		strVector.clear();
		mPaint = new Paint();
		mPaint.setColor(mContext.getResources().getColor(R.color.color_ababab));
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		screenWidth = wm.getDefaultDisplay().getWidth() - margin;
		// Example: descent minus top of 27.4 rounds up to 28, and a lineSpace of 4 gives 32.
		mFontHeight = (int) Math.ceil(fm.descent - fm.top) + lineSpace;
		int istart = 0, w = 0;

		for (int i = 0; i < mString.length(); i++)
		{
			char ch = mString.charAt(i);
			float[] widths = new float[1];
			String srt = String.valueOf(ch);
			mPaint.getTextWidths(srt, widths);
			if (ch == '\n')
			{
				lineCount++;
				strVector.addElement(mString.substring(istart, i));
				istart = i + 1;
				w = 0;
				Log.d("tony", "/N  linecount = " + lineCount);
			}
			else
			{
				w += (int) Math.ceil(widths[0]);
				// The character at i does not fit, so the line ends before it; setting istart to i
				// and stepping i back makes the loop read it again as the first of the next line,
				// so with a width of 100 and 30-pixel characters three fit and the fourth starts
				// line two.
				if (w > screenWidth)
				{
					Log.d("tony", "w > screenWidth linecount = " + lineCount);
					lineCount++;
					// On the third wrap a copy with its last character replaced by "..." goes in
					// before the full line; text always remains after a wrap, so lineCount then
					// passes 3 and onDraw draws this copy at index 2.
					if (lineCount == 3)
					{
						String str = mString.substring(istart, i);
						str = str.subSequence(0, str.length()-1) + "...";
						strVector.addElement(str);
						Log.d("tony", "linecount = 3   str = " + mString.substring(istart, i));
					}
					strVector.addElement(mString.substring(istart, i));
					istart = i;
					i--;
					w = 0;
				}
				else
				{
					// The last character closes the final line, so a trailing newline adds no
					// empty line and an empty string gives no lines.
					if (i == mString.length() - 1)
					{
						Log.d("tony", "mString.length() - 1 linecount = " + lineCount + "istart = " + mString.substring(istart, mString.length()));
						lineCount++;
						strVector.addElement(mString.substring(istart, mString.length()));
					}
				}
			}
		}
		// Example: a line height of 32 and y of 8 give 104 for five lines and 72 for two.
		if (lineCount > 3)
		{
			m_iTextHeight = mFontHeight * 3 + y;
		}
		else
		{
			m_iTextHeight = lineCount * mFontHeight + y;
		}
		mTextHeight = m_iTextHeight;
	}

	private int measureWidth(int measureSpec)
	{
		// Used only when the parent sets no limit.
		int preferred = 500;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = preferred;
		if (specMode == MeasureSpec.AT_MOST)
		{
			result = specSize;
		}
		else if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		return result;
	}

	public void setText(CharSequence str, Context context)
	{
		mContext = context;
		mString = str.toString();
		wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
		initString();
	}
	
	public void setVisibility (int  visibility){
		
		super.setVisibility(visibility);
	}
}
