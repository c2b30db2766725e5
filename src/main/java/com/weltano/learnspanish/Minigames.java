/*
 * Runs one vocabulary minigame for a topic inside a fragment, tracks its progress and coins, and
 * when it is passed shows an end popup that leads to the next exercise or back to Topics. onCreate
 * reads the topic, number and minigame extras, computes the goal, applies the colour theme, adds
 * the matching fragment and, for non-premium users, a bottom banner. The fragment reports back
 * through the MinigameListener callbacks: onProgress moves the bar and preloads an interstitial
 * near the end, onCoinEarned saves coins and runs the coin countdown, and onMinigameEnd stores the
 * completion flag and opens a popup. Closing the popup goes through onPopupClosed, which either
 * shows the interstitial or navigates at once, via salir or selectAction. isResumed gates every
 * delayed Handler task, popupMostrado stops a second popup, and elegir_ejercicio with mensaje
 * carry the popup choice into selectAction.
 */
package com.weltano.learnspanish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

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
import common.MinigameListener;
import util.ScreenMetrics;

/**
 * Activity principal que crea la estructura de cada minijuego, en ella se llama a los fragments de
 * los minijuegos y el resto de actividades (Topics, Exams, etc)
 */
public class Minigames extends FragmentActivity implements MinigameListener {

    /**
     * Opened in onCreate as "MisPreferencias"; holds the saved coin total, banner_inline,
     * isPremium, the per-topic check flags, the font choice and exit_app, all read or written
     * throughout the activity.
     */
    private SharedPreferences prefs;

    // Monedas
    private int coinCount;
    /**
     * Coin icon in the header; the animMoneda listener swaps it between the coin and coin_destello
     * drawables.
     */
    private ImageView coinIcon;
    private Animation animMoneda;
    /**
     * Shows coinCount, which monedaObtenida raises one step at a time.
     */
    private TextView coinsText;
    /**
     * Coins still to animate in the current countdown; monedaObtenida lowers it and uses it to
     * build the coins_numN drawable name, so it runs from 10 down to 0.
     */
    private int coinsLeft = 10;
    private ProgressBar progressBar;
    /**
     * goal is fixed in onCreate from the minigame and num_preguntas; progress comes from
     * onProgress. When they are equal, onResume opens the end popup.
     */
    private int progress, goal;

    // Músicas y sonidos
    SoundPool soundPool;
    /**
     * IDs returned by SoundPool.load in onCreate and used by the play methods; the pool is
     * released in salir and selectAction just before the activity leaves.
     */
    int soundIdTap;
    int soundIdSuccess;
    int soundIdCoin;
    /**
     * Header image showing coins_numN, where N is coinsLeft.
     */
    private ImageView trofeo;

    // Layout
    private LinearLayout espera, fondo, fondoHead;
    /**
     * Screen width from ScreenMetrics; text sizes are set in pixels as fractions of it, e.g. 1080
     * × 0.023 = 24.84 px.
     */
    private double anchoPantalla; // Pantallas y banners
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Bottom anchored banner, created in onCreate only when isPremium is false.
     */
    private AdView adView; // Publicidad
    /**
     * Assigned only in onCreate's non-premium branch; both popups touch it only in their own
     * non-premium branch, so a premium user never reaches it.
     */
    private FrameLayout adContainerView;

    /**
     * Null until loadInterstitialAd succeeds; set back to null when the ad is shown or a load
     * fails, and checked by onPopupClosed and the popup dismiss listeners.
     */
    private InterstitialAd mInterstitialAd;

    private Typeface userFont;
    private Typeface comicBold;

    /**
     * Created in onCreate by minigame number and added to fl_fragment_dinamico.
     */
    private Fragment fragment;
    private TextView cabecera, loading, exp;

    /**
     * Used as a prefix for resource names (tema + "0", tema + "0_art") and for preference keys
     * such as tema + "listening_check", and as the topic key in the Statistics table.
     */
    private String tema; // Parámetro pasado entre activities: tema a mostrar
    /**
     * Parsed from a string extra in onCreate and turned back into a string in selectAction,
     * because the next activity parses it again.
     */
    private Integer num; // Parámetro pasado entre activities: número
    private ImageView espacio_minijuegos;
    /**
     * Read in onCreate with a default of true; it decides whether the article string is shown
     * before the word in the header and popups.
     */
    private boolean mostrar_articulos; // Preferencia: si se muestran los artículos (el, la) de las palabras

    /**
     * Parsed from the "minigame" extra; the code tests 1 (listening), 2 (reading), 4 (memory) and
     * 5 (writing) to pick icons, goals and preference keys.
     */
    int minigame;

    /**
     * True between onResume and onPause; every delayed Handler task checks it before touching
     * views, and isGameActive hands it to the fragment.
     */
    public boolean isResumed;
    /**
     * Set true in onResume and false just before leaving through salir or selectAction; onPause
     * writes it to the exit_app preference.
     */
    public boolean isAppRunning; // La app ha iniciado

    /**
     * Set true only by the exercise buttons in popupSeleccion; while false, closing the popup
     * leads to salir, and once true it leads to selectAction.
     */
    private boolean elegir_ejercicio = false;
    /**
     * Name of the popup button pressed ("learn", "listening", "3stars" and so on); selectAction
     * matches it with contains.
     */
    private String mensaje = "";
    /**
     * Star tier read from Statistics in the popups, later logged as the analytics name when the
     * linear exam is chosen.
     */
    private String prueba_diamante = "";
    /**
     * Set when star3 is 1 or 2; selectAction then passes diamond = true to the exam.
     */
    private boolean puntuacion3estrellas = false;

    /**
     * Método para mostrar la pantalla de carga
     */
    private void pantallaCarga() {
        // Shown while the interstitial is on screen, from onPopupClosed.
        espera.setVisibility(View.VISIBLE);
    }

    /**
     * Set by either popup method and never cleared here, so each activity instance shows at most
     * one end popup.
     */
    public boolean popupMostrado = false;

    private boolean topicsIniciado = false;

