/*
 * Builds an account-and-password login form for an Activity and fills it from a server-side
 * account list or from values saved in shared preferences. The constructor inflates the layout and
 * calls initView, which binds the widgets and listeners and then requests the account list. That
 * network callback fills mList, which the history popup's LoginHistoryAdapter reads and lets the
 * user pick from. Pressing login posts the credentials, and on success stores the checkbox states
 * and credentials before handing control to NofLoginControl.
 */
package com.teldetro.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.gamesdk.dialog.NofForgetPsdDialog;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.net.http.CallBackAdapter;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.GetUuidBean;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginReturn;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

import java.util.List;

/** 账号登录 */
public class NofLoginByAccountView_qudao extends FrameLayout implements
		View.OnClickListener {
	/**
	 * Root of the inflated layout; every widget lookup in initView goes through it.
	 */
	private final View mView;
	private Activity mActivity;
	private CheckBox tanwan_cb_auto_login;
	private CheckBox tanwan_cb_remember_psd;
	private EditText mET_Account;
	private EditText mET_PassWord;
	private ImageView mIV_DeleteAccount;
	private ImageView mIV_DeletePassWord;
	/**
	 * Accounts returned by the getuuid request; null until that callback runs, so the history
	 * popup does nothing before then.
	 */
	private List<LoginInfo> mList;
	/**
	 * The history popup; it is created lazily in clickLoginMore and set back to null by
	 * closePopWindow, so the next open builds a new window.
	 */
	private PopupWindow pop;
	private Button mLogin;
	private ListView mListView;
	private LoginHistoryAdapter mAdapter;
	private LinearLayout mLayout;
	private ImageView mIV_AccountMore;
	private TextView tanwan_login_forget_password;
	/**
	 * The last getuuid response, kept alongside the list taken from it.
	 */
	private GetUuidBean getUuidBean;

	/**
	 * Inflates the layout into this FrameLayout (attached as a child) and then binds the views;
	 * initView must run after inflation because it searches mView.
	 */
	public NofLoginByAccountView_qudao(Activity activity) {
		super(activity);
		mActivity = activity;
		mActivity = activity;
		mView = inflate(activity, ShUtils.addRInfo("layout",
						"nof_login_account_qudao"), this);
		initView();
	}

	/**
	 * Same setup as the single-argument constructor, for creation with XML attributes.
	 */
	public NofLoginByAccountView_qudao(final Activity mActivity,
			AttributeSet attrs) {
		super(mActivity, attrs);
		this.mActivity = mActivity;
		mView = inflate(mActivity, ShUtils.addRInfo("layout",
						"nof_login_account_qudao"), this);
		initView();
	}

	/** 关闭历史账号 */
	private void closePopWindow() {
		// Clears the reference after dismissing, so a later tap on the more-arrow rebuilds the
		// popup at the layout's current size.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}

	/**
	 * 拉取服务器账号列表，优先回显缓存中的账号和密码，否则显示列表中的第一个账号
	 */
	private void initServerAccount() {
		// Runs asynchronously; until onNext fires, the fields keep whatever text the layout gave
		// them.
		NofHttpUtils.getInstance().postBASE_URL().addDo("getuuid").build()
				.execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {

					@Override
					protected void onNext(GetUuidBean t) {
						getUuidBean = t;
						mList = getUuidBean.getData();
						// A saved account name takes priority over the server list; the server's
						// first entry is used only when nothing is saved under nof_account.
						if (TextUtils.isEmpty(ShUtils
								.getStringKeyForValue(mActivity, "nof_account"))) {

							// An empty or missing list leaves both fields untouched.
							if (mList == null || mList.size() < 1) {
							} else {
								mET_Account.setText(mList.get(0).getU());
								Log.e("nof", "(boolean) NofUtils.get(mActivity, NofUtils.SAVEPSD, false)"+" : "+ (boolean) NofUtils.get(mActivity, "savepsd", true));
								// The savepsd flag defaults to true, so on first run the password
								// is filled in even before the user has touched the remember
								// checkbox.
								if ((boolean) NofUtils.get(mActivity, "savepsd", true)) {
									mET_PassWord.setText(mList.get(0).getP());
								} else {
									mET_PassWord.setText("");
								}

							}
						} else {
							// Shows the saved account; the saved password is restored only while
							// savepsd is true, otherwise the field is cleared.
							mET_Account.setText(ShUtils.getStringKeyForValue(
									mActivity, "nof_account"));
							Log.e("nof", "(boolean) NofUtils.get(mActivity, NofUtils.SAVEPSD, false)"+" : "+(boolean) NofUtils.get(mActivity, "savepsd", true));
							if ((boolean) NofUtils.get(mActivity, "savepsd", true)) {
								mET_PassWord.setText(ShUtils
										.getStringKeyForValue(mActivity,
												"nof_password"));
							} else {
								mET_PassWord.setText("");
							}

						}
					}
				});
	}

	/** 初始化View */
	private void initView() {
		this.mET_Account = (EditText) mView.findViewById(ShUtils.addRInfo("id","tanwan_account_login_account"));
		this.mET_PassWord = (EditText) mView.findViewById(ShUtils.addRInfo("id","tanwan_account_login_password"));
		
		
		tanwan_cb_remember_psd = (CheckBox) mView.findViewById(ShUtils.addRInfo("id","tanwan_cb_remember_pad"));
		tanwan_cb_auto_login = (CheckBox) mView.findViewById(ShUtils.addRInfo("id","tanwan_cb_auto_login"));
		mLayout = (LinearLayout) mView.findViewById(ShUtils.addRInfo("id","tanwan_linearlayout_account"));
		this.mLogin = (Button) mView.findViewById(ShUtils.addRInfo("id","tanwan_btn_login_account"));
		this.mIV_DeleteAccount = (ImageView) mView.findViewById(ShUtils.addRInfo("id","tanwan_login_del_account"));
		this.mIV_DeletePassWord = (ImageView) mView.findViewById(ShUtils.addRInfo("id","tanwan_login_del_password"));
		this.mIV_AccountMore = (ImageView) mView.findViewById(ShUtils.addRInfo("id","tanwan_account_login_more"));
		this.tanwan_login_forget_password = (TextView) mView.findViewById(ShUtils.addRInfo("id","tanwan_login_forget_password"));

		this.mLogin.setOnClickListener(this);
		this.mIV_DeleteAccount.setOnClickListener(this);
		this.mIV_DeletePassWord.setOnClickListener(this);
		this.mIV_AccountMore.setOnClickListener(this);
		this.tanwan_login_forget_password.setOnClickListener(this);
		// Any focus change closes the history popup; the clear icon shows only when the field
		// gains focus with non-empty text, and it is always hidden on focus loss.
		this.mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						final String account = mET_Account.getText().toString();
						closePopWindow();
						if (hasFocus) {
							if (account == null || account.equals("")) {
							} else {
								mIV_DeleteAccount.setVisibility(View.VISIBLE);
							}
						} else {
							mIV_DeleteAccount.setVisibility(View.GONE);
						}
					}
				});

		this.mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						final String pwd = mET_PassWord.getText().toString();
						closePopWindow();

						if (hasFocus) {
							if (pwd == null || pwd.equals("")) {
							} else {
								mIV_DeletePassWord.setVisibility(View.VISIBLE);
							}
						} else {
							mIV_DeletePassWord.setVisibility(View.GONE);
						}
					}
				});

		// Called last so that every EditText is already bound when the asynchronous callback
		// writes into them.
		initServerAccount();
	}

	/**
	 * Toggles the history dropdown under the account row; on the first call it also builds the
	 * list view and its adapter, which are then reused.
	 */
	protected void clickLoginMore() {

		// No accounts yet (request pending or empty result) means no popup.
		if (mList == null || mList.size() < 1) {
			return;
		}
		if (pop == null) {
			if (mAdapter == null) {
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				mListView.setVerticalFadingEdgeEnabled(false);
				mListView.setHorizontalFadingEdgeEnabled(false);
				mListView.setFooterDividersEnabled(true);
				mListView.setHeaderDividersEnabled(true);
				// Empty header and footer views, together with the enabled header and footer
				// dividers, put a divider above the first row and below the last.
				mListView.addHeaderView(new View(mActivity));
				mListView.addFooterView(new View(mActivity));
				mListView.setDivider(mActivity.getResources().getDrawable(ShUtils.addRInfo("drawable","nof_divider")));

				mListView.setAdapter(mAdapter);
			}
			// The popup matches the row's width and is 3.5 rows tall; for example, a 100 px
			// account row gives a 350 px popup.
			pop = new PopupWindow(mListView, mLayout.getWidth(),(int) (mLayout.getHeight() * 3.5));
			pop.setOutsideTouchable(true);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// close it; being focusable lets it take touch input.
			ColorDrawable dw = new ColorDrawable(0);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(dw);
			pop.showAsDropDown(mLayout);
		} else {

			// An existing popup is reused and simply toggled between shown and dismissed.
			if (pop.isShowing()) {
				pop.dismiss();

			} else {
				pop.showAsDropDown(mLayout);

			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mLogin) {
			// The loading dialog stays up until onError cancels it; the success path does not
			// cancel it.
			LoadingDialog.showDialogForLoading(mActivity,"登陆中...",true);
			final String name = mET_Account.getText().toString();
			final String psd = mET_PassWord.getText().toString();

			// A 32-character password is sent with type 2 and any other length with type 1; for
			// example, an 8-character password gives type 1.
			int password_type = psd.length() == 32 ? 2 : 1;

			NofHttpUtils
					.getInstance()
					.postBASE_URL()
					.addDo("login")
					.addParams("uname", name)
					.addParams("pwd", psd)
					.addParams("type", password_type + "")
					.build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

						@Override
						protected void onError(int retCode, final String retMsg) {
							LoadingDialog.cancelDialogForLoading();
							ToastUtils.toastShow(getContext(), retMsg);
						}

						@Override
						protected void onNext(LoginReturn t) {
							// The checkbox states are stored only after a successful login, so
							// they become the defaults used by initServerAccount next time.
							NofUtils.put(mActivity, "isautologin",
									tanwan_cb_auto_login.isChecked());
							NofUtils.put(mActivity, "savepsd",
									tanwan_cb_remember_psd.isChecked());
							// The account is always saved, but the password is saved only when
							// remember is checked and is otherwise overwritten with an empty
							// string.
							ShUtils.setSharePreferences(mActivity, "nof_account",name);
							if (tanwan_cb_remember_psd.isChecked()) {
								ShUtils.setSharePreferences(mActivity,"nof_password",psd);
							}else{
								ShUtils.setSharePreferences(mActivity,"nof_password","");
							}
							// Passes the typed credentials, the remember flag, the channel id and
							// the two cancel-reset values from the response to the login
							// controller.
							NofLoginControl.getInstance().startFloatViewService(mActivity, name, psd,tanwan_cb_remember_psd.isChecked(),
									NofBaseInfo.gChannelId,
									t.getCancel_reset_login(),
									t.getCancel_reset_msg(), true);
						}

					});
		} else if (v == mIV_DeleteAccount) {
			// Clearing the account also clears the password, because the password belongs to that
			// account.
			mET_Account.setText("");
			mET_PassWord.setText("");
			mIV_DeleteAccount.setVisibility(View.GONE);
		} else if (v == mIV_AccountMore) {
			clickLoginMore();
		} else if (v == mIV_DeletePassWord) {
			mET_PassWord.setText("");
			mIV_DeletePassWord.setVisibility(View.GONE);
		} else if (v == tanwan_login_forget_password) {
			// The forget-password dialog is shown through the Activity's framework
			// FragmentManager.
			NofForgetPsdDialog dialog = new NofForgetPsdDialog();
			dialog.show(mActivity.getFragmentManager(), "twForgetPsdDialog");
		}

	}

	/**
	 * Supplies rows for the history popup from mList; tapping a row fills both fields with that
	 * entry's credentials.
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// When the list has become empty, the popup is closed as the count is read, so an
			// empty dropdown does not stay open.
			if (mList.size() == 0 && pop != null && pop.isShowing()) {

				pop.dismiss();
			}
			// Shows at most five rows; for example, a list of eight accounts gives five.
			return Math.min(mList.size(), 5);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,View convertView, ViewGroup parent) {
			Holder viewHolder;
			// The name and password are read before the view is bound, so the click listeners
			// below capture this row's values.
			final String name = mList.get(position).getU();
			final String password = mList.get(position).getP();
			mList.get(position).isS();
			if (convertView == null) {
				convertView = mInflater.inflate(ShUtils.addRInfo("layout","tanwan_login_history_popup_qudao"),null);
				viewHolder = new Holder();
				viewHolder.view = ((TextView) convertView.findViewById(ShUtils.addRInfo("id","tanwan_history_account")));
				viewHolder.image = ((ImageView) convertView.findViewById(ShUtils.addRInfo("id","tanwan_account_is_select")));

				viewHolder.iv_del_account = (ImageView) convertView	.findViewById(ShUtils.addRInfo("id","tanwan_iv_del_account"));
				viewHolder.iv_del_account.setVisibility(View.GONE);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (Holder) convertView.getTag();
			}

			if (viewHolder != null) {
				// The row view and each child view take the adapter position as their id.
				convertView.setId(position);
				viewHolder.setId(position);
				Log.i("nof", "name : " + name);
				// Once more than five entries exist, mList itself is cut to its first five, so the
				// list shared with the rest of the class shrinks as well.
				if (mList.size() > 5) {
					mList = mList.subList(0, 5);
				}
				viewHolder.view.setText(mList.get(position).getU());

					// The check mark appears only on the row whose name matches the account field
					// exactly.
					if(name.equals(mET_Account.getText().toString())){
						viewHolder.image.setVisibility(View.VISIBLE);
					}else{
						viewHolder.image.setVisibility(View.GONE);
					}
				// Redrawing after selection moves the check mark to the chosen account the next
				// time the popup is shown.
				viewHolder.view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
						mET_Account.setText(name);
						mET_PassWord.setText(password);

						mAdapter.notifyDataSetChanged();
					}

				});

				// 点击删除按钮，删除某个账号
				viewHolder.iv_del_account
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
							
								// Removes the account through LoginInfoUtils and clears both
								// fields when it matches the trimmed account text, then redraws
								// the rows.
								LoginInfoUtils.delAccountFormSDCard(mActivity.getApplication(),name);
								if (name.equals(mET_Account.getText().toString().trim())) {
									mET_Account.setText("");
									mET_PassWord.setText("");
								}
								notifyDataSetChanged();
							}
						});

			}
			return convertView;
		}

		/**
		 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class Holder {
			TextView view;
			ImageView image;
			ImageView iv_del_account;
			void setId(int position) {
				view.setId(position);
				image.setId(position);
				iv_del_account.setId(position);

			}
		}

	}
}
