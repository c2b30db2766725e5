/*
 * onCreate reads type, num, goal and the article flag from the arguments, takes the activity as
 * the listener, and loads one sound per item. Resources are found by name, the type followed by
 * the item number: item 3 of type t means drawable, string and raw resources all named t3.
 * Subclasses pick items with pickItems, play them with playItem and report each judged answer
 * through answer, which owns progress and ended.
 */
package com.weltano.learnspanish;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import common.MinigameListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * What the three minigames share: the arguments from Minigames, the items' words, pictures and
 * sounds (type+i for i in 1..num), and the right answers counted towards the goal, reported to
 * the activity through MinigameListener.
 */
public abstract class MinigameFragment extends Fragment {

    protected final Random random = new Random();
    protected MinigameListener listener;
    protected String type;
    protected int num;
    protected int goal;
    protected boolean articles;
    protected int progress = 0;
    protected boolean ended = false;

    private SoundPool soundPool;
    private int[] soundIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity doesn't implement MinigameListener.
        listener = (MinigameListener) getActivity();
        type = getArguments().getString("type");
        num = getArguments().getInt("num");
        goal = getArguments().getInt("goal");
        articles = getArguments().getBoolean("mostrar_articulos", true);
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // Indexed by item number, so slot 0 stays unused and items run from 1 to num.
        soundIds = new int[num + 1];
        for (int i = 1; i <= num; i++) {
            soundIds[i] = soundPool.load(getActivity(), resource("raw", i), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
    }

    protected int resource(String kind, int item) {
        return getResources().getIdentifier(type + item, kind, getActivity().getPackageName());
    }

    protected String word(int item) {
        return getString(resource("string", item));
    }

    protected String article(int item) {
        return getString(getResources().getIdentifier(type + item + "_art", "string", getActivity().getPackageName()));
    }

    protected void playItem(int item) {
        if (listener.isGameActive()) {
            soundPool.play(soundIds[item], 1, 1, 1, 0, 1);
        }
    }

    /** Up to count different items of the topic, in random order. */
    protected List<Integer> pickItems(int count) {
        List<Integer> items = new ArrayList<>();
        // E.g. num 10 and count 4: shuffle 1..10 and return the first four. A count above num
        // returns all items.
        for (int i = 1; i <= num; i++) {
            items.add(i);
        }
        Collections.shuffle(items, random);
        return items.subList(0, Math.min(count, num));
    }

    /**
     * Counts an answer and reports it; at the goal the coins and the end follow once. Returns
     * whether the game goes on.
     */
    protected boolean answer(boolean right) {
        if (right) {
            progress++;
        }
        listener.onProgress(right, progress);
        // Checked after every answer, so with goal 5 the fifth right answer ends the game and
        // makes answer return false.
        if (progress == goal) {
            ended = true;
            listener.onCoinEarned();
            listener.onMinigameEnd(true);
        }
        return !ended;
    }
}
