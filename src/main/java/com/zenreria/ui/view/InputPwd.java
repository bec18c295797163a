/*
 * Digits go into a BoxEditText whose own text and cursor are invisible. Its onDraw paints six
 * cells and one dot per typed character. The text watcher redraws it on every change and calls
 * onFinish when the length reaches LENGTH. The LengthFilter stops input at six characters.
 * Deleting one and typing again calls onFinish again. The link and onFinish both go to the single
 * listener set with setmListener, and nothing is called while it is null.
 */
package com.zenreria.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry of the six-digit payment password: six boxes filled with dots as digits are typed, and a
 * "forgot password" link. The listener gets the password once the sixth digit is in.
 */
public class InputPwd extends LinearLayout {

    public static final int LENGTH = 6;

    public interface HandlerListener {
        void onFinish(String psd);

        void forget();
    }

    private HandlerListener mListener;
    private final BoxEditText mEdit;

    public InputPwd(Context context) {
        this(context, null);
    }

    public InputPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp, for example 48px at density 3. Half of it is reused as the link's top padding.
        int pad = (int) (16 * density);
        setPadding(pad, pad, pad, pad);

        mEdit = new BoxEditText(context);
        // The number class with the password variation brings up a numeric keyboard.
        mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mEdit.setCursorVisible(false);
        mEdit.setBackgroundColor(Color.TRANSPARENT);
        // With transparent text, no cursor and no background, only what BoxEditText.onDraw paints
        // is visible.
        mEdit.setTextColor(Color.TRANSPARENT);
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Needed because the dots are drawn from the text length, which only onDraw reads.
                mEdit.invalidate();
                if (s.length() == LENGTH && mListener != null) {
                    mListener.onFinish(s.toString());
                }
            }
        });
        // Full width and 48dp tall; onDraw splits that width into six cells.
        addView(mEdit, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));

        TextView forget = new TextView(context);
        forget.setText("忘记密码?");
        forget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        forget.setTextColor(Color.rgb(120, 210, 160));
        forget.setGravity(Gravity.END);
        forget.setPadding(0, pad / 2, 0, 0);
        forget.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.forget();
            }
        });
        addView(forget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setmListener(HandlerListener listener) {
        mListener = listener;
    }

    /** Draws one box per digit over the (transparent) typed text. */
    private static class BoxEditText extends EditText {

        private final Paint mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();

        BoxEditText(Context context) {
            super(context);
            mBorder.setStyle(Paint.Style.STROKE);
            mBorder.setStrokeWidth(context.getResources().getDisplayMetrics().density);
            mBorder.setColor(Color.rgb(200, 200, 200));
            mDot.setColor(Color.rgb(51, 51, 51));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // There is no super.onDraw call, so the EditText draws none of its own text or hint.
            // For example, width 600 and height 144 give cells 100 wide, with dividers at x = 100
            // to 500.
            float cell = getWidth() / (float) LENGTH;
            float h = getHeight();
            // Insetting by half the stroke width keeps the whole border inside the view, instead
            // of half of it being clipped at the edges.
            float half = mBorder.getStrokeWidth() / 2;
            mRect.set(half, half, getWidth() - half, h - half);
            canvas.drawRect(mRect, mBorder);
            for (int i = 1; i < LENGTH; i++) {
                canvas.drawLine(cell * i, 0, cell * i, h, mBorder);
            }
            int typed = getText() == null ? 0 : getText().length();
            // The dot radius is an eighth of the cell's smaller side, 12.5 in the example. Dot i
            // is centred in cell i, at x = 50, 150 and so on.
            float r = Math.min(cell, h) / 8;
            for (int i = 0; i < typed; i++) {
                canvas.drawCircle(cell * i + cell / 2, h / 2, r, mDot);
            }
        }
    }
}
