/*
 * Runs a vocabulary screen for one topic: tapping an item plays its sound and marks it seen. Once
 * every item is marked, the learner gets coins and a popup to pick the next exercise. onCreate
 * reads the topic and item count from the Intent, builds one tappable layout per item from
 * resource names derived from the topic, and restores per-item marks from SharedPreferences.
 * onClick stores each new mark and the running count in those preferences. Completion starts a
 * timed chain that opens showTopicPopup or showTopicPopupBanner, and dismissing the popup goes
 * through onPopupDismissed to either an interstitial or straight to the next screen.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
 * Handles clicks for both the item layouts and the home button; onClick tells them apart by
 * membership in itemLayouts.
 */
public class Learn_Numbers extends Activity implements OnClickListener{


	//Contadores
	private int coinsLeft = 10;
	/**
	 * Topic key from the "type" extra; it prefixes resource and preference names, so topic
	 * "numero" with item 3 gives drawable "numero3", raw "numero3" and the key
	 * "numero_3_clickada".
	 */
	private String topic;
	/**
	 * Set by the popup's buttons just before dismissal; launchSelected matches it with contains()
	 * in a fixed order, and a value matching no branch starts no activity.
	 */
	private String selectedMinigame = "";
	/**
	 * Set from the star columns when a popup opens; only used as the analytics event name when the
	 * linear exam is launched.
	 */
	private String examType = "";
	/**
	 * Appended to "shape_square_grey" to pick the drawable for unmarked items.
	 */
	private String shapeSuffix;

	/**
	 * Parsed from the "num" extra; views tv1..tvN, iv1..ivN and ll1..llN must exist for every
	 * index up to this count, and N+1 sounds are loaded.
	 */
	private int itemCount;
	/**
	 * Counts only items newly marked during this visit; onPopupDismissed shows the interstitial
	 * only when it exceeds 2, so finishing a round by marking two or fewer new items skips the ad.
	 */
	private int clickCount = 0;

	//Progress
	private Integer completedCount;
	/**
	 * Its maximum is itemCount, set in onCreate before the first updateProgress call.
	 */
	private ProgressBar progressBar;
	private TextView progressText;

	//Animaciones//
	private Animation coinAnimation;
	/**
	 * One of the two animations in animationIds, picked at random per visit; its listener locks
	 * the items while it plays.
	 */
	private Animation randomAnimation;

	private Animation spinnerAnimation;

	//Fuentes/Screen//
	private Typeface mainTypeface;
	private Typeface comicTypeface;
	/**
	 * Screen-size factor from ScreenMetrics; every text size here is a fraction of it in pixels,
	 * such as 0.023 for headings.
	 */
	private double screenScale;

	private TextView coinsText;
	/**
	 * Displayed coin total; starts from "num_monedas" and awardCoin adds one per step, separately
	 * from the value addCoinsReward stores.
	 */
	private int coinCount;
	/**
	 * Set once every item is marked; stops randomAnimation's end handler from re-enabling the
	 * items afterwards.
	 */
	private boolean completedAll = false;
	/**
	 * True when star3 is 1 or 2; becomes the "diamond" extra for the exam.
	 */
	private boolean hasDiamond = false;	
	private boolean navigated = false;

	private TextView headerText;

	//Views//
	private ImageView minigameSpace;
	private ImageView trophyImage;	
	private ImageView coinIcon;
	private ImageView loadingSpinner;
	private ImageView homeButton;
	private FrameLayout adContainer;


	private LinearLayout loadingScreen;
	private TextView loadingText;

	/**
	 * Lets onResume open the popup when a pause interrupted the completion chain before the popup
	 * appeared.
	 */
	public boolean topicCompleted = false;

	private LinearLayout headerBackground;

	// Este es el contenedor publicitario
	private AdView bannerAd;
	/**
	 * Null until loadInterstitial succeeds, and cleared again on load failure or once the ad is
	 * shown, so one loaded ad is shown at most once.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * The "MisPreferencias" store holding coins, per-item marks, the marked count and the
	 * completion flags read and written here.
	 */
	private SharedPreferences prefs;

	private FirebaseAnalytics analytics;

	//ArrayList
	private ArrayList<LinearLayout> itemLayouts = new ArrayList<LinearLayout>();
	/**
	 * Filled with two animation resources and shuffled in onCreate; only the first entry is used.
	 */
	private ArrayList<Integer> animationIds = new ArrayList<Integer>();

	//boolean
	private Boolean showArticles;
	/**
	 * Set true in onResume and false right before this screen starts another activity. onPause
	 * releases the sound pool and stores exit_app false only when it is false; a pause with it
	 * still true keeps the pool and stores exit_app true.
	 */
	private Boolean exitingApp;
	/**
	 * Guards both popup methods so the popup opens once per activity instance, even when the
	 * completion chain and onResume both ask for it.
	 */
	public boolean popupShown = false;
	/**
	 * True only after one of showTopicPopup's exercise buttons is tapped; when false, dismissal
	 * leads back to Topics.
	 */
	private boolean minigameSelected = false;

	//Sounds//
	private int coinSoundId;
	private int starSoundId;
	/**
	 * Shared by every playback method; it is released before each navigation away, so calls that
	 * play after that point have no loaded sounds to use.
	 */
	SoundPool soundPool;
	/**
	 * Index 0 holds raw resource topic+"0", played when the screen opens; index i holds the sound
	 * for item i, matching the tag on item layout i.
	 */
	int[] soundIds;
	/**
	 * Set true in onResume and false in onPause; the delayed runnables check it to skip UI work
	 * while the screen is paused.
	 */
	private Boolean resumed;

