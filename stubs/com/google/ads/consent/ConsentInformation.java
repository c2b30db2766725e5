/*
 * Stand-in for the Consent SDK's ConsentInformation. The EEA answer comes from the device locale's
 * country (an EEA member, or none known), whatever debug geography is set; the consent status is
 * kept in SharedPreferences of its own ("consent_stub").
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation {

    private static final String PREFS = "consent_stub";
    private static final String KEY_STATUS = "consent_status";

    /** EU 27 plus Iceland, Liechtenstein and Norway. */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private static ConsentInformation instance;

    private final Context context;
    private DebugGeography debugGeography;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ConsentInformation(app);
        }
        return instance;
    }

    /** Kept, but it does not change the EEA answer. */
    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    /** Answers with the stored status, on the main thread. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // The publisher ids are ignored and onFailedToUpdateConsentInfo is never called, while the
        // Consent SDK sends the ids to its server and reports failures there.
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(getConsentStatus()));
    }

    /** From the country of the device locale. */
    public boolean isRequestLocationInEeaOrUnknown() {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        Locale locale = locales.isEmpty() ? Locale.getDefault() : locales.get(0);
        String country = locale.getCountry();
        return country.isEmpty() || EEA.contains(country.toUpperCase(Locale.ROOT));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs().getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
