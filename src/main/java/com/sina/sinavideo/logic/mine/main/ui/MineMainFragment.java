/*
 * Builds the user-center screen: a header with avatar, nickname and settings icon above a list of
 * entries, where each list or header click opens another screen through IntentBuilder. An
 * AccountReceiver registered in onCreate and removed in onDestroy sends account events back into
 * updateUI, which shows the signed-in user's name and avatar or the default placeholders. Tapping
 * the avatar or nickname starts a Weibo SSO login when the user is not logged in. The SsoHandler
 * returned by that login is kept so onActivityResult can pass the result on.
 */
package com.sina.sinavideo.logic.mine.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galvevio.locallog.manager.LogEventsManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.sinavideo.R;
import com.sina.sinavideo.base.BaseFragment;
import com.sina.sinavideo.common.ui.utils.IntentBuilder;
import com.sina.sinavideo.core.v2.cache.VDImageLoader;
import com.sina.sinavideo.core.v2.struct.VDRequestStruct;
import com.sina.sinavideo.core.v2.util.VDLog;
import com.sina.sinavideo.logic.account.AccountManager;
import com.sina.sinavideo.logic.account.AccountReceiver;
import com.sina.sinavideo.logic.account.model.UserInfoModel;
import com.sina.sinavideo.logic.launch.AppConfigPreference;
import com.sina.sinavideo.logic.mine.main.adapter.MineItemElements;
import com.sina.sinavideo.logic.mine.main.adapter.MineMainAdapter;
import com.sina.sinavideo.logic.mine.main.utils.EffectUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.util.ArrayList;

public class MineMainFragment extends BaseFragment implements View.OnClickListener {
	private String TAG = MineMainFragment.class.getSimpleName();

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	ImageView mBlurBg;
	ImageView mUserAvatar;
	ImageView mSetting;
	ListView mOptionsList;
	TextView mUserNickName;

	AccountReceiver mReceiver;

	/**
	 * Last avatar delivered by the image loader, reused by updateUI while the avatar URL is
	 * unchanged; recycled and cleared in onDestroy.
	 */
	private Bitmap mUserAvatarBitmap;
	/**
	 * URL that the cached avatar bitmap was requested for, compared in updateUI to decide whether
	 * to reload.
	 */
	private String mUserAvatarHdUrl;

	/**
	 * Set only by login(); it lets onRequestUserInfoSuccess log a login-success event once for
	 * logins started from this screen. Logout and failure reset it, so a later unrelated user-info
	 * refresh does not log.
	 */
	private boolean mIsLoginFromUserCenter;

	/**
	 * Kept from the last SSO login so onActivityResult can hand it the authorization result; stays
	 * null until login() runs.
	 */
	private SsoHandler mSsoHandler;

	AccountReceiver.AccountReceiverListener mListener = new AccountReceiver.AccountReceiverListener() {

		@Override
		public void onGetCookieSuccess() {
		}

		@Override
		public void onAuthSuccess() {
		}

		@Override
		public void onRequestUserInfoSuccess() {
			updateUI();

			// Clearing the flag before logging means a second user-info callback after the same
			// login does not log again.
			if (mIsLoginFromUserCenter) {
				mIsLoginFromUserCenter = false;
				UserInfoModel user = AccountManager.getInstance().getUserInfo();
				LogEventsManager.logLoginSuccessEvent(String.valueOf(user.getId()), "usercenter");
			}
		}

		@Override
		public void onLogoutSuccess() {
			updateUI();

			mIsLoginFromUserCenter = false;
		}

		@Override
		public void onAccountFail(int type, String msg) {

			mIsLoginFromUserCenter = false;
		}

	};

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment MineMainFragment.
	 */
	public static MineMainFragment newInstance(String param1, String param2) {
		MineMainFragment fragment = new MineMainFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MineMainFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

		// Registered in onCreate, before any views exist, and unregistered in onDestroy;
		// updateAccountInfo then asks for fresh account data that reaches mListener.
		mReceiver = new AccountReceiver(mListener);
		AccountManager.getInstance().registerReceiver(mReceiver);

		AccountManager.getInstance().updateAccountInfo();
	}

	@Override
	public void onRequestSuccess(VDRequestStruct respStruct) {

	}

	@Override
	public void onRequestFail(VDRequestStruct respStruct) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View mRootLayout = inflater.inflate(R.layout.mine_main_fragment, container, false);

		// 初始化Views
		mBlurBg = (ImageView) mRootLayout.findViewById(R.id.blurImg);
		mUserAvatar = (ImageView) mRootLayout.findViewById(R.id.user_avatar);
		mSetting = (ImageView) mRootLayout.findViewById(R.id.option_setting);
		mOptionsList = (ListView) mRootLayout.findViewById(R.id.options_list);
		mUserNickName = (TextView) mRootLayout.findViewById(R.id.user_nickname);

		mUserAvatar.setOnClickListener(this);
		mUserNickName.setOnClickListener(this);

		// 为这个ListView设置Adapter
		initViews();
		// Fills the name and avatar from whatever account info is already available, before any
		// receiver callback arrives.
		updateUI();

