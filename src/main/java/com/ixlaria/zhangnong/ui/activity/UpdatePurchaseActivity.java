/*
 * Edits an existing purchase entry: the form is prefilled from the PurchaseItem passed in the
 * intent, a two-level category list is loaded and set to the entry's saved parent and type, and
 * photos can be added from the gallery or camera. Submitting checks the fields, then sorts the
 * photos into saved URLs and new local files. New files are uploaded first, and their returned URL
 * is appended to the saved ones. Then the update is sent encrypted; on success, listeners are
 * notified and the screen closes. The publishRequest and uploading fields carry state between the
 * click handler, the upload callback and the submit callback. A countdown on the send-code button,
 * driven by uiHandler, limits how often a verification code can be requested.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.ClassifyOneAdapter;
import com.ixlaria.zhangnong.adapter.ClassifyTwoAdapter;
import com.ixlaria.zhangnong.adapter.ImageSelectAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.UpdatePublishRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UploadImageRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ClassifyResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UploadImageResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyOneItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyTwoItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.PurchaseItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.PhotoPickDialog;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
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
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The activity and progressDialog fields used throughout are not declared here and come from
 * BaseSwipeBackActivity; bindUntilEvent is also called on it.
 */
public class UpdatePurchaseActivity extends BaseSwipeBackActivity {
    /**
     * Created in initData; posts the countdown ticks and is cleared of them in onDestroy.
     */
    private Handler uiHandler;

    private View backButton;
    private TextView titleText;
    private Spinner classifyOneSpinner;
    private TextView classifyOneLabel;
    private Spinner classifyTwoSpinner;
    private TextView classifyTwoLabel;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText numEdit;
    private EditText unitEdit;
    private EditText moneyEdit;
    private EditText noteEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView submitButton;
    private ImageSelectAdapter imageAdapter;
    private PhotoPickDialog imagePicker;
    private ClassifyOneAdapter classifyOneAdapter;
    private ClassifyTwoAdapter classifyTwoAdapter;
    /**
     * Seconds left before a new code may be requested; it is 60 whenever no countdown is running,
     * because the runnable resets it on reaching zero.
     */
    private int countdownSeconds = 60;
    /**
     * Parent category id of the entry being edited, taken from the intent; while it is -1,
     * selectClassifyOne leaves the first category selected.
     */
    private long selectedParentId = -1;
    /**
     * Second-level type id from the intent; -1 makes selectClassifyTwo keep position 0.
     */
    private long selectedTypeId = -1;
    /**
     * Id of the entry being updated; with no intent item it stays -1 and is sent as "-1".
     */
    private long purchaseId = -1;

    /**
     * Built on each submit and kept in a field so the image-upload callback can add the uploaded
     * URL and pass the same object on to submitPurchase.
     */
    private UpdatePublishRequestEntity publishRequest;
    /**
     * Set when an upload or submit starts and cleared on every submit outcome and on upload
     * failure; while set, a second upload or image-free submit is not started.
     */
    private boolean uploading = false;
    /**
     * Position in classifyOneItems that classifyTwoItems was last filled from; the first spinner's
     * listener compares against it to skip selections that change nothing.
     */
    private int classifyOneIndex = 0;
    /**
     * Position in classifyTwoItems read at submit to pick the type id; kept up to date by the
     * second spinner's listener.
     */
    private int classifyTwoIndex = 0;
    /**
     * Backing list for the first spinner, replaced on each successful classify load.
     */
    private List<ClassifyOneItem> classifyOneItems = new ArrayList<>();
    /**
     * Backing list for the second spinner, refilled from whichever top-level entry is selected.
     */
    private List<ClassifyTwoItem> classifyTwoItems = new ArrayList<>();

    @Override
    protected void initParams() {
        // Hands this screen to the shared ActivityManager instance as soon as parameters are set
        // up.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_purchase;
    }

