/*
 * Edits an EditText's text as it changes so that at most two digits follow the point, a lone point
 * becomes "0.", and a leading zero may only be followed by the point.
 */
package com.ixlaria.zhangnong.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalInputWatcher implements TextWatcher {
  private int maxDecimalDigits = 2;
  private EditText editText;

  public DecimalInputWatcher(EditText editText) {
    this.editText = editText;
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // 删除“.”后面超过2位后的数据
    if (s.toString().contains(".")) {
      // Counts the characters after the first point: "12.345" gives 6 - 1 - 2 = 3, which is over
      // 2, so it is cut to subSequence(0, 5) = "12.34".
      if (s.length() - 1 - s.toString().indexOf(".") > maxDecimalDigits) {
        s = s.toString().subSequence(0, s.toString().indexOf(".") + maxDecimalDigits + 1);
        editText.setText(s);
        editText.setSelection(s.length());
      }
    }
    //如果只输入了.则前面加上0
    if (s.toString().trim().equals(".")) {
      s = "0" + s;
      editText.setText(s);
      editText.setSelection(2);
    }
    //以0开头时后面只能跟.
    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
      if (!s.toString().substring(1, 2).equals(".")) {
        editText.setText(s.subSequence(0, 1));
        editText.setSelection(1);
      }
    }
  }

  @Override public void afterTextChanged(Editable s) {

  }
}
