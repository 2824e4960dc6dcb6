/*
 * Builds the content view of a copy menu whose four buttons pass the URL, the parameters, the
 * result, or all four lines of one list row to CopyUtil.copy. Each button's tag holds an int from
 * 0 to 3, and onClick switches on it. The texts are read from the ViewHolder given at construction
 * at click time, so the menu copies whatever that holder's row shows at that moment.
 */
package com.welvotia.common.service.demo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvotia.common.service.demo.datadisplay.adapter.CommonDataShowAdapter;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.ui.FindResHelper;

public class CommonDataCopyPopView implements View.OnClickListener{
	private CopyUtil copyButtonLibrary;
	private Button copy_url;
	private Button copy_params;
	private Button copy_result;
	private Button copy_all;
	/**
	 * Holder of the row whose texts are copied; it is read on each click, not at construction.
	 */
	private CommonDataShowAdapter.ViewHolder mviewHolder;
	public View mContentView;
	
	public CommonDataCopyPopView(Context context,CommonDataShowAdapter.ViewHolder viewHolder){
		mviewHolder = viewHolder;
		copyButtonLibrary = new CopyUtil(context);
		initView(context);
	}
	
	private void initView(Context context) {
		mContentView = LayoutInflater.from(context).inflate(FindResHelper.RLayout("gowancommon_data_copy_pop"), null);
		copy_url = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_url"));
		copy_params = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_params"));
		copy_result = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_result"));
		copy_all = (Button) mContentView.findViewById(FindResHelper.RId("gowan_common_request_copy_all"));
		
		// These tags must match the case values in onClick; a tag outside 0 to 3 would make a
		// click do nothing.
		copy_url.setTag(0);
		copy_params.setTag(1);
		copy_result.setTag(2);
		copy_all.setTag(3);
		
		copy_url.setOnClickListener(this);
		copy_params.setOnClickListener(this);
		copy_result.setOnClickListener(this);
		copy_all.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (position) {
		case 0://url
			// Prefixing "" turns the CharSequence into a String.
			copyButtonLibrary.copy(""+mviewHolder.url.getText());
			break;
		case 1://params
			copyButtonLibrary.copy(""+mviewHolder.params.getText());
			break;
		case 2://result
			copyButtonLibrary.copy(""+mviewHolder.result.getText());
			break;
		case 3://all
			// Joins type, URL, parameters and result with newlines, each still carrying the label
			// prefix the adapter set.
			copyButtonLibrary.copy(mviewHolder.type.getText()+"\n"+
					mviewHolder.url.getText()+"\n"+
					mviewHolder.params.getText()+"\n"+
					mviewHolder.result.getText());
			break;
		}
	}
}
