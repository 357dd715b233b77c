package com.prirelin.cidsaerialviews.Activities;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.a.t;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.player.engine.SoundPlayer;
import com.crashlytics.android.Crashlytics;
import com.prirelin.cidsaerialviews.R;
import com.prirelin.cidsaerialviews.audio.SoundEffects;
import com.prirelin.cidsaerialviews.utils.MemoryHelper;
import com.prirelin.cidsaerialviews.utils.NetworkUtil;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;
import com.prirelin.cidsaerialviews.render.DimensionUtils;
import com.prirelin.cidsaerialviews.render.DisplayUtils;
import com.prirelin.cidsaerialviews.render.HardwareUtils;
import com.prirelin.cidsaerialviews.ui2.DialogHelper;
import com.prirelin.cidsaerialviews.ui2.FontManager;

import java.util.Locale;

public class CAVSplash extends Activity
{
    @BindView(R.id.version_text)
    TextView cav_version_text;
    @BindView(R.id.cav_splash_image)
    ImageView cav_splash;
    @BindView(R.id.cav_copyright_notice_container)
    LinearLayout copyright_container;
    @BindView(R.id.cav_copyright_notice)
    TextView cav_copyright_notice;
    @BindView(R.id.cav_error_code)
    TextView cav_error_code;
    @BindView(R.id.cav_error_notice_container)
    LinearLayout error_container;
    @BindView(R.id.cav_error_notice_1)
    TextView cav_error_notice_1;
    @BindView(R.id.cav_error_notice_2)
    TextView cav_error_notice_2;
    @BindView(R.id.cav_splash_layout_center)
    LinearLayout splash_layout_container;

    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private String errorCode;
    private int screenWidth;
    private int splashDelayMs = 1500;
    private String language;
    private SharedPreferences prefs;
    private boolean analyticsEnabled = true;
    private boolean errorPresent = false;
    private volatile boolean exitRequested = false;
    private boolean languageSetupNeeded;
    private boolean consentRequested = false;
    private boolean lowRam = false;
    private boolean lowTextureLimit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // loadPreferences must run first, because the Crashlytics check below uses the flags it
        // sets. Crashlytics starts here only when there was no stored error, reporting is on, and
        // consent was already asked.
        super.onCreate(savedInstanceState);

        /** Load stored preferences */
        loadPreferences();
        /** Initializing Crashlytics Kit plugin for error reporting */
        if(!errorPresent && analyticsEnabled && consentRequested)
        {
            Crashlytics crashlyticsKit = new Crashlytics();
            Fabric.with(getApplicationContext(), crashlyticsKit);
        }

        /** Close this activity when it is not the task root and was not started from the launcher */
        if (!isTaskRoot())
        {
            Intent intent = getIntent();

            // When this is not the task root, only a launcher intent keeps the splash. Otherwise
            // it finishes and returns before inflating the layout, so none of the later steps run.
            if (!intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish();
                return;
            }
        }

        /** Determine the size of the device screen for appropriate scaling */
        computeScreenWidth();

        /** Layout inflation */
        setContentView(R.layout.cav_splash_activity);
        // Binding must follow setContentView. showSplashImage and routing use the bound views.
        ButterKnife.bind(this);

        /** Cache sound effects for CAV  */
        if(!errorPresent)
            SoundPlayer.load(SoundEffects.getSoundEffectIds(), this);

        /** Scan device performance and storage and pre-set preferences */
        applyStartupSettings();

        /** Check for any encountered errors and display an error message */
        showSplashImage(errorPresent);

