/*
 * Shows a static layout whose only interaction is a back button that pops this fragment off the
 * back stack; provide returns null because no view model is used.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.utils.ShUtils;

public class IntegralRuleFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView mImageViewBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the view id are looked up by name at runtime through ShUtils.addRInfo, so
        // these names must exist as resources.
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_integral_rule"), container, false);
        //返回
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));

        mImageViewBack.setOnClickListener(this);

        return view;
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            // FragmentManager.popBackStack is asynchronous, so the fragment is removed after this
            // handler returns.
            getFragmentManager().popBackStack();
        }
    }
}
