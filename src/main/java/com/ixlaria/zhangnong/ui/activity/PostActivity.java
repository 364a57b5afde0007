/*
 * Runs the form where a signed-in user posts a purchase request: pick a two-level category, fill
 * text fields, attach photos, get a verification code for the user's phone and submit. Categories
 * are loaded once by requestClassify. Choosing a first-level entry refills the second-level list,
 * and submit reads the chosen second-level id from that list. Submit validates the fields, then
 * either publishes straight away or first uploads the photos and publishes when the upload returns
 * a URL. The code and publish requests are encoded with a key hashed from a fixed prefix plus the
 * request JSON, and the same key decodes the reply. A successful post opens a result screen under
 * request 1006, and returning from it clears the form.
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
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseRequestEntity;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.bean.ImageItemEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.enums.EnumVerificationCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.PublishRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.UploadImageRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.VerificationCodeRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.ClassifyResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.UploadImageResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyOneItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.ClassifyTwoItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.net.CompleteCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.PhotoPickDialog;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.ImageUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.ixlaria.zhangnong.adapter.ClassifyOneAdapter;
import com.ixlaria.zhangnong.adapter.ClassifyTwoAdapter;
import com.ixlaria.zhangnong.adapter.ImageGridAdapter;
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
 * Fields such as activity and progressDialog are not declared here, so they come from the
 * swipe-back base class, which also calls the init hooks overridden below.
 */
public class PostActivity extends BaseSwipeBackActivity {

