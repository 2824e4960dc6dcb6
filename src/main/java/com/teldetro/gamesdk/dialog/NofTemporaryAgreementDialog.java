/*
 * Renders the agreement title and body from InitBeforeBean data passed through setData. Keyword
 * names inside the body become clickable links that open their URLs in NofCommonWebActivity. Both
 * buttons report to the optional OnButtonClickListener and then dismiss; what each button means is
 * up to the listener.
 */
package com.teldetro.gamesdk.dialog;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.utils.ShUtils;

import java.util.List;

/**
 * 查看用户协议：显示协议标题与正文，正文中的关键字链接到对应网页；左右两个按钮交给 OnButtonClickListener。
 */
public class NofTemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private Button mButtonLeft;
    private Button mButtonRight;
    /**
     * Read once, in initView, so setting it after the view is built does not change what is shown.
     */
    private InitBeforeBean.DataDTO mData;
    private OnButtonClickListener mOnButtonClickListener;

    @Override
    public String getLayoutId() {
        return "nof_dialog_temporary_agreement";
    }

    @Override
    public void initView(View view) {
        mTextViewTitle = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_title"));
        mTextViewContent = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_content"));
        mButtonLeft = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_left"));
        mButtonRight = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_right"));
        mButtonLeft.setOnClickListener(this);
        mButtonRight.setOnClickListener(this);

        // Without data or detail, the layout's default text stays and both buttons still work.
        if (mData != null && mData.getUserOnceDetail() != null) {
            InitBeforeBean.DataDTO.UserOnceDetailDTO detail = mData.getUserOnceDetail();
            mTextViewTitle.setText(detail.getGameTitle());
            String text = detail.getGameText();
            if (text != null) {
                mTextViewContent.setText(linkKeywords(text, detail.getKeyword()));
                // LinkMovementMethod is what routes taps to the ClickableSpans; without it the
                // links would render but not react.
                mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 把正文里每个关键字第一次出现的位置做成链接；找不到的关键字保持原样。
     */
    private CharSequence linkKeywords(String text, List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords) {
        SpannableString spannable = new SpannableString(text);
        // A null keyword list yields the plain text with no links.
        if (keywords == null) {
            return spannable;
        }
        for (final InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword keyword : keywords) {
            if (keyword.getName() == null) {
                continue;
            }
            // Only the first occurrence is linked. In "terms and terms" with the keyword "terms",
            // start is 0 and the span covers 0 to 5, leaving the second occurrence plain.
            int start = text.indexOf(keyword.getName());
            if (start < 0) {
                continue;
            }
            // Each keyword gets its own span and captures its own final loop variable, so every
            // link opens its own URL. SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at the edges
            // does not join the link.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(getActivity(), NofCommonWebActivity.class).putExtra("url", keyword.getUrl()));
                }
            }, start, start + keyword.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog is still attached.
        if (v == mButtonLeft) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onLeftButtonClick();
            }
            dismiss();
        } else if (v == mButtonRight) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onRightButtonClick();
            }
            dismiss();
        }
    }

    /**
     * 须在显示前设置。
     */
    public void setData(InitBeforeBean.DataDTO data) {
        mData = data;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    /**
     * Left and right carry no fixed meaning here, and the dialog closes after either tap whether
     * or not a listener is set.
     */
    public interface OnButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
