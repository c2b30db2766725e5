/*
 * These Robolectric tests launch ConsentEU and drive its main looper in virtual time. They check
 * which screen it shows, what it stores in MisPreferencias and when it starts Main. launch records
 * the clock before setup, so idleUntil can measure delays from the moment of launch.
 * assertMainOnce checks that Main starts exactly once and that the screen finishes. Locale
 * qualifiers choose between the outside-EEA path and the consent screen, and a preset
 * usuario_eumessage makes the user a returning one.
 */
package com.weltano.learnspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The launch and consent screen, path by path, as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class ConsentEUTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    private long createdAt;

    private ActivityController<ConsentEU> launch() {
        createdAt = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(ConsentEU.class).setup();
    }

    /** Runs the main looper until ms after the last launch (setup's animation already moved the clock). */
    private void idleUntil(long ms) {
        // Example: launch at 1000 ms, and setup leaves the clock at 1300. idleUntil(3500) then
        // idles 3200 ms, reaching 4500, which is 3500 ms after launch.
        ShadowLooper.idleMainLooper(createdAt + ms - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    /** Asserts the screen started Main exactly once and finishes. */
    private static void assertMainOnce(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Any second started activity fails this check, e.g. Main started twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void outsideEeaGoesToMainAfterFourSeconds() {
        ConsentEU activity = launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pantalla_loading).getVisibility());
        // Nothing may start at 3.5 s, but Main must have started by 4.5 s, so the outside-EEA
        // delay lies between the two.
        idleUntil(3500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleUntil(4500);
        assertMainOnce(activity);
        // usuario_eumessage is set on this path too; the returning-user tests preset the same
        // flag.
        assertTrue(prefs.getBoolean("usuario_eumessage", false));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inEeaConsentScreenMoreInfoToggleAndContinue() {
        // Presetting the label keeps the screen from choosing one, so the button text is known in
        // advance.
        prefs.edit().putString("continue_or_ok", "continue").commit();
        ConsentEU activity = launch().get();
        View content = activity.findViewById(R.id.pantalla_eucontent);
        ToggleButton toggle = activity.findViewById(R.id.toggle_relevant_ads);
        // The consent content stays hidden under the loading screen until the same delay has
        // passed.
        assertFalse(content.isShown());
        idleUntil(4500);
        assertTrue(content.isShown());
        assertEquals("CONTINUE", text(activity, R.id.consent_continue));
        assertTrue("text sized from the screen height", ((TextView) activity.findViewById(R.id.consent_continue)).getTextSize() > 10);
        assertFalse(toggle.isShown());

        // The first tap reveals the checked toggle and turns this button into a privacy-policy
        // link without starting anything. The second tap opens the policy page.
        activity.findViewById(R.id.consent_moreinfo).performClick();
        assertTrue(toggle.isShown() && toggle.isChecked());
        assertEquals("Privacy policy", text(activity, R.id.consent_moreinfo));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.consent_moreinfo).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("privacy"));

        // Unchecking the toggle before continuing must store relevant_ads false and set the
        // consent status to NON_PERSONALIZED.
        toggle.performClick();
        activity.findViewById(R.id.consent_continue).performClick();
        assertFalse(prefs.getBoolean("relevant_ads", true));
        assertTrue(prefs.getBoolean("usuario_eumessage", false));
        assertFalse(prefs.getBoolean("user_eu_notshowmessage", true));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertMainOnce(activity);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentLabelIsChosenOnceAndKept() {
        ConsentEU first = launch().get();
        idleUntil(4500);
        // The first launch picks a label and stores it, and the button shows it in upper case,
        // e.g. a stored "continue" shows as "CONTINUE".
        String stored = prefs.getString("continue_or_ok", null);
        String label = text(first, R.id.consent_continue);
        assertEquals(stored.toUpperCase(Locale.ROOT), label);

        // A second launch must reuse the stored value rather than pick a new one.
        ConsentEU next = launch().get();
        idleUntil(4500);
        assertEquals(label, text(next, R.id.consent_continue));
        assertEquals(stored, prefs.getString("continue_or_ok", null));
    }

    @Test
    public void returningUserWithoutAdReachesMainAfterMaximumWait() {
        // A returning user is still waiting at 4.5 s. With no ad loaded in the test, Main starts
        // by 6.5 s at the latest.
        prefs.edit().putBoolean("usuario_eumessage", true).commit();
        ConsentEU activity = launch().get();
        idleUntil(4500);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleUntil(6500);
        assertMainOnce(activity);
    }

    @Test
    public void returningUserPausedAndResumedReachesMainOnce() {
        prefs.edit().putBoolean("usuario_eumessage", true).commit();
        ActivityController<ConsentEU> controller = launch();
        idleUntil(2000);
        // Pausing and resuming at 2 s sends a returning user to Main at once, and no pending delay
        // may start it again before 8 s.
        controller.pause().resume();
        assertMainOnce(controller.get());
        idleUntil(8000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void onlyAFullyMutedMusicStreamIsRaisedToHalf() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // This relies on integer division: a maximum of 15 expects 7.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        launch();
        assertEquals(max / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A stream that isn't fully muted is left as it is, even at volume 1.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        launch();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