    /**
     * Created in initData and used only to run the countdown. It is null until initData runs,
     * which is why onActivityResult and onDestroy check it before use.
     */
    private Handler handler;
    /**
     * Positions into classifyOneItems and classifyTwoItems for the current spinner choices. Both
     * are set back to 0 whenever the lists are reloaded, and the spinner listeners compare against
     * them to skip repeat events.
     */
    private int classifyOneIndex = 0;
    private int classifyTwoIndex = 0;
    /**
     * Seconds left before the code button is enabled again. It holds 60 whenever no countdown is
     * running.
     */
    private int countdownSeconds = 60;
    private View backView;
    private TextView titleView;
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
    private ImageGridAdapter imageAdapter;
    private TextView sendCodeButton;
    private TextView submitButton;
    private PhotoPickDialog photoDialog;
    private ClassifyOneAdapter classifyOneAdapter;
    private ClassifyTwoAdapter classifyTwoAdapter;
    /**
     * Passed to the adapters through setItems. classifyTwoItems always holds the children of the
     * first-level entry at classifyOneIndex.
     */
    private List<ClassifyOneItem> classifyOneItems = new ArrayList<>();
    private List<ClassifyTwoItem> classifyTwoItems = new ArrayList<>();
    /**
     * The image adapter calls this when its add-image tile is tapped, and it opens the photo
     * picker dialog.
     */
    private CompleteCallback addImageListener = new CompleteCallback() {
        @Override
        public void onComplete() {
            photoDialog.show();
        }
    };
    /**
     * Kept as a field, not a local, so the upload callback can set the image URL on the same
     * entity before publishing it.
     */
    private PublishRequestEntity publishEntity;
    /**
     * One listener handles the back view, both category labels, the code button and the submit
     * button, switching on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Toast toast;

            switch (view.getId()) {
                case R.id.back_view:
                    finish();
                    break;

                // Tapping a label opens its spinner's drop-down through performClick, so the label
                // works as the spinner's visible face.
                case R.id.classify_one_label:
                    classifyOneSpinner.performClick();
                    break;

                case R.id.classify_two_label:
                    classifyTwoSpinner.performClick();
                    break;

                case R.id.code_button:

                    // The code request checks the network first and then the login, so one click
                    // shows at most one of these two toasts.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        toast = Toast.makeText(activity, R.string.network_disconnected, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    if (AppState.getUserInfo() == null) {
                        toast = Toast.makeText(activity, R.string.error_login_again, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    VerificationCodeRequestEntity codeEntity = new VerificationCodeRequestEntity();
                    codeEntity.setPhone(AppState.getUserInfo().getPhone());
                    // The code type is sent as the decimal text of the enum's numeric code.
                    codeEntity.setCodeType(EnumVerificationCodeType.COMMON.getCode() + "");
                    requestVerifyCode(codeEntity);
                    break;

                case R.id.submit_button:

                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        toast = Toast.makeText(activity, R.string.network_disconnected, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    if (AppState.getUserInfo() == null) {
                        toast = Toast.makeText(activity, R.string.error_login_again, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    // If categories never loaded, submit returns with no toast, so a post can't be
                    // sent without a second-level category.
                    if (classifyTwoItems.isEmpty()) {
                        return;
                    }

                    // The second-level spinner listener keeps classifyTwoIndex below the list
                    // size, and reloads reset it to 0, so this get stays in range.
                    ClassifyTwoItem twoItem = classifyTwoItems.get(classifyTwoIndex);

                    if (twoItem == null) {
                        return;
                    }

                    // Fields are checked in screen order. The first empty one shows its own toast
                    // and stops the submit. The note field is the only text field allowed to be
                    // empty.
                    String titleName = nameEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(titleName)) {
                        toast = Toast.makeText(activity, R.string.please_input_purchase_title, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    String purchasePlace = addressEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(purchasePlace)) {
                        toast = Toast.makeText(activity, R.string.please_input_purchase_place, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    String purchase = numEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(purchase)) {
                        toast = Toast.makeText(activity, R.string.please_input_purchase_num, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    String unit = unitEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(unit)) {
                        toast = Toast.makeText(activity, R.string.please_input_purchase_unit, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    String expected = moneyEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(expected)) {
                        toast = Toast.makeText(activity, R.string.please_input_purchase_expected, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    String purchaseNote = noteEdit.getText().toString().trim();

                    String verifyCode = codeEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(verifyCode)) {
                        toast = Toast.makeText(activity, R.string.please_input_code, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }

                    // Shown before any request starts. Every later outcome dismisses it: publish
                    // success, publish failure and upload failure.
                    progressDialog.show();

                    // A new entity is built on every submit. type_id carries the second-level
                    // classify id as a string, and the code typed by the user goes with it.
                    publishEntity = new PublishRequestEntity();
                    publishEntity.setUser_id(AppState.getUserInfo().getUser_id());
                    publishEntity.setToken(AppState.getUserInfo().getToken());
                    publishEntity.setName(titleName);
                    publishEntity.setType_id(twoItem.getClassify_id() + "");
                    publishEntity.setFrom_address(purchasePlace);
                    publishEntity.setUnit(unit);
                    publishEntity.setNum(purchase);
                    publishEntity.setMoney(expected);
                    publishEntity.setCode(verifyCode);
                    publishEntity.setNote(purchaseNote);

                    // Default-type entries are the add-image placeholder tile. They are removed
                    // from the returned list and skipped, so only picked photos give paths. For
                    // example, [photo A, photo B, placeholder] yields imgPaths [A, B].
                    List<ImageItemEntity> images = imageAdapter.getImages();
                    List<String> imgPaths = new ArrayList<>();

                    if (!images.isEmpty()) {

                        Iterator<ImageItemEntity> iterator = images.iterator();

                        while (iterator.hasNext()) {
                            ImageItemEntity item = iterator.next();

                            if (item.isDefaultType()) {
                                iterator.remove();
                            } else {
                                imgPaths.add(item.getFilePath());
                            }
                        }
                    }

                    // With no photos, the post goes out at once. Otherwise the upload runs first,
                    // and only its success calls submitPublish with the image URL filled in.
                    if (imgPaths.isEmpty())
                        submitPublish(publishEntity);
                    else
                        uploadImages(imgPaths);
                    break;
            }
        }
    };

    /**
     * Each run lowers the count by one, then either reposts itself one second later or restores
     * the button. After a reset to 60 and an immediate post, the first run shows 59 and disables
     * the button. Later runs show 58 down to 1, and the next run reaches 0, re-enables the button
     * and stores 60. The button therefore stays disabled for about 59 seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {

            // Keeps the count from going below zero if a run happens after it has already reached
            // 0.
            if (countdownSeconds > 0) {
                countdownSeconds--;
            }

            Logger.w("zhangnong", "倒计时：" + countdownSeconds);

            if (countdownSeconds <= 0) {
                sendCodeButton.setText(R.string.send_code);
                sendCodeButton.setEnabled(true);
                // Restoring 60 here readies the field for the next countdown without relying on
                // the caller to reset it.
                countdownSeconds = 60;
            } else {
                String reSendCode = activity.getResources().getString(R.string.timer_desc, countdownSeconds);
                sendCodeButton.setText(reSendCode);
                sendCodeButton.setEnabled(false);
                // Reposting from inside run is what chains the ticks. Removing this runnable from
                // the handler stops the whole chain.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Returns at once for a null entity. Otherwise it sends the encoded JSON and, on a success
     * code, tells listeners that purchase data changed and opens the success screen.
     */
    private void submitPublish(PublishRequestEntity entity) {

        if (entity == null) {
            return;
        }

        String requestJson = entity.toJsonString();
        // The hash input is a fixed prefix followed by the exact JSON being sent. Any change in
        // the JSON gives a different key, and the observer keeps this key to decode the reply.
        String privateKey = "APP_SECRET_PLACEHOLDER" + requestJson;
        byte[] key = CryptoUtils.sha256(privateKey);
        String mainData = CryptoUtils.buildRequestParams(key, requestJson);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final RequestBody body = RequestBody.create(mediaType, mainData);
        // The network call runs on an io thread while callbacks run on the main thread so they can
        // touch views. bindUntilEvent(DESTROY) stops delivery once the activity is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class)
                .publishPurchase(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        Logger.w("requestPublish onSuccess");

                        // The reply is decoded with the key made for this request before it is
                        // parsed as JSON.
                        String rawResponse = CryptoUtils.decrypt(key, body);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(rawResponse, BaseResponseEntity.class);

                        // A reply that won't parse and a non-success code both go to handleFailure
                        // with the decoded text, so it can show the server's message.
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(rawResponse);
                        } else {
                            progressDialog.dismiss();
                            // Listeners hear about the new purchase data before the success screen
                            // opens. Returning from that screen with RESULT_OK reaches case 1006,
                            // which clears the form.
                            AppState.notifyMessageListeners(EnumUpdateType.UPDATE_PURCHASE_DATA.getValue());
                            Intent intent = new Intent(activity, PostSucceedActivity.class);
                            startActivityForResult(intent, 1006);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                        // A transport error has no reply text, so handleFailure gets an empty
                        // string.
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Dismisses the progress dialog first, since no further request follows a
                    // failed post. A code other than expired shows the server's message if it has
                    // one, else the generic post-failure text.
                    private void handleFailure(String rawResponse) {
                        progressDialog.dismiss();
                        Logger.w("requestPublish onFailed:" + rawResponse);
                        BaseResponseEntity responseEntity;

                        // If the text doesn't parse, only the generic post-failure toast is shown.
                        if ((responseEntity = GsonUtils.fromJson(rawResponse, BaseResponseEntity.class)) != null) {

                            Toast toast;

                            // An expired code shows the server message, or the login-again text if
                            // the message is empty. It also sends the login-expired event.
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {

                                if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                    toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                } else {
                                    toast = Toast.makeText(activity, R.string.error_login_again, Toast.LENGTH_SHORT);
                                }

                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                            }
                            else if (!TextUtils.isEmpty(responseEntity.getMsg())) {
                                toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            else {
                                toast = Toast.makeText(activity, R.string.post_failure, Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        } else {
                            Toast toast = Toast.makeText(activity, R.string.post_failure, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Uses the same key scheme as submitPublish, with a fresh key for each request. A success code
     * restarts the button countdown, and failures show a toast.
     */
    private void requestVerifyCode(VerificationCodeRequestEntity requestEntity) {

        if (requestEntity == null) {
            return;
        }

        String requestJson = requestEntity.toJsonString();
        String privateKey = "APP_SECRET_PLACEHOLDER" + requestJson;
        byte[] key = CryptoUtils.sha256(privateKey);
        String mainData = CryptoUtils.buildRequestParams(key, requestJson);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, mainData);

        RetrofitClient.getInstance().createService(ApiService.class)
                .sendVerificationCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        String rawResponse = CryptoUtils.decrypt(key, body);
                        BaseResponseEntity responseEntity;

                        if ((responseEntity = GsonUtils.fromJson(rawResponse, BaseResponseEntity.class)) != null) {

                            // Removing the callback before the reset keeps a countdown that is
                            // already running from forming a second chain, which would lower the
                            // count twice per second. The post then runs the first tick at once.
                            if (responseEntity.getCode() == EnumCodeType.SUCCEED_TYPE.getCode()) {

                                String getCodeText = activity.getResources().getString(R.string.get_code_succeed);
                                Toast toast = Toast.makeText(activity, getCodeText, Toast.LENGTH_SHORT);
                                toast.show();
                                handler.removeCallbacks(countdownRunnable);
                                countdownSeconds = 60;
                                handler.post(countdownRunnable);

                            } else if (!TextUtils.isEmpty(responseEntity.getMsg())) {

                                Toast toast = Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT);
                                toast.show();
                            }

                        } else {
                            // Reached only when the reply can't be parsed, or from onError. It
                            // shows the server's message when one parses, else the get-code
                            // failure text.
                            handleFailure(rawResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String rawResponse) {
                        String getCodeText = activity.getResources().getString(R.string.get_code_failure);
                        BaseResponseEntity responseEntity;

                        if ((responseEntity = GsonUtils.fromJson(rawResponse, BaseResponseEntity.class)) == null) {
                            Toast.makeText(activity, getCodeText, Toast.LENGTH_SHORT).show();
                        } else {
                            // Takes the server message over the default text only when it is not
                            // empty.
                            getCodeText = !TextUtils.isEmpty(responseEntity.getMsg()) ? responseEntity.getMsg() : getCodeText;
                            Toast.makeText(activity, getCodeText, Toast.LENGTH_SHORT).show();
                        }

                        Logger.w("requestVerificationCode onFailed:" + rawResponse);
                    }
                });
    }

    /**
     * Sends the picked files as one multipart body built by RetrofitClient. Unlike the code and
     * publish calls, the reply is parsed as plain JSON without decoding, and it gives one URL for
     * the entity's img field.
     */
    private void uploadImages(List<String> filePaths) {

        if (filePaths == null || filePaths.isEmpty()) {
            return;
        }

        MultipartBody body = RetrofitClient.getInstance().buildImageBody(new UploadImageRequestEntity(), filePaths);

        RetrofitClient.getInstance().createService(ApiService.class)
                .uploadImage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {

                        Logger.w("requestImgUpload onSuccess");

                        UploadImageResponseEntity responseEntity = GsonUtils.fromJson(body, UploadImageResponseEntity.class);

                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(body);
                        } else {
                            // publishEntity was set by the submit branch before uploadImages was
                            // called, so it is not null here. The publish then reuses the dialog
                            // that is already showing.
                            publishEntity.setImg(responseEntity.getUrl());
                            submitPublish(publishEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Dismisses the dialog because no publish follows. Empty text shows the
                    // upload-failure toast. A parsed non-success reply shows its message, or the
                    // same toast if the message is empty. Unparsable text also shows the toast.
                    private void handleFailure(String rawResponse) {
                        Logger.w("requestImgUpload onFailed:" + rawResponse);
                        progressDialog.dismiss();

                        if (TextUtils.isEmpty(rawResponse)) {
                            Toast.makeText(activity, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                        } else {
                            BaseResponseEntity responseEntity = GsonUtils.fromJson(rawResponse, BaseResponseEntity.class);
                            if (responseEntity != null) {

                                if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                                    if (TextUtils.isEmpty(responseEntity.getMsg())) {
                                        Toast.makeText(activity, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(activity, R.string.upload_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * The request body is the plain JSON of a BaseRequestEntity with no CryptoUtils step, and the
     * reply is parsed directly. On failure or error it only logs, leaving the current lists and
     * spinners as they were.
     */
    private void requestClassify() {
        BaseRequestEntity baseEntity = new BaseRequestEntity();
        String requestJson = baseEntity.toJsonString();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, requestJson);
        RetrofitClient.getInstance().createService(ApiService.class)
                .getProductClassify(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String body) {
                        ClassifyResponseEntity responseEntity = GsonUtils.fromJson(body, ClassifyResponseEntity.class);
                        if (responseEntity == null || responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(body);
                        } else {
                            // Both indexes go back to 0 because the lists they point into are
                            // being replaced.
                            classifyOneIndex = 0;
                            classifyTwoIndex = 0;
                            classifyOneItems.clear();
                            if (responseEntity.getClassify() != null) {
                                classifyOneItems.addAll(responseEntity.getClassify());
                            }
                            classifyOneAdapter.setItems(classifyOneItems);

                            classifyTwoItems.clear();
                            // The second level starts as the children of the first first-level
                            // entry, matching classifyOneIndex 0. The first-level listener ignores
                            // position 0 as unchanged, so this is where the second level is filled
                            // at start.
                            if (responseEntity.getClassify() != null && !responseEntity.getClassify().isEmpty()) {
                                classifyTwoItems.addAll(responseEntity.getClassify().get(0).getClassificationTwo());
                                classifyTwoAdapter.setItems(classifyTwoItems);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Logger.e(t, "zhangnong");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleFailure(String rawResponse) {
                        Logger.w("requestClassify onFailed:" + rawResponse);
                    }
                });
    }

    @Override
    protected void initParams() {
        // Registers this screen with the app's ActivityManager.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void initListener() {
        // Uses titleView and imageAdapter, which initData assigns, so this hook must run after
        // initData.
        titleView.setText(R.string.post);

        requestClassify();

        // A plain ImageItemEntity acts as the add-image placeholder tile. Submit recognises it
        // through isDefaultType and leaves it out of the upload.
        ImageItemEntity defaultItem = new ImageItemEntity();
        imageAdapter.addImage(defaultItem);
    }

    @Override
    protected void initData() {
        // new Handler() binds to the looper of the calling thread, so the countdown ticks run on
        // the thread that runs this hook.
        handler = new Handler();
        backView = findViewById(R.id.back_view);
        titleView = findViewById(R.id.title_text);
        classifyOneSpinner = findViewById(R.id.classify_one_spinner);
        classifyOneLabel = findViewById(R.id.classify_one_label);
        classifyOneAdapter = new ClassifyOneAdapter(activity);
        classifyOneSpinner.setAdapter(classifyOneAdapter);

        classifyTwoSpinner = findViewById(R.id.classify_two_spinner);
        classifyTwoLabel = findViewById(R.id.classify_two_label);

        classifyTwoAdapter = new ClassifyTwoAdapter(activity);
        classifyTwoSpinner.setAdapter(classifyTwoAdapter);

        nameEdit = findViewById(R.id.purchase_name_edit);
        addressEdit = findViewById(R.id.address_edit);
        numEdit = findViewById(R.id.purchase_num_edit);
        unitEdit = findViewById(R.id.purchase_unit_edit);
        moneyEdit = findViewById(R.id.expected_money_edit);
        noteEdit = findViewById(R.id.remark_edit);
        RecyclerView imageRecyclerView = findViewById(R.id.purchase_image_recycler_view);
        codeEdit = findViewById(R.id.verify_code_edit);
        sendCodeButton = findViewById(R.id.code_button);
        submitButton = findViewById(R.id.submit_button);

        // Shows the image tiles as one horizontal row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0f, 0f, 0f, 0f));
        imageAdapter = new ImageGridAdapter(activity);
        imageRecyclerView.setAdapter(imageAdapter);
        photoDialog = new PhotoPickDialog(this);
    }

    @Override
    protected void initView() {
        // Wires listeners onto views found in initData, so initData must have run first.
        backView.setOnClickListener(clickListener);
        classifyOneLabel.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        classifyTwoLabel.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        imageAdapter.setListener(addImageListener);

        classifyOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // A repeat of the current position is ignored. This also skips the first selection
                // of position 0, whose children requestClassify has already loaded.
                if (classifyOneIndex == i) {
                    return;
                }

                // Ignores positions outside the list, for example events that arrive before the
                // categories have loaded.
                if (classifyOneItems.isEmpty() || classifyOneItems.size() <= i) {
                    return;
                }

                classifyOneIndex = i;
                // Any change of first-level category resets the second level to its first child.
                classifyTwoIndex = 0;

                ClassifyOneItem item = classifyOneItems.get(classifyOneIndex);

                if (item == null) {
                    return;
                }

                classifyTwoItems.clear();
                classifyTwoItems.addAll(item.getClassificationTwo());
                classifyTwoAdapter.setItems(classifyTwoItems);
                // Selecting position 0 reaches the second-level listener with an index equal to
                // classifyTwoIndex, so that listener returns without change.
                classifyTwoSpinner.setSelection(classifyTwoIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        classifyTwoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (classifyTwoIndex == i) {
                    return;
                }

                if (classifyTwoItems.isEmpty() || classifyTwoItems.size() <= i) {
                    return;
                }

                // Only stores the position. Submit reads it when it builds the request.
                classifyTwoIndex = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // When the dialog reports a denied permission, the system is asked for it. The answer
        // arrives in onRequestPermissionsResult under 110 for storage, which leads to pickPhoto,
        // or 120 for camera plus storage, which leads to takePhoto.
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
     * 1001 carries a content Uri in the result Intent, 1002 reads the file at the dialog's image
     * path, and 1006 is the return from the success screen. Any other request code falls through
     * the switch and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InputStream inputStream;

        switch (requestCode) {
            case 1001:
                if (resultCode != RESULT_OK) {
                    return;
                }

                if (data == null) {
                    return;
                }

                Uri selectedUri = data.getData();

                if (selectedUri == null) {
                    return;
                }

                inputStream = null;

                try {

                    // The chosen content is read through the ContentResolver and then decoded into
                    // a Bitmap.
                    inputStream = getContentResolver().openInputStream(selectedUri);

                    if (inputStream == null) {
                        // A break inside the try still runs the finally block, so the stream is
                        // closed on every exit.
                        break;
                    }

                    Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream);

                    if (selectedBitmap == null) {
                        break;
                    }

                    // The compressed bitmap is saved under a timestamped name in the upload
                    // directory, and that saved file's path is what submit uploads. A timestamp of
                    // 123456 gives 123456.jpg.
                    Bitmap scaledBitmap = ImageUtils.compressBitmap(selectedBitmap, 100);
                    String fileName = System.currentTimeMillis() + ".jpg";
                    File cacheFile = new File(ImageUtils.getUploadDir(), fileName);
                    ImageUtils.saveBitmap(scaledBitmap, cacheFile, false);

                    ImageItemEntity itemEntity = new ImageItemEntity();
                    itemEntity.setImage(scaledBitmap);
                    itemEntity.setFilePath(cacheFile.getPath());
                    itemEntity.setDefaultType(false);
                    imageAdapter.addImage(itemEntity);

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
            case 1002:
                if (resultCode != RESULT_OK) {
                    return;
                }

                // The photo is already on disk at the dialog's path, so that file is used as it
                // is. Only the bitmap shown in the tile is compressed, and no copy is saved.
                File imgFile = new File(photoDialog.getImagePath());

                if (!imgFile.exists()) {
                    System.out.println("图片文件不存在！");
                    return;
                }

                Uri imageUri = Uri.fromFile(imgFile);

                if (imageUri == null) {
                    return;
                }

                inputStream = null;

                try {
                    inputStream = getContentResolver().openInputStream(imageUri);
                    if (inputStream == null) {
                        break;
                    }

                    Bitmap selectedImage = BitmapFactory.decodeStream(inputStream);

                    if (selectedImage == null) {
                        break;
                    }

                    Bitmap scaledImage = ImageUtils.compressBitmap(selectedImage, 100);

                    ImageItemEntity itemEntity = new ImageItemEntity();
                    itemEntity.setImage(scaledImage);
                    // The stored path is the file on disk, not the compressed bitmap, so the
                    // upload sends that file.
                    itemEntity.setFilePath(imgFile.getPath());
                    itemEntity.setDefaultType(false);
                    imageAdapter.addImage(itemEntity);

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
            case 1006:
                if (resultCode != RESULT_OK) {
                    return;
                }

                // Runs only when the success screen returns RESULT_OK, and it clears every field
                // for a new post.
                nameEdit.setText("");

                // The indexes are zeroed before setSelection, so the spinner listeners see an
                // unchanged position and return. That is why the second-level list is refilled by
                // hand below.
                classifyOneIndex = 0;
                classifyTwoIndex = 0;

                // If the categories never loaded, they are fetched again instead of reused.
                if (classifyOneItems == null || classifyOneItems.isEmpty()) {
                    requestClassify();
                } else {
                    classifyOneAdapter.setItems(classifyOneItems);
                    classifyOneSpinner.setSelection(classifyOneIndex);

                    classifyTwoItems.clear();
                    classifyTwoItems.addAll(classifyOneItems.get(0).getClassificationTwo());
                    classifyTwoAdapter.setItems(classifyTwoItems);
                    classifyTwoSpinner.setSelection(classifyTwoIndex);
                }

                addressEdit.setText("");
                numEdit.setText("");
                unitEdit.setText("");
                moneyEdit.setText("");
                noteEdit.setText("");
                codeEdit.setText("");
                // Stops any running countdown and restores the code button at once, so a new code
                // can be requested for the next post.
                if (handler != null) {
                    handler.removeCallbacks(countdownRunnable);
                }
                sendCodeButton.setText(R.string.send_code);
                sendCodeButton.setEnabled(true);
                countdownSeconds = 60;
                // The image strip goes back to its default contents through the adapter.
                imageAdapter.resetToDefault();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the countdown does not touch views after the activity is
        // destroyed.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * For 110, only the first result needs to be granted. For 120, every result must be granted,
     * so one denial cancels the photo. Other request codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 110:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoDialog.pickPhoto();
                }
                break;

            case 120:
                if (grantResults.length > 0) {

                    boolean grantPermission = true;

                    for (int value : grantResults) {

                        if (value != PackageManager.PERMISSION_GRANTED) {
                            grantPermission = false;
                            break;
                        }
                    }

                    if (grantPermission) {
                        photoDialog.takePhoto();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
