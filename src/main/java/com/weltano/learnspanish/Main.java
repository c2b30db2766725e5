/*
 * Shows the main menu. Its topics button starts Topics with the extra "envio" set to "main", then
 * finishes this activity, so Back from Topics doesn't return here.
 */
package com.weltano.learnspanish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Main menu: opens the topics.
 */
public class Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.topics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, Topics.class);
                intent.putExtra("envio", "main");
                startActivity(intent);
                finish();
            }
        });
    }
}
