/*
 * One test builds a MoonView for nine phase angles and measures how much of the drawn disc is lit.
 * The view holds three image children: child 0 is a background, and children 1 and 2 are halves
 * turned edge-on by rotationY. litShare estimates each half's lit width from its own image and the
 * background showing past it. The mean of the two halves must match (1 - cos angle) / 2.
 */
package it.jalmenia.tessa.scm.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import it.jalmenia.tessa.api.portal.MoonInfo;

/**
 * Phase to drawing: the lit share of the drawn moon follows the phase angle (0 new, 180 full),
 * lit on the right while waxing and on the left while waning.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonViewTest {

    /**
     * Samples only the centre pixel. It counts as lit when the sum of its channels exceeds 384,
     * that is, when its mean brightness is above half.
     */
    private static boolean lit(ImageView image) {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) > 3 * 128;
    }

    /** Lit width of one half: its own image, turned edge-on by rotationY, over the background. */
    private static double litShare(MoonView view, int half) {
        ImageView image = (ImageView) view.getChildAt(half);
        // A half turned by rotationY covers |cos| of its width: all of it at 0°, half at 60°, none
        // at 90°.
        double shown = Math.abs(Math.cos(Math.toRadians(image.getRotationY())));
        boolean background = lit((ImageView) view.getChildAt(0));
        // Example: a lit half at 60° over a dark background gives 0.5; a dark half at 60° over a
        // lit background also gives 0.5.
        return (lit(image) ? shown : 0) + (background ? 1 - shown : 0);
    }

    @Test
    public void litShareFollowsThePhase() {
        for (double angle : new double[] {0, 30, 90, 135, 180, 200, 270, 315, 359}) {
            MoonInfo info = new MoonInfo();
            info.setAngle(angle);
            MoonView view = MoonView_.build(RuntimeEnvironment.getApplication());
            view.drawMoonInfo(info);
            assertEquals(3, view.getChildCount());
            double left = litShare(view, 1), right = litShare(view, 2);
            // Expected share, for example: 0° gives 0, 90° gives (1 - 0) / 2 = 0.5, 180° gives 1.
            // The tolerance is 0.01.
            assertEquals("lit share at " + angle, (1 - Math.cos(Math.toRadians(angle))) / 2, (left + right) / 2, 0.01);
            // Angles 0 and 180 get no side check, since nothing or everything is lit.
            if (angle > 0 && angle < 180) {
                assertTrue("waxing is not lit on the right at " + angle, right >= left && right > 0);
            } else if (angle > 180) {
                assertTrue("waning is not lit on the left at " + angle, left >= right && left > 0);
            }
        }
    }
}
