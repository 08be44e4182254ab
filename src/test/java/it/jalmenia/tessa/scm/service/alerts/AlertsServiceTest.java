/*
 * Tests AlertsService against the server's own answer: a separate RestClient_ reads each
 * subscription's evaluated slices, and the service's alerts are compared with them by subscription
 * id. One user from AlertsBulletinsTest.sailor() is read three ways: ordered by distance from a
 * point, filtered by place id, and restored by a new CacheManager built on the singleton's
 * context. A second test registers a user whose place has one condition for each operator and
 * checks the text each condition becomes.
 */
package it.jalmenia.tessa.scm.service.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.answer.dto.LayerConditionOperatorType;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse.TimeSliceConditionEvaluations;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.cache.CacheManager;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.seaconditions2.AlertsBulletinsTest;
import it.jalmenia.tessa.seaconditions2.AppRun;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.ssa.api.AnswerSubscriptionList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules of alerts against the replacement server: which answers count, their slices, their
 * order, the per-place filter, the condition in words and the cache that outlives a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private AlertsService_ service;

    @Before
    public void start() throws Exception {
        AppRun.server();
        service = AlertsService_.getInstance_(app);
    }

    /**
     * Keeps the alerts' order, which the assertions compare as lists.
     */
    static List<String> names(List<Alert> alerts) {
        List<String> names = new ArrayList<>();
        alerts.forEach(a -> names.add(a.getName()));
        return names;
    }

    /** The slices of each subscription in the server's own answer, by subscription id. */
    private Map<String, List<Date>> serverSlices(User user) {
        // A client of its own, on the root URL the app builds from its string resources and with
        // the user's basic credentials, so the expected slices come from the server and not
        // through AlertsService.
        RestClient_ rest = new RestClient_(app);
        rest.setRootUrl(app.getString(R.string.service_host) + app.getString(R.string.service_myseaconditions_rest_url));
        rest.setHttpBasicAuth(user.getEmail(), user.getPassword());
        Map<String, List<Date>> slices = new HashMap<>();
        // Walks every place's answer list; a subscription id seen twice would keep only the last
        // list of dates.
        for (AnswerSubscriptionList list : rest.getAlerts().getAnswersByPlace().values()) {
            for (AnswerSubscription s : list.getSubscriptions()) {
                List<Date> dates = new ArrayList<>();
                // Dates keep the order in which the cached response lists its slices, so the
                // comparison below also checks their order.
                for (TimeSliceConditionEvaluations e : s.getCachedResponse().getResultsForEachTimeSlice()) {
                    dates.add(e.getForecastDate());
                }
                slices.put(s.getId(), dates);
            }
        }
        return slices;
    }

    @Test
    public void matchedAnswersWithAllTheirSlicesInOrderByPlaceAndKeptAcrossARestart() throws Exception {
        User user = AlertsBulletinsTest.sailor();
        LatLng nearIsola = new LatLng(40.9, 12.8), nearGolfo = new LatLng(40.7, 14.2);

        // an answer counts when the server found a match (Storm has none), with every slice the server evaluated
        Map<String, List<Date>> before, after;
        List<Alert> alerts;
        // Reads the server's slices before and after getAlerts and repeats until both reads agree,
        // so the alerts are compared with an answer that did not change while they loaded.
        do {
            before = serverSlices(user);
            alerts = service.getAlerts(false, user, nearIsola);
            after = serverSlices(user);
        } while (!before.equals(after));
        // Near Isola, Mild comes first and Windy second; Storm is absent because its wind
        // condition over 100 has no match.
        assertEquals(Arrays.asList("Mild", "Windy"), names(alerts));
        for (Alert alert : alerts) {
            // Each alert's timeslice keys, in the map's own order, must equal that subscription's
            // server dates one for one; the alert name labels a failure.
            assertEquals(alert.getName(), after.get(alert.getId()), new ArrayList<>(alert.getTimesliceMatch().keySet()));
        }
        // equal upcoming slices: the nearer place first
        assertEquals(Arrays.asList("Windy", "Mild"), names(service.getAlerts(false, user, nearGolfo)));

        // from a place, only its alerts
        RestMyPlace golfo = user.getMyPlaces().get(0), isola = user.getMyPlaces().get(1);
        // Golfo is place 0 and Isola place 1, in the order sailor() added them; with cache true
        // each place id yields only its own alert.
        assertEquals(Arrays.asList("Windy"), names(service.getAlertsByMyPlaceId(true, golfo.getId(), user, null)));
        assertEquals(Arrays.asList("Mild"), names(service.getAlertsByMyPlaceId(true, isola.getId(), user, null)));

        // the alerts and their last notification are read back by the cache of a new start
        Alert windy = service.getAlerts(true, user, null).get(0);
        // Windy is marked as notified, so it is the alert that must come back with a last
        // notification.
        service.notifyAlert(user, windy);
        // The CacheManager singleton's private context is read by reflection to build a new
        // CacheManager, so the retrieve below goes through a fresh instance, as after a restart.
        Field context = CacheManager.class.getDeclaredField("context");
        context.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Alert> restored = (List<Alert>) new CacheManager((Context) context.get(CacheManager_.getInstance_(app)))
                .retrieve(String.format(AlertsService.CACHE_KEY_ALERTS, user.getEmail()));
        assertNotNull("alerts lost on restart", restored);
        // Same order as the cached getAlerts call above, whose first alert was Windy.
        assertEquals(Arrays.asList("Windy", "Mild"), names(restored));
        // Only the notified alert carries a last notification; Mild was never notified and stays
        // null.
        assertNotNull(restored.get(0).getLastNotification());
        assertNull(restored.get(1).getLastNotification());
    }

    @Test
    public void eachConditionInWords() throws Exception {
        // A place at Golfo's coordinates with four answers, one per operator; the expected texts
        // show m/s for layer 8 and °C for layer 4.
        RestMyPlace place = new RestMyPlace();
        place.setName("Faro");
        place.setLocation(new GeoPoint(14.1, 40.7));
        place.addAnswerSubscription(AlertsBulletinsTest.answer("over", 8, LayerConditionOperatorType.GREATER, 0f, Float.MAX_VALUE));
        place.addAnswerSubscription(AlertsBulletinsTest.answer("under", 8, LayerConditionOperatorType.LESS, -Float.MAX_VALUE, 30f));
        place.addAnswerSubscription(AlertsBulletinsTest.answer("equal", 8, LayerConditionOperatorType.EQUAL, 0f, 1000f));
        place.addAnswerSubscription(AlertsBulletinsTest.answer("between", 4, LayerConditionOperatorType.INTERVAL, -10f, 50f));
        // System.nanoTime keeps the e-mail unique, so registration succeeds on every run.
        User user = AlertsBulletinsTest.user("words" + System.nanoTime() + "@example.org", place);

        Map<String, String> words = new HashMap<>();
        for (Alert alert : service.getAlerts(false, user, null)) {
            assertEquals(1, alert.getLayerConditions().size());
            words.put(alert.getName(), alert.getLayerConditions().values().iterator().next());
        }
        // GREATER shows the range's low bound (0 of 0..MAX), LESS the high bound (30 of -MAX..30),
        // EQUAL the low bound (0 of 0..1000), and INTERVAL both bounds, giving "> -10 °C < 50 °C".
        assertEquals("> 0 m/s", words.get("over"));
        assertEquals("< 30 m/s", words.get("under"));
        assertEquals("= 0 m/s", words.get("equal"));
        assertEquals("> -10 °C < 50 °C", words.get("between"));
    }
}
