/*
 * Keeps an activity's content view as tall as the window's visible frame. The private constructor
 * registers a global-layout listener on the first child of the content FrameLayout. On each layout
 * pass the listener measures the visible frame. If the height changed, it writes that height into
 * the child's FrameLayout params and requests another layout, remembering the value it applied.
 */
package android.bug;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * With a full-screen window, adjustResize does not shrink the content when the soft keyboard
 * shows, so the content's height is set to the visible frame on every layout.
 */
public class AndroidBug5497Workaround {
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout that reports any visible height applies it.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    /**
     * The new instance is not returned; the listener registered on the child's view tree observer
     * is what keeps it reachable.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The cast holds because the child's parent is the content FrameLayout. This one params
        // object is edited on every resize.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Example: a visible frame with top 48 and bottom 1200 gives a usable height of 1152.
        int usableHeightNow = r.bottom - r.top;
        // requestLayout triggers another global layout and so another call here. Comparing with
        // the last applied height is what stops that loop once the size settles.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