		// Positions count the header view added in initViews, so position 0 is the header, which
		// opens search, then 1 history, 2 favorite and 3 cache, matching the order of the three
		// items. A case that sets no type logs no user event.
		mOptionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String type = null;
				switch (position) {

				case 0:
					type = "search";
					startActivity(IntentBuilder.getSearchIntent(getActivity()));
					LogEventsManager.logButtonClickedEvent("search");
					break;
				case 1:
					type = "history";
					startActivity(IntentBuilder.getHistoryIntent(getActivity()));
					break;
				case 2:
					type = "like";
					startActivity(IntentBuilder.getFavoriteIntent(getActivity()));
					break;
				case 3:
					type = "cache";
					startActivity(IntentBuilder.getOffLineIntent(getActivity()));
					break;
				case 4:
					startActivity(IntentBuilder.getAppRecommendIntent(getActivity()));
					break;
				}
				if (type != null) {
					LogEventsManager.logUserEvent(type, null);
				}
			}
		});

		return mRootLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	private void initViews() {
		// 封装信息到响应的环境中
		ArrayList<MineItemElements> mItemList = new ArrayList<>();
		// Row order here must match the position cases in the click listener in onCreateView;
		// reordering these items changes which screen each row opens.
		MineItemElements mHistoryItem = new MineItemElements(R.drawable.mine_history_default, "播放记录", "History");
		MineItemElements mFavoriteItem = new MineItemElements(R.drawable.mine_favoraite_default, "收藏", "Favorite");
		MineItemElements mMemoryItem = new MineItemElements(R.drawable.mine_download_default, "离线缓存", "Memory");

		// 把信息添加到列表中
		mItemList.add(mHistoryItem);
		mItemList.add(mFavoriteItem);
		mItemList.add(mMemoryItem);

		// 为这个mOptionList设置适配器
		MineMainAdapter mMineMainAdapter = new MineMainAdapter(getActivity(), mItemList);
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Passing the list as parent with attachToRoot false keeps the header's XML layout params
		// without attaching it twice.
		View headerView = mInflater.inflate(R.layout.mine_main_list_header, mOptionsList, false);

		// The header occupies position 0, so adapter rows start at position 1 in click callbacks.
		mOptionsList.addHeaderView(headerView);

		// 设置ListView列表加载的动画效果
		effectOptionsList();

		// 设置Adapter，记住顺序不能颠倒，不然会显示不出来的。
		mOptionsList.setAdapter(mMineMainAdapter);
		mSetting.setOnClickListener(this);

	}

	public void effectOptionsList() {
		EffectUtil.loadMineMainListAnimation(mOptionsList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the avatar and the nickname trigger the same login path.
		case R.id.user_avatar:
		case R.id.user_nickname:
			login();
			break;

		case R.id.option_setting:
			startActivity(IntentBuilder.getSettingIntent(getActivity()));
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		/** 判断是否有更新数据 */
		mSetting.setImageResource(AppConfigPreference.isSettingInfoLoaded()?R.drawable.mine_setting_default:R.drawable.mine_setting_new);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AccountManager.getInstance().unregisterReceiver(mReceiver);

		// The bitmap is recycled before the views let go of their drawables; afterwards the field
		// is null, so updateUI cannot reuse it.
		recycleBitmap();

		if (mBlurBg != null) {
			mBlurBg.setImageDrawable(null);
		}

		if (mUserAvatar != null) {
			mUserAvatar.setImageDrawable(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// Forwards every activity result to the last SSO handler, whatever the request code,
			// so the Weibo SDK can finish authorization.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void login() {
		// Does nothing when already logged in; otherwise it marks the login as started from the
		// user center and logs both the click and the login attempt.
		boolean isLogin = AccountManager.getInstance().isLoginWeibo();
		if (!isLogin) {
			mIsLoginFromUserCenter = true;
			mSsoHandler = AccountManager.getInstance().loginWithSSO(getActivity());
			
			LogEventsManager.logUserEvent("login", null);
			LogEventsManager.logLoginEvent("usercenter");
		}
	}

	private void updateUI() {
		UserInfoModel userInfo = AccountManager.getInstance().getUserInfo();
		if (userInfo != null) {
			VDLog.e(TAG, "updateUI userInfo name avatarLarge " + userInfo.getName() + " | "
					+ userInfo.getAvatar_hd());
			StringBuilder nickName = new StringBuilder();
			nickName.append(userInfo.getScreen_name());
			// Anything other than "m" in any letter case, including a null gender, appends the
			// female sign.
			nickName.append("m".equalsIgnoreCase(userInfo.getGender()) ? '\u2642' : '\u2640');
			mUserNickName.setText(nickName.toString());

			final String avatarHd = userInfo.getAvatar_hd();
			// The cached bitmap is reused only if it is still alive and the new URL is empty or
			// equal to the last one requested. Otherwise the URL is remembered and the image
			// loader fetches it, showing the default logo while loading and on failure.
			if (mUserAvatarBitmap != null && !mUserAvatarBitmap.isRecycled()
					&& (TextUtils.isEmpty(avatarHd) || avatarHd.equals(mUserAvatarHdUrl))) {
				mUserAvatar.setImageBitmap(mUserAvatarBitmap);
			} else {
				mUserAvatarHdUrl = avatarHd;
				VDImageLoader.getInstance().displayImage(mUserAvatar, avatarHd,
						R.drawable.user_center_logo_default, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (view instanceof ImageView) {
									((ImageView) view).setImageResource(R.drawable.user_center_logo_default);
								}
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (view instanceof ImageView) {
									// Caching the delivered bitmap lets the next updateUI with the
									// same URL skip the loader.
									mUserAvatarBitmap = loadedImage;
									((ImageView) view).setImageBitmap(mUserAvatarBitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
			}
		} else {
			// With no user info, as after logout, the default nickname text and logo are shown;
			// the cached bitmap and URL are left as they are.
			mUserNickName.setText(R.string.user_center_usernick_default);
			mUserAvatar.setImageResource(R.drawable.user_center_logo_default);
		}
	}

	private void recycleBitmap() {
		// Safe to call more than once; the field is nulled after recycling.
		if (mUserAvatarBitmap != null)
		{
			mUserAvatarBitmap.recycle();
			mUserAvatarBitmap = null;
		}
	}
}
