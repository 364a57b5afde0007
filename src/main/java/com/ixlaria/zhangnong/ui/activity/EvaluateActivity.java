/*
 * Collects a star rating, review text and optional photos for one order and posts them as an
 * appraisal. The submit button is enabled only while the trimmed text is non-empty. A click checks
 * the network, login and text, then fills the shared appraiseRequest. If photos were picked, they
 * are uploaded first, and the returned URL is attached to the request before it is posted;
 * otherwise the request is posted at once. Photos arrive through onActivityResult after the picker
 * dialog runs, and permission results retry the pick or the capture. initListener and initView use
 * views and objects created in initData, so initData has to run first.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.ImageGridAdapter2;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AppriseProductRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UploadImageRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UploadImageResponseEntity;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.TypeGridView;
import com.ixlaria.zhangnong.ui.view.PhotoPickDialog;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Screen for appraising an order; the order id comes from the launching Intent under the key
 * "order_id".
 */
public class EvaluateActivity extends BaseSwipeBackActivity{
	//返回按钮视图
	private View backButton;
	//标题
	private TextView titleView;
	//提交按钮
	private TextView submitButton;
	//评价星级
	private RatingBar ratingBar;
	//评价内容
	private EditText contentEdit;
	//评价图片列表
	private ImageGridAdapter2 imageAdapter;
	//订单ID
	private String orderId = "";
	//图片请求处理对话框
	private PhotoPickDialog imagePicker;
	/**
	 * Created anew on each accepted submit click and kept as a field so the image-upload callback
	 * can attach the uploaded URL and then post it; stays null until the first submit.
	 */
	private AppriseProductRequestEntity appraiseRequest;

	@Override
	protected void initParams() {
		ActivityManager.INSTANCE.addActivity(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.evaluate_activity;
	}

	@Override
	protected void initListener() {
		titleView.setText(R.string.title_activity_evaluate);

		Intent intent = getIntent();
		if(null != intent) {
			// Replaces the default empty id; getStringExtra returns null when the launching Intent
			// has no "order_id" extra.
			orderId = intent.getStringExtra("order_id");
		}

		// Seeds the grid with a blank ImageItemEntity that is never given a file path here; submit
		// uploads only the items the adapter reports as non-default.
		imageAdapter.addItem(new ImageItemEntity());
	}

	@Override
	protected void initData() {
		backButton = findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_text);
		contentEdit = (EditText) findViewById(R.id.item_content);
		ratingBar = (RatingBar) findViewById(R.id.rating_bar);
		submitButton = (TextView) findViewById(R.id.submit_button);
		// Starts disabled; only the text watcher below turns it on, once the content has non-blank
		// text.
		submitButton.setEnabled(false);
		//上传图片列表
		TypeGridView imageGridView = (TypeGridView) findViewById(R.id.upload_gap_grid_view);
		imageAdapter = new ImageGridAdapter2(activity);
		imageGridView.setAdapter(imageAdapter);
		//图片请求处理弹窗
		imagePicker = new PhotoPickDialog(this);

	}

