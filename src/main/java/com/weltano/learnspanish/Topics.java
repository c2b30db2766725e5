/*
 * Shows the grid of Spanish-learning topics and trophies with the player's star and diamond
 * totals, and routes taps to a topic menu, a trophy exam or an unlock offer. onCreate reads
 * settings from the MisPreferencias store. updateStats and loadStars then read the Statistics and
 * Trophy tables into fields that TopicGridAdapter uses to draw every tile, so both must run before
 * the adapter is set. Silver and gold topic locks live as preference flags, cleared by enough
 * stars, an earned trophy, a premium purchase or a watched rewarded ad. Delayed handlers show
 * rating prompts and start the purchase flow, each gated on the paused flag kept by onPause and
 * onResume.
 */
package com.weltano.learnspanish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import util.DatabaseHelper;
import util.ScreenMetrics;
import util.TextSizeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Topics extends Activity implements OnClickListener, PurchasesUpdatedListener {

	/**
	 * Created in loadSounds and released by the back key, the home button, and by onPause when
	 * leaving through in-app navigation.
	 */
	SoundPool soundPool;
	ImageView diamondIcon, starIcon;
	TextView starCountText, diamondCountText;
	/**
	 * Trophy flags filled by updateStats from the Trophy table. A diamond trophy also sets the
	 * matching unlocked flag, so the Unlocked flags are true for either completion level.
	 */
	private boolean bronzeUnlocked, silverUnlocked, goldUnlocked;
	private boolean bronzeDiamond, silverDiamond, goldDiamond;
	ReviewInfo reviewInfo;
    private boolean rewardedUnlock;
	/**
	 * lockMode comes from the bloqueo_tematicas preference and onCreate maps it to the star
	 * thresholds. For example, mode 2 needs 15 stars for silver topics and 30 for gold. Any mode
	 * outside 1–4 sets both to 0, which the adapter treats as already reached.
	 */
	private int lockMode, silverStarsRequired, goldStarsRequired;
	private Boolean showArticles;
	private LinearLayout headerLayout;
    /**
     * Filled in onCreate from TopicData. A topic name in either list is subject to the matching
     * topics_lock_silver or topics_lock_gold flag, both in the adapter and in the item click
     * handler.
     */
    ArrayList<String> silverLockedTopics;
    ArrayList<String> goldLockedTopics;
	/**
	 * onResume sets exitApp true and each in-app navigation sets it false just before leaving, so
	 * onPause can tell leaving the app from opening another screen. Every delayed Runnable checks
	 * paused, so no popup or purchase flow opens after the activity has paused.
	 */
	private boolean exitApp, paused;
	private Animation clickAnimation, starAnimation, diamondAnimation;
	/**
	 * Scale from ScreenMetrics; small fractions of it give popup and header text sizes in raw
	 * pixels.
	 */
	private double screenScale;
	double screenWidth;
	/**
	 * starCount and diamondCount are totals computed by updateStats. columnWidth is 95% of the
	 * screen width split across three columns.
	 */
	int starCount, diamondCount, columnWidth;
	private GridView gridView;
	/**
	 * topicNames, topicNums and topicStars are parallel arrays indexed by grid position.
	 * topicStars holds 0–3 for earned stars and 4 for a diamond, as set by loadStars.
	 */
	String[] topicNames = TopicData.topicNames;
	String[] topicNums = TopicData.topicNums;
	int[] topicStars = new int[topicNames.length];
	private SharedPreferences prefs;
	private Typeface typeface;
	private FrameLayout adContainer;
	private AdView adView;
	private RewardedAd rewardedAd;
    /**
     * Suffix read from the shape preference and appended to background drawable names, so a style
     * variant is looked up by name at run time.
     */
    private String shapeSuffix;
    private ProgressBar progressBar;
    private FrameLayout progressOverlay;
    ReviewManager reviewManager;
    /**
     * Step of the first-run walk-through in the topic popup. It is 1 once the walk-through is
     * shown and is advanced on each tap until the images run out.
     */
    private int explanationStep;
    private ImageView homeButton;
    private ImageView inAppBillingButton;
    private BillingClient billingClient;
	/**
	 * Product details for premium_ads, set asynchronously by queryPurchases; the purchase flow
	 * cannot launch until this is non-null.
	 */
	private SkuDetails premiumDetails;
    private FirebaseAnalytics analytics;

	// ====================================================

	private void logEvent(String event) {
        // Every call logs under the fixed event name minijuegos, with the specific action carried
        // in the name parameter.
        Bundle bundle = new Bundle();
        bundle.putString("name", event);
        analytics.logEvent("minijuegos", bundle);
    }

	/**
	 * Computes an anchored adaptive banner size from the display width in density-independent
	 * pixels. For example, 1080 px at density 2.625 gives a width of 411 after the int cast.
	 */
	private AdSize getAdSize() {
		// Step 2 - Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Step 3 - Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Reads the Statistics table and sets topicStars for every grid position. Each star column is
	 * queried separately, and a topic keeps only its highest level: two-star rows skip topics
	 * already in the three-star list, and one-star rows skip both lists. A row with star3 equal to
	 * 2 marks a diamond and overrides any star level with 4. Topics without a row get 0.
	 */
	private void loadStars() {

		ArrayList<String> threeStarTopics = new ArrayList<String>();
		ArrayList<String> twoStarTopics = new ArrayList<String>();
		ArrayList<String> oneStarTopics = new ArrayList<String>();

		ArrayList<String> diamondTopics = new ArrayList<String>();

		// Same database name and version as openTopic and updateStats; the helper is closed again
		// at the end of this method.
		DatabaseHelper conn = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
		SQLiteDatabase db = conn.getWritableDatabase();

		Cursor star1 = db.rawQuery("SELECT topic FROM Statistics WHERE star1=1 ", null);
		Cursor star2 = db.rawQuery("SELECT topic FROM Statistics WHERE star2=1 ", null);
		Cursor star3 = db.rawQuery("SELECT topic FROM Statistics WHERE star3=1 ", null);

		// star3 holds 1 for three stars and 2 for a diamond, so this query gives the diamond list.
		Cursor diamond = db.rawQuery("SELECT topic FROM Statistics WHERE star3=2 ", null);

		// moveToFirst returns false on an empty cursor, leaving the list empty; the same read
		// pattern repeats for each cursor below.
		if (diamond.moveToFirst()) {
			diamondTopics.add(diamond.getString(0));

			while (diamond.moveToNext()) {
				diamondTopics.add(diamond.getString(0));
			}
		}

		if (star3.moveToFirst()) {
			threeStarTopics.add(star3.getString(0));

			while (star3.moveToNext()) {
				threeStarTopics.add(star3.getString(0));
			}
		}

		// Example: a topic with star1, star2 and star3 all set to 1 lands only in threeStarTopics,
		// because it is excluded both here and in the one-star pass.
		if (star2.moveToFirst()) {
			if (!threeStarTopics.contains(star2.getString(0))) {
				twoStarTopics.add(star2.getString(0));
			}

			while (star2.moveToNext()) {
				if (!threeStarTopics.contains(star2.getString(0))) {
					twoStarTopics.add(star2.getString(0));
				}
			}
		}

		if (star1.moveToFirst()) {
			if (!twoStarTopics.contains(star1.getString(0)) && !threeStarTopics.contains(star1.getString(0))) {
				oneStarTopics.add(star1.getString(0));
			}

			while (star1.moveToNext()) {
				if (!twoStarTopics.contains(star1.getString(0)) && !threeStarTopics.contains(star1.getString(0))) {
					oneStarTopics.add(star1.getString(0));
				}
			}
		}

		// Cursors and the database are closed before the lists are matched against topic names;
		// the lists already hold the strings read.
		star1.close();
		star2.close();
		star3.close();
		diamond.close();
		db.close();
		conn.close();

		// Maps the lists onto grid positions by topic name. A name found in no list, such as a
		// trophy or placeholder tile, gets 0.
		for (int i = 0; i < topicNames.length; i++) {
			if (oneStarTopics.contains(topicNames[i])) {
				topicStars[i] = 1;
			} else if (twoStarTopics.contains(topicNames[i])) {
				topicStars[i] = 2;
			} else if (threeStarTopics.contains(topicNames[i])) {
				topicStars[i] = 3;
			} else {
				topicStars[i] = 0;
			}

			// Checked after the star tests so a diamond always wins. For example, a topic with
			// star1=1 and star3=2 ends as 4, not 1.
			if (diamondTopics.contains(topicNames[i])) {
				topicStars[i] = 4;
			}
		}
	}

	/**
	 * Launches the in-app review only if the ReviewInfo request made in onCreate has already
	 * completed successfully; otherwise nothing is shown.
	 */
	private void requestReview() {

		if (reviewInfo != null) {
			Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
			flow.addOnCompleteListener(new OnCompleteListener<Void>(){
				@Override
				public void onComplete(Task<Void> task) {
				}
			});
		}
	}

	/**
	 * Older rating prompt. The rate and no buttons both set rate_googlePlay, which stops the
	 * random and counter-based prompts in onCreate from showing again. Later and close only
	 * dismiss, so the prompt stays eligible.
	 */
	private void showRatePopup() {

		LayoutInflater layoutInf = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		final View popupView = layoutInf.inflate(R.layout.popup_rate, null);
		// Creamos el objeto PopupWindow
		final PopupWindow ratePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Agregamos el fondo.
		ratePopup.setBackgroundDrawable(new ColorDrawable(Color.argb(191, 0, 0, 0)));
		// Focusable plus outside-touchable lets a tap outside the content or the back key dismiss
		// the popup.
		ratePopup.setFocusable(true);
		ratePopup.setOutsideTouchable(true);

		TextView rateGooglePlay = (TextView) popupView.findViewById(R.id.rate_googleplay_tv);
		rateGooglePlay.setTypeface(typeface);
		// Text sizes are fractions of screenScale in raw pixels, so they follow the screen size
		// rather than the user's font scale.
		rateGooglePlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.028 * screenScale));

		TextView buttonRate = (TextView) popupView.findViewById(R.id.button_rate);
		buttonRate.setTypeface(typeface);
		buttonRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.066 * screenScale));

		TextView buttonNo = (TextView) popupView.findViewById(R.id.button_no);
		buttonNo.setTypeface(typeface);
		buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * screenScale));

		TextView buttonLater = (TextView) popupView.findViewById(R.id.button_later);
		buttonLater.setTypeface(typeface);
		buttonLater.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * screenScale));

		buttonRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putBoolean("rate_googlePlay", true);
				editor3.commit();
				
				// Opens this package's store page in the Play Store app. Any failure to start it,
				// for example the store app being absent, is swallowed and the popup still closes.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
					intent.setPackage("com.android.vending");
					startActivity(intent);
				} catch (Exception e) {}
				ratePopup.dismiss();
			}
		});
		
		buttonNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putBoolean("rate_googlePlay", true);
				editor3.commit();

				ratePopup.dismiss();
			}
		});
		
		buttonLater.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ratePopup.dismiss();
			}
		});

		ImageView imageClose = (ImageView) popupView.findViewById(R.id.close);
		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ratePopup.dismiss();
			}
		});

		// Mostramos el popup.
		ratePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	// ====================================================

	private void showRateNewPopup() {
		// Newer rating prompt with five tappable stars. One to three stars reveal the feedback box
		// and send button and hide the rate button. Four or five stars show the happy text and the
		// rate button. Every answering action sets rate_googlePlay, which stops further prompts;
		// close only dismisses.
		LayoutInflater layoutInf = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		final View popupView = layoutInf.inflate(R.layout.popup_rate_new, null);

		// Creamos el objeto PopupWindow
		final PopupWindow ratePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Agregamos el fondo.
		ratePopup.setBackgroundDrawable(new ColorDrawable(Color.argb(191, 0, 0, 0)));

		ratePopup.setFocusable(true);
		ratePopup.setOutsideTouchable(true);
		ratePopup.setAnimationStyle(R.style.Animation_Popup);

		TextView rateGooglePlay = (TextView) popupView.findViewById(R.id.rate_googleplay_tv);
		rateGooglePlay.setTypeface(typeface);
		rateGooglePlay.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.023 * screenScale));

		ImageView emojiHappy = (ImageView) popupView.findViewById(R.id.emoji_happy);
		TextView textAfterStars = (TextView) popupView.findViewById(R.id.text_after_stars);
		textAfterStars.setTypeface(typeface);
		textAfterStars.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.023 * screenScale));

		final TextView buttonNo = (TextView) popupView.findViewById(R.id.button_no);
		buttonNo.setTypeface(typeface);
		buttonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.023 * screenScale));

		final TextView rate = (TextView) popupView.findViewById(R.id.rate);
		rate.setTypeface(typeface);
		rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.023 * screenScale));

		final TextView sendFeedback = (TextView) popupView.findViewById(R.id.send_feedback);
		sendFeedback.setTypeface(typeface);
		sendFeedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.023 * screenScale));

		final EditText edittext = (EditText) popupView.findViewById(R.id.edittext);
		edittext.setTypeface(typeface);
		edittext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.016 * screenScale));
		// Feedback box and emoji text start hidden and appear only after a star is chosen.
		edittext.setVisibility(View.INVISIBLE);

		final LinearLayout textEmoji = (LinearLayout) popupView.findViewById(R.id.llemoji_text);
		textEmoji.setVisibility(View.INVISIBLE);

		// Makes the content area a square as wide as the screen.
		int widthView = (int) ScreenMetrics.getScreenWidth(this);
		LinearLayout contentLayout = (LinearLayout) popupView.findViewById(R.id.view_layoutparams);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(widthView, widthView));

		final ImageView star1 = (ImageView) popupView.findViewById(R.id.star1);
		final ImageView star2 = (ImageView) popupView.findViewById(R.id.star2);
		final ImageView star3 = (ImageView) popupView.findViewById(R.id.star3);
		final ImageView star4 = (ImageView) popupView.findViewById(R.id.star4);
		final ImageView star5 = (ImageView) popupView.findViewById(R.id.star5);

		// Each star listener fills every star up to and including itself with the green image and
		// empties the rest. It then switches between the feedback controls and the rate controls.
		star1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				star1.setImageResource(R.drawable.star_verde);
				star2.setImageResource(R.drawable.star_vacio);
				star3.setImageResource(R.drawable.star_vacio);
				star4.setImageResource(R.drawable.star_vacio);
				star5.setImageResource(R.drawable.star_vacio);
				edittext.setVisibility(View.VISIBLE);
				sendFeedback.setVisibility(View.VISIBLE);
				buttonNo.setVisibility(View.VISIBLE);
				textEmoji.setVisibility(View.INVISIBLE);
				rate.setVisibility(View.INVISIBLE);

			}
		});

		star2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				star1.setImageResource(R.drawable.star_verde);
				star2.setImageResource(R.drawable.star_verde);
				star3.setImageResource(R.drawable.star_vacio);
				star4.setImageResource(R.drawable.star_vacio);
				star5.setImageResource(R.drawable.star_vacio);
				edittext.setVisibility(View.VISIBLE);
				sendFeedback.setVisibility(View.VISIBLE);
				buttonNo.setVisibility(View.VISIBLE);
				textEmoji.setVisibility(View.INVISIBLE);
				rate.setVisibility(View.INVISIBLE);

			}
		});

		star3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				star1.setImageResource(R.drawable.star_verde);
				star2.setImageResource(R.drawable.star_verde);
				star3.setImageResource(R.drawable.star_verde);
				star4.setImageResource(R.drawable.star_vacio);
				star5.setImageResource(R.drawable.star_vacio);
				edittext.setVisibility(View.VISIBLE);
				sendFeedback.setVisibility(View.VISIBLE);
				buttonNo.setVisibility(View.VISIBLE);
				textEmoji.setVisibility(View.INVISIBLE);
				rate.setVisibility(View.INVISIBLE);

			}
		});

		star4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				star1.setImageResource(R.drawable.star_verde);
				star2.setImageResource(R.drawable.star_verde);
				star3.setImageResource(R.drawable.star_verde);
				star4.setImageResource(R.drawable.star_verde);
				star5.setImageResource(R.drawable.star_vacio);
				// In the four- and five-star cases buttonNo is hidden and then shown again a few
				// lines later, so it ends visible alongside the rate button.
				edittext.setVisibility(View.INVISIBLE);
				sendFeedback.setVisibility(View.INVISIBLE);
				buttonNo.setVisibility(View.INVISIBLE);
				textEmoji.setVisibility(View.VISIBLE);
				rate.setVisibility(View.VISIBLE);
				buttonNo.setVisibility(View.VISIBLE);

			}
		});

		star5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				star1.setImageResource(R.drawable.star_verde);
				star2.setImageResource(R.drawable.star_verde);
				star3.setImageResource(R.drawable.star_verde);
				star4.setImageResource(R.drawable.star_verde);
				star5.setImageResource(R.drawable.star_verde);
				edittext.setVisibility(View.INVISIBLE);
				sendFeedback.setVisibility(View.INVISIBLE);
				buttonNo.setVisibility(View.INVISIBLE);
				textEmoji.setVisibility(View.VISIBLE);
				rate.setVisibility(View.VISIBLE);
				buttonNo.setVisibility(View.VISIBLE);
			}
		});

		buttonNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putBoolean("rate_googlePlay", true);
				editor3.commit();

				ratePopup.dismiss();
			}
		});

		rate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putBoolean("rate_googlePlay", true);
				editor3.commit();

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
					intent.setPackage("com.android.vending");
					startActivity(intent);
				} catch (Exception e) {
				}
				ratePopup.dismiss();
			}
		});

		// Marks the prompt as answered and disables every control so nothing can be sent twice.
		// The popup then closes 1.5 s later unless the activity has paused in the meantime.
		sendFeedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putBoolean("rate_googlePlay", true);
				editor3.commit();

				showToast("Message sent!");

				buttonNo.setAlpha((float) 0.6);
				buttonNo.setEnabled(false);

				edittext.setAlpha((float) 0.8);
				edittext.setEnabled(false);

				sendFeedback.setAlpha((float) 0.6);
				sendFeedback.setEnabled(false);

				star1.setEnabled(false);
				star2.setEnabled(false);
				star3.setEnabled(false);
				star4.setEnabled(false);
				star5.setEnabled(false);

				// The Handler is created on the main thread from a click, so the Runnable also
				// runs on the UI thread, where dismissing the popup is allowed.
				final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (paused == false) {
							if (ratePopup != null && ratePopup.isShowing()) {
								ratePopup.dismiss();
							}
						}
					}
				}, 1500);

			}
		});

		ImageView imageClose = (ImageView) popupView.findViewById(R.id.close);
		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ratePopup.dismiss();
			}
		});

		// Mostramos el popup.
		ratePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	// =========================================================================================================

	private void showUnlockPopup(final String type) {
		// Offer to unlock silver or gold topics. type picks the image and the threshold, and any
		// value other than silver is treated as gold. Progress shows as stars over the
		// requirement, for example 7/15. The popup offers a rewarded video when lockMode allows it
		// and a shortcut to a topic that can still earn stars.
		LayoutInflater layoutInf = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		final View popupView = layoutInf.inflate(R.layout.popup_unlock, null);

		// Creamos el objeto PopupWindow
		final PopupWindow unlockPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Agregamos el fondo.
		unlockPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(191, 0, 0, 0)));

		unlockPopup.setFocusable(true);
		unlockPopup.setOutsideTouchable(true);
		unlockPopup.setAnimationStyle(R.style.Animation_Popup);

		// Todos los componentes del popup hay que enlazarlos por medio del
		// popupView
		ImageView unlock_silver_gold_topics = (ImageView) popupView.findViewById(R.id.unlock_silver_gold_topics);

		if (type.equals("silver")) {
			unlock_silver_gold_topics.setImageResource(R.drawable.unlock_silver_topics);
		} else {
			unlock_silver_gold_topics.setImageResource(R.drawable.unlock_gold_topics);
		}

		TextView numStars = (TextView) popupView.findViewById(R.id.num_stars_popup_unlock);
		numStars.setTypeface(typeface);
		numStars.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.028 * screenScale));

		if (type.equals("silver")) {
			numStars.setText(starCount + "/" + silverStarsRequired);
		} else {
			numStars.setText(starCount + "/" + goldStarsRequired);
		}

        ImageView divisionRewarded = (ImageView) popupView.findViewById(R.id.division_rewarded_playtopics);
		ImageView clickRewarded = (ImageView) popupView.findViewById(R.id.click_open_video_rewarded);
        
		// The video option exists only in lock modes 3 and 4. If no ad has loaded yet, the button
		// and its divider are hidden, though the listener is still attached.
		if (rewardedUnlock == true) {
			if (rewardedAd == null) {
				clickRewarded.setVisibility(View.GONE);
				divisionRewarded.setVisibility(View.GONE);
			}

			clickRewarded.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "click_rewarded");
                    analytics.logEvent("Rewarded", bundle);
                        
					// Re-checked at click time because a failed load or an earlier dismiss can
					// clear the field.
					if (rewardedAd != null) {

						rewardedAd.show(Topics.this, new OnUserEarnedRewardListener() {
							@Override
							public void onUserEarnedReward(RewardItem rewardItem) {
						
								// On reward, clears the matching lock flag and rebuilds the
								// adapter so locked tiles redraw unlocked, then restores the last
								// saved scroll position.
								if (type.equals("silver")) {
									SharedPreferences.Editor editor2 = prefs.edit();
									editor2.putBoolean("topics_lock_silver", false);
									editor2.commit();
                                    
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", "rewarded_completado_silver");
                                    analytics.logEvent("Rewarded", bundle);
                                        
								} else {
									SharedPreferences.Editor editor2 = prefs.edit();
									editor2.putBoolean("topics_lock_gold", false);
									editor2.commit();
                                    
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", "rewarded_completado_gold");
                                    analytics.logEvent("Rewarded", bundle);
                                }
								
                                gridView.setAdapter(new TopicGridAdapter(Topics.this, columnWidth, screenWidth, typeface));
                                // gv_position is last written by onPause; if it is absent, the
                                // current first visible position is kept.
                                gridView.setSelection(prefs.getInt("gv_position", gridView.getFirstVisiblePosition()));
                                
                                unlockPopup.dismiss();
							}
						});

						rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
                                
                                Bundle bundle = new Bundle();
                                bundle.putString("name", "rewarded_fail");
                                analytics.logEvent("Rewarded", bundle);
                                    
								// A fresh ad is loaded only while at least one lock remains. The
								// field is cleared first, so a popup opened before the new ad
								// arrives hides the video option.
								if (prefs.getBoolean("topics_lock_silver", true) == true || prefs.getBoolean("topics_lock_gold", true) == true) {
                                    
									rewardedAd=null;
                                    loadRewardedAd();
								}

								unlockPopup.dismiss();
							}

							@Override
							public void onAdDismissedFullScreenContent() {
                                
                                Bundle bundle = new Bundle();
                                bundle.putString("name", "rewarded_cerrado");
                                analytics.logEvent("Rewarded", bundle);
                                    
								if (prefs.getBoolean("topics_lock_silver", true) == true || prefs.getBoolean("topics_lock_gold", true) == true) {
                                    
									rewardedAd=null;
                                    loadRewardedAd();
								}

								unlockPopup.dismiss();
							}
						});
					}
				}
			});
		} else {
			clickRewarded.setVisibility(View.GONE);
			divisionRewarded.setVisibility(View.GONE);
		}

		// Opens the topic menu for the first topic in grid order with fewer than three stars,
		// skipping entries whose number is "0". Diamond topics hold 4 and are skipped too. If no
		// topic qualifies, only the popup closes.
		ImageView playGetStars = (ImageView) popupView.findViewById(R.id.play_topics_get_stars);
		playGetStars.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                
                Bundle bundle = new Bundle();
                bundle.putString("name", "click_topics_get_stars");
                analytics.logEvent("Rewarded", bundle);
                    
				for (int i = 0; i < topicNames.length; i++) {
					if (topicStars[i] < 3 && !topicNums[i].equals("0")) {
						openTopic(topicNames[i], topicNums[i]);
						break;
					}
				}
				unlockPopup.dismiss();
			}
		});

		ImageView imageClose = (ImageView) popupView.findViewById(R.id.close);
		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                
                Bundle bundle = new Bundle();
                bundle.putString("name", "click_close");
                analytics.logEvent("Rewarded", bundle);
                    
				unlockPopup.dismiss();
			}
		});

		// Mostramos el popup.
		unlockPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	// =========================================================================================================

	private void showTrophyPopup(final String type) {

		// Trophy-locked notice. It reuses the topic menu layout, hides both rows of mini-game
		// buttons and shows the trophy explanation image, which closes the popup when tapped.
		LayoutInflater layoutInf = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		final View popupView = layoutInf.inflate(R.layout.popup_select_new2, null);

		// Creamos el objeto PopupWindow
		final PopupWindow trophyPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Agregamos el fondo.
		trophyPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(207, 0, 0, 0)));

		trophyPopup.setFocusable(true);
		trophyPopup.setOutsideTouchable(true);
		trophyPopup.setAnimationStyle(R.style.Animation_Popup);

		// Todos los componentes del popup hay que enlazarlos por medio del
		// popupView
		ImageView explanationImage = (ImageView) popupView.findViewById(R.id.explanation);

		LinearLayout linearMiniGames = (LinearLayout) popupView.findViewById(R.id.linear_minigames);
		LinearLayout linearMiniGames2 = (LinearLayout) popupView.findViewById(R.id.linear_minigames2);

		linearMiniGames.setVisibility(View.INVISIBLE);
		linearMiniGames2.setVisibility(View.INVISIBLE);

		explanationImage.setImageResource(R.drawable.explanation_trophy);

		explanationImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				trophyPopup.dismiss();
			}
		});

		ImageView imageClose = (ImageView) popupView.findViewById(R.id.close);
		imageClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				trophyPopup.dismiss();
			}
		});

		// mostrar el popup
		trophyPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	// ===================================================
    // NUEVA APP PARA NOVATOS KING - POPUP
    // ===================================================

	private void showNewAppLinkPopup() {

        // Promotes another app. Tapping its image closes the popup and opens that app's store
        // page, swallowing any failure to start the store.
        LayoutInflater layoutInf = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        final View popupView = layoutInf.inflate(R.layout.popup_newapp_link, null);

        // Creamos el objeto PopupWindow
        final PopupWindow newAppPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Agregamos el fondo.
        newAppPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(207, 0, 0, 0)));

        newAppPopup.setFocusable(true);
        newAppPopup.setOutsideTouchable(true);

        // Todos los componentes del popup hay que enlazarlos por medio del
        // popupView
        ImageView linkApp = (ImageView) popupView.findViewById(R.id.link_app_king);

        linkApp.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
                
                try {
                    newAppPopup.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.beginnersapp"));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {}
				
			}
		});

		ImageView imageClose = (ImageView) popupView.findViewById(R.id.close);
		imageClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				newAppPopup.dismiss();
			}
		});

		// mostrar el popup
		newAppPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	// ======================================================

	public class TopicGridAdapter extends BaseAdapter {
		/**
		 * The adapter reads the activity's fields directly (topicNames, topicStars, starCount,
		 * trophy flags, prefs). It must therefore be built after updateStats and loadStars, and
		 * rebuilt to pick up later changes, as the rewarded-ad handler does.
		 */
		private Context mContext;
		private LinearLayout.LayoutParams tileParams;
        private int columnWidth;
        private Double screenSize;
        private Typeface typeface;

		/**
		 * Builds one LayoutParams shared by every tile. For example, a 1080 px screen gives
		 * columnWidth 342, and a height of 444 after the 1.3 ratio and the int cast.
		 */
		public TopicGridAdapter(Context context, int width, Double screenWidth, Typeface tf) {
			mContext = context;
            screenSize = screenWidth;
            columnWidth = width;
            typeface = tf;

			// vertical ratio, change here
			// 1 = same as width
			// otherwise, height = columnWidth*verticalRatio;
			double verticalRatio = 1.3;
			tileParams = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth * verticalRatio));
		}

		/**
		 * Reuses convertView when given. Every visibility is reset first because a recycled tile
		 * may still carry another topic's state. The tag set on llhijo holds the topic name and
		 * number that the item click handler reads back.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View tileView = convertView;
			if (convertView == null) {
				tileView = getLayoutInflater().inflate(R.layout.mygrid_topics, parent, false);
			} else {
				tileView = convertView;
			}

			LinearLayout llhijo = (LinearLayout) tileView.findViewById(R.id.llhijo);

			LinearLayout llnieto = (LinearLayout) tileView.findViewById(R.id.llnieto);

			LinearLayout backgroundShape = (LinearLayout) tileView.findViewById(R.id.ll_background_shape);

			// Applies the shared tile size to both new and recycled tiles.
			llnieto.setLayoutParams(tileParams);

			ImageView iv = (ImageView) tileView.findViewById(R.id.iv);
			TextView tv = (TextView) tileView.findViewById(R.id.tv);
			ImageView ivStar = (ImageView) tileView.findViewById(R.id.iv_topic_star);
			ImageView ivDiamond = (ImageView) tileView.findViewById(R.id.iv_topic_diamond);

			final String[] topicCodes = { topicNames[position], topicNums[position] };

			LinearLayout topicByBlocked = (LinearLayout) tileView.findViewById(R.id.tematica_bloqueada);
			ImageView lockSilverGold = (ImageView) tileView.findViewById(R.id.lock_silver_gold);

			// GONE hace que el objeto cuando se oculte, no ocupe espacio,
			// dejando paso al otro objeto

			llhijo.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			ivStar.setVisibility(View.INVISIBLE);
			ivDiamond.setVisibility(View.INVISIBLE);

			topicByBlocked.setVisibility(View.GONE);

            // Drawable names are resolved at run time. getIdentifier returns 0 for a name that
            // does not exist, and a 0 resource leaves the tile without a background.
            if (topicStars[position] == 4) {
                backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_diamond_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
            }
			else if (topicStars[position] == 3) {
				backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_yellow_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
			} else {
				backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_grey" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
			}

			// Six placeholder names render as invisible tiles that still keep their grid slot; no
			// tag is set for them.
			if (topicNames[position].equals("vacio1") || topicNames[position].equals("vacio2") || topicNames[position].equals("vacio3") ||
					topicNames[position].equals("vacio4") || topicNames[position].equals("vacio5") || topicNames[position].equals("vacio6")) {
				llhijo.setVisibility(View.INVISIBLE);
			} else if (topicNames[position].equals("verbtenses")) {
				iv.setImageResource(getResources().getIdentifier("@drawable/verbtenses0", "drawable", getApplicationContext().getPackageName()));

				tv.setText(getResources().getIdentifier("@string/" + topicNames[position] + "0", "string", getApplicationContext().getPackageName()));
				llhijo.setTag(topicCodes);
				tv.setTypeface(typeface);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.035 * screenSize));
			} else if (topicNames[position].equals("newapplink")) {
				iv.setImageResource(getResources().getIdentifier("@drawable/newapplink_ic_launcher", "drawable", getApplicationContext().getPackageName()));

				tv.setText(getResources().getIdentifier("@string/newapplink0", "string", getApplicationContext().getPackageName()));
				llhijo.setTag(topicCodes);
				tv.setTypeface(typeface);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeHelper.getTextSize(screenSize, tv, "Topics", showArticles));

			} else if (topicNames[position].equals("bronze")) {

				// An earned bronze trophy uses the diamond or plain trophy art over the bronze
				// background. An unearned one shows the trophy_bronze_unlock image, since bronze
				// depends on no earlier trophy.
				if (bronzeDiamond == true) {
					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_bronze_diamond", "drawable", getApplicationContext().getPackageName()));
					backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_bronze_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
				} else if (bronzeUnlocked == true) {
					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_bronze", "drawable", getApplicationContext().getPackageName()));
					backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_bronze_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
				} else {

					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_bronze_unlock", "drawable", getApplicationContext().getPackageName()));
				}

				tv.setVisibility(View.GONE);
				llhijo.setTag(topicCodes);
			} else if (topicNames[position].equals("silver")) {

				if (silverDiamond == true) {
					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_silver_diamond", "drawable", getApplicationContext().getPackageName()));
					backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_silver_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
				} else if (silverUnlocked == true) {
					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_silver", "drawable", getApplicationContext().getPackageName()));
					backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_silver_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
				} else {

					// An unearned silver trophy shows the lock image until bronze is earned at
					// either level, then the unlock image.
					if (bronzeUnlocked == false && bronzeDiamond == false) {
						iv.setImageResource(getResources().getIdentifier("@drawable/trophy_silver_lock", "drawable", getApplicationContext().getPackageName()));
					} else {
						iv.setImageResource(getResources().getIdentifier("@drawable/trophy_silver_unlock", "drawable", getApplicationContext().getPackageName()));
					}
				}

				tv.setVisibility(View.GONE);
				llhijo.setTag(topicCodes);
			} else if (topicNames[position].equals("gold")) {

				if (goldDiamond == true) {
					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_gold_diamond", "drawable", getApplicationContext().getPackageName()));
					backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_gold_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
				} else if (goldUnlocked == true) {
					iv.setImageResource(getResources().getIdentifier("@drawable/trophy_gold", "drawable", getApplicationContext().getPackageName()));
					backgroundShape.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_gold_topics" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
				} else {
					// Gold follows the same rule, keyed on silver being earned.
					if (silverUnlocked == false && silverDiamond == false) {
						iv.setImageResource(getResources().getIdentifier("@drawable/trophy_gold_lock", "drawable", getApplicationContext().getPackageName()));
					} else {
						iv.setImageResource(getResources().getIdentifier("@drawable/trophy_gold_unlock", "drawable", getApplicationContext().getPackageName()));
					}
				}

				tv.setVisibility(View.GONE);
				llhijo.setTag(topicCodes);
			} else {

				// Regular topic: the image and string resources are named after the topic with 0
				// appended. For example, the topic month uses drawable month0 and string month0.
				String cogeNombreImg = topicNames[position] + 0;

				// Lock flags are written while tiles render, so a crossed threshold clears the
				// preference the next time any regular tile is drawn. For non-premium users,
				// silver clears once starCount reaches silverStarsRequired or bronze is earned.
				// With 15 required, 14 stars keeps the lock and 15 clears it, since 15 > 14.
				// Premium clears both flags.
				if (prefs.getBoolean("isPremium", false) == false) {
					if (starCount > silverStarsRequired - 1 || bronzeUnlocked == true) {
						SharedPreferences.Editor editor2 = prefs.edit();
						editor2.putBoolean("topics_lock_silver", false);
						editor2.commit();
					} else {
						if (prefs.getBoolean("topics_lock_silver", true) == true) {
							if (silverLockedTopics.contains(topicNames[position])) {
                                topicByBlocked.setVisibility(View.VISIBLE);
                                
                                topicByBlocked.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_grey_blocked" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
                                
                                // The lock image depends on the mode: modes 1 and 3 pair with the
                                // 10 and 25 thresholds, the other modes with 15 and 30.
                                if (lockMode == 1 || lockMode == 3) {
                                    lockSilverGold.setImageResource(R.drawable.unlock_lock10);
                                } else {
									lockSilverGold.setImageResource(R.drawable.unlock_lock15);
								}
                            }
						}
					}

					// Gold clears once starCount reaches goldStarsRequired or silver is earned.
					// Until then, gold-list topics show the blocked overlay.
					if (starCount > goldStarsRequired - 1 || silverUnlocked == true) {
						SharedPreferences.Editor editor2 = prefs.edit();
						editor2.putBoolean("topics_lock_gold", false);
						editor2.commit();
					} else {
						if (prefs.getBoolean("topics_lock_gold", true) == true) {
							if (goldLockedTopics.contains(topicNames[position])) {
                                topicByBlocked.setVisibility(View.VISIBLE);
                                
                                topicByBlocked.setBackgroundResource(getResources().getIdentifier("@drawable/shape_square_grey_blocked" + shapeSuffix, "drawable", getApplicationContext().getPackageName()));
                                
                                if (lockMode == 1 || lockMode == 3) {
                                    lockSilverGold.setImageResource(R.drawable.unlock_lock25);
                                } else {
                                    lockSilverGold.setImageResource(R.drawable.unlock_lock30);
								}
                            }
						}
					}

				} else {
					SharedPreferences.Editor editor2 = prefs.edit();
					editor2.putBoolean("topics_lock_silver", false);
					editor2.commit();

					SharedPreferences.Editor editor3 = prefs.edit();
					editor3.putBoolean("topics_lock_gold", false);
					editor3.commit();
				}

				iv.setImageResource(getResources().getIdentifier("@drawable/" + cogeNombreImg, "drawable", getApplicationContext().getPackageName()));

				ivStar.setVisibility(View.VISIBLE);
				// The star badge drawable is chosen by number, topic_0star to topic_4star, so a
				// diamond topic shows the four-star badge.
				ivStar.setImageResource(getResources().getIdentifier("@drawable/topic_" + topicStars[position] + "star", "drawable", getApplicationContext().getPackageName()));

				// A three-star topic shows a grey diamond and a diamond topic the coloured one.
				// Lower levels keep the diamond badge hidden from the reset at the top.
				if (topicStars[position] == 3) {
					ivDiamond.setVisibility(View.VISIBLE);
					ivDiamond.setImageResource(R.drawable.topic_diamond_grey);
				} else if (topicStars[position] == 4) {
					ivDiamond.setVisibility(View.VISIBLE);
					ivDiamond.setImageResource(R.drawable.topic_diamond);
				}

				// With articles on, the article string (name plus 0_art) is drawn grey on the
				// first line and the plain name follows on the next.
				if (showArticles == true) {
					String textTopic1 = getString(getResources().getIdentifier("@string/" + topicNames[position] + 0, "string", getApplicationContext().getPackageName()));
					SpannableString textTopic2 = new SpannableString(getString(getResources().getIdentifier("@string/" + topicNames[position] + "0_art", "string", getApplicationContext().getPackageName())));
					textTopic2.setSpan(new ForegroundColorSpan(Color.parseColor("#6A6A6A")), 0, textTopic2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv.setText(textTopic2);
					tv.append("\n" + textTopic1);
				} else {
					tv.setText(getResources().getIdentifier("@string/" + topicNames[position] + 0, "string", getApplicationContext().getPackageName()));
				}

				llhijo.setTag(topicCodes);
				tv.setTypeface(typeface);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSizeHelper.getTextSize(screenSize, tv, "Topics", showArticles));
			}

			return tileView;
		}

		@Override
		public int getCount() {
			// One grid cell per entry in topicNames, trophies and placeholders included.
			return topicNames.length;
		}

		@Override
		public Object getItem(int position) {
			return topicNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
    
    // ============================================================================================//

	private void loadSounds() {
		// Up to 5 simultaneous streams on the music stream, the same stream onCreate binds the
		// volume keys to.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundPool.load(this, R.raw.sound_diamante, 0);
		soundPool.load(this, R.raw.sound_star1, 0);
	}

	// ================================================================================================================================================================
	private void openTopic(String type, String topicNumber) {

		// Builds the menu popup for one topic. type is the topic name and topicNumber its number,
		// and both are passed to every screen the popup can start. The Learn screen depends on the
		// topic: letters, numbers, days of the week and months each have their own class, and
		// everything else uses Learn. The star columns of the topic's Statistics row pick the
		// badge, the exam button image, the logged event name and whether the exam runs in diamond
		// mode.
		final Intent intentoMinijuegos;
		final Intent intentoMinijuegos2;
		final Intent intentoLearn;
		final Intent intentoExam;

		intentoMinijuegos = new Intent(this, Minigames.class);
		intentoMinijuegos2 = new Intent(this, Minigame_2.class);

		if (type.equals("letter_")) {
			intentoLearn = new Intent(this, Learn_Abc.class);
		} else if (type.equals("numero")) {
			intentoLearn = new Intent(this, Learn_Numbers.class);
		} else if (type.equals("daysweek")) {
			intentoLearn = new Intent(this, Learn_Daysweek.class);
		} else if (type.equals("month")) {
			intentoLearn = new Intent(this, Learn_Months.class);
		} else {
			intentoLearn = new Intent(this, Learn.class);
		}

		intentoLearn.putExtra("type", type);
		intentoLearn.putExtra("num", topicNumber);

		intentoExam = new Intent(this, Exam.class);

		// Both mini-game intents and the exam intent carry the same type and num extras.
		intentoMinijuegos.putExtra("type", type);
		intentoMinijuegos2.putExtra("type", type);
		intentoExam.putExtra("type", type);

		intentoMinijuegos.putExtra("num", topicNumber);
		intentoMinijuegos2.putExtra("num", topicNumber);
		intentoExam.putExtra("num", topicNumber);

		// Defaults to off; set to true below once the topic has three stars or a diamond.
		intentoExam.putExtra("diamond", false);

		LayoutInflater layoutInf = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

		final View popupViewPlay = layoutInf.inflate(R.layout.popup_select_new2, null);

		// Creo el objeto PopupWindows

		final PopupWindow popupp = new PopupWindow(popupViewPlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Agrego el fondo
		popupp.setBackgroundDrawable(new ColorDrawable(Color.argb(159, 0, 0, 0)));

		popupp.setFocusable(true);
		popupp.setOutsideTouchable(true);

		
		popupp.setAnimationStyle(R.style.Animation_Popup);
		
		// Cargamos los metodos Gets de estrellas
		SQLiteDatabase db = null;
		Cursor getEstrella1, getEstrella2, getEstrella3;

		DatabaseHelper conn = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
		db = conn.getWritableDatabase();

		// The topic name is passed as a bound argument rather than concatenated into the SQL.
		String[] topicArgs = { type };

		// pedimos que la primera posicion de la fila (position 0) se nos
		// devuelva siempre y cuando se cumpla la condicion que la fila lea el
		// dato indicado
		getEstrella1 = db.rawQuery("SELECT star1 FROM Statistics WHERE topic=? ", topicArgs);
		getEstrella2 = db.rawQuery("SELECT star2 FROM Statistics WHERE topic=? ", topicArgs);
		getEstrella3 = db.rawQuery("SELECT star3 FROM Statistics WHERE topic=? ", topicArgs);

		ImageView popup_image_topic = (ImageView) popupViewPlay.findViewById(R.id.iv_topic_select);
		popup_image_topic.setImageResource(getResources().getIdentifier("@drawable/" + type + 0, "drawable", getApplicationContext().getPackageName()));

		ImageView iv_popup_stars = (ImageView) popupViewPlay.findViewById(R.id.iv_topic_stars_popup);
		ImageView iv_popup_diamond = (ImageView) popupViewPlay.findViewById(R.id.iv_topic_diamond_popup);

		FrameLayout frameShapeSquare = (FrameLayout) popupViewPlay.findViewById(R.id.frame_shape_square_topic);
		frameShapeSquare.setBackgroundResource(R.drawable.shape_square_grey_2);

		ImageView learnButton = (ImageView) popupViewPlay.findViewById(R.id.learn);
		ImageView listeningButton = (ImageView) popupViewPlay.findViewById(R.id.listening);
		ImageView readingButton = (ImageView) popupViewPlay.findViewById(R.id.reading);
		ImageView memoryButton = (ImageView) popupViewPlay.findViewById(R.id.memory);
		ImageView writingButton = (ImageView) popupViewPlay.findViewById(R.id.writing);
		ImageView examButton = (ImageView) popupViewPlay.findViewById(R.id.exam_lineal);
		ImageView starsButton = (ImageView) popupViewPlay.findViewById(R.id.stars);

		// Each mini-game button shows its checked image once its per-topic preference (topic name
		// plus suffix) equals 1.
		if (prefs.getInt(type + "vocabulary_check", 0) == 1) {
			learnButton.setImageResource(R.drawable.popup_minigames_new2_vocabulary_check);
		}

		if (prefs.getInt(type + "listening_check", 0) == 1) {
			listeningButton.setImageResource(R.drawable.popup_minigames_new2_listening_check);
		}

		if (prefs.getInt(type + "reading_check", 0) == 1) {
			readingButton.setImageResource(R.drawable.popup_minigames_new2_reading_check);
		}

		if (prefs.getInt(type + "memory_check", 0) == 1) {
			memoryButton.setImageResource(R.drawable.popup_minigames_new2_memory_check);
		}

		if (prefs.getInt(type + "writing_check", 0) == 1) {
			writingButton.setImageResource(R.drawable.popup_minigames_new2_writing_check);
		}

		final ImageView explanationImage = (ImageView) popupViewPlay.findViewById(R.id.explanation);

		final LinearLayout linearMiniGames = (LinearLayout) popupViewPlay.findViewById(R.id.linear_minigames);
		final LinearLayout linearMiniGames2 = (LinearLayout) popupViewPlay.findViewById(R.id.linear_minigames2);

		// Runs on the first topic menu ever opened: hides the game buttons, shows the walk-through
		// and sets the flag at once, so closing the popup early still counts as shown.
		if (prefs.getBoolean("explicacion_mostrada", false) == false) {
			linearMiniGames.setVisibility(View.INVISIBLE);
			linearMiniGames2.setVisibility(View.INVISIBLE);

			SharedPreferences.Editor editor3 = prefs.edit();
			editor3.putBoolean("explicacion_mostrada", true);
			editor3.commit();

			explanationImage.setImageResource(R.drawable.explanation_new2_1);
			explanationStep = 1;

		} else {
			explanationImage.setVisibility(View.GONE);
		}

		explanationImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                
				// Steps 2 to 4 swap the image. The next tap reaches 5, hides the walk-through and
				// restores the game buttons. explanationStep is a field set to 1 when the
				// walk-through starts.
				explanationStep++;

				if (explanationStep == 2) {
					explanationImage.setImageResource(R.drawable.explanation_new2_2);
				} else if (explanationStep == 3) {
					explanationImage.setImageResource(R.drawable.explanation_new2_3);
                } else if (explanationStep == 4) {
					explanationImage.setImageResource(R.drawable.explanation_new2_4);
				} else {
					explanationImage.setVisibility(View.GONE);

					linearMiniGames.setVisibility(View.VISIBLE);
					linearMiniGames2.setVisibility(View.VISIBLE);
				}
			}
		});

		// Positions the cursors on the topic's row; star1 is moved only after star3 and star2 have
		// both found a row.
		if (getEstrella3.moveToFirst() && getEstrella2.moveToFirst()) {
			getEstrella1.moveToFirst();
		}

		// Event name logged when the exam button is tapped, matching the star level found below.
		final String trofeItem;

		// star3 decides first: 2 means a diamond and 1 means three stars. Both open the exam in
		// diamond mode and show the extra three-star button. Only below three stars do star2 and
		// star1 pick 2, 1 or 0 stars.
		if (getEstrella3.getInt(0) == 2) {

			intentoExam.putExtra("diamond", true);

			trofeItem = "exam_diamond_2";

			iv_popup_stars.setImageResource(R.drawable.topic_4star);
			iv_popup_diamond.setImageResource(R.drawable.topic_diamond);
			examButton.setImageResource(R.drawable.popup_minigames_new2_diamond_check);
			starsButton.setVisibility(View.VISIBLE);
		} else if (getEstrella3.getInt(0) == 1) {

			intentoExam.putExtra("diamond", true);

			trofeItem = "exam_diamond";

			iv_popup_stars.setImageResource(R.drawable.topic_3star);
			iv_popup_diamond.setImageResource(R.drawable.topic_diamond_grey);
			examButton.setImageResource(R.drawable.popup_minigames_new2_diamond);
			starsButton.setVisibility(View.VISIBLE);
		} else {
			if (getEstrella2.getInt(0) == 1) {
				trofeItem = "exam_2star";
				iv_popup_stars.setImageResource(R.drawable.topic_2star);
				examButton.setImageResource(R.drawable.popup_minigames_new2_exam);
			} else if (getEstrella1.getInt(0) == 1) {
				trofeItem = "exam_1star";
				iv_popup_stars.setImageResource(R.drawable.topic_1star);
				examButton.setImageResource(R.drawable.popup_minigames_new2_exam);
			} else {
				trofeItem = "exam";
				iv_popup_stars.setImageResource(R.drawable.topic_0star);
				examButton.setImageResource(R.drawable.popup_minigames_new2_exam);
			}

		}

		// Cursors and the database are closed before any button can be tapped; the listeners below
		// use only values already read.
		getEstrella1.close();
		getEstrella2.close();
		getEstrella3.close();

		db.close();
		conn.close();

		TextView tvTopic = (TextView) popupViewPlay.findViewById(R.id.tv_topic_select);
		// The popup title always uses the bundled comic_bold font, regardless of the user's font
		// choice.
		final Typeface comicBold = Typeface.createFromAsset(getAssets(), "fonts/comic_bold.ttf");
		tvTopic.setTypeface(comicBold);
		tvTopic.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.023 * screenScale));

		// Unlike the grid tile, the article line here keeps the default colour.
		if (showArticles == true) {
			String textTopic1 = getString(getResources().getIdentifier("@string/" + type + 0, "string", getApplicationContext().getPackageName()));
			SpannableString textTopic2 = new SpannableString(getString(getResources().getIdentifier("@string/" + type + "0_art", "string", getApplicationContext().getPackageName())));
			tvTopic.setText(textTopic2);
			tvTopic.append("\n" + textTopic1);
		} else {
			tvTopic.setText(getResources().getIdentifier("@string/" + type + 0, "string", getApplicationContext().getPackageName()));
		}

		// =========================================//

		final Intent intentoExam3Star = new Intent(Topics.this, Exam.class);
		intentoExam3Star.putExtra("type", type);
		intentoExam3Star.putExtra("num", topicNumber);
		intentoExam3Star.putExtra("diamond", false);
		intentoExam3Star.putExtra("3stars", true);

		// =========================================//

		starsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each game button clears exitApp so onPause treats the switch as in-app
				// navigation. It then starts the screen and, after one second, closes the popup
				// and finishes this activity.
				exitApp = false;
				startActivity(intentoExam3Star);

				logEvent("exam_3star");

				final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The popup may already be gone through close or an outside tap, hence the
						// check before dismissing.
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		learnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitApp = false;

				logEvent("learn");

				startActivity(intentoLearn);
                
                final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		listeningButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitApp = false;

				// The listening button passes minigame 1 to Minigames, memory passes 4 and writing
				// 5. Reading uses the separate Minigame_2 screen with no minigame extra.
				intentoMinijuegos.putExtra("minigame", "1");
				startActivity(intentoMinijuegos);

				logEvent("minijuego1");

				final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		readingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitApp = false;

				logEvent("minijuego2");

				startActivity(intentoMinijuegos2);
                
                final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		memoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitApp = false;

				// The shared Minigames intent is modified on each click, so its minigame extra
				// always matches the last button pressed.
				intentoMinijuegos.putExtra("minigame", "4");

				logEvent("minijuego4");

				startActivity(intentoMinijuegos);
                
                final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		writingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitApp = false;

				intentoMinijuegos.putExtra("minigame", "5");

				logEvent("minijuego5");

				startActivity(intentoMinijuegos);
                
                final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		examButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				exitApp = false;

				// trofeItem was fixed when the popup was built, for example exam_2star for a
				// two-star topic.
				logEvent(trofeItem);

				startActivity(intentoExam);
                
                final Handler handler3 = new Handler();
				handler3.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupp != null && popupp.isShowing()) {
							popupp.dismiss();
						}
						finish();
					}
				}, 1000);
			}
		});

		// =========================================//

		ImageView imageClose = (ImageView) popupViewPlay.findViewById(R.id.close);
		imageClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupp.dismiss();
			}
		});

		// mostrar el popup
		popupp.showAtLocation(popupViewPlay, Gravity.CENTER, 0, 0);
	}

	// ===================================================
	// ACTUALIZANDO ESTADISTICAS
	// ===================================================

	@SuppressLint("NewApi")
    private void updateStats(double screenSize) {
        
		// DATABASE
		SQLiteDatabase db;
		// Counts stars and diamonds, reads trophy state, fills the header counters and trophy
		// icons, and records the star high-water mark. Every star column counts separately. A
		// topic with star1, star2 and star3 all at 1 adds 3 stars; one with star1 and star2 at 1
		// and star3 at 2 adds 3 stars and 1 diamond.
		Cursor porConDatosT, starone, startwo, starthree,starDiamond, trophy, trophyDiamond;

		DatabaseHelper conn = new DatabaseHelper(this, "db_LearnSpanish", null, 4);
		db = conn.getWritableDatabase();

		porConDatosT = db.rawQuery("SELECT * FROM Statistics", null);

		starone = db.rawQuery("SELECT * FROM Statistics WHERE star1=1 ", null);
		startwo = db.rawQuery("SELECT * FROM Statistics WHERE star2=1 ", null);
		starthree = db.rawQuery("SELECT * FROM Statistics WHERE star3=1 ", null);

		starDiamond = db.rawQuery("SELECT * FROM Statistics WHERE star3=2 ", null);

		trophy = db.rawQuery("SELECT trophy FROM Trophy WHERE complete=1 ", null);
		trophyDiamond = db.rawQuery("SELECT trophy FROM Trophy WHERE complete=2 ", null);

		// Reset before recounting so a repeated call starts from zero.
		starCount = 0;
		diamondCount = 0;

		// getCount does not need the cursor positioned. When every cursor is empty the block is
		// skipped and the totals stay at 0, which equals the sum anyway.
		if (starone.moveToFirst() || startwo.moveToFirst() || starthree.moveToFirst() || starDiamond.moveToFirst()) {
			starCount = starone.getCount() + startwo.getCount() + starthree.getCount() + starDiamond.getCount();
			diamondCount = starDiamond.getCount();
		}

		// Reset before reading, so a trophy absent from the table leaves its flag false.
		bronzeUnlocked = false;
		silverUnlocked = false;
		goldUnlocked = false;

		// Rows with complete=1 mark a trophy as earned, and each trophy name sets only its own
		// flag.
		if (trophy.moveToFirst()) {
			if (trophy.getString(0).equals("bronze")) {
				bronzeUnlocked = true;
			} else if (trophy.getString(0).equals("silver")) {
				silverUnlocked = true;
			} else if (trophy.getString(0).equals("gold")) {
				goldUnlocked = true;
			}

			while (trophy.moveToNext()) {
				if (trophy.getString(0).equals("bronze")) {
					bronzeUnlocked = true;
				} else if (trophy.getString(0).equals("silver")) {
					silverUnlocked = true;
				} else if (trophy.getString(0).equals("gold")) {
					goldUnlocked = true;
				}
			}
		}

		bronzeDiamond = false;
		silverDiamond = false;
		goldDiamond = false;

		// complete=2 marks a diamond trophy and also sets the matching unlocked flag, so later
		// code can test only the Unlocked flags for either level.
		if (trophyDiamond.moveToFirst()) {
			if (trophyDiamond.getString(0).equals("bronze")) {
				bronzeDiamond = true;
				bronzeUnlocked = true;
			} else if (trophyDiamond.getString(0).equals("silver")) {
				silverDiamond = true;
				silverUnlocked = true;
			} else if (trophyDiamond.getString(0).equals("gold")) {
				goldDiamond = true;
				goldUnlocked = true;
			}

			while (trophyDiamond.moveToNext()) {
				if (trophyDiamond.getString(0).equals("bronze")) {
					bronzeDiamond = true;
					bronzeUnlocked = true;
				} else if (trophyDiamond.getString(0).equals("silver")) {
					silverDiamond = true;
					silverUnlocked = true;
				} else if (trophyDiamond.getString(0).equals("gold")) {
					goldDiamond = true;
					goldUnlocked = true;
				}
			}
		}

		porConDatosT.close();
		starone.close();
		startwo.close();
		starthree.close();
		starDiamond.close();
		trophy.close();
		trophyDiamond.close();
		db.close();
		conn.close();

		starIcon = (ImageView) findViewById(R.id.star);
		starCountText = (TextView) findViewById(R.id.tvExp);
		starCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.021 * screenScale));
		starCountText.setTypeface(typeface);

		diamondIcon = (ImageView) findViewById(R.id.diamond);
		diamondCountText = (TextView) findViewById(R.id.tvExp_diamond);
		diamondCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (0.021 * screenScale));
		diamondCountText.setTypeface(typeface);

		// Counters are written after the header views have been sized and given the current
		// typeface.
		starCountText.setText(String.valueOf(starCount));
		diamondCountText.setText(String.valueOf(diamondCount));

		// =======================================================================//

		ImageView imageTrophyBronze = (ImageView) findViewById(R.id.trophy_bronze);
		ImageView imageTrophySilver = (ImageView) findViewById(R.id.trophy_silver);
		ImageView imageTrophyGold = (ImageView) findViewById(R.id.trophy_gold);

		// Defaults: bronze as a shadow, silver and gold locked. Each earned trophy shows its art,
		// or diamond art, and turns the next trophy from locked to shadow.
		imageTrophyBronze.setImageResource(R.drawable.trophy_shadow_topics);
		imageTrophySilver.setImageResource(R.drawable.trophy_lock_topics);
		imageTrophyGold.setImageResource(R.drawable.trophy_lock_topics);

		if (bronzeUnlocked == true) {
			imageTrophyBronze.setImageResource(R.drawable.trophy_bronze_topics);
			if (bronzeDiamond == true) {
				imageTrophyBronze.setImageResource(R.drawable.trophy_bronze_topics_diamond);
			}
			imageTrophySilver.setImageResource(R.drawable.trophy_shadow_topics);
		}

		if (silverUnlocked == true) {
			imageTrophySilver.setImageResource(R.drawable.trophy_silver_topics);
			if (silverDiamond == true) {
				imageTrophySilver.setImageResource(R.drawable.trophy_silver_topics_diamond);
			}
			imageTrophyGold.setImageResource(R.drawable.trophy_shadow_topics);
		}

		if (goldUnlocked == true) {
			imageTrophyGold.setImageResource(R.drawable.trophy_gold_topics);
			if (goldDiamond == true) {
				imageTrophyGold.setImageResource(R.drawable.trophy_gold_topics_diamond);
			}
		}

		// =======================================================================//

		saveStars(starCount);
	}
	
	// =======================================================================//

	private void hideAds(){
		
		// Called after a purchase: greys out the premium button and hides the banner container.
		// adContainer is assigned in onCreate only for non-premium users, and only they have an
		// enabled premium button.
		inAppBillingButton.setEnabled(false);
		inAppBillingButton.setImageResource(R.drawable.premium_ads_2);
		
		adContainer.setVisibility(View.GONE);
    }
    
    // ============================================================================================//
    
    public void loadRewardedAd(){
        // Asynchronous load. The field is set on success and cleared on failure, so null means no
        // ad is ready to show.
        RewardedAd.load(Topics.this, "REWARDED_AD_UNIT_ID",
            new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    rewardedAd = ad;
                }
            });
    }
	
	// =======================================================================//
	
	void handlePurchase(Purchase purchase) {

		// The acknowledgement result is not examined.
		AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {}
		};

		// Only a completed purchase grants premium; pending purchases fall through unchanged. An
		// unacknowledged purchase is acknowledged, because the billing service refunds purchases
		// left unacknowledged.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("isPremium", true);
			editor2.commit();
            
            hideAds();

			if (!purchase.isAcknowledged()) {
				AcknowledgePurchaseParams.Builder acknowledgeParams = AcknowledgePurchaseParams.newBuilder();
				acknowledgeParams.setPurchaseToken(purchase.getPurchaseToken());
				AcknowledgePurchaseParams build = acknowledgeParams.build();
				billingClient.acknowledgePurchase(build, acknowledgeListener);
			}

		}
	}

	// =======================================================================//

	public void hideProgress() {
		progressOverlay.setVisibility(View.GONE);
    }

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases){

		// Purchase results from the flow started by the premium button arrive here.
		// ITEM_ALREADY_OWNED grants premium directly without acknowledging anything, and a cancel
		// changes nothing.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}

		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
			
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("isPremium", true);
			editor2.commit();
            
            hideAds();

		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

		}
	}
    
    // ============================================================================================//

	public void showProgress() {

		// The overlay covers the screen during the fixed 2.5 s wait for billing setup.
		progressBar.setIndeterminate(true);
		progressOverlay.setVisibility(View.VISIBLE);
	}
    
    // ============================================================================================//

	private void queryPurchases() {

		// Queries product details rather than owned purchases: it asks for the in-app product
		// premium_ads and keeps the result for the purchase flow.
		List<String> productIds = new ArrayList<String>();
		productIds.add("premium_ads");

		SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
		skuDetailsParams.setSkusList(productIds);
		skuDetailsParams.setType("inapp");

		billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
					// Only one id was requested, so only the first returned entry is kept.
					premiumDetails = skuDetailsList.get(0);
				}
			}
		});
	}

	// =======================================================================//

	private void startBillingConnection() {

		// BILLING
		BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
		// enablePendingPurchases lets pending payments reach onPurchasesUpdated, and setListener
		// routes purchase updates to this activity. A new client is built on every tap of the
		// premium button.
		billingClientBuilder.enablePendingPurchases();
		billingClientBuilder.setListener(this);
		billingClient = billingClientBuilder.build();

		billingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {

				// Product details are requested only after setup succeeds. Any other result shows
				// a short ERROR toast and leaves premiumDetails as it was.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

					queryPurchases();

				}
				else {
					Toast.makeText(Topics.this, "ERROR", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {

			}
		});

	}
	
	// =======================================================================//
	
	private void saveStars(int currentStars) {

		// Keeps the highest total ever seen. For example, with 12 stored, a current 9 leaves 12
		// and a current 15 stores 15.
		if (currentStars > prefs.getInt("num_estrellas", 0)) {
			SharedPreferences.Editor editor3 = prefs.edit();
			editor3.putInt("num_estrellas", currentStars);
			editor3.commit();
		}
	}
	
	// =======================================================================//

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	// -----------------------------------------------------------------------//
	// ***********************************************************************//
	// -----------------------------------------------------------------------//

	@Override
	public void onBackPressed() {
		// The back key and the home button both return to Main with envio=topics and clear
		// exitApp, so onPause does not record the app as exited.
		soundPool.release();

		exitApp = false;
		
		Intent intent = new Intent(Topics.this, Main.class);
		intent.putExtra("envio", "topics");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.entrada, R.anim.salida);
	}

	// =================================================================//

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics);

		overridePendingTransition(R.anim.entrada, R.anim.salida);
        
        // Obtener la instancia de AnalyticsFirebase
        analytics = FirebaseAnalytics.getInstance(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Settings are read once per creation; changes made elsewhere show only after this
        // activity is recreated.
        showArticles = prefs.getBoolean("mostrar_articulos", true);
        shapeSuffix = prefs.getString("shape","");

		// tipografia 0 picks quicksand.otf; any other value picks proxima_nova_regular.otf.
		if (prefs.getInt("tipografia", 0) == 0) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/quicksand.otf");
		} else {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/proxima_nova_regular.otf");
		}

		lockMode = prefs.getInt("bloqueo_tematicas", 0);

		// Modes 1 and 3 use the 10/25 star thresholds and modes 2 and 4 use 15/30. Modes 3 and 4
		// also allow unlocking with a rewarded video.
		if (lockMode == 1) {  
			silverStarsRequired = 10;
			goldStarsRequired = 25;
            rewardedUnlock = false;
		} else if (lockMode == 2) {
            silverStarsRequired = 15;
            goldStarsRequired = 30;
            rewardedUnlock = false;
		} else if (lockMode == 3) {
            silverStarsRequired = 10;
            goldStarsRequired = 25;
            rewardedUnlock = true;
		} else if (lockMode == 4) {
            silverStarsRequired = 15;
            goldStarsRequired = 30;
            rewardedUnlock = true;
        } else {
            silverStarsRequired = 0;
            goldStarsRequired = 0;
            rewardedUnlock = false;
        }

		screenWidth = ScreenMetrics.getScreenWidth(this);

		// Three columns sharing 95% of the width. For example, 1080 px gives (int)(0.95*1080/3) =
		// 342 px.
		columnWidth = (int) (0.95 * screenWidth / 3);  
		screenScale = ScreenMetrics.getScreenScale(this);

		headerLayout = (LinearLayout) findViewById(R.id.background_head);

		headerLayout.setBackgroundResource(R.drawable.shape_head_blue);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressOverlay = (FrameLayout) findViewById(R.id.FrameLayout_popup_progressBar);
        
        homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundPool.release();
                
                exitApp = false;
                
                Intent intent = new Intent(Topics.this, Main.class);
                intent.putExtra("envio", "topics");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.entrada, R.anim.salida);
            }
        });

		// Order matters. updateStats sets starCount and the trophy flags, and loadStars sets
		// topicStars, all read by the adapter created below. The header views that updateStats
		// fills exist only once setContentView has run.
		loadSounds();
		updateStats(screenWidth);
		loadStars();

		// The star and diamond animations swap in a glowing image at start and the normal one at
		// end. starIcon and diamondIcon are looked up in updateStats, which has already run.
		clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_click_topic);
		starAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_star_diamond);
		starAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				starIcon.setImageResource(R.drawable.star_color_brillo);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				starIcon.setImageResource(R.drawable.star_color);
			}
		});

		diamondAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_star_diamond);
		diamondAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				diamondIcon.setImageResource(R.drawable.diamond_brillo);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				diamondIcon.setImageResource(R.drawable.diamond);
			}
		});

        // Copies the TopicData arrays into lists so the adapter and click handler can use
        // contains.
        silverLockedTopics = new ArrayList<String>();
        
		for (int i = 0; i < TopicData.silverTopics.length; i++) {
			silverLockedTopics.add(TopicData.silverTopics[i]);
		}
        
        goldLockedTopics = new ArrayList<String>();
        
		for (int i = 0; i < TopicData.goldTopics.length; i++) {
			goldLockedTopics.add(TopicData.goldTopics[i]);
		}

		gridView = (GridView) findViewById(R.id.gridview);

		gridView.setAdapter(new TopicGridAdapter(this, columnWidth, screenWidth, typeface));
		// Restores the scroll position saved by onPause.
		gridView.setSelection(prefs.getInt("gv_position", gridView.getFirstVisiblePosition()));

		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {

				// getTag contiene objetos, vale con cualquiera de ellos que
				// sea String,Integer,etc, les pongo objects para que valga
				// cualquiera. Como en realidad en este caso son 2 Strings,
				// necesitamos convertirlos a strings pasandoselo a un array de
				// Strings.

				LinearLayout llhijo = (LinearLayout) v;

				// The tag holds the topic name and number stored by getView on the view with id
				// llhijo, so this cast relies on that view being the grid item's root.
				final String[] tags = (String[]) llhijo.getTag();

				// Dispatch by name: the app link shows its popup, verbtenses does nothing,
				// trophies start Exam_trophy, and everything else goes through the lock checks.
				if (tags[0].equals("newapplink")) {
                    showNewAppLinkPopup();
                } else if (tags[0].equals("verbtenses")) {
					// Nada
				} else if (tags[0].equals("bronze")) {
					// This activity finishes right after starting the trophy exam, so the grid is
					// no longer on the back stack.
					Intent trophyIntent = new Intent(Topics.this, Exam_trophy.class);
					// enviamos a Exam el valor elegido y otro valor
					trophyIntent.putExtra("type", "bronze");

					// diamond is true once bronze has been earned at either level, so replaying an
					// earned trophy runs in diamond mode.
					if (bronzeUnlocked == true || bronzeDiamond == true) {
						trophyIntent.putExtra("diamond", true);

					} else {
						trophyIntent.putExtra("diamond", false);
					}

					exitApp = false;
					startActivity(trophyIntent);
					finish();
				} else if (tags[0].equals("silver")) {
					// Silver needs bronze earned first; otherwise the trophy explanation popup
					// shows.
					if (bronzeUnlocked == false) {
						showTrophyPopup(tags[0]);
					} else {

						Intent trophyIntent = new Intent(Topics.this, Exam_trophy.class);
						// enviamos a Exam el valor elegido y otro valor
						trophyIntent.putExtra("type", "silver");

						if (silverUnlocked == true || silverDiamond == true) {
							trophyIntent.putExtra("diamond", true);

						} else {
							trophyIntent.putExtra("diamond", false);
						}

						exitApp = false;
						startActivity(trophyIntent);
						finish();
					}
				} else if (tags[0].equals("gold")) {
					// Gold needs both bronze and silver earned. A diamond trophy also counts,
					// because updateStats sets the unlocked flags for diamonds.
					if (bronzeUnlocked == false || silverUnlocked == false) {
						showTrophyPopup(tags[0]);
					} else {

						Intent trophyIntent = new Intent(Topics.this, Exam_trophy.class);
						// enviamos a Exam el valor elegido y otro valor
						trophyIntent.putExtra("type", "gold");

						if (goldUnlocked == true || goldDiamond == true) {
							trophyIntent.putExtra("diamond", true);

						} else {
							trophyIntent.putExtra("diamond", false);
						}

						exitApp = false;
						startActivity(trophyIntent);
						finish();
					}
				} else { // Todo el resto de minijuegos

					// =================================================================//
					// Animación del OnClick

					llhijo.startAnimation(clickAnimation);

					// =================================================================//

					if (silverLockedTopics.contains(tags[0])) {
						// A topic on a lock list opens only when its flag is false. The flag reads
						// as true when missing, so locks hold until the adapter or a rewarded ad
						// clears them.
						if (prefs.getBoolean("topics_lock_silver", true) == false) {
                            openTopic(tags[0], tags[1]);
                        } else {
							showUnlockPopup("silver");
                        }
					} else if (goldLockedTopics.contains(tags[0])) {
						if (prefs.getBoolean("topics_lock_gold", true) == false) {
                            openTopic(tags[0], tags[1]);
                        } else {
							showUnlockPopup("gold");
						}
					} else {

                        openTopic(tags[0], tags[1]);
					}

				}
			}
		});

		// ---------------- GOOGLE PLAY VALORATION // ---------------- //
		
		int MessageRate0_InAppReview1 = prefs.getInt("MessageRate0_InAppReview1", 0);
		
		// Random prompt for review modes 5 and 6, shown only when arriving from a screen other
		// than Main and not yet rated. Max is num_estrellas_valoracion−1, so the draw covers
		// 0..Max and hits 1 with chance 1/num_estrellas_valoracion, 1 in 20 with the default. A
		// setting of 1 or less disables the prompt. After 2.5 s, mode 5 shows the older popup and
		// mode 6 the newer one.
		if (MessageRate0_InAppReview1 == 5 || MessageRate0_InAppReview1 == 6) {
			if (getIntent().getStringExtra("envio") != null) {
				if (!getIntent().getStringExtra("envio").equals("main")) {
					if (prefs.getBoolean("rate_googlePlay", false) == false) {
						
						Random rnd = new Random();
						int num_estrellas_valoracion = prefs.getInt("num_estrellas_valoracion", 20);
					
						int Min = 0;
						int Max = num_estrellas_valoracion-1;
					
						if (Max > Min) {
							if ((rnd.nextInt((Max - Min) + 1) + Min) == 1) {
								final Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (paused == false) {
											if (prefs.getInt("MessageRate0_InAppReview1", 0) == 5) {
												showRatePopup();
											} else {
												showRateNewPopup();
											}
										}
									}
								}, 2500);
							}
						}
					}
				}
			}
		}	

		// After a screen passes usuario_contento=true, the mode picks a prompt once
		// my_num_estrellas_valoracion exceeds num_estrellas_valoracion (default 20). Mode 1 uses
		// the in-app review, modes 3 and 4 the newer popup, and modes 0 and 2 the older one. Other
		// modes show nothing here. Each delayed path resets the counter to 0 before showing.
		if (getIntent().getBooleanExtra("usuario_contento", false) == true) {  
            if (prefs.getInt("MessageRate0_InAppReview1", 0) == 1) {
				// The in-app review is attempted only above API 21. The ReviewInfo request runs in
				// parallel with the 2.5 s delay. If it has not succeeded by then, requestReview
				// shows nothing, but the counter is still reset.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
					int my_num_estrellas_valoracion = prefs.getInt("my_num_estrellas_valoracion", 0);
					int num_estrellas_valoracion = prefs.getInt("num_estrellas_valoracion", 20);

					if (my_num_estrellas_valoracion > num_estrellas_valoracion) {
						reviewManager = ReviewManagerFactory.create(this);
						Task<ReviewInfo> request = reviewManager.requestReviewFlow();
						request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>(){
							@Override
							public void onComplete(Task<ReviewInfo> task){
								// On failure reviewInfo stays null, and requestReview then does
								// nothing.
								if (task.isSuccessful()) {
									reviewInfo = task.getResult();
								}
							}
						});

						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (paused == false) {

									SharedPreferences.Editor editor3 = prefs.edit();
									editor3.putInt("my_num_estrellas_valoracion", 0);
									editor3.commit();

									requestReview();
								}
							}
						}, 2500);
					}
				}
            } else if (prefs.getInt("MessageRate0_InAppReview1", 0) != 0 && prefs.getInt("MessageRate0_InAppReview1", 0) != 2) {
                if (prefs.getInt("MessageRate0_InAppReview1", 0) == 3 || prefs.getInt("MessageRate0_InAppReview1", 0) == 4) {
					if (prefs.getInt("my_num_estrellas_valoracion", 0) > prefs.getInt("num_estrellas_valoracion", 20)) {
						if (prefs.getBoolean("rate_googlePlay", false) == false) {
							final Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (paused == false) {
										
										SharedPreferences.Editor editor3 = prefs.edit();
										editor3.putInt("my_num_estrellas_valoracion", 0);
										editor3.commit();
										
										showRateNewPopup();
									}
								}
							}, 2500);
						}
					}
				}
			} else {
				// Reached only for modes 0 and 2.
				if (prefs.getInt("my_num_estrellas_valoracion", 0) > prefs.getInt("num_estrellas_valoracion", 20)) {
					if (prefs.getBoolean("rate_googlePlay", false) == false) {
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (paused == false) {
									
									SharedPreferences.Editor editor3 = prefs.edit();
									editor3.putInt("my_num_estrellas_valoracion", 0);
									editor3.commit();
									
									showRatePopup();
								}
							}
						}, 2500);
					}
				}
			}
		}

		// ---------------- ADS // ---------------- //
		
		if (prefs.getBoolean("isPremium", false) == false) {
			// Banner only for non-premium users. npa=1 asks AdMob for non-personalised ads when
			// relevant_ads is off. The container field is assigned only in this branch.
			Bundle extras = new Bundle();
			if (prefs.getBoolean("relevant_ads", true) == false) {
				extras.putString("npa", "1");
			}
			adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
			adView = new AdView(this);
			adView.setAdUnitId(getString(R.string.banner_id_topics));
		
			adContainer.addView(adView);
		
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			AdRequest adRequest = adRequestBuilder.build();
		
			// Step 4 - Set the ad size and load the ad.
			AdSize adSize = getAdSize();
			// The height in pixels comes from the adaptive size, so the container reserves exactly
			// the banner's height.
			adView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(this)));
			adView.setAdSize(adSize);
			adView.loadAd(adRequest);
		}
        
        // Preloads a rewarded ad only in the video-unlock modes and while at least one lock
        // remains, so the unlock popup can offer it.
        if (rewardedUnlock == true) {
            if (prefs.getBoolean("topics_lock_silver", true) == true || prefs.getBoolean("topics_lock_gold", true) == true) {
                loadRewardedAd();
            }
        }

		// ---------------- BILLING // ---------------- //
		
		inAppBillingButton = (ImageView) findViewById(R.id.in_app_billing);

		// Premium users get a disabled button with the alternate image.
		if (prefs.getBoolean("isPremium", false) == false) {
			inAppBillingButton.setImageResource(R.drawable.premium_ads);
		}
		else {
			inAppBillingButton.setEnabled(false);
			inAppBillingButton.setImageResource(R.drawable.premium_ads_2);
		}

		inAppBillingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each tap builds and connects a new billing client, then waits a fixed 2.5 s. The
				// purchase flow opens only if the client is ready, the product details have
				// arrived and the activity has not paused. If setup is slower, the tap just hides
				// the overlay.
				showProgress();
				startBillingConnection();
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						if (paused == false && billingClient.isReady() == true) {
							if (premiumDetails != null) {
								BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
								billingFlowParamsBuilder.setSkuDetails(premiumDetails);
								BillingFlowParams billingFlowParams = billingFlowParamsBuilder.build();
								billingClient.launchBillingFlow(Topics.this, billingFlowParams);
							}
						}
					}
				}, 2500);
			}
		});
	}

	//====================================================

	@Override
	public void onDestroy() {
		
        super.onDestroy();
	}
    
    // ============================================================================================//

	@Override
	public void onClick(View v) {
	}
    
    // ============================================================================================//

	@Override
	protected void onPause() {
		super.onPause();
        
        SharedPreferences.Editor editor = prefs.edit();
        // Saves the scroll position for the next creation or adapter rebuild.
        editor.putInt("gv_position", gridView.getFirstVisiblePosition());
        editor.commit();

        // Delayed Runnables check this flag, so popups and the purchase flow stay closed after
        // pausing.
        paused = true;

		// exitApp false means navigation inside the app: sounds are released and exit_app is
		// stored false. Otherwise, for example after the device home key, exit_app is stored true.
		if (exitApp == false) {
			
			soundPool.release();
			
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("exit_app", false);
			editor2.commit();
		} else {
			
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putBoolean("exit_app", true);
			editor2.commit();
		}
	}
    
    // ============================================================================================//

	@Override
	public void onResume() {
		super.onResume();

		// Each resume assumes the next pause leaves the app until a navigation click clears the
		// flag. exit_app is reset to false now that the screen is visible again.
		exitApp = true;
        paused = false;
        
        SharedPreferences.Editor editor2 = prefs.edit();
		editor2.putBoolean("exit_app", false);
		editor2.commit();
	}
}
