/*
 * Flies a round avatar image from one view to another along a quadratic Bézier curve inside a
 * RelativeLayout, then plays a rotation animation on the target. startFlyAnimation turns window
 * coordinates into offsets within the parent, adds this view to the parent and drives an
 * ObjectAnimator on the "mPointF" property. The animator reaches setMPointF by that name, and
 * PointEvaluator supplies each point between the ends. The view is added to the parent when the
 * flight starts and removed in the end listener.
 */
package com.ixlaria.zhangnong.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ixlaria.zhangnong.R;
import com.ixlaria.zhangnong.util.DensityUtil;

public class BezierAnimImageView extends AppCompatImageView {
    private Context context;

    public BezierAnimImageView(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("CheckResult")
    public void startFlyAnimation(View startView, RelativeLayout parentView, ImageView itemView, AnimationCallback callback) {
        // All three positions are window coordinates; subtracting parentPos below turns them into
        // offsets inside parentView, which is the space that setX/setY and the curve points use.
        int[] startPos = new int[2];
        int[] parentPos = new int[2];
        int[] itemPos = new int[2];

        startView.getLocationInWindow(startPos);
        parentView.getLocationInWindow(parentPos);
        itemView.getLocationInWindow(itemPos);

        // The start view's tag must hold the image URL as a String; a tag of any other type throws
        // ClassCastException here.
        String uri = (String) startView.getTag();
        //头像加载
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.ic_banner_def);
        options.transform(new CircleCrop());
        Glide.with(context).load(uri).apply(options).into(this);

        // The flying image is a fixed 40dp square, used as both width and height of its layout
        // params.
        int size = DensityUtil.dp2px(context, 40f);
        // 设置开始位置
        setX(startPos[0] - parentPos[0]);
        setY(startPos[1] - parentPos[1]);
        // 添加布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        parentView.addView(this, params);
        // 定义起点，控制点，终点
        PointF p0 = new PointF();
        PointF p2 = new PointF();
        PointF p1 = new PointF();
        p0.x = startPos[0] - parentPos[0];
        p0.y = startPos[1] - parentPos[1];
        // The end point is shifted 6dp left of the target view's left edge.
        p2.x = itemPos[0] - parentPos[0] - DensityUtil.dp2px(context, 6f);
        p2.y = itemPos[1] - parentPos[1];
        // 控制点，横坐标为终点横坐标，纵坐标为起点坐标
        p1.x = p2.x;
        p1.y = p0.y;
        // ObjectAnimator finds the setter setMPointF from the property name "mPointF" by
        // reflection, so renaming that method stops the movement; p0 and p2 are the start and end
        // values, and p1 is held by the evaluator.
        ObjectAnimator animator = ObjectAnimator.ofObject(this,
                "mPointF", new PointEvaluator(p1), p0, p2);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onEnd();
                }
                // The target is this view, so the flying image leaves the parent once the callback
                // has run, and then the item view starts R.anim.view_rotation.
                ObjectAnimator animator1 = (ObjectAnimator) animation;
                View obj = (View) animator1.getTarget();
                parentView.removeView(obj);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation);
                itemView.startAnimation(anim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Called by the animator on each frame with the point from PointEvaluator; it moves this
     * view's top-left corner there.
     */
    public void setMPointF(PointF p) {
        setX(p.x);
        setY(p.y);
    }

    /**
     * 二阶贝塞尔曲线估值器
     */
    public class PointEvaluator implements TypeEvaluator<PointF> {

        PointF controllPoint;

        PointEvaluator(PointF controllPoint) {
            this.controllPoint = controllPoint;
        }

        /**
         * @param fraction   动画完成度
         * @param startValue 起始坐标
         * @param endValue   终点坐标
         */
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            // The fraction is passed straight through as t, so the point moves along the curve at
            // the animator's interpolated rate.
            return calculateBezierPoint(startValue, endValue, controllPoint, fraction);
        }

        // 获得贝塞尔曲线坐标
        private PointF calculateBezierPoint(PointF p0, PointF p2, PointF p1, float t) {
            // Quadratic Bézier B(t) = (1-t)²·p0 + 2t(1-t)·p1 + t²·p2, with t2 holding (1-t)²; t=0
            // gives p0 and t=1 gives p2.
            float t2 = (1 - t) * (1 - t);
            PointF pointF = new PointF();
            pointF.x = t2 * p0.x + 2 * t * (1 - t) * p1.x + t * t * p2.x;
            pointF.y = t2 * p0.y + 2 * t * (1 - t) * p1.y + t * t * p2.y;
            return pointF;
        }
    }

    /**
     * Receives the start and end of the flight; startFlyAnimation accepts a null callback and then
     * skips both calls.
     */
    public interface AnimationCallback {
        void onStart();

        void onEnd();
    }
}
