/*
 * Lists bean packages as a single-choice list of checkboxes, each row showing a price derived from
 * the bean count and the count itself. Checking a row clears every entry's select flag, sets this
 * one, reports the bean to the registered listener and rebinds the whole list. Tapping anywhere on
 * a row toggles its checkbox and so goes through the same path. Selection is stored in each
 * BeanEntity's select flag, and setItems copies references, so the flags are shared with the
 * list's supplier.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.bean.BeanEntity;
import com.ixlaria.zhangnong.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BeanSelectAdapter extends RecyclerView.Adapter{

    private Activity activity;
    private List<BeanEntity> items = new ArrayList<>();

    public BeanSelectAdapter(Activity activity){
        this.activity = activity;
    }

    public void setItems(List<BeanEntity> list){
        if(!items.isEmpty())items.clear();
        if(list != null && !list.isEmpty())items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        if(items.isEmpty())return;
        final BeanEntity bean = items.get(position);
        if(bean == null)return;
        final SelectViewHolder selectHolder = (SelectViewHolder) holder;
        // The price is the count divided by 100 and rounded down to a whole number: a count of 250
        // gives 2.5, floored to 2, and "2" is passed to StringUtils.formatPrice, so any remainder
        // below 100 is dropped.
        double count = (double)bean.getCount();
        double money = Math.floor(count / 100);
        String price = StringUtils.formatPrice("" + (int)money);
        selectHolder.priceText.setText(activity.getResources().getString(R.string.say_bean_price, price));
        // Reads back the fully formatted resource string so the highlight applies to the final
        // text rather than to the bare price.
        setHighlightText(selectHolder.priceText.getText().toString(), selectHolder.priceText);
        selectHolder.countText.setText(activity
                .getResources().getString(R.string.say_bean_count, "" + bean.getCount()));
        // The old listener is removed first so restoring a recycled row's checked state does not
        // fire the listener bound for a previous row and reset the selection.
        selectHolder.checkBox.setOnCheckedChangeListener(null);
        selectHolder.checkBox.setChecked(bean.isSelect());
        selectHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking also clears every entry, so the list can end with nothing selected;
                // the listener is still called with the bean, whose flag is then false.
                for(BeanEntity containBean : items){
                    containBean.setSelect(false);
                }
                bean.setSelect(isChecked);
                if(listener != null){
                    listener.onItemSelected(bean);
                }
                // A full rebind is needed because the other rows' checkboxes must now show as
                // unchecked.
                notifyDataSetChanged();
            }
        });
        selectHolder.container.setOnClickListener(null);
        selectHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checkbox fires the change listener set above, so row taps and
                // direct checkbox taps share one selection path.
                selectHolder.checkBox.setChecked(!selectHolder.checkBox.isChecked());
            }
        });
    }

    /**
     * Colours everything from index 2 to the end red, leaving the first two characters in the
     * default colour; the text must be at least two characters long for the span range to be
     * valid.
     */
    private void setHighlightText(String originText, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(originText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(colorSpan, 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_bean_select, parent, false);
        SelectViewHolder beanViewHolder = new SelectViewHolder(view);
        return beanViewHolder;
    }

    private OnItemSelectListener listener;

    public interface OnItemSelectListener{
        void onItemSelected(BeanEntity bean);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    class SelectViewHolder extends RecyclerView.ViewHolder{
        View container;
        TextView priceText;
        TextView countText;
        CheckBox checkBox;

        public SelectViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            priceText = itemView.findViewById(R.id.tv_bean_price);
            countText = itemView.findViewById(R.id.tv_bean_count);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

}
