/*
 * Shows a cancelable dialog with a number and two actions: one opens ConcernCardActivity, the
 * other copies the number's text to the system clipboard and confirms with a toast. Neither action
 * dismisses the dialog, so it stays open behind the new activity and after copying, and is left
 * for the user to cancel. The number shown is whatever dialog_card_number holds, since nothing
 * here writes to it.
 */
package com.ixlaria.zhangnong.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.ui.activity.ConcernCardActivity;

public class CardInfoDialog {

    private Dialog dialog;
    private Context context;
    /**
     * Kept as a field so the copy handler reads its current text at click time, not a value
     * captured when the dialog was built.
     */
    private TextView numberText;

    @SuppressLint("InflateParams")
    public CardInfoDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_public_account, null);
        dialog.setContentView(contentView);

        if (null != dialog.getWindow()) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        TextView goConcernButton = contentView.findViewById(R.id.dialog_card_go_concern);
        TextView copyButton = contentView.findViewById(R.id.dialog_card_copy);
        numberText = contentView.findViewById(R.id.dialog_card_number);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_card_go_concern: {
                        Intent intent = new Intent(CardInfoDialog.this.context, ConcernCardActivity
                            .class);
                        CardInfoDialog.this.context.startActivity(intent);

                        break;
                    }
                    case R.id.dialog_card_copy: {
                        String numberString = numberText.getText().toString();
                        ClipboardManager cmb = (ClipboardManager) CardInfoDialog.this.context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                        // The label given to newPlainText is a user-visible description of the
                        // clip, not part of the copied text.
                        ClipData clip = ClipData.newPlainText("Label", numberString);
                        // getSystemService can return null; in that case nothing is copied and no
                        // toast appears, so the toast only follows an actual copy.
                        if (null != cmb) {
                            cmb.setPrimaryClip(clip);

                            String text = CardInfoDialog.this.context.getResources().getString(R.string.copy_succeed_text);
                            Toast.makeText(CardInfoDialog.this.context, text, Toast.LENGTH_SHORT).show();
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        };

        goConcernButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
    }

    /**
     * Dismisses a visible instance before showing it again, so repeated calls leave one window on
     * screen.
     */
    public void showDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();
    }
}
