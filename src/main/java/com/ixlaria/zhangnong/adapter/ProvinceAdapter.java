/*
 * Lists provinces in a ListView, showing a check icon and a bold name on the selected one. getView
 * reuses rows through a holder stored in the view tag. A row tap reports the province to
 * OnProvinceSelectListener, then moves the selected flag to every item with the same province name
 * and redraws. Taps do nothing until a listener is set.
 */
package com.ixlaria.zhangnong.adapter;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProvinceItem;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

    public interface OnProvinceSelectListener {
        void onProvinceSelected(ProvinceItem province);
    }

    private List<ProvinceItem> provinces = new ArrayList<>();
    private OnProvinceSelectListener listener;

    /**
     * Returns the live list, not a copy.
     */
    public List<ProvinceItem> getProvinces(){
        return provinces;
    }

    public void setOnProvinceSelectListener(OnProvinceSelectListener listener){
        this.listener = listener;
    }

    /**
     * Copies the given items into the adapter's own list; null or empty leaves it empty. The list
     * is redrawn either way.
     */
    public void setProvinces(List<ProvinceItem> items){
        if (!provinces.isEmpty()){
            provinces.clear();
        }
        if (items != null && !items.isEmpty()){
            provinces.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public ProvinceItem getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position, not the province, after
        // setProvinces.
        return position;
    }

    @SuppressLint({"CheckResult", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProvinceItem province = provinces.get(position);
        ProvinceViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProvinceViewHolder();
            // Inflated without a parent, so the row root's layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.place_item, null);

            viewHolder.rowLayout = convertView.findViewById(R.id.row_layout);
            viewHolder.checkIcon = (ImageView)convertView.findViewById(R.id.check_icon);
            viewHolder.provinceName = (TextView)convertView.findViewById(R.id.province_name_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProvinceViewHolder) convertView.getTag();
        }
        viewHolder.provinceName.setText(province.getProvince());
        // 已选择
        if (province.isSelect()){
            // Both branches set the icon and the typeface, so a reused row never keeps another
            // province's selected look.
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
            viewHolder.provinceName.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else{
            viewHolder.checkIcon.setVisibility(View.GONE);
            viewHolder.provinceName.setTypeface(Typeface.DEFAULT);
        }
        // 点击
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, while the old selection is still marked. Then each
                // item is selected only if its name equals the tapped one, so two items sharing a
                // name would both show as selected.
                if (listener != null){
                    // 更新数据
                    listener.onProvinceSelected(province);
                    // 修改选中值
                    for (ProvinceItem item : provinces) {
                        item.setSelect(TextUtils.equals(item.getProvince(), province.getProvince()));
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, created on first inflate and read back from the tag.
     */
    class ProvinceViewHolder{

        View rowLayout;// 行布局
        ImageView checkIcon;// 勾选图标
        TextView provinceName;// 省名字

    }
}
