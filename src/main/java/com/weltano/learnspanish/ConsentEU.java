package com.weltano.learnspanish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import util.ScreenMetrics;

/**
 * Class to retrieve consent from the user
 */
public class ConsentEU extends Activity {

    /**
     * Launch screen: it shows a spinner, asks the consent SDK whether the user is in the EEA and
     * shows the consent screen there. Otherwise it may show one ad, then opens Main once and
     * finishes.
     */
    private AudioManager audioManager;

    // Variable for screen height
    private double alturaPantalla;

    // Variable for loading gif
    private ImageView mGifImageView;

    // Variable to store preferences
    private SharedPreferences prefs ;

    // Variable for analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    // Variable for remote configuration
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    // Variable to know when to show message only in EU
    private boolean usuario_eu = false;

    // Maximum waiting time in milliseconds before continuing
    private int max_time = 4000;

    // Variables for the launch ads
    private AppOpenAd.AppOpenAdLoadCallback appOpenAdLoadCallback;
    private InterstitialAd myInterstitial;
    private AppOpenAd appOpenAd = null;

    // Variable to check content rating
    private boolean mostrarpublicidad = true;

    // It is to know if the ad has been closed
    private boolean accedido = false;

    // Variables to know the app life cycle
    private boolean paused = false;
    /**
     * resumed gates every navigation and ad display triggered by asynchronous callbacks, so
     * nothing starts an activity or shows an ad while this one is in the background.
     */
    private boolean resumed = false;

    // Variable to control that the main page is only called once
    private boolean main_called = false;

    // Variable to show more info of consent
    private boolean more_info_shown = false;