    /**
     * Método para salir al menú principal
     */
    private void salir() {
        // Frees the loaded sounds; SoundPool cannot play after release, which is why this only
        // runs on the way out.
        soundPool.release();
        // Salir al menú principal
        isAppRunning = false;
        // The Topics intent carries envio = "exam1" as its only extra.
        Intent intent = new Intent(this, Topics.class);
        intent.putExtra("envio", "exam1");
        // topicsIniciado makes a second call to salir skip startActivity, so Topics is launched at
        // most once. finish() still runs on every call.
        if (topicsIniciado == false) { startActivity(intent); topicsIniciado = true; }

        // finish runs before the transition override so that the entrada/salida animations apply
        // to this exit.
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    /**
     * Método para obtener las monedas
     */
    private void monedaObtenida() {
        // Sonido de moneda conseguida
        playCoinSound();

        // Animación de descontar monedas
        coinsLeft --;
        // The drawable is looked up by name at run time, e.g. after the first coin coinsLeft is 9
        // and the name is coins_num9; getIdentifier returns 0 when no resource by that name
        // exists.
        trofeo.setImageResource(getResources().getIdentifier("@drawable/coins_num" + coinsLeft, "drawable", getApplicationContext().getPackageName()));

        // coinCount only drives the header number; the saved total already grew by 10 in
        // onCoinEarned. Ten steps of +1 bring the display to the same figure.
        coinCount ++;
        coinsText.setText(String.valueOf(coinCount));

        // Each call schedules the next 150 ms later until coinsLeft reaches 0, so a full countdown
        // from 10 takes about 1.5 s; if the activity is paused when a step fires, the chain ends
        // there.
        if (coinsLeft > 0) {
            // Animación de repetir bucle
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResumed == true) {
                        monedaObtenida();
                    }
                }
            }, 150);
        }
    }

    /**
     * Logs a "minijuegos" event whose name parameter records which exercise selectAction opens
     * next.
     */
    private void FA_mensaje(String nombre) {
        Bundle bundle = new Bundle();
        bundle.putString("name", nombre);
        mFirebaseAnalytics.logEvent("minijuegos", bundle);
    }

    /**
     * Logs "minijuego_finish" with names like "minigame_4" when a minigame is passed.
     */
    private void FA_finish(String nombre) {
        Bundle bundle = new Bundle();
        bundle.putString("name", nombre);
        mFirebaseAnalytics.logEvent("minijuego_finish", bundle);
    }

    /**
     * Método para obtener el tamaño del banner según el ancho de la pantalla
     */
    private AdSize getAdSize() {
        // Reads the full display metrics so the banner width matches the screen in the current
        // orientation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float density = metrics.density;
        // The int passed for the banner width is the display width in dp. For example, 1080 px at density 2.75
        // gives 392.
        int adWidth = (int) (metrics.widthPixels / density);
        // The adaptive banner keeps the given width and lets the ads SDK pick a height; onCreate
        // uses that height for the container's layout params.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Método para crear un popup al terminar cada minijuego/examen
     */
    private void popupSeleccion() {

        // Evitamos que se acumulen popups
        if(popupMostrado == false) {
            // Set first, so any later call from onResume or from a second onMinigameEnd returns
            // without building another popup.
            popupMostrado = true;

            // Inflate the popup layout
            LayoutInflater layoutInflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The layout chosen here decides whether the inline banner slot and its caption exist;
            // later lookups of those views are guarded by the same banner_inline test.
            View popupView;
            // banner_inline = 2 picks the popup layout that has an inline banner slot. The value 3
            // never reaches this method, because it is routed to popupMinijuego.
            if(prefs.getInt("banner_inline", 0) == 2) {
                popupView = layoutInflater.inflate(R.layout.popup_select_new2_banner, null);
            } else {
                popupView = layoutInflater.inflate(R.layout.popup_select_new2, null);
            }

            // FULLSCREEN + Create a transparent background
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable and outside-touchable, so a back press or a tap outside also dismisses the
            // popup and runs the same dismiss listener as the close button.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x9F000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.Animation_Popup);

            // Stays null unless banner_inline is 2, because only the _banner layout contains this
            // slot.
            FrameLayout banner_selector_layout = null;
            if(prefs.getInt("banner_inline", 0) == 2) {
                banner_selector_layout = (FrameLayout) popupView.findViewById(R.id.ad_view_container_bannerinline);
                TextView tv_recomendacion = (TextView) popupView.findViewById(R.id.tv_this_ad_help_us);
                // Premium users keep the empty slot and caption in the layout but hidden, so the
                // popup layout does not shift.
                if (prefs.getBoolean("isPremium", false) == true) {
                    banner_selector_layout.setVisibility(View.INVISIBLE);
                    tv_recomendacion.setVisibility(View.INVISIBLE);
                } else {
                    // Hides the bottom banner while the inline one is shown, so only one banner is
                    // visible.
                    adContainerView.setVisibility(View.INVISIBLE);

                    // Crear anuncio
                    final FrameLayout finalBanner_selector_layout = banner_selector_layout;
                    Handler banner_delay = new Handler();
                    // The banner is built 500 ms later because the popup is only shown at the end
                    // of this method; reading getWidth/getHeight any earlier would measure a view
                    // that has not been laid out.
                    banner_delay.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Deje de pausar
                            if (isResumed == true) {
                                float pxWidth = finalBanner_selector_layout.getWidth();
                                float pxHeight = finalBanner_selector_layout.getHeight();
                                float density = getResources().getDisplayMetrics().density;
                                // Pixel size converted to dp for the AdSize API, e.g. 900 px at
                                // density 3.0 gives 300 dp.
                                int dpWidth = (int) (pxWidth / density);
                                int dpHeight = (int) (pxHeight / density);
                                // Inline adaptive size: the width is fixed and the dp height of
                                // the slot is the most the ad may use.
                                AdSize adSelectorSize = AdSize.getInlineAdaptiveBannerAdSize(dpWidth, dpHeight);

                                AdView bannerInline = new AdView(Minigames.this);
                                bannerInline.setAdUnitId("YOUR_BANNER_INLINE_AD_UNIT_ID");
                                bannerInline.setAdSize(adSelectorSize);
                                bannerInline.loadAd(new AdRequest.Builder().build());

                                // Mostrar anuncio
                                finalBanner_selector_layout.addView(bannerInline);
                            }
                        }
                    }, 500); // 0.5 segundos

                    // Caption size is 1.4 % of screen width, e.g. 15.12 px on a 1080 px wide
                    // screen.
                    tv_recomendacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.014d));
                }
            }

            // Base de datos
            SQLiteOpenHelper dbHelper = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
            // Opens the app database at schema version 4; the helper and database are closed once
            // the star values have been read further down.
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Cargar estrellas o diamantes

            // Consultar valor en la tabla
            Cursor cursor1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", new String[]{tema});
            // Three single-column queries on the same topic row; each cursor supplies one star
            // value for the tier chain below.
            Cursor cursor2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", new String[]{tema});
            Cursor cursor3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", new String[]{tema});

            // Look for all the elements (ImageView, TextViews)
            ImageView iv_topic_select = (ImageView) popupView.findViewById(R.id.iv_topic_select);
            // Topic image by name, e.g. tema "fruit" looks up the drawable "fruit0".
            iv_topic_select.setImageResource(getResources().getIdentifier("@drawable/" + tema + "0", "drawable", getApplicationContext().getPackageName()));
            TextView tv_topic_select = (TextView) popupView.findViewById(R.id.tv_topic_select);

            // The banner layout has less room, so the word is set at 1.9 % of screen width instead
            // of 2.3 %.
            if(prefs.getInt("banner_inline", 0) == 2) {
                tv_topic_select.setTypeface(comicBold);
                tv_topic_select.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.019d));
            } else {
                tv_topic_select.setTypeface(comicBold);
                tv_topic_select.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.023d));
            }

            // With articles on, the popup shows the article string (tema + "0_art") and the word
            // on the next line; the header in onCreate joins them with a space instead.
            if (mostrar_articulos == true) {
                // Obtener la palabra
                String palabra = getString(getResources().getIdentifier("@string/" + tema + "0", "string", getApplicationContext().getPackageName()));

                // Obtener articulo y palabra para mostrar en el textview
                SpannableString texto = new SpannableString(getString(getResources().getIdentifier("@string/" + tema + "0_art", "string", getApplicationContext().getPackageName())));
                tv_topic_select.setText(texto);
                tv_topic_select.append("\n"+palabra);

            } else {
                // setText with a resource ID; a name that does not resolve gives ID 0.
                int recurso = getResources().getIdentifier("@string/" + tema + "0", "string", getApplicationContext().getPackageName());
                tv_topic_select.setText(recurso);
            }

            ImageView estrellas_popup = (ImageView) popupView.findViewById(R.id.iv_topic_stars_popup);
            ImageView diamante_popup = (ImageView) popupView.findViewById(R.id.iv_topic_diamond_popup);
            FrameLayout marco_principal = (FrameLayout) popupView.findViewById(R.id.frame_shape_square_topic);
            // Grey square frame behind the topic image; it is the same in every star tier.
            marco_principal.setBackgroundResource(R.drawable.shape_square_grey_2);

            // ImageView de cada ejercicio
            ImageView aprender = popupView.findViewById(R.id.learn);
            // Icons start with their default drawables from the layout; the checks below switch
            // them to the "_check" version from the saved flags.
            ImageView oido = popupView.findViewById(R.id.listening);
            ImageView lectura = popupView.findViewById(R.id.reading);
            ImageView memoria = popupView.findViewById(R.id.memory);
            ImageView escritura = popupView.findViewById(R.id.writing);
            ImageView examen = popupView.findViewById(R.id.exam_lineal);
            ImageView estrellas = popupView.findViewById(R.id.stars);

            // Aprendizaje conseguido
            if (prefs.getInt(tema+"vocabulary_check_coins_topics", 0) == 1 || prefs.getInt(tema+"vocabulary_check", 0) == 1) aprender.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
            // Oido conseguido
            if (prefs.getInt(tema+"listening_check", 0) == 1) {
                // The minigame just finished keeps its plain icon here even though its flag is
                // already saved; the check animation later swaps it to the checked icon, so the
                // change is seen on screen.
                if (minigame == 1)  oido.setImageResource(R.drawable.popup_minigames_new2_listening);
                else oido.setImageResource(R.drawable.popup_minigames_new2_listening_check);
            }
            // Lectura conseguido
            if (prefs.getInt(tema+"reading_check", 0) == 1) {
                // Same pattern for reading: the current minigame starts plain and the others show
                // their saved state.
                if (minigame == 2) lectura.setImageResource(R.drawable.popup_minigames_new2_reading);
                else lectura.setImageResource(R.drawable.popup_minigames_new2_reading_check);
            }
            // Memoria conseguido
            if (prefs.getInt(tema+"memory_check", 0) == 1) {
                if (minigame == 4) memoria.setImageResource(R.drawable.popup_minigames_new2_memory);
                else memoria.setImageResource(R.drawable.popup_minigames_new2_memory_check);
            }
            // Escritura conseguido
            if (prefs.getInt(tema+"writing_check", 0) == 1) {
                if (minigame == 5) escritura.setImageResource(R.drawable.popup_minigames_new2_writing);
                else escritura.setImageResource(R.drawable.popup_minigames_new2_writing_check);
            }

            // ============= Animación check =============
            Animation check = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_minigame_conseguido);
            // The swap to the checked icon and the success sound happen when the animation starts,
            // so both line up with the first frame.
            check.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (minigame == 1) oido.setImageResource(R.drawable.popup_minigames_new2_listening_check);
                    else if (minigame == 2) lectura.setImageResource(R.drawable.popup_minigames_new2_reading_check);
                    else if (minigame == 4) memoria.setImageResource(R.drawable.popup_minigames_new2_memory_check);
                    else if (minigame == 5) escritura.setImageResource(R.drawable.popup_minigames_new2_writing_check);
                    playSuccessSound();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Animación repetición
            Handler animacion_delay = new Handler();
            // Runs 1000 ms after the popup is built; only minigame values 1, 2, 4 and 5 animate an
            // icon, and any other value animates nothing.
            Runnable animacionPopup = new Runnable() {
                @Override
                public void run() {
                    if (isResumed == true) {
                        if (minigame == 1) oido.startAnimation(check);
                        else if (minigame == 2) lectura.startAnimation(check);
                        else if (minigame == 4) memoria.startAnimation(check);
                        else if (minigame == 5) escritura.startAnimation(check);
                    }
                }
            };
            // Posted only once; the repeat count, if any, comes from the
            // in_out_minigame_conseguido animation resource.
            animacion_delay.postDelayed(animacionPopup, 1000);

            // Ir al primer registro de cada cursor
            if (cursor3.moveToFirst() == true) {
                // cursor2 is moved only if cursor3 has a row, and cursor1 only if cursor2 has one;
                // the tier chain below reads column 0 of each.
                if (cursor2.moveToFirst() == true) {
                    cursor1.moveToFirst();
                }
            }

            // Cambiar trofeo del examen según estrellas
            if (cursor3.getInt(0) == 2) {
                // Tiers are tested from the highest down and the first match wins, e.g. star3 = 0,
                // star2 = 1 gives the 2-star image and prueba_diamante "exam_2star". star3 = 2 is
                // the highest tier, shown with the 4-star image and a coloured diamond.
                puntuacion3estrellas = true;
                estrellas_popup.setImageResource(R.drawable.topic_4star);
                diamante_popup.setImageResource(R.drawable.topic_diamond);
                examen.setImageResource(R.drawable.popup_minigames_new2_diamond_check);
                // The "3stars" exam button is made visible only in the two star3 tiers.
                estrellas.setVisibility(View.VISIBLE);
                prueba_diamante = "exam_diamond_2";
            } else if(cursor3.getInt(0) == 1) {
                // star3 = 1 shows three stars and a grey diamond; the exam button switches to the
                // diamond challenge icon.
                puntuacion3estrellas = true;
                estrellas_popup.setImageResource(R.drawable.topic_3star);
                diamante_popup.setImageResource(R.drawable.topic_diamond_grey);
                examen.setImageResource(R.drawable.popup_minigames_new2_diamond);
                estrellas.setVisibility(View.VISIBLE);
                prueba_diamante = "exam_diamond";
            } else if(cursor2.getInt(0) == 1) {
                estrellas_popup.setImageResource(R.drawable.topic_2star);
                examen.setImageResource(R.drawable.popup_minigames_new2_exam);
                prueba_diamante = "exam_2star";
            } else if(cursor1.getInt(0) == 1) {
                estrellas_popup.setImageResource(R.drawable.topic_1star);
                examen.setImageResource(R.drawable.popup_minigames_new2_exam);
                prueba_diamante = "exam_1star";
            } else {
                estrellas_popup.setImageResource(R.drawable.topic_0star);
                examen.setImageResource(R.drawable.popup_minigames_new2_exam);
                prueba_diamante = "exam";
            }

            // Cerrar cursores
            cursor1.close();
            // Everything needed from the database has been read at this point, so the cursors,
            // database and helper are closed before any listener is attached.
            cursor2.close();
            cursor3.close();
            db.close();
            dbHelper.close();


            // Each exercise button records its choice and then dismisses; dismissal runs onDismiss
            // at once, which reads elegir_ejercicio and mensaje, so the two fields must be set
            // before dismiss.
            estrellas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    elegir_ejercicio = true;
                    mensaje = "3stars";
                    popupWindow.dismiss();
                }
            });

            // == APRENDER ================================================
            aprender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "learn" opens a Learn activity chosen by topic in selectAction.
                    elegir_ejercicio = true;
                    mensaje = "learn";
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });

            // == OIDO ================================================
            oido.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "listening" relaunches this activity with minigame 1.
                    elegir_ejercicio = true;
                    mensaje = "listening";
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });

            // == LECTURA ================================================
            lectura.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "reading" opens Minigame_2 rather than this activity.
                    elegir_ejercicio = true;
                    mensaje = "reading";
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });

            // == MEMORIA ================================================
            memoria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "memory" relaunches this activity with minigame 4.
                    elegir_ejercicio = true;
                    mensaje = "memory";
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });

            // == ESCRITURA ================================================
            escritura.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "writing" relaunches this activity with minigame 5.
                    elegir_ejercicio = true;
                    mensaje = "writing";
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });

            // == EXAMEN ================================================
            examen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "exam_lineal" opens Exam with diamond set from puntuacion3estrellas.
                    elegir_ejercicio = true;
                    mensaje = "exam_lineal";
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });

            // Dismiss the popup window
            ImageView close = (ImageView) popupView.findViewById(R.id.close);
            // Dismissal without a choice leaves elegir_ejercicio false, so the user ends up in
            // Topics through salir.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });


            // Abrir el intent después de cerrar el popup
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // onPopupClosed runs first and either shows the interstitial or navigates straight
                // away; the callback attached next handles navigation once a shown interstitial is
                // closed.
                @Override
                public void onDismiss() {
                    // Mostrar ad y cerrar popup
                    onPopupClosed();

                    // Only a loaded interstitial gets the callback; with none, onPopupClosed has
                    // already navigated.
                    if (mInterstitialAd != null) {

                        // Anuncio verde al cerrar minijuego
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cerrar popup, Eliminar y salir al menú de tema
                                if (elegir_ejercicio == false) {
                                    // Salir al menú principal
                                    salir();
                                } else {
                                    selectAction();
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show takes the same path as a closed ad, so the user
                                // still moves on.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Dropping the reference stops the same ad object from being shown
                                // again.
                                mInterstitialAd = null;
                            }
                        });
                    }

                }
            });
            // Full-screen popup centred on the window; it is drawn over the activity and the
            // fragment underneath.
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
    }

    // BANNERINLINE ==========================================
    private void popupMinijuego() {

        // Evitamos que se acumulen popups
        if(popupMostrado == false) {
            // Shares popupMostrado with popupSeleccion, so at most one of the two popups ever
            // appears per activity instance.
            popupMostrado = true;

            // Inflate the popup layout
            LayoutInflater layoutInflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // This layout always has the inline banner slot, so no banner_inline test is needed
            // for the lookups below.
            View popupView = layoutInflater.inflate(R.layout.popup_select_new3_banner, null);

            // FULLSCREEN + Create a transparent background
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x9F000000));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.Animation_Popup);

            // Used both for premium hiding and, non-premium, as the parent of the delayed inline
            // banner.
            FrameLayout banner_selector_layout = (FrameLayout) popupView.findViewById(R.id.ad_view_container_bannerinline);
            TextView tv_recomendacion = (TextView) popupView.findViewById(R.id.tv_this_ad_help_us);
            if (prefs.getBoolean("isPremium", false) == true) {
                banner_selector_layout.setVisibility(View.INVISIBLE);
                tv_recomendacion.setVisibility(View.INVISIBLE);
            } else {
                // Bottom banner hidden so only the inline banner shows.
                adContainerView.setVisibility(View.INVISIBLE);

                // Crear anuncio
                Handler banner_delay = new Handler();
                // Same 500 ms delay as popupSeleccion: the slot is measured only after
                // showAtLocation at the end of this method.
                banner_delay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Deje de pausar
                        if (isResumed == true) {
                            float pxWidth = banner_selector_layout.getWidth();
                            float pxHeight = banner_selector_layout.getHeight();
                            float density = getResources().getDisplayMetrics().density;
                            // e.g. a 1200 × 600 px slot at density 2.0 becomes 600 × 300 dp.
                            int dpWidth = (int) (pxWidth / density);
                            int dpHeight = (int) (pxHeight / density);
                            AdSize adSelectorSize = AdSize.getInlineAdaptiveBannerAdSize(dpWidth, dpHeight);

                            AdView bannerInline = new AdView(Minigames.this);
                            bannerInline.setAdUnitId("YOUR_BANNER_INLINE_AD_UNIT_ID");
                            bannerInline.setAdSize(adSelectorSize);
                            bannerInline.loadAd(new AdRequest.Builder().build());

                            // Mostrar anuncio
                            banner_selector_layout.addView(bannerInline);
                        }
                    }
                }, 500); // 0.5 segundos

                // Caption here is 2.3 % of screen width, larger than the 1.4 % used in
                // popupSeleccion.
                tv_recomendacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.023d));
            }

            // Base de datos
            SQLiteOpenHelper dbHelper = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
            // Same version-4 database and Statistics lookup as popupSeleccion, closed after the
            // tier chain.
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Cargar estrellas o diamantes

            // Consultar valor en la tabla
            Cursor cursor1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", new String[]{tema});
            Cursor cursor2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", new String[]{tema});
            Cursor cursor3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", new String[]{tema});

            // Look for all the elements (ImageView, TextViews)
            ImageView iv_topic_select = (ImageView) popupView.findViewById(R.id.iv_topic_select);
            // Topic image resolved by name, as in popupSeleccion.
            iv_topic_select.setImageResource(getResources().getIdentifier("@drawable/" + tema + "0", "drawable", getApplicationContext().getPackageName()));
            TextView tv_topic_select = (TextView) popupView.findViewById(R.id.tv_topic_select);

            // Fixed word size; this popup has no narrow variant.
            tv_topic_select.setTypeface(comicBold);
            tv_topic_select.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.023d));

            if (mostrar_articulos == true) {
                // Obtener la palabra
                String palabra = getString(getResources().getIdentifier("@string/" + tema + "0", "string", getApplicationContext().getPackageName()));

                // Obtener articulo y palabra para mostrar en el textview
                SpannableString texto = new SpannableString(getString(getResources().getIdentifier("@string/" + tema + "0_art", "string", getApplicationContext().getPackageName())));
                tv_topic_select.setText(texto);
                tv_topic_select.append("\n"+palabra);

            } else {
                int recurso = getResources().getIdentifier("@string/" + tema + "0", "string", getApplicationContext().getPackageName());
                tv_topic_select.setText(recurso);
            }

            // Only the current minigame's icon is shown. There are no exercise buttons, so
            // elegir_ejercicio stays false and closing this popup always ends in salir.
            ImageView icono_minijuego = (ImageView) popupView.findViewById(R.id.iv_type_minigame);
            if(minigame == 1) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_listening);
            else if (minigame == 2) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_reading);
            else if (minigame == 4) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_memory);
            else if (minigame == 5) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_writing);

            // ============= Animación check =============
            Animation check = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_minigame_conseguido);
            // Swaps to the checked icon and plays the success sound as the animation starts.
            check.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (minigame == 1) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_listening_check);
                    else if (minigame == 2) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_reading_check);
                    else if (minigame == 4) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_memory_check);
                    else if (minigame == 5) icono_minijuego.setImageResource(R.drawable.popup_minigames_new2_writing_check);
                    playSuccessSound();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Animación repetición
            Handler animacion_delay = new Handler();
            // The check animation starts 1 s after the popup is built, if the activity is still
            // resumed.
            animacion_delay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Deje de pausar
                    if (isResumed == true) {
                        icono_minijuego.startAnimation(check);
                    }
                }
            }, 1000); // 1 segundos

            ImageView estrellas_popup = (ImageView) popupView.findViewById(R.id.iv_topic_stars_popup);
            ImageView diamante_popup = (ImageView) popupView.findViewById(R.id.iv_topic_diamond_popup);
            FrameLayout marco_principal = (FrameLayout) popupView.findViewById(R.id.frame_shape_square_topic);
            // Same grey frame as in popupSeleccion.
            marco_principal.setBackgroundResource(R.drawable.shape_square_grey_2);

            // Ir al primer registro de cada cursor
            if (cursor3.moveToFirst() == true) {
                // Same nested move as in popupSeleccion; column 0 of each cursor is read in the
                // chain below.
                if (cursor2.moveToFirst() == true) {
                    cursor1.moveToFirst();
                }
            }

            // Cambiar trofeo del examen según estrellas
            if (cursor3.getInt(0) == 2) {
                // Same tier order as popupSeleccion, but only the trophy images and
                // prueba_diamante change, because this layout has no exam button.
                puntuacion3estrellas = true;
                estrellas_popup.setImageResource(R.drawable.topic_4star);
                diamante_popup.setImageResource(R.drawable.topic_diamond);
                prueba_diamante = "exam_diamond_2";
            } else if(cursor3.getInt(0) == 1) {
                puntuacion3estrellas = true;
                estrellas_popup.setImageResource(R.drawable.topic_3star);
                diamante_popup.setImageResource(R.drawable.topic_diamond_grey);
                prueba_diamante = "exam_diamond";
            } else if(cursor2.getInt(0) == 1) {
                estrellas_popup.setImageResource(R.drawable.topic_2star);
                prueba_diamante = "exam_2star";
            } else if(cursor1.getInt(0) == 1) {
                estrellas_popup.setImageResource(R.drawable.topic_1star);
                prueba_diamante = "exam_1star";
            } else {
                estrellas_popup.setImageResource(R.drawable.topic_0star);
                prueba_diamante = "exam";
            }

            // Cerrar cursores
            cursor1.close();
            cursor2.close();
            cursor3.close();
            db.close();
            // Closed before any listener is attached; nothing below reads the database.
            dbHelper.close();

            // Dismiss the popup window
            ImageView close = (ImageView) popupView.findViewById(R.id.close);
            // The close button is the only button here; dismissing by tapping outside or pressing
            // back takes the same path.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss the popup window
                    popupWindow.dismiss();
                }
            });


            // Abrir el intent después de cerrar el popup
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Same dismiss handling as popupSeleccion; with elegir_ejercicio false, both
                // branches end in salir.
                @Override
                public void onDismiss() {
                    // Mostrar ad y cerrar popup
                    onPopupClosed();

                    if (mInterstitialAd != null) {

                        // Anuncio verde al cerrar minijuego
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cerrar popup, Eliminar y salir al menú de tema
                                if (elegir_ejercicio == false) {
                                    // Salir al menú principal
                                    salir();
                                } else {
                                    selectAction();
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                            }
                        });
                    }

                }
            });
            // Shown centred and full screen like popupSeleccion.
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        }
    }


    /**
     * Método para actualizar el progreso
     */
    private void actualizarProgreso() {
        // The bar's max is goal (set in onCreate), so the bar and label always agree, e.g.
        // progress 3 of goal 10 shows "3/10".
        progressBar.setProgress(progress);
        exp.setText(progress + "/" + goal);
    }

    /**
     * Método para seleccionar el ejercicio
     */
    private void selectAction() {

        // Sounds are released first because every branch below finishes this activity.
        soundPool.release();

        // The same activity class is relaunched for listening, memory and writing; only the
        // "minigame" extra differs.
        Intent intent = new Intent(this, Minigames.class);
        Intent lectura = new Intent(this, Minigame_2.class);
        Intent examen = new Intent(this, Exam.class);
        Intent aprender;

        // Four topics have their own learning screens; any other tema uses the general Learn
        // activity.
        if (tema.equals("letter_")) {
            aprender = new Intent(this, Learn_Abc.class);
        } else if (tema.equals("numero")) {
            aprender = new Intent(this, Learn_Numbers.class);
        } else if (tema.equals("daysweek")) {
            aprender = new Intent(this, Learn_Daysweek.class);
        } else if (tema.equals("month")) {
            aprender = new Intent(this, Learn_Months.class);
        } else {
            aprender = new Intent(this, Learn.class);
        }

        aprender.putExtra("type", tema);
        aprender.putExtra("num", String.valueOf(num));

        intent.putExtra("type", tema);
        lectura.putExtra("type", tema);
        examen.putExtra("type", tema);

        // num goes back out as a string because the receiving onCreate uses Integer.parseInt on
        // the extra.
        intent.putExtra("num", String.valueOf(num));
        lectura.putExtra("num", String.valueOf(num));
        examen.putExtra("num", String.valueOf(num));
        // diamond defaults to false and becomes true only when the popup found star3 at 1 or 2.
        examen.putExtra("diamond", false);
        if(puntuacion3estrellas == true) {
            examen.putExtra("diamond", true);
        }

        // mensaje is matched with contains in this order and the first match wins; if it matches
        // none, no activity starts and only the transition below is applied.
        if (mensaje.contains("3stars")) {
            // Intent a examen 3 estrellas
            Intent examen3estrellas = new Intent(this, Exam.class);
            // The 3-star exam gets its own intent with "3stars" true and diamond always false,
            // independent of puntuacion3estrellas.
            examen3estrellas.putExtra("type", tema);
            examen3estrellas.putExtra("num", String.valueOf(num));
            examen3estrellas.putExtra("diamond", false);
            examen3estrellas.putExtra("3stars", true);

            // isAppRunning is cleared before startActivity so that the onPause that follows writes
            // exit_app as false.
            isAppRunning = false;
            startActivity(examen3estrellas);
            FA_mensaje("exam_3star");

            finish();
        } else if (mensaje.contains("learn")) {
            isAppRunning = false;
            FA_mensaje("learn");

            startActivity(aprender);
            finish();
        } else if (mensaje.contains("listening")) {
            isAppRunning = false;
            // The string "1" becomes minigame 1 when the new instance's onCreate parses it, which
            // picks ListeningFragment.
            intent.putExtra("minigame", "1");
            startActivity(intent);
            FA_mensaje("minijuego1");

            finish();
        } else if (mensaje.contains("reading")) {
            isAppRunning = false;
            FA_mensaje("minijuego2");

            startActivity(lectura);
            finish();
        } else if (mensaje.contains("memory")) {
            isAppRunning = false;
            // "4" selects MemoryFragment and the memory goal table in the new instance.
            intent.putExtra("minigame", "4");
            FA_mensaje("minijuego4");

            startActivity(intent);
            finish();
        } else if (mensaje.contains("writing")) {
            isAppRunning = false;
            // "5" reaches onCreate's last branch, which uses WritingFragment and the red theme.
            intent.putExtra("minigame", "5");
            FA_mensaje("minijuego5");

            startActivity(intent);
            finish();
        } else if (mensaje.contains("exam_lineal")) {
            isAppRunning = false;
            // The analytics name is the star tier found by the popup, e.g. "exam_diamond" when
            // star3 was 1.
            FA_mensaje(prueba_diamante);

            startActivity(examen);
            finish();
        }
        // Applied after whichever branch ran, so the transition matches the one used on entry.
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    /**
     * Método para la publicidad
     */
    public void loadInterstitialAd() {
        // Default request; the ad unit is passed to InterstitialAd.load below and the result
        // arrives asynchronously.
        AdRequest adRequest = new AdRequest.Builder().build();
        // A failed load clears mInterstitialAd and a successful one stores it. onPopupClosed and the dismiss listener both check this field.
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * Se llama al terminar el minijuego: guarda el ejercicio conseguido y muestra el popup
     *
     * @param superado si el minijuego se ha superado
     */
    @Override
    public void onMinigameEnd(boolean superado) {
        // Only a passed minigame does anything; a failed one leaves the flags, analytics and popup
        // untouched.
        if (superado == true) {

            // e.g. minigame 5 logs "minigame_5".
            FA_finish("minigame_"+minigame);

            // Stores the completion flag the popups read, e.g. tema "fruit" and minigame 1 set
            // "fruitlistening_check" to 1; commit writes it synchronously. Values other than 1, 4
            // and 5 store no flag.
            if (minigame == 1) {
                // Dando valor 1 en las preferencias
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(tema + "listening_check", 1);
                editor.commit();
            } else if (minigame == 4){
                // Dando valor 1 en las preferencias
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(tema + "memory_check", 1);
                editor.commit();
            } else if (minigame == 5){
                // Dando valor 1 en las preferencias
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(tema + "writing_check", 1);
                editor.commit();
            }

            // If the activity is not resumed now, no popup is scheduled here; onResume opens it
            // later because by then progress equals goal.
            if (isResumed == true) {
                Handler popup_delay = new Handler();
                // The popup appears 500 ms after the end, and only if the activity is still
                // resumed at that moment.
                popup_delay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Deje de pausar
                        if (isResumed == true) {
                            // banner_inline = 3 picks the single-minigame popup. Any other value,
                            // including the default 0, uses popupSeleccion.
                            if (prefs.getInt("banner_inline", 0) == 3) {
                                popupMinijuego();
                            } else {
                                popupSeleccion();
                            }
                        }
                    }
                }, 500);
            }

        }
    }

    // CLOSE POPUP ========================================
    public void onPopupClosed(){
        // A loaded ad is shown only to non-premium users, with the loading screen behind it;
        // navigation then waits for the ad callback. Premium users, or a missing ad, navigate at
        // once.
        if(mInterstitialAd != null){

            if(prefs.getBoolean("isPremium", false) == false) {
                // Mostrar publicidad
                mInterstitialAd.show(this); // Mostrar ad verde
                // The loading layout stays visible until the ad callback calls salir or
                // selectAction.
                pantallaCarga();
            } else {
                // Cerrar popup, Eliminar y salir al menú de tema
                if (elegir_ejercicio == false) {
                    // Salir al menú principal
                    salir();
                } else {
                    selectAction();
                }
            }
        } else {
            // Cerrar popup, Eliminar y salir al menú de tema
            if (elegir_ejercicio == false) {
                // Salir al menú principal
                salir();
            } else {
                selectAction();
            }
        }
    }

    @Override
    public boolean isGameActive() {
        // Lets the fragment know whether the activity is in the foreground.
        return isResumed;
    }

    /**
     * Método para guardar el estado al salir del juego
     */
    @Override
    protected void onPause() {
        super.onPause();

        // exit_app becomes true only when the activity is paused while still running, e.g. the
        // user switches apps; leaving through salir or selectAction clears isAppRunning first, so
        // false is written.
        if(isAppRunning == false) {
            // Cambiamos valor
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", false); // Esta parado
            editor.commit();
        } else {
            // Cambiamos valor
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("exit_app", true); // Esta en marcha
            editor.commit();
        }

        // Cleared last so every pending Handler task sees the pause and skips its view work.
        isResumed = false;
    }

    /**
     * Método para actualizar el estado al volver al juego
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the app as running again, so a later pause counts as leaving the app.
        isAppRunning = true;
        // Cambiamos valor
        SharedPreferences.Editor editor = prefs.edit();
        // Reset to false on every resume; only onPause can write true.
        editor.putBoolean("exit_app", false); // Esta en marcha
        editor.commit();

        isResumed = true;

        //Mostrar popup si no estaba ya mostrado
        if (popupMostrado == false && goal == progress){
            // Reached only when progress == goal and no popup exists, i.e. the minigame was
            // finished while paused; at first start progress is 0 and goal is at least 6, so no
            // popup opens.
            if (prefs.getInt("banner_inline", 0) == 3) {
                popupMinijuego();
            } else {
                popupSeleccion();
            }
        }
    }


    /**
     * Botón atrás
     */
    @Override
    public void onBackPressed() {
        // Back takes the same route as the home button: straight to Topics, with no popup and
        // no ad.
        salir();
    }

    @Override
    public void onTextReceived(String minigame_winner) {

    }

    @Override
    public void onFinished(boolean finish) {

    }

    // Sonido de clic
    public void playTapSound(){
        // Full volume on both channels, priority 1, no loop, normal playback rate.
        soundPool.play(soundIdTap, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public void playSuccessSound(){
        soundPool.play(soundIdSuccess, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    public void playCoinSound(){
        soundPool.play(soundIdCoin, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.minigames);
        // Same entrada/salida pair used when leaving, so entering and exiting animate alike.
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        // Obtenemos el objeto FirebaseAnalytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Preferencias
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        // identificar preferencias
        mostrar_articulos = prefs.getBoolean("mostrar_articulos", true);

        // Controlar volumen a multimedia
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Up to 5 sounds can play at once on the music stream, matching the volume control set
        // above.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        // Loading is asynchronous; the returned IDs are stored for the play methods.
        soundIdTap = soundPool.load(this, R.raw.sound_tap, 0);
        soundIdSuccess = soundPool.load(this, R.raw.sound_success, 0);
        soundIdCoin = soundPool.load(this, R.raw.sound_coin, 0);

        // Recuperar variables
        Intent recibir = getIntent();
        // "type" and "num" are required extras; Integer.parseInt throws NumberFormatException when
        // "num" is missing or not a number.
        tema = recibir.getStringExtra("type");
        num = Integer.parseInt(recibir.getStringExtra("num"));

        // Cargar minijuego
        String ejercicio= recibir.getStringExtra("minigame");
        // "minigame" must also be a numeric string; it decides theme, fragment and goal below.
        minigame = Integer.parseInt(ejercicio);

        // Cargar monedas
        coinCount = prefs.getInt("num_monedas", 0);

        // Goals by num_preguntas: memory gets 6 for settings 1 or 2 and 12 otherwise; the other
        // minigames get 8 for 1, 6 for 2 and 10 otherwise, e.g. listening with num_preguntas 0
        // needs 10.
        int preguntas = prefs.getInt("num_preguntas", 0);
        // Progress starts at 0; it changes only in onProgress.
        progress=0;
        if (minigame == 4){
            if(preguntas == 1 || preguntas == 2){
                goal=6;
            }else{
                goal=12;
            }
        }else{
            if(preguntas == 1){
                goal=8;
            }else if(preguntas == 2){
                goal=6;
            }else{
                goal=10;
            }
        }

        // Vistas
        fondo = (LinearLayout) findViewById(R.id.background);
        fondoHead = (LinearLayout) findViewById(R.id.background_head);
        espera = (LinearLayout) findViewById(R.id.pantalla_loading);
        loading = (TextView) findViewById(R.id.loading_text);
        cabecera = (TextView) findViewById(R.id.tv_head);

        // Fonts
        int tipografia = prefs.getInt("tipografia", 0);
        // Font 0 is Quicksand; any other saved value uses Proxima Nova.
        if (tipografia == 0) {
            userFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
        } else {
            userFont = Typeface.createFromAsset(getAssets(), "fonts/proxima_nova_regular.otf");
        }
        // comic_bold is used for the header, coins and popup words regardless of the font setting.
        comicBold = Typeface.createFromAsset(getAssets(), "fonts/comic_bold.ttf");

        // Obtener el ancho de la pantalla
        anchoPantalla = ScreenMetrics.getScreenWidth(Minigames.this);

        // Obtener letra
        cabecera.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.023d));
        // Header size is 2.3 % of screen width, set just above from anchoPantalla.
        cabecera.setTypeface(comicBold);

        // Loading text uses the user's chosen font rather than comic_bold.
        loading.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.023d));
        loading.setTypeface(userFont);

        // Mostrar articulos
        if (mostrar_articulos == true) {
            // Obtener la palabra
            String palabra = getString(getResources().getIdentifier("@string/" + tema + "0", "string", getApplicationContext().getPackageName()));

            // Obtener articulo y palabra para mostrar en el textview
            SpannableString texto = new SpannableString(getString(getResources().getIdentifier("@string/" + tema + "0_art", "string", getApplicationContext().getPackageName())));
            // Header shows article and word separated by a space, e.g. the strings "fruit0_art"
            // and "fruit0" for tema "fruit".
            cabecera.setText(texto);
            cabecera.append(" "+palabra);

        } else {
            // Obtener el recurso de la palabra
            int recurso = getResources().getIdentifier("@string/" + tema + "0", "string", getApplicationContext().getPackageName());
            // Without articles only the word resource is shown.
            cabecera.setText(recurso);
        }

        progressBar = (ProgressBar) findViewById(R.id.pBExp);
        exp = (TextView) findViewById(R.id.tvExp);
        // Progress label at 2.1 % of screen width.
        exp.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.021d));
        exp.setTypeface(userFont);

        coinsText = (TextView) findViewById(R.id.tv_num_monedas);
        coinIcon = (ImageView) findViewById(R.id.iv_coin);

        // The trophy image is shown and the minigame placeholder removed from layout; the trophy
        // starts at coins_num10 to match coinsLeft = 10.
        trofeo = (ImageView) findViewById(R.id.trophy);
        espacio_minijuegos = (ImageView) findViewById(R.id.espacio_minijuegos);
        espacio_minijuegos.setVisibility(View.GONE);
        trofeo.setVisibility(View.VISIBLE);
        // numero de monedas necesarias para completar
        trofeo.setImageResource(R.drawable.coins_num10);

        // Monedas totales
        coinsText.setTypeface(comicBold);
        // Coin count at 1.4 % of screen width, showing the saved total read earlier.
        coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (anchoPantalla * 0.014d));
        coinsText.setText(String.valueOf(coinCount));
        coinIcon.setImageResource(R.drawable.coin);
        // Shows the sparkle drawable while the animation runs and restores the plain coin when it
        // ends.
        animMoneda = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_coin);
        animMoneda.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinIcon.setImageResource(R.drawable.coin_destello);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinIcon.setImageResource(R.drawable.coin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });




        // Listener del botón salir
        View botonHome = findViewById(R.id.home);
        // The home button takes the same exit as back: straight to Topics, with no popup or ad.
        botonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Salir del menú y de los minijuegos
                salir();
            }
        });

        // Colores
        if (minigame == 1) {
            // Theme and fragment are picked by minigame: 1 is green with ListeningFragment, 4
            // orange with MemoryFragment, and any other value red with WritingFragment.
            fondoHead.setBackgroundResource(R.drawable.shape_head_green);
            exp.setTextColor(0xFF3CC151);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbgreen));
            fondo.setBackgroundResource(R.drawable.shape_background_green);

            // Fragment
            fragment = new ListeningFragment();
            // The fragment receives topic, number, goal and article setting; "exam" false marks it
            // as a practice run rather than an exam.
            Bundle bundleaux = new Bundle();
            bundleaux.putString("type", tema);
            bundleaux.putInt("num", num);
            bundleaux.putInt("goal", goal);
            bundleaux.putBoolean("exam", false);
            bundleaux.putBoolean("mostrar_articulos", prefs.getBoolean("mostrar_articulos", true));
            fragment.setArguments(bundleaux);
        } else if (minigame == 4) {
            fondoHead.setBackgroundResource(R.drawable.shape_head_orange);
            exp.setTextColor(0xFFE68D00);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pborange));
            fondo.setBackgroundResource(R.drawable.shape_background_orange);

            // Fragment
            fragment = new MemoryFragment();
            Bundle bundleaux = new Bundle();
            bundleaux.putString("type", tema);
            bundleaux.putInt("num", num);
            bundleaux.putInt("goal", goal);
            bundleaux.putBoolean("exam", false);
            bundleaux.putBoolean("mostrar_articulos", prefs.getBoolean("mostrar_articulos", true));
            fragment.setArguments(bundleaux);
        } else {
            fondoHead.setBackgroundResource(R.drawable.shape_head_red);
            exp.setTextColor(0xFFDC5348);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbred));
            fondo.setBackgroundResource(R.drawable.shape_background_red);

            // Fragment
            fragment = new WritingFragment();
            Bundle bundleaux = new Bundle();
            bundleaux.putString("type", tema);
            bundleaux.putInt("num", num);
            bundleaux.putInt("goal", goal);
            bundleaux.putBoolean("exam", false);
            bundleaux.putBoolean("mostrar_articulos", prefs.getBoolean("mostrar_articulos", true));
            fragment.setArguments(bundleaux);
        }

        // Max must equal goal so the bar fills exactly when the fragment reports progress == goal.
        progressBar.setMax(goal);

        // Shows "0/goal" before the fragment reports anything.
        actualizarProgreso();

        // Cargar fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The fragment is added, not replaced, into the dynamic container; no back-stack entry is
        // kept.
        transaction.add(R.id.fl_fragment_dinamico, fragment);
        transaction.commit();




        // PUBLICIDAD VERDE
        if (prefs.getBoolean("isPremium", false) == false) {

            // The container, banner and request exist only for non-premium users, which the
            // popups' premium checks rely on.
            adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id_topics));
            adContainerView.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            // The container height is fixed to the adaptive size's pixel height so the layout does
            // not jump when the ad loads.
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(this)));
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

        }
    }

    @Override
    public void onProgress(boolean nivelSuperado, int progresoActual) {
        // Only passed levels move progress; progresoActual is the new absolute count, not an
        // increment.
        if (nivelSuperado == true) {
            progress = progresoActual;
            actualizarProgreso();
            // The interstitial is requested a few steps before the end so it can be ready when
            // onPopupClosed checks it: memory at goal − 5 (12 → 7, 6 → 1), the others at goal − 3
            // (10 → 7, 6 → 3). The test is an exact match, so a jump past that value skips the
            // load.
            if (minigame == 4){
                if (progress == goal - 5) {
                    loadInterstitialAd();
                }
            }else{
                if (progress == goal - 3) {
                    loadInterstitialAd();
                }
            }
        }
    }

    @Override
    public void onCoinEarned() {
        // Monedas actuales
        int num_carga_inicial = prefs.getInt("num_monedas", 0);
        int maximo_monedas = 9999;

        // Saved only while the new total stays below 9999, e.g. 9985 becomes 9995, but 9990 would
        // give 10000 and is not saved; the header countdown still runs either way.
        if (num_carga_inicial + 10 < maximo_monedas) {
            // Sumar monedas
            int monedas_total = num_carga_inicial + 10;

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("num_monedas", monedas_total);
            editor.commit();
        }
        // Starts the 10-step countdown that plays the coin sound and raises the displayed count.
        monedaObtenida();
    }
}
