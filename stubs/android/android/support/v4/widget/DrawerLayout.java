/*
 * Stand-in for support-v4's android.support.v4.widget.DrawerLayout (the support-v4 r7 that registries serve
 * has none): a layout with a content child and a left and a right drawer, chosen by each child's
 * layout_gravity (children without one are content). A drawer stays hidden until it is opened; it opens
 * and closes at once, without sliding, and a touch outside an open drawer closes the drawers. A drag that
 * starts at the left edge (20dp wide, as DrawerLayout's) opens the left drawer, one at the right edge the
 * right drawer: the drawer shows once the drag passes the touch slop, and it opens when the drag is let go
 * past half its width, with the listener told of the drag state and the slide offset.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {

    /** Hears a drawer's movement and its opening and closing. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    /**
     * There is no STATE_SETTLING here. DrawerLayout reports that state while a drawer moves to
     * rest; this stub never does.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    /** Width of the edges where a drag opens a drawer, in dp. */
    private static final int EDGE_SIZE = 20;

    private DrawerListener mListener;
    private View mEdgeDrawer;
    private float mDownX;
    private float mDragOffset;
    private boolean mDragging;
    private final ArrayList<View> mOpenDrawers = new ArrayList<View>();

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public void openDrawer(int gravity) {
        openDrawer(findDrawerWithGravity(gravity, true));
    }

    public void closeDrawer(int gravity) {
        closeDrawer(findDrawerWithGravity(gravity, true));
    }

    public void closeDrawers() {
        for (View drawer : new ArrayList<View>(mOpenDrawers)) {
            closeDrawer(drawer);
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawerWithGravity(gravity, false);
        return drawer != null && mOpenDrawers.contains(drawer);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawerView(child) && !mOpenDrawers.contains(child)) {
            child.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mOpenDrawers.remove(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !mOpenDrawers.isEmpty()) {
            Rect bounds = new Rect();
            boolean inDrawer = false;
            for (View drawer : mOpenDrawers) {
                drawer.getHitRect(bounds);
                if (bounds.contains((int) ev.getX(), (int) ev.getY())) {
                    inDrawer = true;
                }
            }
            if (!inDrawer) {
                closeDrawers();
                return true;
            }
        }
        return trackEdgeDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean edgeTouched = mEdgeDrawer != null;
        trackEdgeDrag(ev);
        return edgeTouched || super.onTouchEvent(ev);
    }

    /** Follows a drag that starts at the edge of a closed drawer; true while it drags. */
    private boolean trackEdgeDrag(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int edge = (int) (EDGE_SIZE * getResources().getDisplayMetrics().density);
                mEdgeDrawer = null;
                if (mOpenDrawers.isEmpty()) {
                    mEdgeDrawer = x < edge ? findDrawerWithGravity(Gravity.LEFT, false)
                            : x >= getWidth() - edge ? findDrawerWithGravity(Gravity.RIGHT, false) : null;
                }
                mDownX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEdgeDrawer == null) {
                    break;
                }
                float dragged = getDrawerViewAbsoluteGravity(mEdgeDrawer) == Gravity.LEFT ? x - mDownX : mDownX - x;
                if (!mDragging && dragged > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    mEdgeDrawer.setVisibility(View.VISIBLE);
                    mEdgeDrawer.bringToFront();
                    if (mListener != null) {
                        mListener.onDrawerStateChanged(STATE_DRAGGING);
                    }
                }
                if (mDragging) {
                    mDragOffset = Math.max(0f, Math.min(1f, dragged / Math.max(1, mEdgeDrawer.getWidth())));
                    if (mListener != null) {
                        mListener.onDrawerSlide(mEdgeDrawer, mDragOffset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDragOffset >= 0.5f) {
                        openDrawer(mEdgeDrawer);
                    } else {
                        mEdgeDrawer.setVisibility(View.INVISIBLE);
                        if (mListener != null) {
                            mListener.onDrawerSlide(mEdgeDrawer, 0f);
                        }
                    }
                    if (mListener != null) {
                        mListener.onDrawerStateChanged(STATE_IDLE);
                    }
                }
                mEdgeDrawer = null;
                break;
        }
        return mDragging;
    }

    /**
     * Opens at once: the listener hears slide 1 and opened immediately, where DrawerLayout
     * animates first and reports opened when the slide ends.
     */
    private void openDrawer(View drawer) {
        if (mOpenDrawers.contains(drawer)) {
            return;
        }
        mOpenDrawers.add(drawer);
        drawer.setVisibility(View.VISIBLE);
        drawer.bringToFront();
        if (mListener != null) {
            mListener.onDrawerSlide(drawer, 1f);
            mListener.onDrawerOpened(drawer);
        }
    }

    /**
     * Closes at once, with slide 0 and closed reported immediately, where DrawerLayout animates
     * the drawer out first.
     */
    private void closeDrawer(View drawer) {
        if (!mOpenDrawers.remove(drawer)) {
            return;
        }
        drawer.setVisibility(View.INVISIBLE);
        if (mListener != null) {
            mListener.onDrawerSlide(drawer, 0f);
            mListener.onDrawerClosed(drawer);
        }
    }

    /** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
    private int getDrawerViewAbsoluteGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        int gravity = getDrawerViewAbsoluteGravity(child);
        return gravity == Gravity.LEFT || gravity == Gravity.RIGHT;
    }

    private View findDrawerWithGravity(int gravity, boolean required) {
        int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child) && getDrawerViewAbsoluteGravity(child) == absGravity) {
                return child;
            }
        }
        if (required) {
            throw new IllegalArgumentException("No drawer view found with gravity "
                    + (absGravity == Gravity.RIGHT ? "RIGHT" : absGravity == Gravity.LEFT ? "LEFT" : Integer.toString(gravity)));
        }
        return null;
    }
}
