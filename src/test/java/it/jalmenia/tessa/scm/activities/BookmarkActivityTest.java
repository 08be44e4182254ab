/*
 * Exercises the place editor and the guest's bookmark list under Robolectric, with the geocoder
 * replaced by a shadow from BookmarksRunTest. Each editor test logs in and opens the editor for a
 * new place at a given position. It then types into fields, presses confirm or the keyboard's
 * Done, and reads field errors, toasts, started activities and the drawn map. The last test opens
 * the main screen with bookmarks requested and no login.
 */
package it.jalmenia.tessa.scm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.fragments.BookmarksRunTest;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.seaconditions2.AppRun;
import it.jalmenia.tessa.seaconditions2.activities.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The place editor's rules: a name is required, positions outside the forecast area are refused,
 * a place at another one's coordinates is refused, the area outside is shaded; and the list of
 * places for a guest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BookmarksRunTest.ShadowPlaceGeocoder.class)
public class BookmarkActivityTest {

    /** The editor as the list's add button opens it, for a new place at the position. */
    private static Activity editor(double lat, double lng) {
        // GeoPoint takes longitude first, so the pair is swapped here while the method's own
        // parameters put latitude first.
        RestMyPlace place = new RestMyPlace();
        place.setLocation(new GeoPoint(lng, lat));
        Activity editor = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), BookmarkActivity_.class)
                .putExtra(BookmarkActivity.PARAM_LOCATION_TO_EDIT, place));
        // Lets 600 ms pass so the editor finishes loading before its fields are read.
        BookmarksRunTest.elapse(600);
        return editor;
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void nameRequiredAndPositionInsideTheArea() throws Exception {
        BookmarksRunTest.login();
        Activity editor = editor(39.5, 15.5);
        EditText title = editor.findViewById(R.id.title);
        EditText latitude = editor.findViewById(R.id.latitude);

        // Confirming with an empty title marks the title as required.
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        assertEquals(editor.getString(R.string.error_field_required), String.valueOf(title.getError()));

        // typed out of the area: confirm refuses it, Done puts the last position back
        title.setText("Nord");
        // 50.0 N lies north of the area, so confirm puts the bound message on the latitude.
        latitude.setText("50.0");
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        assertEquals(editor.getString(R.string.map_bound_reached), String.valueOf(latitude.getError()));
        // Done on the same value shows the bound message as a toast and puts back the last
        // accepted latitude, 39.5.
        latitude.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(editor.getString(R.string.map_bound_reached), ShadowToast.getTextOfLatestToast());
        assertEquals("39.5", text(editor, R.id.latitude));
        // After a second nothing has started, so the refused confirm neither saved nor left the
        // editor.
        AppRun.settle(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // half typed: confirm asks for the number, Done puts the last position back
        latitude.setText("-");
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        assertEquals(editor.getString(R.string.error_field_required), String.valueOf(latitude.getError()));
        latitude.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("39.5", text(editor, R.id.latitude));

        // typed inside the area: the marker moves there
        latitude.setText("42.0");
        latitude.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("42.0", text(editor, R.id.latitude));
    }

    @Test
    public void placeAtAnotherPlacesCoordinatesIsRefused() throws Exception {
        // Stores a place at 41.75 N 12.25 E through the service, and the editor then opens at the
        // same coordinates under another name.
        User user = BookmarksRunTest.login();
        MySeaConditionsService_ service = MySeaConditionsService_.getInstance_(RuntimeEnvironment.getApplication());
        RestMyPlace existing = new RestMyPlace();
        existing.setName("Porto");
        existing.setLocation(new GeoPoint(12.25, 41.75));
        service.editMyPlace(existing, user);

        Activity editor = editor(41.75, 12.25);
        ((EditText) editor.findViewById(R.id.title)).setText("Copia");
        shadowOf(editor).clickMenuItem(R.id.action_confirm);
        // The refusal comes as a toast, polled for up to ten seconds; the editor starts nothing
        // and the user still has exactly one place.
        assertTrue(AppRun.waitFor(() -> editor.getString(R.string.bookmark_already_exist).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, service.getMyPlaces(false, user).size());
    }

    @Test
    public void outsideTheAreaIsShadedOnEverySide() throws Exception {
        BookmarksRunTest.login();
        Activity editor = editor(39.5, 15.5);
        MapView map = editor.findViewById(R.id.map);
        // Reference colour with the camera at the starting position, inside the area.
        int inside = pixel(map, new LatLng(39.5, 15.5));
        // south-west, south, south-east, east, north-east of the area
        for (LatLng outside : new LatLng[] {new LatLng(20, -20), new LatLng(20, 15), new LatLng(20, 55),
                new LatLng(38, 55), new LatLng(55, 55)}) {
            // Each outside point must draw a different colour from the inside one, which shows
            // shading on all five sides tried; the point's text names any side that fails.
            assertNotEquals(outside.toString(), inside, pixel(map, outside));
        }
    }

    /** The colour the map draws near the top-left corner with the camera at the point. */
    private static int pixel(MapView map, LatLng at) {
        // Moves the camera, draws the map into a bitmap the size of the view and reads one fixed
        // pixel, so the map must already be laid out with a non-zero size.
        map.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(at, 5));
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }

    @Test
    public void guestGetsTheLoginCard() throws Exception {
        // Only the server and no login, so the list shows the login message meant for a guest.
        AppRun.server();
        Activity main = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class)
                .putExtra(MainActivity.PARAM_LOAD_BOOKMARKS, "loadBookmark"));
        AppRun.settle(1000);
        assertTrue(AppRun.texts(main.findViewById(R.id.main_container)).contains(main.getString(R.string.bookmark_empty_list_login_message)));
        // For a guest the floating add button is gone and the fragment_main_str view is disabled.
        assertEquals(View.GONE, main.findViewById(R.id.floating_button_main).getVisibility());
        assertFalse(main.findViewById(R.id.fragment_main_str).isEnabled());
    }
}
