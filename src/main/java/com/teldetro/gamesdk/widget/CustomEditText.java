/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. Tapping inside that icon empties the field and calls an optional
 * DeleteTextListern. The view registers itself as its own focus listener and text watcher. The
 * focus callback records hasFocus, which the text callback checks, so typing toggles the icon only
 * while the field is focused.
 */
package com.teldetro.gamesdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.teldetro.gamesdk.utils.ShUtils;

public class CustomEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {


    private Drawable mClearDrawable;

    //获取焦点
    private boolean hasFocus;

    private Context context;

    public  CustomEditText(Context context) {
        this(context, null);
    }

    public  CustomEditText(Context context, AttributeSet attrs) {
//this is how to find the default EditText style
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Every constructor ends here, so init runs exactly once per instance.
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
//获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null)
            mClearDrawable = getResources().getDrawable(ShUtils.addRInfo("drawable", "nof_del"));

        // Explicit bounds are needed because setCompoundDrawables draws using the drawable's
        // bounds, and the touch test reads their height.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

//默认设置隐藏图标
        setClearIconVisible(false);
//设置焦点改变的监听
        setOnFocusChangeListener(this);
//设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }


    //因为不仅仅需要在手指抬起的时候需要判断，并且仅仅需要hasFocus成立我们才需要评判设置图标隐藏或显示
//这里就是封装的方法
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Only the right slot is replaced; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当CustomEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus the icon appears only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


//这里都是监听文本发生改变的方法，所以进入输入状态的时候根据文本是否为空设置显示和隐藏


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as setText from code, leave the icon hidden.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The hit area runs from the start of the right compound padding to the inner
                // right padding, e.g. a width of 300, total right padding of 60 and padding of 10
                // accept x from 241 to 289.
                boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight()) &&
                        (x < ((getWidth() - getPaddingRight())));
                int drawableHeight = mClearDrawable.getBounds().height();
                int y = (int) event.getY();
                // The icon is treated as vertically centred, e.g. a height of 100 and an icon of
                // 40 accept y from 31 to 69.
                int distance = (getHeight() - drawableHeight) / 2;
                boolean isInnerHeight = (y > distance && y < (distance + drawableHeight));
                if (isInnerHeight && isInnerWidth) {
                    // Clearing the text fires onTextChanged, which hides the icon while focused.
                    setText("");
                    if (this.deleteTextListern != null) {
                        this.deleteTextListern.deleteTextL();
                    }
                }
            }
        }

        // The event still goes to the superclass, so cursor placement and focus handling continue.
        return super.onTouchEvent(event);
    }


    /**
     * Holds a single callback, replaced by each setter call and allowed to be null.
     */
    private DeleteTextListern deleteTextListern;

    public interface DeleteTextListern {
        void deleteTextL();
    }

    public void setDeleteTextListern(DeleteTextListern deleteTextListern) {
        this.deleteTextListern = deleteTextListern;
    }

}