    @Override
    protected void initListener() {
        // Uses views assigned in initData, so initData must have run before this.
        titleText.setText(R.string.title_update_purchase);
        submitButton.setText(R.string.btn_text_save);
        // The response is delivered through the main-thread scheduler, so its handler runs only
        // after this method returns, when selectedParentId and selectedTypeId below are already in
        // place.
        loadClassify();
        // The empty entry goes in before fillForm adds any saved photos, so it sits first in the
        // adapter.
        imageAdapter.addItem(new ImageItemEntity());

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, the ids stay -1 and the form stays empty.
            PurchaseItem item = (PurchaseItem) intent.getSerializableExtra("purchase_item");
            if (item != null) {
                purchaseId = item.getId();
                selectedParentId = item.getParent_type_id();
                selectedTypeId = item.getType_id();
                fillForm(item);
            }
        }
    }

    @Override
    protected void initData() {
        uiHandler = new Handler();
        backButton = findViewById(R.id.ibtn_back_title_bar);
        titleText = (TextView) findViewById(R.id.tv_text_title_bar);
        classifyOneSpinner = (Spinner) findViewById(R.id.spinner_classify_one_update_purchase);
        classifyOneLabel = (TextView) findViewById(R.id.tv_classify_one_label_update_purchase);
        classifyOneAdapter = new ClassifyOneAdapter(activity);
        classifyOneSpinner.setAdapter(classifyOneAdapter);
        classifyTwoSpinner = (Spinner) findViewById(R.id.spinner_classify_two_update_purchase);
        classifyTwoLabel = (TextView) findViewById(R.id.tv_classify_two_label_update_purchase);
        classifyTwoAdapter = new ClassifyTwoAdapter(activity);
        classifyTwoSpinner.setAdapter(classifyTwoAdapter);
        nameEdit = (EditText) findViewById(R.id.et_product_name_update_purchase);
        addressEdit = (EditText) findViewById(R.id.et_address_update_purchase);
        numEdit = (EditText) findViewById(R.id.et_num_update_purchase);
        unitEdit = (EditText) findViewById(R.id.et_product_unit_update_purchase);
        moneyEdit = (EditText) findViewById(R.id.et_money_update_purchase);
        noteEdit = (EditText) findViewById(R.id.et_detail_info_update_purchase);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_photo_list_update_purchase);
        codeEdit = (EditText) findViewById(R.id.et_verification_code_update_purchase);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_code_update_purchase);
        submitButton = (TextView) findViewById(R.id.tv_submit_info_update_purchase);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Zero spacing on all four sides between photo tiles.
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0.0F, 0.0F, 0.0F, 0.0F));
        imageAdapter = new ImageSelectAdapter(activity);
        recyclerView.setAdapter(imageAdapter);
        // Photo results come back through onActivityResult, and denied permissions through the
        // listener set in initView.
        imagePicker = new PhotoPickDialog(this);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        classifyOneLabel.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        classifyTwoLabel.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        imageAdapter.setListener(imageChangeListener);
        classifyOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 选择新列表后需要同步更新第二列表分类
                if (classifyOneIndex == position) {
                    return;
                }

                // Selections that arrive before the categories load, or that fall outside the
                // list, change nothing.
                if (classifyOneItems.isEmpty() || classifyOneItems.size() <= position) {
                    return;
                }

                classifyOneIndex = position;
                // A new parent starts its children at the first entry; setSelection below lets the
                // second listener confirm position 0.
                classifyTwoIndex = 0;
                ClassifyOneItem item = classifyOneItems.get(classifyOneIndex);
                if (item != null) {
                    classifyTwoItems.clear();
                    classifyTwoItems.addAll(item.getClassificationTwo());
                    classifyTwoAdapter.setItems(classifyTwoItems);
                    classifyTwoSpinner.setSelection(classifyTwoIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        classifyTwoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also records selections made in code by selectClassifyTwo, which does not set
                // the index itself.
                classifyTwoIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        imagePicker.setListener(new PhotoPickDialog.PhotoActionListener() {
            @Override
            public void onPickDenied() {
                // Request code 110 is matched in onRequestPermissionsResult, which opens the
                // gallery once storage is granted.
                ActivityCompat.requestPermissions(activity, PhotoPickDialog.STORAGE_PERMISSIONS, 110);
            }

            @Override
            public void onCameraDenied() {
                // Request code 120 needs every requested permission granted before the camera
                // opens.
                ActivityCompat.requestPermissions(activity, PhotoPickDialog.CAMERA_STORAGE_PERMISSIONS, 120);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // 从相册里面取照片
            if (resultCode != RESULT_OK) {
                return;
            }
            // A cancelled or empty pick yields no Uri, so nothing is added.
            if (data == null || data.getData() == null) {
                return;
            }

            Uri uri = data.getData();
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return;
                }
                Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                // Streams that do not decode to an image are dropped without a message.
                if (decodeStream == null) {
                    return;
                }

                Bitmap compressBitmap = ImageUtils.compressBitmap(decodeStream, 100);
                // The copy is named from the current time in milliseconds plus ".jpg" and written
                // to the upload directory, so later uploads read the saved copy rather than the
                // gallery Uri.
                String imageName = String.valueOf(System.currentTimeMillis()).concat(".jpg");
                File outputFile = new File(ImageUtils.getUploadDir(), imageName);
                ImageUtils.saveBitmap(compressBitmap, outputFile, false);
                ImageItemEntity imageItem = new ImageItemEntity();
                imageItem.setImage(compressBitmap);
                // A non-empty file path is what the submit loop uses to send this item to
                // uploadImages.
                imageItem.setFilePath(outputFile.getPath());
                imageItem.setDefaultType(false);
                imageAdapter.addItem(imageItem);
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
        } else if (requestCode == 1002) {
            // 返回照相的照片
            if (resultCode != RESULT_OK) {
                return;
            }
            // The camera writes to the path the picker chose, so that file is read back here
            // instead of an intent Uri.
            File imageFile = new File(imagePicker.getImagePath());
            if (!imageFile.exists()) {
                System.out.println("图片文件不存在！");
                return;
            }
            Uri uri = Uri.fromFile(imageFile);
            if (uri == null) {
                return;
            }
            InputStream inputStream = null;
            try {
                inputStream = getContentResolver().openInputStream(uri);
                if (inputStream == null) {
                    return;
                }
                Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                if (decodeStream == null) {
                    return;
                }

                Bitmap compressBitmap = ImageUtils.compressBitmap(decodeStream, 100);
                ImageItemEntity imageItem = new ImageItemEntity();
                imageItem.setImage(compressBitmap);
                // The item keeps the camera's own file path; the compressed bitmap is stored on
                // the item but not written to disk.
                imageItem.setFilePath(imageFile.getPath());
                imageItem.setDefaultType(false);
                imageAdapter.addItem(imageItem);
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Stops pending countdown ticks so none runs against the button after the screen is
            // gone.
            uiHandler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 110: {
                if (grantResults.length > 0) {
                    // For gallery access only the first result is checked.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // 外部存储权限请求成功
                        imagePicker.pickPhoto();
                    }
                }
                break;
            }
            case 120: {
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        // Any single denial ends the method without opening the camera.
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    imagePicker.takePhoto();
                }
                break;
            }
            default: {
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set on the image adapter in initView; whenever the adapter calls it, the photo picker dialog
     * opens.
     */
    private CompleteCallback imageChangeListener = new CompleteCallback() {
        @Override
        public void onComplete() {
            // 打开选图对话框
            imagePicker.show();
        }
    };

    /**
     * One listener for every clickable view, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibtn_back_title_bar: {
                    finish();
                    break;
                }
                case R.id.tv_classify_one_label_update_purchase: {
                    // Tapping a category label opens the spinner beside it.
                    classifyOneSpinner.performClick();
                    break;
                }
                case R.id.tv_classify_two_label_update_purchase: {
                    classifyTwoSpinner.performClick();
                    break;
                }
                case R.id.tv_send_code_update_purchase: {
                    // Network and login are checked first because the phone number comes from the
                    // logged-in user.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (AppState.getUserInfo() == null) {
                        Toast.makeText(activity, R.string.msg_unlogin_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    VerificationCodeRequestEntity requestEntity = new VerificationCodeRequestEntity();
                    requestEntity.setPhone(AppState.getUserInfo().getPhone());
                    // The COMMON code type is sent as a string.
                    requestEntity.setCodeType(EnumVerificationCodeType.COMMON.getCode() + "");
                    sendVerificationCode(requestEntity);
                    break;
                }
                case R.id.tv_submit_info_update_purchase: {
                    // Checks run in order and stop at the first failure: network, login, loaded
                    // categories, then name, address, quantity, unit, price and verification code;
                    // the note may be empty.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, R.string.network_unavailable_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (AppState.getUserInfo() == null) {
                        Toast.makeText(activity, R.string.msg_unlogin_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With no categories loaded, submit stops without a message.
                    if (classifyTwoItems.isEmpty()) {
                        return;
                    }

                    // Uses the current second-level selection rather than selectedTypeId, so a
                    // category changed by the user is what gets saved.
                    ClassifyTwoItem classifyTwoItem = classifyTwoItems.get(classifyTwoIndex);
                    if (classifyTwoItem == null) {
                        return;
                    }

                    String productName = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(productName)) {
                        Toast.makeText(activity, R.string.publish_product_name_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String fromAddress = addressEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(fromAddress)) {
                        Toast.makeText(activity, R.string.publish_from_address_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String num = numEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(num)) {
                        Toast.makeText(activity, R.string.publish_num_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String unit = unitEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(unit)) {
                        Toast.makeText(activity, R.string.publish_unit_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String price = moneyEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(price)) {
                        Toast.makeText(activity, R.string.publish_money_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String note = noteEdit.getText().toString().trim();
                    String verifyCode = codeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(verifyCode)) {
                        Toast.makeText(activity, R.string.publish_verify_code_text, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Shown before the image check; it is dismissed in the submit and upload
                    // callbacks.
                    progressDialog.show();
                    publishRequest = new UpdatePublishRequestEntity();
                    publishRequest.setUser_id(AppState.getUserInfo().getUser_id());
                    publishRequest.setToken(AppState.getUserInfo().getToken());
                    publishRequest.setName(productName);
                    publishRequest.setType_id("" + classifyTwoItem.getClassify_id());
                    publishRequest.setFrom_address(fromAddress);
                    publishRequest.setUnit(unit);
                    publishRequest.setNum(num);
                    publishRequest.setMoney(price);
                    publishRequest.setCode(verifyCode);
                    publishRequest.setNote(note);
                    // Sends "-1" when the screen was opened without an item.
                    publishRequest.setId(String.valueOf(purchaseId));

                    // 检查有无图片需要上传
                    List<ImageItemEntity> imageItems = imageAdapter.getItems();
                    List<String> imagePaths = new ArrayList<>();
                    List<String> keptUrls = new ArrayList<>();
                    if (!imageItems.isEmpty()) {
                        Iterator<ImageItemEntity> iterator = imageItems.iterator();
                        while (iterator.hasNext()) {
                            ImageItemEntity imageItem = iterator.next();
                            if (imageItem.isDefaultType()) {
                                // Default entries are removed through the iterator, so they never
                                // reach the image lists.
                                iterator.remove();
                                continue;
                            }
                            if (TextUtils.isEmpty(imageItem.getFilePath())) {
                                // Photos loaded by fillForm have only a URL, so they land here.
                                keptUrls.add(imageItem.getFileUrl());
                                continue;
                            }
                            imagePaths.add(imageItem.getFilePath());
                        }
                    }
                    // Saved pictures keep their URLs; new ones are added after the upload.
                    publishRequest.setImg(TextUtils.join(",", keptUrls));

                    if (imagePaths.isEmpty()) {
                        // 不需要上传图片
                        if (uploading) {
                            return;
                        }

                        uploading = true;
                        submitPurchase(publishRequest);
                    } else {
                        // 需要先上传图片
                        uploadImages(imagePaths);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Serialises the request, encrypts it with a key derived from its own JSON, and posts it; the
     * reply is decrypted with that same key before parsing.
     */
    private void submitPurchase(UpdatePublishRequestEntity requestEntity) {
        if (requestEntity == null) {
            uploading = false;
            return;
        }

        String jsonString = requestEntity.toJsonString();
        // The key is a SHA-256 hash of a fixed prefix followed by the exact JSON, so each request
        // gets its own key, which must be kept for the reply.
        byte[] password = CryptoUtils.sha256("YOUR_KEY_PREFIX".concat(jsonString));
        // Held in a final local so the observer below can decrypt the response with it.
        final byte[] key = password;
        String encryptString = CryptoUtils.buildRequestParams(key, jsonString);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptString);
        RetrofitClient.getInstance().createService(ApiService.class).updatePurchase(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestPurchaseUpdate onSuccess");
                        // The flag and dialog are cleared before the reply is parsed, so every
                        // outcome below starts with them cleared.
                        uploading = false;
                        progressDialog.dismiss();
                        s = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        // Unparseable replies and any code other than success go to handleFailure
                        // with the decrypted text.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(s);
                            return;
                        }

                        if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.msg_publish_product_succeed, Toast.LENGTH_SHORT).show();
                        }

                        // Tells registered listeners the purchase data changed before this screen
                        // closes.
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_PURCHASE_DATA.getValue());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        progressDialog.dismiss();
                        // Passes an empty string, since a network error has no reply body to show.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Parses the text again to pick a message: the server's own message when
                    // present, else a default failure string.
                    private void handleFailure(String errorMessage) {
                        Logger.w("requestPurchaseUpdate onFailed:" + errorMessage);
                        Toast toast;
                        uploading = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(errorMessage, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            // An expired login only sends the login-expired event and shows a message. The
                            // screen stays open.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                // 用户登录已经过期，需要重新登录
                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.msg_expired_login, Toast.LENGTH_SHORT);
                                }
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }

                            // Any other failure code shows the server message, or the
                            // publish-failed default when it is empty.
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(activity, R.string.msg_publish_product_failed, Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast = Toast.makeText(activity, R.string.msg_publish_product_failed, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }
                });
    }

    /**
     * Requests an SMS code with the same per-request key scheme as submitPurchase; only a success
     * reply starts the resend countdown.
     */
    private void sendVerificationCode(VerificationCodeRequestEntity requestEntity) {
        if (requestEntity == null) {
            return;
        }

        String jsonString = requestEntity.toJsonString();
        byte[] password = CryptoUtils.sha256("YOUR_KEY_PREFIX".concat(jsonString));
        final byte[] key = password;
        String encryptString = CryptoUtils.buildRequestParams(key, jsonString);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encryptString);
        RetrofitClient.getInstance().createService(ApiService.class).sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        s = CryptoUtils.decrypt(key, s);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(s, BaseResponseEntity.class);
                        // A reply that does not parse is treated as a failure.
                        if (responseEntity == null) {
                            handleFailure(s);
                            return;
                        }

                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            // 发送验证码请求提交成功
                            String message = activity.getResources().getString(R.string.msg_verification_code_send_success);
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            // 启动倒计时重发功能
                            uiHandler.removeCallbacks(countdownRunnable);
                            uiHandler.post(countdownRunnable);
                        } else {
                            // 发送验证码请求提交失败
                            if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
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

                    // Shows the server message when the text parses and has one, otherwise the
                    // default send-failed string; the log line is written only in the parsed case.
                    private void handleFailure(String errorMessage) {
                        String defaultMsg = activity.getResources().getString(R.string.msg_verification_code_send_failed);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(errorMessage, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            // 发送失败
                            Toast.makeText(activity, defaultMsg, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                            defaultMsg = responseEntity.getMsg();
                        }
                        Toast.makeText(activity, defaultMsg, Toast.LENGTH_SHORT).show();
                        Logger.w("requestVerificationCode onFailed:" + errorMessage);
                    }
                });
    }

    /**
     * Each run takes one second off and reposts itself a second later until it reaches zero;
     * starting at 60, the button shows 59 right away, then counts down to 1, and about 59 seconds
     * later it is re-enabled with the resend text and the count is set back to 60.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against going below zero if a tick runs after the count was already at zero.
            if (countdownSeconds > 0) {
                countdownSeconds--;
            }
            Logger.w("倒计时：" + countdownSeconds);
            if (countdownSeconds <= 0) {
                // 更改按钮文字
                sendCodeButton.setText(R.string.msg_resend_code);
                sendCodeButton.setEnabled(true);
                countdownSeconds = 60;
            } else {
                // 更新按钮
                sendCodeButton.setText(activity.getResources().getString(R.string.msg_remain_seconds, countdownSeconds));
                // Kept disabled while counting, so the code cannot be requested again until the
                // countdown ends.
                sendCodeButton.setEnabled(false);
                uiHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Copies the item's text fields into the form and adds one URL-only photo tile per saved
     * image.
     */
    private void fillForm(PurchaseItem item) {
        if (item == null) {
            return;
        }

        nameEdit.setText(item.getName());
        addressEdit.setText(item.getFrom_address());
        // The quantity is converted with String.valueOf before being shown.
        numEdit.setText(String.valueOf(item.getNum()));
        unitEdit.setText(item.getUnit());
        moneyEdit.setText(item.getMoney());
        noteEdit.setText(item.getNote());
        String img = item.getImg();
        if (TextUtils.isEmpty(img)) {
            return;
        }

        // A comma-separated value such as "a.jpg,b.jpg" gives two tiles; a value without commas
        // gives one.
        if (img.contains(",")) {
            String[] array = img.split(",");
            for (String url : array) {
                ImageItemEntity imageItem = new ImageItemEntity();
                // URL-only entries have no file path, so submit keeps them by URL instead of
                // uploading them again.
                imageItem.setUrlType(true);
                imageItem.setFileUrl(url);
                imageItem.setDefaultType(false);
                imageAdapter.addItem(imageItem);
            }
        } else {
            ImageItemEntity imageItem = new ImageItemEntity();
            imageItem.setUrlType(true);
            imageItem.setFileUrl(img);
            imageItem.setDefaultType(false);
            imageAdapter.addItem(imageItem);
        }
    }

    /**
     * Uploads the new local images in one multipart request; on success it adds the returned URL
     * to publishRequest and then calls submitPurchase.
     */
    private void uploadImages(List<String> imagePaths) {
        // Clears the flag on empty input so a later submit is not blocked.
        if (imagePaths == null || imagePaths.isEmpty()) {
            uploading = false;
            return;
        }

        // A second tap while an upload or submit is running does nothing.
        if (uploading) {
            return;
        }

        uploading = true;
        // 开始上传图片
        UploadImageRequestEntity parameters = new UploadImageRequestEntity();
        // The whole path list and an empty request entity go to buildImageBody together.
        MultipartBody multipartBody = RetrofitClient.getInstance().buildImageBody(parameters, imagePaths);
        RetrofitClient.getInstance().createService(ApiService.class).uploadImage(multipartBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Logger.w("requestImgUpload onSuccess");
                        UploadImageResponseEntity uploadImageResponseEntity = GsonUtils.fromJson(s,
                                UploadImageResponseEntity.class);
                        if (uploadImageResponseEntity == null
                                || uploadImageResponseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(s);
                            return;
                        }

                        // 图片上传成功
                        String keptImg = publishRequest.getImg();
                        publishRequest.setImg(TextUtils.isEmpty(keptImg) ? uploadImageResponseEntity.getUrl()
                                : keptImg + "," + uploadImageResponseEntity.getUrl());
                        // The uploading flag stays set here and is cleared when submitPurchase's
                        // reply arrives.
                        submitPurchase(publishRequest);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String errorMessage) {
                        // Clears the flag and closes the dialog so the user can try again.
                        Logger.w("requestImgUpload onFailed:" + errorMessage);
                        uploading = false;
                        progressDialog.dismiss();
                        // An empty string is what onError passes, so a network failure gets the
                        // generic upload message.
                        if (TextUtils.isEmpty(errorMessage)) {
                            Toast.makeText(activity, R.string.msg_upload_image_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        BaseResponseEntity responseEntity = GsonUtils.fromJson(errorMessage, BaseResponseEntity.class);
                        if (responseEntity == null) {
                            Toast.makeText(activity, R.string.msg_upload_image_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Text that parses with the success code ends without a message; the flag
                        // and dialog were already cleared above.
                        if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {
                            return;
                        }

                        if (TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(activity, R.string.msg_upload_image_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void loadClassify() {
        // 发送请求加载数据
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        String jsonString = requestEntity.toJsonString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        RetrofitClient.getInstance().createService(ApiService.class).getProductClassify(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        ClassifyResponseEntity responseEntity = GsonUtils.fromJson(s, ClassifyResponseEntity.class);
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(s);
                            return;
                        }

                        // Both indexes restart at zero before the lists are replaced, then
                        // selectClassifyOne may move the first one.
                        classifyOneIndex = 0;
                        classifyTwoIndex = 0;
                        classifyOneItems.clear();
                        if (responseEntity.getClassify() != null) {
                            classifyOneItems.addAll(responseEntity.getClassify());
                        }
                        classifyOneAdapter.setItems(classifyOneItems);
                        // Must run before the second list is filled below, because that uses the
                        // classifyOneIndex it sets.
                        selectClassifyOne();

                        // Cleared even when no categories arrive, so submit then stops at its
                        // empty check.
                        classifyTwoItems.clear();
                        if (responseEntity.getClassify() != null && !responseEntity.getClassify().isEmpty()) {
                            // The second-level list is filled from the selected top-level
                            // entry here. Choosing another parent later refills it through the
                            // first spinner's listener.
                            ClassifyOneItem classifyOneItem = responseEntity.getClassify().get(classifyOneIndex);
                            classifyTwoItems.addAll(classifyOneItem.getClassificationTwo());
                            classifyTwoAdapter.setItems(classifyTwoItems);
                            selectClassifyTwo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Logs the failing reply text.
                    private void handleFailure(String errorMessage) {
                        Logger.w("requestClassify onFailed:" + errorMessage);
                    }
                });
    }

    /**
     * Finds the top-level entry whose parent id equals selectedParentId; with no match it falls
     * back to position 0. Example: parent ids [3, 7, 9] and selectedParentId 7 give index 1.
     */
    private void selectClassifyOne() {
        if (classifyOneAdapter == null) {
            return;
        }

        if (classifyOneItems.isEmpty()) {
            return;
        }

        if (selectedParentId < 0) {
            return;
        }

        int index = 0;
        for (int i = 0; i < classifyOneItems.size(); i++) {
            if (classifyOneItems.get(i).getParent_id() == selectedParentId) {
                index = i;
                break;
            }
        }
        // Setting the index before setSelection makes the first spinner's listener return early,
        // so it does not refill the second list and reset the type selection made just after.
        classifyOneIndex = index;
        classifyOneSpinner.setSelection(index);
    }

    /**
     * Selects the second-level entry whose id equals selectedTypeId, or position 0 with no match.
     */
    private void selectClassifyTwo() {
        if (classifyTwoItems.isEmpty()) {
            return;
        }

        if (selectedTypeId < 0) {
            return;
        }

        int index = 0;
        for (int i = 0; i < classifyTwoItems.size(); i++) {
            if (classifyTwoItems.get(i).getClassify_id() == selectedTypeId) {
                index = i;
                break;
            }
        }
        // classifyTwoIndex is not set here; the second spinner's listener records the position
        // when this selection is applied.
        classifyTwoSpinner.setSelection(index);
    }
}
