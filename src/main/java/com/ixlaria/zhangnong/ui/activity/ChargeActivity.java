/*
 * Handles a top-up screen: whatever is typed in the amount field is mirrored, through a string
 * resource, into a label. Two payment choices act as a single-choice group. initData finds the
 * views and attaches the text watcher, initView attaches one shared click listener, and
 * initListener fills in the title and a starting amount of "0.00". initListener reads titleView
 * and amountView, so it must run after initData.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

public class ChargeActivity extends BaseSwipeBackActivity {
    
    private View backButton;
    private TextView titleView;
    
    private View alipayOption;
    private RadioButton alipayRadio;
    private View wechatOption;
    private RadioButton wechatRadio;
    private View closeButton;
    
    private TextView amountView;

    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge;
    }

    @Override
    protected void initListener() {
        titleView.setText(R.string.charge);
        // Shows "0.00" before anything is typed, the same text the watcher uses when the field is
        // cleared.
        amountView.setText(activity.getResources().getString(R.string.money_amount, "0.00"));
    }

    @Override
    protected void initData() {
        backButton = findViewById(R.id.backButton);
        titleView = findViewById(R.id.mTitlebarTextView);
        
        EditText amountEdit = findViewById(R.id.amountEdit);
        amountView = findViewById(R.id.amountView);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input falls back to "0.00". Otherwise the raw text goes in unformatted, so
                // typing "12.5" shows "12.5", not "12.50".
                String amount = s.length() == 0 ? "0.00" : s.toString();
                amountView.setText(getResources().getString(R.string.money_amount, amount));
            }
        });
        
        alipayOption = findViewById(R.id.alipayOption);
        alipayRadio = findViewById(R.id.alipayRadio);
        wechatOption = findViewById(R.id.wechatOption);
        wechatRadio = findViewById(R.id.wechatRadio);
        closeButton = findViewById(R.id.closeButton);
    }

    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        
        alipayOption.setOnClickListener(clickListener);
        wechatOption.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        
        alipayRadio.setOnClickListener(clickListener);
        wechatRadio.setOnClickListener(clickListener);
    }

    /**
     * Both the option row and its radio button map to the row's id, so tapping either selects the
     * same payment method. Close and back both just finish the activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.alipayOption:
                case R.id.alipayRadio:
                    selectPayOption(R.id.alipayOption);
                    break;
                case R.id.wechatOption:
                case R.id.wechatRadio:
                    selectPayOption(R.id.wechatOption);
                    break;
                case R.id.closeButton:
                case R.id.backButton:
                    finish();
                    break;
            }
        }
    };

    /**
     * Both radios are cleared before one is checked, so at most one stays checked. An id other
     * than the two option rows leaves both unchecked.
     */
    private void selectPayOption(int payOptionId) {
        alipayRadio.setChecked(false);
        wechatRadio.setChecked(false);
        
        switch (payOptionId) {
            case R.id.alipayOption:
                alipayRadio.setChecked(true);
                break;
            case R.id.wechatOption:
                wechatRadio.setChecked(true);
                break;
            default:
                break;
        }
    }

}
