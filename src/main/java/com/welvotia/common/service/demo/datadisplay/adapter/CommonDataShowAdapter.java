/*
 * Feeds a ListView with request records. Each record is a map whose key map pairs an interface
 * name with a URL and whose value map pairs upload parameters with a result. getView inflates a
 * row or reuses one, caches its four TextViews in a ViewHolder stored as the row's tag, then fills
 * them from the record. The public viewHolder field keeps the holder of the row bound most
 * recently, and other classes read it.
 */
package com.welvotia.common.service.demo.datadisplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotia.utils.ui.FindResHelper;

import java.util.List;
import java.util.Map;

public class CommonDataShowAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each element is one record; the list is kept by reference, not copied.
	 */
	private List<Map<Map<String,String>, Map<String,String>>> mdata;
	/**
	 * Overwritten on every getView call, so it points at the holder of whichever row was bound
	 * last.
	 */
	public ViewHolder viewHolder;
	public CommonDataShowAdapter(Context context,List<Map<Map<String,String>, Map<String,String>>> data) {
		mContext = context;
		mdata = data;
	}
	@Override
	public int getCount() {
		return mdata.size();
	}
	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since records carry no id of their own.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder=null;
		Map<Map<String,String>, Map<String,String>> params = mdata.get(position);
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(FindResHelper.RLayout("gowancommon_request_data_item"), null);
			viewHolder.type = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_type"));
			viewHolder.url = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_url"));
			viewHolder.params = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_params"));
			viewHolder.result = (TextView) convertView.findViewById(FindResHelper.RId("gowan_common_request_result"));
			// The tag lets a recycled convertView give back its holder without repeating the
			// findViewById calls.
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Every entry writes into the same TextViews, so if a map holds several entries only the
		// last one iterated stays visible; CommonDataShowDialog builds single-entry maps.
		for(Map.Entry<Map<String,String>, Map<String,String>> entry : params.entrySet()) {
			Map<String,String> key = entry.getKey();
			Map<String,String> value = entry.getValue();
			for(Map.Entry<String, String> keyentry : key.entrySet()) {
				viewHolder.type.setText("请求接口："+keyentry.getKey());
				viewHolder.url.setText("请求链接："+keyentry.getValue());
			}
			for(Map.Entry<String, String> valueentry : value.entrySet()) {
				viewHolder.params.setText("请求参数："+valueentry.getKey());
				viewHolder.result.setText("返回参数："+valueentry.getValue());
			}
		}
		return convertView;
	}
	public class ViewHolder{
		public TextView type;
		public TextView url;
		public TextView params;
		public TextView result;
	}
}
