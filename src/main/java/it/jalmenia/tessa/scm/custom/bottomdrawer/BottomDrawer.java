/*
 * Implements a bottom panel whose inner layout is dragged to three heights: MINIMUM, MEDIUM and
 * MAXIMUM. initBottomDrawer computes the heights once the views are bound. onInterceptTouchEvent
 * decides whether a vertical drag that starts on the panel is taken from its children.
 * onTouchEvent then resizes bottomDrawerInner while dragging, switches status and reports to
 * BottomDrawerListener, and on release snaps to a height with the fitLayoutTo methods. The locked
 * flag blocks interception and snapping. With mediumStateEnabled off, every request for MEDIUM
 * ends at MAXIMUM.
 */
package it.jalmenia.tessa.scm.custom.bottomdrawer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper;
import it.jalmenia.tessa.scm.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "bottom_drawer")
@SuppressLint("ClickableViewAccessibility")
public class BottomDrawer extends RelativeLayout {
    Context context;
    @ViewById(resName = "bottom_drawer_inner")
    RelativeLayout bottomDrawerInner;

    @ViewById(resName = "bottom_drawer_loading_animation")
    public RelativeLayout loadingAnimation;

    private EDirection direction;

    private boolean mediumStateEnabled;

    /**
     * Heights in pixels, valid only after initBottomDrawer has run. currentHeight is the last
     * height applied during a drag or the start of the last snap. initialHeight is the inner
     * height at ACTION_DOWN.
     */
    private int minHeight = 0;
    private int mediumHeight = 0;
    private int maxHeight = 0;
    private int currentHeight = 0;
    private int initialHeight = 0;
    private float initialX = 0;
    private float initialY = 0;
    private float deltaX = 0;
    private float prevDeltaY = 0;
    private float deltaY = 0;
    /**
     * Status changes as soon as a snap starts or a drag crosses a boundary, so the touch logic
     * sees the new state before the animation finishes.
     */
    private EStatus status;
    int orientation;
    /**
     * System touch slop; a drag must move more than this vertically to count as a drag rather than
     * a tap.
     */
    private int treshold;
    private boolean bottomDrawerTapped = false;
    private ScrollView scrollableChild;
    BottomDrawerListener bottomDrawerListener;
    /**
     * When true, touches are not intercepted and the fit methods do nothing.
     */
    boolean locked;

    @Bean
    DimensionHelper dHelper;

    private enum EDirection {
        UP, DOWN
    }

    public enum EStatus {
        MINIMUM, MEDIUM, MAXIMUM
    }

    public BottomDrawer(Context context) {
        super(context);
        this.context = context;
    }

