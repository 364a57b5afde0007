/*
 * Collects an after-sale (refund) request for one order item, sends it, and can then open a
 * customer-service chat. The submit click builds an AfterSaleRequestEntity. If photos were added
 * to the grid, it first uploads them in one multipart request and puts the returned URL into the
 * request; otherwise it submits straight away. The submission is encrypted with a key hashed from
 * its JSON body, and the same key decrypts the reply. When the screen was opened with an
 * after_sales_message extra, a successful submission is followed by a service-account request
 * whose result opens ChatActivity and closes this screen. Three boolean flags stop each network
 * step from running twice at once, and one progress dialog covers the whole chain.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.AfterSaleSpinnerAdapter;
import com.ixlaria.zhangnong.adapter.ImageGridAdapter2;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.AfterSaleSpinerItemEntity;
import com.ixlaria.zhangnong.entity.bean.ImMessageAfterSalesEntity;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.entity.enums.EnumAfterSaleType;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AfterSaleRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.ServiceAccountRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UploadImageRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ServiceAccoutResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UploadImageResponseEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.TypeGridView;
import com.ixlaria.zhangnong.ui.view.PhotoPickDialog;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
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
 * Views are looked up in initData, and initListener and initView both use those fields, so both
 * depend on initData having run first.
 */
public class AfterSaleServiceActivity extends BaseSwipeBackActivity {
    /**
     * Sent as item_id; it stays empty unless the intent's after_sales_message parses, in which
     * case it holds that message's order item id as a string.
     */
    private String itemId = "";
    /**
     * Sent as type; starts at 1 and is replaced by the chosen row's type whenever the spinner
     * reports a selection.
     */
    private int afterSaleType = 1;
    /**
     * Rows behind the spinner; initListener adds only the refund entry, so position 0 is the only
     * index onItemSelected can read.
     */
    private ArrayList<AfterSaleSpinerItemEntity> typeItems = new ArrayList<>();
    private View backView;
    private TextView titleView;
    private Spinner typeSpinner;
    private TextView typeLabel;
    private EditText expoundEdit;
    private TextView submitButton;
    private ImageGridAdapter2 imageAdapter;
    private AfterSaleSpinnerAdapter spinnerAdapter;
    private PhotoPickDialog photoDialog;
    /**
     * Built anew on each submit click and reused by the upload callback, which rebuilds it only if
     * it is null and then adds the image URL.
     */
    private AfterSaleRequestEntity afterSaleRequest;
    /**
     * Set only from the intent extra; when non-null, a successful submission goes on to the
     * service-account request and the chat screen instead of ending here.
     */
    private ImMessageAfterSalesEntity afterSaleMessage;  // 退款聊天信息
    /**
     * Set before the upload starts and cleared in both the success and failure paths, so a repeat
     * call during an upload returns early.
     */
    private boolean imagesUploading = false;// 图片正在上传中
    /**
     * While set, submitAfterSale returns at once without dismissing the dialog; it is cleared by
     * the failure handler and after a successful reply.
     */
    private boolean requestSubmitting = false;// 正在请求上传参数
    /**
     * Cleared on success, on failure, and when requestServiceAccount receives a null request.
     */
    private boolean accountRequesting = false; // 正在请求客服账号信息



