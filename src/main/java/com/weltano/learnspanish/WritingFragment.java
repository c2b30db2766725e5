/*
 * Each round takes one random item from pickItems(1), shows its picture, puts its article in the
 * hint and plays its sound; tapping the picture replays it. The check button compares the trimmed
 * text with word(item), ignoring case, then clears the field and reports through answer. A wrong
 * answer keeps the same item. Only a right answer while the game goes on starts a new round, and
 * that round may pick the same item again.
 */
package com.weltano.learnspanish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Writing: each round shows an item's picture and plays its sound; the user types the Spanish
 * word and checks it. Case and surrounding spaces don't matter; an empty field is no answer.
 */
public class WritingFragment extends MinigameFragment {

    private ImageView picture;
    private TextView articleHint;
    private EditText answerField;
    int item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_writing, container, false);
        picture = (ImageView) view.findViewById(R.id.writing_picture);
        articleHint = (TextView) view.findViewById(R.id.writing_article);
        answerField = (EditText) view.findViewById(R.id.writing_answer);
        // The hint is hidden when articles is off, though newRound still fills in its text.
        articleHint.setVisibility(articles ? View.VISIBLE : View.GONE);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playItem(item);
            }
        });
        view.findViewById(R.id.writing_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // E.g. " UNO " trims to "UNO", which matches the word "uno".
                String text = answerField.getText().toString().trim();
                if (ended || text.isEmpty()) {
                    return;
                }
                boolean right = text.equalsIgnoreCase(word(item));
                answerField.setText("");
                if (answer(right) && right) {
                    newRound();
                }
            }
        });
        newRound();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        playItem(item);
    }

    private void newRound() {
        item = pickItems(1).get(0);
        picture.setImageResource(resource("drawable", item));
        articleHint.setText(article(item));
        playItem(item);
    }
}
