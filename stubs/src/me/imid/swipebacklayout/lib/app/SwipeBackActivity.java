// Stand-in for SwipeBackLayout's me.imid.swipebacklayout.lib.app.SwipeBackActivity (library not served):
// an AppCompatActivity that finishes when the user drags from the left edge across a third of the screen.
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_DP = 20;

    private float downX = -1;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a drag that starts at the left edge is a swipe back.
                downX = ev.getX() <= EDGE_DP * density ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0) {
                    float dx = ev.getX() - downX;
                    float width = getWindow().getDecorView().getWidth();
                    if (width > 0 && dx > width / 3 && dx > Math.abs(ev.getY() - downY)) {
                        downX = -1;
                        finish();
                        return true;
                    }
                }
                downX = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
