/*
 * Runs the options screen, where a character portrait answers each setting change with a localized
 * line and an animated expression. onCreate reads settings from a persistent preference store and
 * per-session values from a second store. It then starts the music for the selected map, builds
 * the layout for the measured screen width, binds icons and listeners, and fills in backgrounds
 * and labels. Each toggle updates its field, the expression, the icons and the labels, then writes
 * the new value back, often also setting the session map-reload flag. Leaving goes through
 * finish() with exiting set first, so onPause saves the playing song and map only when the screen
 * is merely paused.
 */
package com.prirelin.cidsaerialviews.Activities;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.a.t;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.player.engine.MusicPlayer;
import com.audio.player.engine.SoundPlayer;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.prirelin.cidsaerialviews.R;
import com.prirelin.cidsaerialviews.audio.SoundEffects;
import com.prirelin.cidsaerialviews.utils.AppRestarter;
import com.prirelin.cidsaerialviews.utils.MemoryHelper;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;
import com.prirelin.cidsaerialviews.render.CidExpression;
import com.prirelin.cidsaerialviews.render.DimensionUtils;
import com.prirelin.cidsaerialviews.render.DisplayUtils;
import com.prirelin.cidsaerialviews.render.IconResources;
import com.prirelin.cidsaerialviews.ui.ActivityHandler;
import com.prirelin.cidsaerialviews.ui2.DialogHelper;
import com.prirelin.cidsaerialviews.ui2.FontManager;

import java.util.Locale;

/**
 * Each setting field mirrors a value in prefs and is written back by its own toggle.
 * loadPreferences and startMusic run before any layout exists, so neither of them touches a view.
 */
public class CAVOptions extends Activity {

    /**
     * These bound views come from whatever layout setupLayout last set. ButterKnife.bind runs
     * again after every setContentView, so a rotation rebinds them to the new layout's views.
     */
    @BindView(R.id.cav_options_music_text) TextView music_text;
    @BindView(R.id.cav_options_language_text) TextView language_text;
    @BindView(R.id.cav_options_reporting_text) TextView reporting_text;
    @BindView(R.id.cav_options_resolution_text) TextView graphics_text;
    @BindView(R.id.cav_options_sound_text) TextView sound_text;
    @BindView(R.id.cav_option_cid_text) TextView cid_text;
    @BindView(R.id.cav_options_destination_text) TextView destination_text;
    @BindView(R.id.cav_options_resolution_icon) ImageView graphicsIcon;
    @BindView(R.id.cav_options_return_text) TextView return_text;
    @BindView(R.id.cav_options_label_text) TextView label_text;
    @BindView(R.id.cav_options_return_icon) ImageView returnIcon;

    /**
     * Replaced on each showDestinations call. destinationShown keeps a second dialog from opening
     * while one is already up.
     */
    private Dialog destinationDialog;
    /**
     * prefs holds the lasting settings under "cav_options"; sessionPrefs holds "cav_temps" values
     * such as the current song, the selected map and the reload flags.
     */
    private SharedPreferences prefs, sessionPrefs;
    /**
     * The "cav_options" default is overwritten in loadPreferences by the selected game from
     * sessionPrefs. Several branches compare it against "ffiv_snes_overworld",
     * "ffiv_snes_underworld" and "ffiv_snes_moon".
     */
    private String cidMessage, musicTrack, screenId = "cav_options";
    private boolean reportingOn, musicOn, destinationShown = false, labelsOn, soundOn, memoryLow, hasUpgrades;
    /**
     * graphicsLevel is read as 0, 1 or 2 by updateLabels and toggleGraphics. animationId keeps the
     * last expression index so it can be restored. isLandscape is compared against 1.
     */
    private int screenWidth, graphicsLevel = 2, animationId = 0, isLandscape;
    private String language = "English";
    /**
     * True only until the first setupLayout, which is the only call that sets the greeting line.
     */
    private boolean firstLaunch = true;
    private AnimationDrawable cidAnimation, graphicsAnimation, returnAnimation;
    /**
     * exiting is set right before every finish() in this class, so onPause skips its
     * pause-and-save path. wasPaused marks a pause that onResume must undo.
     */
    private boolean wasPaused = false, exiting = false;

