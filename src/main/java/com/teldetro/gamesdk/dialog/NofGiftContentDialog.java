/*
 * Detail dialog for one gift. initView looks up each view in the layout named by getLayoutId and
 * fills the name, remaining count, deadline, content and usage text from the GiftDatas given to
 * the constructor. It also starts loading the icon image. Only the close icon is wired to onClick,
 * which dismisses the dialog. The title bar is recolored when the channel check below passes.
 */
package com.teldetro.gamesdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.defineview.RoundCornerImageView;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.net.image.ImageLoader;
import com.teldetro.gamesdk.net.model.GiftDatas;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;

public class NofGiftContentDialog extends BaseDialogFragment implements View.OnClickListener {
    private GiftDatas giftDatas;
    private RoundCornerImageView tanwan_gift_gameicon_detail;
    private TextView tanwan_tv_gift_name_detail;
    private TextView tanwan_tv_gift_surplus_detail;
    private TextView tanwan_tv_gift_deadline_detail;
    private TextView tanwan_btn_lookforgamecode;
    private TextView tanwan_tv_gift_content_detail;
    private TextView tanwan_tv_gift_getgift_detail;
    private ImageView tanwan_iv_close_dia;
    private TextView tanwan_tv_top_title;

    /**
     * The gift must be set here before initView runs, because every text field reads from it.
     */
    public NofGiftContentDialog(GiftDatas giftDatas) {
        this.giftDatas = giftDatas;
    }

    /**
     * Android re-creates fragments through a public empty constructor; this form sets no gift.
     */
    public NofGiftContentDialog() {

    }
    @Override
    public String getLayoutId() {
        return "nof_dialog_gift_content";
    }

    @Override
    public void initView(View rootView) {
        tanwan_gift_gameicon_detail = (RoundCornerImageView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_gift_gameicon_detail"));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(giftDatas.getImg(), tanwan_gift_gameicon_detail, true);
        tanwan_tv_gift_name_detail = (TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_gift_name_detail"));
        // Prefixing "" turns any value into text, so a number shows its digits and a null field
        // shows as "null".
        tanwan_tv_gift_name_detail.setText("" + giftDatas.getName());
        tanwan_tv_gift_surplus_detail = (TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_gift_surplus_detail"));
        tanwan_tv_gift_surplus_detail.setText("" + giftDatas.getNum());
        tanwan_tv_gift_deadline_detail = (TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_gift_deadline_detail"));
        tanwan_tv_gift_deadline_detail.setText("" + giftDatas.getE_date());
        tanwan_btn_lookforgamecode = (TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_btn_lookforgamecode"));
        tanwan_tv_gift_content_detail = (TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_gift_content_detail"));
        tanwan_tv_gift_content_detail.setText("" + giftDatas.getContent());
        tanwan_tv_gift_getgift_detail = (TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_gift_getgift_detail"));
        tanwan_tv_gift_getgift_detail.setText("" + giftDatas.getUsage());
        tanwan_iv_close_dia = (ImageView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        tanwan_iv_close_dia.setOnClickListener(this);
        tanwan_tv_top_title=(TextView) rootView.findViewById(ShUtils.addRInfo("id", "tanwan_tv_top_title"));
        // The title loses its background drawable and gets the opaque ARGB color 0xFF3389EC (alpha
        // FF) only when the channel id is neither "1" nor "68" and isTanwan() is false. For
        // example, channel "5" with isTanwan() false is recolored, while channel "68" keeps the
        // layout's background.
        if (!NofBaseInfo.gChannelId.equals("1")&&!NofBaseInfo.gChannelId.equals("68")&& !ChannelControlManager.isTanwan()) {
            tanwan_tv_top_title.setBackground(null);
            tanwan_tv_top_title.setBackgroundColor(0xFF3389EC);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so a click from any other view does
        // nothing.
        if (v == tanwan_iv_close_dia) {
            dismiss();
        }
    }
}
