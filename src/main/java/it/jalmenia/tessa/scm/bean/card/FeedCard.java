/*
 * Dashboard card for one feed item that can download an image from a URL. loadFeedImage reads and
 * decodes it, then hands the bitmap, or null on failure, to loadFeedImageCallback, which hides the
 * progress bar and shows the image.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import it.jalmenia.tessa.scm.service.bean.Feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class FeedCard extends DashboardCard {
    private static final long serialVersionUID = 6009468720500098811L;

    private Feed feed;

    /**
     * @return the feed
     */
    public Feed getFeed() {
        return feed;
    }

    /**
     * @param feed the feed to set
     */
    public void setFeed(Feed feed) {
        this.feed = feed;
    }
    
    
    @Background
    public void loadFeedImage(String url, ViewGroup feedRow, ImageView imageView, ProgressBar progress, ViewGroup imageViewContainer) {
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(url).openStream();
            // The finally closes the stream even when decoding throws.
            try {
                // decodeStream gives null for data it cannot decode, which the callback handles
                // like a failed download.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            loadFeedImageCallback(bitmap, feedRow, imageView, progress, imageViewContainer);
        } catch (MalformedURLException e) {
            // Calling back with null on a bad URL or read error still hides the progress bar.
            loadFeedImageCallback(null, feedRow, imageView, progress, imageViewContainer);
            Log.e(FeedCard.class.getSimpleName(), "Errore nel caricamento dell'immagine", e);
        } catch (IOException e) {
            loadFeedImageCallback(null, feedRow, imageView, progress, imageViewContainer);
            Log.e(FeedCard.class.getSimpleName(), "Errore nel caricamento dell'immagine", e);
        }
    }
    
    /**
     * Before loading, the caller must tag imageView with this card; otherwise the check below
     * returns early and the progress bar stays visible.
     */
    @UiThread
    public void loadFeedImageCallback(Bitmap bitmap, ViewGroup feedRow, ImageView imageView, ProgressBar progress, ViewGroup imageViewContainer) {
        // A row rebound to another card meanwhile is left as that card set it.
        if (imageView.getTag() != this)
            return;
        progress.setVisibility(View.GONE);
        // A null bitmap leaves the image view's previous content in place.
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
