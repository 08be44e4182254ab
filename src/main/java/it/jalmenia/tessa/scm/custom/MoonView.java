/*
 * Draws a moon from the angle in a MoonInfo by stacking three images in this layout: a full-size
 * square background and two half-width foreground images, left and right. The angle picks the
 * drawables, which half turns, and by how many degrees it turns around its vertical axis. The turn
 * is either set at once or animated after a 300 ms delay. Each call first removes the earlier
 * children and drops a pending delayed start. It then reports completion through
 * OnDrawMoonListener, when the animation ends in the animated case.
 */
package it.jalmenia.tessa.scm.custom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;

import org.androidannotations.annotations.EView;

@EView
public class MoonView extends RelativeLayout {
    Context context;
    OnDrawMoonListener onDrawMoonListener;
    /**
     * Side length in pixels of the square moon, read once from R.dimen.moon_size. Each half image
     * is moonSize / 2 wide and moonSize tall.
     */
    public int moonSize;
    ObjectAnimator rotateAnimation;
    /**
     * Kept between calls so the next drawMoonInfo can remove a delayed animation start that has
     * not run yet.
     */
    Handler drawMoonInfoHandler;
    Runnable drawMoonInfoCallback;

    public MoonView(Context context) {
        super(context);
        init(context);
    }

    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // getDimension returns a float in pixels; the cast truncates it.
        moonSize = (int) context.getResources().getDimension(R.dimen.moon_size);
    }

    public void drawMoonInfo(MoonInfo moonInfo) {
        drawMoonInfo(moonInfo, false);
    }

    public void drawMoonInfoWithRotation(MoonInfo moonInfo) {
        drawMoonInfo(moonInfo, true);
    }

    private void drawMoonInfo(MoonInfo moonInfo, boolean animateRotation) {
        // Only a callback still waiting in the queue is removed here; the handler is null until
        // the first animated draw.
        if (drawMoonInfoHandler != null) {
            drawMoonInfoHandler.removeCallbacks(drawMoonInfoCallback);
        }
        removeAllViews();
        // Worked cases: 45 takes the first branch and turns the right half by 45. 120 turns the
        // left half by 180 - 120 = 60. 200 turns the right half by 200 - 180 = 20. 300 turns the
        // left half by 90 - (300 - 270) = 60.
        final double angle = moonInfo.getAngle();
        final int backgroundResourceId;
        final int foregroundBitampLeftResource;
        final int foregroundBitampRightResource;
        final float rotationViewDegree;
        final View foregroundToAnimate;
        ImageView foregroundLeft = new ImageView(context);
        ImageView foregroundRight = new ImageView(context);
        if (angle > 0 && angle <= 90) {
            backgroundResourceId = R.drawable.moon;
            foregroundBitampLeftResource = R.drawable.moon_shadow_left;
            foregroundBitampRightResource = R.drawable.moon_shadow_right;
            foregroundToAnimate = foregroundRight;
            rotationViewDegree = (float)angle;
        } else if (angle > 90 && angle <= 180) {
            backgroundResourceId = R.drawable.moon_shadow;
            foregroundBitampLeftResource = R.drawable.moon_left;
            foregroundBitampRightResource = R.drawable.moon_right;
            foregroundToAnimate = foregroundLeft;
            rotationViewDegree = (float)(180 - angle);
        } else if (angle > 180 && angle <= 270) {
            backgroundResourceId = R.drawable.moon_shadow;
            foregroundBitampLeftResource = R.drawable.moon_left;
            foregroundBitampRightResource = R.drawable.moon_right;
            foregroundToAnimate = foregroundRight;
            rotationViewDegree = (float) angle - 180;
        } else {
            backgroundResourceId = R.drawable.moon;
            foregroundBitampLeftResource = R.drawable.moon_shadow_left;
            foregroundBitampRightResource = R.drawable.moon_shadow_right;
            foregroundToAnimate = foregroundLeft;
            rotationViewDegree = (float)(90 - (angle - 270));
        }
        LayoutParams backgroundParams = new LayoutParams(
            moonSize,
            moonSize
        );

        ImageView background = new ImageView(context);
        background.setLayoutParams(backgroundParams);
        Bitmap backgroundBitamp = BitmapFactory.decodeResource(
            getResources(),
            backgroundResourceId
        );

        background.setImageBitmap(backgroundBitamp);
        addView(background);

        LayoutParams foregroundLeftParams = new LayoutParams(
            moonSize / 2,
            moonSize
        );

        foregroundLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The left half needs an id because the right half is positioned with a RIGHT_OF rule
        // against it.
        foregroundLeft.setId(generateViewId());
        foregroundLeft.setLayoutParams(foregroundLeftParams);
        Bitmap foregroundBitampLeft = BitmapFactory.decodeResource(
            getResources(),
            foregroundBitampLeftResource
        );

        foregroundLeft.setImageBitmap(foregroundBitampLeft);
        addView(foregroundLeft);
        LayoutParams foregroundRightParams = new LayoutParams(
            moonSize / 2,
            moonSize
        );

        foregroundRightParams.addRule(RelativeLayout.RIGHT_OF, foregroundLeft.getId());
        foregroundRight.setLayoutParams(foregroundRightParams);
        Bitmap foregroundBitampRight = BitmapFactory.decodeResource(
            getResources(),
            foregroundBitampRightResource
        );

        foregroundRight.setImageBitmap(foregroundBitampRight);
        addView(foregroundRight);

        // Both halves are moonSize / 2 wide, so the right half's width serves for either. The left
        // half pivots on its right edge and the right half on x = 0, so whichever half turns
        // always hinges on the moon's vertical centre line.
        foregroundToAnimate.setPivotX(foregroundToAnimate == foregroundLeft ? foregroundRightParams.width : 0);
        foregroundToAnimate.setPivotY(foregroundRightParams.height / 2);
        // A large camera distance, scaled by screen density, keeps the 3D rotationY turn from
        // showing strong perspective distortion.
        foregroundToAnimate.setCameraDistance(3500 * getResources().getDisplayMetrics().density);

        if(animateRotation) {
            // A new Handler tied to the calling thread's looper; it is stored so a later call can
            // cancel the queued start.
            drawMoonInfoHandler = new Handler();
            drawMoonInfoCallback = new Runnable() {
                @Override
                public void run() {
                    // Animates rotationY from 0 to the chosen degree over 1000 ms, easing in and
                    // out.
                    rotateAnimation = ObjectAnimator.ofFloat(foregroundToAnimate, "rotationY", 0.0f, rotationViewDegree);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                    rotateAnimation.start();
                    rotateAnimation.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener may be unset, so it is checked when the animation ends
                            // rather than when it is scheduled.
                            if(onDrawMoonListener != null) {
                                onDrawMoonListener.OnDrawMoon();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            };
            drawMoonInfoHandler.postDelayed(drawMoonInfoCallback, 300);
        } else {
            // Without animation the final turn is applied at once and the listener is told
            // synchronously, before this method returns.
            foregroundToAnimate.setRotationY(rotationViewDegree);
            if(onDrawMoonListener != null) {
                onDrawMoonListener.OnDrawMoon();
            }
        }

    }

    public OnDrawMoonListener getOnDrawMoonListener() {
        return onDrawMoonListener;
    }

    public void setOnDrawMoonListener(OnDrawMoonListener onDrawMoonListener) {
        this.onDrawMoonListener = onDrawMoonListener;
    }

    /**
     * Receives one callback per finished drawing: directly from a static draw, or from the end of
     * the rotation in an animated draw.
     */
    public interface OnDrawMoonListener {
        void OnDrawMoon();
    }
}
