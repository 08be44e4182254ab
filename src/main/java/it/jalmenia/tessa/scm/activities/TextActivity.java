/*
 * Shows a screen of text passed in the launching intent: a toolbar title, a heading, an optional
 * image fetched from a URL, and a body. initTextActivity reads the extras once the views are
 * bound. The image download runs on a background thread, and its bitmap is handed to a UI-thread
 * callback that sets it on the image view.
 */
package it.jalmenia.tessa.scm.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_text)
public class TextActivity extends BaseActivity {

    public final static String PARAM_TITLE_ACTIVITY = "param_title_activity";
    public final static String PARAM_TITLE_TEXT = "param_title";
    public final static String PARAM_TITLE_IMAGE_URL = "param_title_image_url";
    public final static String PARAM_TEXT = "param_text";

    @ViewById(R.id.text_container)
    ScrollView textContainer;

    @ViewById(R.id.title)
    TextView titleTextView;

    @ViewById(R.id.image)
    ImageView image;

    @ViewById(R.id.text)
    TextView textTextView;

    @SuppressLint("NewApi")
    @AfterViews
    public void initTextActivity() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Expects the launching intent to carry extras; each value is read with the PARAM_ key
        // constants above.
        String titleActivity = getIntent().getExtras().getString(PARAM_TITLE_ACTIVITY);
        setToolbarTitle(titleActivity);

        //////////////
        // title
        //////////////

        String titleText = getIntent().getExtras().getString(PARAM_TITLE_TEXT);
        titleTextView.setText(titleText);

        // image
        if (getIntent().hasExtra(PARAM_TITLE_IMAGE_URL)) {
            String imageUrl = getIntent().getExtras().getString(PARAM_TITLE_IMAGE_URL);
            loadFeedImage(imageUrl);
        }

        //////////////
        // text
        //////////////

        String text = getIntent().getExtras().getString(PARAM_TEXT);
        textTextView.setText(text);

        ///////////////////////////////
        // Shared Element Transition
        ///////////////////////////////

        if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            textContainer.setTransitionName("SharedElementTransition");
        }

    }

    @Background
    public void loadFeedImage(String url) {

        try {
            InputStream in = new URL(url).openStream();
            try {
                // decodeStream returns null for data it cannot decode, and that null is still
                // passed to the callback.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                loadFeedImageCallback(bitmap);
            } finally {
                in.close();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @UiThread
    public void loadFeedImageCallback(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
            break;
        }
        return false;
    }

    @Override
    public String getTag() {
        return "TextActivity";
    }
}
