// Stand-in for android-pickers (cn.addapp.pickers, published on JitPack only): one wheel of items.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> extends WheelPicker {

    private final List<T> items;
    private OnItemPickListener<T> onItemPickListener;
    private NumberPicker column;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = new ArrayList<>(items);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    @Override
    protected void addColumns(LinearLayout row) {
        column = newColumn(row);
        List<String> names = new ArrayList<>();
        for (T item : items) {
            names.add(String.valueOf(item));
        }
        setValues(column, names, 0);
    }

    @Override
    protected void onConfirm() {
        if (onItemPickListener != null && !items.isEmpty()) {
            int index = column.getValue();
            onItemPickListener.onItemPicked(index, items.get(index));
        }
    }
}
