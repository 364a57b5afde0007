/*
 * Takes a search keyword, saves it in the history fragment, and opens RecommendListActivity with a
 * ProductTypeItem that carries the keyword and searches all types. initData creates the history
 * fragment and adds it to the container. initView wires the clicks, the keyboard action,
 * history-tag taps and the text-size switch, and initListener opens the keyboard after 200 ms.
 * Every search path goes through search(), which checks for an empty keyword, then the network,
 * then a 1200 ms gap between searches. When the list screen closes, the field is cleared and the
 * history reloaded.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.entity.responseEntity.item.ProductTypeItem;
import com.ixlaria.zhangnong.fragment.SearchHistoryFragment;
import com.ixlaria.zhangnong.net.IndexStringCallback;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseSwipeBackActivity {

    /**
     * Static, so the 1200 ms gap is shared by every instance of this activity in the process.
     */
    private static long lastClickTime;
    private View backView;
    private EditText searchEditText;
    private TextView searchButton;

    protected SearchHistoryFragment historyFragment;
    /**
     * Holds only the history fragment, and showFragment reads index 0.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int fragmentContainerId = R.id.fm_main_container;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.td_back) {
                finish();
            } else if (viewId == R.id.un_text) {
                showSoftInput(searchEditText);
            } else if (viewId == R.id.tv_search) {
                search();
            }
        }
    };

    private void showFragment() {
        Fragment fragment = fragments.get(0);
        // Adds the fragment only if it is not attached yet. removeRestoredFragments and the add
        // share one transaction, so both take effect in a single commit.
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            removeRestoredFragments(transaction, fragmentContainerId);
            transaction.add(fragmentContainerId, fragment);
            transaction.commit();
        }
    }

    private void initFragments() {
        historyFragment = new SearchHistoryFragment();
        fragments.add(historyFragment);
    }

    /**
     * Returns true and stores the time only when more than 1200 ms have passed since the last
     * allowed call. Example: a search allowed at 5000 ms, then a call at 5800 ms is refused and
     * lastClickTime stays 5000; a call at 6300 ms is allowed and lastClickTime becomes 6300.
     */
    private boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > 1200L) {
            lastClickTime = time;
            return true;
        } else {
            return false;
        }
    }

    private void search() {
        // Hides the keyboard before any check, so even a rejected search closes it.
        hideSoftInput();
        String keyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(activity, R.string.keywords_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // The gap check runs after the empty and network checks, so those toasts are never
        // throttled and a rejected search does not use up the gap.
        if (!isClickAllowed()) return;
        historyFragment.saveHistoryTag(keyword);
        ProductTypeItem productTypeItem = new ProductTypeItem();
        productTypeItem.setKeyword(keyword);
        // The keyword together with setAllType(true) forms the "type_tag" extra that
        // RecommendListActivity receives.
        productTypeItem.setAllType(true);
        Intent intent = new Intent(activity, RecommendListActivity.class);
        intent.putExtra("type_tag", productTypeItem);
        // Request code 1006 lets onActivityResult clear the field and reload the history when the
        // list screen closes.
        activity.startActivityForResult(intent, 1006);
    }

    @Override
    protected void initParams() {
        useDarkStatusBar = false;
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initListener() {
        // Shows the keyboard for the search field 200 ms after setup, instead of during it.
        searchEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(searchEditText);
            }
        }, 200);
    }

    @Override
    protected void initData() {
        backView = findViewById(R.id.td_back);
        searchEditText = findViewById(R.id.un_text);
        searchButton = findViewById(R.id.tv_search);
        initFragments();
        showFragment();
    }

    @Override
    protected void initView() {
        backView.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        searchEditText.setOnClickListener(clickListener);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        historyFragment.setTagSelectListener(new IndexStringCallback() {
            @Override
            public void onSelectIndex(int index) {
            }

            @Override
            public void onSelectText(String tag) {
                // A tapped history tag fills the field, puts the cursor at its end and searches at
                // once; the 1200 ms gap still applies.
                if (!TextUtils.isEmpty(tag)) {
                    searchEditText.setText(tag);
                    searchEditText.setSelection(tag.length());
                    search();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text size is 14 while the field is empty and 16 otherwise. This sets 14
                // first, and onTextChanged then sets the final size from the new text.
                searchEditText.setTextSize(14);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    searchEditText.setTextSize(14);
                } else {
                    searchEditText.setTextSize(16);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code from the list screen, a back press included. It clears the
        // keyword and calls lazyInit on the history fragment.
        if (requestCode == 1006) {
            searchEditText.setText("");
            historyFragment.lazyInit();
        }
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
