/*
 * Pages through the wallet log: requestWalletLog sends the current page number, appends the
 * records that accepts lets through and advances the page, and a scroll listener asks again
 * whenever the last record comes into view. The loading and hasMore flags, shared by these paths,
 * keep one request in flight and end paging. Each body is built from the request JSON and a key
 * hashed from a fixed prefix plus that JSON, and the same key decrypts the reply. Rows word and
 * colour the amount by whether the record is a charge.
 */
package com.ixlaria.zhangnong.ui.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.WalletLogRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.WalletLogResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.WalletLogItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseLazyInputFragment;
import com.ixlaria.zhangnong.ui.view.SpaceItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DateUtils;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wallet tab "all": the logged-in user's wallet log, a page at a time as the list is scrolled to
 * its end. Charge (type 1) shows as income, anything else as an expense. The charge and pay tabs
 * are this list filtered by type.
 */
public class AllRecordFragment extends BaseLazyInputFragment {

    /** Wallet log type of a charge (top up); other types are payments. */
    protected static final int CHARGE_TYPE = 1;

    /**
     * Records kept from all fetched pages, only those accepts returned true for; the adapter reads
     * this list directly.
     */
    private final List<WalletLogItem> records = new ArrayList<>();
    private RecordAdapter adapter;
    private TextView emptyView;
    /**
     * Next page to request, starting at 1; only a successful reply advances it.
     */
    private int pageNum = 1;
    /**
     * Cleared by the first empty page or by an expired login; after that, no further request is
     * sent for this fragment.
     */
    private boolean hasMore = true;
    /**
     * Set while a request is in flight, so scroll events meanwhile add no duplicate request.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.ui_fragment_wallet_record;
    }

    /** Whether this tab lists the record; the "all" tab lists every record. */
    protected boolean accepts(WalletLogItem item) {
        // An override narrows the tab; the filter runs on each page after it arrives, so the
        // request is the same for every tab.
        return true;
    }

    @Override
    protected void initView() {
        emptyView = rootView.findViewById(R.id.ui_record_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.ui_record_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(activity, 0, 0, 1, 0));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires on every scroll once the last record is visible: with 20 records, last
                // visible position 19 asks for more. The guards in requestWalletLog absorb repeats
                // while a request is pending.
                if (layoutManager.findLastVisibleItemPosition() >= records.size() - 1) {
                    requestWalletLog();
                }
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Only the first page is asked for here; later pages come from scrolling or from the
        // refetch below.
        requestWalletLog();
    }

    private void requestWalletLog() {
        UserInfoItem user = AppState.getUserInfo();
        // Nothing is sent without a logged-in user, while a request is pending, or once paging has
        // ended.
        if (user == null || loading || !hasMore) {
            return;
        }
        loading = true;
        WalletLogRequestEntity requestEntity = new WalletLogRequestEntity();
        requestEntity.setFarmer_id(Long.parseLong(user.getUser_id()));
        requestEntity.setToken(user.getToken());
        requestEntity.setPageNum(pageNum);

        String originData = requestEntity.toJsonString();
        final byte[] key = CryptoUtils.sha256("YOUR_APP_SECRET".concat(originData));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), CryptoUtils.buildRequestParams(key, originData));
        RetrofitClient.getInstance().createService(ApiService.class)
                .getWalletLog(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String response) {
                        // Cleared first, so the refetch at the end of this method is not blocked
                        // by the loading guard.
                        loading = false;
                        String result = CryptoUtils.decrypt(key, response);
                        WalletLogResponseEntity entity = GsonUtils.fromJson(result, WalletLogResponseEntity.class);
                        if (entity == null || entity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(entity, result);
                            return;
                        }
                        // A missing list counts as an empty page.
                        List<WalletLogItem> page = entity.getList() == null ? new ArrayList<WalletLogItem>() : entity.getList();
                        // Only an empty page ends paging; a short, non-empty page still leads to
                        // one more request.
                        hasMore = !page.isEmpty();
                        pageNum++;
                        int before = records.size();
                        for (WalletLogItem item : page) {
                            if (accepts(item)) {
                                records.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The empty message needs both no kept records and no further pages, so a
                        // filtered tab does not show it while pages remain to search.
                        emptyView.setVisibility(records.isEmpty() && !hasMore ? View.VISIBLE : View.GONE);
                        // A page with nothing for this tab cannot be scrolled to; fetch on.
                        if (hasMore && records.size() == before) {
                            // In a filtered tab, a page 1 holding ten records of the other type
                            // keeps before and size at 0, so page 2 is requested at once; this
                            // repeats until a page adds records or comes back empty.
                            requestWalletLog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared so a later scroll can retry the same page, since pageNum
                        // advances only on success.
                        loading = false;
                        Logger.e(e, "zhangnong");
                        handleFailure(null, "");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleFailure(WalletLogResponseEntity entity, String result) {
                        Logger.w("requestWalletLog onFailed:" + result);
                        loading = false;
                        // On failure, the empty view shows whenever no records are held, even if
                        // more pages may exist.
                        emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                        String message = entity == null || TextUtils.isEmpty(entity.getMsg()) ? getString(R.string.ui_wallet_log_failed) : entity.getMsg();
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        // Only an expired login stops paging; any other failure leaves hasMore
                        // set, so scrolling retries the same page.
                        if (entity != null && entity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                            hasMore = false;
                            AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                        }
                    }
                });
    }

    private class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {

        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_item_wallet_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            WalletLogItem item = records.get(position);
            // This one flag picks both the format string and the colour: ui_green for a charge,
            // ui_red otherwise.
            boolean charge = item.getType() == CHARGE_TYPE;
            String amount = StringUtils.formatPrice(String.valueOf(item.getAmount()));
            holder.remarkText.setText(item.getRemark());
            holder.timeText.setText(DateUtils.formatDateTime(item.getCreate_time()));
            holder.amountText.setText(getString(charge ? R.string.ui_wallet_income : R.string.ui_wallet_expense, amount));
            holder.amountText.setTextColor(getResources().getColor(charge ? R.color.ui_green : R.color.ui_red));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Static, so it keeps no reference to the fragment; it only caches the three text views of a
     * record row.
     */
    private static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView remarkText;
        final TextView timeText;
        final TextView amountText;

        RecordHolder(View itemView) {
            super(itemView);
            remarkText = itemView.findViewById(R.id.ui_record_remark);
            timeText = itemView.findViewById(R.id.ui_record_time);
            amountText = itemView.findViewById(R.id.ui_record_amount);
        }
    }
}
