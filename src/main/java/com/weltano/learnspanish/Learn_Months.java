/*
 * Runs the vocabulary grid for one topic, whose prefix and item count come from the launching
 * intent. Each tile tap plays that item's sound, and a first-time tap is saved in
 * SharedPreferences and advances the progress bar. When every tile has been tapped, the topic is
 * marked done, ten coins are counted down, an interstitial is loaded, and a popup offers the
 * topic's minigames and exam, showing star tiers read from the Statistics table. Closing the popup
 * goes through afterPopup, which either shows the interstitial and leaves navigation to its
 * dismissal callback, or goes straight to Topics or to the chosen activity. Delayed Handler work
 * checks resumed, so nothing runs while paused, and onResume reopens the popup if the grid
 * finished in the background.
 */
package com.weltano.learnspanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.view.ViewGroup.LayoutParams;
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

public class Learn_Months extends Activity implements View.OnClickListener {

	/**
	 * True between onResume and onPause. Delayed runnables test it so they skip UI work while the
	 * activity is paused. It stays null until the first onResume.
	 */
	private Boolean resumed;
	private Animation tileAnimation;
	private Typeface bodyFont,comicFont;
	/**
	 * Number of tiles, parsed from the "num" extra. Tile tags run from 1 to itemCount, and sound
	 * indexes run from 0 to itemCount.
	 */
	private int itemCount;
	private Animation coinAnimation;
	/**
	 * Topic prefix from the "type" extra. It is used to build resource names such as type+"3" and
	 * preference keys such as type+"_3_clickada", so every stored flag is per topic.
	 */
	private String type;
	private TextView headText;
	private LinearLayout headBackground;
	private LinearLayout loadingScreen;
	/**
	 * Set true in onResume and false on each navigation path out of this class. onPause reads it
	 * to decide whether to release the sounds and which exit_app value to store.
	 */
	private Boolean inApp;
	private Boolean showArticles;
	private ImageView loadingCircle,trophyIcon, coinIcon;
	private ImageView minigameSpaceImage;
	private Animation loadingAnimation;
	private ProgressBar progressBar;
	private TextView loadingText,expText,coinsText;
	/**
	 * Pool ids for the coin and star effects, loaded after the per-item sounds.
	 */
	private int coinSoundId, starSoundId;
	/**
	 * Tiles in tag order, filled by onCreate, so tiles.get(n-1) is the tile tagged n. onClick also
	 * uses membership in this list to tell tile taps from the home button.
	 */
	private ArrayList<LinearLayout> tiles = new ArrayList<LinearLayout>();
	/**
	 * Holds two tile animations. One is picked at random per activity instance and used for every
	 * tap.
	 */
	private ArrayList<Integer> animIds = new ArrayList<Integer>();
	/**
	 * Suffix appended to the grey tile drawable name, read from the "shape" preference.
	 */
	private String shapeSuffix;
	private ImageView homeButton;
	/**
	 * Screen scale from ScreenMetrics. Text sizes are set in pixels as a fraction of it, e.g.
	 * 0.023 for headings.
	 */
	private double textScale;
	private SharedPreferences prefs;
	/**
	 * Count of distinct tiles tapped, mirrored in the preference type+"_numclickados" so it
	 * survives restarts.
	 */
	private Integer clickedCount;
	/**
	 * Coin total shown in the header. It starts from the stored num_monedas and rises by one on
	 * each awardCoin step.
	 */
	private int coinCount;
	/**
	 * Coins still to count down, from 10 to 0. Each value selects the drawable coins_num<value>.
	 */
	private int coinsLeft = 10;
	/**
	 * Once true, the end of a tile animation no longer re-enables the tiles.
	 */
	private boolean allClicked = false;
	/**
	 * Set when the grid completes; onResume uses it with popupShown to reopen a popup that was
	 * skipped while paused.
	 */
	public boolean finished = false;
	/**
	 * Guards both popup builders so a popup is built at most once per instance, whether it is
	 * requested from the completion runnable or from onResume.
	 */
	public boolean popupShown = false;
	/**
	 * A popup button sets this and selectedAction before dismissing. If it is still false on
	 * dismissal (close button, outside touch), the user is sent to Topics.
	 */
	private boolean startRequested = false;
	private String selectedAction = "";
	/**
	 * Exam tier chosen from the star columns when the popup is built; it is logged as the event
	 * name when the exam is launched.
	 */
	private String examType = "";
	/**
	 * True when the topic has reached the 3-star or diamond tier; it sets the exam's "diamond"
	 * extra.
	 */
	private boolean hasStars = false;
	/**
	 * First-time taps in this instance only. afterPopup shows the interstitial only when this
	 * exceeds 2.
	 */
	private int clicksSinceAd = 0;
	/**
	 * Assigned in onCreate only for non-premium users. The popups touch it only in their
	 * non-premium branch.
	 */
	private FrameLayout adContainer;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	/**
	 * Keeps goToTopics from starting Topics twice when it is reached both from afterPopup and from
	 * the ad's dismissal callback.
	 */
	private boolean returningToTopics = false;
	private FirebaseAnalytics analytics;

	// Sounds
	SoundPool soundPool;
	/**
	 * Pool ids per item: index 0 is the topic heading sound, and index n is the sound for tile n.
	 */
	int[] soundIds;

	// Pantalla de carga visual
	private void showLoading() {
		// Called while the interstitial is on screen, so the grid stays covered behind it.
		loadingScreen.setVisibility(View.VISIBLE);
	}

