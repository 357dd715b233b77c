/*
 * Runs the title screen. On creation it builds a layout that depends on screen width and
 * orientation, starts the waving sprite, attaches the credits fragment, loads options and starts
 * the title song. The buttons move between three states kept in flags: the main buttons, the
 * destination row of globes and the credits overlay. Back steps out of these states in reverse and
 * then finishes the activity. Options and world views are started for a result, with
 * launchingActivity blocking a second launch until onResume clears it. The selected game, song and
 * return flags are written to the "cav_temps" preferences before each launch.
 */
package com.prirelin.cidsaerialviews.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import b.a.a.a.a.t;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.player.engine.MusicPlayer;
import com.audio.player.engine.SoundPlayer;
import com.prirelin.cidsaerialviews.Fragments.CAVCredits;
import com.prirelin.cidsaerialviews.R;
import com.prirelin.cidsaerialviews.audio.SoundEffects;
import com.prirelin.cidsaerialviews.utils.AppRestarter;
import com.prirelin.cidsaerialviews.utils.MemoryHelper;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;
import com.prirelin.cidsaerialviews.render.AerialSurfaceView;
import com.prirelin.cidsaerialviews.render.DimensionUtils;
import com.prirelin.cidsaerialviews.render.DisplayUtils;
import com.prirelin.cidsaerialviews.ui2.FontManager;

import java.lang.ref.WeakReference;
import java.util.Random;

/**

 The title screen activity, showing the fly, options and credits buttons and the destination globes. */
@SuppressWarnings("FieldCanBeLocal")
public class CAVTitleScreen extends FragmentActivity implements CAVCredits.ReturnListener {
    private final int initialState = 1;
    /**
     * Set by loadPreferences from the "cav_temps" store; every PreferenceStore write in this class
     * goes here, so those writes rely on loadPreferences having run first.
     */
    private SharedPreferences tempPreferences;
    private AnimationDrawable spriteAnimation;
    private String language;
    /**
     * Stays null until the first layout pass after setupSurfaceView creates it, and is nulled
     * again on configuration change, so each use checks for null.
     */
    private AerialSurfaceView worldSurface;
    /**
     * Pixel size along the axis picked in computeScreenMetrics; setupViews and startCidAnimation
     * compare it against 480, 552, 720 and 1080 to choose resources.
     */
    private int screenWidth;
    private int orientation;
    /**
     * Blocks double launches: set when options or a world view is started, cleared again in
     * onResume.
     */
    private boolean launchingActivity = false;
    /**
     * Set only when back is pressed from the main state; onDestroy releases the music and sound
     * players only when this is true.
     */
    private boolean exiting = false;
    /**
     * While true, onPause leaves the music playing and onResume reloads preferences that the
     * options screen may have changed.
     */
    private boolean optionsOpen = false;
    /**
     * Set by openWorld so that the next onPause finishes this activity.
     */
    private boolean leavingToWorld = false;
    /**
     * -1 means not yet rolled; once setupSurfaceView picks 0 or 1, later rebuilds reuse it, so the
     * variant survives configuration changes.
     */
    private int cidVariant = -1;
    /**
     * These two flags record the visible state so onConfigurationChanged can restore it on the new
     * layout.
     */
    private boolean destinationRowShown = false;
    private boolean fragmentShown = false;
    /**
     * Static weak reference read by the static showCredits; it does not keep a destroyed activity
     * alive.
     */
    private static WeakReference<CAVTitleScreen> instance;
    /**
     * Track name passed to SoundEffects.playMusic; it switches between the title song and the
     * credits song and is saved before pausing or opening options.
     */
    private String currentSong = "ffiv_snes_hey_cid";

    /**
     * The annotated fields are filled by ButterKnife.bind in setupViews and are replaced each time
     * setupViews sets the layout again.
     */
    @BindView(R.id.fly_button)
    Button flyBtn;

    @BindView(R.id.credits_button)
    Button creditsBtn;

    @BindView(R.id.option_button)
    Button optionBtn;

    @BindView(R.id.cav_main_activity_surfaceview_container)
    FrameLayout cav_surfaceview_container;

    @BindView(R.id.cav_main_fragment_container)
    FrameLayout fragmentDisplay;

