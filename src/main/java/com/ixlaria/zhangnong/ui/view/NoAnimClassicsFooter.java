/*
 * Builds the classic footer from the library layout with grey arrow and progress drawables, then
 * drives only the title text and arrow from RefreshLayout callbacks. noMoreData is the shared
 * state: while it is set, the title keeps the nothing text, onStateChanged ignores new states and
 * onFinish leaves the title alone. Clearing it brings back the pulling text and the arrow. The
 * progress view is hidden at the start and onStartAnimator does nothing, so no spinner runs.
 */
package com.ixlaria.zhangnong.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.ixlaria.zhangnong.R;
import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.classics.ArrowDrawable;
import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Load-more footer with no progress animation, the sibling of NoAnimClassicsHeader. The state texts
 * default to the library's strings and can be replaced through the setters.
 */
public class NoAnimClassicsFooter extends ClassicsAbstract<NoAnimClassicsFooter> implements RefreshFooter {

    /**
     * One label per state, read from the library strings in the constructor and replaced by the
     * setters.
     */
    protected String pullingText, releaseText, loadingText, refreshingText, finishText, nothingText;
    protected boolean noMoreData = false;

    public NoAnimClassicsFooter(Context context) {
        this(context, null);
    }

    public NoAnimClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The layout must be inflated before the findViewById calls, because mArrowView,
        // mProgressView and mTitleText are the base class fields that the rest of this class uses.
        inflate(context, R.layout.srl_classics_footer, this);
        mArrowView = findViewById(R.id.srl_classics_arrow);
        mProgressView = findViewById(R.id.srl_classics_progress);
        mTitleText = findViewById(R.id.srl_classics_title);

        mArrowDrawable = new ArrowDrawable();
        mArrowDrawable.setColor(0xff666666);
        mArrowView.setImageDrawable(mArrowDrawable);
        mProgressDrawable = new ProgressDrawable();
        mProgressDrawable.setColor(0xff666666);
        mProgressView.setImageDrawable(mProgressDrawable);
        // This class never shows the progress view again, so no spinner appears while loading.
        mProgressView.setVisibility(GONE);

        pullingText = context.getString(R.string.srl_footer_pulling);
        releaseText = context.getString(R.string.srl_footer_release);
        loadingText = context.getString(R.string.srl_footer_loading);
        refreshingText = context.getString(R.string.srl_footer_refreshing);
        finishText = context.getString(R.string.srl_footer_finish);
        nothingText = context.getString(R.string.srl_footer_nothing);
        // Starts on the pulling text to match the None state.
        mTitleText.setText(pullingText);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        /*没有动画 */
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // While the no-more-data text is showing, the finish text must not replace it; the base
        // class result is returned unchanged.
        if (!noMoreData) {
            mTitleText.setText(finishText);
        }
        return super.onFinish(layout, success);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views, so repeated calls with the same value do nothing.
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData;
            mTitleText.setText(noMoreData ? nothingText : pullingText);
            mArrowView.setVisibility(noMoreData ? GONE : VISIBLE);
        }
        // Returning true tells the layout that this footer shows the no-more-data state itself.
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Skipping every state here keeps the nothing text and the hidden arrow in place.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText(pullingText);
                mArrowView.setVisibility(View.VISIBLE);
                // The arrow is animated to 180 degrees while pulling and back to 0 when a release
                // would load.
                mArrowView.animate().rotation(180);
                break;
            case ReleaseToLoad:
                mTitleText.setText(releaseText);
                mArrowView.animate().rotation(0);
                break;
            case Loading:
            case LoadReleased:
                // The arrow stays hidden while loading and reappears only on None or PullUpToLoad.
                mArrowView.setVisibility(View.GONE);
                mTitleText.setText(loadingText);
                break;
            case Refreshing:
                mArrowView.setVisibility(View.GONE);
                mTitleText.setText(refreshingText);
                break;
            default:
                break;
        }
    }

    /**
     * Setters only store the text. The title changes on the next state change.
     */
    public void setRefreshFooterPulling(String pullingText) {
        this.pullingText = pullingText;
    }

    public void setRefreshFooterRelease(String releaseText) {
        this.releaseText = releaseText;
    }

    public void setRefreshFooterLoading(String loadingText) {
        this.loadingText = loadingText;
    }

    public void setRefreshFooterRefreshing(String refreshingText) {
        this.refreshingText = refreshingText;
    }

    public void setRefreshFooterFinish(String finishText) {
        this.finishText = finishText;
    }
}