	/**
	 * Covers the screen while an interstitial is showing, because this screen is only left once
	 * the ad's full-screen callback runs.
	 */
	private void showLoadingScreen() {
		loadingScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * navigated keeps Topics from being started twice when both the dismiss path and the ad
	 * callback route here.
	 */
	private void returnToTopics() {
		soundPool.release();
		exitingApp = false;
		Intent i = new Intent(this, Topics.class);
		i.putExtra("envio","learn");
		if (!navigated) {
			startActivity(i); 
			navigated = true;
		}
		// finish runs even when navigated was already set, so a second call only closes this
		// screen without starting Topics again.
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	/**
	 * Each call plays the coin sound, moves the trophy image to drawable "coins_num" plus the
	 * remaining count and adds one to the displayed total. It reschedules itself every 150 ms
	 * while coins remain, so from 10 it runs ten times, ends on coins_num0 and raises coinCount by
	 * 10. A pause stops the chain, and nothing restarts it.
	 */
	private void awardCoin() {
		playCoinSound();
		coinsLeft--;
		int idtrofeo = getResources().getIdentifier ("@drawable/coins_num" + coinsLeft, "drawable", getApplicationContext().getPackageName());
		trophyImage.setImageResource(idtrofeo);
		coinCount++;
		coinsText.setText(String.valueOf(coinCount));
		if (coinsLeft > 0) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (resumed) awardCoin();
				}
			}, 150); 
		}
	}

	/**
	 * Only the first itemCount layouts exist in itemLayouts, so the loop bound matches the list
	 * size built in onCreate.
	 */
	private void disableItems() {
		for (int i = 0; i < itemCount; i++) {
			itemLayouts.get(i).setEnabled(false);
		}
	}

	private void enableItems() {
		for (int i = 0; i < itemCount; i++) {
			itemLayouts.get(i).setEnabled(true);
		}
	}

	/**
	 * Every exercise choice goes under the single event "minijuegos", with the chosen exercise in
	 * the "name" parameter.
	 */
	private void logMinigameEvent(String eventName) {
		Bundle eventParams = new Bundle();
		eventParams.putString("name", eventName);
		analytics.logEvent("minijuegos", eventParams);
	}

	private AdSize getBannerSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to dp for the adaptive banner, e.g. 1080 px at density 3.0 gives a 360
		// dp wide ad.
		int adWidth = (int) (widthPixels / density);

		// Banner size for the screen width in dp
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Builds the full-screen exercise chooser once per activity. It picks a layout by
	 * "banner_inline", reads this topic's star columns to set the star and diamond images and
	 * examType, and after 1 s animates the vocabulary icon to its checked state. Each exercise
	 * button records its choice before dismissing, and dismissal routes through onPopupDismissed.
	 */
	private void showTopicPopup() {
		if (!popupShown) {
			popupShown = true;
			//Manual popup - START
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

			View layout;
			// A value of 2 selects the layout with an inline ad container; the same test below
			// fills that container and shrinks the label text.
			if (prefs.getInt("banner_inline", 0) == 2) {
				layout = inflater.inflate(R.layout.popup_select_new2_banner, null);
			}
			else {
				layout = inflater.inflate(R.layout.popup_select_new2, null);
			}

			// Creating the PopupWindow
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;

			final PopupWindow popup = new PopupWindow(layout, width, height);
			// ARGB black with alpha 0x9F dims the screen behind the popup.
			popup.setBackgroundDrawable(new ColorDrawable(0x9F000000));
			// Focusable lets the back key dismiss the popup, which runs the same dismiss listener
			// as the close button.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setAnimationStyle(R.style.Animation_Popup);

			if (prefs.getInt("banner_inline", 0) == 2) {
				final FrameLayout frame = (FrameLayout) layout.findViewById(R.id.ad_view_container_bannerinline);
				TextView helpus =(TextView) layout.findViewById(R.id.tv_this_ad_help_us);

				if (prefs.getBoolean("isPremium", false)) {
					frame.setVisibility(View.INVISIBLE);
					helpus.setVisibility(View.INVISIBLE);
				}
				else {
					// The activity's own bottom banner is hidden while the inline one shows; this
					// branch only runs for non-premium users, the same condition under which
					// onCreate assigns adContainer.
					adContainer.setVisibility(View.INVISIBLE);
					Handler handler = new Handler();
					// Delayed 500 ms so the frame has been laid out before its size is read;
					// pixels are then turned into dp, e.g. 900 x 600 px at density 3.0 asks for a
					// 300 x 200 dp inline ad.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (resumed) {
								float width = frame.getWidth();
								float height = frame.getHeight();

								float density = getResources().getDisplayMetrics().density;
								int correctedWidth = (int) (width / density);
								int correctedHeight = (int) (height / density);

								final AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(correctedWidth, correctedHeight);
								AdView adView = new AdView(Learn_Numbers.this);
								adView.setAdUnitId("YOUR_BANNER_INLINE_AD_UNIT_ID");
								adView.setAdSize(adSize);
								adView.loadAd(new AdRequest.Builder().build());
								frame.addView(adView);
							}
						}
					}, 500); 
					helpus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.014));
				}
			}


			// Cargar estadisticas
			DatabaseHelper admin = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
			SQLiteDatabase db = admin.getWritableDatabase();
			final Cursor fila1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ",new String[]{topic});
			final Cursor fila2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ",new String[]{topic});
			final Cursor fila3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ",new String[]{topic});

			ImageView topicImage = (ImageView)layout.findViewById(R.id.iv_topic_select);
			int imageId = getResources().getIdentifier ("@drawable/"+topic+"0", "drawable", getApplicationContext().getPackageName());
			topicImage.setImageResource(imageId);

			TextView popupLabel = (TextView) layout.findViewById(R.id.tv_topic_select);
			popupLabel.setTypeface(comicTypeface);
			if (prefs.getInt("banner_inline", 0) == 2) {
				popupLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.019));
			}
			else {
				popupLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.023));
			}
			if (showArticles) {
				int textId = getResources().getIdentifier ("@string/"+topic+"0", "string", getApplicationContext().getPackageName());
				String topicText = getString(textId);
				int articleId = getResources().getIdentifier ("@string/"+topic+"0_art", "string", getApplicationContext().getPackageName());
				SpannableString span = new SpannableString(getString(articleId));
				popupLabel.setText(span);
				popupLabel.append("\n" + topicText);
			}
			else {
				int textId = getResources().getIdentifier ("@string/"+topic+"0", "string", getApplicationContext().getPackageName());
				popupLabel.setText(textId); 
			}

			final ImageView stars =(ImageView)layout.findViewById(R.id.iv_topic_stars_popup);
			final ImageView diamond =(ImageView)layout.findViewById(R.id.iv_topic_diamond_popup);
			FrameLayout frameShape =(FrameLayout)layout.findViewById(R.id.frame_shape_square_topic);
			frameShape.setBackgroundResource(R.drawable.shape_square_grey_2);

			final ImageView learn =(ImageView)layout.findViewById(R.id.learn);	
			final ImageView listening =(ImageView)layout.findViewById(R.id.listening);		
			final ImageView reading =(ImageView)layout.findViewById(R.id.reading);		
			final ImageView memory =(ImageView)layout.findViewById(R.id.memory);
			final ImageView writing =(ImageView)layout.findViewById(R.id.writing);
			final ImageView exam =(ImageView)layout.findViewById(R.id.exam_lineal);
			final ImageView exam3stars =(ImageView)layout.findViewById(R.id.stars);

			//Chequear minijuegos
			if (prefs.getInt(topic+"listening_check",0)==1) {
				listening.setImageResource(R.drawable.popup_minigames_new2_listening_check);
			}	
			if (prefs.getInt(topic+"reading_check",0)==1) {
				reading.setImageResource(R.drawable.popup_minigames_new2_reading_check);
			}	
			if (prefs.getInt(topic+"memory_check",0)==1) {
				memory.setImageResource(R.drawable.popup_minigames_new2_memory_check);
			}	
			if (prefs.getInt(topic+"writing_check",0)==1) {
				writing.setImageResource(R.drawable.popup_minigames_new2_writing_check);
			}
			final Animation inout = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.in_out_minigame_conseguido);
			inout.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
					learn.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
					playStarSound();
				}
			});
			Handler handler = new Handler();
			// After 1 s the vocabulary icon animates, and the animation's start listener swaps in
			// the checked icon and plays the star sound, marking the just-finished round.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (resumed) learn.startAnimation(inout);
				}
			}, 1000); 


			// fila1 is moved only when star3 and star2 both have a row; the chain below reads
			// column 0 from each cursor's current row.
			if (fila3.moveToFirst() && fila2.moveToFirst()) {
				fila1.moveToFirst();
			}
			// 3 estrellas
			if (fila3.getInt(0) == 2) {
				hasDiamond = true;
				stars.setImageResource(R.drawable.topic_4star);
				diamond.setImageResource(R.drawable.topic_diamond);
				exam.setImageResource(R.drawable.popup_minigames_new2_diamond_check);
				exam3stars.setVisibility(View.VISIBLE);
				examType = "exam_diamond_2";
			} else if (fila3.getInt(0) == 1) {
				hasDiamond = true;
				stars.setImageResource(R.drawable.topic_3star);
				diamond.setImageResource(R.drawable.topic_diamond_grey);
				exam.setImageResource(R.drawable.popup_minigames_new2_diamond);
				exam3stars.setVisibility(View.VISIBLE);
				examType = "exam_diamond";
			} else if (fila2.getInt(0) == 1) {
				stars.setImageResource(R.drawable.topic_2star);
				exam.setImageResource(R.drawable.popup_minigames_new2_exam);
				examType = "exam_2star";
			} else if (fila1.getInt(0) == 1) {
				stars.setImageResource(R.drawable.topic_1star);
				exam.setImageResource(R.drawable.popup_minigames_new2_exam);
				examType = "exam_1star";
			} else {
				stars.setImageResource(R.drawable.topic_0star);
				exam.setImageResource(R.drawable.popup_minigames_new2_exam);
				examType = "exam";
			}

			// Cerrar la conexion 
			fila1.close();
			fila2.close();
			fila3.close();
			db.close();
			admin.close();

			// Each exercise button stores its choice before dismissing, since the dismiss listener
			// picks the destination from minigameSelected and selectedMinigame.
			exam3stars.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="3stars";
					popup.dismiss();
				}
			});

			learn.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="learn";
					popup.dismiss();
				}
			});

			listening.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="listening";
					popup.dismiss();
				}
			});

			reading.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="reading";
					popup.dismiss();
				}
			});

			memory.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="memory";
					popup.dismiss();
				}
			});

			writing.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="writing";
					popup.dismiss();
				}
			});
			exam.setOnClickListener(new OnClickListener() {
				public void onClick(View v)  {			
					minigameSelected = true;
					selectedMinigame="exam_lineal";
					popup.dismiss();
				}
			});			

			// Closing without a choice leaves minigameSelected false, so dismissal returns to
			// Topics.
			ImageView close =(ImageView)layout.findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
				}
			});

			// onPopupDismissed either navigates at once or shows the interstitial; in the latter
			// case the callback set here does the navigation when the ad closes or fails to show.
			popup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupDismissed();
					if (interstitialAd != null) {
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								if (!minigameSelected) {
									returnToTopics();
								}
								else {
									launchSelected();
								}
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Clearing the field after the ad appears keeps the same ad from
								// being shown again.
								interstitialAd = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError aE) {
								// A failed show takes the same route as a closed ad, so the screen
								// never stays behind the loading overlay.
								onAdDismissedFullScreenContent();
							}
						});				
					}
				}
			});

			// Mostrar popup
			popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Popup variant used when "banner_inline" is 3: it always has the inline ad container and
	 * shows one vocabulary icon instead of exercise buttons. With no exercise buttons,
	 * minigameSelected is never set here, so dismissing it always leads back to Topics.
	 */
	private void showTopicPopupBanner() {
		if (!popupShown) {
			popupShown = true;
			//Manual popup - START
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

			View layout;
			layout = inflater.inflate(R.layout.popup_select_new3_banner, null);

			// Creating the PopupWindow
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;

			final PopupWindow popup = new PopupWindow(layout, width, height);
			popup.setBackgroundDrawable(new ColorDrawable(0x9F000000));
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setAnimationStyle(R.style.Animation_Popup);

			final FrameLayout frame = (FrameLayout) layout.findViewById(R.id.ad_view_container_bannerinline);
			TextView helpus =(TextView) layout.findViewById(R.id.tv_this_ad_help_us);			

			if (prefs.getBoolean("isPremium", false)) {
				frame.setVisibility(View.INVISIBLE);
				helpus.setVisibility(View.INVISIBLE);
			}
			else {
				adContainer.setVisibility(View.INVISIBLE);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (resumed) {
							float width = frame.getWidth();
							float height = frame.getHeight();

							float density = getResources().getDisplayMetrics().density;
							int correctedWidth = (int) (width / density);
							int correctedHeight = (int) (height / density);

							final AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(correctedWidth, correctedHeight);
							AdView adView = new AdView(Learn_Numbers.this);
							adView.setAdUnitId("YOUR_BANNER_INLINE_AD_UNIT_ID");
							adView.setAdSize(adSize);
							adView.loadAd(new AdRequest.Builder().build());
							frame.addView(adView);
						}
					}
				}, 500); 
				// The help text here uses the larger 0.023 factor, against 0.014 in
				// showTopicPopup's inline variant.
				helpus.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.023));
			}


			// Cargar estadisticas
			DatabaseHelper admin = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
			SQLiteDatabase db = admin.getWritableDatabase();
			final Cursor fila1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ",new String[]{topic});
			final Cursor fila2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ",new String[]{topic});
			final Cursor fila3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ",new String[]{topic});

			ImageView topicImage = (ImageView)layout.findViewById(R.id.iv_topic_select);
			int imageId = getResources().getIdentifier ("@drawable/"+topic+"0", "drawable", getApplicationContext().getPackageName());
			topicImage.setImageResource(imageId);

			TextView popupLabel = (TextView) layout.findViewById(R.id.tv_topic_select);
			popupLabel.setTypeface(comicTypeface);
			popupLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.023));
			if (showArticles) {
				int textId = getResources().getIdentifier ("@string/"+topic+"0", "string", getApplicationContext().getPackageName());
				String topicText = getString(textId);
				int articleId = getResources().getIdentifier ("@string/"+topic+"0_art", "string", getApplicationContext().getPackageName());
				SpannableString span = new SpannableString(getString(articleId));
				popupLabel.setText(span);
				popupLabel.append("\n" + topicText);
			}
			else {
				int textId = getResources().getIdentifier ("@string/"+topic+"0", "string", getApplicationContext().getPackageName());
				popupLabel.setText(textId); 
			}

			final ImageView type =(ImageView)layout.findViewById(R.id.iv_type_minigame);
			type.setImageResource(R.drawable.popup_minigames_new2_vocabulary);
			final Animation inout = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.in_out_minigame_conseguido);
			inout.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
					type.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
					playStarSound();
				}
			});
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (resumed) type.startAnimation(inout);
				}
			}, 1000); 

			final ImageView stars =(ImageView)layout.findViewById(R.id.iv_topic_stars_popup);
			final ImageView diamond =(ImageView)layout.findViewById(R.id.iv_topic_diamond_popup);
			FrameLayout frameShape =(FrameLayout)layout.findViewById(R.id.frame_shape_square_topic);
			frameShape.setBackgroundResource(R.drawable.shape_square_grey_2);

			// Same star lookup as showTopicPopup, but it only sets the star and diamond images and
			// examType, with no exam button images.
			if (fila3.moveToFirst() && fila2.moveToFirst()) {
				fila1.moveToFirst();
			}
			// 3 estrellas
			if (fila3.getInt(0) == 2) {
				hasDiamond = true;
				stars.setImageResource(R.drawable.topic_4star);
				diamond.setImageResource(R.drawable.topic_diamond);
				examType = "exam_diamond_2";
			} else if (fila3.getInt(0) == 1) {
				hasDiamond = true;
				stars.setImageResource(R.drawable.topic_3star);
				diamond.setImageResource(R.drawable.topic_diamond_grey);
				examType = "exam_diamond";
			} else if (fila2.getInt(0) == 1) {
				stars.setImageResource(R.drawable.topic_2star);
				examType = "exam_2star";
			} else if (fila1.getInt(0) == 1) {
				stars.setImageResource(R.drawable.topic_1star);
				examType = "exam_1star";
			} else {
				stars.setImageResource(R.drawable.topic_0star);
				examType = "exam";
			}

			// Cerrar la conexion 
			fila1.close();
			fila2.close();
			fila3.close();
			db.close();
			admin.close();

			ImageView close =(ImageView)layout.findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
				}
			});

			popup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					onPopupDismissed();
					if (interstitialAd != null) {
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								if (!minigameSelected) {
									returnToTopics();
								}
								else {
									launchSelected();
								}
							}

							@Override
							public void onAdShowedFullScreenContent() {
								interstitialAd = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError aE) {
								onAdDismissedFullScreenContent();
							}
						});				
					}
				}
			});

			// Mostrar popup
			popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
		}
	}

	private void initSounds() {
		// API 21 and later build the pool with game usage attributes; older devices use the
		// stream-type constructor. Both allow five simultaneous streams.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			final AudioAttributes audioAttributes = new AudioAttributes.Builder()
			.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
			.setUsage(AudioAttributes.USAGE_GAME)
			.build();

			soundPool = new SoundPool.Builder()
			.setMaxStreams(5)
			.setAudioAttributes(audioAttributes)
			.build();		
		}
		else {
			soundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		}

		// Loads itemCount + 1 topic sounds, e.g. topic "numero" with 10 items loads raw numero0
		// through numero10 into indices 0 to 10.
		soundIds = new int[itemCount+1];
		for (int i=0; i<itemCount+1; i++) {
			soundIds[i]=soundPool.load(this, getResources().getIdentifier("@raw/"+topic+i, "raw", getApplicationContext().getPackageName()) , 0); 
		}
		int idSound = R.raw.sound_coin;
		coinSoundId=soundPool.load(this,idSound, 0); 
		idSound = R.raw.star_sound;
		starSoundId=soundPool.load(this,idSound, 0); 

		Handler handler = new Handler();
		// SoundPool loads asynchronously, so the opening sound is played after 800 ms rather than
		// right after load.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playItemSound(0);
			}
		}, 800); 
	}

	private void hideSpinner() {
		loadingSpinner.setVisibility(View.INVISIBLE);
		loadingSpinner.clearAnimation();
	}

	private void showSpinner() {
		loadingSpinner.setVisibility(View.VISIBLE);
		loadingSpinner.startAnimation(spinnerAnimation);
	}

	/**
	 * With 3 of 10 items marked the bar sits at 3 of a maximum 10 and the text reads "3/10".
	 */
	private void updateProgress() {
		progressBar.setProgress(completedCount);
		progressText.setText(completedCount+"/"+itemCount);
	}

	/**
	 * Starts the activity for selectedMinigame and closes this one. The "learn" target depends on
	 * the topic, so "numero" reopens this same class. The branches test contains() in order, so
	 * the first name found in the choice wins. Every target gets the topic as "type" and the count
	 * as a String "num" extra.
	 */
	private void launchSelected() {
		soundPool.release();
		Intent minigamesIntent = new Intent(this, Minigames.class);
		Intent readingIntent = new Intent(this, Minigame_2.class);
		Intent examIntent = new Intent(this, Exam.class);

		Intent i = null;
		if (topic.equals("letter_")) {
			i = new Intent(this, Learn_Abc.class);
		} 
		else if (topic.equals("numero")) {
			i = new Intent(this, Learn_Numbers.class);
		}
		else if (topic.equals("daysweek")) {
			i = new Intent(this, Learn_Daysweek.class);
		}
		else if (topic.equals("month")) {
			i = new Intent(this, Learn_Months.class);
		}
		else {
			i = new Intent(this, Learn.class);
		}
		i.putExtra("type",topic);
		i.putExtra("num",String.valueOf(itemCount));

		minigamesIntent.putExtra("type",topic);
		readingIntent.putExtra("type",topic);
		examIntent.putExtra("type",topic);
		minigamesIntent.putExtra("num",String.valueOf(itemCount));
		readingIntent.putExtra("num",String.valueOf(itemCount));
		examIntent.putExtra("num",String.valueOf(itemCount));
		// The diamond extra defaults to false and is overwritten with true when the star lookup
		// set hasDiamond.
		examIntent.putExtra("diamond",false);			
		if (hasDiamond) examIntent.putExtra("diamond",true);

		if (selectedMinigame.contains("3stars")) {
			Intent i1 = new Intent(this, Exam.class);
			i1.putExtra("type",topic);
			i1.putExtra("num",String.valueOf(itemCount));
			i1.putExtra("diamond",false);	
			i1.putExtra("3stars",true);
			exitingApp = false;
			startActivity(i1);
			logMinigameEvent("exam_3star");
			finish();
		}
		else if (selectedMinigame.contains("learn")) {
			exitingApp = false;
			logMinigameEvent("learn");
			startActivity(i);
			finish();
		}
		else if (selectedMinigame.contains("listening")) {
			exitingApp = false;
			minigamesIntent.putExtra("minigame","1");
			startActivity(minigamesIntent);
			logMinigameEvent("minijuego1");
			finish();
		}
		else if (selectedMinigame.contains("reading")) {
			exitingApp = false;
			logMinigameEvent("minijuego2");
			startActivity(readingIntent);
			finish();
		}
		else if (selectedMinigame.contains("memory")) {
			exitingApp = false;
			minigamesIntent.putExtra("minigame","4");
			logMinigameEvent("minijuego4");
			startActivity(minigamesIntent);
			finish();
		}
		else if (selectedMinigame.contains("writing")) {
			exitingApp = false;
			minigamesIntent.putExtra("minigame","5");
			logMinigameEvent("minijuego5");
			startActivity(minigamesIntent);
			finish();
		}
		else if (selectedMinigame.contains("exam_lineal")) {
			exitingApp = false;
			logMinigameEvent(examType);
			startActivity(examIntent);
			finish();
		}	
		// Runs on every call, including one whose choice matched no branch and so started nothing.
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	/**
	 * Index 0 only plays the opening sound. Any other index animates layout index - 1, because
	 * items are tagged 1 to itemCount but stored from position 0. The animation's listener locks
	 * all items while it plays, and the sound follows 200 ms later.
	 */
	private void playItemSound(final int index) {
		if (index != 0) {
			itemLayouts.get(index - 1).startAnimation(randomAnimation);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				soundPool.play(soundIds[index],1, 1, 1, 0, 1);
			}
		}, 200); 
	}		


	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		super.onPause();
		// Navigation code sets exitingApp false beforehand, so only then is the pool released
		// here; a pause with the screen still current, such as leaving the app, keeps the sounds
		// loaded.
		if (!exitingApp) {
			soundPool.release();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app",false);
			editor.commit();
		} else {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("exit_app",true);
			editor.commit();
		}
		resumed=false;
	}

	/**
	 * Started at completion so the load runs during the coin and popup delays. If it has not
	 * finished when the popup closes, interstitialAd is still null and navigation happens
	 * directly.
	 */
	public void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Ad failed to load,//
						interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd is) {
						// Interstitial,//
						interstitialAd = is;
                    	
                    }
                });
	}	

	public void onPopupDismissed() {
		// The ad needs all three conditions: loaded, user not premium and more than two items
		// newly marked this visit. Otherwise the destination is chosen at once from
		// minigameSelected.
		if (interstitialAd != null && !prefs.getBoolean("isPremium", false) && clickCount>2) {
            interstitialAd.show(this);
    		showLoadingScreen();
        }
		else {
			if (!minigameSelected) {
				returnToTopics();
			}
			else {
				launchSelected();
			}
		}
	}


	public void playCoinSound() {
		soundPool.play(coinSoundId,1, 1, 1, 0, 1);
	}

	public void playStarSound() {
		soundPool.play(starSoundId,1, 1, 1, 0, 1);
	}

	/**
	 * Adds 10 to the stored coins only while the result stays under 9999, e.g. 9985 becomes 9995
	 * but 9990 stays 9990. awardCoin still animates ten coins on screen in both cases.
	 */
	public void addCoinsReward() {
		int coinsactuales = prefs.getInt("num_monedas",0);
		int nuevascoins=coinsactuales+10;
		if (nuevascoins<9999) {
			//Guardamos dinero que ha conseguido
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("num_monedas",nuevascoins);
			editor.commit();
		}
		awardCoin();
	}	


	// ACTION
	public void onBackPressed() {
		// Same route as the home button; super is not called, so this screen finishes itself after
		// starting Topics.
		soundPool.release();
		exitingApp = false;		

		Intent i = new Intent(this, Topics.class);
		i.putExtra("envio","learn");
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	/**
	 * Item taps always play the item's sound; the marking logic below runs only for items not yet
	 * marked in an unfinished round.
	 */
	public void onClick(View v) {	 
		if (itemLayouts.contains(v)) {	
			// The tag is the 1-based item index set in onCreate, which is also the item's slot in
			// soundIds.
			int idSound = (Integer) v.getTag();
			playItemSound(idSound);
			LinearLayout clickedLayout = (LinearLayout) v;		

			// The flag becomes 1 at completion and stays so until the next onCreate resets it, so
			// after completion taps only replay sounds and no further coins are given.
			if (prefs.getInt(topic+"vocabulary_check_coins",0)==0) {
				//Obtener el tag (el nº)
				int clickedId = (Integer) v.getTag();
				//Si no esta clickado
				if (!prefs.getBoolean(topic +"_"+clickedId+"_clickada", false)) {
					//Clickarlo
					clickCount++;
					// Each new mark is stored under the topic, index and "_clickada" key, and the
					// count under "_numclickados", so progress survives leaving the screen. With
					// 10 items and 9 already stored, the next new tap reaches 10 and starts
					// completion.
					clickedLayout.setBackgroundResource(getResources().getIdentifier ("@drawable/"+"shape_square_blue_check", "drawable", getApplicationContext().getPackageName()));
					//Guardar el clickado
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(topic +"_"+clickedId+"_clickada", true);
					editor.commit();			
					//Barra de progreso
					completedCount+=1;
					updateProgress();
					//Guardar  clickados
					SharedPreferences.Editor editor1 = prefs.edit();
					editor1.putInt(topic+"_numclickados",completedCount);
					editor1.commit();	
					// Otorgar monedas si se termina la prueba
					if (completedCount==itemCount) {
						// Completion sequence: store the flags, show the spinner and start loading
						// the interstitial. After 1 s the coin reward runs and the items are
						// locked. After 2 s more the spinner goes and the popup opens. Apart from
						// the coins, each delayed step does nothing while paused, and onResume
						// reopens the popup from topicCompleted.
						SharedPreferences.Editor editor2 = prefs.edit();
						editor2.putInt(topic+"vocabulary_check_coins",1);
						editor2.commit();	
						SharedPreferences.Editor editor3 = prefs.edit();
						editor3.putInt(topic+"vocabulary_check",1);
						editor3.commit();
						completedAll = true;			
						topicCompleted = true;
						showSpinner();
						loadInterstitial();
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								addCoinsReward();
								if (resumed) {
									disableItems();
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (resumed) {
												hideSpinner();
												if (prefs.getInt("banner_inline", 0) == 3) {
													showTopicPopupBanner();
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
		}
		else if (v.getId()==R.id.home) {
			// Same exit as onBackPressed: release the pool, mark the pause as navigation, start
			// Topics with "envio" set to "learn".
			soundPool.release();
			exitingApp = false;		

			Intent i = new Intent(this, Topics.class);
			i.putExtra("envio","learn");
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.entrada, R.anim.salida);
		}
	}

	// ON CREATE
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_numbers);
		overridePendingTransition(R.anim.entrada, R.anim.salida);
		analytics = FirebaseAnalytics.getInstance(this);
		
		//Para controlar el volumen
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		
		// Obtenemos el dato de la Intent
		topic = getIntent().getStringExtra("type");
		String numero = getIntent().getStringExtra("num");
		// The "num" extra must be a decimal integer string; Integer.parseInt throws otherwise.
		itemCount = Integer.parseInt(numero);
		
		showArticles = prefs.getBoolean("mostrar_articulos", true);		
		shapeSuffix = prefs.getString("shape", "");		

		// Tipo de letra		
		if (prefs.getInt("tipografia", 0)==0) {
			mainTypeface  = Typeface.createFromAsset(getAssets(),  "fonts/quicksand.otf");
		}
		else {
			mainTypeface = Typeface.createFromAsset(getAssets(),  "fonts/proxima_nova_regular.otf");
		}
		comicTypeface = Typeface.createFromAsset(getAssets(),  "fonts/comic_bold.ttf");

		// Scale
		screenScale = ScreenMetrics.getScreenScale(this);

		//Progreso/monedas//
		coinCount = prefs.getInt("num_monedas",0);
		progressBar=(ProgressBar)findViewById(R.id.pBExp);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.shape_pbblue));
		progressText=(TextView)findViewById(R.id.tvExp);
		progressText.setTextColor(0xFF0391F4);
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.021));
		progressText.setTypeface(mainTypeface);
		coinsText = (TextView) findViewById(R.id.tv_num_monedas);
		coinsText.setTypeface(comicTypeface);
		coinsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.014));
		coinIcon = (ImageView) findViewById(R.id.iv_coin);
		trophyImage = (ImageView) findViewById (R.id.trophy);

		//Pantalla de carga/spinner//
		loadingSpinner = (ImageView) findViewById(R.id.loading_circle_pb);
		loadingSpinner.setVisibility(View.INVISIBLE);
		spinnerAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.rotate_loading_minigames);
		loadingScreen = (LinearLayout) findViewById(R.id.pantalla_loading);
		loadingText =(TextView) findViewById(R.id.loading_text);
		loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.023));
		loadingText.setTypeface(mainTypeface);

		// Monedas
		coinIcon.setImageResource(R.drawable.coin);
		// Cargar el indicador de monedas
		coinsText.setText(String.valueOf(coinCount));

		//Comprobar si esta completo//		
		//Si esta completo resetearlo
		if (prefs.getInt(topic+"vocabulary_check_coins",0)==1) {
			// No se le da monedas
			SharedPreferences.Editor editor2 = prefs.edit();
			// A stored 1 means the previous visit finished the round; the round restarts so coins
			// can be earned again, with the count set to 0 and every item's mark cleared.
			editor2.putInt(topic+"vocabulary_check_coins",0);
			editor2.commit();
			//Empezar a 0
			SharedPreferences.Editor editor1 = prefs.edit();
			editor1.putInt(topic+"_numclickados", 0);
			editor1.commit();
			//Quitar el clickado por si tiene a true
			for (int i=1; i<itemCount+1;i++) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(topic +"_"+i+"_clickada", false);
				editor.commit();
			}
		}

		//Trofeo//
		minigameSpace = (ImageView) findViewById(R.id.espacio_minijuegos);
		minigameSpace.setVisibility(View.GONE);	
		trophyImage.setVisibility(View.VISIBLE);
		trophyImage.setImageResource(R.drawable.coins_num10);	

		//Cargar el numero de ejercicios clickados//
		completedCount = prefs.getInt(topic+"_numclickados",0);
		//Si ya estan todos clickados//
		if(itemCount<completedCount+1) {
			// Also resets when the stored count has already reached itemCount, e.g. 10 stored for
			// 10 items, recording the vocabulary as done and starting the marks over from 0.
			SharedPreferences.Editor editor3 = prefs.edit();
			editor3.putInt(topic+"vocabulary_check",1);
			editor3.commit();
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putInt(topic+"vocabulary_check_coins",0);
			editor2.commit();
			//Empezar a 0
			SharedPreferences.Editor editor1 = prefs.edit();
			editor1.putInt(topic+"_numclickados", 0);
			editor1.commit();
			//Quitar el clickado por si tiene a true
			for (int i=1; i<itemCount+1;i++) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(topic +"_"+i+"_clickada", false);
				editor.commit();
			}
			completedCount = 0;
		}

		//Barra de progreso//
		progressBar.setMax(itemCount);
		// Runs after setMax so the first value shown is measured against itemCount.
		updateProgress();

		coinAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.in_out_coin);
		// The coin icon shows the sparkle drawable while this animation plays and returns to the
		// plain coin at its end.
		coinAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				coinIcon.setImageResource(R.drawable.coin);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
				coinIcon.setImageResource(R.drawable.coin_destello);
			}
		});

		//Home//
		homeButton=(ImageView) findViewById(R.id.home);
		homeButton.setOnClickListener(this);

		//Seleccion//
		headerText =(TextView) findViewById(R.id.tv_head);
		// Articulos activados
		if (showArticles) {
			int textId = getResources().getIdentifier ("@string/"+topic+"0", "string", getApplicationContext().getPackageName());
			String topicText = getString(textId);
			int articleId = getResources().getIdentifier ("@string/"+topic+"0_art", "string", getApplicationContext().getPackageName());
			SpannableString span = new SpannableString(getString(articleId));
			headerText.setText(span);
			headerText.append(" " + topicText);
		}
		//ARTICULOS DESACTIVADOS
		else {
			int textId = getResources().getIdentifier ("@string/"+topic+"0", "string", getApplicationContext().getPackageName());
			headerText.setText(textId); 
		}
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenScale*0.023));
		headerText.setTypeface(Typeface.createFromAsset(getAssets(),  "fonts/comic_bold.ttf"));
		headerBackground = (LinearLayout) findViewById(R.id.background_head);
		headerBackground.setBackgroundResource(R.drawable.shape_head_blue);

		// Item i, counted from 1, binds views tv<i>, iv<i> and ll<i> and resources topic+i and
		// topic+i+"_art". Its layout lands at list position i - 1, which playItemSound relies on.
		for (int i = 0; i < itemCount; i++) {
			int index =i+1;
			TextView itemText = (TextView) findViewById(getResources().getIdentifier ("tv"+index , "id", getPackageName()));
			//Articulos activados
			if (showArticles) {
				int textId = getResources().getIdentifier ("@string/"+topic+index, "string", getApplicationContext().getPackageName());
				String topicText = getString(textId);
				int articleId = getResources().getIdentifier ("@string/"+topic+index+"_art", "string", getApplicationContext().getPackageName());
				SpannableString span = new SpannableString(getString(articleId));
				// A gris
				span.setSpan(new ForegroundColorSpan(Color.parseColor("#6A6A6A")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				itemText.setText(span);
				itemText.append("\n" + topicText);
			}
			//ARTICULOS DESACTIVADOS
			else {
				int textId = getResources().getIdentifier ("@string/"+topic+index, "string", getApplicationContext().getPackageName());
				itemText.setText(textId); 
			}

			itemText.setTypeface(mainTypeface); 
			itemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeHelper.getTextSize(screenScale, itemText, "Learn_Numbers", showArticles));
			ImageView itemImage =(ImageView) findViewById(getResources().getIdentifier ("iv"+index , "id", getPackageName()));
			int imageId = getResources().getIdentifier ("@drawable/"+topic+index, "drawable", getApplicationContext().getPackageName());
			itemImage.setImageResource(imageId);

			//Obtener el layout
			LinearLayout ll =(LinearLayout) findViewById(getResources().getIdentifier ("ll"+index , "id", getPackageName()));
			//Aplicarle el background
			ll.setBackgroundResource(getResources().getIdentifier ("@drawable/"+"shape_square_grey"+shapeSuffix, "drawable", getApplicationContext().getPackageName()));
			//Agregarlo a ArrayList de botones
			itemLayouts.add(ll);
			//Poner el clicklistener
			ll.setOnClickListener(this);
			//Guardar el numero en el tag
			ll.setTag(index);

			//Clickar el seleccionado
			if (prefs.getBoolean(topic +"_"+index+"_clickada", false)) {
				// Items marked on an earlier visit get the checked background back.
				ll.setBackgroundResource(getResources().getIdentifier ("@drawable/"+"shape_square_blue_check", "drawable", getApplicationContext().getPackageName()));
			}
		}

		//Animaciones
		animationIds.add(R.anim.vibrate2);
		animationIds.add(R.anim.in_out2);
		// With two entries, each visit uses either animation with even chance.
		Collections.shuffle(animationIds);
		// Randomizar orden de animacion
		randomAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), animationIds.get(0));
		randomAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Items unlock 100 ms after an item animation ends, except after completion, which
				// keeps them locked for the rest of the visit.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (completedAll !=true) {
							enableItems();
						}
					}
				}, 100); 
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
				disableItems();
			}
		});

		// Ad view
		if (!prefs.getBoolean("isPremium", false)) {
			adContainer = (FrameLayout) this.findViewById(R.id.ad_view_container);
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId(getString(R.string.banner_id_topics));
			adContainer.addView(bannerAd);

			AdRequest adRequest = new AdRequest.Builder().build();
			AdSize adSize = getBannerSize();
			// Height comes from the adaptive size in pixels, and width fills the container.
			bannerAd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(this)));
			bannerAd.setAdSize(adSize);
			bannerAd.loadAd(adRequest);
		}

		//Resources
		initSounds();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Stays true until navigation code clears it, so a pause that is not navigation is
		// recorded as leaving the app.
		exitingApp = true;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit_app",false);
		editor.commit();
		resumed=true;
		// Reopens the popup when completion was reached but a pause skipped the step that shows
		// it.
		if (topicCompleted && !popupShown) {
			if (prefs.getInt("banner_inline", 0) == 3) {
				showTopicPopupBanner();
			}
			else {
				showTopicPopup();
			}
		}
	}
}
