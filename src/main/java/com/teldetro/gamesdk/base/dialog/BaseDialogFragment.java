/*
 * Subclasses give a layout name and an initView(). The base resolves the name through
 * ShUtils.addRInfo at run time and inflates it, so resources are found by name rather than through
 * R constants. onAttach and onCreate both try to set mContext, because onCreateView needs it for
 * that lookup.
 */
package com.teldetro.gamesdk.base.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 弹框基类
 * A dialog fragment whose content is the layout named by getLayoutId(), looked up by name, and
 * handed to initView() once inflated. mContext is the activity it is attached to.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    /**
     * @return the name of the layout resource, e.g. "nof_dialog_login"
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves mContext unset here; onCreate then falls back to
        // getActivity().
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before API 23 only onAttach(Activity) is called, so mContext can still be null when
        // onCreate runs.
        if (mContext == null) {
            mContext = getActivity();
        }
        int theme = ShUtils.addRInfo(mContext, "style", "tw_CustomDialog");
        // A lookup that gives 0 or less passes 0, which setStyle takes as the platform's default
        // theme for STYLE_NO_TITLE.
        setStyle(STYLE_NO_TITLE, theme > 0 ? theme : 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(mContext, "layout", getLayoutId()), container, false);
        // initView runs each time the view is built, so a dialog shown again repeats its setup on
        // fresh views.
        initView(view);
        return view;
    }

    /**
     * Shows this dialog over the given activity under the tag; does nothing for a missing or
     * finishing activity.
     */
    public void show(Activity activity, String tag) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Goes through the FragmentManager overload, so a subclass that overrides it, as
        // ShCommomDialog does, keeps its checks on this path too.
        show(activity.getFragmentManager(), tag);
    }

    /**
     * 界面绘制完成后上报打点
     * Sends each interval report once, when the view has been laid out for the first time.
     */
    protected void addViewInflateFinishReport(final View view, final String... reportCodes) {
        // An empty code list still registers the listener, which then removes itself and sends
        // nothing.
        if (view == null || reportCodes == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before reporting, because later layouts of the same view would call the
                // listener again and repeat the reports.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (String code : reportCodes) {
                    LogReportUtils.getDefault().onIntervalReport(code);
                }
            }
        });
    }
}