    // ================================================================================
    // Activity Lifecycle
    // ================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadPreferences must run first: startMusic reads screenId and musicTrack, and
        // setupLayout needs language and screenId. setupLayout must precede bindButtons,
        // setBackgrounds and updateLabels, because they look up views in the layout it sets. No
        // expression is set here; onWindowFocusChanged shows the first one, using animationId 0.
        loadPreferences();
        startMusic();
        setupLayout();
        bindButtons();
        setBackgrounds();
        updateLabels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate is skipped, since startMusic has already started the
        // audio. Only a resume after a non-exiting onPause restores playback.
        if (wasPaused) {
            MusicPlayer.resume(this);

            // The looping effect 3 is restarted for every map but the moon, matching startMusic
            // and toggleSound.
            if (!screenId.equals("ffiv_snes_moon")) {
                SoundEffects.playSoundEffect(3, true, this);
            }

            wasPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the screen is leaving through finish(), exiting is already true, so the audio is
        // not paused and the session values are not rewritten.
        if (!exiting) {
            MusicPlayer.pause();
            SoundPlayer.stop();
            SoundPlayer.pause(this);

            // Saves the track this screen chose and the track name the player reports, so both
            // survive the pause in the session store.
            PreferenceStore.setCurrentSong(musicTrack, sessionPrefs);
            PreferenceStore.setCurrentMap(MusicPlayer.getTrackName(), sessionPrefs);
            wasPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy() runs first; the root layout is then handed to MemoryHelper to release
        // its resources.
        MemoryHelper.recycleMemory(findViewById(R.id.cav_options_layout), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that returns result 1 makes this screen pass the same code to its own caller and
        // close. exiting stays false here, so onPause still takes its pause-and-save path.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view tree is replaced, so the layout steps rerun in onCreate's order. setCidState
        // then restores the expression saved in animationId, because the new ImageView starts
        // without one.
        setupLayout();
        bindButtons();
        setCidState(animationId);
        setBackgrounds();
        updateLabels();

        // The open dialog was sized for the old width, so it is closed. Its dismiss listener
        // clears destinationShown, and the user can reopen it.
        if (destinationDialog != null && destinationShown) {
            destinationDialog.dismiss();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        // The layout is not rebuilt here; only the destination dialog is closed.
        if (destinationDialog != null && destinationShown) {
            destinationDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus, and each time it restarts the saved expression
        // from its first frame.
        setCidState(animationId);
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key leaves the screen just as back does. The search key opens the destination
        // picker with the click effect, as the on-screen button does.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            exitActivity();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            SoundEffects.playSoundEffect(1, false, this);
            showDestinationMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // ================================================================================
    // Activity Methods
    // ================================================================================

    // Waits until the given animation has reached its last frame before switching Cid's state.
    private void animateDelayed(final AnimationDrawable drawable, final int cidState, final boolean playSound) {
        // A new handler is made on each call, and so on each 300 ms re-poll, because the task
        // calls animateDelayed again.
        ActivityHandler handler = new ActivityHandler(this);

        handler.postDelayed(new Runnable() {
            @Override public final void run() {
                // Polls every 300 ms and moves to cidState only once the drawable shows its final
                // frame. A null drawable switches at once. A drawable that another expression
                // replaced before its final frame stops there, so the switch is dropped. The
                // playSound branch reads soundOn when it runs, not when it was scheduled. After
                // toggleSound sets soundOn to false first, that branch therefore passes false.
                if (drawable == null || drawable.getCurrent() == drawable.getFrame(drawable.getNumberOfFrames() - 1)) {
                    setCidState(cidState);
                    if (playSound) {
                        SoundPlayer.stop();
                        SoundPlayer.setEnabled(soundOn);
                    }
                } else if (drawable == cidAnimation) {
                    animateDelayed(drawable, cidState, playSound);
                }
            }
        }, 300);
    }

    private void showDestinations() {
        // The dialog layout comes from DialogHelper, chosen by language. The three globe buttons
        // are looked up inside the dialog, not in the activity layout.
        destinationDialog = DialogHelper.createWorldDialog(this, language);
        ImageButton overworldButton = destinationDialog.findViewById(R.id.overworld_globe_button);
        ImageButton underworldButton = destinationDialog.findViewById(R.id.underworld_globe_button);
        ImageButton moonButton = destinationDialog.findViewById(R.id.moon_globe_button);

        int buttonSize = 0;
        boolean dimenValid = true;

        // The button size is picked by screen width: below 320 gives 75, below 480 gives 100,
        // below 1080 gives 300, and anything larger gives 350. For example, a width of 720 gives
        // 300 by 300.
        if (screenWidth < 320) {
            buttonSize = 75;
        } else if (screenWidth < 480) {
            buttonSize = 100;
        } else if (screenWidth < 1080) {
            buttonSize = 300;
        } else if (screenWidth >= 1080) {
            buttonSize = 350;
        } else {
            dimenValid = false;
        }

        if (dimenValid) {
            t.a(this).a(R.drawable.cav_overworld_select).a(buttonSize, buttonSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(overworldButton);
            t.a(this).a(R.drawable.cav_underworld_select).a(buttonSize, buttonSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(underworldButton);
            t.a(this).a(R.drawable.cav_moon_select).a(buttonSize, buttonSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(moonButton);
        } else {
            t.a(this).a(R.drawable.cav_overworld_select).e().a(DimensionUtils.getImageConfig()).a(overworldButton);
            t.a(this).a(R.drawable.cav_underworld_select).e().a(DimensionUtils.getImageConfig()).a(underworldButton);
            t.a(this).a(R.drawable.cav_moon_select).e().a(DimensionUtils.getImageConfig()).a(moonButton);
        }

        overworldButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);

                // Choosing the map that is already selected writes no session flags, but it still
                // shows the reply and leaves the screen.
                if (!screenId.equals("ffiv_snes_overworld")) {
                    PreferenceStore.setMapReload(true, sessionPrefs);
                    PreferenceStore.setMatrixRecalculate(true, sessionPrefs);
                    PreferenceStore.setSelectedGame("ffiv_snes_overworld", sessionPrefs);
                }

                // Any language other than Japanese or Korean falls to the English line, as in
                // every language switch in this class.
                switch (language) {
                    case "Japanese" :
                        cidMessage = "シド:\n地球を回ってみましょう！";
                        break;
                    case "Korean" :
                        cidMessage = "시드:\n지구를 돌아가자!";
                        break;
                    default:
                        cidMessage = "CID:\nBack to the Enterprise!";
                        break;
                }

                cid_text.setText(cidMessage);
                // exitAfterDelay finishes the screen 500 ms later, so the reply stays visible. The
                // dialog is dismissed at once, and destinationShown is cleared before dismiss as
                // well as in the listener.
                exitAfterDelay();
                destinationShown = false;
                destinationDialog.dismiss();
            }
        });
        underworldButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);

                if (!screenId.equals("ffiv_snes_underworld")) {
                    PreferenceStore.setMapReload(true, sessionPrefs);
                    PreferenceStore.setMatrixRecalculate(true, sessionPrefs);
                    PreferenceStore.setSelectedGame("ffiv_snes_underworld", sessionPrefs);
                }

                switch (language) {
                    case "Japanese" :
                        cidMessage = "シド:\n本物の下の世界を取得しようと？熱すぎるために！";
                        break;
                    case "Korean" :
                        cidMessage = "시드:\n진짜 아래의 세계를 가려고? 너무 뜨거운데!";
                        break;
                    default:
                        cidMessage = "CID:\nWe'll be needin' the Falcon; she's got the upgrades to handle the heat!";
                        break;
                }

                cid_text.setText(cidMessage);
                exitAfterDelay();
                destinationShown = false;
                destinationDialog.dismiss();
            }
        });
        moonButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);

                if (!screenId.equals("ffiv_snes_moon")) {
                    PreferenceStore.setMapReload(true, sessionPrefs);
                    PreferenceStore.setMatrixRecalculate(true, sessionPrefs);
                    PreferenceStore.setSelectedGame("ffiv_snes_moon", sessionPrefs);
                }

