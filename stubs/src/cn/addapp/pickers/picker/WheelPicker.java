// Stand-in for android-pickers (cn.addapp.pickers, published on JitPack only): the base of the pickers. show()
// opens a bottom dialog with a cancel and a confirm button over one wheel (NumberPicker) per column;
// confirm reports the picked items to the subclass's listener.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public abstract class WheelPicker {

    protected final Activity activity;
    private boolean canLoop = true;
    private boolean wheelModeEnable = true;
    private boolean weightEnable;
    private int itemWidthDp;
    private int lineColor = Color.LTGRAY;
    private int selectedTextColor = Color.BLACK;
    private Dialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Whether a wheel runs on from its last item to its first. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    /** Wheel mode; without it the columns never loop. */
    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    /** Columns share the width equally instead of taking their own width. */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    /** Width of each column in dp (0: its own width). */
    public void setItemWidth(int itemWidthDp) {
        this.itemWidthDp = itemWidthDp;
    }

    /** Colour of the line under the buttons. */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** Colour of the items' text (Android 10 and later). */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm();
        });
        View space = new View(activity);
        buttons.addView(cancel);
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        buttons.addView(confirm);
        root.addView(buttons);
        View line = new View(activity);
        line.setBackgroundColor(lineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout columns = new LinearLayout(activity);
        columns.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addColumns(columns);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    /** Adds the picker's wheels (made with newColumn) to the row. */
    protected abstract void addColumns(LinearLayout row);

    /** Called on confirm with the wheels as the user left them. */
    protected abstract void onConfirm();

    protected NumberPicker newColumn(LinearLayout row) {
        NumberPicker column = new NumberPicker(activity);
        column.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            column.setTextColor(selectedTextColor);
        }
        int width = itemWidthDp > 0
                ? (int) (itemWidthDp * activity.getResources().getDisplayMetrics().density)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = weightEnable
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(column, params);
        return column;
    }

    /** Shows values in the wheel with the item at selected picked. */
    protected void setValues(NumberPicker column, List<String> values, int selected) {
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(0, values.size() - 1));
        column.setDisplayedValues(values.isEmpty() ? new String[]{""} : values.toArray(new String[0]));
        column.setValue(Math.max(0, Math.min(selected, values.size() - 1)));
        column.setWrapSelectorWheel(canLoop && wheelModeEnable);
    }
}
