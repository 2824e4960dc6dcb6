/*
 * Dialog that shows the singleton request record as a one-row list and offers ways to copy it.
 * onCreateView calls initView, which inflates the layout and wires the copy and close buttons.
 * initData then wraps the record's type and URL, and its upload and result pair, into the nested
 * maps the adapter expects. Tapping the row copies all four texts at once. The copy button builds
 * a new popup menu bound to the adapter's most recently bound ViewHolder. The record is read once,
 * when the view is created, so later changes to it appear only in a new view.
 */
package com.welvotia.common.service.demo.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welvotia.common.service.demo.datadisplay.adapter.CommonDataShowAdapter;
import com.welvotia.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.FindResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDataShowDialog extends DialogFragment implements View.OnClickListener{
	private View contentView;
	private ListView listView;
	private Button copy;
	private Button close;
	private Map<String, String> params1;
	private Map<String, String> params2;
	private Map<Map<String, String>, Map<String, String>> listMap;
	private List<Map<Map<String, String>, Map<String, String>>> listData;
	private CommonDataShowAdapter dataShowAdapter;
	private CommonDataShowInfo commonDataShowInfo;
	private Context mContext;
	private PopupWindow popupWindow;
	private CommonDataCopyPopView copyPopView;
	
	/**
	 * Should be called before the dialog is shown, else the activity is used. onCreateView inflates with this context and
	 * ignores the inflater it is given.
	 */
	public void setContext(Context context) {
		mContext = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the no-title style with the Holo light minimum-width dialog theme.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to the hosting activity when setContext was not called.
		if (mContext == null) {
			mContext = getActivity();
		}
		initView(mContext);
		return contentView;
	}

	private void initView(Context context) {
		commonDataShowInfo = CommonDataShowInfo.getInstance();
		// Inflating without a parent drops the root's layout parameters, so match-parent ones are
		// set by hand next.
		contentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_request_data_show"), null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lp);
		listView = (ListView) contentView.findViewById(FindResHelper.RId("gowan_common_request_list"));
		copy = (Button) contentView.findViewById(FindResHelper.RId("gowan_common_request_copy"));
		// Tags 0 and 1 select the branch taken in onClick.
		copy.setTag(0);
		copy.setOnClickListener(this);
		close = (Button) contentView.findViewById(FindResHelper.RId("gowan_common_request_clsoe"));
		close.setTag(1);
		close.setOnClickListener(this);
		
		initData(context);
		listView.setAdapter(dataShowAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is the ViewHolder set by the adapter's getView.
				CommonDataShowAdapter.ViewHolder viewHolder = (CommonDataShowAdapter.ViewHolder) view.getTag();
				CopyUtil copyButtonLibrary = new CopyUtil(mContext);
				copyButtonLibrary.copy(viewHolder.type.getText()+"\n"+
						viewHolder.url.getText()+"\n"+
						viewHolder.params.getText()+"\n"+
						viewHolder.result.getText());
			}
		});
	}
	private void initPopWindow() {
		// The adapter's viewHolder belongs to the last row bound; with the single row from
		// initData, that is the visible row once the list has been drawn.
		copyPopView = new CommonDataCopyPopView(mContext,dataShowAdapter.viewHolder);
		popupWindow = new PopupWindow(copyPopView.mContentView,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}
	/**
	 * Builds a list of exactly one record: params1 maps the type parsed from the URL to the URL,
	 * and params2 maps the upload parameters to the result. getType may return null, and HashMap
	 * accepts a null key.
	 */
	private void initData(Context context) {
		listData = new ArrayList<Map<Map<String,String>,Map<String,String>>>();
		listMap = new HashMap<Map<String,String>, Map<String,String>>();
		params1 = new HashMap<String,String>();
		params2 = new HashMap<String,String>();
		params1.put(commonDataShowInfo.getType(), commonDataShowInfo.getUrl());
		params2.put(commonDataShowInfo.getUploadParameter(),commonDataShowInfo.getResultParameter());
		listMap.put(params1, params2);
		listData.add(listMap);
		dataShowAdapter = new CommonDataShowAdapter(context, listData);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (position) {
		case 0: //复制按钮
			// A new popup and menu are built on every click, so each one reads the current holder.
			initPopWindow();
			// showAsDropDown anchors at the button's lower-left corner, so these offsets move the
			// popup one button width right and put its top three button heights above the button.
			popupWindow.showAsDropDown(copy, copy.getWidth(), -4*copy.getHeight());
			break;
		case 1: //关闭窗口
			dismiss();
			break;
		}
	}
}
