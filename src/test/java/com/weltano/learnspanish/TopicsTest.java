/*
 * Robolectric tests of the Topics screen. Each test first seeds the app's database rows and the
 * lock preference, then starts Topics and idles the looper. It reads the seven grid tiles by
 * adapter position and taps them like a user. Tile images are compared by the drawable resource
 * they were made from. Popups are read as the latest popup window, and navigation as the next
 * started intent. The BillingClient and ReviewManager used here keep static switches and counters
 * that the tests set and read.
 */
package com.weltano.learnspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.play.core.review.ReviewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import util.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * Adapter positions of the tiles: the three topics at 0 to 2, the trophies at 3 to 5, and the
     * new-app link at 6. The grid shows all seven.
     */
    private static final int NUMERO = 0, DAYSWEEK = 1, MONTH = 2, BRONZE = 3, SILVER = 4, NEWAPP = 6;

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    private ActivityController<Topics> controller;
    private Topics topics;
    private GridView grid;

    /**
     * BillingClient's paid switch and ReviewManager's counters are static and outlive a test.
     * Resetting them keeps one test's paid state or counts from reaching the next.
     */
    @After
    public void resetStandIns() {
        BillingClient.setPaidForTests(false);
        ReviewManager.flowsRequested = 0;
        ReviewManager.flowsLaunched = 0;
    }

    /**
     * Opens the app's database by name at version 4, runs one statement and closes the helper even
     * if the statement throws. The statements are UPDATEs, so they change only rows already in
     * Statistics and Trophy.
     */
    private void sql(String sql, Object... args) {
        DatabaseHelper helper = new DatabaseHelper(app, "db_LearnSpanish", null, 4);
        try {
            helper.getWritableDatabase().execSQL(sql, args);
        } finally {
            helper.close();
        }
    }

    /**
     * Idles the main looper after setup so that work posted during startup has run before any
     * assert.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(Topics.class, intent).setup();
        topics = controller.get();
        grid = topics.findViewById(R.id.gridview);
        ShadowLooper.idleMainLooper();
    }

    private void start() {
        start(new Intent(app, Topics.class).putExtra("envio", "main"));
    }

    /**
     * getChildAt indexes on-screen children, so the position is shifted by the first visible
     * position. A tile scrolled out of view gives null.
     */
    private View tile(int position) {
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean locked(int position) {
        return tile(position).findViewById(R.id.tematica_bloqueada).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the tile as the grid's item click, with the position as the id. It returns the
     * content of the latest popup, which is an older popup if the tap opens none.
     */
    private View tap(int position) {
        grid.performItemClick(tile(position), position, position);
        return latestPopup();
    }

    private View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(topics).getNextStartedActivity();
    }

    @Test
    public void gridShowsTopicsTilesStarsDiamondAndCounts() {
        // numero's two stars plus daysweek's one give the total "3". daysweek's star3 value of 2
        // gives the single diamond and the 4-star image.
        sql("UPDATE Statistics SET star1=?, star2=? WHERE topic=?", 1, 1, "numero");
        sql("UPDATE Statistics SET star3=? WHERE topic=?", 2, "daysweek");
        start();
        assertEquals(7, grid.getChildCount());
        assertEquals("los\nnúmeros", text(tile(NUMERO), R.id.tv));
        assertEquals("los\ndías de la semana", text(tile(DAYSWEEK), R.id.tv));
        assertEquals("los\nmeses", text(tile(MONTH), R.id.tv));
        String[] tags = {"bronze", "silver", "gold", "newapplink"};
        for (int i = 0; i < tags.length; i++) {
            // Each trophy tile's tag is a String array whose first element names the tile.
            assertEquals(tags[i], ((String[]) tile(BRONZE + i).getTag())[0]);
        }
        // With no trophy complete, bronze shows its unlocked image and silver its locked one.
        assertEquals(R.drawable.trophy_bronze_unlock, image(tile(BRONZE), R.id.iv));
        assertEquals(R.drawable.trophy_silver_lock, image(tile(SILVER), R.id.iv));
        assertEquals(R.drawable.newapplink_ic_launcher, image(tile(NEWAPP), R.id.iv));
        assertEquals(R.drawable.topic_2star, image(tile(NUMERO), R.id.iv_topic_star));
        assertEquals(View.INVISIBLE, tile(NUMERO).findViewById(R.id.iv_topic_diamond).getVisibility());
        assertEquals(R.drawable.topic_4star, image(tile(DAYSWEEK), R.id.iv_topic_star));
        assertEquals(R.drawable.topic_diamond, image(tile(DAYSWEEK), R.id.iv_topic_diamond));
        assertEquals(R.drawable.topic_0star, image(tile(MONTH), R.id.iv_topic_star));
        assertFalse(locked(DAYSWEEK) || locked(MONTH));
        assertEquals("3", text(topics.getWindow().getDecorView(), R.id.tvExp));
        assertEquals("1", text(topics.getWindow().getDecorView(), R.id.tvExp_diamond));
    }

    @Test
    public void oneStarAndThreeStarTiers() {
        sql("UPDATE Statistics SET star1=? WHERE topic=?", 1, "numero");
        // One star for numero and three for daysweek make 4. With three stars but no star3 value
        // of 2, the diamond stays grey.
        sql("UPDATE Statistics SET star1=?, star2=?, star3=? WHERE topic=?", 1, 1, 1, "daysweek");
        start();
        assertEquals(R.drawable.topic_1star, image(tile(NUMERO), R.id.iv_topic_star));
        assertEquals(R.drawable.topic_3star, image(tile(DAYSWEEK), R.id.iv_topic_star));
        assertEquals(R.drawable.topic_diamond_grey, image(tile(DAYSWEEK), R.id.iv_topic_diamond));
        assertEquals("4", ((TextView) topics.findViewById(R.id.tvExp)).getText().toString());
    }

    @Test
    public void lockedTopicOpensUnlockPopupWhosePlayOpensFirstTopic() {
        // In lock mode 1, days and months are locked with the 10-star and 25-star lock images.
        // With no stars, the unlock popup reads "0/10".
        prefs.edit().putInt("bloqueo_tematicas", 1).commit();
        start();
        assertFalse(locked(NUMERO));
        assertTrue(locked(DAYSWEEK) && locked(MONTH));
        assertEquals(R.drawable.unlock_lock10, image(tile(DAYSWEEK), R.id.lock_silver_gold));
        assertEquals(R.drawable.unlock_lock25, image(tile(MONTH), R.id.lock_silver_gold));

        View unlock = tap(DAYSWEEK);
        assertEquals("0/10", text(unlock, R.id.num_stars_popup_unlock));
        // The popup's play button opens the first topic's popup, so the user is sent to where
        // stars are earned.
        unlock.findViewById(R.id.play_topics_get_stars).performClick();
        assertEquals("los\nnúmeros", text(latestPopup(), R.id.tv_topic_select));
    }

    @Test
    public void bronzeTrophyUnlocksSilverTopicOnly() {
        prefs.edit().putInt("bloqueo_tematicas", 1).commit();
        // A complete bronze trophy unlocks days, whose tap then opens its topic popup, while
        // months stays locked.
        sql("UPDATE Trophy SET complete=? WHERE trophy=?", 1, "bronze");
        start();
        assertFalse(locked(DAYSWEEK));
        assertTrue(locked(MONTH));
        assertEquals("los\ndías de la semana", text(tap(DAYSWEEK), R.id.tv_topic_select));
    }

    @Test
    public void silverTrophyUnlocksGoldTopicOnlyWithLockModeTwoImages() {
        prefs.edit().putInt("bloqueo_tematicas", 2).commit();
        // In lock mode 2, a complete silver trophy unlocks months. Days stays locked, now with the
        // 15-star image and "0/15", because bronze is not complete.
        sql("UPDATE Trophy SET complete=? WHERE trophy=?", 1, "silver");
        start();
        assertFalse(locked(MONTH));
        assertEquals(R.drawable.unlock_lock15, image(tile(DAYSWEEK), R.id.lock_silver_gold));
        assertEquals("0/15", text(tap(DAYSWEEK), R.id.num_stars_popup_unlock));
    }

    @Test
    public void silverBeforeBronzeExplainsAndBronzeStartsTrophyExam() {
        start();
        // Silver tapped before bronze shows only the trophy explanation and starts nothing.
        assertEquals(R.drawable.explanation_trophy, image(tap(SILVER), R.id.explanation));
        assertNull(started());
        tap(BRONZE);
        Intent exam = started();
        assertEquals(Exam_trophy.class.getName(), exam.getComponent().getClassName());
        assertEquals("bronze", exam.getStringExtra("type"));
    }

    @Test
    public void topicPopupExplainsFirstThenListeningStartsMinigame() {
        start();
        View popup = tap(NUMERO);
        View explanation = popup.findViewById(R.id.explanation);
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.linear_minigames).getVisibility());
        // Each click on the explanation moves to the next of four images. After the fourth click
        // it is GONE and the minigame buttons are shown.
        int[] steps = {R.drawable.explanation_new2_1, R.drawable.explanation_new2_2,
                R.drawable.explanation_new2_3, R.drawable.explanation_new2_4};
        for (int step : steps) {
            assertEquals(step, image(popup, R.id.explanation));
            explanation.performClick();
        }
        assertEquals(View.GONE, explanation.getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.linear_minigames).getVisibility());
        popup.findViewById(R.id.listening).performClick();
        Intent game = started();
        assertEquals(Minigames.class.getName(), game.getComponent().getClassName());
        // These extras are the ones MinigamesTest passes when it starts the listening game.
        assertEquals("numero", game.getStringExtra("type"));
        assertEquals("10", game.getStringExtra("num"));
        assertEquals("1", game.getStringExtra("minigame"));
    }

    @Test
    public void learnStartsEachTopicsRoundAndCloseDismisses() {
        start();
        Class<?>[] rounds = {Learn_Numbers.class, Learn_Daysweek.class, Learn_Months.class};
        // started() takes the next queued intent each time, so each loop pass checks the activity
        // its own learn click started. Positions 0 to 2 match the rounds array.
        for (int position = NUMERO; position <= MONTH; position++) {
            tap(position).findViewById(R.id.learn).performClick();
            assertEquals(rounds[position].getName(), started().getComponent().getClassName());
        }
        View popup = tap(NUMERO);
        popup.findViewById(R.id.close).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void newAppPopupOpensStorePageInStoreApp() {
        start();
        tap(NEWAPP).findViewById(R.id.link_app_king).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The page is opened in the store app by its package rather than in a browser.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void premiumUnpaidStaysFreeUntilBillingAnswersPaid() {
        start();
        View button = topics.findViewById(R.id.in_app_billing);
        View progress = topics.findViewById(R.id.FrameLayout_popup_progressBar);
        // Against the unpaid BillingClient, the spinner shows at once. Three seconds of idling
        // lets the client's posted answers run, after which the spinner is gone and nothing is
        // stored.
        button.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(prefs.getBoolean("isPremium", false));
        assertTrue(button.isEnabled());

        // Once the client answers paid, isPremium is stored, the button is disabled and the ad
        // container is hidden.
        BillingClient.setPaidForTests(true);
        button.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(prefs.getBoolean("isPremium", false));
        assertFalse(button.isEnabled());
        assertEquals(View.GONE, topics.findViewById(R.id.ad_view_container).getVisibility());
    }

    private void startHappyUser(int messageRateOrReview) {
        // Picks the rating popup (0) or in-app review (1) and sets the stored star count to 21.
        // Topics is then opened as if returning from an exam with a happy user, and the looper is
        // idled three seconds for the delayed prompt.
        prefs.edit().putInt("MessageRate0_InAppReview1", messageRateOrReview)
                .putInt("my_num_estrellas_valoracion", 21).commit();
        start(new Intent(app, Topics.class).putExtra("envio", "exam").putExtra("usuario_contento", true));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Test
    public void happyUserGetsRatePopupWhoseNoIsStored() {
        startHappyUser(0);
        View rate = latestPopup();
        assertNotNull(rate.findViewById(R.id.button_later));
        rate.findViewById(R.id.button_no).performClick();
        // Pressing no stores rate_googlePlay as true and resets the stored star count to 0.
        assertTrue(prefs.getBoolean("rate_googlePlay", false));
        assertEquals(0, prefs.getInt("my_num_estrellas_valoracion", -1));
    }

    @Test
    public void happyUserWithInAppReviewAsksReviewStandIn() {
        startHappyUser(1);
        // Mode 1 opens no popup. Instead, one review flow is requested and one is launched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(1, ReviewManager.flowsRequested);
        assertEquals(1, ReviewManager.flowsLaunched);
    }

    @Test
    public void homeAndBackStartMainAndPauseStoresGridPosition() {
        start();
        topics.findViewById(R.id.home).performClick();
        Intent main = started();
        start();
        // Back is sent as a down and up pair. Both this and the home click must start Main with
        // "envio" set to "topics".
        topics.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        topics.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        for (Intent intent : new Intent[]{main, started()}) {
            assertEquals(Main.class.getName(), intent.getComponent().getClassName());
            assertEquals("topics", intent.getStringExtra("envio"));
        }

        // The sentinel -1 is written first, so the assert shows that onPause wrote the grid's
        // first visible position.
        prefs.edit().putInt("gv_position", -1).commit();
        controller.pause();
        assertEquals(grid.getFirstVisiblePosition(), prefs.getInt("gv_position", -1));
    }
}
