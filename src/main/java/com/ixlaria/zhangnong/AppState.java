package com.ixlaria.zhangnong;

import com.ixlaria.zhangnong.entity.bean.EntryReportEntity;
import com.ixlaria.zhangnong.entity.responseEntity.item.CartProductItem;
import com.ixlaria.zhangnong.entity.responseEntity.item.UserInfoItem;
import com.ixlaria.zhangnong.net.MessageCallback;
import com.ixlaria.zhangnong.net.RefreshListener;
import com.ixlaria.zhangnong.net.StringResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State the screens share while the app runs, and the event bus they talk through. Events are the
 * EnumUpdateType values, sent to every message listener.
 */
public class AppState {

    public static String privacyPolicyUrl = "http://app.example/res/html/privacyPolicy.html";

    private static UserInfoItem userInfo;
    /** The grayscale (mourning) theme is on. */
    private static boolean mourningMode;
    /** The activity report of this start has been sent. */
    private static boolean entryReportSent;
    /** An update dialog or an ad page is showing, so the home page's tips wait. */
    private static boolean tipsOnHold;
    /** The home page's tips or an ad page is showing, so the update dialog waits. */
    private static boolean updateOnHold;
    /** Number of goods in the cart, shown on the cart tab. */
    private static int cartCount;
    /** 1 while a WeChat login is running. */
    private static int weChatLoginState;
    /** Id of the order changed last, so the order lists reload the page holding it. */
    private static String lastChangedOrderId = "";

    private static final List<StringResultListener> messageListeners = new CopyOnWriteArrayList<>();
    private static final List<RefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    private static final List<MessageCallback> errorListeners = new CopyOnWriteArrayList<>();
    private static final List<CartProductItem> cartItems = new ArrayList<>();
    private static final List<EntryReportEntity> entryReports = new ArrayList<>();

    public static UserInfoItem getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoItem item) {
        userInfo = item;
    }

    public static boolean isMourningMode() {
        return mourningMode;
    }

    public static void setMourningMode(boolean value) {
        mourningMode = value;
    }

    public static boolean isEntryReportSent() {
        return entryReportSent;
    }

    public static void setEntryReportSent(boolean value) {
        entryReportSent = value;
    }

    public static boolean isTipsOnHold() {
        return tipsOnHold;
    }

    public static void setTipsOnHold(boolean value) {
        tipsOnHold = value;
    }

    public static boolean isUpdateOnHold() {
        return updateOnHold;
    }

    public static void setUpdateOnHold(boolean value) {
        updateOnHold = value;
    }

    public static int getCartCount() {
        return cartCount;
    }

    public static void setCartCount(int count) {
        cartCount = count;
    }

    public static int getWeChatLoginState() {
        return weChatLoginState;
    }

    public static void setWeChatLoginState(int value) {
        weChatLoginState = value;
    }

    public static String getLastChangedOrderId() {
        return lastChangedOrderId;
    }

    public static void setLastChangedOrderId(String orderId) {
        lastChangedOrderId = orderId;
    }

    public static void addMessageListener(StringResultListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public static void removeMessageListener(StringResultListener listener) {
        messageListeners.remove(listener);
    }

    public static List<StringResultListener> getMessageListeners() {
        return messageListeners;
    }

    /** Listeners may add or remove listeners while they are told (the lists copy on write). */
    public static void notifyMessageListeners(String event) {
        for (StringResultListener listener : messageListeners) {
            listener.onResult(event);
        }
    }

    public static void addRefreshListener(RefreshListener listener) {
        if (!refreshListeners.contains(listener)) {
            refreshListeners.add(listener);
        }
    }

    public static void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    public static List<RefreshListener> getRefreshListeners() {
        return refreshListeners;
    }

    /** The one listener for the WeChat pay result (the screen paying now). */
    public static void setErrorListener(MessageCallback listener) {
        errorListeners.clear();
        errorListeners.add(listener);
    }

    public static List<MessageCallback> getErrorListeners() {
        return errorListeners;
    }

    public static void notifyErrorListeners(String message) {
        for (MessageCallback listener : errorListeners) {
            listener.onMessage(message);
        }
    }

    public static List<CartProductItem> getCartItems() {
        return cartItems;
    }

    /** Keeps one entry per product and specs: a newer item replaces the older one. */
    public static void addCartItem(CartProductItem item) {
        removeCartItem(item);
        cartItems.add(item);
    }

    public static void removeCartItem(CartProductItem item) {
        for (int i = cartItems.size() - 1; i >= 0; i--) {
            CartProductItem old = cartItems.get(i);
            if (old.getId() == item.getId() && specsId(old) == specsId(item)) {
                cartItems.remove(i);
            }
        }
    }

    private static long specsId(CartProductItem item) {
        return item.getSpecs() != null ? item.getSpecs().getId() : item.getSpecsId();
    }

    public static void addEntryReport(EntryReportEntity entity) {
        entryReports.add(entity);
    }

    public static List<EntryReportEntity> getEntryReports() {
        return entryReports;
    }
}
