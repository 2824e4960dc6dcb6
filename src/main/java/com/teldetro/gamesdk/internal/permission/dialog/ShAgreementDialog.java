/*
 * Shows the user agreement in a dialog whose title, body text and link keywords come from an
 * InitBeforeBean, which must be passed to setInitBeforeBean before the view is built. initView
 * compares a stored "agreement" preference with "agreement_" plus the bean's update date to choose
 * between two texts and two button sets. getSpannableString turns each keyword into a link that
 * opens NofCommonWebActivity with that keyword's URL. Accept and refuse clicks go to the
 * OnButtonClickListener and then dismiss the dialog, and onStart sizes the window from the screen
 * shape.
 */
package com.teldetro.gamesdk.internal.permission.dialog;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.connect.NofConnectSDK;

import java.util.List;

/**
 * 用户协议
 * AgreementDialog
 */
public class ShAgreementDialog extends AbsDialogFragmentViewController implements View.OnClickListener {


    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private Button mButtonAccept;
    private Button mButtonNoAccept;
    private Button mButtonOK;
    /**
     * If this is null, or has no data or user-once detail, the dialog keeps its layout defaults
     * and sets no title or content text.
     */
    private InitBeforeBean mInitBeforeBean;
    private OnButtonClickListener mOnButtonClickListener;

    /**
     * Links only the first occurrence of each keyword name, from indexOf(name) to indexOf(name)
     * plus the name's length; e.g. a two-character name found at index 5 gets the span 5..7. If
     * any step throws, for example setSpan getting a start of -1 because a name is absent, the
     * stack trace is printed and null is returned.
     */
    private SpannableString getSpannableString(String text, List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywords) {

        try {
            SpannableString spannableString = new SpannableString(text);
            for (int i = 0; i < keywords.size(); i++) {
                int indexStart = text.indexOf(keywords.get(i).getName());
                int indexEnd = indexStart + keywords.get(i).getName().length();

                // Copies the loop index into an effectively final local so that each anonymous
                // span can read its own keyword's URL when it is clicked later.
                int finalI = i;
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        LogUtil.e("点击 = ===  ===");
                        // getActivity() is read at click time, not when the span is built.
                        getActivity().startActivity(new Intent(getActivity(), NofCommonWebActivity.class)
                                .putExtra("url", keywords.get(finalI).getUrl()));
                    }
                };

                spannableString.setSpan(clickableSpan, indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_agreement";
    }

    @Override
    public void initView(View view) {
        mTextViewTitle = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_title"));
        mTextViewContent = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_content"));

        mButtonAccept = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_accept"));
        mButtonNoAccept = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_no_accept"));
        mButtonOK = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_ok"));

        mButtonAccept.setOnClickListener(this);
        mButtonNoAccept.setOnClickListener(this);
        mButtonOK.setOnClickListener(this);

        if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
            mTextViewTitle.setText(mInitBeforeBean.getData().getUserOnceDetail().getGameTitle());
            String agreement = (String) NofUtils.get(NofConnectSDK.getInstance().getActivity(), "agreement", "");

            String gameText;
            // A stored value equal to "agreement_" plus the current update date marks this version
            // as already seen; e.g. update date 20 and a stored "agreement_20" select getGameText2
            // and show only the OK button. Any other stored value, including the empty default,
            // shows getGameText with the accept and refuse buttons. Nothing in this class writes
            // that preference.
            if (!("agreement_" + mInitBeforeBean.getData().getUserOnceDetail().getUpdateDate()).equals(agreement)) {
                gameText = mInitBeforeBean.getData().getUserOnceDetail().getGameText();
            } else {
                gameText = mInitBeforeBean.getData().getUserOnceDetail().getGameText2();
                mButtonOK.setVisibility(View.VISIBLE);
                mButtonAccept.setVisibility(View.GONE);
                mButtonNoAccept.setVisibility(View.GONE);
            }
            List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = mInitBeforeBean.getData().getUserOnceDetail().getKeyword();
            // With a null keyword list the content view keeps its layout text. LinkMovementMethod
            // is what lets the ClickableSpans react to taps.
            if (keyword != null) {
                mTextViewContent.setText(getSpannableString(gameText, keyword));
                mTextViewContent.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by reference. OK only dismisses and does not notify the listener.
        if (view == mButtonAccept) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onAgreementAccept();
            }
            dismiss();
        } else if (view == mButtonNoAccept) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onAgreementRefused();
            }
            dismiss();
        } else if (view == mButtonOK) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 根据不同屏幕处理弹框宽高
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Landscape windows are 1.2 times by 0.8 times the screen height, e.g. 1920x1080 gives
            // 1296x864. Portrait or square screens get a square of 0.9 times the width, e.g.
            // 1080x1920 gives 972x972.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 1.2), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.9));
            }
        }
    }

    public void setInitBeforeBean(InitBeforeBean initBeforeBean) {
        mInitBeforeBean = initBeforeBean;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * Called before the dialog dismisses. With a null listener, the accept and refuse buttons only
     * close the dialog.
     */
    public interface OnButtonClickListener {
        void onAgreementAccept();

        void onAgreementRefused();
    }
}