	@Override
	protected void initView() {
		// 设置控件监听
		backButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		imageAdapter.setAddListener(imageChangeListener);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Clamps the rating to at least one star. For example, dragging to 0.5 truncates
				// to 0, so the rating is reset to 1. That reset fires this listener again with 1,
				// which passes, so the submitted star value is never 0.
				if ((int) rating < 1) {
					ratingBar.setRating(1);
				}
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field disables submit and shows the disabled background.
				if (s.length() == 0) {
					submitButton.setEnabled(false);
					submitButton.setBackground(EvaluateActivity.this.activity.getResources().getDrawable(R.mipmap.icon_button_submit_background_disable));
				} else {
					// Reads the field again and trims it, so text made only of spaces (for example
					// "  ", length 2, trimmed to "") keeps submit disabled.
					String lastText = contentEdit.getText().toString().trim();
					if(!TextUtils.isEmpty(lastText)) {
						submitButton.setEnabled(true);
						submitButton.setBackground(EvaluateActivity.this.activity.getResources().getDrawable(R.mipmap.icon_button_submit_background_nor));
					} else {
						submitButton.setEnabled(false);
						submitButton.setBackground(EvaluateActivity.this.activity.getResources().getDrawable(R.mipmap.icon_button_submit_background_disable));
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		imagePicker.setListener(new PhotoPickDialog.PhotoActionListener() {
			@Override
			public void onPickDenied() {
				// Request code 110 is matched in onRequestPermissionsResult, which retries picking
				// from the gallery once storage is granted.
				ActivityCompat.requestPermissions(activity, PhotoPickDialog.STORAGE_PERMISSIONS, 110);
			}

			@Override
			public void onCameraDenied() {
				// Request code 120 is matched in onRequestPermissionsResult, which retries the
				// camera only if every requested permission is granted.
				ActivityCompat.requestPermissions(activity, PhotoPickDialog.CAMERA_STORAGE_PERMISSIONS, 120);
			}
		});

	}

	//图片列表添加回调，弹出选图窗口
	private CompleteCallback imageChangeListener = new CompleteCallback() {
		@Override
		public void onComplete() {
			// Fired by the image adapter's add action; it opens the photo picker, whose result
			// comes back through onActivityResult.
			imagePicker.showPicker();
		}
	};

	// 控件点击监听
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.back_button:
				finish();
				break;
				case R.id.submit_button:
					String messageText;
					// The checks run in order (network, then login, then non-blank text); the
					// first one that fails shows a toast and sends nothing.
					if(!NetworkUtils.isNetworkAvailable(activity)) {
						messageText = activity.getString(R.string.message_network_error);
						Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
						return;
					}

					if(AppState.getUserInfo() == null) {
						messageText = activity.getString(R.string.message_login_expired_error);
						Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
						return;
					}

					String evaluateText = contentEdit.getText().toString().trim();
					if(TextUtils.isEmpty(evaluateText)) {
						messageText = activity.getString(R.string.message_evaluate_error);
						Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
						return;
					}
					appraiseRequest = new AppriseProductRequestEntity();
					appraiseRequest.setOrder_id(orderId+"");
					// getUserInfo is read again here; the null check above guards these two calls.
					appraiseRequest.setToken(AppState.getUserInfo().getToken());
					appraiseRequest.setUser_id(AppState.getUserInfo().getUser_id());
					// The float rating is truncated and sent as a string, so 3.5 stars becomes
					// "3".
					appraiseRequest.setAppraise_star((int)ratingBar.getRating() + "");
					appraiseRequest.setAppraise_note(evaluateText);

					// Keeps only the file paths of non-default items; the isDefaultType check
					// repeats the adapter's filter.
					List<ImageItemEntity> images = imageAdapter.getNonDefaultItems();
					List<String> imagePathList = new ArrayList<>();
					if (!images.isEmpty()) {
						for (ImageItemEntity item : images) {
							if(!item.isDefaultType()) {
								imagePathList.add(item.getFilePath());
							}
						}
					}

					// The loading dialog stays up through both the upload and the appraisal post,
					// and the network callbacks dismiss it.
					progressDialog.showLoading();
					// With no photos the appraisal is posted directly. Otherwise the upload runs
					// first, and its success handler calls submitAppraise with the same
					// appraiseRequest.
					if(imagePathList.isEmpty()) {
						submitAppraise(appraiseRequest);
					} else {
						uploadImages(imagePathList);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Signs the request JSON, posts it, and decrypts the reply with the same digest. On success it
	 * publishes order updates and closes the screen.
	 */
	private void submitAppraise(final AppriseProductRequestEntity request) {
		// Checked again because this method is also reached from the upload callback, possibly
		// long after the click.
		if(!NetworkUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.message_network_error, Toast.LENGTH_SHORT).show();
			progressDialog.dismissLoading();
			return;
		}

		if(request == null) {
			return;
		}

		String json = request.toJsonString();
		// The digest of a fixed key string followed by the JSON is kept final because onNext needs
		// it to decrypt the response body.
		final byte[] digest = CryptoUtils.sha256("YOUR_APP_KEY".concat(json));
		String data = CryptoUtils.buildRequestParams(digest,json);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),data);
		// The call runs on the io scheduler and is delivered on the main thread.
		// bindUntilEvent(DESTROY) stops delivery once the activity is destroyed, so callbacks
		// never touch a dead screen.
		RetrofitClient.getInstance()
						.createService(ApiService.class)
						.appriseProduct(requestBody)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
						.subscribe(new Observer<String>() {
							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onNext(@NonNull String responseBody) {
								progressDialog.dismissLoading();
								// The raw body is decrypted with the request's digest before
								// parsing; the decrypted text is also what handleFailure receives.
								String result = CryptoUtils.decrypt(digest,responseBody);
								BaseResponseEntity response = GsonUtils.fromJson(result, BaseResponseEntity.class);
								if(null == response) {
									handleFailure(result);
									return;
								}

								// Any code other than the success code is treated as a failure,
								// including the login-expired code, which handleFailure handles
								// separately.
								if(response.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
									handleFailure(result);
									return;
								}

								if(!TextUtils.isEmpty(response.getMsg())) {
									Toast.makeText(activity, response.getMsg(), Toast.LENGTH_SHORT).show();
								}

								// Records which order changed and broadcasts two update types so
								// listening screens can refresh, then finishes this screen.
								AppState.setLastChangedOrderId(request.getOrder_id());
								AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
								AppState.notifyMessageListeners(EnumUpdateType.ORDER_DETAIL_EVALUATE.getValue());
								finish();
								Logger.w("requestAppriseProduct onSuccess");
							}

							@Override
							public void onError(@NonNull Throwable e) {
								Logger.e(e,"zhangnong");
								progressDialog.dismissLoading();
								handleFailure("");
							}

							@Override
							public void onComplete() {

							}

							// Parses the text again to choose the message. The expired code shows
							// the server message or the login-expired text and broadcasts a
							// login-expired update. Any other code shows the server message or a
							// system error. Unparsable text shows only the system error.
							private void handleFailure(String responseString) {
								BaseResponseEntity response = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
								if(null != response) {
									if(response.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
										String messageText;
										if(!TextUtils.isEmpty(response.getMsg())) {
											messageText = response.getMsg();
										} else {
											messageText = activity.getString(R.string.message_login_expired_error);
										}
										Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
										AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
									} else {
										String messageText;
										if(!TextUtils.isEmpty(response.getMsg())) {
											messageText = response.getMsg();
										} else {
											messageText = activity.getString(R.string.message_system_error);
										}
										Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
									}
								} else {
									String messageText = activity.getString(R.string.message_system_error);
									Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
								}
								Logger.w("requestAppriseProduct onFailed:"+responseString);
							}
						});
	}