        /** Instantiate a new thread for timing the splash screen pause */
        Thread splashScreenTimer = new Thread()
        {
            @Override
            public void run()
            {
                // splashDelayMs is read only when the timer runs, so showSplashImage must run
                // before the thread starts. A stored error raises the pause from 1500 to 5000 ms.
                try
                {
                    /** Pause the current thread for the specified length of time */
                    sleep(splashDelayMs);
                }
                catch (InterruptedException e)
                {
                    // An interrupt only ends the pause early. The finally block still routes to
                    // the next screen.
                    e.printStackTrace();
                }
                finally
                {
                    /** Close the activity on request */
                    if (exitRequested)
                    {
                        finish();
                    }
                    else
                    {
                        // Routing can show a dialog and change views, so it is posted to the UI
                        // thread instead of running on the timer thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // If consent has not been asked yet, the network check decides
                                // whether to show the policy dialog. Otherwise the title screen
                                // opens directly.
                                if(!PreferenceStore.isGdprConsentRequested(prefs))
                                {
                                    checkNetworkAndProceed();
                                }
                                else
                                {
                                    /** Transition to title screen after specified length of time*/
                                    openTitleScreen();
                                }
                            }
                        });
                    }
                }
            }
        };

        /** Start the splash screen timer */
        splashScreenTimer.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // The splash finishes once it is hidden, so returning to the task never shows it again,
        // and the timer closes it instead of routing on.
        exitRequested = true;
        finish();
    }

    /**
     * Back presses are ignored, so the splash cannot be left before routing runs.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        MemoryHelper.recycleMemory(findViewById(R.id.cav_splash_layout), this);
    }

    private void showSplashImage(boolean errorPresent)
    {
        // screenWidth must be computed first. At a width of 1080 or more, the image is requested
        // at 400x400 before cropping. At 720, for example, it loads at source size.
        int splashImageID;

        if(errorPresent)
        {
            /** Set splash screen time-out delay for the error message */
            splashDelayMs = 5000;
            /** Set the visibility for error related layout elements */
            copyright_container.setVisibility(View.GONE);
            error_container.setVisibility(View.VISIBLE);
            /** Set error image as background */
            splashImageID = R.drawable.cav_error_image;
            /** Show error code to the user */
            cav_error_code.setText(errorCode);
            /** Set Font Type for all the relevant text elements */
            cav_error_code.setTypeface(FontManager.getInstance().getTypeface(this));
            cav_error_notice_1.setTypeface(FontManager.getInstance().getTypeface(this));
            cav_error_notice_2.setTypeface(FontManager.getInstance().getTypeface(this));
        }
        else
        {
            cav_copyright_notice.setTypeface(FontManager.getInstance().getTypeface(this));
            splashImageID = R.drawable.cav_splash_image;
        }

        /** Scale down the image for Full HD */
        if(screenWidth >= 1080)
            t.a(this)
                    .a(splashImageID)
                    .a(400, 400)
                    .d()
                    .a(DimensionUtils.getCropTransform())
                    .a(cav_splash);

        else
            /** Show image without resizing */
            t.a(this)
                    .a(splashImageID)
                    .a(DimensionUtils.getCropTransform())
                    .a(cav_splash);
    }

    /**
     * The width is taken along the axis chosen by the orientation. showSplashImage is its only
     * reader.
     */
    private void computeScreenWidth()
    {
        Display display = getWindowManager().getDefaultDisplay();
        /** Determine display orientation */
        int orientation = DisplayUtils.isLandscape(this);
        /** Retrieve display size */
        Point size = DisplayUtils.getDisplaySize(display);
        /** Determine the display width using the given orientation*/
        screenWidth = DisplayUtils.getPointAxis(size, orientation);
    }

    private void showDataPolicyDialog()
    {
        String message;
        // Any language other than Korean or Japanese gets the English message.
        switch (language)
        {
            case "Korean":
                message = getString(R.string.data_policy_message_kr);
                break;
            case "Japanese":
                message = getString(R.string.data_policy_message_jp);
                break;
            case "English":
                message = getString(R.string.data_policy_message_en);
                break;
            default:
                message = getString(R.string.data_policy_message_en);
                break;
        }

        View.OnClickListener acceptClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVSplash.this);
                // Accepting turns reporting on, records consent, and marks consent as asked so the
                // dialog is not shown again. Crashlytics starts now because onCreate skipped it.
                PreferenceStore.setCrashReportingMode(true, prefs);
                PreferenceStore.setGdprConsent(true, prefs);
                PreferenceStore.markGdprConsentRequested(prefs);
                Crashlytics crashlyticsKit = new Crashlytics();
                Fabric.with(getApplicationContext(), crashlyticsKit);
                openTitleScreen();
            }
        };

        View.OnClickListener declineClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVSplash.this);
                // Declining still marks consent as asked, so the user is not prompted on later
                // launches.
                PreferenceStore.setCrashReportingMode(false, prefs);
                PreferenceStore.setGdprConsent(false, prefs);
                PreferenceStore.markGdprConsentRequested(prefs);
                openTitleScreen();
            }
        };

        AlertDialog dataPolicyDialog = DialogHelper.createAlertDialog(message, language, acceptClickListener, declineClickListener, this);
        // The dialog cannot be dismissed by back or an outside touch. One of the two buttons must
        // be chosen, and each of them opens the title screen.
        dataPolicyDialog.setCancelable(false);
        dataPolicyDialog.setCanceledOnTouchOutside(false);
        dataPolicyDialog.show();
    }

    private void loadPreferences()
    {
        PreferenceStore.resetPreferences("cav_options", false, this);
        prefs = PreferenceStore.getPreferences("cav_options", this);

        /** Check the preferences regarding analytics reporting */
        analyticsEnabled = PreferenceStore.isCrashReportingMode(prefs);
        /** Check if this is the user's first launch */
        languageSetupNeeded = PreferenceStore.isInitialLaunch(prefs);
        /** Determine if the user has seen the notice regarding the app incident report data submission*/
        consentRequested = PreferenceStore.isGdprConsentRequested(prefs);
        /** Obtain language selection */
        language = PreferenceStore.getLanguage(prefs);
        PreferenceStore.setVersion(getString(R.string.version), prefs);
        /** Check if an error code was encountered in a previous session and fetch it */
        SharedPreferences tempPrefs =PreferenceStore.getPreferences("cav_temps", this);
        // The error code and flag are read before cav_temps is reset below, so a stored error
        // shows on one launch only.
        errorCode = PreferenceStore.getError(tempPrefs);
        /** Check if an error was encountered in the previous session */
        errorPresent = PreferenceStore.isErrorMode(tempPrefs);

        /** Clear the stored error code and flag */
        PreferenceStore.resetPreferences("cav_temps", true, this);
    }

    private void checkNetworkAndProceed()
    {
        if(NetworkUtil.isNetworkAvailable(this))
        {
            splash_layout_container.setVisibility(View.GONE);
            cav_version_text.setVisibility(View.GONE);
            showDataPolicyDialog();
        }
        else
        {
            // With no network, consent is recorded as given without a dialog. The stored reporting
            // mode is left unchanged.
            PreferenceStore.setGdprConsent(true, prefs);
            PreferenceStore.markGdprConsentRequested(prefs);

            Crashlytics crashlyticsKit = new Crashlytics();
            Fabric.with(getApplicationContext(), crashlyticsKit);

            openTitleScreen();
        }
    }

    private void checkLowRam()
    {
        // On API 18 and below, a total of 512 or less counts as low. Newer versions use the
        // low-RAM check. The result is stored in lowRam.
        if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            /** Detect if device has at most 512 MBs of RAM available */
            lowRam = MemoryHelper.getTotalMemory(this) <= 512;
        }
        else
        {
            /** Detect if the device is a low RAM device */
            lowRam = MemoryHelper.isLowRamDevice(this);
        }

        /** Adjust settings for low RAM devices */
        if(lowRam)
        {
            PreferenceStore.enableLowRam(prefs);
        }
    }

    private void applyStartupSettings()
    {
        /** Check the performance of the device */
        storeStartupFlags();
        /** Check if user preferences need to be pre-set */
        if (languageSetupNeeded)
        {
            detectLanguage();
            // The launch is marked after language detection, so detection runs only on the first
            // launch. Later launches keep the stored language.
            PreferenceStore.markLaunched(prefs);
        }
    }

    /** Determine if device is capable of rendering standard textures */
    private void checkTextureLimit()
    {
        // A limit below 4096 turns texture support off. For example, 2048 gives false and 4096
        // gives true.
        lowTextureLimit = HardwareUtils.queryMaxConfigValue() < 4096;

        if(lowTextureLimit)
        {
            PreferenceStore.setTextureSupport(false, prefs);
        }
        else
        {
            PreferenceStore.setTextureSupport(true, prefs);
        }
    }

    private void detectLanguage()
    {
        final String default_locale = Locale.getDefault().getLanguage();
        // Only the codes for Japanese and Korean map to those languages. Every other locale stores
        // English.
        switch (default_locale)
        {
            /** Detect system language for strings */
            case "ja":
            case "日本語":
            case "Japanese":
                /** Set language to Japanese */
                language = "Japanese";
                break;
            case "ko":
            case "한국어":
            case "Korean":
                /** Set language to Korean */
                language = "Korean";
                break;
            default:
                /** Set language to English instead */
                language = "English";
                break;

        }

        PreferenceStore.setLanguage(language, prefs);
    }

    private void storeStartupFlags()
    {
        // Both checks must run first, because they set the flags that pick the mode.
        checkLowRam();
        checkTextureLimit();

        /** Pick the graphics mode from the detection results */
        if (lowRam)
            PreferenceStore.setGraphicsMode(0, prefs);
        else
        {
            // Graphics mode is 0 for the low-RAM result whatever the texture limit, 1 when only
            // the texture limit is low, and 2 otherwise.
            if (lowTextureLimit)
                PreferenceStore.setGraphicsMode(1, prefs);
            else
                PreferenceStore.setGraphicsMode(2, prefs);
        }
    }

    private void openTitleScreen()
    {
        Intent mainIntent = new Intent(this, CAVTitleScreen.class);
        startActivity(mainIntent);
        // The splash finishes so it does not stay in the back stack behind the title screen.
        finish();
    }
}
