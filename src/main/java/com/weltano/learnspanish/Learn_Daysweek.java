/*
 * Runs one vocabulary round for a topic as a grid of tiles, plus a chooser popup for what to do
 * next. The topic comes from the "type" extra and the tile count from the "num" extra. Tapping a
 * tile plays its sound. The first tap on each tile in a round marks it checked in
 * SharedPreferences and moves the progress bar forward. Once every tile is checked, the round is
 * flagged, coins are added with a counting animation, and a popup opens. Dismissing the popup may
 * show an interstitial first, then starts the chosen activity or returns to Topics. Per-topic
 * preference keys carry progress between visits. Delayed runnables check boolean_resumed so they
 * do no work while the activity is paused.
 */
package com.weltano.learnspanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import util.DatabaseHelper;
import util.ScreenMetrics;
import util.TextSizeHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnClickListener so a single onClick handles every tile and the home image; a tile is
 * recognised by its membership in the tiles list.
 */
public class Learn_Daysweek extends Activity implements View.OnClickListener {
    /**
     * Filled by onCreate in index order, so tiles.get(i) is the tile tagged i+1; playtema relies
     * on this when it uses i-1.
     */
    private ArrayList<LinearLayout> tiles = new ArrayList<LinearLayout>();
    /**
     * Holds two animation resources that are shuffled in onCreate. Only the first entry is loaded,
     * so each creation picks one of the two at random.
     */
    private ArrayList<Integer> animations = new ArrayList<Integer>();
    private LinearLayout background_head;
    /**
     * Set once every tile has been checked. From then on the tile animation's end listener no
     * longer re-enables the tiles.
     */
    private boolean complete=false;
    /**
     * Set at completion. onResume uses it together with started to open the popup if the delayed
     * timer skipped it while the activity was paused.
     */
    public boolean showPopup=false;
    /**
     * Guards both popup builders, so at most one popup is built per instance even though the
     * completion timer and onResume can both ask for one.
     */
    public boolean started=false;
    /**
     * Only the minigame buttons in showCustomDialog2 set this to true. It picks lanzar_eleccion
     * over lanzartema when the popup closes or the ad ends.
     */
    private boolean choice_made=false;
    /**
     * Derived from the topic's star level in the popup. It serves only as the analytics event name
     * when the linear exam is chosen.
     */
    private String enviar_exam="";
    /**
     * Keyword recorded by a popup button. lanzar_eleccion matches it with contains, in a fixed
     * order.
     */
    private String chosen_action="";
    /**
     * True when the star3 column is 1 or 2. It is passed as the "diamond" extra to the exam.
     */
    private boolean diamond=false;
    /**
     * Null until a load succeeds. It is set back to null when loading fails or once the ad has
     * been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Counts tiles newly checked during this instance. showAdOrNext needs it above 2: a user who
     * arrives with 8 of 10 tiles already checked reaches only 2, so no interstitial is shown.
     */
    private int cont_ads=0;

    private LinearLayout loading_screen;
    private TextView loading_text;
    private ImageView loading_circle;
    private Animation loading;
    private boolean lanzado=false;

    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Index 0 holds the topic's title sound and indexes 1..total hold the tile sounds, matching
     * the tile tags.
     */
    int[] soundMap;
    SoundPool soundPool;
    /**
     * Number of checked tiles in the current round. It is loaded from type+"_numclickados" in
     * onCreate and written back on each new check.
     */
    private Integer clicked;
    private TextView tv_head,tv_num_monedas,exp;

    private String type;
    /**
     * Number of tiles, parsed from the "num" string extra. It sets the loop bounds, the progress
     * maximum and the sound array size.
     */
    private int total;

    private Animation tile_animation;
    private ImageView coinimage,home,trophy;
    private ImageView minigames_space;
    private ProgressBar pb;
    private Typeface body_font,comic_font;
    /**
     * coins is the displayed coin total. coins_left drives the ten-step counting animation and
     * starts at 10.
     */
    private int coins,coins_left=10;
    /**
     * True while resumed and cleared before each in-app navigation. onPause reads it to choose
     * between releasing the pool and recording exit_app as true.
     */
    private Boolean inapp;
    /**
     * True between onResume and onPause. Every delayed runnable that touches the UI checks it
     * first.
     */
    private Boolean boolean_resumed;
    private SharedPreferences prefs ;
    /**
     * Screen scale from ScreenMetrics. Text sizes are fractions of it, for example 0.023 for
     * titles.
     */
    private double scale;

    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Covers the screen while the interstitial is up. Nothing in this class hides it again,
     * because the ad callbacks move on to another activity and finish this one.
     */
    private void showloading(){
        loading_screen.setVisibility(View.VISIBLE);
    }