                switch (language) {
                    case "Japanese" :
                        cidMessage = "シド:\n何?! 月に行こう? マドソンを必要とする!";
                        break;
                    case "Korean" :
                        cidMessage = "시드:\n뭐라고?! 달에 가려고? 마도선을 필요로 한다!";
                        break;
                    default:
                        cidMessage = "CID:\nWHAT!? The moon? Are ya nuts? We'll need the Lunar Whale for that!";
                        break;
                }

                cid_text.setText(cidMessage);
                exitAfterDelay();
                destinationShown = false;
                destinationDialog.dismiss();
            }
        });

        // Covers closes that skip the button handlers, such as back, outside taps, and the dismiss
        // calls on configuration or multi-window change.
        destinationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public final void onDismiss(DialogInterface dialog) {
                destinationShown = false;
            }
        });

        // destinationShown is set by showDestinationMenu only after this returns.
        destinationDialog.show();
    }

    // ================================================================================
    // Preparation/Setup
    // ================================================================================

    private void setCidState(int state) {
        // The shared CidExpression is reset and indexed, and its current resource id is used.
        // animationId stores the index read back from it, which later calls pass to restore this
        // expression.
        CidExpression.getInstance().reset();
        CidExpression.getInstance().setIndex(state);
        int animation = CidExpression.getInstance().getResId();
        animationId = CidExpression.getInstance().getIndex();

        ImageView cidView = findViewById(R.id.cav_options_cid_animation);
        cidView.setBackgroundResource(animation);
        // The cast assumes the resource is an animation list. A null background leaves
        // cidAnimation null, which the try below catches.
        cidAnimation = (AnimationDrawable) cidView.getBackground();

        // Sizes in pixels by width: below 480 gives 64, from 480 to 719 gives 96, and 1440 or more
        // gives 256. Widths from 720 to 1439 keep the layout's own parameters.
        if (screenWidth < 480) {
            cidView.setLayoutParams(new LinearLayout.LayoutParams(64, 64));
        } else if (screenWidth >= 480 && screenWidth < 720) {
            cidView.setLayoutParams(new LinearLayout.LayoutParams(96, 96));
        } else if (screenWidth >= 1440) {
            cidView.setLayoutParams(new LinearLayout.LayoutParams(256, 256));
        }

        // A null background from the resource ends in showError, which restarts the app.
        try {
            cidAnimation.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
            showError("CAVOPTIONS ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATIONS!");
        }
    }

    private void startIconAnimations() {
        // Both icons must already have their backgrounds set by loadIcons, which calls this method
        // last.
        graphicsAnimation = (AnimationDrawable) graphicsIcon.getBackground();
        returnAnimation = (AnimationDrawable) returnIcon.getBackground();

        try {
            // Each start is posted to its view's message queue, so it runs after the current call
            // on the UI thread returns.
            graphicsIcon.post(new Runnable() {
                @Override public final void run() {
                    graphicsAnimation.start();
                }
            });

            returnIcon.post(new Runnable() {
                @Override public final void run() {
                    returnAnimation.start();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
            showError("CAVOPTIONS ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATION!");
        }
    }

    private void loadLanguageFlag() {
        ImageView flagView = findViewById(R.id.cav_options_language_icon);
        int flagRes = R.drawable.usa_flag;
        int iconSize = 0;
        boolean dimenValid = false;

        // The branches cover every width: landscape below 320 gives 24, sized. Exactly 480, or 720
        // to 1439, gives 48 unsized. 1440 and up gives 96, sized. Everything else, such as 600 or
        // a portrait 300, gives 32, sized.
        if (screenWidth < 320 && isLandscape == 1) {
            iconSize = 24;
            dimenValid = true;
        } else if (screenWidth >= 480 && (screenWidth <= 480 || screenWidth >= 720)) {
            if (screenWidth < 1440) {
                iconSize = 48;
                dimenValid = false;
            } else {
                iconSize = 96;
                dimenValid = true;
            }
        } else {
            iconSize = 32;
            dimenValid = true;
        }

        // Only the English flag depends on the device region. USA and any region not listed keep
        // the US flag; Canada, Britain and Australia get their own.
        String country = Locale.getDefault().getISO3Country();

        // A language other than the three listed keeps the default US flag.
        switch (language) {
            case "English" :
                if (country != null) {
                    if (!country.equals("USA")) {
                        if (country.equals("CAN")) {
                            flagRes = R.drawable.can_flag;
                        } else if (country.equals("GBR")) {
                            flagRes = R.drawable.uk_flag;
                        } else if (country.equals("AUS")) {
                            flagRes = R.drawable.aus_flag;
                        }
                    }
                }
                break;
            case "Japanese" :
                flagRes = R.drawable.japan_flag;
                break;
            case "Korean" :
                flagRes = R.drawable.korea_flag;
                break;
        }

        // Only the sized branch passes iconSize to the image request; the other branch leaves the
        // image at its default size.
        if (dimenValid) {
            t.a(this).a(flagRes).a(iconSize, iconSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(flagView);
        } else {
            t.a(this).a(flagRes).e()
                    .a(DimensionUtils.getImageConfig()).a(flagView);
        }
    }

    private void loadIcons() {
        // IconResources is reset before each batch of lookups, so every icon reflects the fields
        // as they are now.
        IconResources.getInstance().reset();
        ImageView cidPortrait = findViewById(R.id.cav_options_cid_portrait);
        ImageView destinationCursor = findViewById(R.id.cav_options_destination_icon);
        ImageView labelIcon = findViewById(R.id.cav_options_label_icon);
        ImageView musicIcon = findViewById(R.id.cav_music_sprite);
        ImageView reportingIcon = findViewById(R.id.cav_options_reporting_icon);
        ImageView soundIcon = findViewById(R.id.cav_options_sound_icon);

        int portraitRes = IconResources.getInstance().getPortraitRes();
        int cursorRes = IconResources.getInstance().getCursorRes();
        int labelsRes = IconResources.getInstance().labelIcon(labelsOn);
        int musicRes = IconResources.getInstance().musicIcon(musicOn);
        int animationRes = IconResources.getInstance().graphicsIcon(graphicsLevel);
        int reportingRes = IconResources.getInstance().reportingIcon(reportingOn);
        // The return icon's animation depends on the selected map, not on any setting.
        int flyingRes = IconResources.getInstance().flyingSprite(screenId);
        int soundRes = IconResources.getInstance().soundIcon(soundOn);

        int iconSize = 0;
        boolean dimenValid = false;

        // The same width ranges as loadLanguageFlag, so the flag and these icons always share one
        // size rule.
        if (screenWidth < 320 && isLandscape == 1) {
            iconSize = 24;
            dimenValid = true;
        } else if (screenWidth >= 480 && (screenWidth <= 480 || screenWidth >= 720)) {
            if (screenWidth < 1440) {
                iconSize = 48;
                dimenValid = false;
            } else {
                iconSize = 96;
                dimenValid = true;
            }
        } else {
            iconSize = 32;
            dimenValid = true;
        }

        // The portrait is never given an explicit size.
        t.a(this).a(portraitRes).e()
                .a(DimensionUtils.getImageConfig()).a(cidPortrait);

        if (dimenValid) {
            t.a(this).a(cursorRes).a(iconSize, iconSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(destinationCursor);
            t.a(this).a(labelsRes).a(iconSize, iconSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(labelIcon);
            t.a(this).a(musicRes).a(iconSize, iconSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(musicIcon);
            t.a(this).a(reportingRes).a(iconSize, iconSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(reportingIcon);
            t.a(this).a(soundRes).a(iconSize, iconSize).c().e().a(DimensionUtils.getImageConfig())
                    .a(soundIcon);
        } else {
            t.a(this).a(cursorRes).e().a(DimensionUtils.getImageConfig())
                    .a(destinationCursor);
            t.a(this).a(labelsRes).e().a(DimensionUtils.getImageConfig())
                    .a(labelIcon);
            t.a(this).a(musicRes).e().a(DimensionUtils.getImageConfig())
                    .a(musicIcon);
            t.a(this).a(reportingRes).e().a(DimensionUtils.getImageConfig())
                    .a(reportingIcon);
            t.a(this).a(soundRes).e().a(DimensionUtils.getImageConfig())
                    .a(soundIcon);
        }

        // These two are animation lists set as backgrounds so startIconAnimations can cast and
        // start them. Unlike the other icons, they always get iconSize params, even when
        // dimenValid is false.
        graphicsIcon.setBackgroundResource(animationRes);
        returnIcon.setBackgroundResource(flyingRes);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        graphicsIcon.setLayoutParams(iconParams);
        returnIcon.setLayoutParams(iconParams);
        startIconAnimations();
    }

    private void bindButtons() {
        // Icons are loaded before listeners are attached, using the views of the layout that
        // setupLayout just set.
        loadIcons();
        loadLanguageFlag();

        Button destination = findViewById(R.id.cav_options_destination_button);
        Button graphics = findViewById(R.id.cav_options_resolution_button);
        Button label = findViewById(R.id.cav_options_label_button);
        Button language = findViewById(R.id.cav_options_language_button);
        Button music = findViewById(R.id.cav_options_music_button);
        Button reporting = findViewById(R.id.cav_options_reporting_button);
        Button returnButton = findViewById(R.id.cav_options_return_button);
        Button soundFx = findViewById(R.id.cav_options_sound_button);

        destination.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);
                showDestinationMenu();
            }
        });
        // No click effect is played here; toggleGraphics plays its own effect, either 1 or 2. The
        // sound button below does the same.
        graphics.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                toggleGraphics();
            }
        });
        label.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);
                toggleLabels();
            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);
                cycleLanguage();
            }
        });
        music.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);
                toggleMusic();
            }
        });
        reporting.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                SoundEffects.playSoundEffect(1, false, CAVOptions.this);
                toggleReporting();
            }
        });
        // Same steps as exitActivity: music keeps playing only when screenId is still
        // "cav_options".
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                if (!screenId.equals("cav_options")) {
                    MusicPlayer.stop();
                }

                SoundEffects.playSoundEffect(1, false, CAVOptions.this);
                SoundPlayer.stop();

                exiting = true;
                finish();
            }
        });
        soundFx.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                toggleSound();
            }
        });
    }

    private void setupLayout() {
        // Must run first, since every width and orientation check below reads the fields it sets.
        readDisplayMetrics();
        int layout;

        // Layout choice by width: below 320, landscape gives 540p and portrait gives 320p. 481 to
        // 551 gives 540p. 480 and 552 or more give the default layout. 320 to 479 gives 320p. For
        // example, 540 maps to the 540p layout.
        if (screenWidth < 320) {
            if (isLandscape == 1) {
                layout = R.layout.cav_options_activity_540p;
            } else {
                layout = R.layout.cav_options_activity_320p;
            }
        } else if (screenWidth >= 480) {
            if (screenWidth > 480 && screenWidth < 552) {
                layout = R.layout.cav_options_activity_540p;
            } else {
                layout = R.layout.cav_options_activity;
            }
        } else {
            layout = R.layout.cav_options_activity_320p;
        }

        // In multi-window mode on API 24 and up, this overrides the width choice: 540p in
        // landscape, 320p otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            if (isLandscape == 1) {
                layout = R.layout.cav_options_activity_540p;
            } else {
                layout = R.layout.cav_options_activity_320p;
            }
        }

        setContentView(layout);
        // Binding must follow setContentView, because the bound fields have to point at the new
        // layout's views.
        ButterKnife.bind(this);

        LinearLayout cavWindow = findViewById(R.id.cav_options_cid_window);
        FrameLayout destinationContainer = findViewById(R.id.cav_options_destination_button_container);
        FrameLayout returnContainer = findViewById(R.id.cav_options_return_button_container);
        FrameLayout resolutionContainer = findViewById(R.id.cav_options_resolution_button_container);
        FrameLayout labelContainer = findViewById(R.id.cav_options_label_button_container);
        FrameLayout musicContainer = findViewById(R.id.cav_options_music_button_container);
        FrameLayout soundContainer = findViewById(R.id.cav_options_sound_button_container);
        FrameLayout langContainer = findViewById(R.id.cav_options_language_button_container);
        FrameLayout reportingContainer = findViewById(R.id.cav_options_reporting_button_container);

        // On narrow landscape screens, each button container gets a fixed 128 dp width and the
        // window spans the parent. In multi-window mode, the block below sets 114 dp instead, and
        // it wins when both apply.
        if (screenWidth < 480 && isLandscape == 1) {
            int buttonWidth = (int) DimensionUtils.convertDpToPixel(128, this);

            LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams flexParams = new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            cavWindow.setLayoutParams(windowParams);
            destinationContainer.setLayoutParams(flexParams);
            returnContainer.setLayoutParams(flexParams);
            resolutionContainer.setLayoutParams(flexParams);
            labelContainer.setLayoutParams(flexParams);
            musicContainer.setLayoutParams(flexParams);
            soundContainer.setLayoutParams(flexParams);
            langContainer.setLayoutParams(flexParams);
            reportingContainer.setLayoutParams(flexParams);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            int buttonWidth = (int) DimensionUtils.convertDpToPixel(114, this);

            LinearLayout.LayoutParams windowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams flexParams = new LinearLayout.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            cavWindow.setLayoutParams(windowParams);
            destinationContainer.setLayoutParams(flexParams);
            returnContainer.setLayoutParams(flexParams);
            resolutionContainer.setLayoutParams(flexParams);
            labelContainer.setLayoutParams(flexParams);
            musicContainer.setLayoutParams(flexParams);
            soundContainer.setLayoutParams(flexParams);
            langContainer.setLayoutParams(flexParams);
            reportingContainer.setLayoutParams(flexParams);
        }

        cid_text.setTypeface(FontManager.getInstance().getTypeface(this));
        destination_text.setTypeface(FontManager.getInstance().getTypeface(this));
        language_text.setTypeface(FontManager.getInstance().getTypeface(this));
        label_text.setTypeface(FontManager.getInstance().getTypeface(this));
        music_text.setTypeface(FontManager.getInstance().getTypeface(this));
        graphics_text.setTypeface(FontManager.getInstance().getTypeface(this));
        reporting_text.setTypeface(FontManager.getInstance().getTypeface(this));
        return_text.setTypeface(FontManager.getInstance().getTypeface(this));
        sound_text.setTypeface(FontManager.getInstance().getTypeface(this));

        // The greeting is set only on the first call. Later calls, such as after rotation, show
        // whatever cidMessage was last set, so a reply survives the rebuild.
        if (firstLaunch) {
            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n응? 나를 필요로 하는가?";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\nえ?　何だよ?";
                    break;
                default:
                    cidMessage = "CID:\nEh? What do ya want?";
                    break;
            }
        }

        // cidMessage is null only if firstLaunch was false before any message was set, which
        // onCreate's order does not allow.
        cid_text.setText(cidMessage);

        // When no map is selected, the flight-change button and its spacer are hidden, so the
        // destination dialog is reached only through the search key.
        if (screenId.equals("cav_options")) {
            ImageView rowSpacer = findViewById(R.id.cav_options_menu_row_1_spacer);
            destinationContainer.setVisibility(View.GONE);
            rowSpacer.setVisibility(View.GONE);
        }

        firstLaunch = false;
    }

    private void setBackgrounds() {
        ImageView upperBg = findViewById(R.id.cav_options_background_1);
        ImageView downBg = findViewById(R.id.cav_options_background_2);
        // Defaults used when no branch replaces them: standard rails with the 1440p floor.
        int upper = R.drawable.cav_enterprise_rails;
        int down = R.drawable.cav_enterprise_floor_1440p;

        // Overworld and the plain options screen share the standard ship set. Below 480 uses the
        // 320p pair; 480 to 1439 swaps in the standard floor; 1440 and up swaps in the 1440p rails
        // and keeps the 1440p floor.
        if (screenId.equals("ffiv_snes_overworld") || screenId.equals("cav_options")) {
            if (screenWidth >= 480) {
                if (screenWidth < 1440) {
                    down = R.drawable.cav_enterprise_floor;
                } else {
                    upper = R.drawable.cav_enterprise_rails_1440p;
                }
            } else {
                upper = R.drawable.cav_enterprise_rails_320p;
                down = R.drawable.cav_enterprise_floor_320p;
            }
        } else if (screenId.equals("ffiv_snes_underworld")) {
            if (screenWidth >= 480) {
                if (screenWidth < 1440) {
                    upper = R.drawable.cav_falcon_rails;
                    down = R.drawable.cav_enterprise_floor;
                } else if (screenWidth >= 1440) {
                    upper = R.drawable.cav_falcon_rails_1440p;
                } else {
                    upper = R.drawable.cav_enterprise_rails;
                    down = R.drawable.cav_enterprise_floor;
                }
            } else {
                upper = R.drawable.cav_falcon_rails_320p;
                down = R.drawable.cav_enterprise_floor_320p;
            }
        } else if (screenId.equals("ffiv_snes_moon")) {
            if (screenWidth >= 480) {
                if (screenWidth < 1440) {
                    upper = R.drawable.cav_lunar_whale_wall;
                    down = R.drawable.cav_lunar_whale_floor;
                } else if (screenWidth >= 1440) {
                    upper = R.drawable.cav_lunar_whale_wall_1440p;
                    down = R.drawable.cav_lunar_whale_floor_1440p;
                } else {
                    down = R.drawable.cav_enterprise_floor;
                }
            } else {
                upper = R.drawable.cav_lunar_whale_wall_320p;
                down = R.drawable.cav_lunar_whale_floor_320p;
            }
        } else {
            down = R.drawable.cav_enterprise_floor;
        }

        upperBg.setBackgroundResource(upper);
        downBg.setBackgroundResource(down);
    }

    // ================================================================================
    // Helper Methods
    // ================================================================================

    private void readDisplayMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        // isLandscape is an int from DisplayUtils; this class treats 1 as landscape.
        isLandscape = DisplayUtils.isLandscape(this);
        // screenWidth is the axis DisplayUtils picks from the display size for the current
        // orientation. Every size threshold in this class compares against it.
        screenWidth = DisplayUtils.getPointAxis(DisplayUtils.getDisplaySize(display),
                                                isLandscape);
    }

    private void updateLabels() {
        // A language other than the three handled leaves every label as it was. A graphicsLevel
        // outside 0 to 2 likewise leaves the graphics label unchanged.
        if (language.equals("English")) {
            destination_text.setText("FLIGHT" + "\n" + "CHANGE");

            if (graphicsLevel == 0) {
                graphics_text.setText("GRAPHICS" + "\n" + "LOW");
            } else if (graphicsLevel == 1) {
                graphics_text.setText("GRAPHICS" + "\n" + "MEDIUM");
            } else if (graphicsLevel == 2) {
                graphics_text.setText("GRAPHICS" + "\n" + "HIGH");
            }

            language_text.setText("LANGUAGE" + "\n" + "ENGLISH");

            if (labelsOn) {
                label_text.setText("LABELS" + "\n" + "ON");
            } else {
                label_text.setText("LABELS" + "\n" + "OFF");
            }

            if (musicOn) {
                music_text.setText("MUSIC" + "\n" + "ON");
            } else {
                music_text.setText("MUSIC" + "\n" + "OFF");
            }

            if (reportingOn) {
                reporting_text.setText("CRASH REPORT" + "\n" + "ON");
            } else {
                reporting_text.setText("CRASH REPORT" + "\n" + "OFF");
            }

            if (soundOn) {
                sound_text.setText("SOUND" + "\n" + "ON");
            } else {
                sound_text.setText("SOUND" + "\n" + "OFF");
            }

            return_text.setText("RETURN" + "\n" + "TO FLIGHT");
        } else if (language.equals("Japanese")) {
            destination_text.setText("行先" + "\n" + "変更");

            if (graphicsLevel == 0) {
                graphics_text.setText("グラフィクス" + "\n" + "LOW");
            } else if (graphicsLevel == 1) {
                graphics_text.setText("グラフィクス" + "\n" + "MEDIUM");
            } else if (graphicsLevel == 2) {
                graphics_text.setText("グラフィクス" + "\n" + "HIGH");
            }

            language_text.setText("言語" + "\n" + "日本語");

            if (labelsOn) {
                label_text.setText("ラベル" + "\n" + "ON");
            } else {
                label_text.setText("ラベル" + "\n" + "OFF");
            }

            if (musicOn) {
                music_text.setText("音楽" + "\n" + "ON");
            } else {
                music_text.setText("音楽" + "\n" + "OFF");
            }

            if (reportingOn) {
                reporting_text.setText("クラッシュレポート" + "\n" + "ON");
            } else {
                reporting_text.setText("クラッシュレポート" + "\n" + "OFF");
            }

            if (soundOn) {
                sound_text.setText("音" + "\n" + "ON");
            } else {
                sound_text.setText("音" + "\n" + "OFF");
            }

            return_text.setText("飛行に" + "\n" + "戻る");
        } else if (language.equals("Korean")) {
            destination_text.setText("목적지" + "\n" + "변경");

            if (graphicsLevel == 0) {
                graphics_text.setText("그래픽" + "\n" + "LOW");
            } else if (graphicsLevel == 1) {
                graphics_text.setText("그래픽" + "\n" + "MEDIUM");
            } else if (graphicsLevel == 2) {
                graphics_text.setText("그래픽" + "\n" + "HIGH");
            }

            language_text.setText("언어" + "\n" + "한국어");

            if (labelsOn) {
                label_text.setText("레이블" + "\n" + "ON");
            } else {
                label_text.setText("레이블" + "\n" + "OFF");
            }

            if (musicOn) {
                music_text.setText("음악" + "\n" + "ON");
            } else {
                music_text.setText("음악" + "\n" + "OFF");
            }

            if (reportingOn) {
                reporting_text.setText("버그 리포트" + "\n" + "ON");
            } else {
                reporting_text.setText("버그 리포트" + "\n" + "OFF");
            }

            if (soundOn) {
                sound_text.setText("소리" + "\n" + "ON");
            } else {
                sound_text.setText("소리" + "\n" + "OFF");
            }

            return_text.setText("비행로" + "\n" + "돌아 가기");
        }
    }

    /**
     * The task runs on the UI thread 500 ms later, so the reply stays on screen briefly. It does
     * nothing once another exit has run. exiting is set before finish() so onPause skips its save.
     */
    private void exitAfterDelay() {
        Runnable timerTask = new Runnable() {
            @Override public final void run() {
                if (exiting) {
                    return;
                }
                // This path always stops the music, unlike exitActivity and the return button,
                // which keep it playing on the plain options screen.
                MusicPlayer.stop();
                SoundPlayer.stop();

                exiting = true;
                finish();
            }
        };

        new ActivityHandler(this).postDelayed(timerTask, 500);
    }

    private void loadPreferences() {
        // Each setting field is loaded here before any toggle can flip it, and each toggle writes
        // its field back to this same store.
        prefs = PreferenceStore.getPreferences("cav_options", this);
        graphicsLevel = PreferenceStore.getGraphicsMode(prefs);
        memoryLow = PreferenceStore.isLowRam(prefs);
        musicOn = PreferenceStore.isMusicOn(prefs);
        language = PreferenceStore.getLanguage(prefs);
        labelsOn = PreferenceStore.isOverlayOn(prefs);
        reportingOn = PreferenceStore.isCrashReportingMode(prefs);
        soundOn = PreferenceStore.isSoundOn(prefs);
        hasUpgrades = PreferenceStore.isTextureSupport(prefs);

        // The session store supplies the current song and the map the options screen was opened
        // from.
        sessionPrefs = PreferenceStore.getPreferences("cav_temps", this);
        musicTrack = PreferenceStore.getCurrentSong(sessionPrefs);
        // Replaces the "cav_options" default, so every later screenId check depends on this value.
        screenId = PreferenceStore.getSelectedGame(sessionPrefs);

        // The player enable flags are read straight from the "cav_music_on" and "cav_sound_on"
        // keys, with true when a key is absent, not through the PreferenceStore getters.
        MusicPlayer.setEnabled(prefs.getBoolean("cav_music_on", true));
        SoundPlayer.setEnabled(prefs.getBoolean("cav_sound_on", true));
    }

    private void exitActivity() {
        // Music is left running only when no map is selected. Every other exit path through this
        // method stops it.
        if (!screenId.equals("cav_options")) {
            MusicPlayer.stop();
        }

        SoundEffects.playSoundEffect(1, false, this);
        SoundPlayer.stop();

        // Set before finish() so onPause, which follows, skips the pause and the session save.
        exiting = true;
        finish();
    }

    private void showDestinationMenu() {
        // The expression and the question are reset on every call, even when the dialog is already
        // open.
        setCidState(1);

        switch (language) {
            case "Korean" :
                cidMessage = "시드:\n다음 어디를 가나?";
                break;
            case "Japanese" :
                cidMessage = "シド:\n次はどこを行こうか?";
                break;
            default:
                cidMessage = "CID:\nWhere to, next?";
                break;
        }

        cid_text.setText(cidMessage);

        // Guards against stacking dialogs when the button or the search key is pressed twice; the
        // flag is cleared again when the dialog is dismissed.
        if (!destinationShown) {
            showDestinations();
            destinationShown = true;
        }
    }

    // ================================================================================
    // User Taps
    // ================================================================================

    private void toggleGraphics() {
        boolean changed = false;

        // On low-memory devices the level is never changed or saved. Only the refusal line and
        // expression 7 are shown, and the icons and labels are not reloaded.
        if (memoryLow) {
            SoundEffects.playSoundEffect(2, false, this);
            setCidState(7);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n배는 처리할수 \u200b\u200b없습니다! 적어도 512 MB 이상이 있어야합니다!";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\n船は処理できません! 少なくとも 512 MB 以上が必要です!";
                    break;
                default:
                    cidMessage = "CID:\nThe ship can't handle that! She needs to have at least 512 MB of available memory or above!";
                    break;
            }
        } else {
            // The cycle is 0 to 1; 1 to 2 with upgrades, or 1 to 0 without; and 2 to 0. For
            // example, level 1 without upgrades becomes 0, shows expression 3, then switches to 9
            // once that animation ends.
            if (graphicsLevel == 0) {
                graphicsLevel = 1;
                SoundEffects.playSoundEffect(1, false, this);
                setCidState(2);

                switch (language) {
                    case "Korean" :
                        cidMessage = "시드:\n다행이다! 내눈이 간주 알았다.";
                        break;
                    case "Japanese" :
                        cidMessage = "シド:\nよかった! 私の目は考えが分かった.";
                        break;
                    default:
                        cidMessage = "CID:\nWhew! My vision's better now, but we better take it easy on the speed.";
                        break;
                }

                changed = true;
            } else if (graphicsLevel == 1) {
                // The step from 1 to 2 leaves changed false, so the matrix-recalculate flag is not
                // set on this path, though the map-reload flag below still is.
                if (hasUpgrades) {
                    graphicsLevel = 2;
                    SoundEffects.playSoundEffect(1, false, this);
                    setCidState(1);

                    switch (language) {
                        case "Korean" :
                            cidMessage = "시드:\n이제 우리는 빨리간다!";
                            break;
                        case "Japanese" :
                            cidMessage = "シド:\n今, 私たちはすぐに行く！";
                            break;
                        default:
                            cidMessage = "CID:\nNow we're flying! This is what I call speed!";
                            break;
                    }
                } else {
                    graphicsLevel = 0;
                    SoundEffects.playSoundEffect(2, false, this);
                    setCidState(3);
                    // cidAnimation here is the drawable setCidState(3) just created, so the switch
                    // to 9 waits for that animation's last frame.
                    animateDelayed(cidAnimation, 9, false);

                    switch (language) {
                        case "Korean" :
                            cidMessage = "시드:\n내눈! 난 아무것도 볼수 없다!";
                            break;
                        case "Japanese" :
                            cidMessage = "シド:\n私の目! 私は何も見ることができない!";
                            break;
                        default:
                            cidMessage = "CID:\nMy sight! Everything's gone blurry!";
                            break;
                    }

                    changed = true;
                }
            } else if (graphicsLevel == 2) {
                graphicsLevel = 0;
                SoundEffects.playSoundEffect(2, false, this);
                setCidState(3);
                animateDelayed(cidAnimation, 9, false);

                switch (language) {
                    case "Korean" :
                        cidMessage = "시드:\n내눈! 난 아무것도 볼수 없다!";
                        break;
                    case "Japanese" :
                        cidMessage = "シド:\n私の目! 私は何も見ることができない!";
                        break;
                    default:
                        cidMessage = "CID:\nMy sight! Everything's gone blurry!";
                        break;
                }

                changed = true;
            }

            // The level is saved and a map reload is flagged on every non-low-memory tap, whether
            // or not the level moved.
            PreferenceStore.setGraphicsMode(graphicsLevel, prefs);
            PreferenceStore.setMapReload(true, sessionPrefs);

            if (changed) {
                PreferenceStore.setMatrixRecalculate(true, sessionPrefs);
            }

            // Icons are reloaded so the graphics icon's animation matches the new level;
            // updateLabels then rewrites the level text.
            loadIcons();
            updateLabels();
        }

        cid_text.setText(cidMessage);
    }

    private void toggleLabels() {
        // Each tap flips labelsOn, shows expression 4 when turning off or 5 when turning on,
        // refreshes the icons and labels, then saves and sets the map-reload flag.
        if (labelsOn) {
            setCidState(4);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n아니, 미쳤어? 지도 표시 없이 비행 하려고?";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\nいや, 狂った? マップを表示せずに飛行するには?";
                    break;
                default:
                    cidMessage = "CID:\nNo indicators? That's pretty gutsy of ya!";
                    break;
            }

            labelsOn = false;
        } else {
            setCidState(5);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n뭐야? 당신이 내 도움을 필요로 는가?";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\n何? あなたが私の助けを必要とか?";
                    break;
                default:
                    cidMessage = "CID:\nDecided ya needed indicators now, eh?";
                    break;
            }

            labelsOn = true;
        }

        cid_text.setText(cidMessage);
        loadIcons();
        updateLabels();

        PreferenceStore.setOverlayOn(labelsOn, prefs);
        PreferenceStore.setMapReload(true, sessionPrefs);
    }

    private void cycleLanguage() {
        setCidState(8);

        // The order is English, then Japanese, then Korean, then back to English. An unknown
        // stored language matches no case, so both language and cidMessage stay as they were.
        switch (language) {
            case "English" :
                language = "Japanese";
                cidMessage = "シド:\nはい!　私は日本語をわかります!";
                break;
            case "Japanese" :
                language = "Korean";
                cidMessage = "시드:\n놀랬지? 내가 한국말 하는것.";
                break;
            case "Korean" :
                language = "English";
                cidMessage = "CID:\nYup! Aside from English, I can speak a few other languages!";
                break;
        }

        cid_text.setText(cidMessage);
        // Only the flag and the button labels change now. Dialog text and the next greeting read
        // language when they are next built.
        loadLanguageFlag();
        updateLabels();

        PreferenceStore.setLanguage(language, prefs);
        PreferenceStore.setMapReload(true, sessionPrefs);
    }

    private void toggleMusic() {
        // Turning off stops playback and disables the player. Turning on enables it and restarts
        // musicTrack from the start through SoundEffects.
        if (musicOn) {
            setCidState(6);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n왜? 음악을 듣고 싶지 않아?";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\nなぜ? 音楽を聞きたくないですか?";
                    break;
                default:
                    cidMessage = "CID:\nPssh. You kids and your 'real' VG music these days!";
                    break;
            }

            MusicPlayer.stop();
            MusicPlayer.setEnabled(false);
            musicOn = false;
        } else {
            setCidState(1);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n역시! 좋은 노래 듣자!";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\nやっぱり! 良い歌聞こう!";
                    break;
                default:
                    cidMessage = "CID:\nOldies, but goodies!";
                    break;
            }

            MusicPlayer.setEnabled(true);
            SoundEffects.playMusic(musicTrack, this);
            musicOn = true;
        }

        cid_text.setText(cidMessage);
        loadIcons();
        updateLabels();

        // Only the music setting is saved; no session flag is set, since the map is not affected.
        PreferenceStore.setMusicOn(musicOn, prefs);
    }

    private void toggleReporting() {
        if (reportingOn) {
            setCidState(4);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n너무 위험합니다!";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\nあまりにも危険です!";
                    break;
                default:
                    cidMessage = "CID:\nUrgh! This ain’t the time to be muckin’ around!";
                    break;
            }

            // Turning off passes Fabric a Crashlytics kit whose core is built with disabled(true).
            // Turning on passes a default Crashlytics kit.
            Fabric.with(this,
                    new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(true).build()).build());
            reportingOn = false;
        } else {
            setCidState(5);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n걱정 마! 나는 항상 밖으로보고있다!";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\n心配ない! 私はいつも見ている!";
                    break;
                default:
                    cidMessage = "CID:\nNever fear! Me and my Enterprise will fill your share!";
                    break;
            }

            Fabric.with(this, new Crashlytics());
            reportingOn = true;
        }

        cid_text.setText(cidMessage);
        loadIcons();
        updateLabels();

        // Saved so the reporting choice persists in prefs for later launches.
        PreferenceStore.setCrashReportingMode(reportingOn, prefs);
    }

    private void toggleSound() {
        if (soundOn) {
            // Effect 2 plays while sound is still on. The switch to expression 10 and
            // SoundPlayer.setEnabled happen in the task animateDelayed schedules, not here.
            SoundEffects.playSoundEffect(2, false, this);
            setCidState(3);
            animateDelayed(cidAnimation, 10, true);

            switch (language) {
                case "Korean" :
                    cidMessage = "시드:\n..........................";
                    break;
                case "Japanese" :
                    cidMessage = "シド:\n..........................";
                    break;
                default:
                    cidMessage = "CID:\n..........................";
                    break;
            }

            soundOn = false;
        } else {
            // Turning on enables the player before playing effect 1, so the confirmation click is
            // heard.
            setCidState(0);

            if (screenId.equals("ffiv_snes_moon")) {
                switch (language) {
                    case "Korean" :
                        cidMessage = "시드:\n마도선은 너무 조용하다. 정말 우리는 움직이고 있어?";
                        break;
                    case "Japanese" :
                        cidMessage = "シド:\nまどうせんはとても静かだ. 本当に我々は動いている?";
                        break;
                    default:
                        cidMessage = "CID:\nThe Lunar Whale's too quiet, like it ain't movin'.";
                        break;
                }
            } else {
                switch (language) {
                    case "Korean" :
                        cidMessage = "시드:\n그봐라! 배가는 소리가 듣고 싶지?";
                        break;
                    case "Japanese" :
                        cidMessage = "シド:\nみろ! 船に行く音が聞きたいですか?";
                        break;
                    default:
                        cidMessage = "CID:\nSee? I knew you'd miss the sound of the airship's engines roarin'!";
                        break;
                }
            }

            SoundPlayer.setEnabled(true);
            soundOn = true;
            SoundEffects.playSoundEffect(1, false, this);

            // The engine loop, effect 3, is skipped on the moon, matching startMusic and onResume.
            if (!screenId.equals("ffiv_snes_moon")) {
                SoundEffects.playSoundEffect(3, true, this);
            }
        }

        cid_text.setText(cidMessage);
        loadIcons();
        updateLabels();

        PreferenceStore.setSoundOn(soundOn, prefs);
    }

    // ================================================================================
    // Maintenance
    // ================================================================================

    private void startMusic() {
        // The overworld and underworld share one track and the moon has its own. Any other map id
        // keeps the song read from the session store.
        if (screenId.equals("ffiv_snes_overworld") || screenId.equals("ffiv_snes_underworld")) {
            musicTrack = "ffiv_snes_the_airship";
        } else if (screenId.equals("ffiv_snes_moon")) {
            musicTrack = "ffiv_snes_the_big_whale";
        }

        // The track from the session store is replayed for the plain options screen too, since no
        // branch above replaces it there.
        SoundEffects.playMusic(musicTrack, this);

        if (!screenId.equals("ffiv_snes_moon")) {
            SoundEffects.playSoundEffect(3, true, this);
        }
    }

    private void showError(String msg) {
        // Audio is stopped before effect 4 plays and AppRestarter receives the message; both
        // animation setup failures reach here.
        MusicPlayer.stop();
        SoundPlayer.stop();

        SoundEffects.playSoundEffect(4, false, this);
        AppRestarter.restartApp(msg, this);
    }
}
