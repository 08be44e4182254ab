/*
 * Subclass of DrawerAdapter built through getInstance_. It fills the inflater and context fields
 * from the given Context and moves the two annotated methods onto the right threads:
 * loadProfileImage runs on BackgroundExecutor, and loadProfileImageCallback is posted to the main
 * looper.
 */
package it.jalmenia.tessa.scm.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import it.jalmenia.tessa.scm.custom.CircularImageView;

import org.androidannotations.api.BackgroundExecutor;

public final class DrawerAdapter_
    extends DrawerAdapter
{

    private Context context_;
    /**
     * Bound to the main looper, so posted callbacks touch views on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private DrawerAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static DrawerAdapter_ getInstance_(Context context) {
        return new DrawerAdapter_(context);
    }

    private void init_() {
        inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        context = context_;
    }

    /**
     * Points the adapter at a new Context and reads the inflater again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadProfileImageCallback(final Bitmap b, final CircularImageView bitmapContainer) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DrawerAdapter_.super.loadProfileImageCallback(b, bitmapContainer);
            }
        });
    }

    @Override
    public void loadProfileImage(final String photoUrl, final CircularImageView bitmapContainer) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DrawerAdapter_.super.loadProfileImage(photoUrl, bitmapContainer);
                } catch (Throwable e) {
                    // Any throwable from the background work is passed to the default uncaught
                    // exception handler of the running thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
