/*
 * Builds the whole dialog layout in code instead of inflating XML. The constructor creates every
 * child view empty through viewHolder, and initView then gives them layout params, colours, text
 * and IDs and nests them: root, then the rounded body, then a scroll area holding the title and
 * content, with a divider line and an action text pinned to the body's bottom. initView returns
 * the root, and the public text fields let callers change the texts afterwards. initView builds
 * the tree by adding children to their parents, so it can run only once per instance; a second
 * call would add views that already have a parent, which Android rejects.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvotia.utils.ui.DimensionUtil;

/**
 * A Dialog whose content tree is built by hand; the views exist from construction on, but they
 * have no layout or styling until initView runs.
 */
public class NoticeDialogView extends Dialog {
    private LinearLayout rootView;
    private RelativeLayout topView,bodyView,innerView;
    private ScrollView rollView;
    public ImageView closeView;
    private LinearLayout actionView;
    public TextView tv_title, tv_content,tv_cancel, tv_confirm, tv_action;
    private View line;
    private Context mContext;
    /**
     * A single rounded-rectangle drawable, created in viewHolder and used by initView as the body
     * background.
     */
    GradientDrawable bg;

    /**
     * The context is kept for the dp-to-pixel conversions that initView makes after construction.
     */
    public NoticeDialogView(Context context) {
        super(context);
        mContext = context;
        viewHolder(context);
    }

    /**
     * Only creates the view objects, so the public fields are non-null straight after
     * construction, even before initView has set them up.
     */
    private void viewHolder(Context context) {
        rootView = new LinearLayout(context);
        topView = new RelativeLayout(context);
        closeView = new ImageView(context);
        bodyView = new RelativeLayout(context);
        innerView = new RelativeLayout(context);
        rollView = new ScrollView(context);
        tv_title = new TextView(context);
        tv_content = new TextView(context);
        tv_cancel = new TextView(context);
        tv_confirm = new TextView(context);
        tv_action = new TextView(context);
        actionView = new LinearLayout(context);
        line = new View(context);
        bg = new GradientDrawable();
    }

    /**
     * Resolves a resource ID by name and type inside the app's own package at run time;
     * getIdentifier returns 0 when no such resource exists.
     */
    private int getRes(Context context, String resNmae, String resType) {
        int res = context.getResources().getIdentifier(resNmae, resType, context.getPackageName());
        return res;
    }

    /**
     * Each step that uses a RelativeLayout rule needs the referenced sibling's ID, so the IDs are
     * generated before the params that point at them: tv_action before the line, the line before
     * the scroll area, and the title before the content.
     */
    public View initView() {

        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootParams);
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The root is fully transparent, so only the body's white rounded shape shows inside the
        // dialog window.
        rootView.setBackgroundColor(Color.parseColor("#00000000"));
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topView.setLayoutParams(topParams);
        topView.setGravity(Gravity.RIGHT);

        // Shared plain params; only the match version is used, for the scroll area's single child.
        ViewGroup.LayoutParams layoutParams_warp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams layoutParams_match = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The body wraps its width but has a fixed height of 300dp, converted to pixels. The
        // scroll area fills that height above the line.
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DimensionUtil.dip2px(mContext,300));
        bodyParams.setMargins(0, DimensionUtil.dip2px(mContext,10), 0, 0);
        bodyView.setLayoutParams(bodyParams);


        // Sets the body's fill to white with 10dp corners; the same drawable object is the body
        // background, so changing bg later changes what the body draws.
        bg.setColor(Color.parseColor("#FFFFFF"));
        bg.setCornerRadius(DimensionUtil.dip2px(mContext,10));
        bodyView.setBackground(bg);

        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Pins the action text to the bottom edge of the body; the line and the scroll area stack
        // upward from it.
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        actionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        actionParams.setMargins(0, 0, 0, 0);
        tv_action.setLayoutParams(actionParams);
        tv_action.setGravity(Gravity.CENTER);
        tv_action.setPadding(DimensionUtil.dip2px(mContext,14),DimensionUtil.dip2px(mContext,14),DimensionUtil.dip2px(mContext,14),DimensionUtil.dip2px(mContext,14));
        tv_action.setText("事件");
        tv_action.setTextColor(Color.parseColor("#FD9027"));
        tv_action.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // The generated ID lets the line's ABOVE rule point at this view; without an ID the rule
        // would have nothing to refer to.
        tv_action.setId(View.generateViewId());

        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(mContext,0));
        // Places the line directly above the action text, with a 10dp gap on top.
        lineParams.addRule(RelativeLayout.ABOVE,tv_action.getId());
        lineParams.setMargins(0, DimensionUtil.dip2px(mContext,10),0,0);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(Color.parseColor("#CCCCCC"));

        // The ID has to be set before rollParams reads line.getId(); if it were read earlier, the
        // ABOVE rule would get View.NO_ID and the scroll area would not stop at the line.
        line.setId(View.generateViewId());
        RelativeLayout.LayoutParams rollParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rollParams.addRule(RelativeLayout.ABOVE,line.getId());
        rollView.setLayoutParams(rollParams);

        // A ScrollView takes one direct child, so the title and content go into this
        // RelativeLayout, which can then place the content below the title.
        innerView.setLayoutParams(layoutParams_match);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.setMargins(0, DimensionUtil.dip2px(mContext,20), 0, 0);

        tv_title.setGravity(Gravity.CENTER);
        // Gives the title an ID so that the content's BELOW rule can anchor to it.
        tv_title.setId(View.generateViewId());
        tv_title.setLayoutParams(titleParams);
        tv_title.setText("标题");
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content sits under the title and is centred across the width, with 16dp side margins
        // and a 10dp gap above it.
        contentParams.addRule(RelativeLayout.BELOW, tv_title.getId());
        contentParams.setMargins(DimensionUtil.dip2px(mContext,16), DimensionUtil.dip2px(mContext,10), DimensionUtil.dip2px(mContext,16), 0);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_content.setLayoutParams(contentParams);
        tv_content.setText("内容");
        tv_content.setTextColor(Color.parseColor("#696969"));
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);


        RelativeLayout.LayoutParams actionViewParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionViewParams.addRule(RelativeLayout.BELOW, line.getId());
        actionViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        actionViewParams.setMargins(0, 0, 0, 0);

        // This row is laid out as horizontal and hidden with GONE, so it takes no space while it
        // stays in that state.
        actionView.setOrientation(LinearLayout.HORIZONTAL);
        actionView.setLayoutParams(actionViewParams);
        actionView.setVisibility(View.GONE);



        // Later children draw and take touches on top of earlier ones; the scroll area ends above
        // the line, so the line and tv_action do not overlap it.
        bodyView.addView(rollView);
        // The scroll area's only child is the inner layout, so text that is longer than the body's
        // fixed height scrolls instead of pushing the line and the action down.
        rollView.addView(innerView);
        innerView.addView(tv_title);
        innerView.addView(tv_content);

        bodyView.addView(line);
        bodyView.addView(tv_action);

        rootView.addView(bodyView);
        // The returned root is the only handle a caller gets to the built tree.
        return rootView;
    }

}
