/*
 * Robolectric tests of the Minigames activity for the numbers topic with a goal of 10. Each test
 * picks a minigame by code: "1" listening, "4" memory and "5" writing, as the fragment casts show.
 * It reaches the game fragment through the platform fragment manager and plays by clicking its
 * views. Results are read from the experience bar, the tvExp label, the shared preferences the
 * game writes and the intents the activity starts. Delayed work, such as the end popup, the coin
 * label and cards turning back, appears only after the main looper is idled by a set time.
 */
package com.weltano.learnspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

@RunWith(RobolectricTestRunner.class)
public class MinigamesTest {

    /**
     * The preference file the app writes. Robolectric gives each test a fresh application, so
     * checks and coins start at zero in every test.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

    /**
     * buildActivity(...).setup() runs create, start and resume, so the game fragment exists on
     * return. The "num" extra of "10" is the goal that the progress asserts count towards.
     */
    private static ActivityController<Minigames> controller(String minigame) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Minigames.class);
        intent.putExtra("type", "numero");
        intent.putExtra("num", "10");
        intent.putExtra("minigame", minigame);
        return Robolectric.buildActivity(Minigames.class, intent).setup();
    }

    private static Minigames start(String minigame) {
        return controller(minigame).get();
    }

    /**
     * The unchecked cast lets each caller pick the fragment type. A wrong type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T> T game(Minigames activity) {
        return (T) activity.getFragmentManager().findFragmentById(R.id.fl_fragment_dinamico);
    }

    private static int progress(Minigames activity) {
        return ((ProgressBar) activity.findViewById(R.id.pBExp)).getProgress();
    }

    /**
     * Clicks the first of the four options whose Integer tag equals game.target, or, with right
     * false, the first whose tag differs. If no option fits, nothing is clicked.
     */
    private static void tapListening(ListeningFragment game, boolean right) {
        for (int id : new int[]{R.id.option1, R.id.option2, R.id.option3, R.id.option4}) {
            View option = game.getView().findViewById(id);
            if (((Integer) option.getTag() == game.target) == right) {
                option.performClick();
                return;
            }
        }
    }

    @Test
    public void listeningToGoalStoresCheckPaysCoinsAndShowsEndPopup() {
        Minigames activity = start("1");
        ListeningFragment game = game(activity);
        // Ten right answers reach the goal of 10. The check is stored under "numero" + "listening"
        // + "_check", and 10 coins are paid.
        for (int i = 0; i < 10; i++) {
            tapListening(game, true);
        }
        assertEquals(10, progress(activity));
        assertEquals(1, prefs.getInt("numerolistening_check", 0));
        assertEquals(10, prefs.getInt("num_monedas", 0));

        // The coin label and the end popup appear only after delayed main-looper work. Three
        // seconds of idling lets it run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_num_monedas)).getText().toString());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // The popup's memory button starts Minigames again for the same topic with minigame "4".
        popup.getContentView().findViewById(R.id.memory).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Minigames.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("minigame"));
        assertEquals("numero", next.getStringExtra("type"));
    }

    @Test
    public void wrongListeningAnswerLeavesTheBar() {
        Minigames activity = start("1");
        ListeningFragment game = game(activity);
        // One right and then one wrong tap. The wrong one must not move the bar, so it stays at 1
        // and the label reads "1/10".
        tapListening(game, true);
        tapListening(game, false);
        assertEquals(1, progress(activity));
        assertEquals("1/10", ((TextView) activity.findViewById(R.id.tvExp)).getText().toString());
    }

    @Test
    public void memoryClearedToGoalStoresCheck() {
        Minigames activity = start("4");
        MemoryFragment game = game(activity);
        // Each pass turns over one matching pair and then rescans. Partners carry opposite tags:
        // the first face-down card tagged 3 is clicked together with the face-down card tagged -3.
        // The loop ends when the game stores its check.
        while (prefs.getInt("numeromemory_check", 0) == 0) {
            TextView first = null;
            for (TextView card : game.cards) {
                if ("?".contentEquals(card.getText())) {
                    if (first == null) {
                        first = card;
                    } else if ((Integer) card.getTag() == -(Integer) first.getTag()) {
                        first.performClick();
                        card.performClick();
                        break;
                    }
                }
            }
        }
        // The bar ends at 12, so clearing the board counts one point per pair for 12 pairs.
        assertEquals(12, progress(activity));
    }

    /**
     * Turns card 0 and the first card whose tag has a different absolute value, which is never its
     * partner. Returns null only if every card shares card 0's absolute tag.
     */
    private static TextView[] turnMismatch(MemoryFragment game) {
        TextView a = game.cards.get(0);
        for (TextView b : game.cards) {
            if (Math.abs((Integer) b.getTag()) != Math.abs((Integer) a.getTag())) {
                a.performClick();
                b.performClick();
                return new TextView[]{a, b};
            }
        }
        return null;
    }

    @Test
    public void memoryMismatchCountsNothingAndTurnsBack() {
        Minigames activity = start("4");
        TextView[] turned = turnMismatch(game(activity));
        assertEquals(0, progress(activity));
        // The second card shows its face right after the mismatch. Only after one second of idling
        // do both turn back to "?".
        assertFalse("?".contentEquals(turned[1].getText()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("?", turned[0].getText().toString());
        assertEquals("?", turned[1].getText().toString());
    }

    @Test
    public void pausedMemorySchedulesNothing() {
        // The activity is paused before any click. With no idling, both cards still read "?", so
        // clicks made while paused do not turn cards.
        Minigames activity = controller("4").pause().get();
        TextView[] turned = turnMismatch(game(activity));
        assertEquals("?", turned[0].getText().toString());
        assertEquals("?", turned[1].getText().toString());
    }

    @Test
    public void writingIgnoresCaseAndSpacesRefusesWrongWordsAndEmptyField() {
        Minigames activity = start("5");
        WritingFragment game = game(activity);
        EditText field = game.getView().findViewById(R.id.writing_answer);
        View check = game.getView().findViewById(R.id.writing_check);

        // Empty and all-space answers must not count: the label stays "0/10".
        field.setText("");
        check.performClick();
        field.setText("   ");
        check.performClick();
        assertEquals("0/10", ((TextView) activity.findViewById(R.id.tvExp)).getText().toString());

        // Types a number word other than the current item's: "tres" when item is 2, otherwise
        // "dos". The bar must stay at 0.
        field.setText(game.item == 2 ? "tres" : "dos");
        check.performClick();
        assertEquals(0, progress(activity));

        for (int i = 0; i < 10; i++) {
            // The item is reread each round because it changes after every right answer. The
            // answer is the string resource "numero" + item, capitalised and padded with spaces: "
            // Dos " for "dos". This shows that case and surrounding spaces are ignored.
            String word = activity.getString(activity.getResources().getIdentifier("numero" + game.item, "string", activity.getPackageName()));
            field.setText(" " + word.substring(0, 1).toUpperCase() + word.substring(1) + " ");
            check.performClick();
        }
        assertEquals(10, progress(activity));
        assertEquals(1, prefs.getInt("numerowriting_check", 0));
    }

    @Test
    public void homeGoesToTopics() {
        Minigames activity = start("1");
        activity.findViewById(R.id.home).performClick();
        assertEquals(Topics.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default passed here is true, so the assert passes only if the home click wrote
        // false.
        assertFalse(prefs.getBoolean("exit_app", true));
    }

    @Test
    public void interstitialThatFailsToShowStillLeavesForTopics() throws Exception {
        Minigames activity = start("1");
        ListeningFragment game = game(activity);
        for (int i = 0; i < 10; i++) {
            tapListening(game, true);
        }
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // Swaps the private mInterstitialAd for an ad that shows nothing and keeps the callback it
        // is given. The test can then report a show failure itself.
        Field ad = Minigames.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(activity, new InterstitialAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback registered) { callback[0] = registered; }
            public void show(android.app.Activity shownOn) { }
        });
        // Closing the end popup hands the callback to the ad. That is why callback[0] is set
        // before the failure is reported on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.close).performClick();
        callback[0].onAdFailedToShowFullScreenContent(new AdError(0, "Failed to show."));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull("Minigames stays under its loading screen", started);
        assertEquals(Topics.class.getName(), started.getComponent().getClassName());
    }
}