    /**
     * One listener serves the back button, the visible type label and the submit button, telling
     * them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:  // 关闭此界面
                    finish();
                    break;
                case R.id.tv_after_sale_type:
                    // Forwards the label tap to the spinner so its dropdown opens from the label.
                    typeSpinner.performClick(); // 模拟点击
                    break;
                case R.id.btn_submit_after_sale:   // 提交售后服务
                    // Both checks return before the progress dialog is shown, so an early exit
                    // leaves nothing to dismiss.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {  // 网络不可用
                        Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (AppState.getUserInfo() == null) {// 未登录
                        Toast.makeText(activity, R.string.error_login_expired, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A fresh request is built on every click, so text and type edited after a
                    // failed attempt are picked up; the img field is filled later only when photos
                    // exist.
                    afterSaleRequest = new AfterSaleRequestEntity();
                    afterSaleRequest.setItem_id(itemId);
                    afterSaleRequest.setType(afterSaleType);
                    afterSaleRequest.setToken(AppState.getUserInfo().getToken());
                    afterSaleRequest.setUser_id(AppState.getUserInfo().getUser_id());
                    afterSaleRequest.setExpound(expoundEdit.getText().toString().trim());


                    // Only real photos carry a file path to upload; the loop also skips any item
                    // still flagged as the default placeholder.
                    List<ImageItemEntity> imageItems = imageAdapter.getNonDefaultItems();
                    List<String> imageUrls = new ArrayList<>();// 用于存放非默认类型的图片地址
                    if (!imageItems.isEmpty()) {  // 取出非默认类型的图片地址
                        for (ImageItemEntity item : imageItems) {
                            if (item.isDefaultType()) {
                                continue;
                            }

                            imageUrls.add(item.getFilePath());
                        }
                    }

                    // The dialog stays up across upload and submission; the success or failure
                    // handler of whichever step ends the chain dismisses it.
                    progressDialog.show(); // 开始显示正在提交中对话框
                    if (imageUrls.isEmpty()) { // 未包含图片,直接请求申请退款
                        submitAfterSale(afterSaleRequest);
                        return;
                    }

                    // 有图片，先上传图片
                    uploadImages(imageUrls);
                    break;
            }
        }
    };

    /**
     * Adds this activity to the ActivityManager singleton; no view or adapter is prepared here.
     */
    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    /**
     * Set as the grid adapter's add listener in initView; it only opens the photo dialog, whose
     * pick or capture result comes back through onActivityResult.
     */
    private CompleteCallback imageChangeListener = new CompleteCallback() {
        @Override
        public void onComplete() {
            photoDialog.show();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_after_sale;
    }

    /**
     * Fills the spinner, reads the intent extra and seeds the image grid, using titleView,
     * spinnerAdapter and imageAdapter created in initData.
     */
    @Override
    protected void initListener() {
        titleView.setText(R.string.txt_after_sale_service);

        // 设置售后服务下拉条目
        typeItems.add(new AfterSaleSpinerItemEntity(activity.getResources().getString(R.string.txt_refund), EnumAfterSaleType.REFUND_TYPE.getCode()));
        // Only the refund entry is offered, so the spinner can only ever report refund's code.
        spinnerAdapter.setItems(typeItems);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra holds a JSON string; when it is missing, empty or fails to parse,
            // afterSaleMessage stays null and no chat is opened after submission.
            String afterSaleMessageJson = intent.getStringExtra("after_sales_message");
            if (!TextUtils.isEmpty(afterSaleMessageJson)) {
                afterSaleMessage = GsonUtils.fromJson(afterSaleMessageJson, ImMessageAfterSalesEntity.class);

                if (afterSaleMessage != null) {
                    // Example: an order item id of 42 becomes the item_id string "42".
                    itemId = String.valueOf(afterSaleMessage.getOrder_item_id());
                }
            }

        }

        // 添加初始化选择图片按钮
        imageAdapter.addItem(new ImageItemEntity());
    }

    /**
     * Looks up the views and creates both adapters and the photo dialog; the other init methods
     * rely on these fields.
     */
    @Override
    protected void initData() {
        backView = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_dialog_title);
        expoundEdit = findViewById(R.id.edit_after_sale);
        submitButton = findViewById(R.id.btn_submit_after_sale);   // 提交售后服务
        // Submit starts disabled; the TextWatcher in initView enables it once the description
        // field holds text.
        submitButton.setEnabled(false);
        typeSpinner = findViewById(R.id.spinner_after_sale_type);   // 隐藏的售后服务下拉选择框
        typeLabel = findViewById(R.id.tv_after_sale_type);  // 售后服务选择框

