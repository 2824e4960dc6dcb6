/*
 * Backs the dropdown of cached accounts. It shows at most four saved users and masks an
 * 11-character phone next to each name. The user can delete a record after confirming in a dialog.
 * Deletion removes the user from storage and from the shared list, refreshes the rows, and then
 * tells the listener which name was removed.
 */
package com.welvotia.platform.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotia.platform.entry.UserInfoInCache;
import com.welvotia.platform.util.UserFileUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.ui.DialogUtil;
import com.welvotia.utils.ui.ResUtils;

import java.util.List;

/**
 * 下拉框item
 */
public class SelectItemAdapter extends BaseAdapter {
    /**
     * The list is held by reference and removed from on delete, so the caller's list shrinks as
     * well.
     */
    private List<UserInfoInCache> list;//列表数据
    private Activity context = null;//管理Activity

    private OnDeleteCurrentAccountListener mOnDeleteCurrentAccountListener;

    public SelectItemAdapter(Activity context, List<UserInfoInCache> list, OnDeleteCurrentAccountListener onDeleteCurrentAccountListener) {
        super();
        this.context = context;
        this.list = list;
        this.mOnDeleteCurrentAccountListener = onDeleteCurrentAccountListener;
    }

    @Override
    public int getCount() {
        // Caps the row count at 4. For example, 6 cached users show only the first 4, and a null
        // list shows none.
        if (list == null) {
            return 0;
        } else if (list.size() > 4) {
            return 4;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        // Read at getView time, so the delete listener below keeps this user for its dialog text
        // and its listener call.
        final UserInfoInCache user = list.get(position);
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    ResUtils.getResId(context, "layout", "gowan_login_select_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.clearAccount = (ImageView) view.findViewById(ResUtils.getResId(context, "id",
                    "gowan_login_select_account_clear"));
            viewHolder.username = (TextView) view.findViewById(ResUtils.getResId(context, "id",
                    "gowan_login_select_account_username"));
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        String userNameStr = user.getUserName();
        // Phone masking applies only when the phone is exactly 11 characters long. It keeps the
        // first 3 and last 4 characters, so "abcdefghijk" becomes "abc****hijk", appended in
        // brackets after the name. Any other length leaves the name alone.
        if (TextUtils.isEmpty(user.getPhone())) {
            //没有手机号
        } else {
            String phone = user.getPhone();

            if (null != phone && phone.length() == 11) {
                String before = phone.substring(0, 3);
                String after = phone.substring(7);
                String newPhone = before + "****" + after;
                userNameStr = userNameStr + "(" + newPhone + ")";
            }
        }
        if (position == 0) {
            viewHolder.username.setText(userNameStr);
        } else {
            viewHolder.username.setText(userNameStr);
        }
        viewHolder.clearAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialogView(context, "是否删除帐号记录" + user.getUserName(), "确定", "取消",
                        new Callback1<String>() {
                            @Override
                            public void onCallBack(String msg) {
                                // Only the confirm label "确定" deletes; any other callback message
                                // leaves the list unchanged.
                                if (msg.equals("确定")) {
                                    //删除信息后要刷新界面
                                    UserFileUtil.getInstance(context).deleteUser(list.get(position), context);
                                    // The storage delete runs first because deleteUser is given
                                    // the element that is still at this position.
                                    list.remove(position);
                                    notifyDataSetChanged();

                                    // The listener runs after the rows have refreshed and receives
                                    // the name of the removed user.
                                    mOnDeleteCurrentAccountListener.onClick(user.getUserName());
                                }
                            }
                        });
            }
        });
        return view;
    }

    class ViewHolder {
        TextView username;
        ImageView clearAccount;
    }

    public interface OnDeleteCurrentAccountListener {
        void onClick(String userName);
    }
}
