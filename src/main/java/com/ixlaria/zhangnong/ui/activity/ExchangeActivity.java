/*
 * Runs a screen where a signed-in user redeems a code for items, browses a two-column
 * recommendation grid and adds recommended products to the cart. The base class hooks run the
 * setup: initData builds the views and the RaiAdapter, initListener starts the address and
 * recommendation loads, and initView wires the clicks and the scroll watcher. Each of the four
 * network methods serializes a request entity and hashes the key string joined with that JSON into
 * a per-request key. It encrypts the body with that key and decrypts the reply with the same key
 * on the main thread. The isExchanging and isRecommendLoading flags stop a second exchange or
 * recommendation load from starting while one is pending, and both are cleared on success and on
 * failure.
 */
package com.ixlaria.zhangnong.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlaria.zhangnong.AppState;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.adapter.RaiAdapter;
import com.ixlaria.zhangnong.core.ActivityManager;
import com.ixlaria.zhangnong.core.RetrofitClient;
import com.ixlaria.zhangnong.entity.base.BaseResponseEntity;
import com.ixlaria.zhangnong.entity.enums.EnumCodeType;
import com.ixlaria.zhangnong.entity.enums.EnumUpdateType;
import com.ixlaria.zhangnong.entity.requestEntity.AddShoppingCartRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.AddressListRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.GetRaiByRCRequestEntity;
import com.ixlaria.zhangnong.entity.requestEntity.HomeRecommendRequestEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddShoppingCartResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.AddressListResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.GetRaiByRCResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.HomeRecommendResponseEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.AddressItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.HomeRecommendItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.RaiItem;
import com.ixlaria.zhangnong.net.ApiService;
import com.ixlaria.zhangnong.ui.base.BaseSwipeBackActivity;
import com.ixlaria.zhangnong.ui.view.SpacingItemDecoration;
import com.ixlaria.zhangnong.util.CryptoUtils;
import com.ixlaria.zhangnong.util.DensityUtil;
import com.ixlaria.zhangnong.util.GsonUtils;
import com.ixlaria.zhangnong.util.NetworkUtils;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Uses the activity and progressDialog members of BaseSwipeBackActivity, since neither is declared
 * here. Every request callback shows, dismisses or toasts through them.
 */
public class ExchangeActivity extends BaseSwipeBackActivity {

    private View backButton;
    private TextView titleView;
    private EditText codeEditText;
    private TextView exchangeButton;
    private RecyclerView recyclerView;
    /**
     * Kept as a field because the scroll listener reads span positions from this instance directly
     * rather than from the RecyclerView.
     */
    private StaggeredGridLayoutManager layoutManager;

    /**
     * Holds everything the list shows: the recommendation rows set by requestHomeRecommend, the
     * exchanged rows prepended by exchangeByCdkey, the delivery address and the cover state
     * checked on scroll.
     */
    private RaiAdapter adapter;

    /**
     * True from the moment exchangeByCdkey passes its guards until its success path or
     * handleFailure clears it. Exchange taps in between return without sending anything.
     */
    private boolean isExchanging;
    /**
     * Set once requestHomeRecommend passes its guards and cleared in both its success and failure
     * paths, so at most one recommendation load is pending.
     */
    private boolean isRecommendLoading;

    /**
     * Holds the first address from the address list response. onActivityResult passes a newly
     * returned address to the adapter but does not assign it here.
     */
    private AddressItem selectedAddress;

    /**
     * Set and cleared around the cover check inside onScrolled. A call that finds it already true
     * returns before checking the cover.
     */
    private boolean isScrollChecking;

    /**
     * One listener shared by the back button and the exchange button. It dispatches on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_arg_exchange:
                    String cdkey = codeEditText.getText().toString();
                    // Only a zero-length input is rejected, with a toast. Text made of spaces is
                    // not empty and is sent unchanged as the code.
                    if (TextUtils.isEmpty(cdkey)) {
                        Toast.makeText(activity, R.string.please_input_code, Toast.LENGTH_SHORT).show();
                    } else {
                        exchangeByCdkey(cdkey);
                    }
                    break;
                case R.id.ibtn_activity_goods_classify_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * The guards run in order: network, null entity, busy flag. Because of that order, an offline
     * tap shows the toast even while a load is running. The progress dialog opens only after every
     * guard passes, so an early return never leaves it showing.
     */
    private void requestHomeRecommend(HomeRecommendRequestEntity requestEntity) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        if (requestEntity == null) {
            return;
        }

