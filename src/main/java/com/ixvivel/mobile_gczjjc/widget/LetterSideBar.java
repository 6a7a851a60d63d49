/*
 * Draws 27 index letters in equal-height cells and maps the touch Y coordinate to a cell. mChoose
 * holds the touched index: onDraw uses it for the highlight, and onTouchEvent uses it to report
 * only changes. A change goes to the listener and to the TextView; lifting or cancelling the touch
 * resets mChoose and hides the TextView.
 */
package com.ixvivel.mobile_gczjjc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobile_gczjjc.R;

/**
 * A vertical bar of the letters A to Z and #. Touching it reports the letter under the finger and
 * shows it in the given TextView until the finger is lifted.
 */
public class LetterSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mNormalColor;
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextView;
    /** Index of the touched letter, -1 when not touched. */
    private int mChoose = -1;

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mNormalColor = getResources().getColor(R.color.gray_text_color);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** The TextView that shows the touched letter; it is hidden when the touch ends. */
    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells share the height evenly: a 540px bar gives 27 cells of 20px.
        float cellHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        // Baseline offset that centres a letter in its cell.
        float offset = cellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399FF") : mNormalColor);
            mPaint.setFakeBoldText(i == mChoose);
            canvas.drawText(LETTERS[i], x, cellHeight * i + offset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // This is the same cell mapping as onDraw. With height 540, y=105 gives 105/540*27
                // = 5.25, so index 5, the letter F.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // An index outside 0..26, from a finger dragged past the bar's ends, is ignored. A
                // repeated index is skipped, so the listener fires once per letter.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                // Consuming DOWN keeps the MOVE and UP events of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 clears the highlight and makes the next touch on the same letter
                // report again.
                mChoose = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(INVISIBLE);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
