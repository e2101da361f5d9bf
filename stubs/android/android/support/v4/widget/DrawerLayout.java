/*
 * Stand-in for support-v4's android.support.v4.widget.DrawerLayout (the support-v4 r7 that registries serve
 * has none): a layout with a content child and a left and a right drawer, chosen by each child's
 * layout_gravity (children without one are content). A drawer stays hidden until it is opened; it opens
 * and closes at once, without sliding, and a touch outside an open drawer closes the drawers.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

    private DrawerListener mListener;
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
        return super.onInterceptTouchEvent(ev);
    }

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