	// Volver a Topics
	private void goToTopics() {
		soundPool.release();
		inApp = false;
		Intent volver = new Intent(this,Topics.class);
		volver.putExtra("envio","learn");
		if (!returningToTopics) {
			startActivity(volver);
			returningToTopics = true;
		}
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	// Opción de volver atrás en el móvil
	@Override
	public void onBackPressed() {
		// Same exit as goToTopics but without its once-only guard.
		soundPool.release();
		inApp = false;
		Intent volver = new Intent(this,Topics.class);
		volver.putExtra("envio","learn");
		startActivity(volver);
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	// Click en los botones
	@Override
	public void onClick(View v) {

		// A tile plays its sound on every tap. Progress is counted only while the topic's
		// vocabulary coins are still unearned (flag 0), and only for tiles not yet marked.
		if(tiles.contains(v)) {
			// Reproducimos sonido                        
			playTile( (Integer) v.getTag());
			LinearLayout tile = (LinearLayout) v;

			// Si aún no se han conseguido las monedas de vocabulario, contabilizar
			if (prefs.getInt(type+"vocabulary_check_coins",0) == 0) {

				// Sumar +1 al número de casillas clickadas
				// Comprobamos que la casilla no haya sido clikada.
				int tileNumber = (Integer) v.getTag();
				// The per-tile flag stops a tile from counting twice, also across restarts,
				// because it is read back in onCreate.
				if (!prefs.getBoolean(type+"_" + tileNumber + "_clickada",false)) {
					// Counted only for a tile's first tap, so afterPopup's ad threshold depends on
					// how many tiles were new in this session.
					clicksSinceAd += 1;
					// Ponemos el background azul
					tile.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_blue_check", "drawable", getApplicationContext().getPackageName()));

					// Boolean: "clickada" a 1
					SharedPreferences.Editor editorclick = prefs.edit();
					editorclick.putBoolean(type + "_" + tileNumber + "_clickada", true);
					// commit writes synchronously, so the flag is on disk before the count and
					// completion checks below.
					editorclick.commit();

					// Contamos el número total de clicks
					clickedCount += 1;
					// Shows the new count, e.g. "7/12", and moves the bar, whose maximum onCreate
					// set to itemCount.
					updateProgress();
					SharedPreferences.Editor editorclicked = prefs.edit();
					editorclicked.putInt(type+"_numclickados", clickedCount);
					editorclicked.commit();
					
					// Condición de que si todos los clickados han sido clicados:
					if (clickedCount == itemCount) {
						SharedPreferences.Editor editorcoin = prefs.edit();
						editorcoin.putInt(type+"vocabulary_check_coins", 1);
						editorcoin.commit();
						SharedPreferences.Editor editorbronce = prefs.edit();
						editorbronce.putInt(type+"vocabulary_check", 1);
						editorbronce.commit();
						allClicked = true;
						finished = true;
						// The spinner covers the wait for the coin countdown and the ad load. It
						// is hidden just before the popup opens.
						showSpinner();
						// Loading starts now so the ad may be ready by the time the popup is
						// dismissed. If it is not, afterPopup navigates without it.
						loadInterstitialAd();

						// The 1000 ms and then 2000 ms delays leave room for the coin countdown
						// before the popup; the coins are always added, and the rest waits on
						// resumed so nothing else runs while paused.
						new Handler().postDelayed(new Runnable() {
							public void run() {

								// Sumamos las monedas
								addCoins();
								if (resumed) {
									// Desactivamos los cuadros
									disableTiles();

									// Cuando acabe la animación de la moneda abrimos Popup
									new Handler().postDelayed(new Runnable() {
										public void run() {
											if (resumed) {
												hideSpinner();
												// A banner_inline value of 3 selects the
												// single-minigame popup; any other value uses the
												// full selection popup.
												if (prefs.getInt("banner_inline",0) == 3) {
													showTopicPopupNew();
												}
												else {
													showTopicPopup();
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



		} else {
			// Go back to Topics
			if(v.getId() == R.id.home) {
				// Same exit as onBackPressed, without the once-only guard of goToTopics.
				soundPool.release();
				inApp = false;
				Intent volver = new Intent(this,Topics.class);
				volver.putExtra("envio","learn");
				startActivity(volver);
				finish();
				overridePendingTransition(R.anim.entrada, R.anim.salida);

			}
		}
	}


	// Abrir Popup pantalla centrada
	private void showTopicPopup() {

		// The completion runnable and onResume can both ask for the popup; this flag lets only the
		// first build it.
		if (!popupShown) {
			popupShown = true;

			// Instantiate the Popup
			LayoutInflater layoutInflater 
			= (LayoutInflater)getBaseContext()
			.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView;

			// A banner_inline value of 2 picks the layout that reserves space for an inline
			// banner; other values use the plain layout.
			if (prefs.getInt("banner_inline",0) == 2) {
				popupView = layoutInflater.inflate(R.layout.popup_select_new2_banner, null);
			}
			else {
				popupView = layoutInflater.inflate(R.layout.popup_select_new2, null);
			}  
			final PopupWindow popupWindow = new PopupWindow(
					popupView, 
					LayoutParams.MATCH_PARENT,  
					LayoutParams.MATCH_PARENT);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9F000000")));
			// Closes the popup window when touch outside.  
			popupWindow.setFocusable(true);  
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.Animation_Popup);

			if (prefs.getInt("banner_inline",0) == 2) {

				final FrameLayout bannerContainer  = (FrameLayout) popupView.findViewById(R.id.ad_view_container_bannerinline);
				TextView tv_this_ad_help_us = (TextView) popupView.findViewById(R.id.tv_this_ad_help_us);

				// Premium users get neither the inline banner nor its label.
				if (prefs.getBoolean("isPremium",false)) {
					bannerContainer.setVisibility(View.INVISIBLE);
					tv_this_ad_help_us.setVisibility(View.INVISIBLE);
				}
				else {
					// Hides the bottom banner so only the inline ad shows while the popup is up.
					adContainer.setVisibility(View.INVISIBLE);

					// Propio banner integrado
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (resumed) {
								float widthF = bannerContainer.getWidth();
								float heightF = bannerContainer.getHeight();
								Resources resources = Learn_Months.this.getResources();
								float density = resources.getDisplayMetrics().density;
								int width = (int) (widthF/density);
								int height = (int) (heightF/density);
								AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(width, height);

								AdView inlineAd = new AdView(Learn_Months.this);
								inlineAd.setAdUnitId("YOUR_INLINE_BANNER_AD_UNIT_ID");
								inlineAd.setAdSize(adSize);
								AdRequest adRequest = new AdRequest.Builder().build();
								inlineAd.loadAd(adRequest);

							bannerContainer.addView(inlineAd); }
						}
					}, 500);
					// In pixels, so the size scales with textScale from ScreenMetrics.
					tv_this_ad_help_us.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.014));
				}
			}

			// Database version 4 is passed to DatabaseHelper. Three separate queries read star1,
			// star2 and star3 for this topic's row.
			DatabaseHelper statistics = new DatabaseHelper(this,"db_LearnSpanish", null, 4);
			SQLiteDatabase db = statistics.getWritableDatabase();
			// Comprobamos estrellas conseguidas
			Cursor estrellaCurs1 = db.rawQuery("SELECT star1 "+
					"FROM Statistics WHERE topic=? ",new String[] {type});
			Cursor estrellaCurs2 = db.rawQuery("SELECT star2 "+
					"FROM Statistics WHERE topic=? ",new String[] {type});
			Cursor estrellaCurs3 = db.rawQuery("SELECT star3 "+
					"FROM Statistics WHERE topic=? ",new String[] {type});

			// Ponemos la imagen
			ImageView iv_topic_select = (ImageView) popupView.findViewById(R.id.iv_topic_select);
			// The topic picture and name use item index 0, the same resources as the heading.
			int imageResource = getResources().getIdentifier("@drawable/" + type +"0", "drawable", getApplicationContext().getPackageName());
			iv_topic_select.setImageResource(imageResource);
			// Ponemos el nombre
			TextView tv_topic_select = (TextView) popupView.findViewById(R.id.tv_topic_select);
			tv_topic_select.setTypeface(comicFont);

			if (prefs.getInt("banner_inline",0) == 2) {
				tv_topic_select.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.019));
			}
			else {
				tv_topic_select.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.023));
			}
			// With articles on, the article goes on the first line and the word on the second.
			if (showArticles) {
				int stringResourceword = getResources().getIdentifier("@string/" + type +"0", "string", getApplicationContext().getPackageName());
				String word = getString(stringResourceword);

				int stringResourceart = getResources().getIdentifier("@string/" + type +"0_art", "string", getApplicationContext().getPackageName());
				SpannableString article = new SpannableString(getString(stringResourceart));

				tv_topic_select.setText(article);
				tv_topic_select.append("\n" + word );

			}
			else {
				int stringResourceword = getResources().getIdentifier("@string/" + type +"0", "string", getApplicationContext().getPackageName());
				tv_topic_select.setText(stringResourceword);
			}

			final ImageView iv_topic_stars_popup = (ImageView) popupView.findViewById(R.id.iv_topic_stars_popup);
			final ImageView iv_topic_diamond_popup = (ImageView) popupView.findViewById(R.id.iv_topic_diamond_popup);
			FrameLayout shape = (FrameLayout) popupView.findViewById(R.id.frame_shape_square_topic);
			shape.setBackgroundResource(R.drawable.shape_square_grey_2);

			final ImageView learn = (ImageView) popupView.findViewById(R.id.learn);
			final ImageView listening = (ImageView) popupView.findViewById(R.id.listening);
			final ImageView reading = (ImageView) popupView.findViewById(R.id.reading);
			final ImageView memory = (ImageView) popupView.findViewById(R.id.memory);
			final ImageView writing = (ImageView) popupView.findViewById(R.id.writing);
			final ImageView exam_lineal = (ImageView) popupView.findViewById(R.id.exam_lineal);
			final ImageView stars = (ImageView) popupView.findViewById(R.id.stars);

			// A minigame already passed for this topic (its check preference set to 1) shows its
			// checked icon.
			if (prefs.getInt(type+"listening_check",0)==1) {
				listening.setImageResource(R.drawable.popup_minigames_new2_listening_check);
			}

			if (prefs.getInt(type+"reading_check",0)==1) {
				reading.setImageResource(R.drawable.popup_minigames_new2_reading_check);
			}

			if (prefs.getInt(type+"memory_check",0)==1) {
				memory.setImageResource(R.drawable.popup_minigames_new2_memory_check);
			}

			if (prefs.getInt(type+"writing_check",0)==1) {
				writing.setImageResource(R.drawable.popup_minigames_new2_writing_check);
			}

			// Animación de comprobado para Vocabularios
			final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_minigame_conseguido);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					learn.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
					playStarSound();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (resumed) {
						learn.startAnimation(animation);
					}
				}
			}, 1000);

			// star1 is moved to its first row only when star3 and star2 both have a row; column 0
			// of each cursor is read below.
			if (estrellaCurs3.moveToFirst() && estrellaCurs2.moveToFirst()) {
				estrellaCurs1.moveToFirst();
			}

			// Check para ver si tenemos Bronza, Plata u Oro
			if (estrellaCurs3.getInt(0)==2) {
				hasStars = true;
				iv_topic_stars_popup.setImageResource(R.drawable.topic_4star);
				iv_topic_diamond_popup.setImageResource(R.drawable.topic_diamond);
				exam_lineal.setImageResource(R.drawable.popup_minigames_new2_diamond_check);
				stars.setVisibility(View.VISIBLE);
				examType = "exam_diamond_2";
			} else if (estrellaCurs3.getInt(0)==1) {
				hasStars = true;
				iv_topic_stars_popup.setImageResource(R.drawable.topic_3star);
				iv_topic_diamond_popup.setImageResource(R.drawable.topic_diamond_grey);
				exam_lineal.setImageResource(R.drawable.popup_minigames_new2_diamond);
				stars.setVisibility(View.VISIBLE);
				examType = "exam_diamond";
			} else if (estrellaCurs2.getInt(0)==1) {
				iv_topic_stars_popup.setImageResource(R.drawable.topic_2star);
				exam_lineal.setImageResource(R.drawable.popup_minigames_new2_exam);
				examType = "exam_2star";
			} else if (estrellaCurs1.getInt(0)==1) {
				iv_topic_stars_popup.setImageResource(R.drawable.topic_1star);
				exam_lineal.setImageResource(R.drawable.popup_minigames_new2_exam);
				examType = "exam_1star";
			} else {
				iv_topic_stars_popup.setImageResource(R.drawable.topic_0star);
				exam_lineal.setImageResource(R.drawable.popup_minigames_new2_exam);
				examType = "exam";
			}

			// and don't forget to end our cursors
			estrellaCurs1.close();
			estrellaCurs2.close();
			estrellaCurs3.close();
			db.close();
			statistics.close();

			// Each button only records its choice and dismisses. The activity is launched from
			// onDismiss through afterPopup, so the interstitial can run first.
			stars.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "3stars";
					popupWindow.dismiss();

				}
			});


			learn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "learn";
					popupWindow.dismiss();

				}
			});

			listening.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "listening";
					popupWindow.dismiss();

				}
			});

			reading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "reading";
					popupWindow.dismiss();

				}
			});  

			memory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "memory";
					popupWindow.dismiss();

				}
			});  

			writing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "writing";
					popupWindow.dismiss();

				}
			});

			exam_lineal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startRequested = true;
					selectedAction = "exam_lineal";
					popupWindow.dismiss();

				}
			});

			// Closing without a choice leaves startRequested false, which leads to Topics.
			ImageView btnDismiss = (ImageView) popupView.findViewById(R.id.close);
			btnDismiss.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}});

			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Runs however the popup closes: via a button, the close icon, an outside
					// touch or back.
					afterPopup();
					// Callback del anuncio intersticial
					if (interstitialAd != null) {

						// Registered on the same object afterPopup may just have shown; the
						// dismissal repeats the navigation afterPopup skipped, and the shown
						// callback drops the reference so it is not reused.
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								if (!startRequested) {
									goToTopics();
								} else {
									launchSelected();
								}
							}

							@Override
							public void onAdShowedFullScreenContent() {
								interstitialAd = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								onAdDismissedFullScreenContent();
							}
						});
					}
				}});

			// Showing the popup
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Variant popup with a single vocabulary icon and the inline-banner layout. None of its views
	 * set startRequested, so closing it always leads to Topics, directly or after the
	 * interstitial.
	 */
	private void showTopicPopupNew() {

		if (!popupShown) {
			popupShown = true;
		// Instantiate the Popup
		LayoutInflater layoutInflater 
		= (LayoutInflater)getBaseContext()
		.getSystemService(LAYOUT_INFLATER_SERVICE);
		
		View popupView = layoutInflater.inflate(R.layout.popup_select_new3_banner, null);  

		final PopupWindow popupWindow = new PopupWindow(
				popupView, 
				LayoutParams.MATCH_PARENT,  
				LayoutParams.MATCH_PARENT);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#9F000000")));
		// Closes the popup window when touch outside.  
		popupWindow.setFocusable(true);  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.Animation_Popup);



			final FrameLayout bannerContainer  = (FrameLayout) popupView.findViewById(R.id.ad_view_container_bannerinline);
			TextView tv_this_ad_help_us = (TextView) popupView.findViewById(R.id.tv_this_ad_help_us);

			if (prefs.getBoolean("isPremium",false)) {
				bannerContainer.setVisibility(View.INVISIBLE);
				tv_this_ad_help_us.setVisibility(View.INVISIBLE);
			}
			else {
				adContainer.setVisibility(View.INVISIBLE);

				// Propio banner integrado
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (resumed) {
							float widthF = bannerContainer.getWidth();
							float heightF = bannerContainer.getHeight();
							Resources resources = Learn_Months.this.getResources();
							float density = resources.getDisplayMetrics().density;
							int width = (int) (widthF/density);
							int height = (int) (heightF/density);
							AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(width, height);

							AdView inlineAd = new AdView(Learn_Months.this);
							inlineAd.setAdUnitId("YOUR_INLINE_BANNER_AD_UNIT_ID");
							inlineAd.setAdSize(adSize);
							AdRequest adRequest = new AdRequest.Builder().build();
							inlineAd.loadAd(adRequest);

							bannerContainer.addView(inlineAd); }
					}
				}, 500);

				// Here the label uses the larger 0.023 scale, against 0.014 in the other popup.
				tv_this_ad_help_us.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.023));

		}

		DatabaseHelper statistics = new DatabaseHelper(this,"db_LearnSpanish", null, 4);
		SQLiteDatabase db = statistics.getWritableDatabase();
		// Comprobamos estrellas conseguidas
		Cursor estrellaCurs1 = db.rawQuery("SELECT star1 "+
				"FROM Statistics WHERE topic=? ",new String[] {type});
		Cursor estrellaCurs2 = db.rawQuery("SELECT star2 "+
				"FROM Statistics WHERE topic=? ",new String[] {type});
		Cursor estrellaCurs3 = db.rawQuery("SELECT star3 "+
				"FROM Statistics WHERE topic=? ",new String[] {type});

		// Ponemos la imagen
		ImageView iv_topic_select = (ImageView) popupView.findViewById(R.id.iv_topic_select);
		int imageResource = getResources().getIdentifier("@drawable/" + type +"0", "drawable", getApplicationContext().getPackageName());
		iv_topic_select.setImageResource(imageResource);
		// Ponemos el nombre
		TextView tv_topic_select = (TextView) popupView.findViewById(R.id.tv_topic_select);
		tv_topic_select.setTypeface(comicFont);
		tv_topic_select.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.023));
		
		if (showArticles) {
			int stringResourceword = getResources().getIdentifier("@string/" + type +"0", "string", getApplicationContext().getPackageName());
			String word = getString(stringResourceword);

			int stringResourceart = getResources().getIdentifier("@string/" + type +"0_art", "string", getApplicationContext().getPackageName());
			SpannableString article = new SpannableString(getString(stringResourceart));

			tv_topic_select.setText(article);
			tv_topic_select.append("\n" + word );

		}
		else {
			int stringResourceword = getResources().getIdentifier("@string/" + type +"0", "string", getApplicationContext().getPackageName());
			tv_topic_select.setText(stringResourceword);
		}

		// Imagen y animación de vocabulario conseguido
		final ImageView iv_type_minigame = (ImageView) popupView.findViewById(R.id.iv_type_minigame);
		// Starts with the unchecked icon; the animation below swaps it to the checked one.
		iv_type_minigame.setImageResource(R.drawable.popup_minigames_new2_vocabulary);

		// Animación de comprobado para Vocabularios
		final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_minigame_conseguido);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				iv_type_minigame.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
				playStarSound();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (resumed) {
					iv_type_minigame.startAnimation(animation);
				}
			}
		}, 1000);

		final ImageView iv_topic_stars_popup = (ImageView) popupView.findViewById(R.id.iv_topic_stars_popup);
		final ImageView iv_topic_diamond_popup = (ImageView) popupView.findViewById(R.id.iv_topic_diamond_popup);
		FrameLayout shape = (FrameLayout) popupView.findViewById(R.id.frame_shape_square_topic);
		shape.setBackgroundResource(R.drawable.shape_square_grey_2);

		// Same cursor positioning as in showTopicPopup.
		if (estrellaCurs3.moveToFirst() && estrellaCurs2.moveToFirst()) {
			estrellaCurs1.moveToFirst();
		}

		// Check para ver si tenemos Bronza, Plata u Oro
		if (estrellaCurs3.getInt(0)==2) {
			hasStars = true;
			iv_topic_stars_popup.setImageResource(R.drawable.topic_4star);
			iv_topic_diamond_popup.setImageResource(R.drawable.topic_diamond);
			examType = "exam_diamond_2";
		} else if (estrellaCurs3.getInt(0)==1) {
			hasStars = true;
			iv_topic_stars_popup.setImageResource(R.drawable.topic_3star);
			iv_topic_diamond_popup.setImageResource(R.drawable.topic_diamond_grey);
			examType = "exam_diamond";
		} else if (estrellaCurs2.getInt(0)==1) {
			iv_topic_stars_popup.setImageResource(R.drawable.topic_2star);
			examType = "exam_2star";
		} else if (estrellaCurs1.getInt(0)==1) {
			iv_topic_stars_popup.setImageResource(R.drawable.topic_1star);
			examType = "exam_1star";
		} else {
			iv_topic_stars_popup.setImageResource(R.drawable.topic_0star);
			examType = "exam";
		}


		// and don't forget to end our cursors
		estrellaCurs1.close();
		estrellaCurs2.close();
		estrellaCurs3.close();
		db.close();
		statistics.close();

		ImageView btnDismiss = (ImageView) popupView.findViewById(R.id.close);
		btnDismiss.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				afterPopup();
				// Callback del anuncio intersticial
				if (interstitialAd != null) {

					// Same callback as in showTopicPopup: dismissal repeats the navigation that
					// afterPopup skipped while the ad was showing.
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							if (!startRequested) {
								goToTopics();
							} else {
								launchSelected();
							}
						}

						@Override
						public void onAdShowedFullScreenContent() {
							interstitialAd = null;
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							onAdDismissedFullScreenContent();
						}
					});
				}
			}});

		// Showing the popup
		popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		}

	}

	/**
	 * Asynchronous: the field is filled only when loading succeeds and set to null on failure.
	 * Until then, afterPopup treats the ad as absent.
	 */
	public void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
				adRequest, new InterstitialAdLoadCallback() {

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						// Handle the error.
						interstitialAd = null;
					}

					@Override
					public void onAdLoaded(InterstitialAd ad) {

						interstitialAd = ad;

					}
				});
	}

	/**
	 * E.g. a loaded ad, a non-premium user and three or more new taps this session show the ad. If
	 * eleven of twelve tiles were saved from an earlier visit, one new tap gives 1, so there is no
	 * ad.
	 */
	public void afterPopup() {
		// Check if there's active interstitial ad
		if ( (interstitialAd != null) && !prefs.getBoolean("isPremium",false) && (clicksSinceAd > 2) ) {
			interstitialAd.show(this);
			// While the ad is up, navigation is left to its dismissal callback registered on dismiss,
			// and the loading screen covers this activity meanwhile.
			showLoading();
		} else {
			if (!startRequested) {
				goToTopics();
			} else {
				launchSelected();
			}
		}

	}


	// Init sounds
	private void initSounds() {

		// SoundPool
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			AudioAttributes audioAttrib = new AudioAttributes.Builder()
			.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
			.setUsage(AudioAttributes.USAGE_GAME)
			.build();
			SoundPool.Builder builder= new SoundPool.Builder();
			builder.setMaxStreams(5).setAudioAttributes(audioAttrib);
			soundPool = builder.build();
		}
		else {
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}

		// Cargar sonidos en Array de sonidos
		soundIds = new int[ itemCount+1 ];
		for (int i = 0; i < itemCount+1;i++) {

			soundIds[i] = soundPool.load(this, getResources().
			getIdentifier("@raw/"+type+i, "raw", getApplicationContext().getPackageName()), 0);
		}

		// Sonido de moneda y estrella
		coinSoundId = soundPool.load(this,R.raw.sound_coin, 0);
		starSoundId = soundPool.load(this,R.raw.star_sound, 0);
		// Reproducir el sonido 0 al iniciar la actividad
		new Handler().postDelayed(new Runnable() {
			public void run() {
				playTile(0);
			}
		}, 800);
	}

	public void playCoinSound() {

		soundPool.play(coinSoundId, 1, 1, 1, 0, 1f);
	}

	public void playStarSound() {

		soundPool.play(starSoundId, 1, 1, 1, 0, 1f);
	}

	/**
	 * tileNumber is both the tile tag and the soundIds index. The sound plays 200 ms after the
	 * animation starts.
	 */
	private void playTile(final int tileNumber) {
		// Animación de las casillas en el momento del click
		if (tileNumber != 0) {
			// Tile tags run from 1 to itemCount but the tiles list is 0-based, so tag 3 is
			// tiles.get(2); tileNumber 0 is the heading sound, which has no tile to animate.
			tiles.get(tileNumber-1).startAnimation(tileAnimation);} // aqui hay una unidad de diferencia
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Indexes up to itemCount fit because soundIds has itemCount+1 slots.
				soundPool.play(soundIds[tileNumber], 1, 1, 1, 0, 1f);
			}
		}, 200);
	}

	/**
	 * Called after every change to clickedCount so the bar and the "n/itemCount" label stay in
	 * sync.
	 */
	private void updateProgress() {
		progressBar.setProgress( clickedCount);
		expText.setText(clickedCount+"/"+itemCount);
	}

	// Monedas a añadir
	public void addCoins() {

		int monedas = prefs.getInt("num_monedas",0) + 10;
		if (monedas < 9999) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("num_monedas", monedas);
			editor.commit();
		}
		awardCoin();
	}

	// Coin animation and sound
	private void awardCoin() {
		playCoinSound();
		coinsLeft = coinsLeft - 1;
		trophyIcon.setImageResource(getResources().getIdentifier("@drawable/coins_num"+coinsLeft, "drawable", getApplicationContext().getPackageName()));
		coinCount = coinCount + 1;
		coinsText.setText(String.valueOf(coinCount));

		// Variar número de monedas
		if (coinsLeft > 0) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (resumed) {
						awardCoin();
					}
				}
			}, 150);
		}
	}

	// Desactivar clicks en las letras
	private void disableTiles() {
		for (int i=0;i<itemCount;i++){
			tiles.get(i).setEnabled(false);
		}
	}

	private void enableTiles() {
		for (int i=0;i<itemCount;i++){
			tiles.get(i).setEnabled(true);
		}
	}

	// Mostrar loading spinner animation
	private void showSpinner() {
		loadingCircle.setVisibility(View.VISIBLE); // Del círculo de carga
		loadingCircle.startAnimation(loadingAnimation); // Del círculo de carga
	}

	// Eliminar loading spinner animation
	private void hideSpinner() {
		loadingCircle.setVisibility(View.INVISIBLE); // Del círculo de carga
		loadingCircle.clearAnimation(); // Del círculo de carga
	}

	// Log events
	private void logEvent(String event_name) {
		Bundle params = new Bundle();
		params.putString("name", event_name); //Name of the event
		analytics.logEvent("minijuegos", params);
	}

	// Inicia los minijuegos
	private void launchSelected() {

		soundPool.release();

		Intent minijuegos = new Intent(this,Minigames.class);
		Intent minijuegos2 = new Intent(this,Minigame_2.class);
		Intent examen = new Intent(this,Exam.class);
		Intent learn;
		if (type.equals("letter_")) {
			learn = new Intent(this,Learn_Abc.class);
		}
		else if (type.equals("numero")) {
			learn = new Intent(this,Learn_Numbers.class);

		}
		else if (type.equals("daysweek")) {
			learn = new Intent(this,Learn_Daysweek.class);

		}
		else if (type.equals("month")) {
			learn = new Intent(this,Learn_Months.class);

		}
		else {
			learn = new Intent(this,Learn.class);
		}
		learn.putExtra("type", type);
		learn.putExtra("num", (String.valueOf(itemCount)));
		minijuegos.putExtra("type", type);
		minijuegos2.putExtra("type", type);
		examen.putExtra("type", type);
		minijuegos.putExtra("num", (String.valueOf(itemCount)));
		minijuegos2.putExtra("num", (String.valueOf(itemCount)));
		examen.putExtra("num", (String.valueOf(itemCount)));
		// The exam opens in diamond mode only once the topic has reached three stars or the
		// diamond tier.
		examen.putExtra("diamond", false);
		if (hasStars)
			examen.putExtra("diamond", true);

		// Checked with contains, in this order. None of the action strings contains another, so
		// exactly one branch matches a set action.
		if (selectedAction.contains("3stars")) {
			Intent examen3stars = new Intent(this,Exam.class);
			examen3stars.putExtra("type", type);
			examen3stars.putExtra("num", (String.valueOf(itemCount)));
			examen3stars.putExtra("diamond", false);
			examen3stars.putExtra("3stars", true);

			inApp = false;
			startActivity(examen3stars);
			logEvent("exam_3star");
			finish();
		}
		else if (selectedAction.contains("learn")) {
			inApp = false;
			logEvent("learn");
			startActivity(learn);
			finish();
		}
		else if (selectedAction.contains("listening")) {
			inApp = false;
			minijuegos.putExtra("minigame", "1");
			startActivity(minijuegos);
			logEvent("minijuego1");
			finish();
		}
		else if (selectedAction.contains("reading")) {
			inApp = false;
			logEvent("minijuego2");
			startActivity(minijuegos2);
			finish();
		}
		else if (selectedAction.contains("memory")) {
			inApp = false;
			minijuegos.putExtra("minigame", "4");
			logEvent("minijuego4");
			startActivity(minijuegos);
			finish();
		}
		else if (selectedAction.contains("writing")) {
			inApp = false;
			minijuegos.putExtra("minigame", "5");
			logEvent("minijuego5");
			startActivity(minijuegos);
			finish();
		}
		else if (selectedAction.contains("exam_lineal")) {
			inApp = false;
			logEvent(examType);
			startActivity(examen);
			finish();
		}
		// Applied even when no action matched and nothing was launched.
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	// Calculate size of ad
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_months);
		overridePendingTransition(R.anim.entrada, R.anim.salida);
		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(this);

		//Control VOLUME BUTTONS
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Obtener preferencias guardadas
		prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);

		// Obtener datos intent, type, itemCount and booleans
		type = getIntent().getStringExtra("type");
		// The count arrives as a string extra; a missing or non-numeric value makes parseInt
		// throw.
		itemCount = Integer.parseInt(getIntent().getStringExtra("num"));

		showArticles  = prefs.getBoolean("mostrar_articulos",true);
		shapeSuffix = prefs.getString("shape","");

		// Font
		if (prefs.getInt("tipografia",0) == 0 ) {bodyFont = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");}
		else {bodyFont = Typeface.createFromAsset(getAssets(), "fonts/proxima_nova_regular.otf");}
		comicFont = Typeface.createFromAsset(getAssets(), "fonts/comic_bold.ttf");

		// Escala de texto según la pantalla
		textScale = ScreenMetrics.getScreenScale(this);

		// Text
		coinCount = prefs.getInt("num_monedas",0);
		progressBar = (ProgressBar) findViewById(R.id.pBExp);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbblue));
		expText = (TextView) findViewById(R.id.tvExp);
		expText.setTextColor(Color.parseColor("#0391F4"));
		expText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.021));
		expText.setTypeface(bodyFont);
		coinsText = (TextView) findViewById(R.id.tv_num_monedas);
		coinsText.setTypeface(comicFont);
		coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.014));

		// Coin image
		coinIcon = (ImageView) findViewById(R.id.iv_coin);
		trophyIcon = (ImageView) findViewById(R.id.trophy);

		// Loading spinner
		loadingCircle = (ImageView) findViewById(R.id.loading_circle_pb);
		loadingCircle.setVisibility(View.INVISIBLE);
		loadingAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading_minigames);

		// Loading LinearLayout
		loadingScreen = (LinearLayout) findViewById(R.id.pantalla_loading);
		// Loading Texto
		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.023));
		loadingText.setTypeface(bodyFont);


		// Coin images
		coinIcon.setImageResource(R.drawable.coin);
		coinsText.setText(String.valueOf(coinCount));

		// Si ya se consiguieron las monedas de vocabulario, reiniciar las casillas clickadas
		if (prefs.getInt(type+"vocabulary_check_coins",0) == 1) {
			SharedPreferences.Editor editorcoins = prefs.edit();
			editorcoins.putInt(type+"vocabulary_check_coins", 0);
			editorcoins.commit();
			SharedPreferences.Editor editorclicked = prefs.edit();
			editorclicked.putInt(type+"_numclickados", 0);
			editorclicked.commit();
			for (int i=1; i<itemCount+1;i++) {
				SharedPreferences.Editor editorclick = prefs.edit();
				editorclick.putBoolean(type + "_" + i + "_clickada", false);
				editorclick.commit();
			}
		}

		minigameSpaceImage = (ImageView) findViewById(R.id.espacio_minijuegos);
		// Invisible imagen espacio minigames
		minigameSpaceImage.setVisibility(View.GONE);

		// Contador de monedas a ganar
		trophyIcon.setVisibility(View.VISIBLE);
		trophyIcon.setImageResource(R.drawable.coins_num10);

		// Leer las casillas clickadas
		clickedCount = prefs.getInt(type+"_numclickados",0);
		// Comprobar que el máximo es el número total de ítems
		// Si clickedCount llega a itemCount -> resetear
		if (itemCount < clickedCount + 1) {
			SharedPreferences.Editor editorbronce = prefs.edit();
			editorbronce.putInt(type+"vocabulary_check", 1);
			editorbronce.commit();
			SharedPreferences.Editor editorcoins = prefs.edit();
			editorcoins.putInt(type+"vocabulary_check_coins", 0);
			editorcoins.commit();
			// Resetear número
			SharedPreferences.Editor editorclicked = prefs.edit();
			editorclicked.putInt(type+"_numclickados", 0);
			editorclicked.commit();
			// Reset inidividual de cada True a False
			for (int i=1; i<itemCount+1;i++) {
				SharedPreferences.Editor editorclick = prefs.edit();
				editorclick.putBoolean(type + "_" + i + "_clickada", false);
				editorclick.commit();
			}

			clickedCount = 0;
		}
		// The maximum must be set before updateProgress draws the current count.
		progressBar.setMax(itemCount);
		updateProgress();

		// Coin animation
		coinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_coin);
		// Shows the sparkle coin image while this animation runs and restores the plain coin when
		// it ends.
		coinAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				coinIcon.setImageResource(R.drawable.coin_destello);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				coinIcon.setImageResource(R.drawable.coin);
			}
		});

		// Factor de tamaño de pantalla
		double screenWidth = ScreenMetrics.getScreenWidth(this);  

		// Home button
		homeButton = (ImageView) findViewById(R.id.home);
		homeButton.setOnClickListener(this);

		// Text Head
		headText = (TextView) findViewById(R.id.tv_head);
		if (showArticles) {
			int stringResourceword = getResources().getIdentifier("@string/" + type +"0", "string", getApplicationContext().getPackageName());
			String word = getString(stringResourceword);

			int stringResourceart = getResources().getIdentifier("@string/" + type +"0_art", "string", getApplicationContext().getPackageName());
			SpannableString article = new SpannableString(getString(stringResourceart));

			headText.setText(article);
			headText.append(" " + word );

		}
		else {
			int stringResourceword = getResources().getIdentifier("@string/" + type +"0", "string", getApplicationContext().getPackageName());
			headText.setText(stringResourceword);
		}

		headText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (textScale * 0.023));
		headText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/comic_bold.ttf"));

		// Background-head
		headBackground = (LinearLayout) findViewById(R.id.background_head);
		headBackground.setBackgroundResource(R.drawable.shape_head_blue);

		int imageResource;
		int stringResource;

		// For -> Casillas (Tiles)
		int i=0;
		while (i < itemCount) {i = i+1;
		// Textview
		TextView tileText = (TextView) findViewById(getResources().getIdentifier("tv"+i, "id", getPackageName()));
		// Text
		if (showArticles) {
			int stringResourceword = getResources().getIdentifier("@string/" + type +i, "string", getApplicationContext().getPackageName());
			String word = getString(stringResourceword);

			int stringResourceart = getResources().getIdentifier("@string/" + type +i+"_art", "string", getApplicationContext().getPackageName());
			SpannableString article = new SpannableString(getString(stringResourceart));
			// The grey colour covers the whole article, and the word is appended after it.
			article.setSpan(new ForegroundColorSpan(Color.parseColor("#6A6A6A")), 0, article.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tileText.setText(article);
			tileText.append("\n" + word );

		}
		else {
			stringResource = getResources().getIdentifier("@string/" + type +i, "string", getApplicationContext().getPackageName());
			tileText.setText(stringResource);
		}
		tileText.setTypeface(bodyFont);
		tileText.setTextSize(TypedValue.COMPLEX_UNIT_PX,TextSizeHelper.getTextSize(screenWidth, tileText,"Learn",showArticles));

		// iv
		ImageView image = (ImageView) findViewById(getResources().getIdentifier("iv"+i, "id", getPackageName()));
		imageResource = getResources().getIdentifier("@drawable/" + type +i, "drawable", getApplicationContext().getPackageName());
		image.setImageResource(imageResource);
		// Background
		LinearLayout tile = (LinearLayout) findViewById(getResources().getIdentifier("ll"+i, "id", getPackageName()));
		tile.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_grey"+shapeSuffix, "drawable", getApplicationContext().getPackageName()));
		// Hacer que las casillas sean clicables
		tiles.add(tile);
		tile.setOnClickListener(Learn_Months.this);
		tile.setTag(i);

		// Ver si la casilla ha sido clickada -> Poner fondo azul si ha sido así
		if (prefs.getBoolean(type+"_"+i+"_clickada",false)) {
			tile.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_blue_check", "drawable", getApplicationContext().getPackageName()));
		}
		} // While End

		// Animación cuadrado cliclado
		animIds.add(R.anim.vibrate2);
		animIds.add(R.anim.in_out2);
		// After the shuffle, either animation may be first; that one is used for all taps in this
		// instance.
		Collections.shuffle(animIds);
		tileAnimation = AnimationUtils.loadAnimation(getApplicationContext(), animIds.get(0));
		// Tiles are disabled when a tap animation starts and re-enabled 100 ms after it ends,
		// unless the grid is complete. This keeps taps from overlapping.
		tileAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// No se pueden clickar más casillas
				disableTiles();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {

				// Esperar 100ms y luego dar permiso para clickar los cuadrados
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!allClicked) {
							enableTiles();
						}
					}
				}, 100);
			}
		});
		// Init ads
		if (!prefs.getBoolean("isPremium",false)) {
			adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId(getString(R.string.banner_id_topics));
			adContainer.addView(bannerAd);
			AdRequest adRequest = new AdRequest.Builder().build();

			AdSize adSize = getAdSize();
			// Set the adaptive ad size on the ad view.
			bannerAd.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(this)));
			bannerAd.setAdSize(adSize);
			// Start loading the ad in the background.
			bannerAd.loadAd(adRequest);
		}
		// Sounds
		initSounds();
	}

	// Release SoundPool when pause
	@Override
	protected void onPause() {
		super.onPause();
		if(!inApp) {
			soundPool.release();
			// preferencias para learnspanish
			SharedPreferences.Editor editor1 = prefs.edit();
			editor1.putBoolean("exit_app",false);
			editor1.commit();
		}
		else {
			// preferencias para learnspanish
			SharedPreferences.Editor editor1 = prefs.edit();
			editor1.putBoolean("exit_app",true);
			editor1.commit();}
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
		// inApp save
		inApp = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit_app",false);
		editor.commit();

		// Save boolean is running
		resumed = true;

		if (finished && !popupShown) {
			if (prefs.getInt("banner_inline",0) == 3) {
		        showTopicPopupNew();
			}
			else {
				showTopicPopup();
			}
		}
	}
}
