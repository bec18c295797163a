/*
 * Runs a two-step phone registration and a two-step password reset on one screen. The step comes
 * from an integer extra keyed by TAG, and that step indexes the title, hint, button and icon
 * arrays. Steps 0 and 2 validate a mobile number and SMS code, can request a code with a 60-second
 * countdown that a background thread drives through EventBus posts, and then relaunch this
 * activity as step 1 or 3 with the mobile and code as extras. Step 1 checks the nickname, can
 * upload a cropped avatar through UploadService, and registers once the upload event arrives. Step
 * 3 submits a hashed new password.
 */
package com.zenreria.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenreria.ui.R;
import com.zenreria.ui.common.EventBusMessage;
import com.zenreria.ui.common.GlideCircleTransform;
import com.zenreria.ui.common.UploadMessage;
import com.zenreria.ui.common.volley.VU;
import com.zenreria.ui.utils.L;
import com.zenreria.ui.utils.MD5Utils;
import com.zenreria.ui.utils.ToastUtils;
import com.zenreria.ui.utils.UploadService;
import com.zenreria.ui.utils.Utils;
import com.zenreria.ui.view.LoadDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

/**
 * Implements the TuSDK crop delegate so the cropped avatar comes back through
 * onTuEditTurnAndCutFragmentEdited.
 */