        // 设置售后服务下拉框
        spinnerAdapter = new AfterSaleSpinnerAdapter(activity);
        typeSpinner.setAdapter(spinnerAdapter);

        // 使用网格显示上传的图片
        GridView mGvPhotoVerify = (TypeGridView) findViewById(R.id.gv_image_grid_view);
        imageAdapter = new ImageGridAdapter2(activity);
        mGvPhotoVerify.setAdapter(imageAdapter);

        photoDialog = new PhotoPickDialog(this);
    }

    /**
     * Attaches listeners to the views from initData, so it must not run before that method.
     */
    @Override
    protected void initView() {
        // 关闭此界面
        backView.setOnClickListener(clickListener);

        // 提交售后服务
        submitButton.setOnClickListener(clickListener);
        typeLabel.setOnClickListener(clickListener);

        // 选择图片更改监听
        imageAdapter.setAddListener(imageChangeListener);

        // 字符变化监听
        expoundEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enabled state and background follow whether the field is empty: typing one
                // character enables the button with the orange background, and deleting back to
                // zero length greys it out and disables it.
                if (s.length() == 0) {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_submit_gray));
                } else {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_submit_orange2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 售后服务下拉选项监听
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards the get below in case the spinner reports a selection while the list is
                // empty.
                if (typeItems.isEmpty()) {
                    return;
                }

                // Example: position 0 is the refund row, so afterSaleType becomes
                // EnumAfterSaleType.REFUND_TYPE's code.
                AfterSaleSpinerItemEntity item = typeItems.get(position);
                afterSaleType = item.getType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 拍照/从相册选择图片
        photoDialog.setListener(new PhotoPickDialog.PhotoActionListener() {
            @Override
            public void onPickDenied() {
                ActivityCompat.requestPermissions(activity, PhotoPickDialog.STORAGE_PERMISSIONS, 110);
            }

            @Override
            public void onCameraDenied() {
                ActivityCompat.requestPermissions(activity, PhotoPickDialog.CAMERA_STORAGE_PERMISSIONS, 120);
            }
        });
    }

    /**
     * Turns an album pick (1001) or a camera capture (1002) into a compressed bitmap entry in the
     * image grid; a cancelled result, missing data or an image that cannot be decoded returns
     * without changing the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Declared outside the switch so each branch's finally block can close whichever stream
        // that branch opened.
        InputStream inputStream = null;

        switch (requestCode) {
            case 1001: // 从相册选择
                if (resultCode != RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }

                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }

                try {
                    // openInputStream throws FileNotFoundException for a URI it cannot open; the
                    // catch below logs it and the grid is left unchanged.
                    inputStream = getContentResolver().openInputStream(uri);

                    if (inputStream == null) {
                        return;
                    }

                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null) {
                        return;
                    }

                    // 压缩, 并显示
                    bitmap = ImageUtils.compressBitmap(bitmap, 100);
                    // The picked image is saved again into the upload directory under a
                    // millisecond-timestamp name, and that local file is the path the submit click
                    // later uploads.
                    String imageName = System.currentTimeMillis() + ".jpg";
                    File file = new File(ImageUtils.getUploadDir(), imageName);

                    ImageUtils.saveBitmap(bitmap, file, false);

                    ImageItemEntity item = new ImageItemEntity();
                    item.setImage(bitmap);
                    item.setFilePath(file.getPath());
                    // Marked non-default so the submit click collects its path for upload.
                    item.setDefaultType(false);

                    imageAdapter.addItem(item);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1002: // 拍照
                if (resultCode != RESULT_OK) {
                    return;
                }

                // The capture path comes from the dialog that started the camera; if no file
                // exists there, the capture result is dropped.
                String imagePath = photoDialog.getImagePath();
                File imageFile = new File(imagePath);
                if (!imageFile.exists()) {
                    System.out.println("图片文件不存在！");
                    return;
                }


                // Uri.fromFile lets this branch decode through the content resolver just as the
                // album branch does.
                Uri captureUri = Uri.fromFile(imageFile);
                if (captureUri == null) {
                    return;
                }

                try {
                    inputStream = getContentResolver().openInputStream(captureUri);

                    if (inputStream == null) {
                        return;
                    }

                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (bitmap == null) {
                        return;
                    }

                    // 压缩, 并显示
                    bitmap = ImageUtils.compressBitmap(bitmap, 100);

                    // Unlike the album branch, no copy is saved here: the entry's path is the
                    // capture file itself, while the grid shows the compressed bitmap.
                    ImageItemEntity item = new ImageItemEntity();
                    item.setImage(bitmap);
                    item.setFilePath(imageFile.getPath());
                    item.setDefaultType(false);

                    imageAdapter.addItem(item);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImages(List<String> filePaths) {
        // An empty list has nothing to send, so the dialog shown by the click is dismissed here
        // rather than by a callback.
        if (filePaths == null || filePaths.isEmpty()) {
            progressDialog.dismiss();
            return;
        }

        // A repeat call while an upload runs returns without touching the dialog, which the
        // running upload's handlers will dismiss.
        if (imagesUploading) {
            return;
        }

        imagesUploading = true;
        UploadImageRequestEntity uploadImageRequest = new UploadImageRequestEntity();
        // All paths go into one multipart body; the reply carries one URL string, which becomes
        // the request's img field.
        MultipartBody multipartBody = RetrofitClient.getInstance().buildImageBody(uploadImageRequest, filePaths);

        // 上传图片
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .uploadImage(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestImgUpload onSuccess");
                        // The upload reply is parsed as plain JSON, unlike the encrypted
                        // submission reply, and any code other than success sends the raw text to
                        // handleFailure.
                        UploadImageResponseEntity uploadImageResponse = GsonUtils.fromJson(s, UploadImageResponseEntity.class);
                        if (uploadImageResponse == null || uploadImageResponse.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(s);
                            return;
                        }

                        // 上传图片成功后，再进行申请退款
                        if (afterSaleRequest == null) {
                            // The click sets afterSaleRequest before uploading, so this rebuild
                            // only applies if the field is null when the reply arrives; it reads
                            // the same values the click does.
                            afterSaleRequest = new AfterSaleRequestEntity();
                            afterSaleRequest.setItem_id(itemId);
                            afterSaleRequest.setType(afterSaleType);
                            afterSaleRequest.setToken(AppState.getUserInfo().getToken());
                            afterSaleRequest.setUser_id(AppState.getUserInfo().getUser_id());
                            afterSaleRequest.setExpound(expoundEdit.getText().toString().trim());
                        }

                        // The dialog is not dismissed here; it stays up into submitAfterSale,
                        // whose handlers close it.
                        afterSaleRequest.setImg(uploadImageResponse.getUrl());
                        submitAfterSale(afterSaleRequest);
                        imagesUploading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        // Network or stream errors pass an empty string, which handleFailure maps
                        // to the generic upload-error toast.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Clears the upload flag and the dialog, then picks a toast: the generic
                    // upload error for an empty or unparsable reply or a blank message, otherwise
                    // the server's own message.
                    private void handleFailure(String response) {
                        Logger.w("requestImgUpload onFailed:" + response);
                        imagesUploading = false;
                        progressDialog.dismiss();

                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(activity, R.string.txt_upload_image_error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        BaseResponseEntity baseResponse = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (baseResponse == null) {
                            Toast.makeText(activity, R.string.txt_upload_image_error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (baseResponse.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            if (TextUtils.isEmpty(baseResponse.getMsg())) {
                                Toast.makeText(activity, R.string.txt_upload_image_error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 申请退款
     */
    private void submitAfterSale(final AfterSaleRequestEntity afterSaleRequest) {
        // The network check repeats here because this also runs from the upload callback, some
        // time after the click checked it.
        if (!NetworkUtils.isNetworkAvailable(activity)) {// 请检查网络!
            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            return;
        }

        if (afterSaleRequest == null) {
            progressDialog.dismiss();
            return;
        }

        // While a submission is in flight, a repeat call returns and leaves the dialog to the
        // running request's handlers.
        if (requestSubmitting) {
            return;
        }

        requestSubmitting = true;

        String jsonStr = afterSaleRequest.toJsonString();
        // The JSON body, hashed together with a fixed prefix, gives a per-request key;
        // buildRequestParams encrypts the body with it, and the key is final so onNext can decrypt
        // the reply with the same bytes.
        final byte[] randomKey = CryptoUtils.sha256("YOUR_APP_SECRET" + jsonStr);
        String encrptyStr = CryptoUtils.buildRequestParams(randomKey, jsonStr);
        // The encrypted string is sent as a body with the JSON media type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrptyStr);


        // 提交售后服务
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .afterSale(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        // Dismissed first because every outcome below ends this step;
                        // requestServiceAccount shows the dialog again if the chat step runs.
                        progressDialog.dismiss();

                        // 解密响应
                        String response = CryptoUtils.decrypt(randomKey, s);
                        // A reply that fails to parse or carries any code other than success goes
                        // to handleFailure with the decrypted text.
                        BaseResponseEntity baseResponseEntity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (baseResponseEntity == null) {// 解析失败
                            handleFailure(response);
                            return;
                        }

                        if (baseResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(response);
                            return;
                        }

                        // A server message is shown on success too, before the optional chat step.
                        if (!TextUtils.isEmpty(baseResponseEntity.getMsg())) {
                            Toast.makeText(activity, baseResponseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        requestServiceAccountIfNeeded(); // 申请售后服务成功，且不是普通提交，则获取跳转到聊天界面

                        requestSubmitting = false;
                        // The changed item id and an order-data update value are published through
                        // AppState for its message listeners.
                        AppState.setLastChangedOrderId(afterSaleRequest.getItem_id());
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_ORDER_DATA.getValue());
                        Logger.w("requestAfterSale onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Clears the submit flag and the dialog. For a parsed reply it shows the
                    // server message when present, otherwise the login-expired or after-sale error
                    // string depending on the code; an empty or unparsable response gets the
                    // after-sale error.
                    private void handleFailure(String response) {
                        requestSubmitting = false;
                        progressDialog.dismiss();
                        BaseResponseEntity baseResponse = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (baseResponse != null) {
                            // An expired login also sends the login-expired event to AppState's
                            // message listeners.
                            if (baseResponse.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {  // 登录过期
                                if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                                    Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.error_login_expired, Toast.LENGTH_SHORT).show();
                                }

                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            } else {
                                if (TextUtils.isEmpty(baseResponse.getMsg())) {
                                    Toast.makeText(activity, R.string.txt_after_sale_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(activity, R.string.txt_after_sale_error, Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestAfterSale onFailed:" + response);
                    }
                });
    }

    /**
     * 申请退款成功后，
     * 若不是普通提交(含有聊天信息)，直接跳转到聊天界面
     * 若是普通提交，不做处理
     */
    private void requestServiceAccountIfNeeded() {

        if (afterSaleMessage == null) { // 该售后申请为普通提交
            return;
        }

        if (AppState.getUserInfo() == null) {// 当前未登录账户
            return;
        }

        // The token and user id from the current login are the only fields this request carries.
        ServiceAccountRequestEntity serviceAccountRequest = new ServiceAccountRequestEntity();
        serviceAccountRequest.setToken(AppState.getUserInfo().getToken());
        serviceAccountRequest.setUser_id(AppState.getUserInfo().getUser_id());
        requestServiceAccount(serviceAccountRequest);
    }

    /**
     * 申请联系客服的账号
     */
    private void requestServiceAccount(final ServiceAccountRequestEntity serviceAccountRequest) {
        // A null request resets the flag so a later call is not blocked.
        if (serviceAccountRequest == null) {
            accountRequesting = false;
            return;
        }

        if (accountRequesting) {
            return;
        }

        // Shown again because submitAfterSale dismissed the dialog before calling into this chain.
        progressDialog.show();
        accountRequesting = true;

        String jsonStr = serviceAccountRequest.toJsonString();
        // Uses the same per-request key scheme as submitAfterSale, built from this body's JSON, so
        // the reply must be decrypted with this key.
        final byte[] randomKey = CryptoUtils.sha256("YOUR_APP_SECRET" + jsonStr);
        String encrptyStr = CryptoUtils.buildRequestParams(randomKey, jsonStr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrptyStr);

        // 请求客服账号
        RetrofitClient.getInstance()
                .createService(ApiService.class)
                .getServiceAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {

                        Logger.w("requestServiceAccount onSuccess");
                        // 解密响应
                        String response = CryptoUtils.decrypt(randomKey, s);
                        // An empty decryption result is treated as a failure before any parsing.
                        if (TextUtils.isEmpty(response)) {
                            handleFailure(response);
                            return;
                        }

                        ServiceAccoutResponseEntity serviceAccoutResponse = GsonUtils.fromJson(response, ServiceAccoutResponseEntity.class);
                        if (serviceAccoutResponse == null) {
                            handleFailure(response);
                            return;
                        }

                        if (serviceAccoutResponse.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(response);
                            return;
                        }


                        if (afterSaleMessage == null) {
                            Toast.makeText(activity, R.string.txt_get_service_account_error, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The chat targets the returned service account as a one-to-one
                        // conversation, and the after-sale message is put into the intent so
                        // ChatActivity receives it.
                        ChatInfo chatInfo = new ChatInfo();
                        chatInfo.setChatName("客服");
                        chatInfo.setId(serviceAccoutResponse.getServiceAccount());
                        chatInfo.setTopChat(false);
                        chatInfo.setType(TIMConversationType.C2C);

                        Intent intent = new Intent(activity, ChatActivity.class);
                        // The chat is started with FLAG_ACTIVITY_NEW_TASK, and this screen
                        // finishes right after, so it is no longer on the stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("chat_info", chatInfo);
                        intent.putExtra("after_sales_message", afterSaleMessage);

                        activity.startActivity(intent);
                        accountRequesting = false;
                        progressDialog.dismiss();
                        finish();    // 成功了，关闭当前界面
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Unlike the other failure handlers, this one also closes the screen, because
                    // it only runs after the after-sale submission has already succeeded.
                    private void handleFailure(String response) {
                        progressDialog.dismiss();
                        accountRequesting = false;
                        Logger.w("requestServiceAccount onFailed:" + response);
                        String errorMsg = activity.getResources().getString(R.string.txt_get_service_account_error);

                        BaseResponseEntity baseResponse = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (baseResponse == null) {
                            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A login expiry also sends the login-expired update value to AppState's
                        // listeners.
                        if (baseResponse.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {  // 登录过期
                            if (!TextUtils.isEmpty(baseResponse.getMsg())) {
                                Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.error_login_expired, Toast.LENGTH_SHORT).show();
                            }

                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        } else {
                            if (TextUtils.isEmpty(baseResponse.getMsg())) {
                                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        finish();    // 失败了，关闭当前界面
                    }
                });
    }

    /**
     * These lifecycle overrides only call super; the network callbacks end on DESTROY through
     * bindUntilEvent instead.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Code 110 retries the album pick when the first result is granted. Code 120 needs every
     * result granted before taking a photo; for example, {granted, denied} returns at index 1
     * without opening the camera. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 110: // 相册权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoDialog.pickPhoto();
                }

                break;
            case 120: // 相机及存储权限
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    photoDialog.takePhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


}