        if (isRecommendLoading) {
            return;
        }
        isRecommendLoading = true;
        progressDialog.show();

        // The key is derived from the app key and the payload; the response is decrypted with the same key
        String originData = requestEntity.toJsonString();
        // The key is final so the anonymous observer can capture it. Each reply is decrypted with
        // the key built from its own request's JSON, so a key cannot be reused across calls with
        // different payloads.
        final byte[] secretKey = CryptoUtils.sha256("YOUR_APP_KEY".concat(originData));
        String encryptData = CryptoUtils.buildRequestParams(secretKey, originData);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptData);

        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so a
        // reply arriving later never reaches the callbacks or the views.
        RetrofitClient.getInstance().createService(ApiService.class)
                .getRecommendedProducts(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Dismisses the dialog and clears the busy flag so a later call can load
                    // again. The adapter keeps whatever rows it already had.
                    private void handleFailure(String response) {
                        progressDialog.dismiss();
                        isRecommendLoading = false;
                        Logger.w("requestHomeRecommend onFailed:" + response);
                    }

                    @Override
                    public void onNext(String responseString) {
                        // The reply is decrypted before parsing. A null parse result and a
                        // non-success code both go to handleFailure with the decrypted text.
                        String responseString2 = CryptoUtils.decrypt(secretKey, responseString);
                        HomeRecommendResponseEntity responseEntity = GsonUtils.fromJson(responseString2,
                                HomeRecommendResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(responseString2);
                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseString2);
                            return;
                        }

                        // The list is rebuilt from scratch on every success and replaces the
                        // adapter contents through setItems. For example, three products yield
                        // four rows, with the header first.
                        List<RaiItem> raiItems = new ArrayList<>();
                        // header item of the recommendation section
                        RaiItem header= new RaiItem();
                        header.setRai_type(String.valueOf(103));
                        raiItems.add(header);

                        // A null product list is treated as empty, so the section still shows the
                        // header row alone.
                        List<HomeRecommendItem> homeRecommendItems = responseEntity.getProdList() != null
                                ? responseEntity.getProdList() : new ArrayList<HomeRecommendItem>();
                        for(HomeRecommendItem it : homeRecommendItems) {
                            RaiItem item = new RaiItem();
                            item.setRecommendItem(it);
                            item.setRai_type(String.valueOf(101));
                            raiItems.add(item);
                        }

                        // Replaces every item in the adapter, exchanged rows included, with the
                        // header and product rows built above.
                        adapter.setItems(raiItems);
                        progressDialog.dismiss();
                        isRecommendLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // There is no body on a transport error, so handleFailure gets an empty
                        // string and only clears state and logs.
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns silently when the item is null or no user is signed in. The request always asks for
     * quantity 1 with source 0. There is no busy flag here, so each tap sends its own request.
     */
    private void addToCart(HomeRecommendItem item) {
        if (item == null) {
            return;
        }

        if (AppState.getUserInfo() == null) {
            return;
        }

        final AddShoppingCartRequestEntity requestEntity = new AddShoppingCartRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // The product id travels as the string form of the item id and is parsed back to a long in
        // onNext for the local cart entry.
        requestEntity.setProduct_id(String.valueOf(item.getId()));
        requestEntity.setSpecsId(item.getSpecsId());
        requestEntity.setNum(1);
        requestEntity.setSource_id(0);

        String originData = requestEntity.toJsonString();
        final byte[] secretKey = CryptoUtils.sha256("YOUR_APP_KEY".concat(originData));
        String encryptData = CryptoUtils.buildRequestParams(secretKey, originData);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptData);

        RetrofitClient.getInstance().createService(ApiService.class)
                .addShoppingCart(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Reparses the text as a base response. An expired code toasts the server
                    // message, or the expired fallback, and notifies listeners that the login
                    // expired. Any other code toasts the message or the generic failure text. If
                    // parsing gives null, only the generic failure toast shows.
                    private void handleFailure(String response) {
                        Logger.w("requestAddShoppingCart onFailed:" + response);
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (responseEntity != null) {
                            if (responseEntity.getCode() == EnumCodeType.EXPIRED_TYPE.getCode()) {
                                Toast toast = !TextUtils.isEmpty(responseEntity.getMsg()) ?
                                        Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT) :
                                        Toast.makeText(activity, R.string.expired_request, Toast.LENGTH_SHORT);
                                toast.show();
                                AppState.notifyMessageListeners(EnumUpdateType.LOGIN_EXPIRED_UPDATE_DATA.getValue());
                                return;
                            }

                            Toast toast = !TextUtils.isEmpty(responseEntity.getMsg()) ?
                                    Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT) :
                                    Toast.makeText(activity, R.string.web_defeated, Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            Toast.makeText(activity, R.string.web_defeated, Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onNext(String s) {
                        Logger.w("requestAddShoppingCart onSuccess");
                        // Decrypts with the key from this request, then parses as the cart
                        // response.
                        s = CryptoUtils.decrypt(secretKey, s);
                        AddShoppingCartResponseEntity responseEntity = GsonUtils.fromJson(s, AddShoppingCartResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(s);
                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(s);
                            return;
                        }

                        Toast toast = !TextUtils.isEmpty(responseEntity.getMsg()) ?
                                Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT) :
                                Toast.makeText(activity, R.string.success_shopping_cart_add, Toast.LENGTH_SHORT);
                        toast.show();
                        // If the product id does not parse as a long, the local cache entry is
                        // skipped. The cart update notification after this block still fires.
                        try {
                            CartProductItem cartProductItem = new CartProductItem();
                            cartProductItem.setId(Long.parseLong(requestEntity.getProduct_id()));
                            cartProductItem.setSelect(true);
                            cartProductItem.setSpecs_id(requestEntity.getSpecsId());
                            cartProductItem.setSpecsId(requestEntity.getSpecsId());
                            // Stamps the local entry with the current wall-clock time in
                            // milliseconds.
                            cartProductItem.setLastUpdateTime(System.currentTimeMillis());
                            // 本地缓存
                            AppState.addCartItem(cartProductItem);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // 刷新本地数据
                        AppState.notifyMessageListeners(EnumUpdateType.UPDATE_CART_DATA.getValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns without feedback when no user is signed in, or while an earlier exchange is still
     * pending. The busy flag is set before the request is built.
     */
    private void exchangeByCdkey(final String cdkey) {
        if(AppState.getUserInfo() == null) {
            return;
        }

        if(isExchanging) {
            return;
        }

        isExchanging = true;
        GetRaiByRCRequestEntity requestEntity = new GetRaiByRCRequestEntity();
        requestEntity.setCdkey(cdkey);
        requestEntity.setPhone(AppState.getUserInfo().getPhone());
        requestEntity.setToken(AppState.getUserInfo().getToken());
        // The request entity takes the user id as an int, parsed here from the stored string. The
        // other requests pass the string through.
        requestEntity.setUser_id(Integer.parseInt(AppState.getUserInfo().getUser_id()));

        // The dialog opens only after both guards pass. The handleFailure and success paths each
        // dismiss it.
        progressDialog.show();
        String originData = requestEntity.toJsonString();
        final byte[] secretKey = CryptoUtils.sha256("YOUR_APP_KEY".concat(originData));
        String encryptData = CryptoUtils.buildRequestParams(secretKey, originData);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptData);

        RetrofitClient.getInstance().createService(ApiService.class)
                .getRaiByRc(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Clears the dialog and the busy flag first. A toast appears only when the
                    // reply parses and carries a non-empty message; otherwise the failure is only
                    // logged.
                    private void handleFailure(String response) {
                        progressDialog.dismiss();
                        isExchanging = false;
                        BaseResponseEntity responseEntity = GsonUtils.fromJson(response, BaseResponseEntity.class);
                        if (responseEntity != null && !TextUtils.isEmpty(responseEntity.getMsg())) {
                            Toast.makeText(activity, responseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        Logger.w("requestGetRaiByRC onFailed:" + response);
                    }

                    @Override
                    public void onNext(String responseString) {
                        responseString = CryptoUtils.decrypt(secretKey, responseString);
                        GetRaiByRCResponseEntity responseEntity = GsonUtils.fromJson(responseString, GetRaiByRCResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(responseString);
                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseString);
                            return;
                        }

                        List<RaiItem> list = responseEntity.getRai_list();

                        // A successful code with a null or empty item list is handled as a
                        // failure, so the user sees the server's message, if any, and no rows are
                        // added.
                        if (list == null || list.isEmpty()) {
                            handleFailure(responseString);
                            return;
                        }

                        // Every returned item takes the response-level type and the code that
                        // produced it. Items from one exchange therefore share one type.
                        for (RaiItem item : list) {
                            item.setRai_type(responseEntity.getRai_type());
                            item.setCdkey(cdkey);
                        }

                        // trailing item after the exchanged entries
                        RaiItem item = new RaiItem();
                        item.setRai_type(String.valueOf(102));
                        list.add(item);

                        // The new block goes to the top, above earlier exchanges and the
                        // recommendations. For example, two returned items plus the trailing row
                        // add three rows.
                        adapter.prependItems(list);

                        // Cleared only after the rows are in the adapter, so a quick second tap
                        // cannot add a block while this one is being inserted.
                        progressDialog.dismiss();
                        isExchanging = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Has no busy flag and no dialog, and a failure is only logged. Only the first address in the
     * reply is used.
     */
    private void requestAddressList() {
        final AddressListRequestEntity requestEntity = new AddressListRequestEntity();
        requestEntity.setUser_id(AppState.getUserInfo().getUser_id());
        requestEntity.setToken(AppState.getUserInfo().getToken());

        String originData = requestEntity.toJsonString();
        final byte[] secretKey = CryptoUtils.sha256("YOUR_APP_KEY".concat(originData));
        String encryptData = CryptoUtils.buildRequestParams(secretKey, originData);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                encryptData);

        RetrofitClient.getInstance().createService(ApiService.class)
                .getAddressList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    private void handleFailure(String response) {
                        Logger.w("requestAddressList onFailed:" + response);
                    }

                    @Override
                    public void onNext(String responseString) {
                        Logger.w("requestAddressList onSuccess");
                        responseString = CryptoUtils.decrypt(secretKey, responseString);
                        AddressListResponseEntity responseEntity = GsonUtils.fromJson(responseString, AddressListResponseEntity.class);
                        if (responseEntity == null) {
                            handleFailure(responseString);
                            return;
                        }

                        if (responseEntity.getCode() != EnumCodeType.SUCCEED_TYPE.getCode()) {
                            handleFailure(responseString);
                            return;
                        }

                        // An empty or missing list leaves selectedAddress and the adapter's
                        // address as they were.
                        if (responseEntity.getList() == null || responseEntity.getList().isEmpty()) {
                            return;
                        }

                        selectedAddress = responseEntity.getList().get(0);
                        // Passes the chosen address to the adapter, which keeps its own copy for
                        // display.
                        adapter.setAddress(selectedAddress);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e, "zhangnong");
                        handleFailure("");
                    }

                    @Override
                    public void onComplete() {
                    }

                });
    }

    /**
     * Registers this screen with the app-wide ActivityManager singleton.
     */
    @Override
    protected void initParams() {
        ActivityManager.INSTANCE.addActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    /**
     * Looks up the views of the shared title bar and hides its category button, then sets up the
     * list.
     */
    @Override
    protected void initData() {
        backButton = findViewById(R.id.ibtn_activity_goods_classify_back);
        titleView = (TextView) findViewById(R.id.tv_activity_goods_classify_title);
        findViewById(R.id.ibtn_activity_goods_classify_category).setVisibility(View.GONE);
        codeEditText = (EditText) findViewById(R.id.edittext_arg_exchange);
        exchangeButton = (TextView) findViewById(R.id.tv_arg_exchange);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_exchange);
        // The list takes no focus and does not scroll on its own, so it moves with its parent
        // instead of nesting a second scroll.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        // Two vertical spans, matching the half-width item size below.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(0);
        int screenWidth = DensityUtil.getScreenWidth(activity);
        // Half the screen width in pixels, with integer division. For example, 1080 gives 540 and
        // 1081 also gives 540.
        int itemSize = screenWidth / 2;
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RaiAdapter(activity);
        adapter.setItemSize(itemSize);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sets the title and starts the address and recommendation loads. Both run at once and update
     * the adapter independently, in whatever order their replies arrive.
     */
    @Override
    protected void initListener() {
        titleView.setText(R.string.exchange);
        requestAddressList();
        requestHomeRecommend(new HomeRecommendRequestEntity());
    }

    /**
     * Attaches the button listeners, routes recommendation taps to addToCart and installs the
     * scroll watcher that hides the cover.
     */
    @Override
    protected void initView() {
        backButton.setOnClickListener(clickListener);
        exchangeButton.setOnClickListener(clickListener);
        // The adapter hands back the recommendation item behind the tapped row, and addToCart
        // sends it as one unit.
        adapter.setOnItemClickListener(new RaiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeRecommendItem item) {
                addToCart(item);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Both positions stay 0 when the layout manager is not staggered, so the visible
                // range checked below is just position 0.
                int firstScrollPosition = 0;
                int lastScrollPosition = 0;
                RecyclerView.LayoutManager currentLayoutManager = recyclerView.getLayoutManager();
                if (currentLayoutManager instanceof StaggeredGridLayoutManager) {
                    // The layout manager returns one position per span; the smallest first and
                    // the largest last position across spans are used for the range check below.
                    int[] firstFirstChildPosition = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstFirstChildPosition != null) {
                        // Starts from span 0 and keeps the smallest real position. A span
                        // reporting NO_POSITION is skipped, and a NO_POSITION start is replaced by
                        // the first real one. For example, [-1, 5] gives 5 and [4, 3] gives 3.
                        firstScrollPosition = firstFirstChildPosition[0];
                        for (int position : firstFirstChildPosition) {
                            if (position != RecyclerView.NO_POSITION
                                    && (firstScrollPosition == RecyclerView.NO_POSITION || position < firstScrollPosition)) {
                                firstScrollPosition = position;
                            }
                        }
                    }
                    int[] lastVisiblePosition = layoutManager.findLastVisibleItemPositions(null);
                    if (lastVisiblePosition != null) {
                        // Keeps the largest position across spans. NO_POSITION is -1, so it never
                        // beats a real position; for example, [9, 10] gives 10.
                        lastScrollPosition = lastVisiblePosition[0];
                        for (int position : lastVisiblePosition) {
                            lastScrollPosition = Math.max(lastScrollPosition, position);
                        }
                    }
                }

                if (isScrollChecking) {
                    return;
                }

                isScrollChecking = true;

                // hide the cover once its item has scrolled out of view
                if (adapter.hasShowCover()) {
                    int showCoverPosition = adapter.getShowCoverPosition();
                    // The cover is cleared when its row lies outside the visible range. For
                    // example, a cover at position 2 with rows 3 to 10 visible is cleared, while a
                    // cover at position 5 is kept.
                    if (showCoverPosition < firstScrollPosition || showCoverPosition > lastScrollPosition) {
                        adapter.clearShowCover();
                    }
                }

                isScrollChecking = false;
            }
        });
    }

    /**
     * Only request code 1005 is handled. It reads an AddressItem from the "address_item" extra and
     * updates the adapter when one is present; a missing intent or extra changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1005:
                if (data != null) {
                    AddressItem addressItem = (AddressItem) data.getSerializableExtra("address_item");
                    if (addressItem != null) {
                        adapter.setAddress(addressItem);
                    }
                }
                break;
        }
    }

    /**
     * These lifecycle overrides only call the base class, which is where the swipe-back and
     * lifecycle event handling lives.
     */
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
