/*
 * One numeric EditText is built in code, fills the view's width, and is capped at CODE_LENGTH
 * characters by an InputFilter. A TextWatcher forwards every change to the single registered
 * inputEndListener; getText and clearText read and reset that same field.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 验证码输入框
 * A field for a six-digit code. Every change is passed to afterTextChanged, and input is called
 * once the sixth digit is in.
 */
public class CodeEditView extends LinearLayout {

    private static final int CODE_LENGTH = 6;
    private EditText mEditText;
    private inputEndListener mInputEndListener;

    public CodeEditView(Context context) {
        this(context, null);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter drops characters beyond six, so pasting 12345678 into the empty field keeps
        // 123456.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setGravity(Gravity.CENTER);
        mEditText.setHint("请输入" + CODE_LENGTH + "位验证码");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While no listener is set, changes are ignored, and setting one later does not
                // replay what is already typed.
                if (mInputEndListener == null) {
                    return;
                }
                String code = s.toString();
                // afterTextChanged runs first on every edit, deletions included; input follows
                // only when the length is exactly six.
                mInputEndListener.afterTextChanged(code);
                if (code.length() == CODE_LENGTH) {
                    // Reaching six again after a deletion, for example 123456 then 12345 then
                    // 123457, calls input a second time.
                    mInputEndListener.input(code);
                }
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        mInputEndListener = listener;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void clearText() {
        // Clearing goes through the TextWatcher, so the listener hears afterTextChanged with an
        // empty code.
        mEditText.setText("");
    }

    public interface inputEndListener {
        void input(String code);

        void afterTextChanged(String code);
    }
}