public class FindOrRegisterActivity extends BaseActivity implements TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

	@Override
	public String setTag() {
		return TAG;
	}

	public static final String TAG = "FindOrRegisterActivity";

	@BindView(R.id.findorregister_tv_title)
	TextView findorregisterTvTitle;
	@BindView(R.id.findorregister_tv_getcaptcha)
	TextView findorregisterTvGetcaptcha;
	@BindView(R.id.findorregister_et1)
	EditText findorregisterEt1;
	@BindView(R.id.findorregister_et2)
	EditText findorregisterEt2;
	@BindView(R.id.findorregister_tv_btn)
	TextView findorregisterTvBtn;
	@BindView(R.id.findorregister_iv_sanjiao)
	ImageView findorregisterIvSanjiao;
	@BindView(R.id.findorregister_iv1)
	ImageView findorregisterIv1;
	@BindView(R.id.findorregister_iv2)
	ImageView findorregisterIv2;
	@BindView(R.id.findorregister_hide_layout)
	FrameLayout findorregisterHideLayout;
	@BindView(R.id.item_head_iv)
	ImageView itemHeadIv;
	@BindView(R.id.item_head_tv)
	TextView itemHeadTv;
	/**
	 * Step index read from the intent, and -1 until onViewCreated runs. It indexes every per-step
	 * array below, so it must be 0 to 3 before initView.
	 */
	private int work = -1;
	/**
	 * True while a code countdown runs. The countdown thread loops on it, and countdown() clears
	 * it when the count reaches zero.
	 */
	private boolean flag = false;
	/**
	 * Set only in steps 1 and 3, from extras put by the previous step, and sent as request
	 * parameters by register and findPassowrd2.
	 */
	private String mobile;
	private String catecha;
	/**
	 * An empty string means no avatar was chosen, and register2 then registers without uploading.
	 */
	private String headImgPath;
	private TuSdkHelperComponent componentHelper;
	/**
	 * True between onResume and onPause; the countdown text is only updated while it is true.
	 */
	private boolean isShow;
	/**
	 * Entry i of each of these arrays belongs to step i: 0 is phone and code for registration, 1
	 * is nickname and password, 2 is phone and code for reset, 3 is the new password.
	 */
	private static String[] titles = new String[]{"注册", "注册", "找回密码", "找回密码"};
	private static String[] hint_et1 = new String[]{"请输入手机号码", "请输入你的昵称", "请输入手机号码", "请输入你的新密码"};
	private static String[] hint_et2 = new String[]{"请输入验证码", "请设置你的密码", "请输入验证码", "请输入你的新密码"};
	private static String[] btnStr = new String[]{"填写完毕", "开启生活连载之旅", "填写完毕", "开启生活连载之旅"};
	private static int[] iv1 = new int[]{R.mipmap.icon_new_shouji, R.mipmap.icon_new_yonghu, R.mipmap.icon_new_shouji, R.mipmap.icon_new_mima};
	private static int[] iv2 = new int[]{R.mipmap.icon_new_yanzhengma, R.mipmap.icon_new_mima, R.mipmap.icon_new_yanzhengma, R.mipmap.icon_new_mima};
	private LoadDialog mDialog;

	@Override
	public int getContentViewID() {
		return R.layout.activity_register;
	}

	@Override
	public void onViewCreated() {
		// With no extra the step stays -1.
		work = getIntent().getIntExtra(TAG, -1);
		headImgPath = "";
		initView();
	}

	private void initView() {
		// The avatar picker is visible only in step 1.
		if (work != 1) {
			itemHeadIv.setVisibility(View.INVISIBLE);
			itemHeadTv.setVisibility(View.INVISIBLE);
		}
		// The title bar height is applied to the parent of the title text, not to the text itself.
		View titleview = (View) findorregisterTvTitle.getParent();
		setTitleViewHeight(titleview);
		findorregisterTvTitle.setText(titles[work]);
		findorregisterEt1.setHint(hint_et1[work]);
		findorregisterEt2.setHint(hint_et2[work]);
		findorregisterTvBtn.setText(btnStr[work]);
		findorregisterIv1.setImageResource(iv1[work]);
		findorregisterIv2.setImageResource(iv2[work]);
		// Step 1 has no code button, limits the nickname to 15 characters and the masked password
		// to 30, and reads the mobile and code passed by step 0.
		if (work == 1) {
			findorregisterTvGetcaptcha.setVisibility(View.GONE);
			findorregisterEt1.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			findorregisterEt1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
			findorregisterEt2.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			findorregisterEt2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			findorregisterEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mobile = getIntent().getStringExtra("mobile");
			catecha = getIntent().getStringExtra("catecha");
		} else if (work == 3) {
			findorregisterEt2.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
			findorregisterEt2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			findorregisterEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mobile = getIntent().getStringExtra("mobile");
			catecha = getIntent().getStringExtra("catecha");
			findorregisterHideLayout.setVisibility(View.INVISIBLE);
		}
	}

	@OnClick({R.id.findorregister_back, R.id.item_head_iv, R.id.item_head_tv, R.id.findorregister_tv_getcaptcha, R.id.findorregister_tv_btn})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.findorregister_back:
				finish();
				break;
			case R.id.item_head_iv:
			case R.id.item_head_tv:
				// Opens the album picker; the chosen image goes to openTuEditTurnAndCut for
				// cropping.
				TuSdkGeeV1.albumCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {
					@Override
					public void onComponentFinished(TuSdkResult result, Error error, TuFragment fragment) {
						openTuEditTurnAndCut(result, error, fragment);
					}
				}).showComponent();
				break;
			case R.id.findorregister_tv_getcaptcha:
				getCaptcha();
				break;
			case R.id.findorregister_tv_btn:
				next();
				break;
		}
	}

	/**
	 * Returns without doing anything when the picker produced no result or reported an error.
	 */
	private void openTuEditTurnAndCut(TuSdkResult result, Error error, TuFragment fragment) {
		if (result == null || error != null)
			return;

		componentHelper = new TuSdkHelperComponent(this);

		// 创建 TuEditTurnAndCutFragment
		TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();

		option.setEnableFilters(true); // 开放滤镜功能
		option.setEnableFiltersHistory(true); // 启用滤镜栏目记忆功能
		option.setEnableOnlineFilter(true); // 启用在线滤镜组
		option.setDisplayFiltersSubtitles(true); // 显示滤镜标题
		// The crop is square, with the screen width as its side, so a 1080-pixel-wide screen gives
		// 1080x1080.
		int size = Utils.getScreenWidth();
		option.setCutSize(new TuSdkSize(size, size)); //裁剪大小
		// The temp file is kept, and its absolute path becomes headImgPath, which the upload later
		// reads.
		option.setAutoRemoveTemp(false); //是否自动删除临时文件
		option.setSaveToTemp(true); //是否保存到临时文件
		option.setSaveToAlbum(false); //是否保存到系统相册
		TuEditTurnAndCutFragment fragment2 = option.fragment();

		fragment2.setImageSqlInfo(result.imageSqlInfo);
		fragment2.setDelegate(this);

		// 如果没有上级控制器，则作为mode方式显示
		if (fragment == null) {
			componentHelper.presentModalNavigationActivity(fragment2);
		}
		// 否则 push显示
		else {
			fragment.pushFragment(fragment2);
		}
	}

	/**
	 * Validates the typed number, then checkRegistered decides whether a code is sent.
	 */
	private void getCaptcha() {
		String mobile = findorregisterEt1.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showS("请输入手机号!");
		}
		// The pattern needs 11 characters: '1', one character from the bracket set, then nine
		// digits. For example, 13812345678 passes and 12812345678 fails on its second character.
		if (!mobile.matches("^1[3|4|5|8|7][0-9]\\d{8}$")) {
			ToastUtils.showS("请输入正确的手机号!");
		} else {
			checkRegistered(mobile);
		}
	}

	/**
	 * Submit button handler; it runs the action for the current step.
	 */
	private void next() {
		switch (work) {
			case 0:
				register1();
				break;
			case 1:
				register2();
				break;
			case 2:
				findPassowrd1();
				break;
			case 3:
				findPassowrd2();
				break;
		}
	}

	/**
	 * Final reset step: the trimmed password must be at least 6 characters, and success shows a
	 * toast and closes the screen.
	 */
	private void findPassowrd2() {
		String password = findorregisterEt2.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showS("请输入新密码!");
			setLoginEnable(true);
		} else if (password.length() < 6) {
			ToastUtils.showS("密码必须大于等于6位!");
			setLoginEnable(true);
		} else {
			// Only the MD5Utils hash of the password is sent, with the mobile and code carried
			// over from step 2.
			VU.post("https://www.storyhub.example/app/UserCtrl/findPassword").tag(TAG).addParams("mobile", mobile).addParams("password", MD5Utils.encryptionPassword(password)).addParams("code", catecha).respListener(new Response.Listener() {
				@Override
				public void onResponse(Object o) {
					JSONObject obj = (JSONObject) o;
					try {
						boolean success = obj.getBoolean("success");
						if (success) {
							ToastUtils.showS("恭喜你,密码重置成功!\n赶紧使用新密码登录吧!");
							finish();
						} else {
							ToastUtils.showS(obj.getString("message"));
						}
						setLoginEnable(true);
					} catch (Exception e) {
						ToastUtils.showS("发生了未知问题!");
						setLoginEnable(true);
					}
				}
			}).errorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtils.showS("网络连接出现了问题!");
				}
			}).execute(mQueue);

		}
	}

	/**
	 * Confirms the SMS code with the server before moving on to step 3.
	 */
	private void findPassowrd1() {
		// These locals hide the fields of the same names, which stay unset in this step; the
		// values travel on to step 3 as extras.
		final String mobile = findorregisterEt1.getText().toString().trim();
		final String catecha = findorregisterEt2.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(catecha)) {
			ToastUtils.showS("请输入手机号或验证码!");
			setLoginEnable(true);
		} else if (!mobile.matches("^1[3|4|5|8|7][0-9]\\d{8}$")) {
			ToastUtils.showS("请输入正确的手机号!");
			setLoginEnable(true);
		} else {
			VU.post("https://www.storyhub.example/sms/SmsCtrl/confirmCheckCode").tag(TAG).addParams("mobile", mobile).addParams("code", catecha).respListener(new Response.Listener() {
				@Override
				public void onResponse(Object o) {
					JSONObject obj = (JSONObject) o;
					try {
						boolean success = obj.getBoolean("success");
						if (success) {
							// Starts this activity again as step 3, and finish() removes step 2
							// from the back stack.
							Intent intent = new Intent(FindOrRegisterActivity.this, FindOrRegisterActivity.class);
							intent.putExtra(TAG, 3);
							intent.putExtra("mobile", mobile);
							intent.putExtra("catecha", catecha);
							Utils.startActivity(FindOrRegisterActivity.this, intent);
							finish();
						} else {
							ToastUtils.showS(obj.getString("message"));
						}
						setLoginEnable(true);
					} catch (Exception e) {
						ToastUtils.showS("发生了未知问题!");
						setLoginEnable(true);
					}
				}
			}).errorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtils.showS("网络连接似乎出现了问题!");
					setLoginEnable(true);
				}
			}).execute();
		}
	}

	/**
	 * Checks that the nickname is free, uploads the avatar if there is one, and then registers.
	 */
	private void register2() {
		final String nickName = findorregisterEt1.getText().toString().trim();
		final String password = findorregisterEt2.getText().toString().trim();
		if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(password)) {
			ToastUtils.showS("请输入昵称或密码!");
			setLoginEnable(true);
		} else if (password.length() < 6) {
			ToastUtils.showS("密码必须大于等于6位!");
			setLoginEnable(true);
		} else {
			// One dialog stays open through the nickname check, the token fetch, the upload and
			// the registration; register() cancels it when the server answers.
			mDialog = new LoadDialog(this, "昵称检查中");
			mDialog.show();
			VU.get("https://www.storyhub.example/api/v2/user/exists").addParams("nick", nickName).respListener(new Response.Listener() {
				@Override
				public void onResponse(Object o) {
					JSONObject resp = (JSONObject) o;
					try {
						// An exists value of false under results means the nickname is free.
						boolean b = resp.getJSONObject("results").getBoolean("exists");
						//如果不存在
						if (!b) {
							//开始注册
							if (TextUtils.isEmpty(headImgPath)) {
								register(nickName, password, null);
							} else {
								//上传头像
								mDialog.setText("头像上传中");
								VU.get("https://www.storyhub.example/auth/AuthCtrl/getToken").tag(TAG).respListener(new Response.Listener() {
									@Override
									public void onResponse(Object o) {
										JSONObject obj = (JSONObject) o;
										try {
											String mToken = obj.getString("uptoken");
											String key;
											if (headImgPath.endsWith(".gif")) {
												// The upload key is the MD5 of the current millis
												// joined to the path, plus an extension. A path
												// ending in .gif keeps .gif and every other path
												// gets .jpg. The timestamp gives each attempt a
												// different key.
												key = MD5Utils.encryption((System.currentTimeMillis() + headImgPath)) + ".gif"; //获取用户头像服务器上的名字
											} else {
												key = MD5Utils.encryption((System.currentTimeMillis() + headImgPath)) + ".jpg"; //获取用户头像服务器上的名字
											}
											// The progress text reads "0/1" because exactly one
											// file is uploaded.
											mDialog.setProgress("0/1");
											// Completion is not handled here; UploadService's
											// result arrives as an UploadMessage in uploadSuccess.
											UploadService.startUpload(FindOrRegisterActivity.this, headImgPath, key, mToken);
										} catch (JSONException e) {
											mDialog.cancel();
											ToastUtils.showS("未知原因，上传失败！");
										}
									}
								}).errorListener(new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError volleyError) {
										mDialog.cancel();
										ToastUtils.showS("请检查网络!");
									}
								}).execute(mQueue);
							}
							// Returning here skips the dismissal below, which is only for a taken
							// nickname or a response that could not be parsed.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 昵称已存在或结果无法解析
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							ToastUtils.showS("昵称已经存在了!");
						}
					});
					mDialog.dismiss();
				}
			}).errorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					mDialog.cancel();
					ToastUtils.showS("请检查你的网络!");
				}
			}).execute(mQueue);
		}
	}


	/**
	 * Sends the final registration using the mobile and code fields set in step 1. Avatar is null
	 * when no image was chosen, or the image URL when called after an upload.
	 */
	private void register(String nickName, String password, String avatar) {
		if (mDialog != null) {
			// Clears the upload progress text left from register2 before showing the registration
			// state.
			mDialog.setProgress("");
			mDialog.setText("注册中");
		}
		VU build = VU.post("https://www.storyhub.example/app/AccountCtrl/registerWithMobile").tag(TAG).addParams("mobile", mobile).addParams("password", MD5Utils.encryptionPassword(password)).addParams("nickName", nickName);

		// The avatar parameter is added only when an image URL exists.
		if (!TextUtils.isEmpty(avatar)) {
			build.addParams("avatar", avatar);
		}
		build.addParams("code", catecha).respListener(new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				JSONObject obj = (JSONObject) o;
				if (mDialog != null) {
					mDialog.cancel();
				}
				try {
					boolean success = obj.getBoolean("success");
					if (success) {
						ToastUtils.showS("恭喜你,注册成功!");
						finish();
					} else {
						ToastUtils.showS(obj.getString("message"));
					}
					setLoginEnable(true);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showS("发生了未知问题!");
				}
			}
		}).errorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if (mDialog != null) {
					mDialog.cancel();
				}
				ToastUtils.showS("网络连接似乎出现了问题!");
				setLoginEnable(true);
			}
		}).execute(mQueue);
	}

	/**
	 * Registration counterpart of findPassowrd1; a confirmed code relaunches this activity as step
	 * 1.
	 */
	private void register1() {
		final String mobile = findorregisterEt1.getText().toString().trim();
		final String catecha = findorregisterEt2.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(catecha)) {
			ToastUtils.showS("请输入手机号或验证码!");
			setLoginEnable(true);
		} else if (!mobile.matches("^1[3|4|5|8|7][0-9]\\d{8}$")) {
			ToastUtils.showS("请输入正确的手机号!");
			setLoginEnable(true);
		} else {
			VU.post("https://www.storyhub.example/sms/SmsCtrl/confirmCheckCode").tag(TAG).addParams("mobile", mobile).addParams("code", catecha).respListener(new Response.Listener() {
				@Override
				public void onResponse(Object o) {
					JSONObject obj = (JSONObject) o;
					try {
						boolean success = obj.getBoolean("success");
						if (success) {
							Intent intent = new Intent(FindOrRegisterActivity.this, FindOrRegisterActivity.class);
							// Step 1 reads these mobile and code extras in initView and uses them
							// in register.
							intent.putExtra(TAG, 1);
							intent.putExtra("mobile", mobile);
							intent.putExtra("catecha", catecha);
							Utils.startActivity(FindOrRegisterActivity.this, intent);
							finish();
						} else {
							ToastUtils.showS(obj.getString("message"));
						}
						setLoginEnable(true);
					} catch (Exception e) {
						ToastUtils.showS("发生了未知问题!");
						setLoginEnable(true);
					}
				}
			}).errorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtils.showS("网络连接似乎出现了问题!");
					setLoginEnable(true);
				}
			}).execute(mQueue);
		}
	}

	/**
	 * The meaning of success is flipped by step. For steps 0 and 1 a true value sends the code,
	 * and for steps 2 and 3 a false value does. For example, in step 2 a response with success
	 * false leads to getCode. In every other case the server message is shown.
	 */
	private void checkRegistered(final String mobile) {
		VU.post("https://www.storyhub.example/app/MineCtrl/isMobileRegistered").tag(TAG).addParams("mobile", mobile).respListener(new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				JSONObject obj = (JSONObject) o;
				try {
					boolean success = obj.getBoolean("success");
					if (work <= 1 ? success : !success) {
						getCode(mobile);
					} else {
						ToastUtils.showS(obj.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showS("出现未知异常!");
				}
			}
		}).errorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.showS("网络连接似乎出现了问题!");
			}
		}).execute(mQueue);

	}

	/**
	 * Asks the server to send an SMS code. On success it disables the code button, sets flag and
	 * starts the countdown thread.
	 */
	private void getCode(final String mobile) {
		VU.post("https://www.storyhub.example/sms/SmsCtrl/getMobileCode").tag(TAG).addParams("mobile", mobile).respListener(new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				JSONObject obj = (JSONObject) o;
				try {
					boolean success = obj.getBoolean("success");
					if (success) {
						findorregisterTvGetcaptcha.setEnabled(false);
						flag = success;
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Posts 60, 59 and so on once a second; the loop ends only when
								// countdown() clears flag after the value 0, about a minute later.
								int time = 60;
								while (flag) {
									EventBusMessage msg = new EventBusMessage("Countdown", time);
									EventBus.getDefault().post(msg);
									time--;
									SystemClock.sleep(1000);
								}
							}
						}).start();
						ToastUtils.showS("获取成功!");
					} else {
						ToastUtils.showS(obj.getString("message"));
					}
				} catch (Exception e) {
					ToastUtils.showS("发生了未知问题!");
				}
			}
		}).errorListener(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.showS("网络连接似乎出现了问题!");
			}
		}).execute(mQueue);
	}

	/**
	 * Runs on the main thread because of ThreadMode.MAIN. It ignores other categories and any
	 * message that arrives after flag was cleared.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void countdown(EventBusMessage msg) {
		if ("Countdown".equals(msg.category) && flag) {
			if (msg.what > 0 && isShow) {
				findorregisterTvGetcaptcha.setText("(" + msg.what + "秒)重新获取");
			} else if (msg.what == 0) {
				if (isShow) {
					findorregisterTvGetcaptcha.setText("获取验证码");
					findorregisterTvGetcaptcha.setEnabled(true);
				}
				flag = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		if (!flag) {
			findorregisterTvGetcaptcha.setText("获取验证码");
			findorregisterTvGetcaptcha.setEnabled(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Enables or disables the submit button and swaps the arrow icon to match.
	 */
	private void setLoginEnable(boolean isEnable) {
		findorregisterTvBtn.setEnabled(isEnable);
		findorregisterIvSanjiao.setImageResource(isEnable ? R.mipmap.icon_sanjiao : R.mipmap.icon_sanjiao_pressed);
	}

	@Override
	public void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		// 不显示结果预览时直接关闭组件
		if (!fragment.isShowResultPreview()) {
			// 立即隐藏HUD
			fragment.hubDismissRightNow();
			// 动画关闭组件
			fragment.dismissActivityWithAnim();
		}
		// A non-empty path makes register2 take the upload branch.
		headImgPath = result.imageFile.getAbsolutePath();
		// Shows the cropped avatar as a circle in the header image.
		Glide.with(this).load(headImgPath).transform(new GlideCircleTransform(this)).into(itemHeadIv);
		L.i(TAG, headImgPath);
	}

	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment tuEditTurnAndCutFragment, TuSdkResult tuSdkResult) {
		return false;
	}

	@Override
	public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

	}

	/**
	 * Handles the end of the avatar upload. It builds the image URL from a fixed host prefix and
	 * the uploaded key, then registers.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void uploadSuccess(UploadMessage msg) {
		String img = "http://img.picstore.example/" + msg.key;
		// Nickname and password are read from the fields again at this point, so edits made during
		// the upload are what gets registered.
		register(findorregisterEt1.getText().toString().trim(), findorregisterEt2.getText().toString().trim(), img);
	}
}
