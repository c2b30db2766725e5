/*
 * Walks the app from its launch intent the way a user would. The launcher screen must be
 * ConsentEU, and after five seconds it must have finished and started Main. Main's topics button
 * must start Topics with "envio" set to "main". The Topics screen's texts must name all three
 * topics. The start helper builds whichever activity an intent names and prints the visible texts
 * that texts() collects.
 */
package com.weltano.learnspanish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a user would: the launcher activity, its timer, Main and Topics, printing each
 * screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchReachesMainThenTopics() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity consent = start(launch);
        assertTrue(consent instanceof ConsentEU);
        // Five seconds of idling lets ConsentEU's timer fire. The test expects the activity to be
        // finishing and its next activity to be queued by then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(consent.isFinishing());

        Activity main = start(shadowOf(consent).getNextStartedActivity());
        assertTrue(main instanceof Main);
        main.findViewById(R.id.topics).performClick();

        Intent toTopics = shadowOf(main).getNextStartedActivity();
        assertEquals("main", toTopics.getStringExtra("envio"));
        Activity topics = start(toTopics);
        String grid = String.join(" ", texts(topics.getWindow().getDecorView()));
        assertTrue(grid.contains("números") && grid.contains("días de la semana") && grid.contains("meses"));
    }

    private static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, so one helper can start any screen. A name
        // that is not an Activity fails in asSubclass with ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    /**
     * Collects texts depth-first in layout order. An INVISIBLE or GONE view drops its whole
     * subtree. A TextView with text gives that text with newlines turned into spaces:
     * "los\nnúmeros" becomes "los números", which the contains checks rely on. Any other view
     * gives its content description, if set. Children are visited either way.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
