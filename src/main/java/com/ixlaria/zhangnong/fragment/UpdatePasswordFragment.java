/*
 * Sets a new password for an account identified by a phone number and a verification code taken
 * from the fragment arguments. Two text watchers track whether each field has at least six
 * characters and switch the submit button's background between a disabled and an active look. The
 * click handler repeats the checks on its own and also requires a network connection and matching
 * entries. It then writes the password into the request built in initData and sends it encrypted.
 * A success reply shows a message and finishes the host activity; failures show the server's
 * message or a generic busy hint.
 */
package com.ixlaria.zhangnong.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.requestEntity.UpdatePswByCodeRequestEntity;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdatePasswordFragment extends BaseLazyInputFragment{
    
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView submitButton;
    
    /**
     * Each is true only while its field holds six or more characters, and both must be true for
     * the active background.
     */
    private boolean newPasswordValid;
    private boolean confirmPasswordValid;
    
    /**请求实体类*/
    private UpdatePswByCodeRequestEntity request;
    
    /**
     * Shows the dialog, sends the encrypted request and decrypts the reply with the key derived
     * from that same request JSON. Every path out of the observer dismisses the dialog.
     */
    private void requestUpdatePassword(UpdatePswByCodeRequestEntity requestEntity) {
        if(requestEntity == null) {
            return;
        }
        loadingDialog.show();
        
        // The key is derived from the full request text, new password included, so it changes with
        // every submission and has to be kept for the reply.
        String input = requestEntity.toJsonString();
        //由密钥前缀和请求内容生成密钥，并加密请求体
        final byte[] keyBytes = CryptoUtils.getKeyBytes("REQUEST_SECRET_PLACEHOLDER".concat(input));
        final String queryParam = CryptoUtils.encrypt(keyBytes, input);
        
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, queryParam);
        // Results come back on the main thread for the toasts and the finish call; the stream ends
        // when the fragment is destroyed.
        RetrofitClient.getInstance().createService(ApiService.class)
                .updatePasswordByCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }
                    
                    @Override
                    public void onNext(String response) {
                        String resultDecrypt = CryptoUtils.decrypt(keyBytes, response);
                        BaseResponseEntity result = GsonUtils.fromJson(resultDecrypt, BaseResponseEntity.class);
                        // An unparsable reply only closes the dialog, with no message, and leaves
                        // the form open for another try.
                        if(result == null) {
                            loadingDialog.dismiss();
                            return;
                        }
                        
                        if(result.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            showFailure(resultDecrypt);
                            return;
                        }
                        
                        loadingDialog.dismiss();
                        // An empty server message falls back to the string resource.
                        if(TextUtils.isEmpty(result.getMsg())) {
                            Toast.makeText(activity, R.string.change_pass_success_hint, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Besides the toast, finishing the host activity is the only sign of
                        // success.
                        activity.finish();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        showFailure("");
                    }
                    
                    @Override
                    public void onComplete() {
                        
                    }
                    
                    // Shows the server's message when the text parses and carries one, otherwise
                    // the busy hint; the raw text is logged in every case.
                    private void showFailure(String result) {
                        loadingDialog.dismiss();
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(result, BaseResponseEntity.class);
                        if(responseEntity != null) {
                            if(TextUtils.isEmpty(responseEntity.getMsg())) {
                                Toast.makeText(activity, R.string.server_busy_hint, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, R.string.server_busy_hint, Toast.LENGTH_SHORT).show();
                        }
                        
                        Logger.w("requestUpdatePwdByCode onFailed:" + result);
                    }
                });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_password;
    }
    
    @Override
    protected void initData() {
        // Phone and code come from the arguments under the keys mobile and code; the new password
        // is added later, at submit.
        Bundle arguments = getArguments();
        if(arguments != null) {
            String phone = arguments.getString("mobile");//手机号
            String code = arguments.getString("code");//验证码
            request = new UpdatePswByCodeRequestEntity();
            request.setPhone(phone);
            request.setCheckCode(code);
        }
    }
    
    @Override
    protected void initView() {
        newPasswordInput = rootView.findViewById(R.id.new_password_edit);
        confirmPasswordInput = rootView.findViewById(R.id.confirm_password_edit);
        submitButton = rootView.findViewById(R.id.btn_submit);
    }
    
    @Override
    protected void initListener() {
        submitButton.setOnClickListener(submitClickListener);
        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lengths 1 to 5 count the same as 0: the flag is cleared and the disabled
                // background set. The active background is set only when both fields are valid;
                // for example, typing a sixth character here while the confirm field already holds
                // six turns the button active.
                if(s.length() == 0) {
                    newPasswordValid = false;
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_btn_disable));
                } else if (s.length() >= 6) {
                    newPasswordValid = true;
                } else {
                    newPasswordValid = false;
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_btn_disable));
                }
                
                if(newPasswordValid && confirmPasswordValid) {
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_common_btn));
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the watcher above for the confirm field and reads newPasswordValid, so
                // either field can be the one that enables the button.
                if(s.length() == 0) {
                    confirmPasswordValid = false;
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_btn_disable));
                } else if (s.length() >= 6) {
                    confirmPasswordValid = true;
                } else {
                    confirmPasswordValid = false;
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.shape_login_btn_disable));
                }
                
                if(newPasswordValid && confirmPasswordValid) {
                    submitButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_common_btn));
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
    }
    
    /**
     * The background only signals validity; this handler ignores the flags and checks the texts
     * again before sending.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_submit) {
                if(!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.net_work_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String newPassword = newPasswordInput.getText().toString();
                // Six characters is the minimum for both fields, the same limit the watchers use.
                if(TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
                    Toast.makeText(activity, getResources().getString(R.string.password_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                String confirmPassword = confirmPasswordInput.getText().toString();
                if(TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 6) {
                    Toast.makeText(activity, getResources().getString(R.string.passwrod_confirm_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The two entries must match exactly, and only after every check does the password
                // go into the request.
                if(!TextUtils.equals(newPassword, confirmPassword)) {
                    Toast.makeText(activity, getResources().getString(R.string.password_not_same), Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // The same request instance is reused, so a later submit overwrites new_password
                // on it before sending again.
                request.setNew_password(newPassword);
                requestUpdatePassword(request);
            }
        }
    };
}
