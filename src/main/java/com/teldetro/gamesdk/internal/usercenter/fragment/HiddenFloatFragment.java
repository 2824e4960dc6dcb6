/*
 * Explains, and switches on or off, the hiding of the floating view through a sensor. The on/off
 * state lives in a stored value under NofUtils.SUPPORTSENSOR, default false. onCreateView reads it
 * to label the button, and onClick flips it, unregistering the sensor or initialising it on the
 * floating view to match. The switch is only allowed when TurnHideSensorUtils reports the device
 * supports it, and no view model is used.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.base.AbsViewModel;
import com.teldetro.gamesdk.floatView.NofFloatView;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.TurnHideSensorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class HiddenFloatFragment extends AbsFragmentController implements View.OnClickListener {

    private ImageView mImageViewBack;
    private ImageView mImageViewGIF;
    private Button mButtonHideFloat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_hidden_float"), container, false);
        //返回
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        //动画图片
        mImageViewGIF = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_gif"));
        //开启隐藏
        mButtonHideFloat = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_start_hide"));

        mImageViewBack.setOnClickListener(this);
        mButtonHideFloat.setOnClickListener(this);

        //加载GIF图片
        Glide.with(getActivity()).load(Integer.valueOf(ShUtils.addRInfo(getActivity(), "drawable", "nof_gif_hide_float"))).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mImageViewGIF);


        //开启隐藏悬浮球，默认不开启
        if ((boolean) NofUtils.get(getActivity(), NofUtils.SUPPORTSENSOR, false)) {
            mButtonHideFloat.setText("取消隐藏");
        } else {
            mButtonHideFloat.setText("开启隐藏");
        }
        return view;
    }

    @Override
    protected AbsViewModel provide() {
        // There is no view model for this screen, so viewModel must not be used here.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mButtonHideFloat) {
            // Support is checked on every tap before the stored value is touched, so an
            // unsupported device never stores true.
            if (TurnHideSensorUtils.getInstance().isSupportSensor(getActivity())) {
                if ((boolean) NofUtils.get(getActivity(), NofUtils.SUPPORTSENSOR, false)) {
                    //true 开启状态
                    NofUtils.put(getActivity(), NofUtils.SUPPORTSENSOR, false);
                    TurnHideSensorUtils.getInstance().unRegisterSensor();
                    ToastUtils.toastShow(getActivity(), "关闭隐藏悬浮球功能");
                    mButtonHideFloat.setText("开启隐藏");
                } else {
                    NofUtils.put(getActivity(), NofUtils.SUPPORTSENSOR, true);
                    // Enabling goes through the floating view singleton, while disabling calls
                    // TurnHideSensorUtils directly.
                    NofFloatView.getInstance().initSensor(true);
                    ToastUtils.toastShow(getActivity(), "开启隐藏悬浮球功能");
                    mButtonHideFloat.setText("取消隐藏");
                }
            } else {
                ToastUtils.toastShow(getActivity(), "设备尚不支持该功能");
            }
        }
    }
}
