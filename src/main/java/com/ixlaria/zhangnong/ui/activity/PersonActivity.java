/*
 * Lets a signed-in user view and edit a profile (name, sex, birthday, avatar) and opens
 * UpdatePhoneActivity for the phone number. showUserInfo fills the fields from the user cached in
 * AppState. The avatar goes from the picker dialog's camera or gallery result through UCrop into a
 * file at the user's head image path, which sets headImageChanged. On save, the click listener
 * builds updateRequest. If the avatar changed, uploadHeadImage runs first and on success puts the
 * returned URL into that same request before calling updateUserInfo. A successful update writes
 * the new values to the cached user and the first stored UserInfoItem row, then notifies message
 * listeners.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.picker.SinglePicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.DatabaseManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.green.DaoSession;
import com.ixlaria.zhangnong.entity.requestEntity.UpdateInfoByUserIdRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UploadImageRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UploadImageResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.CircleImageView;
import com.ixlaria.zhangnong.ui.view.PhotoPickerDialog;
import com.ixlaria.zhangnong.util.CacheUtils;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PersonActivity extends BaseSwipeBackActivity {

	private View backButton;
	private TextView titleText;
	private TextView saveButton;
	private CircleImageView avatarView;
	private EditText nameEdit;
	private EditText sexEdit;
	private EditText birthdayEdit;
	private TextView changePhoneButton;
	private TextView phoneText;
	private PhotoPickerDialog avatarPicker;	// 头像选择对话框
	/**
	 * Rebuilt on each save and shared with the upload callback, which adds the uploaded image URL
	 * before passing it to updateUserInfo.
	 */
	private UpdateInfoByUserIdRequestEntity updateRequest;
	/**
	 * Set only when a UCrop result arrives; the save handler reads it to decide whether to upload
	 * the avatar before updating the profile.
	 */
	private boolean headImageChanged = false;		// 头像是否经过修改

	@Override
	protected void initParams() {
		ActivityManager.INSTANCE.addActivity(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_person;
	}

	@Override
	protected void initListener() {
		// Uses views that initData assigns, so initData must already have run.
		titleText.setText(R.string.text_person_info);
		saveButton.setText(R.string.text_save);

		showUserInfo();
	}

	@Override
	protected void initData() {
		backButton = findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		saveButton = (TextView) findViewById(R.id.save_button);
		avatarView = (CircleImageView) findViewById(R.id.avatar_view);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		sexEdit = (EditText) findViewById(R.id.sex_edit);
		birthdayEdit = (EditText) findViewById(R.id.birthday_edit);
		changePhoneButton = (TextView) findViewById(R.id.change_phone_button);
		phoneText = (TextView) findViewById(R.id.phone_text);
		// Created here so that initView can attach its permission callback.
		avatarPicker = new PhotoPickerDialog(this);
	}

	@Override
	protected void initView() {
		backButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		avatarView.setOnClickListener(clickListener);
		changePhoneButton.setOnClickListener(clickListener);
		sexEdit.setOnClickListener(clickListener);
		birthdayEdit.setOnClickListener(clickListener);

		// When the dialog lacks a permission, the request goes to the system and the answer
		// returns to onRequestPermissionsResult. Code 110 retries the gallery pick and code 120
		// retries the camera.
		avatarPicker.setCallback(new PhotoPickerDialog.PhotoPickerCallback() {

			@Override
			public void onPickPermissionDenied() {
				// Runtime permission requests exist only from Android M on; on older versions
				// nothing is requested and the pick does not continue.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ActivityCompat.requestPermissions(activity, new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
				}
			}

			@Override
			public void onCameraPermissionDenied() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ActivityCompat.requestPermissions(activity, PhotoPickerDialog.PERMISSIONS, 120);
				}
			}
		});
	}
	
	/*
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_button:
					finish();
					break;
				case R.id.change_phone_button:
					Intent updatePhoneIntent = new Intent(activity, UpdatePhoneActivity.class);
					startActivity(updatePhoneIntent);
					break;
				case R.id.save_button:
					UserInfoItem item = AppState.getUserInfo();
					// 没登录！
					if (item == null) return;
					// Checked before the progress dialog is shown, so an offline tap leaves no
					// dialog open.
					if (!NetworkUtils.isNetworkAvailable(activity)) {
						Toast.makeText(activity, R.string.text_network_unavailable, Toast.LENGTH_SHORT).show();
						return;
					}

					String name = nameEdit.getText().toString().trim();
					name = TextUtils.isEmpty(name) ? "" : name;
					String sex = sexEdit.getText().toString().trim();
					// Display labels become server codes: 男 → "1" and 女 → "0". Any other non-empty
					// text is sent as typed, and an empty field leaves sex unset in the request.
					if (TextUtils.equals("男", sex)) {
						sex = "1";
					}
					if (TextUtils.equals("女", sex)) {
						sex = "0";
					}
					String birthday = birthdayEdit.getText().toString().trim();

					// Closed by the callbacks of updateUserInfo, or by the upload failure handler.
					progressDialog.show();
					updateRequest = new UpdateInfoByUserIdRequestEntity();
					updateRequest.setUser_id(item.getId() + "");
					updateRequest.setToken(item.getToken());
					updateRequest.setName(name);
					if (!TextUtils.isEmpty(sex)) {
						updateRequest.setSex(sex);
					}
					if (!TextUtils.isEmpty(birthday)) {
						updateRequest.setBirthday(birthday);
					}
					// If the cropped file no longer exists, neither branch sets a head image, and
					// the request is sent without one.
					if (headImageChanged) {
						String imagePath = ImageUtils.getHeadImagePath(Integer.parseInt(item.getUser_id()));
						File file = new File(imagePath);
						if (file.exists()) {
							List<String> images = new ArrayList<>();
							images.add(file.getPath());
							// 上传成功后再更新用户信息
							uploadHeadImage(images);
							// Leaves the switch so updateUserInfo is not called yet; the upload
							// callback calls it once the image URL is known.
							break;
						}
					} else {
						// The avatar did not change, so the current URL is sent again.
						updateRequest.setHead_img(AppState.getUserInfo().getHead_img());
					}
					updateUserInfo(updateRequest);
					break;
				case R.id.sex_edit:
					showSexPicker();
					break;
				case R.id.birthday_edit:
					showBirthdayPicker();
					break;
				case R.id.avatar_view:
					avatarPicker.show();
					break;
				default:
					break;
			}
		}
	};

	/*
	 * 设置裁剪参数
	 */
	private void startCrop(Uri sourceUri) {
		// The crop is written into the same file that createHeadImageUri returns. The method
		// returns silently on a null source, or when that file cannot be made.
		if (sourceUri == null) return;

		Uri destinationUri = createHeadImageUri();
		if (destinationUri == null) return;
		UCrop uCrop = UCrop.of(sourceUri, destinationUri);

		// 1:1 头像
		uCrop = uCrop.withAspectRatio(1, 1);
		// 最大宽高
		uCrop = uCrop.withMaxResultSize(320, 320);

		// Output is JPEG at quality 100 with a circular dimmed overlay. The grid, frame and bottom
		// controls are hidden.
		UCrop.Options options = new UCrop.Options();
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		options.setAllowedGestures(1, 0, 0);
		options.setCompressionQuality(100);
		options.setCircleDimmedLayer(true);
		options.setShowCropGrid(false);
		options.setHideBottomControls(true);
		options.setShowCropFrame(false);

		options.setToolbarColor(Color.parseColor("#333333"));
		options.setStatusBarColor(Color.parseColor("#333333"));
		uCrop = uCrop.withOptions(options);

		// The result comes back to onActivityResult with UCrop.REQUEST_CROP.
		uCrop.start(activity);
	}

	/*
	 * 更新用户信息
	 */
	private void updateUserInfo(UpdateInfoByUserIdRequestEntity updateRequest) {
		// The key is SHA-256 over a fixed prefix plus the request JSON, so it differs for each
		// payload. It is final because the response callback decrypts with the same key.
		if (updateRequest == null) return;
		String jsonString = updateRequest.toJsonString();
		String algorithm = "YOUR_COMMON_KEY" + jsonString;
		final byte[] key = CryptoUtils.sha256(algorithm);
		String params = CryptoUtils.buildRequestParams(key, jsonString);
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		RequestBody body = RequestBody.create(mediaType, params);
		// 创建网络请求接口实例
		ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
		// Runs the request on the io scheduler and delivers results on the main thread. The
		// subscription ends when the activity is destroyed.
		apiService.updateUserInfoByUserId(body)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Observer<String>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(String response) {
						progressDialog.dismiss();
						String plainText = CryptoUtils.decrypt(key, response);
						BaseResponseEntity entity = GsonUtils.fromJson(plainText, BaseResponseEntity.class);
						// A reply that cannot be parsed goes to handleFailure. That parse fails
						// again there, so the generic failure text is shown.
						if (entity == null) {
							handleFailure(plainText);
							return;
						}
						if (entity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
							// 更新成功
							Toast tips = !TextUtils.isEmpty(entity.getMsg()) ?
									Toast.makeText(activity, entity.getMsg(), Toast.LENGTH_SHORT)
									: Toast.makeText(activity, R.string.text_save_succeed, Toast.LENGTH_SHORT);
							tips.show();
							// 更新缓存
							UserInfoItem item = AppState.getUserInfo();
							item.setName(updateRequest.getName());
							if (!TextUtils.isEmpty(updateRequest.getSex())) {
								item.setSex(Integer.parseInt(updateRequest.getSex()));
							}
							// The birthday is stored as the number DateUtils.parseDate returns,
							// written as a decimal string. showUserInfo formats such values back,
							// and shows values that contain "-" as they are. A parse or database
							// exception is printed and skips the rest of this block, but the toast
							// has already shown and listeners are still notified.
							try {
								String birthday = updateRequest.getBirthday();
								long dateTime = 0;
								if (!TextUtils.isEmpty(birthday)) {
									dateTime = DateUtils.parseDate(birthday);
									item.setBirthday(dateTime + "");
								}
								// Only the first stored row is updated, with the same name, sex
								// and birthday just set on the cached user.
								DaoSession daoSession = DatabaseManager.INSTANCE.getDaoSession(activity);
								if (null != daoSession.getUserInfoItemDao()) {
									List<UserInfoItem> items = daoSession.getUserInfoItemDao().loadAll();
									if (items != null && !items.isEmpty()) {
										UserInfoItem infoItem = items.get(0);
										if (!TextUtils.isEmpty(birthday)) {
											infoItem.setBirthday(dateTime + "");
										}
										infoItem.setName(updateRequest.getName());
										if (!TextUtils.isEmpty(updateRequest.getSex())) {
											infoItem.setSex(Integer.parseInt(updateRequest.getSex()));
										}
										daoSession.getUserInfoItemDao().update(infoItem);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 通知我的模块更新
							AppState.notifyMessageListeners(EnumUpdateType.UPDATE_DATA.getValue());
						} else {
							handleFailure(plainText);
						}
					}

					// Parses msg again and shows the server's message when it is non-empty,
					// otherwise the generic save-failure text. The warning is logged only when msg
					// parsed.
					private void handleFailure(String msg) {
						String faildTips = activity.getResources().getString(R.string.text_save_faild);
						BaseResponseEntity errEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
						if (errEntity == null) {
							Toast.makeText(activity, faildTips, Toast.LENGTH_SHORT).show();
						} else {
							faildTips = !TextUtils.isEmpty(errEntity.getMsg()) ? errEntity.getMsg() : faildTips;
							Toast.makeText(activity, faildTips, Toast.LENGTH_SHORT).show();
							Logger.w("requestUpdateInfoByUserId onFailed:" + msg);
						}
					}

					@Override
					public void onError(Throwable e) {
						Logger.e(e, "zhangnong");
						// Passes "" so that the parse fails and the generic failure text is shown.
						progressDialog.dismiss();
						handleFailure("");
					}

					@Override
					public void onComplete() {
					}
				});

	}

	/*
	 * 上传头像
	 */
	private void uploadHeadImage(List<String> headImages) {
		// The only caller, in the save handler, passes a single path. An empty list returns
		// without closing the progress dialog.
		if (headImages == null || headImages.isEmpty()) return;
		UploadImageRequestEntity entity = new UploadImageRequestEntity();
		MultipartBody body = RetrofitClient.getInstance().buildImageBody(entity, headImages);

		ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
		apiService.uploadImage(body)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Observer<String>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(String s) {
						Logger.w("requestImgUpload onSuccess");
						// The upload reply is parsed as plain JSON, without the decryption that
						// updateUserInfo applies.
						UploadImageResponseEntity entity = GsonUtils.fromJson(s, UploadImageResponseEntity.class);
						if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
							handleFailure(s);
						} else {
							// The cached user gets the new URL at once, and the shared request
							// carries it into the profile update. The progress dialog stays open
							// until that update's callbacks close it.
							AppState.getUserInfo().setHead_img(entity.getUrl());
							updateRequest.setHead_img(entity.getUrl());
							updateUserInfo(updateRequest);
						}
					}

					// Closes the progress dialog because no profile update follows. Empty or
					// unparsable text gives the generic upload-failure toast. A parsed reply shows
					// its message, or the generic text, only when its code is not the success
					// code.
					private void handleFailure(String msg) {
						Logger.w("requestImgUpload onFailed:" + msg);
						progressDialog.dismiss();
						if (TextUtils.isEmpty(msg)) {
							Toast.makeText(activity, R.string.text_upload_faild, Toast.LENGTH_SHORT).show();
						} else {
							BaseResponseEntity errEntity = GsonUtils.fromJson(msg, BaseResponseEntity.class);
							if (errEntity == null) {
								Toast.makeText(activity, R.string.text_upload_faild, Toast.LENGTH_SHORT).show();
							} else {
								if (errEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
									Toast tips = TextUtils.isEmpty(errEntity.getMsg()) ?
											Toast.makeText(activity, R.string.text_upload_faild, Toast.LENGTH_SHORT)
											: Toast.makeText(activity, errEntity.getMsg(), Toast.LENGTH_SHORT);
									tips.show();
								}
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						Logger.e(e, "zhangnong");
						handleFailure("");
					}

					@Override
					public void onComplete() {

					}
				});

	}

	/*
	 * 创建保存头像的Uri
	 */
	private Uri createHeadImageUri() {
		// Returns null when no user is cached, when the pictures directory cannot be created, or
		// when the file cannot be created. An existing file is reused as the crop destination.
		if (AppState.getUserInfo() == null) return null;
		File pictures = new File(ImageUtils.getPicturesDir());
		if (!pictures.exists()) {
			if (!pictures.mkdirs()) return null;
		}
		// The file name is keyed by the numeric user id; Integer.parseInt throws if that id is not
		// a number.
		File file = new File(ImageUtils.getHeadImagePath(Integer.parseInt(AppState.getUserInfo().getUser_id())));
		if (!file.exists()) {
			try {
				boolean created = file.createNewFile();
				if (!created) return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return Uri.fromFile(file);
	}

	/*
	 * 显示用户信息
	 */
	@SuppressLint("CheckResult")
	private void showUserInfo() {
		// With no cached user, every field keeps its layout default.
		UserInfoItem item = AppState.getUserInfo();
		if (item == null) {
			return;
		}
		phoneText.setText(item.getPhone());
		if (!TextUtils.isEmpty(item.getName())) {
			nameEdit.setText(item.getName());
		}
		// The context is checked before Glide loads, and the placeholder shows until the image
		// arrives.
		if (!TextUtils.isEmpty(item.getHead_img()) && CacheUtils.isContextAlive(activity)) {
			RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_default_avater);
			Glide.with(activity).load(item.getHead_img()).apply(options).into(avatarView);
		}
		// Only codes 1 and 0 fill the field; any other value leaves it blank.
		if (item.getSex() == 1) {
			sexEdit.setText("男");
		}
		if (item.getSex() == 0) {
			sexEdit.setText("女");
		}
		// A value with "-" is already date text. Otherwise it is read as a long and formatted, and
		// a parse failure leaves the field blank.
		if (!TextUtils.isEmpty(item.getBirthday())) {
			if (item.getBirthday().contains("-")) {
				birthdayEdit.setText(item.getBirthday());
			} else {
				try {
					String birthday = DateUtils.formatDate(Long.parseLong(item.getBirthday()));
					birthdayEdit.setText(birthday);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 显示性别选择器
	 */
	public void showSexPicker() {
		// Writes the picked label into the field; the save handler maps it to a code later.
		List<String> sexList = new ArrayList<>();
		sexList.add("男");
		sexList.add("女");
		SinglePicker<String> picker = new SinglePicker<>(activity, sexList);
		picker.setCanLoop(false);
		picker.setWheelModeEnable(true);
		picker.setItemWidth(80);
		picker.setLineColor(Color.GRAY);
		picker.setSelectedTextColor(Color.BLACK);
		picker.setOnItemPickListener(new OnItemPickListener<String>() {
			@Override
			public void onItemPicked(int index, String item) {
				sexEdit.setText(item);
			}
		});
		picker.show();
	}

	/**
	 * 显示出生日期选择器
	 */
	public void showBirthdayPicker() {
		DatePicker picker = new DatePicker(this);
		picker.setCanLoop(false);
		picker.setWheelModeEnable(true);
		// Calendar.MONTH is zero-based, hence the +1. With today as year Y, month M, day D, the
		// wheel runs from Y−100/M/D to Y/M/D and starts at Y−30/M/D.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		picker.setRangeStart(year-100, month, day);//年月日起始
		picker.setRangeEnd(year, month, day);//年月日结束
		picker.setSelectedItem(year-30, month, day);//年月日选中
		picker.setWeightEnable(true);
		picker.setLineColor(Color.GRAY);
		picker.setSelectedTextColor(Color.BLACK);
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(String year, String month, String day) {
				String text = activity.getResources().getString(R.string.text_birthday_value, year, month, day);
				birthdayEdit.setText(text);
			}
		});
		picker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera and gallery cases only choose a source URI, which goes to startCrop after the
		// switch. The crop and 1003 cases update the avatar directly.
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri = null;
		switch (requestCode) {
			case 1002:
				// 从相机返回
				if (resultCode == Activity.RESULT_OK) {
					UserInfoItem item = AppState.getUserInfo();
					if (item == null) {
						return;
					}
					String fileName = ImageUtils.getHeadImagePath(Integer.parseInt(item.getUser_id()));
					File file = new File(fileName);
					if (!file.exists()) {
						System.out.println("HeadImage file not exist！");
						return;
					}
					uri = Uri.fromFile(file);
				} else {
					return;
				}
				break;
			case 1001:
				// 从相册返回
				if (resultCode == Activity.RESULT_OK) {
					if (data == null) return;
					uri = data.getData();
				} else {
					return;
				}
				break;
			case UCrop.REQUEST_CROP:
				// 裁剪后返回
				if (data == null) return;
				Uri resultUri = UCrop.getOutput(data);
				if (resultUri == null) return;
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), resultUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					bitmap = ImageUtils.compressBitmap(bitmap, 1024);
					// 保存头像图片
					ImageUtils.saveBitmap(bitmap, new File(ImageUtils.getHeadImagePath(Integer.parseInt(AppState.getUserInfo().getUser_id()))), false);
				}
				// 显示图片
				RequestOptions requestOptions = new RequestOptions();
				// Every crop reuses the same file URI, so both caches are off to keep Glide from
				// showing an earlier image.
				requestOptions.skipMemoryCache(true);
				requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
				Glide.with(activity).load(resultUri).apply(requestOptions).into(avatarView);
				// The next save will upload the file before updating the profile.
				headImageChanged = true;
				break;
			case 1003:
				// 继续裁剪
				if (data != null) {
					// A thumbnail in the "data" extra is shown and written to the head image file.
					Bundle bundle = data.getExtras();
					if (bundle == null) return;
					Bitmap thumbnail = bundle.getParcelable("data");
					if (thumbnail != null) {
						Glide.with(activity).load(thumbnail).into(avatarView);
						// 保存头像图片
						ImageUtils.saveBitmap(thumbnail, new File(ImageUtils.getHeadImagePath(Integer.parseInt(AppState.getUserInfo().getUser_id()))), false);
					}
				}
				break;
			default:
				break;
		}

		// Set only by the camera and gallery cases.
		if (uri != null) {
			startCrop(uri);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Code 100 is ignored. Code 110 retries the gallery pick when the first result is granted.
		// Code 120 retries the camera only when every requested permission is granted. Other codes
		// go to the superclass.
		switch (requestCode) {
			case 100:
				// 不做处理
				break;
			case 110:
				// 写入外部存储
				if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
					avatarPicker.pickImage();
				}
				break;
			case 120:
				// 使用摄像头
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (PackageManager.PERMISSION_GRANTED != result) {
							return;
						}
					}
					avatarPicker.takePhoto();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
