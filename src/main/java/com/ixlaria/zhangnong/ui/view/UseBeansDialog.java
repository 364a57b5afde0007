package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;

/**
 * Asks how many beans to spend on an order. At most the balance and at most the order's bean cap
 * (given in price units; 100 beans = 1 yuan) can be chosen; a larger entry is cut to that limit.
 * "Not use" reports 0. The caller treats a choice under 1000 as none.
 */
public class UseBeansDialog extends Dialog {

    public interface BeansSelectListener {
        void onBeansSelected(int beans);
    }

    private final Activity activity;
    private final TextView balanceText;
    private final EditText beansInput;
    private BeansSelectListener listener;
    private int balance;
    private int maxBeans;
    private double ratio;

    @SuppressLint("InflateParams")
    public UseBeansDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View content = LayoutInflater.from(activity).inflate(R.layout.ui_dialog_use_beans, null);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        balanceText = content.findViewById(R.id.ui_beans_balance);
        beansInput = content.findViewById(R.id.ui_beans_input);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ui_beans_max:
                        beansInput.setText(String.valueOf(maxBeans));
                        beansInput.setSelection(beansInput.length());
                        break;
                    case R.id.ui_beans_not_use:
                        select(0);
                        break;
                    case R.id.ui_beans_confirm:
                        String text = beansInput.getText().toString().trim();
                        select(TextUtils.isEmpty(text) ? 0 : (int) Math.min(Long.parseLong(text), maxBeans));
                        break;
                }
            }
        };
        content.findViewById(R.id.ui_beans_max).setOnClickListener(clickListener);
        content.findViewById(R.id.ui_beans_not_use).setOnClickListener(clickListener);
        content.findViewById(R.id.ui_beans_confirm).setOnClickListener(clickListener);
    }

    private void select(int beans) {
        dismiss();
        if (listener != null) {
            listener.onBeansSelected(beans);
        }
    }

    /**
     * @param balance  the user's beans
     * @param maxMoney the most the order may take off in price units (pay amount x ratio %)
     * @param used     the beans chosen so far, shown in the field when above 0
     */
    public void setBeansData(double balance, double maxMoney, double used) {
        this.balance = (int) balance;
        this.maxBeans = (int) Math.min(balance, Math.floor(maxMoney * 100));
        beansInput.setText(used > 0 ? String.valueOf((int) used) : "");
        showBalance();
    }

    /** The share of the order price, in percent, that beans may pay. */
    public void setBeansRatio(double ratio) {
        this.ratio = ratio;
        showBalance();
    }

    public void setRatio(double ratio) {
        setBeansRatio(ratio);
    }

    public void setBeansSelectListener(BeansSelectListener listener) {
        this.listener = listener;
    }

    public void setOnBeansSelectListener(BeansSelectListener listener) {
        setBeansSelectListener(listener);
    }

    private void showBalance() {
        balanceText.setText(activity.getString(R.string.ui_beans_balance, balance, maxBeans, String.valueOf(ratio)));
    }
}
