/*
 * deal turns up to six items into a shuffled deck and lays it out in rows of three cards. turn
 * opens the cards two at a time. While a lone card waits, first holds its index, and the two cards
 * are matched on the absolute value of their tags. A match stays open and is reported as right; a
 * miss is reported as wrong and turned back after a delay, while turningBack blocks taps. When
 * pairsLeft reaches zero and answer says the game goes on, deal builds a fresh board.
 */
package com.weltano.learnspanish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Memory: face-down cards, a picture card and a word card for each of up to six items. Two turned
 * cards of one item stay open (a right answer), two of different items turn back (a wrong one); a
 * cleared board is dealt again until the goal.
 */
public class MemoryFragment extends MinigameFragment {

    private LinearLayout board;
    final List<TextView> cards = new ArrayList<>();
    /**
     * open[i] tells whether cards[i] is face up. turn uses it to ignore taps on open cards,
     * matched ones included.
     */
    private final List<Boolean> open = new ArrayList<>();
    /**
     * -1 while no unmatched card is waiting for its partner.
     */
    private int first = -1;
    private int pairsLeft;
    private boolean turningBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_memory, container, false);
        board = (LinearLayout) view.findViewById(R.id.memory_board);
        deal();
        return view;
    }

    private void deal() {
        board.removeAllViews();
        cards.clear();
        open.clear();
        List<Integer> deck = new ArrayList<>();
        for (int item : pickItems(6)) {
            deck.add(item);
            deck.add(-item);
        }
        Collections.shuffle(deck, random);
        // There are two cards per item, so six items give twelve cards, six pairs and four rows.
        pairsLeft = deck.size() / 2;
        LinearLayout row = null;
        for (int i = 0; i < deck.size(); i++) {
            // Every third card starts a new row, and rows share the height equally. Five items
            // give ten cards, so the last row holds a single card.
            if (i % 3 == 0) {
                row = new LinearLayout(getActivity());
                board.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            }
            // Copied into a final local so that each listener keeps its own index.
            final int index = i;
            TextView card = new TextView(getActivity());
            card.setTag(deck.get(i));
            card.setGravity(android.view.Gravity.CENTER);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turn(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(4, 4, 4, 4);
            row.addView(card, params);
            cards.add(card);
            open.add(false);
            show(i, false);
        }
    }

    /** Shows card i face up or face down: a picture card holds +item, a word card -item. */
    private void show(int i, boolean faceUp) {
        TextView card = cards.get(i);
        int item = Math.abs((Integer) card.getTag());
        open.set(i, faceUp);
        card.setBackgroundResource(faceUp ? R.drawable.shape_square_blue_check : R.drawable.shape_square_grey);
        card.setCompoundDrawablesWithIntrinsicBounds(0, faceUp && (Integer) card.getTag() > 0 ? resource("drawable", item) : 0, 0, 0);
        if (!faceUp) {
            card.setText("?");
        } else if ((Integer) card.getTag() > 0) {
            card.setText("");
        } else {
            card.setText(articles ? article(item) + "\n" + word(item) : word(item));
        }
    }

    private void turn(int index) {
        if (ended || turningBack || open.get(index)) {
            return;
        }
        show(index, true);
        playItem(Math.abs((Integer) cards.get(index).getTag()));
        if (first < 0) {
            first = index;
            return;
        }
        final int a = first;
        final int b = index;
        first = -1;
        // a and b can never be the same card, because an open card is ignored above.
        if (Math.abs((Integer) cards.get(a).getTag()) == Math.abs((Integer) cards.get(b).getTag())) {
            pairsLeft--;
            // Once the goal is reached the board is left as it is; it is redealt only while the
            // game goes on.
            if (answer(true) && pairsLeft == 0) {
                deal();
            }
        } else {
            answer(false);
            Runnable turnBack = new Runnable() {
                @Override
                public void run() {
                    show(a, false);
                    show(b, false);
                    turningBack = false;
                }
            };
            // While the game is inactive nothing is scheduled, so the two cards turn back at once
            // and taps are never blocked.
            if (listener.isGameActive()) {
                turningBack = true;
                board.postDelayed(turnBack, 800);
            } else {
                turnBack.run();
            }
        }
    }
}
