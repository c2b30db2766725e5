/*
 * These Robolectric tests run each vocabulary screen (Learn_Numbers, Learn_Daysweek and
 * Learn_Months) by tapping its tiles and advancing the main looper in virtual seconds. Before a
 * screen starts, the tests set up MisPreferencias and the Statistics table through stars. The
 * popup's star image and its buttons then show how the screen read that data. The assertions cover
 * the x/n label and progress bar, the tiles' checked backgrounds, the stored check flag and coin
 * count, the coin label, and the activity each popup or navigation button starts, together with
 * its extras.
 */
package com.weltano.learnspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import util.DatabaseHelper;

/**
 * The vocabulary rounds, tried as a user would: tiles, the round kept in prefs, the coins and the
 * topic popup that follows the last tile.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnTest {

    /**
     * Each row holds the screen class, its type extra and its tile count; the counts match
     * TopicData's numbers for these topics.
     */
    private static final Object[][] SCREENS = {
            {Learn_Numbers.class, "numero", 10}, {Learn_Daysweek.class, "daysweek", 7}, {Learn_Months.class, "month", 12}};

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

    private static Activity start(Class<? extends Activity> screen, String type, int num) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("type", type);
        // num travels as a string, the same form in which the popup passes it on to Minigames.
        // After setup, the main looper idles two seconds before any tap.
        intent.putExtra("num", String.valueOf(num));
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Object[] screen) {
        return start((Class<? extends Activity>) screen[0], (String) screen[1], (Integer) screen[2]);
    }

    private static View view(Activity activity, String name) {
        // Looks views up by resource name, so tiles ll1..lln and labels tv1..tvn can be reached by
        // number.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Taps the tiles one by one at a user's pace, so each tap's animation ends first. */
    private static void tap(Activity activity, int from, int to) {
        // tap(a, 2, 2) taps a single tile; the numbers test uses it to tap tile 2 a second time.
        for (int i = from; i <= to; i++) {
            view(activity, "ll" + i).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvExp)).getText().toString();
    }

    private static boolean checked(View tile) {
        return shadowOf(tile.getBackground()).getCreatedFromResId() == R.drawable.shape_square_blue_check;
    }

    private static int image(View popup, int id) {
        return shadowOf(((ImageView) popup.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static View popupAfterCoins() {
        // Three seconds after the last tap are enough for the popup; the numbers test shows it is
        // still absent one second after.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void stars(String topic, int star1, int star2, int star3) {
        // Uses the same file name and version on every call. The UPDATE only touches a row that
        // onCreate seeded, so topic must be one with a word count other than "0".
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "db_LearnSpanish", null, 4);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("UPDATE Statistics SET star1=?, star2=?, star3=? WHERE topic=?", new Object[]{star1, star2, star3, topic});
        helper.close();
    }

    @Test
    public void numbersCountEachTileOnceThenPayAndOpenListening() {
        // Stars 1, 1, 0 should show topic_2star on the popup.
        stars("numero", 1, 1, 0);
        Activity activity = start(Learn_Numbers.class, "numero", 10);
        assertEquals("el\nuno", ((TextView) view(activity, "tv1")).getText().toString());
        assertEquals("el\ndiez", ((TextView) view(activity, "tv10")).getText().toString());

        tap(activity, 1, 3);
        // Tapping tile 2 again doesn't count: three distinct tiles read 3/10 and fill the bar to
        // 3.
        tap(activity, 2, 2);
        assertEquals("3/10", label(activity));
        assertEquals(3, ((ProgressBar) activity.findViewById(R.id.pBExp)).getProgress());
        assertTrue(checked(view(activity, "ll3")));
        assertFalse(checked(view(activity, "ll4")));

        tap(activity, 4, 10);
        // Right after the last tap, the flag and the ten coins are already stored, but the popup
        // isn't shown yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(1, prefs.getInt("numerovocabulary_check", 0));
        assertEquals(10, prefs.getInt("num_monedas", 0));
        View popup = popupAfterCoins();
        assertEquals("10", ((TextView) activity.findViewById(R.id.tv_num_monedas)).getText().toString());
        assertEquals(R.drawable.topic_2star, image(popup, R.id.iv_topic_stars_popup));

        // The listening button starts Minigames with minigame "1" and passes type and num on as
        // strings.
        popup.findViewById(R.id.listening).performClick();
        Intent listening = shadowOf(activity).getNextStartedActivity();
        assertEquals(Minigames.class.getName(), listening.getComponent().getClassName());
        assertEquals("1", listening.getStringExtra("minigame"));
        assertEquals("numero", listening.getStringExtra("type"));
        assertEquals("10", listening.getStringExtra("num"));
    }

    @Test
    public void daysweekKeepsTheRoundAcrossVisitsThenOpensExamWithDiamond() {
        stars("daysweek", 1, 1, 1);
        Activity first = start(Learn_Daysweek.class, "daysweek", 7);
        assertEquals("el\nlunes", ((TextView) view(first, "tv1")).getText().toString());
        tap(first, 1, 3);
        // Leaving with Back after three tiles must keep the round for the next visit.
        first.onBackPressed();

        Activity again = start(Learn_Daysweek.class, "daysweek", 7);
        assertEquals("3/7", label(again));
        assertTrue(checked(view(again, "ll3")));
        assertFalse(checked(view(again, "ll4")));
        // Finishing the remaining four tiles completes the topic from the kept round and pays 10
        // coins, as a fresh run does.
        tap(again, 4, 7);
        assertEquals(1, prefs.getInt("daysweekvocabulary_check", 0));
        assertEquals(10, prefs.getInt("num_monedas", 0));
        View popup = popupAfterCoins();
        assertEquals("10", ((TextView) again.findViewById(R.id.tv_num_monedas)).getText().toString());
        assertEquals(R.drawable.topic_3star, image(popup, R.id.iv_topic_stars_popup));

        // With all three stars set, the exam button starts Exam with diamond true.
        popup.findViewById(R.id.exam_lineal).performClick();
        Intent exam = shadowOf(again).getNextStartedActivity();
        assertEquals(Exam.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getBooleanExtra("diamond", false));
        assertEquals("daysweek", exam.getStringExtra("type"));
    }

    @Test
    public void monthsAtTheCoinCapCountUpWithoutStoringThenCloseToTopics() {
        // Starting at 9990 coins, the label counts up to 10000 while the stored count stays at
        // 9990.
        prefs.edit().putInt("num_monedas", 9990).commit();
        stars("month", 1, 0, 0);
        Activity activity = start(Learn_Months.class, "month", 12);
        assertEquals("el\ndiciembre", ((TextView) view(activity, "tv12")).getText().toString());
        tap(activity, 1, 12);
        assertEquals("12/12", label(activity));
        assertEquals(1, prefs.getInt("monthvocabulary_check", 0));
        View popup = popupAfterCoins();
        assertEquals(9990, prefs.getInt("num_monedas", 0));
        assertEquals("10000", ((TextView) activity.findViewById(R.id.tv_num_monedas)).getText().toString());
        assertEquals(R.drawable.topic_1star, image(popup, R.id.iv_topic_stars_popup));

        popup.findViewById(R.id.close).performClick();
        assertEquals(Topics.class.getName(), next(activity));
    }

    @Test
    public void compactPopupWithBannerInline3ClosesToTopics() {
        // banner_inline 3 gives a compact popup on all three screens: it has iv_type_minigame but
        // no listening button.
        prefs.edit().putInt("banner_inline", 3).commit();
        for (Object[] screen : SCREENS) {
            Activity activity = start(screen);
            tap(activity, 1, (Integer) screen[2]);
            View popup = popupAfterCoins();
            assertNotNull(popup.findViewById(R.id.iv_type_minigame));
            assertNull(popup.findViewById(R.id.listening));
            popup.findViewById(R.id.close).performClick();
            assertEquals(Topics.class.getName(), next(activity));
        }
    }

    @Test
    public void homeAndBackReturnToTopics() {
        // Both the home button and Back must start Topics, each from a freshly started screen.
        for (Object[] screen : SCREENS) {
            Activity home = start(screen);
            home.findViewById(R.id.home).performClick();
            assertEquals(Topics.class.getName(), next(home));
            Activity back = start(screen);
            back.onBackPressed();
            assertEquals(Topics.class.getName(), next(back));
        }
    }

    /**
     * Puts a loaded interstitial in the screen's ad field and returns what reports that it failed
     * to show, through the callback the screen registers on it.
     */
    private static Runnable adThatFailsToShow(Activity activity) throws Exception {
        // A one-slot array lets the anonymous class keep the callback that the screen registers.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        InterstitialAd ad = new InterstitialAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback registered) { callback[0] = registered; }
            // show does nothing, so the ad never appears and only the failure callback can move
            // the screen on.
            public void show(Activity shownOn) { }
        };
        // Every field of type InterstitialAd declared by the screen's own class gets this ad;
        // getDeclaredFields leaves out fields inherited from superclasses.
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == InterstitialAd.class) {
                field.setAccessible(true);
                field.set(activity, ad);
            }
        }
        // Running this before the screen registers a callback throws NullPointerException, because
        // callback[0] is still null.
        return () -> callback[0].onAdFailedToShowFullScreenContent(new AdError(0, "Failed to show."));
    }

    @Test
    public void interstitialThatFailsToShowStillLeavesForTopics() throws Exception {
        for (Object[] screen : SCREENS) {
            Activity activity = start(screen);
            tap(activity, 1, (Integer) screen[2]);
            View popup = popupAfterCoins();
            Runnable failToShow = adThatFailsToShow(activity);
            // Close hands control to the ad, which then fails to show; the screen must still start
            // Topics.
            popup.findViewById(R.id.close).performClick();
            failToShow.run();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(screen[0] + " stays under its loading screen", started);
            assertEquals(Topics.class.getName(), started.getComponent().getClassName());
        }
    }
}
