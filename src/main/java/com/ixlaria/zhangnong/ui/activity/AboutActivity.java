/*
 * Shows the app's launcher icon and a version line built from the base class's version name under
 * a fixed title. The screen registers with ActivityManager and closes when back is tapped.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;

/**
 * 关于我们: the app's icon, name and version.
 */
public class AboutActivity extends BaseSwipeBackActivity {

    private View backView;
    private TextView titleView;
    private ImageView iconView;
    private TextView versionView;

    @Override
    protected void initParams() {
        // Registers the screen with ActivityManager.INSTANCE, as the other screens here do.
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ui_activity_about;
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.ui_back);
        titleView = findViewById(R.id.ui_title);
        iconView = findViewById(R.id.ui_about_icon);
        versionView = findViewById(R.id.ui_about_version);
    }

    @Override
    protected void initView() {
        // initView reads the views found in initData, so initData must already have run.
        titleView.setText(R.string.ui_about_title);
        // The icon is loaded from the installed package's application info, so it follows whatever
        // icon the package declares.
        iconView.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        versionView.setText(getString(R.string.ui_version_format, getVersionName()));
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
