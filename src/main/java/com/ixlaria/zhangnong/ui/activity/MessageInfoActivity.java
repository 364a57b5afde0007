/*
 * Shows one message passed in the intent under "message_tag": a fixed title, an icon chosen by the
 * message's type, its formatted creation time and its text. The back button finishes the activity.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.entity.enums.EnumMessageType;
import com.ixlaria.zhangnong.entity.responseEntity.item.MessageItem;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.CircleImageView;

public class MessageInfoActivity extends BaseSwipeBackActivity {

    private View backLayout;
    private TextView titleView;
    private TextView timeView;
    private CircleImageView headImage;
    private TextView dataView;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.back_layout) {
                finish();
            }
        }
    };

    @Override
    protected void injectDependencies() {
        // Registers with the shared ActivityManager, as the list screen does.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_message;
    }

    @Override
    protected void initViews() {
        // initListeners and initData rely on these fields, so this method must run before them.
        backLayout = findViewById(R.id.back_layout);
        backLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title_value);
        timeView = (TextView) findViewById(R.id.time_text);
        headImage = (CircleImageView) findViewById(R.id.head_image);
        dataView = (TextView) findViewById(R.id.data_text);
    }

    @Override
    protected void initListeners() {
        backLayout.setOnClickListener(backClickListener);
    }

    @Override
    protected void initData() {
        // The title is set before the null check, so it shows even when no message was passed.
        titleView.setText(R.string.message_detail_text);

        Intent intent = getIntent();
        MessageItem messageItem = (MessageItem) intent.getSerializableExtra("message_tag");
        // If the extra is missing, the time, icon and text views keep their layout defaults.
        if (messageItem == null) {
            return;
        }

        EnumMessageType type = EnumMessageType.getType(messageItem.getType());
        // There is no default branch, so a type outside the four cases keeps the image the layout
        // supplies.
        switch (type) {
            case TRANSACTION_TYPE:
                headImage.setImageResource(R.mipmap.ic_transaction_msg);
                break;
            case PEASANT_TYPE:
                headImage.setImageResource(R.mipmap.ic_peasant_msg);
                break;
            case PRICE_TYPE:
                headImage.setImageResource(R.mipmap.ic_peasant_price);
                break;
            case SYSTEM_TYPE:
                headImage.setImageResource(R.mipmap.ic_sys_msg);
                break;
        }
        // The raw create_time is shown only after DateUtils.formatDate converts it.
        timeView.setText(DateUtils.formatDate(messageItem.getCreate_time()));
        dataView.setText(messageItem.getMessage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
