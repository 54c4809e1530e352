// Stand-in for GridPasswordView (com.jungly.gridpasswordview.GridPasswordView), which no registry serves: a box of
// six digit cells over a hidden number field; it reports every change and the moment all six are typed.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {
    /**
     * Fixed at six here; GridPasswordView takes length, colours and cell style from its XML
     * attributes.
     */
    private static final int LENGTH = 6;

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final TextView[] mCells = new TextView[LENGTH];
    private final EditText mInput;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, Color.parseColor("#CCCCCC"));
        for (int i = 0; i < LENGTH; i++) {
            mCells[i] = new TextView(context);
            mCells[i].setGravity(Gravity.CENTER);
            mCells[i].setTextColor(Color.BLACK);
            mCells[i].setBackground(border.getConstantState().newDrawable());
            row.addView(mCells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInput.setTextColor(Color.TRANSPARENT);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        mInput.setCursorVisible(false);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    mCells[i].setText(i < psw.length() ? "●" : "");
                }
                if (mListener != null) {
                    mListener.onTextChanged(psw);
                    if (psw.length() == LENGTH) {
                        mListener.onInputFinish(psw);
                    }
                }
            }
        });
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearPassword() {
        mInput.setText("");
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }
}