    /**
     * Method to launch loading emoticon animation
     */
    private void imageTask() {
        // The spinner animation differs between users not yet marked with usuario_eumessage and
        // those already marked.
        if (!this.prefs.getBoolean("usuario_eumessage", false)) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading);
            this.mGifImageView.startAnimation(anim);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_loading2);
            this.mGifImageView.startAnimation(anim);
        }
    }

    /**
     * Method to retrieve user consent when it is necessary
     */
    private void mostrarEUMessage() {

        this.prefs.getBoolean("usuario_eumessage_click_continue", false);

        // First time in the app or if accept -> It is displayed
        if (!this.prefs.getBoolean("usuario_eumessage", false)) {
            // num_estrellas marks a user who has used the app before. user_eu_notshowmessage true
            // means an earlier query found the EEA or failed, so those users are asked again
            // instead of passing through.
            if (this.prefs.contains("num_estrellas") && !this.prefs.getBoolean("user_eu_notshowmessage", false)) {
                // Show ads directly in the first launch of the update. The user could not see the consent because
                // a previous version of the app had removed all SharedPreferences after uninstalling.
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putBoolean("usuario_eumessage", true);
                editor.commit();
            } else {
                // Launch the consent message
                ConsentInformation consentInformation = ConsentInformation.getInstance(this);

                consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);

                String[] publisherIds = {getString(R.string.publisher_id_admob)};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
                        // User's consent status successfully updated. If the user is not in the EU, skip the screen.
                        ConsentInformation consentInformation = ConsentInformation.getInstance(ConsentEU.this);
                        if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                            // The user is not in the EEA. Skip the informational message.
                            // Analytics events ...
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_EU");
                            mFirebaseAnalytics.logEvent("select_content", bundle);
                            // Indicate that the user has accepted consent
                            SharedPreferences.Editor editor = ConsentEU.this.prefs.edit();
                            // From the next launch on, this user skips the query, waits up to
                            // tiempo_espera_maximo and gets the launch ad.
                            editor.putBoolean("usuario_eumessage", true);
                            editor.commit();
                        } else {
                            // The user is in the EEA. Possibly show the informational message.
                            // Indicate that they are in the EU... if it does not appear on the home screen, the message has been closed
                            SharedPreferences.Editor editorprueba = ConsentEU.this.prefs.edit();
                            // This keeps the consent path open on later launches, even for users
                            // with num_estrellas, until the continue button resets it to false.
                            // Since usuario_eumessage is still false, the next launch queries the
                            // consent status again.
                            editorprueba.putBoolean("user_eu_notshowmessage", true);
                            editorprueba.commit();

                            // Analytics events...
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "EU");
                            mFirebaseAnalytics.logEvent("select_content", bundle);

                            // Only the delayed runnable below reads this flag. If this callback
                            // arrives after max_time (4000 ms on this path), the runnable has
                            // already run, so the consent screen is not shown by it.
                            usuario_eu = true;
                        }

                    }

                    // On failure usuario_eu stays false, so the timer sends the user to Main
                    // without the message. usuario_eumessage also stays false, so the next launch
                    // retries the query.
                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.

                        // Indicate that they are in the EU... if it does not appear on the home screen, the message has been closed
                        SharedPreferences.Editor editorprueba = ConsentEU.this.prefs.edit();
                        editorprueba.putBoolean("user_eu_notshowmessage", true);
                        editorprueba.commit();

                        // Analytics events...
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "failed");
                        mFirebaseAnalytics.logEvent("select_content", bundle);
                    }
                });

            }

        } else {
            // Define the maximum time for the interstitial
            max_time = this.prefs.getInt("tiempo_espera_maximo", 6000);
        }

        // Handler
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The user is in the EU: show the consent message screen
                if (usuario_eu) {
                    // The timer does not finish the activity on this branch; leaving is up to the
                    // continue button.
                    mostrarEUContent();
                    // Analytics events ...
                    // Indicate that the interstitial has not been shown (consent message)
                    Bundle bundlenoshownconsent = new Bundle();
                    bundlenoshownconsent.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                    bundlenoshownconsent.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_EU");
                    mFirebaseAnalytics.logEvent("select_content", bundlenoshownconsent);
                } else if (resumed) {
                    // Indicate that the interstitial has not been shown (first access time)
                    Bundle bundlenoshownaccess = new Bundle();
                    // This is reached only when the timer fires while resumed. If the activity is
                    // paused at that moment, nothing happens here and onResume navigates instead.
                    bundlenoshownaccess.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
                    bundlenoshownaccess.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_1access");
                    mFirebaseAnalytics.logEvent("select_content", bundlenoshownaccess);
                    // The activity Main is displayed if it has not been displayed yet
                    Intent intent = new Intent(ConsentEU.this, Main.class);
                    // main_called is shared by all five exits (timer, onResume, continue button,
                    // both ad methods), so this instance starts Main at most once even when two of
                    // them fire. finish() is still called each time.
                    if (!main_called) {
                        startActivity(intent);
                        main_called = true;
                    }
                    finish(); // it destroys the activity
                }

            }
        }, max_time);

    }

    /**
     * Method to request the interstitial
     */
    public void loadInterstitialAd() {

        // "npa" = "1" asks AdMob for non-personalized ads. relevant_ads defaults to true, so
        // nothing is added until the user turns the toggle off.
        Bundle extrasnpa = new Bundle();
        if (!this.prefs.getBoolean("relevant_ads", true)) {
            extrasnpa.putString("npa", "1");
        }

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extrasnpa);
        String AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";

        InterstitialAd.load(this, AD_UNIT_ID, adRequestBuilder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                myInterstitial = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                myInterstitial = ad;
                // An ad loaded while paused is kept but not shown, since showInterstitialAd is only
                // called from here; onResume goes to Main instead.
                if (resumed) {
                    showInterstitialAd();
                }
            }
        });

        // Analytics event ...
        // Indicate that the interstitial has been requested
        Bundle bundleppalrequested = new Bundle();
        // This is logged when the request is sent, before any load result, so it counts attempts
        // rather than loaded ads.
        bundleppalrequested.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
        bundleppalrequested.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_solicitado");
        mFirebaseAnalytics.logEvent("select_content", bundleppalrequested);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consenteu);

        // Transition between activities
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        // Prior configuration to get consent
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Inicialización del SDK de AdMob
            }
        });

        MobileAds.setAppVolume(0.5f); // Controls the volume of the app

        // Setting shared preferences
        this.prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        // Control the volume with max and min volume
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Only a fully muted music stream is raised, to half its maximum using integer division: a
        // maximum of 15 gives 7.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 1) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume / 2, 0);
        }

        // DYNAMIC REMOTE CONFIGURATION FROM FIREBASE TO GET INTERSTIATIL ACTIVATION
        // Obtain Firebase instance
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Set the update frequency of remote data to 60 seconds
        FirebaseRemoteConfigSettings.Builder configSettingBuilder = new FirebaseRemoteConfigSettings.Builder();
        configSettingBuilder.setMinimumFetchIntervalInSeconds(60L);
        FirebaseRemoteConfigSettings configSetting = configSettingBuilder.build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSetting);

        // Retrieve the data and activate the Firebase configuration
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {

                if (task.isSuccessful()) {
                    // Store the value of the variable to see if the interstitial is displayed
                    SharedPreferences.Editor editor = ConsentEU.this.prefs.edit();
                    // The fetch is asynchronous, so the runnable in onCreate may still read the
                    // value stored on an earlier launch. The long is narrowed to int, and only 1
                    // selects the interstitial.
                    editor.putInt("interstitial_openad", (int) mFirebaseRemoteConfig.getLong("interstitial_openad"));
                    editor.commit();
                }

            }
        });

        // Set the content rating for AdMob
        SharedPreferences.Editor editornpa = this.prefs.edit();
        // This is written unconditionally just before it is read, so the G/PG check below never
        // fires while this stays "MA", and mostrarpublicidad is always true here.
        editornpa.putString("my_content_rating_admob", "MA");
        editornpa.commit();

        // Variable to see if the ad is of interest
        boolean relevant_ads = this.prefs.getBoolean("relevant_ads", true);

        // Initialization of variables to detect when the app is paused
        this.paused = false;

        // Obtaining the screen size
        this.alturaPantalla = ScreenMetrics.getScreenScale(this);

        // animated gif
        this.mGifImageView = findViewById(R.id.loading_circle);

        // Launch the circle animation
        imageTask();

        // Message for consent to use cookies and interstitial advertising at launch
        mostrarEUMessage();

        // Define age content rating admob interstitial
        String ratingadmob = this.prefs.getString("my_content_rating_admob", "G");
        // If there are no interstitial ads, the Handler will indicate it
        if (ratingadmob.equals("G") || ratingadmob.equals("PG")) {
            mostrarpublicidad = false;
        }

        // Interstitial
        if (mostrarpublicidad && this.prefs.getBoolean("usuario_eumessage", false)) {   // Interstitial if they accept consent in all regions
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Show interstitial if enabled by the remote configuration
                    if (ConsentEU.this.prefs.getInt("interstitial_openad", 0) == 1) {
                        loadAppOpenAd();
                    } else {
                        loadInterstitialAd();
                    }

                }
            }, 1000);
        }

    }


    /**
     * Method that is executed when the app is paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        this.paused = true;

    }


    /**
     * Method that is executed when the app is resumed/returned to
     */
    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;

        // Returning after the app was paused
        if (this.paused) {
            // The app open ad callbacks do nothing, and the timer skips navigation while paused,
            // so after a full-screen ad or any other pause this path is what reaches Main. It is
            // skipped while the consent screen is up, and after an interstitial was dismissed,
            // since that dismissal navigates by itself.
            this.paused = false;
            // If the consent message is not needed and the ad has not been closed, go to the menu
            if (!usuario_eu && !accedido) {
                // The activity Main is displayed if it has not been displayed yet
                Intent intent = new Intent(ConsentEU.this, Main.class);
                if (!main_called) {
                    startActivity(intent);
                    main_called = true;
                }
                finish(); // it destroys the activity
            }
        }
    }

    /**
     * Method to load and display the app open ad
     */
    public void loadAppOpenAd() {

        // Load the app open ad
        // Check if the user accepts advertising is relevant
        Bundle extrasnpa = new Bundle();
        if (!this.prefs.getBoolean("relevant_ads", true)) {
            extrasnpa.putString("npa", "1");
        }

        appOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // An ad that finishes loading while paused is dropped, and onResume then goes to
                // Main. After a failed load, the timer from mostrarEUMessage reaches Main after
                // max_time.
                if (resumed) {
                    appOpenAd = ad;
                    showAppOpenAd();
                }
            }
        };

        String AD_UNIT_ID = "ca-app-pub-0000000000000000/2222222222";

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extrasnpa);
        AppOpenAd.load(
                this,
                AD_UNIT_ID,
                adRequestBuilder.build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                appOpenAdLoadCallback);
    }

    /**
     * Method to show users the message for retrieving consent about cookies and advertising in the EU
     */
    public void mostrarEUContent() {

        // Establish which screen is displayed
        LinearLayout pantallaEuContent = (LinearLayout) findViewById(R.id.pantalla_eucontent);
        LinearLayout pantallaLoading = (LinearLayout) findViewById(R.id.pantalla_loading);
        pantallaEuContent.setVisibility(View.VISIBLE);
        pantallaLoading.setVisibility(View.INVISIBLE);

        // Texts of the consent screen
        TextView consent1 = (TextView) findViewById(R.id.consent1);
        TextView consent2 = (TextView) findViewById(R.id.consent2);
        final TextView consentmoreinfo = (TextView) findViewById(R.id.consent_moreinfo);
        final TextView consentcontinue = (TextView) findViewById(R.id.consent_continue);
        TextView company = (TextView) findViewById(R.id.company);
        final TextView ppersonalizedads = (TextView) findViewById(R.id.tv_relevant_ads);
        final ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggle_relevant_ads);

        // Selection of text sizes for the consent messages
        consent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.020));
        consent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.020));
        consentmoreinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.016));
        consentcontinue.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.046));
        company.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.016));
        ppersonalizedads.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.020));
        toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (alturaPantalla * 0.020));


        // Check if SharedPreference exist and change the button „X“ decision (continue or ok)
        if (!this.prefs.contains("continue_or_ok")) {
            // Random decision to make a variable and save SharedPreference
            if (Math.random() < 0.5) {
                // This 50/50 choice is made once and stored in continue_or_ok, so the same user
                // always sees the same label later, and analytics can tell the two variants apart.
                consentcontinue.setText(" OK ");
                consentcontinue.setBackgroundResource(R.drawable.shape_square_ok);
                consentcontinue.setTextColor(Color.parseColor("#ffffff"));
                // save SharedPreference
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putString("continue_or_ok", "ok");
                editor.commit();
            } else {
                consentcontinue.setText("CONTINUE");
                consentcontinue.setBackgroundResource(R.drawable.shape_square_continue);
                consentcontinue.setTextColor(Color.parseColor("#0099ff"));
                // save SharedPreference
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.putString("continue_or_ok", "continue");
                editor.commit();
            }
        } else {
            // Any stored value other than "ok" shows CONTINUE.
            if (this.prefs.getString("continue_or_ok", "ok").equals("ok")) {
                consentcontinue.setText(" OK ");
                consentcontinue.setBackgroundResource(R.drawable.shape_square_ok);
                consentcontinue.setTextColor(Color.parseColor("#ffffff"));
            } else {
                consentcontinue.setText("CONTINUE");
                consentcontinue.setBackgroundResource(R.drawable.shape_square_continue);
                consentcontinue.setTextColor(Color.parseColor("#0099ff"));
            }
        }

        // Analytics events...
        // Only log it once
        if (!this.prefs.getBoolean("evento_eumessage", false)) {
            // evento_eumessage makes this event fire once per install, however often the screen is
            // shown.
            Bundle bundleeushow = new Bundle();
            bundleeushow.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
            bundleeushow.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
            bundleeushow.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "show_message_" + this.prefs.getString("continue_or_ok", "ok"));
            mFirebaseAnalytics.logEvent("select_content", bundleeushow);

            // Save that the event was made
            SharedPreferences.Editor editorprueba = this.prefs.edit();
            editorprueba.putBoolean("evento_eumessage", true);
            editorprueba.commit();
        }

        // Listener for the info button, to launch a message with more information or direct to privacy policy
        consentmoreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first tap reveals the personalization toggle and turns this link into
                // "Privacy policy"; every later tap opens the policy page.
                if (more_info_shown == false) {
                    more_info_shown = true;
                    consentmoreinfo.setText("Privacy policy");
                    consent2.setText("Can we continue to use your data to tailor ads for you?");
                    ppersonalizedads.setVisibility(View.VISIBLE);
                    toggleButton.setVisibility(View.VISIBLE);

                    // Analytics events ...
                    Bundle bundlemoreinfo = new Bundle();
                    bundlemoreinfo.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundlemoreinfo.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    bundlemoreinfo.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "more_info");
                    mFirebaseAnalytics.logEvent("select_content", bundlemoreinfo);
                } else {
                    // Analytics events ...
                    Bundle bundleppolicy = new Bundle();
                    bundleppolicy.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundleppolicy.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                    bundleppolicy.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "privacy_policy");
                    mFirebaseAnalytics.logEvent("select_content", bundleppolicy);

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.apps.example/privacy/index.html"));
                    startActivity(browserIntent);
                }

            }

        });

        // Stablish listener for toggle button (relevant adds or not)
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes are saved. A user who never touches the toggle keeps the default
                // true and is recorded as PERSONALIZED when continuing.
                if (isChecked) {
                    SharedPreferences.Editor editor = ConsentEU.this.prefs.edit();
                    editor.putBoolean("relevant_ads", true);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = ConsentEU.this.prefs.edit();
                    editor.putBoolean("relevant_ads", false);
                    editor.commit();
                }
            }
        });

        // Listener for the continue button
        consentcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analytics events...
                Bundle bundlecontinue = new Bundle();
                bundlecontinue.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                bundlecontinue.putString(FirebaseAnalytics.Param.ITEM_NAME, "eu_message");
                // There is no separator, so the content type becomes "continueok" or
                // "continuecontinue".
                bundlecontinue.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "continue" + ConsentEU.this.prefs.getString("continue_or_ok", "ok"));
                mFirebaseAnalytics.logEvent("select_content", bundlecontinue);

                // It is saved that the user has accepted all the ads obtaining the user's consent in the EU
                SharedPreferences.Editor editor = ConsentEU.this.prefs.edit();
                // usuario_eumessage true makes later launches skip the query and load the ad.
                // user_eu_notshowmessage false drops the re-ask flag set when the EEA was
                // detected.
                editor.putBoolean("usuario_eumessage", true);
                editor.commit();
                SharedPreferences.Editor editorprueba = ConsentEU.this.prefs.edit();
                editorprueba.putBoolean("user_eu_notshowmessage", false);
                editorprueba.commit();
                SharedPreferences.Editor editor2 = ConsentEU.this.prefs.edit();
                editor2.putBoolean("usuario_eumessage_click_continue", true);
                editor2.commit();

                // Check if selected personalized or non-personalized ads
                if (ConsentEU.this.prefs.getBoolean("relevant_ads", true)) {
                    // To obtain the consent of the user for the personalized ads
                    ConsentInformation.getInstance(ConsentEU.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                    // Analytics events ...
                    Bundle bundlePERSONALIZED = new Bundle();
                    bundlePERSONALIZED.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundlePERSONALIZED.putString(FirebaseAnalytics.Param.ITEM_NAME, "ads");
                    bundlePERSONALIZED.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "PERSONALIZED");
                    mFirebaseAnalytics.logEvent("select_content", bundlePERSONALIZED);
                } else {
                    // To obtain the consent of the user for the non-personalized ads
                    ConsentInformation.getInstance(ConsentEU.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    // Analytics events ...
                    Bundle bundleNOPERSONALIZED = new Bundle();
                    bundleNOPERSONALIZED.putString(FirebaseAnalytics.Param.ITEM_ID, "eu_consent");
                    bundleNOPERSONALIZED.putString(FirebaseAnalytics.Param.ITEM_NAME, "region");
                    bundleNOPERSONALIZED.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "NO_PERSONALIZED");
                    mFirebaseAnalytics.logEvent("select_content", bundleNOPERSONALIZED);
                }


                // Calling the main activity Main if it has not been called ... Main is displayed only once per app session
                Intent intent = new Intent(ConsentEU.this, Main.class);
                if (!main_called) {
                    startActivity(intent);
                    main_called = true;
                }

                // Destroy the current activity, that is, this, in order to be able to recover resources
                finish();

            }
        });
    }

    /**
     * Method to check if the interstitial is displayed
     */
    public void showAppOpenAd() {

        // Premium users take the else branch and go straight to Main, as they do when no ad is
        // held.
        if (appOpenAd != null && !this.prefs.getBoolean("isPremium", false)) {

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                }
            };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(this);

            // Stops the loading animation to avoid a bug
            mGifImageView.clearAnimation();

        } else {

            // Analytics event ...
            // Indicate that the interstitial has not been shown at load
            Bundle bundleintersitialh = new Bundle();
            bundleintersitialh.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            bundleintersitialh.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_load");
            mFirebaseAnalytics.logEvent("select_content", bundleintersitialh);
            // The activity Main is displayed if it has not been displayed yet
            Intent intent = new Intent(ConsentEU.this, Main.class);
            if (!main_called) {
                startActivity(intent);
                main_called = true;
            }
            finish(); // it destroys the activity

        }

    }

    /**
     * Method to check if the interstitial is displayed
     */
    public void showInterstitialAd() {

        if (myInterstitial != null && !this.prefs.getBoolean("isPremium", false)) {

            Bundle bundleintersitialshown = new Bundle();
            bundleintersitialshown.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            bundleintersitialshown.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_mostrado");
            mFirebaseAnalytics.logEvent("select_content", bundleintersitialshown);

            myInterstitial.show(this);
            // Stops the loading animation to avoid a bug
            mGifImageView.clearAnimation();

            myInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    accedido = true;
                    // Exiting from the ad, go to the menu
                    // The activity Main is displayed if it has not been displayed yet
                    Intent intent = new Intent(ConsentEU.this, Main.class);
                    if (!main_called) {
                        startActivity(intent);
                        main_called = true;
                    }

                    // This reuses the transition from onCreate for the switch into Main.
                    overridePendingTransition(R.anim.entrada, R.anim.salida);
                    finish(); // it destroys the activity
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    myInterstitial = null;
                }

            });
        } else {

            // Analytics event ...
            // Indicate that the interstitial has not been shown at load
            Bundle bundleintersitialh = new Bundle();
            bundleintersitialh.putString(FirebaseAnalytics.Param.ITEM_ID, "interstitial_entrada");
            bundleintersitialh.putString(FirebaseAnalytics.Param.ITEM_NAME, "anuncio_NOmostrado_load");
            mFirebaseAnalytics.logEvent("select_content", bundleintersitialh);
            // The activity Main is displayed if it has not been displayed yet
            Intent intent = new Intent(ConsentEU.this, Main.class);
            if (!main_called) {
                startActivity(intent);
                main_called = true;
            }
            finish(); // it destroys the activity
        }
    }

}