    @BindView(R.id.cav_moon_button)
    ImageButton moon_globe;

    @BindView(R.id.cav_overworld_button)
    ImageButton overworld_globe;

    @BindView(R.id.cav_underworld_button)
    ImageButton underworld_globe;

    @BindView(R.id.cav_logo)
    ImageView cav_logo;

    @BindView(R.id.cav_main_cid)
    ImageView cid_sprite;

    @BindView(R.id.cav_main_activity_bottom)
    LinearLayout mainActivityBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before showCredits, which does nothing while the reference is empty.
        instance = new WeakReference<>(this);

        //Get the screen dimensions and set up the layout
        setupViews();

        //Setup the sprite animation
        startCidAnimation();

        //Add the credits screen
        showCredits();
        // Runs after setupViews because it writes text into the bound buttons; it also calls
        // showCredits, so the fragment added just above is replaced once more.
        loadPreferences();
        SoundEffects.playMusic(currentSong, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only reloads after options were opened, since only that screen changes these settings.
        if (optionsOpen) {
            loadPreferences();
        }
        MusicPlayer.resume(this);
        setAnimationRunning(true);
        if (worldSurface != null) {
            worldSurface.resume();
        }
        // Both flags are reset so the buttons can launch again after returning.
        launchingActivity = false;
        optionsOpen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        setAnimationRunning(false);
        if (worldSurface != null) {
            worldSurface.pause();
        }
        // After openWorld the screen finishes instead of pausing the music; openWorld has already
        // saved "STOPPED" as the current song.
        if (leavingToWorld) {
            finish();
        } else {
            // With options open the music keeps playing; openOptions has already saved the song.
            if (!optionsOpen) {
                //Pause the song if we're not opening options.
                MusicPlayer.pause();
                SoundPlayer.pause(this);
                PreferenceStore.setCurrentSong(currentSong, tempPreferences);
                // Saves the player's current track name as the map, next to the song name, before
                // leaving.
                PreferenceStore.setCurrentMap(MusicPlayer.getTrackName(), tempPreferences);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Players are released only on the back-button exit; any other destroy leaves them
        // untouched.
        if (exiting) {
            //End of game - Stop all sounds and free up resources.
            MusicPlayer.release();
            SoundPlayer.release();
        }
        if (worldSurface != null) {
            worldSurface.release();
        }
        //Get rid of any bitmaps in memory
        MemoryHelper.recycleMemory(findViewById(R.id.main_activity_layout), this);
    }

    /*
     ###########################################################################################################
     ##################################### SELECTED OVERRIDES AND CALLBACKS ####################################
     ###########################################################################################################
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child returning result 1 makes this screen finish with result 1, the same code
        // onBackPressed sets on exit, so an exit is passed up through each screen.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The activity is not recreated on a configuration change, so everything is rebuilt here
        // in place. The old surface is paused and released before setupViews swaps the layout,
        // and a new surface is made on the next layout pass.
        super.onConfigurationChanged(newConfig);
        if (worldSurface != null) {
            worldSurface.pause();
            worldSurface.release();
            worldSurface = null;
        }
        // setupViews must run first, because setContentView replaces every view and rebinds the
        // fields the later calls use.
        setupViews();
        showCredits();
        startCidAnimation();
        applyLanguageText();
        // The new layout starts with its default visibility, so the saved flags are applied to it
        // again.
        if (destinationRowShown) {
            showDestinationRow(true);
        }
        // Passing false shows the overlay again; passing the flag itself would hide it.
        if (fragmentShown) {
            toggleFragmentDisplay(false);
        }
    }

    /**
     Handles credits scene. */
    @Override
    public final void onReturn() {
        // Acts only while the return-call flag is set and then clears it, so a repeated call does
        // nothing.
        if (PreferenceStore.isReturnCall(tempPreferences)) {
            currentSong = "ffiv_snes_hey_cid";
            SoundEffects.playMusic(currentSong, this);
            // Passing the current state flips it: from the credits view (true) it hides the
            // overlay and brings back the logo and buttons.
            toggleFragmentDisplay(fragmentShown);
            PreferenceStore.setReturnCall(false, tempPreferences);
        }
    }

    @Override
    public void onBackPressed() {
        SoundEffects.playSoundEffect(1, false, this);
        // Back unwinds in order: credits overlay first, then destination row, then exit.
        if (fragmentShown) {
            currentSong = "ffiv_snes_hey_cid";
            SoundEffects.playMusic(currentSong, this);
            toggleFragmentDisplay(fragmentShown);
        } else if (destinationRowShown) {
            showDestinationRow(false);
        } else {
            // Marks a real exit so onDestroy releases the players, and result 1 tells the caller
            // to finish as well.
            exiting = true;
            setResult(1, new Intent());
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens options and consumes the event; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            SoundEffects.playSoundEffect(1, false, this);
            openOptions();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     ###########################################################################################################
     ########################################### PRIVATE METHODS ###############################################
     ###########################################################################################################
     */

    /**

     Sets up the CID animation.  Different sprites are loaded based on the
     resolution and the orientation. */
    private void startCidAnimation() {
        int res;

        // For example, width 500 in portrait picks the 480dp sprite, while 500 in landscape fails
        // the portrait checks and the 1080 check and falls to the default sprite.
        if (screenWidth < 480) {
            res = R.drawable.cav_main_cid_waving_320dp;
        } else if (screenWidth < 552 && orientation == Configuration.ORIENTATION_PORTRAIT) {
            res = R.drawable.cav_main_cid_waving_480dp;
        } else if (screenWidth >= 552 && screenWidth < 720 && orientation == Configuration.ORIENTATION_PORTRAIT) {
            res = R.drawable.cav_main_cid_waving_600dp;
        } else if (screenWidth >= 1080) {
            res = R.drawable.cav_main_cid_waving_1080dp;
        } else {
            res = R.drawable.cav_main_cid_waving;
        }

        cid_sprite.setBackgroundResource(res);
        // Each chosen resource is used as an AnimationDrawable once it is set as the background.
        spriteAnimation = (AnimationDrawable) cid_sprite.getBackground();
        try {
            // Starting is posted to the view's queue so it runs after the current setup on the UI
            // thread.
            cid_sprite.post(new Runnable() {
                @Override
                public final void run() {
                    spriteAnimation.start();

                }
            });
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            showError("CAVTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATIONS!");
        }
    }

    /**

     Sets up an instance of the AerialSurfaceView class, based on the resolution
     and orientation of the device. */
    private void setupSurfaceView() {
        /*
         Roll for random variant of CID
         */
        if (cidVariant == -1) {
            // nextInt(2) yields 0 or 1.
            cidVariant = (new Random()).nextInt(2);
        }
        // Waits for the container's first layout so the display size is ready; the listener
        // removes itself, so each setupViews call makes one surface.
        cav_surfaceview_container.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        int screenWidth;
                        int screenHeight;

                        // These locals shadow the fields and take both axes of the display size,
                        // not the single axis computeScreenMetrics keeps.
                        Point dimensions = DisplayUtils.getDisplaySize(CAVTitleScreen.this.getWindowManager().getDefaultDisplay());

                        screenWidth = dimensions.x;
                        screenHeight = dimensions.y;

                        worldSurface = new AerialSurfaceView(CAVTitleScreen.this, screenWidth, screenHeight, orientation, cidVariant);
                        cav_surfaceview_container.addView(worldSurface);
                        // Starts the drawing only if the new surface is not already running.
                        if (!worldSurface.isRunning()) {
                            worldSurface.resume();
                        }
                        cav_surfaceview_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
        );
    }

    /**
     Adds the credits fragment. */
    private static void showCredits() {
        // Skips the transaction when the activity is gone or finishing.
        if (instance.get() != null && !instance.get().isFinishing()) {
            FragmentTransaction transaction = instance.get().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.cav_main_fragment_container, new CAVCredits());
            // commitNow does not allow back-stack entries; it applies the replacement at once, so
            // the fragment exists before toggleFragmentDisplay shows it.
            transaction.disallowAddToBackStack();
            transaction.commitNow();
        }
    }

    /**
     Sets up the layout of the device.

     Layouts and resources for this class are loaded here. */
    private void setupViews() {
        int layoutResource = R.layout.cav_title_activity;
        int globeSize = 200;
        float optionsPadding;
        TableLayout.LayoutParams layoutParams;
        boolean showLargeGlobes = false;

        //Compute the screen dimensions
        computeScreenMetrics();

        //Setup layout
        setContentView(layoutResource);
        // Binding must follow setContentView, since it looks up views in the new layout.
        ButterKnife.bind(this);

        //Get views
        ImageView background = findViewById(R.id.cav_airship_background);
        TableLayout optionsButtons = findViewById(R.id.options_button_container);
        TableLayout flyButton = findViewById(R.id.fly_button_container);
        TableLayout creditsButton = findViewById(R.id.credits_button_container);

        //Setup the surfaceview
        setupSurfaceView();

        //Setup listeners
        setupClickListeners();

        int logoResource;
        int backgroundResource = R.drawable.cav_main_background;

        //Setup views for differing resolutions
        if (screenWidth < 480) {
            backgroundResource = R.drawable.cav_main_background_320dp;
            logoResource = R.drawable.cav_logo_320dp;
            showLargeGlobes = true;
            globeSize = 100;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // On narrow portrait screens the three button containers share one params object:
                // 100dp wide, weight 1.
                optionsPadding = DimensionUtils.convertDpToPixel(100, this);

                layoutParams = new TableLayout.LayoutParams((int) optionsPadding, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                optionsButtons.setLayoutParams(layoutParams);
                flyButton.setLayoutParams(layoutParams);
                creditsButton.setLayoutParams(layoutParams);
            }
        } else if (screenWidth < 552) {
            logoResource = R.drawable.cav_logo_480dp;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                backgroundResource = R.drawable.cav_main_background_480dp;
            }
        } else if (screenWidth < 720) {
            logoResource = R.drawable.cav_logo_480dp;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                backgroundResource = R.drawable.cav_main_background_600dp;
            }
        } else if (screenWidth < 1080) {
            logoResource = R.drawable.cav_logo_720dp;
        } else {
            logoResource = R.drawable.cav_logo_1080dp;
            backgroundResource = R.drawable.cav_main_background_1080dp;
            showLargeGlobes = true;
            globeSize = 400;
        }


        // isInMultiWindowMode exists only from API 24, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                // In multi-window mode the smallest logo is used whatever the width, and narrow
                // portrait button sizing is applied again.
                logoResource = R.drawable.cav_logo_320dp;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    optionsPadding = DimensionUtils.convertDpToPixel(100, this);

                    layoutParams = new TableLayout.LayoutParams((int) optionsPadding, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    optionsButtons.setLayoutParams(layoutParams);
                    flyButton.setLayoutParams(layoutParams);
                    creditsButton.setLayoutParams(layoutParams);
                }
            }
        }


        //Globes
        if (showLargeGlobes) {
            t.a(this).a(R.drawable.cav_overworld_select).a(globeSize, globeSize).c().e().a(DimensionUtils.getImageConfig()).a(overworld_globe);
            t.a(this).a(R.drawable.cav_underworld_select).a(globeSize, globeSize).c().e().a(DimensionUtils.getImageConfig()).a(underworld_globe);
            t.a(this).a(R.drawable.cav_moon_select).a(globeSize, globeSize).c().e().a(DimensionUtils.getImageConfig()).a(moon_globe);
        } else {
            t.a(this).a(R.drawable.cav_overworld_select).e().a(DimensionUtils.getImageConfig()).a(overworld_globe);
            t.a(this).a(R.drawable.cav_underworld_select).e().a(DimensionUtils.getImageConfig()).a(underworld_globe);
            t.a(this).a(R.drawable.cav_moon_select).e().a(DimensionUtils.getImageConfig()).a(moon_globe);
        }
        //Logo and background
        t.a(this).a(logoResource).e().a(DimensionUtils.getImageConfig()).a(cav_logo);
        t.a(this).a(backgroundResource).e().a(DimensionUtils.getImageConfig()).a(background);


        //Buttons
        flyBtn.setTypeface(FontManager.getInstance().getTypeface(this));
        creditsBtn.setTypeface(FontManager.getInstance().getTypeface(this));
        optionBtn.setTypeface(FontManager.getInstance().getTypeface(this));
    }

    /**
     * Depends on language from loadPreferences and on bound views; a switch on a null String
     * throws a NullPointerException.
     */
    private void applyLanguageText() {

        //Text views
        TextView overworldText = findViewById(R.id.cav_overworld_text);
        TextView underworldText = findViewById(R.id.cav_underworld_text);
        TextView moonText = findViewById(R.id.cav_moon_text);
        String fly;
        String credits;
        String options;
        String overworld;
        String underworld;
        String moon;

        //Set language
        switch (language) {
            case "Korean":
                fly = "날아가";
                credits = "크레디트";
                options = "옵션";
                overworld = "위의 세계";
                underworld = "아래의 세계";
                moon = "달";
                flyBtn.setTextSize(12);
                creditsBtn.setTextSize(12);
                optionBtn.setTextSize(12);
                break;
            case "Japanese":
                fly = "翔る";
                credits = "クレジット";
                options = "オプション";
                overworld = "上の世界";
                underworld = "下の世界";
                moon = "月";
                flyBtn.setTextSize(12);
                creditsBtn.setTextSize(12);
                optionBtn.setTextSize(12);
                break;
            default:
                fly = "FLY";
                credits = "CREDITS";
                options = "OPTIONS";
                overworld = "OVERWORLD";
                underworld = "UNDERWORLD";
                moon = "RED MOON";
                flyBtn.setTextSize(15);
                creditsBtn.setTextSize(15);
                optionBtn.setTextSize(15);
                break;
        }

        //Buttons
        flyBtn.setText(fly);
        creditsBtn.setText(credits);
        optionBtn.setText(options);

        overworldText.setText(overworld);
        underworldText.setText(underworld);
        moonText.setText(moon);

        //Text
        overworldText.setTypeface(FontManager.getInstance().getTypeface(this));
        underworldText.setTypeface(FontManager.getInstance().getTypeface(this));
        moonText.setTypeface(FontManager.getInstance().getTypeface(this));
    }

    /**
     Controls the sprite animation. Set true to start, and false to stop. */
    private void setAnimationRunning(boolean on) {
        // Both branches check for null because a configuration change or a resume can come before
        // any sprite has been set.
        try {
            if (on) {
                if (spriteAnimation != null) {
                    spriteAnimation.start();
                }
            } else if (spriteAnimation != null) {
                spriteAnimation.stop();
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            showError("CAVTITLESCREEN ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATION!");
        }
    }

    /**
     Computes the screen dimensions and relevant modifiers
     for resolution-based layouts. */
    private void computeScreenMetrics() {
        Display display = getWindowManager().getDefaultDisplay();

        orientation = getResources().getConfiguration().orientation;

        Point size = DisplayUtils.getDisplaySize(display);

        // Only one coordinate of the display size is kept; DisplayUtils.getPointAxis chooses it
        // from whether the screen is in landscape.
        screenWidth = DisplayUtils.getPointAxis(size, DisplayUtils.isLandscape(this));
    }

    /**
     Shows or hides the destination row. */
    private void showDestinationRow(boolean show) {
        LinearLayout destinationButtons = findViewById(R.id.cav_main_activity_destination_row);
        LinearLayout mainButtons = findViewById(R.id.cav_main_activity_button_container);
        // The destination row and the main buttons are never shown together; the flag follows
        // whichever is visible.
        if (show) {
            destinationButtons.setVisibility(View.VISIBLE);
            mainButtons.setVisibility(View.GONE);
            destinationRowShown = true;
        } else {
            destinationButtons.setVisibility(View.GONE);
            mainButtons.setVisibility(View.VISIBLE);
            destinationRowShown = false;
        }
    }

    /**

     Hides the fragment display if it is shown, otherwise shows it. */
    private void toggleFragmentDisplay(boolean shown) {
        // Callers pass the current state to flip it. INVISIBLE rather than GONE keeps the hidden
        // views' layout space.
        if (shown) {
            fragmentDisplay.setVisibility(View.INVISIBLE);
            fragmentShown = false;
            mainActivityBottom.setVisibility(View.VISIBLE);
            cav_logo.setVisibility(View.VISIBLE);
        } else {
            fragmentDisplay.setVisibility(View.VISIBLE);
            fragmentShown = true;
            mainActivityBottom.setVisibility(View.INVISIBLE);
            cav_logo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     Sets up click listeners for all buttons. */
    private void setupClickListeners() {
        //FLY Button
        flyBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        SoundEffects.playSoundEffect(1, false, CAVTitleScreen.this);
                        showDestinationRow(true);
                    }
                }
        );

        //Credits Button
        creditsBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Unlike the other buttons, the credits click sound is played inside
                        // onCreditsSelected.
                        onCreditsSelected();
                    }
                }
        );


        //Option Button
        optionBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        openOptions();
                    }
                }
        );

        //SNES Overworld World
        overworld_globe.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // Each globe passes its world name, which openWorld stores as the selected
                        // game.
                        openWorld("ffiv_snes_overworld");
                    }
                }
        );

        //SNES Underworld
        underworld_globe.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        openWorld("ffiv_snes_underworld");
                    }
                }
        );
        //SNES Moon
        moon_globe.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        openWorld("ffiv_snes_moon");
                    }
                }
        );
    }

    private void onCreditsSelected() {
        // Switches to the credits song and replaces the fragment with a fresh one before showing
        // the overlay.
        SoundEffects.playSoundEffect(1, false, CAVTitleScreen.this);
        currentSong = "ffiv_snes_red_wings";
        SoundEffects.playMusic(currentSong, this);
        showCredits();
        toggleFragmentDisplay(fragmentShown);
    }

    private void openOptions() {
        SoundEffects.playSoundEffect(1, false, this);
        // Ignored while another launch is pending. optionsOpen is set first so the coming onPause
        // keeps the music playing.
        if (!launchingActivity) {
            optionsOpen = true;
            // The options screen is recorded as both current map and selected game, along with the
            // song to resume.
            PreferenceStore.setCurrentMap("cav_options", tempPreferences);
            PreferenceStore.setSelectedGame("cav_options", tempPreferences);
            PreferenceStore.setCurrentSong(currentSong, tempPreferences);
            launchingActivity = true;
            Intent myIntent = new Intent(CAVTitleScreen.this, CAVOptions.class);
            startActivityForResult(myIntent, 0);
        }
    }

    /**
     Launches the CAVWorldView activity with parameters set
     for a given SNES world. */
    private void openWorld(String world) {
        SoundEffects.playSoundEffect(1, false, CAVTitleScreen.this);
        // Same launch guard as openOptions; leavingToWorld makes the coming onPause finish this
        // screen.
        if (!launchingActivity) {
            leavingToWorld = true;
            PreferenceStore.setSelectedGame(world, tempPreferences);
            // Resets the temps for a fresh start: world 0, no map reload or matrix recalculation,
            // no return call, song position 0 and song "STOPPED".
            PreferenceStore.setCurrentWorld(0, tempPreferences);
            PreferenceStore.setMapReload(false, tempPreferences);
            PreferenceStore.setMatrixRecalculate(false, tempPreferences);
            PreferenceStore.setReturnCall(false, tempPreferences);
            PreferenceStore.setSongPosition(0, tempPreferences);
            PreferenceStore.setCurrentSong("STOPPED", tempPreferences);
            launchingActivity = true;
            Intent myIntent = new Intent(CAVTitleScreen.this, CAVWorldView.class);
            startActivityForResult(myIntent, 0);
            // Puts the main buttons back in place of the destination row.
            showDestinationRow(false);
        }
    }

    /**

     Loads options. */
    private void loadPreferences() {
        // User options are only read from "cav_options"; the "cav_temps" store is kept in
        // tempPreferences for later writes.
        SharedPreferences preferences = PreferenceStore.getPreferences("cav_options", this);
        tempPreferences = PreferenceStore.getPreferences("cav_temps", this);
        language = PreferenceStore.getLanguage(preferences);
        //Set up the volume
        MusicPlayer.setEnabled(PreferenceStore.isMusicOn(preferences));
        SoundPlayer.setEnabled(PreferenceStore.isSoundOn(preferences));
        // Refreshes the labels for the loaded language and replaces the credits fragment.
        applyLanguageText();
        showCredits();
    }

    private void showError(String error) {
        MusicPlayer.stop();
        SoundEffects.playSoundEffect(4, false, this);
        // Stops the music, plays sound 4 and hands the message to AppRestarter.restartApp.
        AppRestarter.restartApp(error, this);
    }
}
