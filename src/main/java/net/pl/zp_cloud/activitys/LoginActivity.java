/*
 * Runs the login screen. It offers SMS-code login and username/password login, and both go through
 * one login endpoint. On success it stores tokens, profile and push settings in AppPreference,
 * then opens MainActivity. Creating the screen also starts a one-shot location fix, whose result
 * is uploaded after login only if it arrived in time, and it may check the server for a newer app
 * version. An update goes through a dialog, a permission request, a background download with
 * notification progress, a signature check against the installed app, and the system installer;
 * each network step is a Retrofit call from PLHttpFactory, and each success starts the next call
 * from its callback.
 */
package net.pl.zp_cloud.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.pl.zp_cloud.MyApplication;
import net.pl.zp_cloud.R;
import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.DownLoadBean;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.bean.PushSettingBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.UserInforBean;
import net.pl.zp_cloud.common.AppPreference;
import net.pl.zp_cloud.common.Settings;
import net.pl.zp_cloud.retrofit.ApiService;
import net.pl.zp_cloud.utils.RefreshToken;
import net.pl.zp_cloud.utils.network.NetStateChangeManager;
import net.pl.zp_cloud.views.DialogDownload;
import net.pl.zp_cloud.views.EditTextField;
import net.pl.zp_cloud.youmeng.GoActivity;
import net.velnelin.plbasiccommon.http.retrofit.PLHttpFactory;
import net.velnelin.plbasiccommon.utils.PLCloseUtils;
import net.velnelin.plbasiccommon.utils.PLKeyboardUtils;
import net.velnelin.plbasiccommon.utils.PLLogUtils;
import net.velnelin.plbasiccommon.utils.PLPermissionUtils;
import net.velnelin.plbasiccommon.utils.PLToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

	private EditTextField editPhoneNum;
	private EditTextField editName, editPassWord;
	private EditTextField editCode;
	private Button loginBtn;
	private GradientDrawable drawable;
	/**
	 * Time of the last Back press that showed the exit hint. It starts at 0, so the first press
	 * always only shows the hint.
	 */
	private long exitTime = 0;
	/**
	 * Countdown timer for the resend label. setTime creates it; the handler cancels it when the
	 * countdown ends, and setPhoneNum cancels it when the number reaches 11 characters again.
	 */
	Timer timer;

	/**
	 * Coordinates and address text from the last successful fix. Only uploadlocation reads them,
	 * and only when isLocationSuccess is set.
	 */
	private double lon, lat;
	private String address;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private boolean isLocationSuccess = false;
	/**
	 * Selects which form the login button and isChangeBg read. It starts in code mode and is
	 * flipped by the switch link.
	 */
	private boolean isCodeLogin = true;
	private TextView tvChangeLogin, sendCodeTv;
	private LinearLayout layoutCodeLogin, layoutUserNameLogin;
	private CheckBox checkRememberPassword;

	// 声明定位回调监听器
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// Errors are only logged, so isLocationSuccess stays false and no location is uploaded
			// after login.
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					isLocationSuccess = true;
					//定位成功回调信息，设置相关消息
					address = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet();
					lat = aMapLocation.getLatitude();
					lon = aMapLocation.getLongitude();
					// The option already asks for a single fix; stopping here also ends the client
					// once a usable result has arrived.
					locationClient.stopLocation();
				} else {
					//定位失败
					Log.e("AmapError", "location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			}
		}
	};

	/**
	 * Seconds left before a new code can be requested. The timer thread decrements it, and both
	 * the handler and setPhoneNum reset it to 60.
	 */
	int COUNT_DOWN = 60;
	/**
	 * Receives the timer ticks on the main thread so the label can be changed there. what 1 shows
	 * the remaining seconds; any other value ends the countdown.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sendCodeTv.setEnabled(false);
				sendCodeTv.setText(COUNT_DOWN + "s重新获取");
			} else {
				// Reset to 60 so the next setTime starts a full minute; timer.cancel stops further
				// ticks from the old timer.
				COUNT_DOWN = 60;
				sendCodeTv.setEnabled(true);
				sendCodeTv.setText("获取验证码");
				drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
				sendCodeTv.setBackground(drawable);
				editName.setEnabled(true);
				timer.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mImmersionBar.statusBarDarkFont(true, 0.2f).init();
		findviews();
		// Either callback of getDownloadInfo clears this application-wide flag, so the update
		// check runs on the first creation of this screen while the flag is set, not on every one.
		if (MyApplication.getInstance().isGetUpdateAppInfo) {
			getDownloadInfo();
		}
	}

	private void findviews() {
		layoutCodeLogin = (LinearLayout) findViewById(R.id.code_login_layout);
		editPhoneNum = (EditTextField) findViewById(R.id.user_phoneNum);
		editPhoneNum.setText(AppPreference.getUserPreference().getLoginUserPhone());
		editCode = (EditTextField) findViewById(R.id.user_code);
		editName = (EditTextField) findViewById(R.id.user_name);
		editName.setText(AppPreference.getUserPreference().getLoginUserName());
		editPassWord = (EditTextField) findViewById(R.id.user_password);
		layoutUserNameLogin = (LinearLayout) findViewById(R.id.username_login_layout);
		checkRememberPassword = (CheckBox) findViewById(R.id.check_rememberPassword);
		// The remember choice is saved at once on each toggle. The password itself is only saved
		// after a successful password login.
		boolean isRemember = AppPreference.getUserPreference().getRememberPassword();
		checkRememberPassword.setChecked(isRemember);
		checkRememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					AppPreference.getUserPreference().setRememberPassword(true);
				} else {
					AppPreference.getUserPreference().setRememberPassword(false);
				}
			}
		});
		if (isRemember) {
			editPassWord.setText(AppPreference.getUserPreference().getLoginUserPassword());
		} else {
			// Without remember, any saved password is wiped at startup so it cannot be filled in
			// later.
			AppPreference.getUserPreference().setLoginUserPassword("");
		}
		//验证码相关
		sendCodeTv = (TextView) findViewById(R.id.send_code_tv);
		drawable = new GradientDrawable();
		drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_gray_c));
		drawable.setCornerRadius(10);
		sendCodeTv.setBackground(drawable);
		// Stays disabled until setPhoneNum sees an 11-character number; setPhoneNum runs right
		// after the listeners are attached.
		sendCodeTv.setEnabled(false);
		sendCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strPhoneNum = editPhoneNum.getText().toString().trim();
				if (TextUtils.isEmpty(strPhoneNum)) {
					PLToastUtils.showShort("请输入手机号");
				} else {
					// Moves focus to the code field, then shows the sending state until
					// getLoginCode either starts the countdown or restores the button.
					editCode.setFocusable(true);
					editCode.requestFocus();
					sendCodeTv.setEnabled(false);
					sendCodeTv.setText("发送中..");
					drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_gray_c));
					sendCodeTv.setBackground(drawable);
					getLoginCode(strPhoneNum);
				}
			}
		});

		// Applies the enable rule to the phone number restored from preferences, before the user
		// types.
		setPhoneNum();
		editPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each phone edit re-checks both the send button and the login button colour.
				setPhoneNum();
				isChangeBg();
			}
		});
		// Shared watcher that only recolours the login button, since these fields do not affect
		// the send button.
		editCode.addTextChangedListener(textWatcher);
		editName.addTextChangedListener(textWatcher);
		editPassWord.addTextChangedListener(textWatcher);
		//初始化定位
		initLocation();
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only checks for empty fields. The 11-digit and 6-digit rules in
				// isChangeBg change nothing but the background.
				if (isCodeLogin) {
					String strPhoneNum = editPhoneNum.getText().toString().trim();
					String strCode = editCode.getText().toString().trim();
					if (TextUtils.isEmpty(strPhoneNum)) {
						PLToastUtils.showShort(getResources().getString(R.string.hint_number));
					} else if (TextUtils.isEmpty(strCode)) {
						PLToastUtils.showShort(getResources().getString(R.string.hint_code));
					} else {
						// Code login reuses the password login call, with the phone as name and
						// the code, prefixed by "code_", as password. For example, phone
						// 13800000000 and code 123456 send password "code_123456".
						getData(strPhoneNum, "code_"+strCode);
					}
				} else {
					String strName = editName.getText().toString().trim();
					String strPassWord = editPassWord.getText().toString().trim();
					if (TextUtils.isEmpty(strName)) {
						PLToastUtils.showShort(getResources().getString(R.string.hint_username));
					} else if (TextUtils.isEmpty(strPassWord)) {
						PLToastUtils.showShort(getResources().getString(R.string.hint_password));
					} else {
						getData(strName, strPassWord);
					}
				}
			}
		});
		tvChangeLogin = (TextView) findViewById(R.id.change_login_tv);
		tvChangeLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only visibility and the link text change; typed values in the hidden form stay.
				// isChangeBg then recolours the button for the newly shown form.
				isCodeLogin = !isCodeLogin;
				if (isCodeLogin) {
					layoutCodeLogin.setVisibility(View.VISIBLE);
					layoutUserNameLogin.setVisibility(View.GONE);
					tvChangeLogin.setText("账号密码登录");
				} else {
					layoutCodeLogin.setVisibility(View.GONE);
					layoutUserNameLogin.setVisibility(View.VISIBLE);
					tvChangeLogin.setText("短信验证码登录");
				}
				isChangeBg();
			}
		});
	}

	/**
	 * Enables the send button only for exactly 11 characters after trimming. Reaching 11 also
	 * resets the countdown to 60 and cancels a running timer, so editing the number during a
	 * countdown makes the button usable again.
	 */
	private void setPhoneNum() {
		String strName = editPhoneNum.getText().toString().trim();
		if (strName == null || strName.length() != 11) {
			sendCodeTv.setEnabled(false);
			drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_gray_c));
			sendCodeTv.setBackground(drawable);
		} else {
			sendCodeTv.setEnabled(true);
			sendCodeTv.setText("获取验证码");
			COUNT_DOWN = 60;
			if (timer != null) {
				timer.cancel();
			}
			drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
			sendCodeTv.setBackground(drawable);
		}
	}

	/**
	 * @return void
	 * @Title: initLocation
	 * @Description: 参数设置
	 */
	private void initLocation() {
		//初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		//设置定位参数
		locationOption = getDefaultOption();
		// The option must be set before startLocation so the single-fix, address and timeout
		// settings apply to this request.
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);

		locationClient.startLocation();

	}

	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		// One fix per startLocation. OnceLocationLatest waits for the most recent fix rather than
		// the first, within the 20000 ms request timeout below.
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(true);
		mOption.setNeedAddress(true);
		mOption.setHttpTimeOut(20000);//设置网络请求超时时间
		mOption.setLocationCacheEnable(true); //设置使用缓存定位

		return mOption;
	}

	/**
	 * @return void
	 * @Title: setTime
	 * @Description: 60秒计时
	 */
	public void setTime() {
		// Daemon timer, so a pending tick does not keep the process alive. The first tick comes
		// after 1000 ms, then one every 1000 ms.
		timer = new Timer(true);
		sendCodeTv.setEnabled(false);
		sendCodeTv.setText(COUNT_DOWN + "s重新获取");
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				// Trace from 60: ticks 1 to 59 lower the count to 1 and send 1, so the label runs
				// from 59s down to 1s. Tick 60 sees 1 and sends 0, which makes the handler reset
				// and cancel the timer about one minute after the code was sent.
				if (COUNT_DOWN == 1) {
					message.what = 0;
				} else {
					COUNT_DOWN--;
					message.what = 1;
				}
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * 获取验证码
	 */
	private void getLoginCode(String mobile) {
		ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
		final Call<SimpleBean> call = apiService.getLoginCode(mobile);
		call.enqueue(new Callback<SimpleBean>() {
			@Override
			public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
				if (response.isSuccessful()) {
					SimpleBean simpleBean = response.body();
					// Server code 0 means the code was sent. Any other code restores the send
					// button and shows the server message.
					if (simpleBean.getCode() == 0) {
						setTime();
					} else {
						editName.setEnabled(true);
						sendCodeTv.setEnabled(true);
						sendCodeTv.setText("获取验证码");
						drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
						sendCodeTv.setBackground(drawable);
						PLToastUtils.showShort(simpleBean.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Call<SimpleBean> call, Throwable t) {
				PLToastUtils.showShort("获取验证码失败");
				sendCodeTv.setText("获取验证码");
				sendCodeTv.setEnabled(true);
				drawable.setColor(ContextCompat.getColor(LoginActivity.this, R.color.color_app));
				sendCodeTv.setBackground(drawable);
				editName.setEnabled(true);
			}
		});
	}

	private void getData(final String name, final String password) {
		ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
		// The name argument is the phone in code mode and the user name in password mode; on
		// success it is stored under the matching preference.
		final Call<BaseBean<LoginBean>> call = apiService.login(name, password);
		call.enqueue(new Callback<BaseBean<LoginBean>>() {
			@Override
			public void onResponse(Call<BaseBean<LoginBean>> call, Response<BaseBean<LoginBean>> response) {
				if (response.isSuccessful()) {
					BaseBean<LoginBean> bean = response.body();
					if (bean != null && bean.getCode() == 0) {
						if (bean.getData() != null) {
							// isCodeLogin is read when the response arrives, so switching forms
							// while the request is in flight changes which preference gets the
							// name.
							if (isCodeLogin){
								AppPreference.getUserPreference().setLoginUserPhone(name);
							} else {
								AppPreference.getUserPreference().setLoginUserName(name);
								if (AppPreference.getUserPreference().getRememberPassword()) {
									AppPreference.getUserPreference().setLoginUserPassword(password);
								}
							}

							// Token and user name must be stored before getUserInfo, which reads
							// both from preferences to build its request.
							AppPreference.getUserPreference().setToken(bean.getData().getToken());
							AppPreference.getUserPreference().setRefreshToken(bean.getData().getRefreshToken());
							AppPreference.getUserPreference().setUserName(bean.getData().getClaims().getSub());

							// The system and work-person objects are kept as JSON strings in
							// preferences.
							String system = new Gson().toJson(bean.getData().getSystem());
							AppPreference.getUserPreference().setSelectedSystem(system);

							String userPermission = new Gson().toJson(bean.getData().getWorkPerson());
							AppPreference.getUserPreference().setUserPermisson(userPermission);

							getUserInfo();
						}
					} else {
						PLToastUtils.showShort(bean.getMsg());
					}
				} else {
					// For an HTTP error status, the error body is parsed as SimpleBean so the
					// server message can be shown. Read or parse failures are only printed.
					try {
						String error = response.errorBody().string();
						SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
						if (baseBean != null) {
							PLToastUtils.showShort(baseBean.getMsg());
						}
					} catch (IOException | JsonParseException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<BaseBean<LoginBean>> call, Throwable t) {

			}
		});
	}

	/**
	 * Runs after getData has stored the token. On success it finishes login by saving profile
	 * fields, starting the follow-up calls and opening MainActivity.
	 */
	private void getUserInfo() {
		ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
		String token = AppPreference.getUserPreference().getToken();
		final Call<BaseBean<UserInforBean>> call = apiService.getUserInfor(token, AppPreference.getUserPreference().getUserName());
		call.enqueue(new Callback<BaseBean<UserInforBean>>() {

			@Override
			public void onResponse(Call<BaseBean<UserInforBean>> call, Response<BaseBean<UserInforBean>> response) {
				// Hides the keyboard before the next screen opens.
				if (PLKeyboardUtils.isSoftInputVisible(LoginActivity.this)) {
					PLKeyboardUtils.hideSoftInput(LoginActivity.this);
				}
				if (response.isSuccessful()) {
					BaseBean<UserInforBean> bean = response.body();
					if (bean.getCode() == 0) {
						//设置别名
						final PushAgent mPushAgent = PushAgent.getInstance(LoginActivity.this);
						// Registers the user id as a push alias of type "PAILIAN_USER" so pushes
						// can target this user.
						mPushAgent.setAlias(bean.getData().getId(), "PAILIAN_USER", new UTrack.ICallBack() {
							@Override
							public void onMessage(boolean b, String s) {


							}
						});
						// The user id must be saved before getSettings, which reads it from
						// preferences.
						AppPreference.getUserPreference().setUserId(bean.getData().getId());
						AppPreference.getUserPreference().setRealName(bean.getData().getName());
						AppPreference.getUserPreference().setUserThumb(bean.getData().getThumb());

						// Location is uploaded only if the single fix succeeded before this point;
						// a later fix is not sent.
						if (isLocationSuccess) {
							uploadlocation(bean.getData().getId());
						}
						getSettings();
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
						// A pending target stored on the application is opened on top of
						// MainActivity, then cleared so it is used once.
						String extra = MyApplication.getInstance().extra;
						if (extra != null) {
							GoActivity.skip(LoginActivity.this, extra);
							MyApplication.getInstance().extra = null;
						}
						// getSettings and uploadlocation are already enqueued and complete after
						// this screen closes.
						finish();

					}
				}

			}

			@Override
			public void onFailure(Call<BaseBean<UserInforBean>> call, Throwable t) {
				PLLogUtils.d("", t.toString());
			}
		});
	}

	/**
	 * 上报位置信息
	 */
	private void uploadlocation(String id) {
		ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
		// The final "1" argument is sent as given. lon, lat and address come from the location
		// listener.
		Call<SimpleBean> call = apiService.postUploadLocation(AppPreference.getUserPreference().getToken(), id, lon, lat, address, "1");
		call.enqueue(new Callback<SimpleBean>() {

			@Override
			public void onResponse(Call<SimpleBean> call, Response<SimpleBean> response) {
				if (response.isSuccessful()) {
					SimpleBean bean = response.body();
					// Only failures are reported: a non-zero code shows the server message.
					if (bean.getCode() != 0) {
						String result = bean.getMsg();
						System.out.println(result);
						Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
					}
				} else {
					try {
						String error = response.errorBody().string();
						System.out.println(error);
					} catch (Exception e) {
						Log.e("", e.getMessage());
					}
				}
			}

			@Override
			public void onFailure(Call<SimpleBean> call, Throwable t) {
				Log.e("", t.getMessage());
			}
		});
	}

	/**
	 * 获取消息设置
	 *
	 */
	private void getSettings() {
		// Settings come from the first list entry. The push time window is stored, and the config
		// codes become flags.
		ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
		Call<BaseBean<List<PushSettingBean>>> call = apiService.getPushSettings(AppPreference.getUserPreference().getToken(), AppPreference.getUserPreference().getUserId());
		call.enqueue(new Callback<BaseBean<List<PushSettingBean>>>() {
			@Override
			public void onResponse(Call<BaseBean<List<PushSettingBean>>> call, Response<BaseBean<List<PushSettingBean>>> response) {
				if (response.isSuccessful()) {
					BaseBean<List<PushSettingBean>> baseBean = response.body();
					// A null body, a non-zero code or an empty list leave the stored push settings
					// unchanged.
					if (baseBean == null || baseBean.getCode() != 0) {
						return;
					}
					List<PushSettingBean> list = baseBean.getData();

					if (list == null || list.size() == 0) {
						return;
					}

					PushSettingBean bean = list.get(0);
					AppPreference.getMessagePreference().setPushStarttime(bean.getBeginTime());
					AppPreference.getMessagePreference().setPushEndtime(bean.getEndTime());

					List<String> configsList = bean.getAppConfigs();
					setSuccessSettings(configsList);
				} else {
					try {
						String error = response.errorBody().string();
						SimpleBean baseBean = new Gson().fromJson(error, SimpleBean.class);
						// Error code 11 in the error body starts a token refresh through
						// RefreshToken; other errors are dropped.
						if (baseBean != null && baseBean.getCode() == 11) {
							RefreshToken.getInstance(LoginActivity.this)
									.refreshToken();
						}
					} catch (IOException | JsonParseException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<BaseBean<List<PushSettingBean>>> call, Throwable t) {

			}
		});
	}

	/**
	 * 调用设置成功后，设置设置项
	 *
	 */
	private void setSuccessSettings(List<String> configsList) {
		// Every flag starts false and all six are written back, so a code missing from the list
		// turns that option off. For example, ["3","6"] sets only isLiveVideo and isNewsShenhe to
		// true.
		boolean isLiveVideo = false;
		boolean isLiveImage = false;
		boolean isNewsShenhe = false;
		boolean isNewsQianfa = false;
		boolean isWeituo = false;
		boolean isUploadError = false;

		// A null or empty list skips the loop and leaves all flags false.
		if (configsList != null && configsList.size() != 0) {
			for (String string : configsList) {
				if (string.equals("3")) {
					isLiveVideo = true;
				}
				if (string.equals("4")) {
					isLiveImage = true;
				}
				if (string.equals("5")) {
					isUploadError = true;
				}
				if (string.equals("6")) {
					isNewsShenhe = true;
				}
				if (string.equals("7")) {
					isWeituo = true;
				}
				if (string.equals("8")) {
					isNewsQianfa = true;
				}
			}
		}

		AppPreference.getMessagePreference().setPushLiveVideo(isLiveVideo);
		AppPreference.getMessagePreference().setPushLiveImage(isLiveImage);
		AppPreference.getMessagePreference().setPushNewsShenhe(isNewsShenhe);
		AppPreference.getMessagePreference().setPushNewsQianfa(isNewsQianfa);
		AppPreference.getMessagePreference().setPushWeituo(isWeituo);
		AppPreference.getMessagePreference().setPushUploadError(isUploadError);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles Back on key down only and consumes it, so the default Back handling never closes
		// this activity.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Two presses within 2000 ms exit. A press at 10000 ms sets exitTime; a second at
			// 11500 ms finds a gap of 1500 and exits, while one at 12500 ms shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				PLToastUtils.showShort("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// Exit clears user and message preferences, unregisters the network receiver and
				// ends the process.
				finish();
				AppPreference.getUserPreference().clearUserPreference();
				AppPreference.getMessagePreference().clear();
				NetStateChangeManager.unRegisterReceiver(LoginActivity.this);
				System.exit(0);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}


	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			isChangeBg();
		}
	};

	/**
	 * Only changes the login button background: green when the active form is complete, otherwise
	 * the default shape.
	 */
	private void isChangeBg() {
		if (isCodeLogin) {
			String strPhoneNum = editPhoneNum.getText().toString().trim();
			String strCode = editCode.getText().toString().trim();
			// The code form counts as complete only with an 11-character phone and a 6-character
			// code. The password form needs both fields non-empty.
			if (TextUtils.isEmpty(strPhoneNum) || strPhoneNum.length() != 11 || TextUtils.isEmpty(strCode) || strCode.length() != 6) {
				loginBtn.setBackgroundResource(R.drawable.shape_corn_login);
			} else {
				loginBtn.setBackgroundResource(R.drawable.bg_shape_green);
			}
		} else {
			String strName = editName.getText().toString().trim();
			String strPassWord = editPassWord.getText().toString().trim();
			if (TextUtils.isEmpty(strName) || TextUtils.isEmpty(strPassWord)) {
				loginBtn.setBackgroundResource(R.drawable.shape_corn_login);
			} else {
				loginBtn.setBackgroundResource(R.drawable.bg_shape_green);
			}
		}
	}

	private void getDownloadInfo() {
		// Asks for download info with the argument "0". The first entry of the returned list is
		// the one compared and offered.
		final Call<BaseBean<List<DownLoadBean>>> call = PLHttpFactory.getCurrentApi(ApiService.class).getDownloadInfo("0");
		call.enqueue(new Callback<BaseBean<List<DownLoadBean>>>() {

			@Override
			public void onResponse(Call<BaseBean<List<DownLoadBean>>> call, Response<BaseBean<List<DownLoadBean>>> response) {
				// Cleared on any response, even an error one, so the check is not repeated.
				MyApplication.getInstance().isGetUpdateAppInfo = false;
				if (response.isSuccessful()) {
					BaseBean<List<DownLoadBean>> baseBean = response.body();
					if (baseBean.getCode() == 0) {
						List<DownLoadBean> list = baseBean.getData();
						if (list == null || list.size() == 0) {
							return;
						}
						DownLoadBean bean = list.get(0);
						final String downloadUrl = bean.getUrl();
						String description = bean.getDescription();
						String appVersion = bean.getAppVersion();
						bean.getName();

						PackageManager packageManager = getApplicationContext().getPackageManager();
						PackageInfo info = null;
						try {
							info = packageManager.getPackageInfo("net.pl.zp_cloud", 0);

							String version = info.versionName;
							// An update is offered only when the installed versionName is lower
							// than the server's appVersion. A non-numeric part throws
							// NumberFormatException, which is caught below, and no dialog appears.
							if (compareVersion(version, appVersion) < 0) {
								//有更新的版本
								DialogDownload dialogDownload = new DialogDownload(LoginActivity.this, description);
								dialogDownload.show();
								dialogDownload.setOnDownloadListener(new DialogDownload.OnDownloadListener() {
									@Override
									public void onDownload() {
										downloadFile(downloadUrl);
									}
								});

							}

						} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
							e.printStackTrace();
						}

					}

				}

			}

			@Override
			public void onFailure(Call<BaseBean<List<DownLoadBean>>> call, Throwable t) {
				PLLogUtils.d("", t.toString());
				MyApplication.getInstance().isGetUpdateAppInfo = false;

			}
		});

	}

	private void downloadFile(final String url) {
		// Storage permission is required before writing the APK under external storage.
		PLPermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
				.callback(new PLPermissionUtils.FullCallback() {
					@Override
					public void onGranted(List<String> granted) {
						File dcimFile = new File(Environment.getExternalStorageDirectory(), Settings.FILE_PATH);//创建File
						final File file = new File(dcimFile, Settings.DOWNLOAD_PATH);
						// Continues only when the folder exists or was created; otherwise nothing
						// further happens.
						if (file.exists() || file.mkdirs()) {
							//在指定目录下，创建文件，命名为download.apk
							final File mCurrentFile = new File(file, "download.apk");
							final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(LoginActivity.this, "download_apk");
							mBuilder.setSmallIcon(R.mipmap.ic_launcher)
									.setContentTitle(getResources().getString(R.string.app_name) + "正在下载")
									.setContentText("正在下载" + 0 + "%")
									.setPriority(NotificationCompat.PRIORITY_DEFAULT)
									.setAutoCancel(true)
									.setProgress(100, 0, false);
							final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(LoginActivity.this);
							// A random id keeps this download's notification distinct so it can be
							// updated and cancelled later.
							Random random = new Random();
							final int notificationId = random.nextInt();
							notificationManager.notify(notificationId, mBuilder.build());

							ApiService apiService = PLHttpFactory.getCurrentApi(ApiService.class);
							final Call<ResponseBody> call = apiService.downloadFile(url);
							call.enqueue(new Callback<ResponseBody>() {
								@Override
								public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
									// An error status cancels the notification, and no file is
									// written.
									if (!response.isSuccessful()) {
										PLToastUtils.showShort("APP更新下载失败");
										notificationManager.cancel(notificationId);
										return;
									}
									// Copies the body on a new thread so file writing and
									// notification updates stay off the callback thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											InputStream is = null;
											long total = 0;//总的字节
											long sum = 0;//当前读取的字节
											int len = 0;
											byte[] buf = new byte[8 * 1024];
											BufferedOutputStream bos = null;
											boolean isSuccessed = false;
											try {
												is = response.body().byteStream();
												total = response.body().contentLength();
												bos = new BufferedOutputStream(new FileOutputStream(mCurrentFile));

												while ((len = is.read(buf, 0, buf.length)) != -1) {
													bos.write(buf, 0, len);
													sum += len;
													// Percentage of bytes read against the reported
													// length. For total 4000000, progress is 25 after
													// 1000000 bytes.
													int progress = (int) (sum * 100 / total);

													mBuilder.setProgress(100, progress, false);
													mBuilder.setContentText("正在下载" + progress + "%");
													notificationManager.notify(notificationId, mBuilder.build());
												}
												isSuccessed = true;

											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												PLCloseUtils.closeIO(is, bos);
											}

											// A complete download is kept only if
											// isSignedLikeThisApp accepts it; otherwise it is
											// deleted and handled as failed.
											if (isSuccessed && !isSignedLikeThisApp(mCurrentFile)) {
												isSuccessed = false;
												mCurrentFile.delete();
											}

											if (isSuccessed) {
												notificationManager.notify(notificationId, mBuilder.build());
												mBuilder.setProgress(100, 100, false);
												mBuilder.setContentText("正在下载100%");
												notificationManager.cancel(notificationId);
												//跳转到安装页面
												Intent intent = new Intent(Intent.ACTION_VIEW);
												// From Android 7.0 the installer gets a content URI
												// from the FileProvider with read permission; older
												// versions get a file URI.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断是否为7.0及以上
													intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
													Uri contentUri = FileProvider.getUriForFile(LoginActivity.this, "net.pl.zp_cloud.provider", mCurrentFile);//获取文件的路径Uri
													intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
												} else {
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													intent.setDataAndType(Uri.fromFile(mCurrentFile), "application/vnd.android.package-archive");
												}
												// After the APK is handed to the installer, the
												// activity finishes and the process exits.
												startActivity(intent);
												finish();
												System.exit(0);
											} else {
												notificationManager.cancel(notificationId);
											}
										}
									}).start();

								}

								@Override
								public void onFailure(Call<ResponseBody> call, Throwable t) {
									PLToastUtils.showShort("APP更新下载失败");
									notificationManager.cancel(notificationId);
								}
							});
						}
					}

					@Override
					public void onDenied(List<String> denied, List<String> permanentDenied) {
						PLToastUtils.showShort("没有开启访问存储权限");
					}
				}).request();
	}

	/**
	 * 按"."分段逐段比较两个版本号的数值，缺少的段按0算，如1.9小于1.10
	 */
	private int compareVersion(String version1, String version2) {
		// Splits on literal dots. Each part must be an integer, or parseInt throws
		// NumberFormatException.
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// Trace "2.1" against "2.0.3": index 0 is equal, and index 1 gives 1 against 0, so the
			// result is 1 before the third part is read.
			int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (part1 != part2) {
				return part1 < part2 ? -1 : 1;
			}
		}
		return 0;
	}

	/**
	 * Accepts the archive only if it declares this app's package name and carries a non-empty
	 * signature array equal to the installed app's, element by element and in the same order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An unreadable archive, missing signatures or a different package name are rejected
		// before the installed signatures are read.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] own = installed.signatures;
			return own != null && own.length > 0 && Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