    public BottomDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BottomDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Runs after views are bound and needs context to be a BaseActivity, because the display size
     * comes from it.
     */
    @AfterViews
    public void initBottomDrawer() {
        int displayWidth = ((BaseActivity) context).getDisplayWidth();
        int displayHeight = ((BaseActivity) context).getDisplayHeight();
        orientation = context.getResources().getConfiguration().orientation;
        treshold = ViewConfiguration.get(context).getScaledTouchSlop();
        status = EStatus.MINIMUM;
        minHeight = dHelper.getBottomDrawerMinimizedHeight();
        // The panel can grow to the full display height minus the status bar.
        maxHeight = displayHeight - dHelper.getStatusBarHeight();
        // Landscape example: maxHeight 1000 gives 1000 / 3 * 2 = 666 with integer division.
        // Portrait example: width 1080 and maxHeight 2000 give 2000 - 1080 / 16 * 9 = 2000 - 603 =
        // 1397, leaving a full-width 16:9 strip above the panel.
        mediumHeight = orientation ==
                Configuration.ORIENTATION_LANDSCAPE ?
                maxHeight / 3 * 2 :
                maxHeight - displayWidth / 16 * 9;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        if(!locked) {
            switch (event.getAction()) {
                // Every gesture starts fresh: the deltas reset and the start height is read from
                // the inner view's layout params.
                case MotionEvent.ACTION_DOWN:
                    deltaY = 0;
                    deltaX = 0;
                    prevDeltaY = 0;
                    initialX = event.getRawX();
                    initialY = event.getRawY();
                    currentHeight = bottomDrawerInner.getLayoutParams().height;
                    initialHeight = currentHeight;
                    // Distance from the bottom of the screen to the touch, using raw coordinates.
                    // For example, heightPixels 2000 and rawY 1900 give 100, which counts as a tap
                    // on the panel if the current status height is at least 100.
                    int tapY = (int) (getResources().getDisplayMetrics().heightPixels - initialY);
                    if ((status.equals(EStatus.MINIMUM) && tapY <= minHeight) ||
                            (status.equals(EStatus.MEDIUM) && tapY <= mediumHeight) ||
                            (status.equals(EStatus.MAXIMUM) && tapY <= maxHeight)) {
                        bottomDrawerTapped = true;
                    } else {
                        bottomDrawerTapped = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    deltaY = 0;
                    deltaX = 0;
                    bottomDrawerTapped = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaY = event.getRawY() - initialY;
                    deltaX = event.getRawX() - initialX;
                    // Direction comes from the previous move sample, so any small reversal flips
                    // it. prevDeltaY is reset on DOWN, so the first move compares against the
                    // touch point.
                    if (deltaY > prevDeltaY) {
                        direction = EDirection.DOWN;
                    } else {
                        direction = EDirection.UP;
                    }
                    prevDeltaY = deltaY;
                    // The gesture is left to the child when the scrollable child is scrolled away
                    // from its origin, or when the panel is already maximized and the finger moves
                    // up. This returns before returnValue is computed.
                    if ((scrollableChild != null && (scrollableChild.getScrollX() > 0 || scrollableChild.getScrollY() > 0)) ||
                            (direction.equals(EDirection.UP) && status.equals(EStatus.MAXIMUM))) {
                        return false;
                    }
                    break;
            }
            // Interception needs all three: the touch began on the panel, it moved more than the
            // slop vertically, and it moved more vertically than horizontally. For example, slop
            // 24, deltaY 30 and deltaX 10 give true.
            returnValue = bottomDrawerTapped && Math.abs(deltaY) > treshold && Math.abs(deltaX) < Math.abs(deltaY);
        }
        return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                deltaY = event.getRawY() - initialY;
                if (deltaY > prevDeltaY) {
                    direction = EDirection.DOWN;
                } else {
                    direction = EDirection.UP;
                }
                prevDeltaY = deltaY;

                // Moving up gives a negative deltaY, so the panel grows. For example,
                // initialHeight 150 and deltaY -200 give 350.
                int newHeight = (int) (initialHeight - deltaY);
                // The height is applied only inside the band allowed for the status: min to medium
                // while MINIMUM or MEDIUM, and medium to max while MEDIUM or MAXIMUM. So from
                // MINIMUM the panel stops below medium until the status has switched.
                if ((newHeight > minHeight && newHeight < mediumHeight && (status.equals(EStatus.MINIMUM) || status.equals(EStatus.MEDIUM))) ||
                        (newHeight >= mediumHeight && newHeight <= maxHeight && (status.equals(EStatus.MEDIUM) || status.equals(EStatus.MAXIMUM)))) {
                    LayoutParams layoutParams = (LayoutParams) bottomDrawerInner.getLayoutParams();
                    layoutParams.height = newHeight;
                    bottomDrawerInner.setLayoutParams(layoutParams);
                    currentHeight = newHeight;
                }
                // Equals displayHeight minus the toolbar height, because maxHeight already
                // subtracts the status bar. For example, maxHeight 2000, toolbar 150 and status
                // bar 60 give 1910.
                int trasholdMaxHeight = maxHeight - dHelper.getToolbarHeight() + dHelper.getStatusBarHeight();
                // Reaching maxHeight, or entering the band between mediumHeight and
                // trasholdMaxHeight, switches status. That band switches to MEDIUM when enabled,
                // otherwise to MAXIMUM. Dropping below mediumHeight returns to MINIMUM.
                // bottomDrawerListener must be set before any drag, because these calls are not
                // null-checked.
                if (newHeight >= maxHeight && !status.equals(EStatus.MAXIMUM)) {
                    status = EStatus.MAXIMUM;
                    bottomDrawerListener.onStateMax();
                } else if (newHeight >= mediumHeight && newHeight < trasholdMaxHeight && !status.equals(EStatus.MEDIUM) && mediumStateEnabled) {
                    status = EStatus.MEDIUM;
                    bottomDrawerListener.onStateMedium();
                } else if (newHeight >= mediumHeight && newHeight < trasholdMaxHeight && !status.equals(EStatus.MAXIMUM) && !mediumStateEnabled) {
                    status = EStatus.MAXIMUM;
                    bottomDrawerListener.onStateMax();
                } else if (newHeight < mediumHeight && !status.equals(EStatus.MINIMUM)) {
                    status = EStatus.MINIMUM;
                    bottomDrawerListener.onStateMinimum();
                }
                // Sent on every move sample, even when the height was outside the band and not
                // applied.
                bottomDrawerListener.onHeightChange(newHeight, trasholdMaxHeight);
                //se la bottom è max, resta max
                if(newHeight >= maxHeight &&
                        (status.equals(EStatus.MEDIUM) || status.equals(EStatus.MAXIMUM))) {
                    LayoutParams layoutParams = (LayoutParams) bottomDrawerInner.getLayoutParams();
                    layoutParams.height = maxHeight;
                    bottomDrawerInner.setLayoutParams(layoutParams);
                } else if(newHeight <= minHeight &&
                        (status.equals(EStatus.MINIMUM) || status.equals(EStatus.MEDIUM))) {
                    // Mirrors the max clamp above: overshooting below minHeight pins the inner
                    // view at minHeight.
                    LayoutParams layoutParams = (LayoutParams) bottomDrawerInner.getLayoutParams();
                    layoutParams.height = minHeight;
                    bottomDrawerInner.setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bottomDrawerTapped = false;
                // A release within the slop is treated as a tap and just snaps back to the current
                // status height. It returns false because bottomDrawerTapped was just cleared.
                if (Math.abs(deltaY) < treshold) {
                    switch (status) {
                        case MINIMUM:
                            fitLayoutToMinimum();
                            return bottomDrawerTapped;
                        case MEDIUM:
                            fitLayoutToMedium();
                            return bottomDrawerTapped;
                        case MAXIMUM:
                            fitLayoutToMax();
                            return bottomDrawerTapped;
                        default:
                            return bottomDrawerTapped;
                    }
                } else if (status.equals(EStatus.MINIMUM) && direction == EDirection.UP) {
                    fitLayoutToMedium();
                } else if (status.equals(EStatus.MINIMUM) && direction == EDirection.DOWN) {
                    fitLayoutToMinimum();
                } else if (status.equals(EStatus.MEDIUM) && direction == EDirection.UP) {
                    fitLayoutToMax();
                } else if (status.equals(EStatus.MEDIUM) && direction == EDirection.DOWN && currentHeight <= mediumHeight) {
                    fitLayoutToMinimum();
                } else if (status.equals(EStatus.MEDIUM) && direction == EDirection.DOWN && currentHeight > mediumHeight) {
                    fitLayoutToMedium();
                } else if (status.equals(EStatus.MAXIMUM) && direction == EDirection.UP) {
                    fitLayoutToMax();
                } else if (status.equals(EStatus.MAXIMUM) && direction == EDirection.DOWN && mediumStateEnabled) {
                    fitLayoutToMedium();
                } else if (status.equals(EStatus.MAXIMUM) && direction == EDirection.DOWN && !mediumStateEnabled) {
                    fitLayoutToMinimum();
                }
                break;
        }
        // Returns true only while a gesture that began on the panel is in progress, so the view
        // keeps receiving its events.
        return bottomDrawerTapped;
    }

    public void fitLayoutToMax() {
        if(!locked) {
            // The start height falls back to the status height only when currentHeight is 0;
            // otherwise it is read from the inner view's current layout params.
            if (status.equals(EStatus.MAXIMUM) && currentHeight == 0) {
                currentHeight = maxHeight;
            } else if (status.equals(EStatus.MEDIUM) && currentHeight == 0) {
                currentHeight = mediumHeight;
            } else if (status.equals(EStatus.MINIMUM) && currentHeight == 0) {
                currentHeight = minHeight;
            } else {
                currentHeight = bottomDrawerInner.getLayoutParams().height;
            }
            // Status is set before animating, so a drag during the 300 ms already sees MAXIMUM;
            // onStateMax is sent only when the animation ends.
            status = EStatus.MAXIMUM;
            ValueAnimator expandAnimation = Utils.heightAnimation(
                    bottomDrawerInner,
                    currentHeight,
                    maxHeight,
                    300
            );
            expandAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bottomDrawerListener.onStateMax();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            expandAnimation.start();
        }
    }

    /**
     * The locked check happens at scheduling, and the fit method checks it again when the delay
     * expires. The status parameter shadows the field.
     */
    public void fitLayoutWithDelay(int millis, EStatus status) {
        if(!locked) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case MAXIMUM:
                            fitLayoutToMax();
                            break;
                        case MEDIUM:
                            fitLayoutToMedium();
                            break;
                        case MINIMUM:
                            fitLayoutToMinimum();
                            break;
                        default:
                            break;
                    }
                }
            }, millis);
        }
    }

    public void fitLayoutToMedium() {
        if(!locked) {
            // With the medium state disabled, the panel goes to MAXIMUM instead.
            if (mediumStateEnabled) {
                if (status.equals(EStatus.MAXIMUM) && currentHeight == 0) {
                    currentHeight = maxHeight;
                } else if (status.equals(EStatus.MEDIUM) && currentHeight == 0) {
                    currentHeight = mediumHeight;
                } else if (status.equals(EStatus.MINIMUM) && currentHeight == 0) {
                    currentHeight = minHeight;
                } else {
                    currentHeight = bottomDrawerInner.getLayoutParams().height;
                }
                status = EStatus.MEDIUM;
                ValueAnimator expandAnimation = Utils.heightAnimation(
                        bottomDrawerInner,
                        currentHeight,
                        mediumHeight,
                        300
                );
                expandAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bottomDrawerListener.onStateMedium();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                expandAnimation.start();
            } else {
                fitLayoutToMax();
            }
        }
    }

    public void fitLayoutToMinimum() {
        if(!locked) {
            if (status.equals(EStatus.MAXIMUM) && currentHeight == 0) {
                currentHeight = maxHeight;
            } else if (status.equals(EStatus.MEDIUM) && currentHeight == 0) {
                currentHeight = mediumHeight;
            } else if (status.equals(EStatus.MINIMUM) && currentHeight == 0) {
                currentHeight = minHeight;
            } else {
                currentHeight = bottomDrawerInner.getLayoutParams().height;
            }
            status = EStatus.MINIMUM;
            // The start height follows the same rules as in fitLayoutToMax.
            ValueAnimator collapseAnimation = Utils.heightAnimation(bottomDrawerInner, currentHeight, minHeight, 300);
            collapseAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Unlike the other fits, MINIMUM is announced when the collapse starts, not
                    // when it ends.
                    bottomDrawerListener.onStateMinimum();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            collapseAnimation.start();
        }
    }

    /**
     * The inner view jumps to minHeight without animation, and the same layout params object is
     * changed and then re-laid out. Status is left as it was; unlock resets it to MINIMUM.
     */
    public void lock() {
        locked = true;
        currentHeight = minHeight;
        bottomDrawerInner.getLayoutParams().height = minHeight;
        bottomDrawerInner.requestLayout();
        if(bottomDrawerListener != null) {
            bottomDrawerListener.onStateMinimum();
        }
    }

    public void unlock() {
        locked = false;
        status = EStatus.MINIMUM;
        currentHeight = minHeight;
        bottomDrawerInner.getLayoutParams().height = minHeight;
        bottomDrawerInner.requestLayout();
        if(bottomDrawerListener != null) {
            bottomDrawerListener.onStateMinimum();
        }
    }

    public EStatus getStatus() {
        return status;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMediumHeight() {
        return mediumHeight;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setBottomDrawerListener(BottomDrawerListener bottomDrawerListener) {
        this.bottomDrawerListener = bottomDrawerListener;
    }

    public boolean isMediumStateEnabled() {
        return mediumStateEnabled;
    }

    public void setMediumStateEnabled(boolean mediumStateEnabled) {
        this.mediumStateEnabled = mediumStateEnabled;
    }

    public ScrollView getScrollableChild() {
        return scrollableChild;
    }

    public void setScrollableChild(ScrollView scrollableChild) {
        this.scrollableChild = scrollableChild;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Only toggles the flag, without the height reset that lock and unlock perform.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
