/*
 * Checks that MySeaConditionsService.getMyPlaces keeps each place's alerts apart when loading one
 * place fails. The service's alertsService field is swapped for a wrapper that throws a connection
 * error for Isola's id and passes every other call to the real service. The real service is put
 * back in a finally block.
 */
package it.jalmenia.tessa.scm.service.myseaconditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.seaconditions2.AlertsBulletinsTest;
import it.jalmenia.tessa.seaconditions2.AppRun;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The places' alerts: a place whose alerts fail to load has none, not those of the place before it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySeaConditionsServiceAlertsTest {

    private MySeaConditionsService_ service;

    @Before
    public void start() throws Exception {
        AppRun.server();
        service = MySeaConditionsService_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPlaceWhoseAlertsFailGetsNoOtherPlacesAlerts() throws Exception {
        User user = AlertsBulletinsTest.sailor();
        // Isola is the second of sailor()'s places; Golfo, the first, still loads normally.
        final String isola = user.getMyPlaces().get(1).getId();
        // The real service, kept both for delegation and for restoring the field afterwards.
        final IAlertsService alerts = service.alertsService;
        // the alerts of Isola fail to load (as on a dropped connection); Golfo's load
        service.alertsService = new IAlertsService() {
            // Passed straight through; only the per-place lookup is made to fail.
            public List<Alert> getAlerts(boolean cache, User u, LatLng at) throws ServiceException {
                return alerts.getAlerts(cache, u, at);
            }

            public void notifyAlert(User u, Alert alert) throws ServiceException {
                alerts.notifyAlert(u, alert);
            }

            public List<Alert> getAlertsByMyPlaceId(boolean cache, String id, User u, LatLng at) throws ServiceException {
                if (id.equals(isola)) {
                    throw new ServiceException(EErrorCode.CONNECTION_PROBLEM);
                }
                return alerts.getAlertsByMyPlaceId(cache, id, u, at);
            }
        };
        // The service comes from getInstance_, so the finally block restores the field for other
        // tests that fetch it the same way.
        try {
            List<ForecastGeo> places = service.getMyPlaces(false, user);
            assertEquals("Windy", places.get(0).getAlerts().get(0).getName());
            // Null, not an empty list and not Golfo's Windy, is what the failed place must show.
            assertNull(places.get(1).getAlerts());
        } finally {
            service.alertsService = alerts;
        }
    }
}
