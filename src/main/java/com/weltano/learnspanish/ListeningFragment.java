/*
 * Each round plays one item's sound and shows it among the other items picked with it. The play
 * button and onResume replay that sound. Every picture's tag holds its item, so a tap is judged by
 * comparing the tag with target. A wrong tap is counted through answer but keeps the same round;
 * only a right tap that leaves the game going deals a new one.
 */
package com.weltano.learnspanish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Listening: each round plays one item's sound and shows up to four pictures; a tap answers.
 */
public class ListeningFragment extends MinigameFragment {

    private final ImageView[] options = new ImageView[4];
    /**
     * The item whose sound this round plays; it is always one of the items on the pictures.
     */
    int target;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listening, container, false);
        view.findViewById(R.id.listening_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playItem(target);
            }
        });
        int[] ids = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        for (int i = 0; i < options.length; i++) {
            options[i] = (ImageView) view.findViewById(ids[i]);
            options[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean right = (Integer) v.getTag() == target;
                    if (!ended && answer(right) && right) {
                        newRound();
                    }
                }
            });
        }
        newRound();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        playItem(target);
    }

    private void newRound() {
        List<Integer> items = pickItems(options.length);
        target = items.get(random.nextInt(items.size()));
        for (int i = 0; i < options.length; i++) {
            if (i < items.size()) {
                options[i].setImageResource(resource("drawable", items.get(i)));
                options[i].setTag(items.get(i));
            } else {
                // Options past the number of items are hidden. Since num never changes, the same
                // options stay hidden every round: with num 3, option4 is always gone.
                options[i].setVisibility(View.GONE);
            }
        }
        playItem(target);
    }
}
