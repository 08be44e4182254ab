/*
 * Replacement server (test side): stands in for the app's account backend (portal users and
 * preferences, my places, alerts, bulletin reports) and its subscription service (installations,
 * app-date check). Accounts live in memory; alerts are evaluated against StubForecasts' field.
 */
package it.jalmenia.tessa.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.answer.dto.AnswerResultStatus;
import it.jalmenia.tessa.answer.dto.LayerCondition;
import it.jalmenia.tessa.answer.dto.LayerConditionEvaluationResult;
import it.jalmenia.tessa.answer.dto.SimpleMatchingRequest;
import it.jalmenia.tessa.answer.dto.SimpleMatchingResponse;
import it.jalmenia.tessa.api.portal.PortalUser;
import it.jalmenia.tessa.api.portal.RegistrationForm;
import it.jalmenia.tessa.api.portal.RegistrationFormResponse;
import it.jalmenia.tessa.api.portal.SendPasswordForm;
import it.jalmenia.tessa.api.portal.SendPasswordResponse;
import it.jalmenia.tessa.forecast.dto.DateRange;
import it.jalmenia.tessa.ssa.api.AnswerForAllPlaces;
import it.jalmenia.tessa.ssa.api.AnswerSubscription;
import it.jalmenia.tessa.ssa.api.BulletinSubscription;
import it.jalmenia.tessa.ssa.api.MyPlace;
import it.jalmenia.tessa.subscription.dto.PrivacyDTO;
import it.jalmenia.tessa.subscription.dto.ResponseDTO;
import it.jalmenia.tessa.subscription.dto.mobile.Data;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;
import it.jalmenia.tessa.subscription.dto.mobile.RequestInstallation;
import it.jalmenia.tessa.subscription.dto.mobile.ResponseInstallation;
import it.jalmenia.tessa.util.ApiDateUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StubAccounts {

    /** A registered user, with the places and preferences the app stores for them. */
    static class Account {
        long userId, portraitId;
        String email, password, name, lastName;
        ObjectNode prefs;
        final Map<String, MyPlace> places = new LinkedHashMap<>();
        int passwordResets;
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Installation> installations = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong(1000);
    final StubForecasts forecasts;
    final JsonNode settings;

    StubAccounts(StubForecasts forecasts, JsonNode settings) {
        this.forecasts = forecasts;
        this.settings = settings;
    }

    // ---------------------------------------------------------------- credentials

    /** email:password of an HTTP Basic header, or null. */
    static String[] basic(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
    }

    /** The registered user whose credentials the header carries, or null. */
    Account authenticate(String header) {
        String[] c = basic(header);
        Account a = c == null ? null : accounts.get(c[0].toLowerCase());
        return a != null && a.password.equals(c[1]) ? a : null;
    }

    /** Whether the header carries the subscription service's own credentials. */
    boolean isServiceAccount(String header) {
        String[] c = basic(header);
        for (JsonNode s : settings.path("serviceAccounts")) {
            if (c != null && s.path("username").asText().equals(c[0]) && s.path("password").asText().equals(c[1])) {
                return true;
            }
        }
        return false;
    }

    Account byPortrait(long portraitId) {
        return accounts.values().stream().filter(a -> a.portraitId == portraitId).findFirst().orElse(null);
    }

    Account byEmail(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    // ---------------------------------------------------------------- user service

    RegistrationFormResponse register(RegistrationForm form) {
        RegistrationFormResponse response = new RegistrationFormResponse();
        String email = form.getUsername() == null ? "" : form.getUsername().trim().toLowerCase();
        boolean valid = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && form.getPassword() != null && !form.getPassword().isEmpty()
                && form.getPassword().equals(form.getRepeatPassword()) && form.getName() != null && !form.getName().trim().isEmpty()
                && form.getLastName() != null && !form.getLastName().trim().isEmpty()
                && settings.path("registrationToken").asText().equals(form.getRegistrationToken())
                && form.getCompanyId() != null && settings.path("tenantId").asText().equals(String.valueOf(form.getCompanyId()));
        if (!valid) {
            response.setSuccess(false);
            return response;
        }
        Account a = new Account();
        a.userId = ids.incrementAndGet();
        a.portraitId = a.userId + 500000;
        a.email = email;
        a.password = form.getPassword();
        a.name = form.getName().trim().replace(' ', '-');
        a.lastName = form.getLastName().trim().replace(' ', '-');
        a.prefs = settings.path("defaultPreferences").deepCopy();
        if (accounts.putIfAbsent(email, a) != null) {
            response.setSuccess(false);
            response.setMessageCode(RegistrationFormResponse.ERROR_CODE_DUPLICATE_EMAIL);
            return response;
        }
        response.setSuccess(true);
        return response;
    }

    /** No mail can leave this machine: a known address only has its reset request recorded. */
    SendPasswordResponse resetPassword(SendPasswordForm form) {
        SendPasswordResponse response = new SendPasswordResponse();
        Account a = byEmail(form.getUsername() == null ? null : form.getUsername().trim());
        if (form.getCompanyId() == null || !settings.path("tenantId").asText().equals(String.valueOf(form.getCompanyId()))) {
            response.setMessageCode(SendPasswordResponse.ERROR_CODE_GENERIC);
        } else if (a == null) {
            response.setMessageCode(SendPasswordResponse.ERROR_CODE_INVALID_EMAIL);
        } else {
            synchronized (a) {
                a.passwordResets++;
            }
            response.setSuccess(true);
        }
        return response;
    }

    PortalUser portalUser(Account a) {
        PortalUser u = new PortalUser();
        u.setUserId(a.userId);
        u.setEmailAddress(a.email);
        u.setFullName(a.name + " " + a.lastName);
        u.setPortraitId(a.portraitId);
        return u;
    }

    ObjectNode preferences(Account a) {
        ObjectNode result = JsonNodeFactory.instance.objectNode();
        synchronized (a) {
            result.set("pref", a.prefs.deepCopy());
        }
        return result;
    }

    /** Stores the fields of the body's "pref" object; null when the body has none. */
    ObjectNode savePreferences(Account a, JsonNode body) {
        JsonNode pref = body == null ? null : body.get("pref");
        if (pref == null || !pref.isObject()) {
            return null;
        }
        synchronized (a) {
            pref.fields().forEachRemaining(e -> {
                if (!e.getValue().isNull()) {
                    a.prefs.set(e.getKey(), e.getValue());
                }
            });
        }
        return preferences(a);
    }

    // ---------------------------------------------------------------- my places

    List<MyPlace> places(Account a) {
        synchronized (a) {
            List<MyPlace> places = new ArrayList<>(a.places.values());
            places.forEach(p -> p.getAnswerSubscriptions().forEach(s -> evaluate(p, s)));
            return places;
        }
    }

    /** Null when the place has no location. */
    MyPlace addPlace(Account a, MyPlace place) {
        if (place.getLocation() == null) {
            return null;
        }
        place.setId("p" + ids.incrementAndGet());
        synchronized (a) {
            nameSubscriptions(place);
            a.places.put(place.getId(), place);
            place.getAnswerSubscriptions().forEach(s -> evaluate(place, s));
        }
        return place;
    }

    boolean updatePlace(Account a, String id, MyPlace place) {
        synchronized (a) {
            if (!a.places.containsKey(id) || place.getLocation() == null) {
                return false;
            }
            place.setId(id);
            nameSubscriptions(place);
            a.places.put(id, place);
            return true;
        }
    }

    boolean removePlace(Account a, String id) {
        synchronized (a) {
            return a.places.remove(id) != null;
        }
    }

    private void nameSubscriptions(MyPlace place) {
        if (place.getSubscriptions() == null) {
            place.setSubscriptions(new ArrayList<>());
        }
        if (place.getAnswerSubscriptions() == null) {
            place.setAnswerSubscriptions(new ArrayList<>());
        }
        place.getSubscriptions().forEach(s -> s.setId(s.getId() == null || s.getId().isEmpty() ? "b" + ids.incrementAndGet() : s.getId()));
        place.getAnswerSubscriptions().forEach(s -> s.setId(s.getId() == null || s.getId().isEmpty() ? "a" + ids.incrementAndGet() : s.getId()));
    }

    // ---------------------------------------------------------------- alerts and bulletins

    AnswerForAllPlaces alerts(Account a) {
        AnswerForAllPlaces answers = new AnswerForAllPlaces();
        for (MyPlace p : places(a)) {
            p.getAnswerSubscriptions().forEach(s -> answers.addPlace(p, s));
        }
        return answers;
    }

    /**
     * Evaluates the subscription's conditions at its point (the place when it names none) for the
     * time slices from now to its horizon: OK when some slice matches them all, NO_MATCH when none
     * does, FAIL when the field has no value there.
     */
    void evaluate(MyPlace place, AnswerSubscription s) {
        SimpleMatchingRequest request = s.getRequest() != null ? s.getRequest() : new SimpleMatchingRequest();
        s.setRequest(request);
        GeoPoint point = request.getPointOfInterest() != null ? request.getPointOfInterest() : place.getLocation();
        request.setPointOfInterest(point);
        long now = System.currentTimeMillis(), production = forecasts.today(), step = forecasts.sliceHours * StubForecasts.HOUR;
        long end = now + (s.getAlertHorizon() != null ? s.getAlertHorizon().getHour() : 24) * StubForecasts.HOUR;
        request.setProductionDate(new Date(production));
        request.setDateRange(new DateRange(new Date(now), new Date(end)));
        SimpleMatchingResponse response = new SimpleMatchingResponse();
        boolean data = false, match = false;
        List<LayerCondition> conditions = request.getConditions() != null ? request.getConditions() : new ArrayList<>();
        for (long t = production; t < production + forecasts.forecastDays * StubForecasts.DAY && t <= end; t += step) {
            if (t + step <= now) {
                continue;
            }
            List<LayerConditionEvaluationResult> results = new ArrayList<>();
            for (LayerCondition c : conditions) {
                StubForecasts.Layer l = c.getLayerId() == null ? null : forecasts.layer(c.getLayerId());
                float v = l == null || point == null ? StubForecasts.NO_VALUE : forecasts.value(l, point.getLatitude(), point.getLongitude(), t);
                boolean inRange = c.getRange() != null && c.getRange().getLowerBound() != null && c.getRange().getUpperBound() != null;
                data |= v != StubForecasts.NO_VALUE;
                results.add(new LayerConditionEvaluationResult(v, v != StubForecasts.NO_VALUE && inRange && c.evaluate(v)));
            }
            match |= response.addEvaluationResultsForDate(new Date(t), results).isMatched();
        }
        response.setResult(!data || conditions.isEmpty() ? AnswerResultStatus.FAIL : match ? AnswerResultStatus.OK : AnswerResultStatus.NO_MATCH);
        s.setCachedResponse(response);
        s.setCachedResponseTimestamp(new Date(now));
    }

    /** The place holding the user's bulletin subscription, or null. */
    MyPlace placeOfBulletin(Account a, String subscriptionId) {
        synchronized (a) {
            for (MyPlace p : a.places.values()) {
                if (p.getSubscriptions() != null && p.containsSubscription(subscriptionId)) {
                    return p;
                }
            }
        }
        return null;
    }

    /** A token that lets a browser open one report without credentials. */
    String reportToken(Account a, String subscriptionId, String date) {
        return UUID.nameUUIDFromBytes((a.userId + "/" + a.password + "/" + subscriptionId + "/" + date).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The bulletin of a subscription: the served layers at the place, at noon UTC of each forecast day. */
    String reportHtml(Account a, MyPlace place, String subscriptionId, long production) {
        BulletinSubscription s = place.findSubscriptionById(subscriptionId);
        GeoPoint p = place.getLocation();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(s.getName())).append("</title></head><body><h1>").append(esc(s.getName())).append("</h1><p>")
                .append(esc(place.getName())).append(String.format(" (%.4f, %.4f) &middot; ", p.getLatitude(), p.getLongitude()))
                .append(ApiDateUtils.toDateString(new Date(production))).append(" &middot; ").append(esc(a.email))
                .append("</p><table border=\"1\"><tr><th></th>");
        for (int d = 0; d < forecasts.forecastDays; d++) {
            html.append("<th>").append(ApiDateUtils.toDateString(new Date(production + d * StubForecasts.DAY))).append("</th>");
        }
        html.append("</tr>");
        for (StubForecasts.Layer l : forecasts.layers.values()) {
            StringBuilder row = new StringBuilder("<tr><td>").append(esc(l.description)).append("</td>");
            boolean any = false;
            for (int d = 0; d < forecasts.forecastDays; d++) {
                float v = forecasts.value(l, p.getLatitude(), p.getLongitude(), production + d * StubForecasts.DAY + 12 * StubForecasts.HOUR);
                any |= v != StubForecasts.NO_VALUE;
                row.append("<td>").append(v == StubForecasts.NO_VALUE ? "-" : String.format("%.1f %s", v,
                        l.units.isEmpty() ? "" : esc(forecasts.units.get(l.units.get(0))))).append("</td>");
            }
            if (any) {
                html.append(row).append("</tr>");
            }
        }
        return html.append("</table></body></html>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- subscription service

    /** Records the installation (a new id unless it names a known one); never premium. Null when incomplete. */
    ResponseInstallation registerInstallation(RequestInstallation request) {
        if (request.getDeviceOs() == null || request.getAppBundleId() == null || request.getAppBundleId().isEmpty()) {
            return null;
        }
        String id = request.getInstallationId() != null && installations.containsKey(request.getInstallationId())
                ? request.getInstallationId() : UUID.randomUUID().toString();
        Installation installation = new Installation();
        installation.setInstallationId(id);
        installation.setLastUserEmail(request.getUserEmail());
        installation.setActive(true);
        installation.setPremium(false);
        // the installation's latest privacy record holds the consent answer that the app sent
        PrivacyDTO privacy = new PrivacyDTO();
        privacy.setId(id);
        privacy.setAcceptTransaction(request.getAcceptPrivacyTransaction());
        privacy.setCreatedAt(System.currentTimeMillis());
        privacy.setLastUpdate(privacy.getCreatedAt());
        // a registration without an answer leaves the last privacy record as it was
        installation.setLastPrivacy(request.getAcceptPrivacyTransaction() == null && installations.containsKey(id)
                ? installations.get(id).getLastPrivacy() : privacy);
        installations.put(id, installation);
        Data data = new Data();
        data.setInstallation(installation);
        ResponseInstallation response = new ResponseInstallation();
        response.setData(data);
        return response;
    }

    /** Whether the device time lies within the tolerance of this server's clock. */
    ResponseDTO<Boolean> checkAppDate(long deviceTime) {
        long tolerance = settings.path("appDateToleranceMinutes").asLong(10) * 60_000L;
        ResponseDTO<Boolean> response = new ResponseDTO<>();
        response.setData(Math.abs(System.currentTimeMillis() - deviceTime) <= tolerance);
        return response;
    }
}
