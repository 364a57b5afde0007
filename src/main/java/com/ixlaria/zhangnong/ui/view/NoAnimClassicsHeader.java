/*
 * Builds a pull-to-refresh header for SmartRefreshLayout's classic style. It changes the title
 * text and turns an arrow on each state change, but its start animation does nothing. The
 * constructor inflates the layout and reads sizes, drawables, colours, texts and a date pattern
 * from the ClassicsHeader attributes. Where an attribute is missing it falls back to a static
 * default, then to a string resource, and finally shows a last-update time. onStateChanged picks
 * the title for each RefreshState from those resolved texts, which the public setters can replace.
 * setLastUpdateTime formats a date into the update label and, when preferences were opened, stores
 * it under a key tied to the host context's class.
 */
package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaria.zhangnong.R;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoAnimClassicsHeader extends ClassicsAbstract<NoAnimClassicsHeader> implements RefreshHeader {

    //<editor-fold desc="RES">
    public static String defaultFailedText;
    /**
     * Fallbacks shared by the whole process and read only in the constructor, after the XML
     * attribute and before the string resource. Setting one affects only headers created
     * afterwards, and null means the resource is used.
     */
    public static String defaultFinishText;
    public static String defaultLoadingText;
    public static String defaultRefreshingText;
    public static String defaultReleaseText;
    public static String defaultSuccessText;
    public static String defaultPullingText;
    public static String defaultDatePattern;
    //</editor-fold>

    //<editor-fold desc="View">
    protected TextView lastUpdateText;

    //</editor-fold>

    //<editor-fold desc="const">
    protected String lastUpdateKey = "LAST_UPDATE_TIME";
    /**
     * Titles that onStateChanged shows. They are resolved in the constructor and can be replaced
     * by the setRefreshHeader methods.
     */
    protected String pullingText, loadingText, releaseText, refreshingText;
    protected String datePattern;
    /**
     * Controls only whether the update label is visible. It stays hidden unless the attribute at
     * index 8 is true.
     */
    protected boolean showLastUpdateTime = false;

    protected DateFormat dateFormat;
    /**
     * Stays null when the constructor takes the fragment-activity path, and in that case
     * setLastUpdateTime stores nothing.
     */
    protected SharedPreferences preferences;
    //</editor-fold>

    public NoAnimClassicsHeader(Context context) {
        this(context, null);
    }

    public NoAnimClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.srl_classics_header, this);
        // Each view is kept in its field and also in a local that the rest of the setup uses.
        ImageView arrowView = (mArrowView = findViewById(R.id.srl_classics_arrow));
        TextView  lastUpdateText = ( this.lastUpdateText = findViewById(R.id.srl_classics_update));
              ImageView progressView = (mProgressView  = findViewById(R.id.srl_classics_progress));
                             mTitleText  = findViewById(R.id.srl_classics_title);

        // the numeric arguments below are attribute indices into the ClassicsHeader styleable
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);
        // These casts require the arrow and progress views to sit inside a RelativeLayout in the
        // inflated layout.
        RelativeLayout.LayoutParams lpArrow = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgress = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        LinearLayout.LayoutParams lpUpdateText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lpUpdateText.topMargin = ta.getDimensionPixelSize(20,
                SmartUtil.dp2px(0));
        // The progress icon's right margin defaults to 20dp, and the arrow reuses the same margin
        // so both icons line up.
        lpProgress.rightMargin = ta.getDimensionPixelSize(4,
                SmartUtil.dp2px(20));
        lpArrow.rightMargin = lpProgress.rightMargin;
        lpArrow.width = ta.getLayoutDimension(3, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(3, lpArrow.height);
        lpProgress.width = ta.getLayoutDimension(6, lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(6, lpProgress.height);
        // Index 7 is read last, so when it is present it overrides the sizes from indices 3 and 6
        // for both icons. When it is absent, the earlier values stay.
        lpArrow.width = ta.getLayoutDimension(7, lpArrow.width);
        lpArrow.height = ta.getLayoutDimension(7, lpArrow.height);
        lpProgress.width =  ta.getLayoutDimension(7,  lpProgress.width);
        lpProgress.height = ta.getLayoutDimension(7,  lpProgress.height);

        mFinishDuration = ta.getInt(9, mFinishDuration);
        showLastUpdateTime = ta.getBoolean(8,showLastUpdateTime);

        // The stored integer is used as an ordinal into SpinnerStyle.values, so it must be within
        // that array's range. By default the current style is kept.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(1, mSpinnerStyle.ordinal)];
                 // A drawable given in XML wins. Otherwise a grey ArrowDrawable is created only if
                 // the layout left the ImageView empty, so mArrowDrawable can stay unset.
                 if (ta.hasValue(2)) {
            arrowView.setImageDrawable(ta.getDrawable(2));
        } else {
                 if (arrowView.getDrawable() == null) {
                     mArrowDrawable = new ArrowDrawable();
                 mArrowDrawable.setColor(0xff666666);
                 arrowView.setImageDrawable(mArrowDrawable);
             }
         }
                 if (ta.hasValue(5)) {
            progressView.setImageDrawable(ta.getDrawable(5));
        } else {
                 if (progressView.getDrawable() == null) {
                     mProgressDrawable = new ProgressDrawable();
                 mProgressDrawable.setColor(0xff666666);
                 progressView.setImageDrawable( mProgressDrawable);
             }
         }
                 if (ta.hasValue(19)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(19, SmartUtil.dp2px(16)));
        }
                 if (ta.hasValue(18)) {
                     lastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(18, SmartUtil.dp2px(12)));
         }
                 if (ta.hasValue(10)) {
                     // Calls the superclass directly for the primary colour, while the accent
                     // colour goes through this class's override, which also tints the update
                     // label.
                     super.setPrimaryColor(ta.getColor(10, 0));
         }
                 if (ta.hasValue(0)) {
                     setAccentColor(ta.getColor(0, 0));
         }
                 // Each title resolves in this order: XML attribute, then the static default, then
                 // the string resource.
                 if (ta.hasValue(14)) {
                     pullingText = ta.getString(14);
         } else {
                     pullingText = defaultPullingText != null ? defaultPullingText : context.getString(R.string.srl_header_pulling);
         }
                 if (ta.hasValue(13)) {
                     loadingText = ta.getString(13);
         } else {
                     loadingText = defaultLoadingText != null ? defaultLoadingText : context.getString(R.string.srl_header_loading);
         }
                 if (ta.hasValue(16)) {
                     releaseText = ta.getString(16);
         } else {
                     releaseText = defaultReleaseText != null ? defaultReleaseText : context.getString(R.string.srl_header_release);
         }
                 if (ta.hasValue(12)) {
                     ta.getString(12);
         } else if (defaultFinishText == null) {
                     context.getString(R.string.srl_header_finish);
         }
                 if (ta.hasValue(11)) {
                     ta.getString(11);
         } else if (defaultFailedText == null) {
                     context.getString(R.string.srl_header_failed);
         }
                 if (ta.hasValue(17)) {
                     ta.getString(17);
         } else if (defaultSuccessText == null) {
                     context.getString(R.string.srl_header_secondary);
         }
                 if (ta.hasValue(15)) {
                     refreshingText = ta.getString(15);
         } else {
                     refreshingText = defaultRefreshingText != null ? defaultRefreshingText : context.getString(R.string.srl_header_refreshing);
         }
                 if (ta.hasValue(21)) {
                     datePattern = ta.getString(21);
         } else {
                     datePattern = defaultDatePattern != null ? defaultDatePattern : context.getString(R.string.srl_header_update);
         }
                // This must be built before any setLastUpdateTime call below, because that method
                // formats with it. An invalid pattern makes SimpleDateFormat throw here.
                dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
                // Recycled only after every attribute read; the TypedArray must not be used after
                // this.
                ta.recycle();

                progressView.animate().setInterpolator(null);
        lastUpdateText.setVisibility(showLastUpdateTime ? VISIBLE : GONE);
                // The layout editor preview shows the refreshing title with the progress icon. At
                // runtime the pulling title with the arrow is shown.
                mTitleText.setText(isInEditMode() ? refreshingText : pullingText);
                 if (isInEditMode()) {
                arrowView.setVisibility(GONE);
        } else {
                progressView.setVisibility(GONE);
        }
                 // If the host is a FragmentActivity that already holds fragments, the label shows
                 // the current time and the constructor returns early. In that case preferences
                 // stay null and the visibility lines below are skipped. Any exception thrown here
                 // falls through to the stored-time path.
                 try {
                     if (context instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                 if  (manager != null && manager.getFragments().size() > 0) {
                            setLastUpdateTime(new Date());
                         return;
                     }
                     }
                     } catch (Throwable e) { e.printStackTrace();}
                 // The context's class name is appended to the key, so each activity class keeps
                 // its own time in the "ClassicsHeader" preferences file. When no value is stored,
                 // the current time is shown and then written back.
                 lastUpdateKey = lastUpdateKey + context.getClass().getName();
                 preferences = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
                 setLastUpdateTime(new Date(preferences.getLong(lastUpdateKey, System.currentTimeMillis())));
                 // Sets the runtime visibility again: arrow shown, progress icon hidden.
                 mArrowView.setVisibility(View.VISIBLE);
                 mProgressView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
     }

     @Override
     public void onStartAnimator(@NonNull RefreshLayout layout, int headHeight, int extendHeight) {
         /*没有动画 */
     }

    //<editor-fold desc="RefreshHeader">
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only the title and the arrow's rotation change here. For example, dragging past the
        // threshold gives ReleaseToRefresh and turns the arrow to 180 degrees, and dragging back
        // to PullDownToRefresh returns it to 0.
        ImageView arrowView = mArrowView;
             switch (newState) {
                 // None falls through to PullDownToRefresh, so the idle state also resets the
                 // title, the arrow's visibility and its rotation.
                 case None :
                            case PullDownToRefresh :
                 mTitleText.setText(pullingText);
                 arrowView.setVisibility(VISIBLE);
                                arrowView.animate().rotation(0);
                 break;
                 // Loading only swaps the text; the arrow keeps whatever state it had.
                 case Loading :
                            mTitleText.setText(loadingText);
                 break;
                 case ReleaseToRefresh :
                            mTitleText.setText(releaseText);
                 arrowView.animate().rotation(180);
                 break;
                 // Only resets the arrow; the title stays as the previous state set it.
                 case ReleaseToTwoLevel :
                            arrowView.animate().rotation(0);
                 break;
                 // Both states share the refreshing title.
                 case Refreshing :
                 case RefreshReleased :
                 mTitleText.setText(refreshingText);
                 break;
                 default:
                            break;
         }
     }

     /**
      * These setters change only the stored string. The visible title updates at the next matching
      * state change.
      */
     public void setRefreshHeaderLoading(String loadingText) {
                 this.loadingText  = loadingText;
     }

     public void setRefreshHeaderRefreshing(String refreshingText) {
                 this.refreshingText  = refreshingText;
     }

     public void setRefreshHeaderRelease(String releaseText) {
                 this.releaseText  = releaseText;
     }

     public void setRefreshHeaderPulling(String pullingText) {
                 this.pullingText  = pullingText;
     }

     public void setRefreshHeaderFinish(String finishText) {

     }

    @Override
     public NoAnimClassicsHeader setAccentColor(@ColorInt int accentColor) {
                 // Keeps the accent's RGB and forces alpha to 0xcc; for example, 0xff336699
                 // becomes 0xcc336699. The superclass then applies the accent elsewhere.
                 lastUpdateText.setTextColor(0xcc000000 |(accentColor&0xffffff));
             return super.setAccentColor(accentColor);
         }

     /**
      * Always updates the label. The time is stored only when preferences exist and the view is
      * not in edit mode, and apply() writes asynchronously.
      */
     public NoAnimClassicsHeader setLastUpdateTime(Date time) {
        lastUpdateText.setText(dateFormat.format(time));
         if(preferences!=null&&!isInEditMode() ){
                 preferences.edit().putLong(lastUpdateKey,time.getTime()).apply();
         }
             return this;
     }
    //</editor-fold>
}