    /**
     * lanzado ensures Topics is started at most once per instance. The sound pool is released
     * first because this activity finishes here.
     */
    private void lanzartema(){
        // Clearing inapp below makes the following onPause treat the exit as in-app navigation and
        // store exit_app as false.
        soundPool.release();

        Intent goTopics = new Intent(this, Topics.class);
        inapp=false;
        // onBackPressed and the home button send the same "envio" value.
        goTopics.putExtra("envio","learn");
        if (!lanzado){startActivity(goTopics); lanzado=true;}

        finish();
        // Called right after finish so the entrada/salida animations apply to this switch of
        // screens.
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    /**
     * This is called once, then reposts itself every 150 ms while coins_left is above 0, giving
     * ten steps from coins_left = 10 in about 1.35 s. The trophy counts down coins_num9..coins_num0
     * while the displayed total rises by one per step, e.g. 35 to 45. It only updates the display,
     * since monedas stores the sum. If the activity is paused, the remaining steps are dropped.
     */
    private void sumarpuntos10(){
        playmonedas();
        coins_left=coins_left-1;
        trophy.setImageResource(getResources().getIdentifier("@drawable/coins_num" + coins_left, "drawable", getApplicationContext().getPackageName()));
        coins=coins+1;
        tv_num_monedas.setText(String.valueOf(coins));
        if (coins_left > 0) {
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (boolean_resumed) {
                                sumarpuntos10();
                            }
                        }
                    }, 150);
        }
    }

    /**
     * Loops over the first total tiles; onCreate adds exactly total tiles, so every index is
     * valid.
     */
    private void disabletiles(){
        for (int i=0; i<total; i++){
            tiles.get(i).setEnabled(false);
        }
    }

    private void enabletiles(){
        for (int i=0; i<total; i++){
            tiles.get(i).setEnabled(true);
        }
    }
    /**
     * Logs a Firebase "minijuegos" event whose "name" parameter identifies the chosen activity.
     * Each branch of lanzar_eleccion calls it.
     */
    private void saveInfo(String name) {
        Bundle params = new Bundle();
        params.putString("name", name);
        mFirebaseAnalytics.logEvent("minijuegos", params);
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 3.0 gives a 360 dp ad width.
        int adWidth = (int) (widthPixels / density);

        // onCreate uses the returned size both for the AdView and for its layout height in pixels.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    //MOSTRAR POPUP
    private void showCustomDialog2() {
        // Builds the full-screen chooser with one button per activity and the topic's star level,
        // all read from the database and preferences. started stops a second build when both the
        // completion timer and onResume reach this point.
        if (!started) {
            started = true;
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popup_layout;

            // A banner_inline value of 2 picks the layout with an inline ad slot. A value of 3 is
            // sent to showCustomDialog3 by the callers, and any other value uses the plain layout.
            if (prefs.getInt("banner_inline", 0)==2){
                popup_layout = layoutInflater.inflate(R.layout.popup_select_new2_banner, null);
            }
            else{
                popup_layout = layoutInflater.inflate(R.layout.popup_select_new2, null);
            }

            //CREAR POPUP
            final PopupWindow popup = new PopupWindow(popup_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A translucent black backdrop. Together with setOutsideTouchable, a background lets a
            // touch outside the content dismiss the popup.
            ColorDrawable background = new ColorDrawable(0x9F000000);
            popup.setBackgroundDrawable(background);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setAnimationStyle(R.style.Animation_Popup);

            if (prefs.getInt("banner_inline", 0)==2){
                FrameLayout adBanner = (FrameLayout) popup_layout.findViewById(R.id.ad_view_container_bannerinline);
                TextView tv_bannerinline = (TextView) popup_layout.findViewById(R.id.tv_this_ad_help_us);
                // Premium users get neither the inline slot nor its caption.
                if (prefs.getBoolean("isPremium", false)){
                    adBanner.setVisibility(View.INVISIBLE);
                    tv_bannerinline.setVisibility(View.INVISIBLE);
                }
                else{
                    // adContainerView was assigned in onCreate only for non-premium users, which
                    // this branch also requires. Hiding it leaves the inline banner as the only
                    // visible ad.
                    adContainerView.setVisibility(View.INVISIBLE);
                    // Carga el banner cuando el contenedor ya tiene tamaño
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (boolean_resumed) {
                                // The size is read after 500 ms and converted to dp. For example,
                                // 900×300 px at density 3.0 gives a 300×100 dp inline size.
                                float widthPx = adBanner.getWidth();
                                float heightPx = adBanner.getHeight();

                                float density = getResources().getDisplayMetrics().density;
                                int dpWidth = (int) (widthPx / density);
                                int dpHeight = (int) (heightPx / density);

                                AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(dpWidth, dpHeight);

                                AdView adView = new AdView(Learn_Daysweek.this);
                                adView.setAdUnitId("YOUR_INLINE_BANNER_AD_UNIT_ID");
                                adView.setAdSize(adSize);
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.loadAd(adRequest);
                                adBanner.addView(adView);
                            }
                        }
                    }, 500);

                    // Caption size is 1.4% of scale, smaller than the 2.3% used in
                    // showCustomDialog3.
                    tv_bannerinline.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 0.014));
                }
            }

            // The database is opened fresh here. It is read with three single-column queries on
            // the Statistics row whose topic equals type.
            DatabaseHelper admin = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
            SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();
            Cursor c1=BaseDeDatos.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", new String[]{type});
            Cursor c2=BaseDeDatos.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", new String[]{type});
            Cursor c3=BaseDeDatos.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", new String[]{type});

            ImageView iv=(ImageView)popup_layout.findViewById(R.id.iv_topic_select);
            // The resource name is type plus "0". For type "daysweek" that is "daysweek0", the
            // same suffix used for the title string.
            iv.setImageResource(getResources().getIdentifier("@drawable/"+type+"0","drawable",getApplicationContext().getPackageName()));
            final TextView tv=(TextView)popup_layout.findViewById(R.id.tv_topic_select);
            tv.setTypeface(comic_font);
            // The banner layout gets a smaller title, 1.9% of scale instead of 2.3%.
            if (prefs.getInt("banner_inline", 0)==2) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 0.019));
            }
            else{
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 0.023));
            }
            // With articles on, the article string (type+"0_art") goes on the first line and the
            // name on the second. The header in onCreate joins them with a space instead.
            if (showArticles) {
                String str2 = getString(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
                SpannableString ss1 = new SpannableString (getString(getResources().getIdentifier("@string/" + type+"0"+"_art", "string", getApplicationContext().getPackageName())));
                tv.setText(ss1);
                tv.append("\n"+str2);
            }
            else {
                tv.setText(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
            }
            ImageView topic_stars=(ImageView)popup_layout.findViewById(R.id.iv_topic_stars_popup);
            ImageView iv_topic_diamond=(ImageView)popup_layout.findViewById(R.id.iv_topic_diamond_popup);
            FrameLayout shape=(FrameLayout)popup_layout.findViewById(R.id.frame_shape_square_topic);
            shape.setBackgroundResource(R.drawable.shape_square_grey_2);

            final ImageView btn_listening=(ImageView)popup_layout.findViewById(R.id.listening);
            final ImageView btn_reading=(ImageView)popup_layout.findViewById(R.id.reading);
            final ImageView btn_memory=(ImageView)popup_layout.findViewById(R.id.memory);
            final ImageView btn_writing=(ImageView)popup_layout.findViewById(R.id.writing);
            final ImageView btn_exam=(ImageView)popup_layout.findViewById(R.id.exam_lineal);
            final ImageView btn_learn=(ImageView)popup_layout.findViewById(R.id.learn);
            final ImageView btn3stars=(ImageView)popup_layout.findViewById(R.id.stars);


            // Each minigame has its own type+name+"_check" preference. Only the value 1 swaps in
            // the checked icon.
            if (prefs.getInt(type+"listening_check",0)==1){
                btn_listening.setImageResource(R.drawable.popup_minigames_new2_listening_check);
            }
            if (prefs.getInt(type+"reading_check",0)==1){
                btn_reading.setImageResource(R.drawable.popup_minigames_new2_reading_check);
            }
            if (prefs.getInt(type+"memory_check",0)==1){
                btn_memory.setImageResource(R.drawable.popup_minigames_new2_memory_check);
            }
            if (prefs.getInt(type+"writing_check",0)==1){
                btn_writing.setImageResource(R.drawable.popup_minigames_new2_writing_check);
            }

            // At animation start the vocabulary button changes to its checked icon and the star
            // sound plays, marking the round just completed.
            final Animation animation_check = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_minigame_conseguido);
            animation_check.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    btn_learn.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
                    playstar();
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Runs after one second, and only if the activity is still resumed.
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (boolean_resumed) {
                                btn_learn.startAnimation(animation_check);
                            }
                        }
                    }, 1000);



            if (c3.moveToFirst() && c2.moveToFirst()) {
                c1.moveToFirst();
            }
            // The highest level wins. star3 = 2 shows four stars and a coloured diamond; star3 = 1
            // shows three stars and a grey diamond; then star2 = 1 and star1 = 1 in turn. For
            // example, star1 = 1, star2 = 1, star3 = 0 gives two stars and "exam_2star". The
            // 3-stars button is made visible only when star3 is 1 or 2.
            if (c3.getInt(0)==2){
                diamond=true;
                topic_stars.setImageResource(R.drawable.topic_4star);
                iv_topic_diamond.setImageResource(R.drawable.topic_diamond);
                btn_exam.setImageResource(R.drawable.popup_minigames_new2_diamond_check);
                btn3stars.setVisibility(View.VISIBLE);
                enviar_exam="exam_diamond_2";
            }
            else if (c3.getInt(0)==1){
                diamond=true;
                topic_stars.setImageResource(R.drawable.topic_3star);
                iv_topic_diamond.setImageResource(R.drawable.topic_diamond_grey);
                btn_exam.setImageResource(R.drawable.popup_minigames_new2_diamond);
                btn3stars.setVisibility(View.VISIBLE);
                enviar_exam="exam_diamond";
            }
            else if (c2.getInt(0)==1){
                topic_stars.setImageResource(R.drawable.topic_2star);
                btn_exam.setImageResource(R.drawable.popup_minigames_new2_exam);
                enviar_exam="exam_2star";
            }
            else if (c1.getInt(0)==1){
                topic_stars.setImageResource(R.drawable.topic_1star);
                btn_exam.setImageResource(R.drawable.popup_minigames_new2_exam);
                enviar_exam="exam_1star";
            }
            else {
                topic_stars.setImageResource(R.drawable.topic_0star);
                btn_exam.setImageResource(R.drawable.popup_minigames_new2_exam);
                enviar_exam="exam";
            }

            // The star values are read before this point, so the cursors and the database can be
            // closed before any listener runs.
            c1.close();
            c2.close();
            c3.close();
            BaseDeDatos.close();
            admin.close();

            // Each button only records its keyword and dismisses. The dismiss listener then does
            // the navigation, so every exit takes the same path.
            btn3stars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made=true;
                    chosen_action = "3stars";
                    popup.dismiss();
                }
            });

            btn_learn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made=true;
                    chosen_action = "learn";
                    popup.dismiss();
                }
            });

            btn_listening.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made=true;
                    chosen_action = "listening";
                    popup.dismiss();
                }
            });
            btn_reading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made=true;
                    chosen_action = "reading";
                    popup.dismiss();
                }
            });

            btn_memory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made=true;
                    chosen_action = "memory";
                    popup.dismiss();
                }
            });
            btn_writing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made = true;
                    chosen_action = "writing";
                    popup.dismiss();
                }
            });
            // The exam button always records "exam_lineal". The star level reaches the exam only
            // through the diamond flag and the analytics name.
            btn_exam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    choice_made=true;
                    chosen_action = "exam_lineal";
                    popup.dismiss();
                }
            });
            // Close leaves choice_made false, so the next screen is Topics.
            ImageView btn_close=(ImageView)popup_layout.findViewById(R.id.close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            // Every way of closing the popup passes through here: a minigame button, the close
            // button, or a touch outside. choice_made decides the destination, so tapping
            // outside behaves like the close button and returns to Topics.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // showAdOrNext either shows the ad, leaving navigation to the callback set
                    // just below, or navigates at once.
                    showAdOrNext();
                    if (mInterstitialAd != null) {
                        // The dismissal repeats the destination choice from showAdOrNext's
                        // else-branch. The shown callback only drops the ad reference so it is not
                        // reused.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (!choice_made) {
                                    lanzartema();
                                } else {
                                    lanzar_eleccion();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failure to show follows the same route as a dismissal, so the
                                // user still moves on.
                                onAdDismissedFullScreenContent();
                            }
                        });
                    }
                }
            });
            popup.showAtLocation(popup_layout, Gravity.CENTER, 0, 0);
        }
    }

    //MOSTRAR POPUP
    private void showCustomDialog3() {
        // A banner_inline 3 variant. It always uses the banner layout and shows a single
        // vocabulary icon instead of minigame buttons. Its only exits are the close button or an
        // outside touch, which leave choice_made false and so lead to Topics.
        if (!started) {
            started = true;
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            View popup_layout;

            popup_layout = layoutInflater.inflate(R.layout.popup_select_new3_banner, null);

            //CREAR POPUP
            final PopupWindow popup = new PopupWindow(popup_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable background = new ColorDrawable(0x9F000000);
            popup.setBackgroundDrawable(background);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.setAnimationStyle(R.style.Animation_Popup);


            FrameLayout adBanner = (FrameLayout) popup_layout.findViewById(R.id.ad_view_container_bannerinline);
            TextView tv_bannerinline = (TextView) popup_layout.findViewById(R.id.tv_this_ad_help_us);
            // Premium users get neither the inline ad slot nor its caption.
            if (prefs.getBoolean("isPremium", false)){
                adBanner.setVisibility(View.INVISIBLE);
                tv_bannerinline.setVisibility(View.INVISIBLE);
            }
            else{
                adContainerView.setVisibility(View.INVISIBLE);
                // Carga el banner cuando el contenedor ya tiene tamaño
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (boolean_resumed) {
                            float widthPx = adBanner.getWidth();
                            float heightPx = adBanner.getHeight();

                            float density = getResources().getDisplayMetrics().density;
                            int dpWidth = (int) (widthPx / density);
                            int dpHeight = (int) (heightPx / density);

                            AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(dpWidth, dpHeight);

                            AdView adView = new AdView(Learn_Daysweek.this);
                            adView.setAdUnitId("YOUR_INLINE_BANNER_AD_UNIT_ID");
                            adView.setAdSize(adSize);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adView.loadAd(adRequest);
                            adBanner.addView(adView);
                        }
                    }
                }, 500);
                // The caption here is 2.3% of scale.
                tv_bannerinline.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale * 0.023));
            }

            DatabaseHelper admin = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
            SQLiteDatabase BaseDeDatos = admin.getWritableDatabase();
            Cursor c1=BaseDeDatos.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", new String[]{type});
            Cursor c2=BaseDeDatos.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", new String[]{type});
            Cursor c3=BaseDeDatos.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", new String[]{type});

            ImageView iv=(ImageView)popup_layout.findViewById(R.id.iv_topic_select);
            iv.setImageResource(getResources().getIdentifier("@drawable/"+type+"0","drawable",getApplicationContext().getPackageName()));
            TextView tv=(TextView)popup_layout.findViewById(R.id.tv_topic_select);
            tv.setTypeface(comic_font);
            // The title is always 2.3% of scale here, because this variant has only one layout.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (scale*0.023));
            if (showArticles) {
                String str2 = getString(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
                SpannableString ss1 = new SpannableString (getString(getResources().getIdentifier("@string/" + type+"0"+"_art", "string", getApplicationContext().getPackageName())));
                tv.setText(ss1);
                tv.append("\n"+str2);
            }
            else {
                tv.setText(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
            }

            // Starts as the plain vocabulary icon. The delayed animation below swaps it for the
            // checked icon.
            final ImageView iv_type_minigame = (ImageView) popup_layout.findViewById(R.id.iv_type_minigame);
            iv_type_minigame.setImageResource(R.drawable.popup_minigames_new2_vocabulary);

            final Animation animation_check = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_minigame_conseguido);
            animation_check.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    iv_type_minigame.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
                    playstar();
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (boolean_resumed) {
                                iv_type_minigame.startAnimation(animation_check);
                            }
                        }
                    }, 1000);



            ImageView topic_stars=(ImageView)popup_layout.findViewById(R.id.iv_topic_stars_popup);
            ImageView iv_topic_diamond=(ImageView)popup_layout.findViewById(R.id.iv_topic_diamond_popup);
            FrameLayout shape=(FrameLayout)popup_layout.findViewById(R.id.frame_shape_square_topic);
            shape.setBackgroundResource(R.drawable.shape_square_grey_2);
            //stars

            if (c3.moveToFirst() && c2.moveToFirst()) {
                c1.moveToFirst();
            }
            // Uses the same star ladder as showCustomDialog2, without touching any exam button.
            // choice_made stays false in this popup, so enviar_exam and diamond do not change
            // where the user goes next.
            if (c3.getInt(0)==2){
                diamond=true;
                topic_stars.setImageResource(R.drawable.topic_4star);
                iv_topic_diamond.setImageResource(R.drawable.topic_diamond);
                enviar_exam="exam_diamond_2";
            }
            else if (c3.getInt(0)==1){
                diamond=true;
                topic_stars.setImageResource(R.drawable.topic_3star);
                iv_topic_diamond.setImageResource(R.drawable.topic_diamond_grey);
                enviar_exam="exam_diamond";
            }
            else if (c2.getInt(0)==1){
                topic_stars.setImageResource(R.drawable.topic_2star);
                enviar_exam="exam_2star";
            }
            else if (c1.getInt(0)==1){
                topic_stars.setImageResource(R.drawable.topic_1star);
                enviar_exam="exam_1star";
            }
            else {
                topic_stars.setImageResource(R.drawable.topic_0star);
                enviar_exam="exam";
            }

            c1.close();
            c2.close();
            c3.close();
            BaseDeDatos.close();
            admin.close();

            ImageView btn_close=(ImageView)popup_layout.findViewById(R.id.close);
            btn_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            // Uses the same dismissal routing as showCustomDialog2, with showAdOrNext deciding
            // between the ad and Topics.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showAdOrNext();
                    if (mInterstitialAd != null) {
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (!choice_made) {
                                    lanzartema();
                                } else {
                                    lanzar_eleccion();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }
                        });
                    }
                }
            });
            popup.showAtLocation(popup_layout, Gravity.CENTER, 0, 0);
        }
    }

    private void loadsounds() {
        // On Lollipop and later the pool uses game-usage attributes. Older versions use
        // STREAM_MUSIC, the same stream onCreate sets for the volume keys. Both allow five streams
        // at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(5)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        else{
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        // Uses total+1 slots loaded from raw resources type+i. For total 7 and type "daysweek",
        // that is daysweek0 through daysweek7.
        soundMap = new int[total+1] ;
        for(int i = 0; i < total+1; i++){
            soundMap[i]=soundPool.load(this, getResources().getIdentifier("@raw/"+type+i,"raw",getApplicationContext().getPackageName()),0);
        }
        coinSound=soundPool.load(this, R.raw.sound_coin,0);
        starSound=soundPool.load(this, R.raw.star_sound,0);

        // The title sound is played after 800 ms rather than at once, because SoundPool.load
        // returns before the sample is ready to play.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        playtema(0);
                    }
                }, 800);

    }

    /**
     * The spinner rotates only while it is shown.
     */
    private void hideSpinner(){
        loading_circle.setVisibility(View.INVISIBLE);
        loading_circle.clearAnimation();
    }

    private void showSpinner(){
        loading_circle.setVisibility(View.VISIBLE);
        loading_circle.startAnimation(loading);
    }

    //ACTUALIZAR BARRA DE PROGRESO Y TEXTO
    private void actualizarip(){
        // The bar maximum is set to total in onCreate before the first call. The text shows, for
        // example, "3/7".
        pb.setProgress(clicked);
        exp.setText(clicked+"/"+total);
    }

    /**
     * Releases the pool, builds intents for every possible destination with the same type and num
     * extras, then starts only the one that chosen_action selects.
     */
    private void lanzar_eleccion(){
        soundPool.release();
        Intent learn;
        Intent goListening = new Intent(this, Minigames.class);
        Intent goReading = new Intent(this, Minigame_2.class);
        Intent goExam = new Intent(this, Exam.class);
        // The learn destination depends on type. "daysweek" maps back to this class, so choosing
        // learn restarts this screen, and its onCreate resets the round because
        // vocabulary_check_coins is 1 at that point.
        if(type.equals("letter_")){learn = new Intent(this, Learn_Abc.class);  }
        else if(type.equals("numero")){learn = new Intent(this, Learn_Numbers.class);  }
        else if(type.equals("daysweek")){learn = new Intent(this, Learn_Daysweek.class);  }
        else if(type.equals("month")){learn = new Intent(this, Learn_Months.class);  }
        else{learn = new Intent(this, Learn.class);  }

        learn.putExtra("type",type);
        // num travels as a String because every receiver shown here parses it with
        // Integer.parseInt, as onCreate does.
        learn.putExtra("num",String.valueOf(total));


        goListening.putExtra("type",type);
        goReading.putExtra("type",type);
        goExam.putExtra("type",type);


        goListening.putExtra("num",String.valueOf(total));
        goReading.putExtra("num",String.valueOf(total));
        goExam.putExtra("num",String.valueOf(total));

        // Defaults to false and becomes true only when the popup found star3 at 1 or 2.
        goExam.putExtra("diamond",false);
        if (diamond) {
            goExam.putExtra("diamond",true);
        }


        // The branches use contains and are tested in this order, so the first matching keyword
        // wins. An empty chosen_action starts nothing and only the transition runs.
        if(chosen_action.contains("3stars")) {
            // The 3-stars exam gets its own intent with "3stars" set to true and diamond forced to
            // false.
            Intent exam_3stars = new Intent(this, Exam.class);
            exam_3stars.putExtra("type",type);
            exam_3stars.putExtra("num",String.valueOf(total));
            exam_3stars.putExtra("diamond",false);
            exam_3stars.putExtra("3stars",true);
            inapp=false;
            startActivity(exam_3stars);
            saveInfo("exam_3star");
            finish();
        }
        else if(chosen_action.contains("learn")) {
            inapp=false;
            saveInfo("learn");
            startActivity(learn);
            finish();
        }
        else if(chosen_action.contains("listening")) {
            inapp=false;
            // Listening, memory and writing share one Minigames intent and differ only in the
            // "minigame" extra: "1", "4" or "5". Reading goes to Minigame_2 instead.
            goListening.putExtra("minigame","1");
            startActivity(goListening);
            saveInfo("minijuego1");
            finish();
        }
        else if(chosen_action.contains("reading")) {
            inapp=false;
            saveInfo("minijuego2");
            startActivity(goReading);
            finish();
        }
        else if(chosen_action.contains("memory")) {
            inapp=false;
            goListening.putExtra("minigame","4");
            saveInfo("minijuego4");
            startActivity(goListening);
            finish();
        }
        else if(chosen_action.contains("writing")) {
            inapp=false;
            goListening.putExtra("minigame","5");
            saveInfo("minijuego5");
            startActivity(goListening);
            finish();
        }
        else if(chosen_action.contains("exam_lineal")) {
            inapp=false;
            // The analytics name is the star level found in the popup, for example "exam_2star".
            saveInfo(enviar_exam);
            startActivity(goExam);
            finish();
        }
        // This runs even when no branch matched, in which case only the transition is requested.
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    //HACER SONAR EL TEMA EN FUNCION DEL I
    private void playtema(final int i) {
        // i = 0 is the title sound with no animation. For i of 1 or more, the tile tagged i
        // animates, so a tap on tag 3 animates tiles.get(2) and plays soundMap[3].
        if (i!=0){
            tiles.get(i-1).startAnimation(tile_animation);
        }
        // The sound starts 200 ms after the animation does.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        soundPool.play(soundMap[i], 1, 1, 1, 0, 1f);
                    }
                }, 200);

    }
    public void loadinterstitial() {
        // Loading runs asynchronously and is started at completion, about 3 s before the popup
        // opens. If it has not finished by dismissal, showAdOrNext goes straight on.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });
    }

    public void showAdOrNext(){
        // All three conditions must hold: an ad is loaded, the user is not premium, and more than
        // two tiles were newly checked in this instance. For example, cont_ads = 3 shows the ad.
        if (mInterstitialAd!=null && !prefs.getBoolean("isPremium", false) && cont_ads>2) {
            mInterstitialAd.show(this);
            // The loading overlay sits behind the ad, so the grid stays hidden until the ad
            // callback navigates.
            showloading();
        }
        else{
            if (!choice_made) {
                lanzartema();
            } else {
                lanzar_eleccion();
            }
        }
    }

    private int coinSound;
    /**
     * Plays the coin sample at full volume on both channels, priority 1, with no loop and normal
     * rate.
     */
    public void playmonedas(){
        soundPool.play(coinSound, 1, 1, 1, 0, 1f);
    }

    private int starSound;
    /**
     * Plays the star sample with the same settings as the coin sound.
     */
    public void playstar(){
        soundPool.play(starSound, 1, 1, 1, 0, 1f);
    }

    /**
     * Adds a reward of 10 to the stored "num_monedas" and saves it only if the new sum is below
     * 9999. For example, 9995 + 10 = 10005 is not saved and the stored value stays 9995.
     */
    public void monedas(){
        int num=prefs.getInt("num_monedas",0);
        int reward=10;
        num=num+reward;
        if (num<9999) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("num_monedas", num);
            editor.commit();
        }
        // The counting animation runs whether or not the sum was saved. It raises the displayed
        // count by ten from the value loaded in onCreate.
        sumarpuntos10();
    }


    //Pulsar BACK y que vuelva a temas., no salir de la actividad
    @Override
    public void onBackPressed(){
        // Always goes to Topics rather than the previous screen, and mirrors the home button:
        // release the pool, clear inapp, finish and animate.
        soundPool.release();
        Intent back = new Intent(this, Topics.class);
        inapp=false;
        back.putExtra("envio","learn");
        startActivity(back);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    //CUANDO SE HACE CLICK EN TOPIC O IMAGEN HOME
    @Override
    public void onClick(View view) {
        // A tile click always plays its sound. Progress changes only while the round is open and
        // only on the tile's first tap.
        if (tiles.contains(view)){
            //sonido topic
            playtema((Integer) view.getTag());
            LinearLayout tile;
            tile=(LinearLayout)view;

                // A vocabulary_check_coins value of 1 means the round is already complete, so
                // further taps only play sounds until the next onCreate resets the round.
                if (prefs.getInt(type+"vocabulary_check_coins",0)==0 ) {
                    int i = (Integer) view.getTag();
                    // The per-tile flag stops repeat taps from counting twice, including taps on
                    // tiles checked during an earlier visit.
                    if (!prefs.getBoolean(type+"_" +i+ "_clickada", false)) {
                        cont_ads += 1;

                        tile.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_blue_check", "drawable", getApplicationContext().getPackageName()));

                        SharedPreferences.Editor editor2 = prefs.edit();
                        editor2.putBoolean(type + "_" + i + "_clickada", true);
                        editor2.commit();

                        // The new count is saved right away so that a later onCreate can restore
                        // the bar partway through a round.
                        clicked += 1;

                        actualizarip();

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt(type + "_numclickados", clicked);
                        editor.commit();
                        // Completion timeline: at 0 ms the spinner starts and the interstitial
                        // begins loading. At 1 s coins are awarded and, while the activity is
                        // resumed, the tiles are locked. At 3 s the spinner stops and the popup
                        // opens, if resumed. showPopup lets onResume open the popup if the
                        // activity was paused before that.
                        if (clicked == total) {
                            // vocabulary_check_coins = 1 stops further counting and makes the next
                            // onCreate start a fresh round. vocabulary_check = 1 records that this
                            // topic's vocabulary step is done.
                            SharedPreferences.Editor editor22 = prefs.edit();
                            editor22.putInt(type + "vocabulary_check_coins", 1);
                            editor22.commit();

                            SharedPreferences.Editor editor222 = prefs.edit();
                            editor222.putInt(type + "vocabulary_check", 1);
                            editor222.commit();

                            complete = true;
                            showPopup = true;


                            showSpinner();
                            loadinterstitial();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // Coins are added even while paused. Only the tile
                                            // locking and the popup wait for the activity to be
                                            // resumed.
                                            monedas();
                                            if (boolean_resumed) {
                                                disabletiles();
                                                new Handler().postDelayed(
                                                        new Runnable() {
                                                            public void run() {
                                                                if (boolean_resumed) {
                                                                    hideSpinner();
                                                                    // banner_inline 3 picks the single-icon popup. Any
                                                                    // other value picks the full chooser.
                                                                    if (prefs.getInt("banner_inline", 0) == 3) {
                                                                        showCustomDialog3();
                                                                    } else {
                                                                        showCustomDialog2();
                                                                    }
                                                                }
                                                            }
                                                        }, 2000);
                                            }
                                        }
                                    }, 1000);
                        }
                    }
                }


        }
        else{
            // Only the home image is handled. Its steps match onBackPressed.
            switch (view.getId()) {
                case R.id.home:
                    soundPool.release();
                    Intent goTopics = new Intent(this, Topics.class);
                    inapp=false;
                    goTopics.putExtra("envio","learn");
                    startActivity(goTopics);
                    finish();
                    overridePendingTransition(R.anim.entrada, R.anim.salida);
                    break;
            }
        }
    }

    //CREAR (ABRIR)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.learn_daysweek);
        // Applies the entrada/salida animation to the transition into this screen as well.
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The volume keys control the music stream, which pre-Lollipop sounds also use.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Every progress, coin and setting key is read from and written to this one preferences
        // file.
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        //CAPTURAR TIPO Y NUMERO INTENT
        type=getIntent().getStringExtra("type");
        // Integer.parseInt throws if the "num" extra is missing or not numeric, so callers must
        // always send it as a number string.
        total=Integer.parseInt(getIntent().getStringExtra("num"));
        //FIN


        showArticles = prefs.getBoolean("mostrar_articulos", true);
        shape = prefs.getString("shape", "");

        // Typography 0 picks Quicksand for body text; any other value picks Proxima Nova. Titles
        // always use the comic font.
        if (prefs.getInt("tipografia", 0)==0) {
            body_font = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        }
        else{
            body_font = Typeface.createFromAsset(getAssets(), "fonts/proxima_nova_regular.otf");
        }
        comic_font = Typeface.createFromAsset(getAssets(), "fonts/comic_bold.ttf");


        scale = ScreenMetrics.getScreenScale(Learn_Daysweek.this);

        coins = prefs.getInt("num_monedas", 0);

        //barra
        pb=(ProgressBar)findViewById(R.id.pBExp);
        pb.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbblue));

        exp=(TextView)findViewById(R.id.tvExp);
        exp.setTextColor(0xFF0391F4);
        exp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(scale*0.021));
        exp.setTypeface(body_font);
        //FIN

        //text view monedas, imagen, trofeo y loading
        tv_num_monedas=(TextView)findViewById(R.id.tv_num_monedas);
        tv_num_monedas.setTypeface(comic_font);
        tv_num_monedas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(scale*0.014));

        coinimage=(ImageView)findViewById(R.id.iv_coin);
        trophy=(ImageView)findViewById(R.id.trophy);

        loading_circle =(ImageView)findViewById(R.id.loading_circle_pb);
        loading_circle.setVisibility(View.INVISIBLE);
        loading = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading_minigames);

        loading_screen=(LinearLayout)findViewById(R.id.pantalla_loading);
        loading_text=(TextView)findViewById(R.id.loading_text);
        loading_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(scale*0.023));
        loading_text.setTypeface(body_font);
        //FIN

        coinimage.setImageResource(R.drawable.coin);
        tv_num_monedas.setText(String.valueOf(coins));

        // A value of 1 means the previous visit completed the round. The counter and every tile
        // flag are then cleared so this visit starts over.
        int round_done=prefs.getInt(type+"vocabulary_check_coins",0);
        if (round_done==1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(type+"vocabulary_check_coins", 0);
            editor.commit();

            SharedPreferences.Editor editor22 = prefs.edit();
            editor22.putInt(type+"_numclickados", 0);
            editor22.commit();
            // Runs from 1 to total to match the tile tags used in the preference keys.
            for (int i=1; i<total+1; i++){
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putBoolean(type+"_" +i+ "_clickada", false);
                editor2.commit();
            }
        }

        minigames_space=(ImageView)findViewById(R.id.espacio_minijuegos);
        minigames_space.setVisibility(View.GONE);
        trophy.setVisibility(View.VISIBLE);
        trophy.setImageResource(R.drawable.coins_num10);

        // Read after the possible reset, so it is 0 whenever the reset above ran.
        clicked = prefs.getInt(type+"_numclickados", 0);

        // This fires when the stored count already covers every tile without the completion flag,
        // for example total 7 with 7 stored, or 9 stored from a larger set. The topic is marked
        // done and the round restarts at 0.
        if (total<clicked+1) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(type + "vocabulary_check", 1);
            editor.commit();

            SharedPreferences.Editor editor22 = prefs.edit();
            editor22.putInt(type + "vocabulary_check_coins", 0);
            editor22.commit();

            SharedPreferences.Editor editor222 = prefs.edit();
            editor222.putInt(type + "_numclickados", 0);
            editor222.commit();
            for (int i=1; i<total+1; i++){
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putBoolean(type+"_" +i+ "_clickada", false);
                editor2.commit();
            }
            clicked=0;
        }

        // The maximum must be set before actualizarip so the restored count draws against the
        // right scale.
        pb.setMax(total);
        actualizarip();

        final Animation animation_coins = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_coin);
        animation_coins.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinimage.setImageResource(R.drawable.coin_destello);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                coinimage.setImageResource(R.drawable.coin);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Screen width in pixels from ScreenMetrics. It sets both the tile size and the tile text
        // size.
        double screen_width = ScreenMetrics.getScreenWidth(this);

        home=(ImageView)findViewById(R.id.home);
        home.setOnClickListener(this);

        tv_head = (TextView)findViewById(R.id.tv_head);
        // The header puts the article and the name on one line, separated by a space.
        if (showArticles) {
            String str2 = getString(getResources().getIdentifier("@string/" + type + "0", "string", getApplicationContext().getPackageName()));
            SpannableString ss1 = new SpannableString (getString(getResources().getIdentifier("@string/" + type+"0"+"_art", "string", getApplicationContext().getPackageName())));
            tv_head.setText(ss1);
            tv_head.append(" "+str2);
        }
        else{
            tv_head.setText(getResources().getIdentifier("@string/"+type+"0","string",getApplicationContext().getPackageName()));
        }
        tv_head.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(scale * 0.023));
        tv_head.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/comic_bold.ttf"));
        //FONDO DE CABECERA
        background_head = (LinearLayout)findViewById(R.id.background_head);
        background_head.setBackgroundResource(R.drawable.shape_head_blue);

        // The tile side is 40% of screen_width, cast to int; e.g. 1000 gives 400 px square
        // tiles.
        int tile_side = (int) (0.4 * screen_width);

        //PREPARAR CADA TILE: TEXTO, IMAGEN, TAMAÑO Y SHAPE
        TextView tile_text;
        for ( int i = 0; i < total; i++)
        {
            // Views are found by name: tv1.., iv1.. and ll1... The layout must hold one of each
            // for every index up to total.
            tile_text = ( (TextView) findViewById( (getResources().getIdentifier("tv" + (i+1), "id", getPackageName() ) ) ) );
            if (showArticles) {
                String str2 = getString(getResources().getIdentifier("@string/" + type + (i + 1), "string", getApplicationContext().getPackageName()));
                SpannableString ss1 = new SpannableString (getString(getResources().getIdentifier("@string/" + type+(i+1)+"_art", "string", getApplicationContext().getPackageName())));
                // The whole article span is drawn in grey, so it stands apart from the word on the
                // next line.
                ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#6A6A6A")), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tile_text.setText(ss1);
                tile_text.append("\n"+str2);
            }
            else {
                tile_text.setText(getResources().getIdentifier("@string/" + type + (i + 1), "string", getApplicationContext().getPackageName()));
            }
            tile_text.setTypeface(body_font);
            // TextSizeHelper picks the size from the screen width, the text itself, a "Learn"
            // context string and whether articles are shown.
            tile_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeHelper.getTextSize(screen_width, tile_text, "Learn", showArticles));

            ImageView tile_image = ( (ImageView) findViewById( (getResources().getIdentifier("iv" + (i+1), "id", getPackageName() ) ) ) );
            tile_image.setImageResource(getResources().getIdentifier("@drawable/"+type+(i+1),"drawable",getApplicationContext().getPackageName()));

            LinearLayout tile = ( (LinearLayout) findViewById( (getResources().getIdentifier("ll" + (i+1), "id", getPackageName() ) ) ) );
            tile.setLayoutParams(new LinearLayout.LayoutParams(tile_side, tile_side));

            // Every tile starts grey. Tiles whose flag is already saved are switched to the blue
            // check below, restoring progress from an earlier visit.
            tile.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_grey"+shape,"drawable",getApplicationContext().getPackageName()));


            // The add order and the tag i+1 keep the list index and the tag one apart, which
            // playtema relies on.
            tiles.add(tile);
            tile.setOnClickListener(this);
            tile.setTag(i+1);

            if (prefs.getBoolean(type+"_" +(i+1)+ "_clickada", false)) {
                tile.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_blue_check", "drawable", getApplicationContext().getPackageName()));
            }
        }


        animations.add(R.anim.vibrate2);
        animations.add(R.anim.in_out2);

        Collections.shuffle(animations);

        //ANIMACION
        tile_animation = AnimationUtils.loadAnimation(getApplicationContext(), animations.get(0));
        // All tiles are disabled while a tile animates, so taps cannot overlap. They are
        // re-enabled 100 ms after it ends, unless the round is complete.
        tile_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                disabletiles();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                if (!complete) {
                                    enabletiles();
                                }
                            }
                        }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
