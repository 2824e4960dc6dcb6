/*
 * Deprecated popup that shows the singleton record's URL on one line, plus either its upload or
 * its result parameters as colored HTML, chosen by a radio group. The constructor inflates the
 * view, fills both texts, and makes tapping either text start a CopyUtil on it. onCheckedChanged
 * swaps the data text when the radio selection changes. getColorStr and getLineBreak turn the
 * stored JSON string into the HTML that is shown, and showPopupWindow toggles visibility.
 */
package com.welvotia.common.service.demo.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvotia.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.FindResHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Deprecated: 测试环境请求数据展示弹窗
 */
@Deprecated
public class CommonDataShowPopwindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener {
	public View contentView;
	private Activity mContext;
	private int mFloatShowViewWidth;
	private int mScreenWidth, mScreenHeight;
	TextView tv_showurl, tv_showdata;
	RadioButton rb_show_upload, rb_show_result;

	public CommonDataShowPopwindow(final Activity context) {
		super(context);
		this.mContext = context;
		contentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_data_show_popwindow"),
				null);
		tv_showurl = (TextView) contentView.findViewById(FindResHelper.RId("tv_gowan_common_show_url"));
		tv_showdata = (TextView) contentView.findViewById(FindResHelper.RId("tv_gowan_common_show_data"));
		tv_showurl.setText(CommonDataShowInfo.getInstance().getUrl());
		tv_showurl.setSingleLine();
		tv_showurl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new CopyUtil from the application context and the tapped view.
				CopyUtil copyButtonLibrary = new CopyUtil(context.getApplicationContext(), tv_showurl);
				copyButtonLibrary.init();
			}
		});

		tv_showdata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CopyUtil copyButtonLibrary = new CopyUtil(context.getApplicationContext(), tv_showdata);
				copyButtonLibrary.init();
			}
		});
		RadioGroup rg_show = (RadioGroup) contentView.findViewById(FindResHelper.RId("rg_gowan_common"));
		rb_show_upload = (RadioButton) contentView.findViewById(FindResHelper.RId("rb_gowan_common_uploaddata_show"));
		rb_show_result = (RadioButton) contentView.findViewById(FindResHelper.RId("rb_gowan_common_resultdata_show"));
		// The first text shown follows whichever radio button the layout checks by default.
		if (rb_show_upload.isChecked()) {
			tv_showdata
					.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getUploadParameter()))));
		} else {
			tv_showdata
					.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getResultParameter()))));
		}
		rg_show.setOnCheckedChangeListener(this);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The display size is read once, at construction.
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		this.setOutsideTouchable(true);
		this.update();
		this.setContentView(contentView);
	}

	private String getLineBreak(JSONObject jsonObject) {
		// Inserts the system line separator after every comma in the serialized object, including
		// commas inside values.
		String msg = jsonObject.toString().replace(",", "," + System.lineSeparator());
		return msg;
	}

	/**
	 * Rebuilds the object with each key and leaf value wrapped in font tags of two colors. Nested
	 * objects are recursed into and keep their keys unwrapped, and arrays and other values are
	 * turned into text inside the value tag. On a JSON error the stack trace is printed and
	 * whatever was built so far is returned, which is an empty object when str does not parse.
	 */
	private JSONObject getColorStr(String str) {
		JSONObject jsonObjectNew = new JSONObject();
		try {
			JSONObject jsonObject = new JSONObject(str);
			Iterator iter = jsonObject.keys();
			while (iter.hasNext()) {
				String title = iter.next().toString();
				if (jsonObject.get(title) instanceof JSONObject) {
					jsonObjectNew.put(title, getColorStr(((JSONObject) jsonObject.get(title)).toString()));
					continue;
				}

				jsonObjectNew.put("<font color='#51f9d3'>" + title + "</font>",
						"<font color='#f9c451'>" + jsonObject.get(title) + "</font>");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObjectNew;
	}

	/**
	 * 显示或关闭弹窗
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: shows the popup below parent when it is hidden and dismisses it when
		// it is showing.
		if (!this.isShowing()) {
			this.showAsDropDown(parent);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Compares against ids looked up by name, the same names the constructor uses for the
		// radio buttons. A selection matching neither leaves the text unchanged.
		if (checkedId == FindResHelper.RId("rb_gowan_common_uploaddata_show")) {
			tv_showdata
					.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getUploadParameter()))));
		}
		if (checkedId == FindResHelper.RId("rb_gowan_common_resultdata_show")) {
			tv_showdata
					.setText(Html.fromHtml(getLineBreak(getColorStr(CommonDataShowInfo.getInstance().getResultParameter()))));
		}
	}
}