	/**
	 * Uploads all picked files in one multipart request and, on success, chains into
	 * submitAppraise with the returned URL.
	 */
	private void uploadImages(List<String> imagePathList) {
		if(imagePathList == null || imagePathList.isEmpty()) {
			return;
		}
		UploadImageRequestEntity request = new UploadImageRequestEntity();
		// The empty request entity and the list of paths are handed to
		// RetrofitClient.buildImageBody to form the multipart body.
		MultipartBody multipartBody = RetrofitClient.getInstance().buildImageBody(request, imagePathList);

		RetrofitClient.getInstance()
						.createService(ApiService.class)
						.uploadImage(multipartBody)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
						.subscribe(new Observer<String>() {
							@Override
							public void onSubscribe(Disposable d) {

							}

							@Override
							public void onNext(@NonNull String responseBody) {
								Logger.w("requestImgUpload onSuccess");
								UploadImageResponseEntity response = GsonUtils.fromJson(responseBody, UploadImageResponseEntity.class);
								// The upload reply is parsed as plain JSON, not decrypted. A
								// missing reply or a non-success code goes to handleFailure.
								if(response == null || response.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
									handleFailure(responseBody);
									return;
								}
								// appraiseRequest is set by the click before the upload starts, so
								// it is normally present. The loading dialog is left showing for
								// submitAppraise to dismiss.
								if(appraiseRequest != null) {
									appraiseRequest.setAppraise_img(response.getUrl());
									submitAppraise(appraiseRequest);
								} else {
									progressDialog.dismissLoading();
								}
							}

							@Override
							public void onComplete() {
								
							}

							@Override
							public void onError(@NonNull Throwable e) {
								Logger.e(e,"zhangnong");
								handleFailure("");
							}

							// Dismisses loading first. TextUtils.isEmpty catches an empty string
							// from onError and shows the generic upload error. A parsed
							// non-success code shows the server message or the generic error. A
							// parsed success code reaching here shows no toast.
							private void handleFailure(String responseString) {
								Logger.w("requestImgUpload onFailed:"+responseString);
								progressDialog.dismissLoading();
								if(TextUtils.isEmpty(responseString)) {
									Toast.makeText(activity, R.string.message_gap_upload_error, Toast.LENGTH_SHORT).show();
									return;
								}

								BaseResponseEntity response = GsonUtils.fromJson(responseString, BaseResponseEntity.class);
								if(null != response) {
									if(response.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
										String messageText;
										if(TextUtils.isEmpty(response.getMsg())) {
											messageText = activity.getString(R.string.message_gap_upload_error);
											Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
										} else {
											messageText = response.getMsg();
											Toast.makeText(activity, messageText, Toast.LENGTH_SHORT).show();
										}
									}
								} else {
									Toast.makeText(activity, R.string.message_gap_upload_error, Toast.LENGTH_SHORT).show();
								}
							}
						});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 从相册选取图片
			case 1001:
				if (resultCode == RESULT_OK) {
					if(data == null) {
						return;
					}
					// The gallery result carries a content Uri, which is read through the
					// ContentResolver.
					Uri mImageCaptureUri = data.getData();
					if(mImageCaptureUri == null) {
						return;
					}

					InputStream is = null;
					try {
						is = EvaluateActivity.this.getContentResolver().openInputStream(mImageCaptureUri);
						if(null == is) {
							return;
						}
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						if(null == bitmap) {
							return;
						}

						bitmap = ImageUtils.compressBitmap(bitmap, 100);

						// The name is the current millisecond time plus ".jpg", which keeps names
						// unique between picks. The decoded image is written into the upload
						// directory so the item has a local file path to upload.
						String fileName = String.valueOf(System.currentTimeMillis()).concat(".jpg");
						String folder = ImageUtils.getUploadDir();
						File imageFile = new File(folder, fileName);
						ImageUtils.saveBitmap(bitmap, imageFile, false);

						ImageItemEntity addModel = new ImageItemEntity();
						addModel.setImage(bitmap);
						addModel.setFilePath(imageFile.getPath());
						addModel.setDefaultType(false);
						// Adds the picked image as a non-default item, so the submit click will
						// collect its file path.
						imageAdapter.addItem(addModel);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			// 拍照
			case 1002:
				if (resultCode == RESULT_OK) {
					// The camera writes to the path held by the picker dialog. A missing file
					// means no image was saved, so nothing is added.
					File imageFile = new File(imagePicker.getImagePath());
					if (!imageFile.exists()) {
						System.out.println("图片文件不存在！");
						return;
					}
					Uri uri = Uri.fromFile(imageFile);
					if(uri == null) {
						return;
					}

					InputStream is = null;
					try {
						is = EvaluateActivity.this.getContentResolver().openInputStream(uri);
						if(null == is) {
							return;
						}
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						if(null == bitmap) {
							return;
						}

						bitmap = ImageUtils.compressBitmap(bitmap, 100);

						// Unlike the gallery case, the item keeps the captured file's own path, so
						// that file is uploaded as it is on disk, while the compressed bitmap is
						// only stored on the item.
						ImageItemEntity addModel = new ImageItemEntity();
						addModel.setImage(bitmap);
						addModel.setFilePath(imageFile.getPath());
						addModel.setDefaultType(false);
						imageAdapter.addItem(addModel);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 110: {
				// Storage permission: only the first grant result is checked before retrying the
				// gallery pick; an empty result array (a cancelled request) does nothing.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					imagePicker.pickPhoto();
				}
			} return;
			case 120: {
				if (grantResults.length > 0) {
					// Camera needs every requested permission. Any single denial returns without
					// taking a photo.
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							return;
						}
					}
					imagePicker.takePhoto();
				}
			} return;
			default:
				// Request codes other than 110 and 120 are passed to the base class.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