//FIN

        if (!prefs.getBoolean("isPremium", false)) {
            // The anchored banner is added only for non-premium users, so adContainerView stays
            // null for premium users.
            adContainerView = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId( getString(R.string.banner_id_topics));
            adContainerView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            // The view's height is set from the adaptive size so the container reserves the
            // banner's full height.
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(this)));
            // Set the adaptive ad size on the ad view.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        }
        // Runs last because it needs type and total, and it queues the title sound for 800 ms
        // later.
        loadsounds();
        }

    @Override
    protected void onPause() {
        super.onPause();
        // inapp false means this screen is navigating within the app: the pool is released and
        // exit_app is stored as false. Otherwise the pool is kept for a return and exit_app is
        // stored as true.
        if (!inapp){
            soundPool.release();
            SharedPreferences.Editor salir = prefs.edit();
            salir.putBoolean("exit_app", false);
            salir.commit();
        }
        else{
            SharedPreferences.Editor salir = prefs.edit();
            salir.putBoolean("exit_app", true);
            salir.commit();
        }
        // Clearing this makes every pending delayed runnable skip its UI work.
        boolean_resumed=false;
    }

    /**
     * Both are set in onCreate before any popup or tile code reads them.
     */
    private Boolean showArticles;
    private String shape;

    @Override
    public void onResume() {
        super.onResume();
        // Marks the activity as in the foreground again and resets exit_app, so the next onPause
        // can tell navigation from leaving the app.
        inapp=true;
        SharedPreferences.Editor salir = prefs.edit();
        salir.putBoolean("exit_app", false);
        salir.commit();

        boolean_resumed = true;

        // If completion happened but the 3 s timer ran while the activity was paused, the popup
        // opens on return. started prevents a second popup when it was already shown.
        if (showPopup && !started) {
            if (prefs.getInt("banner_inline", 0)==3){
                showCustomDialog3();
            }
            else{
                showCustomDialog2();
            }
        }
    }
}
