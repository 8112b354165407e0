// Stand-in for com.mxn.soul.flowingdrawer_core.ElasticDrawer (FlowingDrawer library): a drawer layout
// whose second child (the menu) slides in from the left over the first (the content).
package com.mxn.soul.flowingdrawer_core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Children: child 0 is the content (fills the drawer), child 1 the menu, as wide as its layout_width
 * (match_parent: 80 % of the drawer, at most 320dp). Opening and closing report onDrawerSlide with the
 * open ratio (0 closed .. 1 open) and the menu's visible width in pixels.
 */
public abstract class ElasticDrawer extends ViewGroup {
    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    private static final int ANIMATION_DURATION = 300;

    public interface OnDrawerStateChangeListener {
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }

    private final int touchSlop;
    private final int bezelSize;
    private OnDrawerStateChangeListener listener;
    private ValueAnimator animator;
    private int touchMode = TOUCH_MODE_BEZEL;
    private int state = STATE_CLOSED;
    private int offset;
    private int menuWidth;
    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private int downOffset;
    protected float touchY = -1;

    public ElasticDrawer(Context context) {
        this(context, null);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are passed only to ViewGroup here; the FlowingDrawer library reads its own
     * attributes, such as edPosition and edMenuSize, from them, and this stub reads none of them.
     */
    public ElasticDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bezelSize = (int) (24 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isMenuVisible() {
        return offset > 0 || state == STATE_OPENING;
    }

    public void toggleMenu() {
        if (state == STATE_OPEN || state == STATE_OPENING) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    /**
     * Private here, so a menu opens only through toggleMenu or through a drag released past half
     * the menu width; the FlowingDrawer library offers openMenu as a public method.
     */
    private void openMenu() {
        if (menuWidth == 0) {
            // Not laid out yet: open once the menu width is known.
            post(new Runnable() {
                @Override
                public void run() {
                    if (menuWidth > 0) {
                        openMenu();
                    }
                }
            });
            return;
        }
        animateTo(menuWidth, STATE_OPENING, STATE_OPEN);
    }

    public void closeMenu() {
        animateTo(0, STATE_CLOSING, STATE_CLOSED);
    }

    protected View getMenuView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    protected int getOffsetPixels() {
        return offset;
    }

    protected float getOpenRatio() {
        return menuWidth == 0 ? 0 : (float) offset / menuWidth;
    }

    private void setState(int newState) {
        if (newState != state) {
            int old = state;
            state = newState;
            if (listener != null) {
                listener.onDrawerStateChange(old, newState);
            }
        }
    }

    private void setOffset(int pixels) {
        pixels = Math.max(0, Math.min(menuWidth, pixels));
        View menu = getMenuView();
        if (menu != null) {
            // Only a menu at the left edge exists here: the translation runs from -menuWidth
            // (hidden) to 0 (open). The library can also place the menu at the right edge through
            // edPosition.
            menu.setTranslationX(pixels - menuWidth);
            menu.setVisibility(pixels > 0 ? VISIBLE : INVISIBLE);
        }
        if (pixels != offset) {
            offset = pixels;
            if (listener != null) {
                listener.onDrawerSlide(getOpenRatio(), offset);
            }
            invalidate();
        }
    }

    private void animateTo(final int target, int movingState, final int endState) {
        if (animator != null) {
            animator.cancel();
        }
        if (offset == target) {
            setOffset(target);
            setState(endState);
            return;
        }
        setState(movingState);
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration((long) ANIMATION_DURATION * Math.abs(target - offset) / Math.max(1, menuWidth));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((int) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setOffset(target);
                    setState(endState);
                    touchY = -1;
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (getChildCount() > 0) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
        View menu = getMenuView();
        if (menu != null) {
            // The menu width comes from the menu's layout_width here, where the library takes it
            // from the edMenuSize attribute.
            int wanted = menu.getLayoutParams().width;
            if (wanted < 0) {
                wanted = Math.min(width * 4 / 5, (int) (320 * getResources().getDisplayMetrics().density));
            }
            menuWidth = Math.min(wanted, width);
            menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, r - l, b - t);
        }
        View menu = getMenuView();
        if (menu != null) {
            menu.layout(0, 0, menuWidth, b - t);
            setOffset(state == STATE_OPEN ? menuWidth : offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                if (offset > 0) {
                    // The menu is open: touches on the content close or drag it.
                    tracking = true;
                    return downX > offset;
                }
                tracking = touchMode == TOUCH_MODE_FULLSCREEN || (touchMode == TOUCH_MODE_BEZEL && downX < bezelSize);
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfMoved(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        if (tracking && !dragging && touchMode != TOUCH_MODE_NONE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                if (animator != null) {
                    animator.cancel();
                }
                downOffset = offset;
                setState(STATE_DRAGGING);
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfMoved(ev)) {
                    touchY = ev.getY();
                    setOffset(downOffset + (int) (ev.getX() - downX));
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasTracking = tracking;
                tracking = false;
                if (dragging) {
                    dragging = false;
                    if (offset > menuWidth / 2) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (offset > 0 && ev.getX() > offset) {
                    closeMenu();
                }
                return wasTracking;
            default:
                return tracking;
        }
    }
}
