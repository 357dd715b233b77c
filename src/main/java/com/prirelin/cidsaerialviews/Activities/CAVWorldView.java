/*
 * Shows a world map that can be picked from a spinner and then zoomed and panned, with a loading
 * screen, overlay and underlay image layers, an animated underlay and background music. onCreate
 * reads stored settings into WorldState, builds the icons and the spinner, and a spinner selection
 * then calls loadMapImage; its completion callback runs onMapLoaded, which fits the map and
 * reveals it. Touch handling keeps savedMatrix as the pose when a gesture starts and currentMatrix
 * as the live pose, and copies the live pose to both the map and the overlay. The lifecycle
 * methods share the paused, returningFromOptions, mapLoadPending and navigating flags, which
 * decide whether a resume reloads the map, restarts the song or only unpauses. Unrecoverable
 * errors go through showError, which stops the music and restarts the app.
 */
package com.prirelin.cidsaerialviews.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import b.a.a.a.a.e;
import b.a.a.a.a.t;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.audio.player.engine.MusicPlayer;
import com.audio.player.engine.SoundPlayer;
import com.prirelin.cidsaerialviews.R;
import com.prirelin.cidsaerialviews.audio.SoundEffects;
import com.prirelin.cidsaerialviews.utils.AppRestarter;
import com.prirelin.cidsaerialviews.utils.MemoryHelper;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;
import com.prirelin.cidsaerialviews.utils.WorldState;
import com.prirelin.cidsaerialviews.ui2.DialogHelper;
import com.prirelin.cidsaerialviews.ui2.FontManager;
import com.prirelin.cidsaerialviews.render.DimensionUtils;
import com.prirelin.cidsaerialviews.render.DisplayUtils;
import com.prirelin.cidsaerialviews.render.HardwareUtils;
import com.prirelin.cidsaerialviews.render.IconResources;
import com.prirelin.cidsaerialviews.ui.ActivityHandler;

/**
 * Acts as its own touch listener for map gestures and its own spinner listener for world
 * selection.
 */
public class CAVWorldView extends Activity implements OnTouchListener, OnItemSelectedListener {
    /**
     * Log tag for the non-fatal pointer errors logged in onTouch.
     */
    private static final String TAG = CAVWorldView.class.getSimpleName();

    /**
     * Root content view, passed to HardwareUtils.setHardwareLayer when a map loads.
     */
    @BindView(android.R.id.content)
    View worldView;

    @BindView(R.id.world_view_background)
    ImageView space_background;

    /**
     * Main map layer; onTouch and zoomMap keep its image matrix equal to the overlay's.
     */
    @BindView(R.id.world_map_view)
    ImageView mapView;

    /**
     * Drawn over the map with the same matrix so both layers stay aligned while zooming and
     * dragging.
     */
    @BindView(R.id.world_map_overlay)
    ImageView mapOverlay;

    /**
     * Its background is either a fixed layer or the frame chosen by animationRunnable.
     */
    @BindView(R.id.world_map_underlay)
    ImageView mapUnderlay;

    /**
     * Shows the navigation icon that applyMapSelection sizes to the screen bucket.
     */
    @BindView(R.id.cav_map_search_icon)
    ImageButton worldButton;

    /**
     * Its background is cast to an AnimationDrawable in applyMapSelection, and a click opens the
     * options screen.
     */
    @BindView(R.id.cav_menu_icon)
    ImageButton vehicleButton;

    /**
     * Its width mode follows the orientation in updateSpinnerLayout.
     */
    @BindView(R.id.cav_map_search_spinner_container)
    LinearLayout spinnerLayout;

    // -------------------------------------------------------------------------------------------------//
    // Bottom Display layout
    // -------------------------------------------------------------------------------------------------//

    @BindView(R.id.cav_map_bar_bottom)
    FrameLayout bottomDisplay;

    /**
     * Shows the selected map name, set in loadMapImage; its font size depends on the language.
     */
    @BindView(R.id.cav_map_name)
    TextView mapTitle;

    /**
     * Lists the worlds; each selection drives a map load through onItemSelected.
     */
    @BindView(R.id.cav_map_spinner)
    Spinner mapSpinner;

    // -------------------------------------------------------------------------------------------------//
    // Loading layout
    // -------------------------------------------------------------------------------------------------//

    @BindView(R.id.cav_map_bar_top)
    TableLayout topDisplay;

    /**
     * Shown by showLoadingState and hidden again by showMapState once the map is in place.
     */
    @BindView(R.id.cav_loading_display)
    FrameLayout loadingDisplay;

    /**
     * Sized to a square navSize by navSize in applyMapSelection, and cleared in showMapState so it
     * does not hold a drawable.
     */
    @BindView(R.id.cav_loading_background)
    ImageView loadingBackground;

    // -------------------------------------------------------------------------------------------------//

    // Animation Drawables
    private AnimationDrawable vehicleAnimation;

    // Preferences Objects
    private SharedPreferences preferences;

    // Internal integers
    private int loadingImage, screenSize, layoutMode, spinnerPosition;

    // Internal booleans
    private boolean rootShown = false, navigating = false, returningFromOptions = false, paused = false,
            multiWindow = false, mapLoadPending = false, exitRequested = false;

    // Zoom related variables.

    private final float[] matrixValues = new float[9];

    /**
     * Finger position at ACTION_DOWN; dragMap measures the total offset from this point.
     */
    private final PointF startTouch = new PointF();
    /**
     * Pivot for pinch and button zooms; resetMapPosition sets it to the screen centre and each
     * pinch start moves it to the two fingers' centre.
     */
    private final PointF midPoint = new PointF();
    /**
     * Live transform copied to mapView and mapOverlay after each touch event.
     */
    private final Matrix currentMatrix = new Matrix();
    /**
     * Snapshot of the pose at the start of a drag or pinch, so move events are applied to a fixed
     * base rather than piling up.
     */
    private final Matrix savedMatrix = new Matrix();
    /**
     * Display size in pixels, refreshed by updateScreenMetrics and used to fit the map.
     */
    private Point screenPoint = new Point();
    /**
     * Screen rectangle from the origin, used by dragMap to limit how far the map can move off
     * screen.
     */
    private RectF screenBounds;

    // Matrix variables
    private float mapWidth, mapHeight, minZoom, maxZoom, pinchBaseDistance = 1f;

    // Touch mode: 0 = none, 1 = drag, 2 = zoom
    private int touchMode = 0;
    /**
     * Fed each map touch before onTouch's own handling, so double taps and long presses are seen.
     */
    private GestureDetector gestureDetector;

    // Others
    private String songName, language;
    /**
     * Loaded from the stored matrix-recalculate flag; when set, onMapLoaded refits the map even
     * while a load is pending.
     */
    private boolean resetMap = false;
    private final int displayMode = 1;

    /**
     * The order matters: views exist only after ButterKnife.bind, and applyMapSelection reads the
     * screenSize, layoutMode and language that the calls before it set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The framework's own creation runs first so the window exists before the content view is
        // set.
        super.onCreate(savedInstanceState);

        // Null on a fresh launch; the key matches the one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            // Keeps the multi-window flag across recreation so the first spinner callback may load
            // the map.
            multiWindow = savedInstanceState.getBoolean("INSTANCE_MULTI_WINDOW", multiWindow);
        }

        // Must come before applyMapSelection, which picks icon sizes from screenSize and
        // layoutMode.
        updateScreenMetrics();
        // Inflates the layout whose ids the bound fields refer to.
        setContentView(R.layout.cav_world_view_activity);
        // Fills all bound view fields; any view access before this line finds null fields.
        ButterKnife.bind(this);

        // Defaults are set first, then loadPreferences below replaces the map name with the stored
        // selected game.
        WorldState.getInstance().setDefaults();
        // Starts with empty map layers so no stale image shows before the first load.
        clearMapImages();

        // Restore preferences and setup the map and the spinner

        loadPreferences(false);
        // Attaches the click handlers for the vehicle button and the two zoom buttons.
        bindZoomButtons();
        // Builds the resources for the stored map; language must already be loaded because this
        // method compares it with fixed strings.
        applyMapSelection(WorldState.getInstance().getMapName());
        // The stored spinner position is restored only when a map reload is pending; the spinner's
        // selection callback then runs loadMapImage, because paused is still false.
        setupSpinner(mapLoadPending, WorldState.getInstance().getMapName());
        // Double tap and long press are handled by the detector built here.
        setupGestureDetector();
        // Only the main map receives touches; the overlay follows through the shared matrix.
        mapView.setOnTouchListener(this);
    }

    // -------------------------------------------------------------------------------------------------//
    // Handles the Activity onResume
    // -------------------------------------------------------------------------------------------------//

    @Override
    protected void onResume() {
        // The framework's resume runs before the flags below are read.
        super.onResume();

        // paused is set only in onPause, so the resume right after onCreate skips this block.
        if (paused) // Only run this logic if we're transitioning.
        {
            // hasMapChanged sets returningFromOptions and mapLoadPending when the stored game
            // differs, which routes this resume into the reload branch below.
            if (!hasMapChanged()) {
                // Restore the spinner position, unless the map has changed.
                spinnerPosition = PreferenceStore.getCurrentWorld(preferences);
                // Puts the spinner back on that stored position.
                mapSpinner.setSelection(spinnerPosition);
            }

            // Resume the music that was playing.
            // Return from options requires loading the preferences.

            if (!returningFromOptions) {
                // openOptions stops the music; otherwise onPause only paused it, so it is resumed
                // here.
                MusicPlayer.resume(this); // Unpause
            } else {
                // Reloads with postOnResume true, so music is not stopped again and mapLoadPending
                // keeps any value set by hasMapChanged.
                loadPreferences(true); // Reload the preferences
                if (mapLoadPending) {
                    // The new map needs fresh icons and a loading image before the spinner
                    // triggers loadMapImage.
                    applyMapSelection(WorldState.getInstance().getMapName());
                    // Passes true for persist, so the stored position is reselected;
                    // mapLoadPending lets onItemSelected run while paused is still true.
                    setupSpinner(mapLoadPending, WorldState.getInstance().getMapName());
                } else {
                    // No reload is needed, so only the song stopped by openOptions is restarted.
                    try {
                        // Plays the song saved by the last loadMapImage.
                        SoundEffects.playMusic(songName, this);
                    } catch (NullPointerException error) {
                        // Prints the trace before the restart path is taken.
                        error.printStackTrace();
                        // A failure here goes to the full app restart.
                        showError("CAVWORLDVIEW ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO PLAY SONG!");
                    }
                }
                // Consumed once the return from options has been handled.
                returningFromOptions = false;
            }

            // Reposts the underlay animation that onPause cancelled.
            toggleAnimation(true);
            // Restarts the vehicle icon's frame animation.
            vehicleAnimation.start();
            // Allows openOptions and openTitleScreen to run again.
            navigating = false;
            // Marks the transition handled so the next resume without a pause skips this block.
            paused = false;
        }
    }

    // -------------------------------------------------------------------------------------------------//
    // Handles the Activity onPause
    // -------------------------------------------------------------------------------------------------//

    @Override
    protected void onPause() {
        // The framework's pause runs before state is saved.
        super.onPause();

        // Set by openTitleScreen; the activity finishes without saving state or pausing audio.
        if (exitRequested) {
            // Ends this activity since the title screen has been opened.
            finish();
            // Skips the state saving below.
            return;
        }

        // These values are read back by onResume, loadPreferences and hasMapChanged.
        PreferenceStore.setCurrentWorld(spinnerPosition, preferences);
        PreferenceStore.setCurrentSong(songName, preferences);
        PreferenceStore.setSelectedGame(WorldState.getInstance().getMapName(), preferences);
        // Stores the current music track name.
        PreferenceStore.setCurrentMap(MusicPlayer.getTrackName(), preferences);

        // Pauses the music; onResume resumes or restarts it.
        MusicPlayer.pause(); // Pause Music

        // Sounds keep playing when leaving for the options screen; in every other pause they are
        // paused.
        if (!returningFromOptions) {
            // Pauses the sound effects.
            SoundPlayer.pause(this); // Pause sounds
        }

        // Cancels the underlay runnable so it does not change views while the activity is in the
        // background.
        toggleAnimation(false);
        // Stops the vehicle icon's frame animation.
        vehicleAnimation.stop();

        // Tells onResume that a real transition happened and makes onItemSelected ignore
        // selections unless a reload is pending.
        paused = true;
    }

    // -------------------------------------------------------------------------------------------------//
    // Handles the Activity onDestroy
    // -------------------------------------------------------------------------------------------------//

    @Override
    protected void onDestroy() {
        // The framework's teardown runs before the cleanup below.
        super.onDestroy();

        // The handler is static and outlives this activity, so its pending runnable is removed
        // here.
        if (animationHandler != null)
            animationHandler.removeCallbacks(animationRunnable);

        // Stops the vehicle icon animation.
        vehicleAnimation.stop();
        // Passes the root layout to MemoryHelper.recycleMemory.
        MemoryHelper.recycleMemory(findViewById(R.id.world_view_layout), this);
    }

    // -------------------------------------------------------------------------------------------------//
    // Handles the Activity onActivityResult
    // -------------------------------------------------------------------------------------------------//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from the screen opened by openOptions is passed on to this activity's
        // caller, and this activity finishes as well.
        if (resultCode == 1) {
            // Sets the same result for this activity's caller.
            setResult(1);
            // Closes this activity.
            finish();
        }
        // The framework still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // -------------------------------------------------------------------------------------------------//
    // Handles Configuration changes
    // -------------------------------------------------------------------------------------------------//

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework applies the new configuration first.
        super.onConfigurationChanged(newConfig);

        // After the change on the device has been applied, we can recalculate the screen size

        updateScreenMetrics();

        // Orientation decides the spinner container's width mode, so it is reapplied after
        // layoutMode changes.
        updateSpinnerLayout();
        // Refits the map to the new screenPoint, which resets any zoom and pan.
        resetMapPosition();
    }

    // -------------------------------------------------------------------------------------------------//
    // Handle multi-window mode changes
    // -------------------------------------------------------------------------------------------------//

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // The framework is told about the mode change first.
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Raised on each mode change and cleared by the next onItemSelected, which lets one
        // selection load a map even while paused.
        multiWindow = true;   // Set to true because we'll check if it's been set in onItemSelected()
        // Leaving multi-window while in the foreground reloads the spinner's current map.
        if (!isInMultiWindowMode && !paused)     // This will occur if we exit multi-window and we were engaged in an activity before doing so.
        {
            // Loads the map named by the current spinner item.
            loadMapImage(mapSpinner.getSelectedItem().toString());  //Reset the correct map, in case of problems.
        }
    }

    // -------------------------------------------------------------------------------------------------//
    // Save instances on exit
    // -------------------------------------------------------------------------------------------------//

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework saves its own state first.
        super.onSaveInstanceState(outState);
        // Read back in onCreate after recreation.
        outState.putBoolean("INSTANCE_MULTI_WINDOW", multiWindow);
    }

    // -------------------------------------------------------------------------------------------------//
    // Handle Window focus
    // -------------------------------------------------------------------------------------------------//

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The framework handles the focus change first.
        super.onWindowFocusChanged(hasFocus);
        // vehicleAnimation is assigned in applyMapSelection; starting it once the window has focus
        // lets the frames run on a view that is attached.
        try {
            // Starts the vehicle icon's frame animation.
            vehicleAnimation.start();
        } catch (NullPointerException error) {
            // Prints the trace before the restart path is taken.
            error.printStackTrace();
            // A null animation here goes to the full app restart.
            showError("CAVWORLDVIEW ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO START ANIMATION!");
        }
    }

    // -------------------------------------------------------------------------------------------------//
    // Handle back button press
    // -------------------------------------------------------------------------------------------------//

    @Override
    public void onBackPressed() {
        // Plays the select sound, then lets onRootSelected decide between going to the first world
        // and leaving for the title screen.
        SoundEffects.playSoundEffect(1, false, this);
        // Passes the world's root name to that choice.
        onRootSelected(WorldState.getInstance().getRootName());
    }

    // -------------------------------------------------------------------------------------------------//
    // Handle physical buttons on the smartphone
    // -------------------------------------------------------------------------------------------------//

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key and the search key both open options; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Opens options for the menu key.
            openOptions();
            // Consumes the menu key.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // Opens options for the search key.
            openOptions();
            // Consumes the search key.
            return true;
        }
        // Every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    // -------------------------------------------------------------------------------------------------//
    // Loading and Setup view
    // -------------------------------------------------------------------------------------------------//

    private void showLoadingState() {
        // Hides the map layers and the bottom bar while the loading screen shows.
        mapUnderlay.setVisibility(View.INVISIBLE);
        // Hides the overlay during loading.
        mapOverlay.setVisibility(View.INVISIBLE);
        // Hides the bottom bar during loading.
        bottomDisplay.setVisibility(View.INVISIBLE);

        // Shows the space background behind the loading screen.
        space_background.setVisibility(View.VISIBLE);
        // Shows the loading display.
        loadingDisplay.setVisibility(View.VISIBLE);

        // Passes loadingImage, set by applyMapSelection, through the t chain with
        // loadingBackground as the last argument.
        t.a(this).a(loadingImage)
                .a(DimensionUtils.getTransition()).a(loadingBackground);

        // The top bar is hidden only in layout mode 1; in mode 0 it stays visible during loading.
        if (layoutMode == 1) {
            // Hides the top bar.
            topDisplay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reverses showLoadingState once the map is ready, then brings back both bars and the image
     * layers.
     */
    private void showMapState() {
        // Hides the space background.
        space_background.setVisibility(View.INVISIBLE);
        // Hides the loading display.
        loadingDisplay.setVisibility(View.INVISIBLE);
        // Drops the loading drawable now that it is no longer shown.
        loadingBackground.setImageDrawable(null);

        // Shows the bottom bar again.
        bottomDisplay.setVisibility(View.VISIBLE);
        // Shows the top bar again.
        topDisplay.setVisibility(View.VISIBLE);

        // Shows the overlay again.
        mapOverlay.setVisibility(View.VISIBLE);
        // The overlay resource comes from the world that selectMap chose.
        t.a(this).a(WorldState.getInstance().getOverlayLayer())
                .a(DimensionUtils.getTransition()).a(mapOverlay);
        // Sets the fixed underlay first; setupAnimation then cycles ocean frames when the world
        // scrolls.
        mapUnderlay.setBackgroundResource(WorldState.getInstance().getBackgroundLayer());
        // Starts or clears the underlay animation for the current world.
        setupAnimation(WorldState.getInstance().isScrolling());
        // Shows the underlay last, after its background is set.
        mapUnderlay.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before loadMapImage for a new world, since it sets loadingImage and
     * vehicleAnimation, which later calls use.
     */
    private void applyMapSelection(String selectedMap) {
        // - Reset and load the correct resources
        // - Detect the screen size
        // - Adjust the background so that it's the proper size.
        // - Scale the map selector bar to adjust to the screen size
        IconResources.getInstance().reset();
        // Selects the world that the getters below read from.
        IconResources.getInstance().setWorld(selectedMap);
        // Loading image resource, used here and in showLoadingState.
        loadingImage = IconResources.getInstance().getBackgroundRes();

        // Navigation icon resource for worldButton.
        int navigationIcon = IconResources.getInstance().getPlanetRes();
        // Vehicle icon resource for vehicleButton's background.
        int vehicleIcon = IconResources.getInstance().getShipRes();

        // Layout mode 1 hides the top bar while the map is prepared.
        if (layoutMode == 1) {
            // Hides the top bar.
            topDisplay.setVisibility(View.INVISIBLE);
        }

        // Applies the container width for the current layout mode.
        updateSpinnerLayout();
        // Applies the shared typeface to the map title.
        mapTitle.setTypeface(FontManager.getInstance().getTypeface(this));
        // Loading notice text, which is not a bound field.
        TextView loadingTitle = findViewById(R.id.cav_loading_notice);
        // Gives the loading notice the same typeface.
        loadingTitle.setTypeface(FontManager.getInstance().getTypeface(this));

        // language comes from the cav_options store; other languages keep the layout's default
        // size.
        if (language.equals("English")) {
            // Text size for English.
            mapTitle.setTextSize(15);
        } else if (language.equals("Japanese") || language.equals("Korean")) {
            // Text size for Japanese and Korean.
            mapTitle.setTextSize(17);
        }

        int navSize = 0;
        int vehicleSize = 0;
        boolean resizeIcons = false;

        // Sizes come in buckets by the screen axis that getPointAxis picks; for example a
        // screenSize of 1000 falls in the 720 to 1079 bucket, giving a 192 px loading square and
        // 64 px buttons.
        if (screenSize < 480) {
            navSize = 128;
            vehicleSize = 32;
            resizeIcons = true;
        } else if ((screenSize >= 480) && (screenSize < 720)) {
            navSize = 160;
            vehicleSize = 48;
            resizeIcons = true;
        } else if ((screenSize >= 720) && (screenSize < 1080)) {
            navSize = 192;
            vehicleSize = 64;
            resizeIcons = true;
        } else if ((screenSize >= 1080) && (screenSize < 1440)) {
            navSize = 384;
            vehicleSize = 96;
            resizeIcons = true;
        } else if (screenSize >= 1440) {
            navSize = 512;
            vehicleSize = 128;
            resizeIcons = true;
        }

        // Applies the bucket sizes to the loading background and both buttons.
        if (resizeIcons) {
            // The loading background is a navSize square.
            FrameLayout.LayoutParams loadingBackgroundParam = new FrameLayout.LayoutParams(navSize, navSize);
            loadingBackground.setLayoutParams(loadingBackgroundParam);
            // One params object is shared by both buttons, so they always get the same size.
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(vehicleSize, vehicleSize);
            // Applies the shared size to the world button.
            worldButton.setLayoutParams(iconParams);
            // Applies the shared size to the vehicle button.
            vehicleButton.setLayoutParams(iconParams);
            // The navigation icon goes through the t chain with vehicleSize as both size arguments
            // and worldButton as the last argument.
            t.a(this).a(navigationIcon)
                    .e().a(vehicleSize, vehicleSize).d()
                    .a(DimensionUtils.getTransition())
                    .a(worldButton);
        } else {
            // The same chain without the size arguments.
            t.a(this).a(navigationIcon)
                    .e().a(DimensionUtils.getTransition())
                    .a(worldButton);
        }

        // Passes loadingImage through the t chain with loadingBackground as the last argument.
        t.a(this).a(loadingImage).e().
                a(DimensionUtils.getTransition()).a(loadingBackground);
        // Sets the space background image.
        space_background.setBackgroundResource(R.drawable.cav_loading_space_background);
        // The vehicle resource must be an animation drawable, because the next line casts the
        // resulting background to AnimationDrawable.
        vehicleButton.setBackgroundResource(vehicleIcon);
        // Stored for onResume, onPause, onDestroy and onWindowFocusChanged to start and stop.
        vehicleAnimation = (AnimationDrawable) vehicleButton.getBackground();
    }

    /**
     * Mode 0 makes the container fill its parent and mode 1 makes it wrap its width; any other
     * value leaves the params unchanged.
     */
    private void updateSpinnerLayout() {
        if (layoutMode == 0) {
            // Both dimensions fill the parent.
            LinearLayout.LayoutParams spinnerContainerParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Applies the filling params.
            spinnerLayout.setLayoutParams(spinnerContainerParams);

        } else if (layoutMode == 1) {
            // Width wraps the content and height fills the parent.
            LinearLayout.LayoutParams spinnerContainerParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            // Applies the wrapping params.
            spinnerLayout.setLayoutParams(spinnerContainerParams);
        }
    }

    /**
     * getDefaultDisplay is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private void updateScreenMetrics() {
        // The default display supplies the screen size.
        Display display = getWindowManager().getDefaultDisplay();
        // layoutMode is 0 or 1 from DisplayUtils.isLandscape, and the spinner and top-bar logic
        // branch on it.
        layoutMode = DisplayUtils.isLandscape(this);
        // Display size in pixels.
        screenPoint = DisplayUtils.getDisplaySize(display);
        // The single axis length that applyMapSelection uses to pick icon sizes.
        screenSize = DisplayUtils.getPointAxis(screenPoint, layoutMode);
        // Rebuilt on each call so dragMap uses the current orientation's limits.
        screenBounds = new RectF(0, 0, screenPoint.x, screenPoint.y);
    }

    // -------------------------------------------------------------------------------------------------//
    // Handle Zoom Buttons.
    // -------------------------------------------------------------------------------------------------//

    private void bindZoomButtons() {
        // Looked up directly because they are not bound fields.
        Button mapZoomIn = findViewById(R.id.zoomInPlus);
        // The zoom-out button.
        Button mapZoomOut = findViewById(R.id.zoomOutMinus);

        // The vehicle button opens the options screen.
        vehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens options from the vehicle button.
                openOptions();
            }
        });

        // Scales by 1.5 around midPoint, which is the screen centre after a refit or the last
        // pinch centre; zoomMap clamps the result to the zoom range.
        mapZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the select sound before zooming in.
                SoundEffects.playSoundEffect(1, false, CAVWorldView.this);
                // Zooms in by half again.
                zoomMap(1.5f, midPoint);
            }
        });

        // Scales by 0.7 around the same pivot; zoomMap stops it at minZoom.
        mapZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the select sound before zooming out.
                SoundEffects.playSoundEffect(1, false, CAVWorldView.this);
                // Zooms out.
                zoomMap(0.7f, midPoint);
            }
        });
    }

    // -------------------------------------------------------------------------------------------------//
    // Setup Spinner for world selection. The stored position is restored only when persist is set.
    // -------------------------------------------------------------------------------------------------//

    private void setupSpinner(boolean persist, String currentMap) {
        // The list depends on the current map and the language.
        String[] mapList = DialogHelper.getMapList(this, currentMap, language);
        // Fills the spinner with that list.
        DialogHelper.setupWorldSpinner(this, mapSpinner, mapList, language);

        // With persist false the spinner keeps the selection the adapter gives it.
        if (persist) {
            // Reselects the stored position.
            mapSpinner.setSelection(spinnerPosition);
        }

        // From here on, selections reach onItemSelected.
        mapSpinner.setOnItemSelectedListener(this);
        // Adds the release sound to spinner touches.
        mapSpinner.setOnTouchListener(spinnerTouchListener);
    }

    // Plays the select sound when the spinner is released.

    private final OnTouchListener spinnerTouchListener = new OnTouchListener() {
        // Sound only on release, so one tap plays one sound.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Checks for the release action.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Plays the select sound.
                SoundEffects.playSoundEffect(1, false, CAVWorldView.this);
            }
            // Returning false leaves the spinner's own touch handling and popup working.
            return false;
        }
    };

    /**
     * Loads the chosen map unless the activity is paused, except when a reload is pending or
     * multi-window mode just changed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A selection while paused is ignored unless one of these flags allows it.
        if (!paused || mapLoadPending || multiWindow) { // Second clause occurs if we changed a map setting, third occurs if we end multi-window mode.
            // Failures in this block go to the restart path below.
            try {
                // A null item falls back to the last known position before its name is read.
                if (mapSpinner.getSelectedItem() == null) {
                    // Reselects the last known position.
                    mapSpinner.setSelection(spinnerPosition);          // This is just in case we accidentally return a null value.
                }
                // Loads the map named by the selected item.
                loadMapImage(mapSpinner.getSelectedItem().toString());
            } catch (NullPointerException error) {
                // Prints the trace before the restart path is taken.
                error.printStackTrace();
                // A null selection here goes to the full app restart.
                showError("CAVWORLDVIEW ACTIVITY\nNULL POINTER EXCEPTION OCCURRED WHILE ATTEMPTING TO RETRIEVE THE MAP SELECTION FROM THE SPINNER!");
            }

            // Cleared after one use, whether or not the load succeeded.
            multiWindow = false;  // Once use it or lose it. Flag will be raised if we return from multi-window
        }
        // Recorded even for ignored selections, so onPause always stores the latest position.
        spinnerPosition = mapSpinner.getSelectedItemPosition();
    }

    // -------------------------------------------------------------------------------------------------//
    // Actual Zooming logic for panning.
    // -------------------------------------------------------------------------------------------------//

    private void dragMap(MotionEvent event) {

        // Starts again from the pose at touch down, so the finger's offset is the total movement,
        // not a step.
        currentMatrix.set(savedMatrix);
        // Reads the saved pose into matrixValues.
        currentMatrix.getValues(matrixValues);

        // Current horizontal translation.
        float xTranslation = matrixValues[Matrix.MTRANS_X];
        // Current vertical translation.
        float yTranslation = matrixValues[Matrix.MTRANS_Y];
        // MSCALE_X is taken as the uniform scale, since every scale call here uses equal x and y
        // factors.
        float scale = matrixValues[Matrix.MSCALE_X];

        // Width of the map on screen at this scale.
        float viewWidth = mapWidth * scale;
        // Height of the map on screen at this scale.
        float viewHeight = mapHeight * scale;

        // Horizontal movement since touch down.
        float xOffset = event.getX() - startTouch.x;
        // Vertical movement since touch down.
        float yOffset = event.getY() - startTouch.y;

        // Proposed horizontal position.
        float xFinal = xTranslation + xOffset;
        // Proposed vertical position.
        float yFinal = yTranslation + yOffset;

        // Where the scaled map would land after this drag.
        RectF finalRect = new RectF(xFinal, yFinal, xFinal + viewWidth, yFinal + viewHeight);

        // Limits of the edge gaps, reused for each axis.
        float min, max;

        // Edges may pass the screen by up to 100 px; for example, on a 1000 px tall screen with a
        // 2000 px tall map dragged to a top of 300, max is -200, so the map is pushed back to a
        // top of 100.
        min = Math.min(screenBounds.bottom - finalRect.bottom, screenBounds.top - finalRect.top) - 100;
        // The largest vertical edge gap plus the slack.
        max = Math.max(screenBounds.bottom - finalRect.bottom, screenBounds.top - finalRect.top) + 100;

        // The map's bottom is more than 100 px above the screen bottom, so the map is moved down.
        if (min > 0)
            yOffset += min;

        // The map's top is more than 100 px below the screen top, so the map is moved up.
        if (max < 0)
            yOffset += max;

        // The same 100 px slack applied to the left and right edges.
        min = Math.min(screenBounds.left - finalRect.left, screenBounds.right - finalRect.right) - 100;
        // The largest horizontal edge gap plus the slack.
        max = Math.max(screenBounds.left - finalRect.left, screenBounds.right - finalRect.right) + 100;

        // The map's right edge is more than 100 px left of the screen's right edge, so the map is
        // moved right.
        if (min > 0)
            xOffset += min;

        // The map's left edge is more than 100 px right of the screen's left edge, so the map is
        // moved left.
        if (max < 0)
            xOffset += max;

        // Applies the limited offset on top of the restored snapshot.
        currentMatrix.postTranslate(xOffset, yOffset);
    }

    /**
     * Sets point to the average of pointers 0 and 1, the pivot for a pinch.
     */
    private static void setMidPoint(PointF point, MotionEvent event) {
        // Sum of the two x positions.
        float x = event.getX(0) + event.getX(1);
        // Sum of the two y positions.
        float y = event.getY(0) + event.getY(1);
        // Halves each sum to get the centre.
        point.set(x / 2, y / 2);
    }

    /**
     * Drives drag and pinch through touchMode: a down starts a drag, a second finger starts a
     * pinch, and any lift ends the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event, and the drag and pinch handling below still runs.
        gestureDetector.onTouchEvent(event);
        // ACTION_MASK removes the pointer index bits so secondary pointer actions match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // First finger down.
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the pose for dragMap.
                savedMatrix.set(currentMatrix);
                // Remembers where the finger started.
                startTouch.set(event.getX(), event.getY());
                // Drag mode.
                touchMode = 1;
                break;
            // A second finger down.
            case MotionEvent.ACTION_POINTER_DOWN:
                // The exception from reading a second pointer is caught below.
                try {
                    // Spacing at pinch start, the base of each later zoom ratio.
                    pinchBaseDistance = touchSpacing(event);
                    // Fingers under 10 px apart do not start a pinch, because a tiny base would
                    // make the ratio jump.
                    if (pinchBaseDistance > 10f) {
                        // Snapshot of the pose for the pinch.
                        savedMatrix.set(currentMatrix);
                        // Pivot at the centre of the two fingers.
                        setMidPoint(midPoint, event);
                        // Pinch mode.
                        touchMode = 2;
                    }
                } catch (IllegalArgumentException error) {
                    // Logged only; the gesture is dropped and the app keeps running.
                    Log.e(TAG, error.getLocalizedMessage()); // Log this error as non-fatal
                }
                // Leaves the switch.
                break;
            // Any finger lift falls through to the case below.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // A lift ends the gesture; the remaining finger does not drag until a new down
                // event.
                touchMode = 0;
                // Leaves the switch.
                break;
            // Finger movement.
            case MotionEvent.ACTION_MOVE:
                // Drag mode moves the map.
                if (touchMode == 1) {
                    // Moves the map by the finger's offset.
                    dragMap(event);
                } else if (touchMode == 2) {
                    // The exception from reading a second pointer is caught below.
                    try {
                        // Current spacing of the two fingers.
                        float newDist = touchSpacing(event);
                        // The same 10 px floor as at pinch start.
                        if (newDist > 10f) {
                            // Starts again from the pose at pinch start.
                            currentMatrix.set(savedMatrix);
                            // Ratio to the pinch-start spacing; for example, fingers moving from
                            // 100 to 600 px apart at scale 1 give 6, and the check below cuts it
                            // to 4.
                            float scale = (newDist / pinchBaseDistance);
                            // Reads the snapshot pose.
                            currentMatrix.getValues(matrixValues);
                            // Scale before this move.
                            float currentScale = matrixValues[Matrix.MSCALE_X];

                            // Limit zoom and drag:
                            if (scale * currentScale > maxZoom) {
                                // Keeps the total scale at maxZoom.
                                scale = maxZoom / currentScale;
                            } else if (scale * currentScale < minZoom) {
                                // Keeps the total scale at minZoom.
                                scale = minZoom / currentScale;
                            }
                            // Scales around the pinch centre.
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    } catch (IllegalArgumentException error) {
                        // Logged only; the move is skipped and the app keeps running.
                        Log.e(TAG, error.getLocalizedMessage()); // Log this error as non-fatal
                    }
                }
                // Leaves the switch.
                break;
        }

        // Both layers get the same matrix on each event, so the overlay stays aligned with the
        // map.
        mapView.setImageMatrix(currentMatrix);
        // The overlay gets the same pose.
        mapOverlay.setImageMatrix(currentMatrix);
        // Returning true keeps the touch stream coming to this listener.
        return true;
    }

    // -------------------------------------------------------------------------------------------------//
    // Setup the Gesture detector for touch events.
    // -------------------------------------------------------------------------------------------------//

    private void setupGestureDetector() {
        // Built once in onCreate; onTouch feeds it each map event.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            // A double tap zooms in.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Plays the select sound.
                SoundEffects.playSoundEffect(1, false, CAVWorldView.this);
                // Pivot at the tap point.
                PointF midPoint = new PointF(e.getX(), e.getY());
                // Zooms by 3 around the tap point; zoomMap clamps it to maxZoom.
                zoomMap(3.0f, midPoint);

                // Marks the double tap as handled.
                return true;
            }

            // A long press opens options.
            @Override
            public void onLongPress(MotionEvent e) {
                // Opens the options screen.
                openOptions();
            }

        });
    }

    /**
     * Straight-line distance between pointers 0 and 1; for example, a 3 px and 4 px displacement
     * gives 5.
     */
    private static float touchSpacing(MotionEvent event) {
        // Horizontal gap between the two pointers.
        float xDisplacement = event.getX(0) - event.getX(1);
        // Vertical gap between the two pointers.
        float yDisplacement = event.getY(0) - event.getY(1);
        // Returns the distance.
        return (float) Math.sqrt(xDisplacement * xDisplacement + yDisplacement * yDisplacement);
    }

    /**
     * Applies a fixed factor to the live pose, clamped so the total stays within the zoom range;
     * for example, 0.7 at scale 0.3 with minZoom 0.25 becomes 0.25 / 0.3, about 0.83.
     */
    private void zoomMap(float scale, PointF midPoint) {
        // Reads the live pose.
        currentMatrix.getValues(matrixValues);
        // Scale before this zoom.
        float scale_init = matrixValues[Matrix.MSCALE_X];

        // Keeps the total scale at maxZoom.
        if (scale * scale_init > maxZoom) {
            // Factor that reaches exactly maxZoom.
            scale = maxZoom / scale_init;
        } else if (scale * scale_init < minZoom) {
            // Factor that reaches exactly minZoom.
            scale = minZoom / scale_init;
        }

        // Scales around the given pivot.
        currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // Shows the result on the map at once.
        mapView.setImageMatrix(currentMatrix);
        // The overlay gets the same pose.
        mapOverlay.setImageMatrix(currentMatrix);
    }

    // -------------------------------------------------------------------------------------------------//
    // Clear the existing map images
    // -------------------------------------------------------------------------------------------------//

    private void clearMapImages() {
        // Clears the main image so the last map does not show while the next one loads.
        mapView.setImageDrawable(null);
        // Clears the overlay image.
        mapOverlay.setImageDrawable(null);
        // Clears the underlay background.
        mapUnderlay.setBackground(null);
    }

    // -------------------------------------------------------------------------------------------------//
    // We'll load the map image and once it's rendered, we'll run the following logic.
    // The first step is to prepare the Map View for proper rendering. We'll first reset the underlay
    // and then apply the spinner for proper rendering.
    // -------------------------------------------------------------------------------------------------//

    private void loadMapImage(String name) {
        // Empty layers and the loading screen come first, then the old underlay animation is
        // cancelled before the new world is chosen.
        clearMapImages();
        showLoadingState();
        // Stops the previous world's ocean frames.
        if (animationHandler != null) {
            // Removes the pending runnable.
            animationHandler.removeCallbacks(animationRunnable);
        }
        // Shows the selected map's name.
        mapTitle.setText(name);
        // Must come before the getters below, which read the chosen map's layers, song and scale.
        WorldState.getInstance().selectMap(name); // Identify the map and start preparing.

        // Fetch the size of the main map layer
        Point dimension = DimensionUtils.getDimensionPoint(getResources(), WorldState.getInstance().getMainLayer());
        // Map width in pixels.
        mapWidth = dimension.x;
        // Map height in pixels.
        mapHeight = dimension.y;

        // For this one map name, a zero width or height from the lookup is replaced by fixed
        // values.
        if (name.equals("ffiv_snes_overworld")) // Special case
        {
            if (mapWidth == 0 || mapHeight == 0) // Make sure the default values have been fetched.
            {
                // Fixed width for this map.
                mapWidth = 3773;
                // Fixed height for this map.
                mapHeight = 3608;
            }
        }

        // Saved so onResume and onPause can restart or store it.
        songName = WorldState.getInstance().getSongName();
        // Music starts before the image finishes loading.
        SoundEffects.playMusic(songName, this);

        // Its a() runs onMapLoaded, which fits and reveals the map, and its b() goes to the full
        // app restart.
        e callback = new e() {
            @Override
            public void a() {
                // Fits and reveals the map.
                onMapLoaded();
            }

            @Override
            public void b() {
                // Goes to the full app restart.
                showError("CAVWORLDVIEW ACTIVITY\nMAP COULD NOT BE LOADED!");
            }
        };

        // Scale 0 with an animated world halves both sizes before they go into the t chain; for
        // example, 4096 by 2048 becomes 2048 by 1024.
        if ((WorldState.getInstance().getScale() == 0) && WorldState.getInstance().isAnimated()) {
            // Turns the hardware layer on for this case.
            HardwareUtils.setHardwareLayer(worldView, true);

            // Halves the width.
            mapWidth /= 2;
            // Halves the height.
            mapHeight /= 2;

            // A zero or negative size is replaced by 2048 by 2048.
            if (mapWidth <= 0 || mapHeight <= 0) {    // Fall back to square dimensions if the size is invalid
                // Fallback width.
                mapWidth = 2048;
                // Fallback height.
                mapHeight = 2048;
            }

            if (mapWidth >= 0 && mapHeight >= 0)
            {
                // The halved sizes go into the t chain as ints, with mapView and the callback as
                // the last arguments.
                t.a(this).a(WorldState.getInstance().getMainLayer())
                        .a().e().a((int) mapWidth, (int) mapHeight)
                        .a(DimensionUtils.getTransition()).a(mapView, callback);
                // Skips the other path.
                return;
            }
        } else {
            // Only scale 1 with an animated world turns the hardware layer off; every other case
            // turns it on.
            if ((WorldState.getInstance().getScale() == 1) && WorldState.getInstance().isAnimated()) {
                // Turns the hardware layer off.
                HardwareUtils.setHardwareLayer(worldView, false);
            } else {
                // Turns the hardware layer on.
                HardwareUtils.setHardwareLayer(worldView, true);
            }

            // The same chain without the size arguments.
            t.a(this).a(WorldState.getInstance().getMainLayer())
                    .a().e().a(DimensionUtils.getTransition()).a(mapView, callback);
        }
    }

    // -------------------------------------------------------------------------------------------------//
    // Reset the map position and recalculate. We'll keep this as a separate method to make things cleaner.
    // -------------------------------------------------------------------------------------------------//

    private void resetMapPosition() {
        // Fits the map plus 10 percent padding on each axis; for example, a 2000 by 1000 map on a
        // 1080 by 1920 screen gives minZoom as the smaller of 1080 / 2200 and 1920 / 1100, about
        // 0.49.
        int xPadding = (int) (0.1 * mapWidth);
        // Vertical padding, 10 percent of the height.
        int yPadding = (int) (0.1 * mapHeight);

        // The smaller ratio makes the whole padded map fit on both axes.
        minZoom = Math.min(screenPoint.x / (mapWidth + xPadding), screenPoint.y / (mapHeight + yPadding));
        // Upper zoom limit used by pinch, the buttons and double tap.
        maxZoom = 4f;

        // The expression reduces to half the screen width, here 540, and the max with 0 keeps it
        // from going negative.
        float newX = Math.max(0f, 0.5f * (screenPoint.x - (minZoom * mapWidth)) + (0.5f * (minZoom * mapWidth)));
        // Vertical centre, by the same reduction.
        float newY = Math.max(0f, 0.5f * (screenPoint.y - (minZoom * mapHeight)) + (0.5f * (minZoom * mapHeight)));

        // Centre becomes the pivot for button zooms until the next pinch.
        midPoint.x = newX;
        // Vertical part of the pivot.
        midPoint.y = newY;

        // Builds the pose from scratch.
        savedMatrix.reset();
        // Moves the map centre to the origin so the scale acts around it.
        savedMatrix.postTranslate(-mapWidth / 2f, -mapHeight / 2f);
        // Scales to the fitted zoom.
        savedMatrix.postScale(minZoom, minZoom);
        // Then moves that centre to the screen centre.
        savedMatrix.postTranslate(newX, newY);

        // Shows the fitted pose on the map.
        mapView.setImageMatrix(savedMatrix);
        // The overlay gets the same pose.
        mapOverlay.setImageMatrix(savedMatrix);

        // The live pose starts from the fitted one, so the next gesture begins from it.
        currentMatrix.set(savedMatrix);
    }

    /**
     * Refits the map unless a reload is pending without a matrix recalculation, in which case the
     * current pose is kept; then clears the reload flags in memory and in the store, and reveals
     * the map.
     */
    private void onMapLoaded() {
        // Reset the map bounds for the optimal position
        if (resetMap || !mapLoadPending) {
            resetMapPosition();
        }

        // Clears the pending reload.
        mapLoadPending = false;
        // Clears the refit request.
        resetMap = false;
        // Also clears the stored reload flag so the next launch does not reload again.
        PreferenceStore.setMapReload(false, preferences);
        // Clears the stored recalculate flag.
        PreferenceStore.setMatrixRecalculate(false, preferences);

        // Reveals the loaded map.
        showMapState();
    }

    // -------------------------------------------------------------------------------------------------//
    // Load the preferences and set the internal flags.
    // -------------------------------------------------------------------------------------------------//

    private void loadPreferences(boolean postOnResume) {
        // cav_options holds the user's settings, and cav_temps below holds session state such as
        // the world, song and reload flags.
        SharedPreferences options = PreferenceStore.getPreferences("cav_options", this);
        // Language used for the title size and the spinner list.
        language = PreferenceStore.getLanguage(options);

        // Session state store, kept in a field for onPause and hasMapChanged.
        preferences = PreferenceStore.getPreferences("cav_temps", this);
        // ORed in so a pending reload set by hasMapChanged is not lost.
        mapLoadPending = mapLoadPending || PreferenceStore.isMapReload(preferences);
        // Whether the next load must refit the map.
        resetMap = PreferenceStore.isMatrixRecalculate(preferences);
        // Stored spinner position.
        spinnerPosition = PreferenceStore.getCurrentWorld(preferences);
        // Stored game becomes the current map name.
        WorldState.getInstance().setMapName(PreferenceStore.getSelectedGame(preferences));

        // Graphics mode becomes the scale that loadMapImage checks.
        WorldState.getInstance().setScale(PreferenceStore.getGraphicsMode(options));
        // Overlay setting.
        WorldState.getInstance().setOverlaysEnabled(PreferenceStore.isOverlayOn(options));
        // Language setting for the world state.
        WorldState.getInstance().setLanguage(PreferenceStore.getLanguage(options));
        // Turns music on or off.
        MusicPlayer.setEnabled(PreferenceStore.isMusicOn(options));
        // Turns sound effects on or off.
        SoundPlayer.setEnabled(PreferenceStore.isSoundOn(options));

        // Called from onResume, this returns before stopping the music; called from onCreate, it
        // stops any music still playing.
        if (postOnResume) {
            return;
        }

        // Stops music on the onCreate path.
        MusicPlayer.stop();
    }

    // -------------------------------------------------------------------------------------------------//
    // Setup the animation handler.
    // -------------------------------------------------------------------------------------------------//

    private int animationFrame = 0;
    /**
     * Static, so one handler is shared by every instance of this activity.
     */
    private static ActivityHandler animationHandler;

    /**
     * Resets to the first frame and clears anything queued, so at most one runnable chain runs; a
     * non-scrolling world gets its fixed background instead.
     */
    private void setupAnimation(boolean isScrollable) {
        // Frame counter starts at zero.
        animationFrame = 0;     //Make sure it's always zero when first loading.

        // Created on first use.
        if (animationHandler == null) {
            // New handler for this activity.
            animationHandler = new ActivityHandler(this);
        } else {
            // Removes the pending frame runnable.
            animationHandler.removeCallbacks(animationRunnable);
            // Passing null removes every callback and message queued on this handler.
            animationHandler.removeCallbacksAndMessages(null);
        }

        // A scrolling world gets its first frame after one delay.
        if (isScrollable) {
            // Posts the first frame.
            animationHandler.postDelayed(animationRunnable, WorldState.getInstance().getScrollDelay());
        } else {
            // A non-scrolling world keeps one fixed underlay.
            mapUnderlay.setBackgroundResource(WorldState.getInstance().getBackgroundLayer());
        }
    }

    /**
     * Reposts itself every getScrollDelay() ms while the world scrolls, cycling through the ocean
     * layers. With three layers the frames go 0, 1, 2, 0. Once isScrolling is false it stops
     * reposting.
     */
    private Runnable animationRunnable = new Runnable() {
        // getOceanLayers holds resource ids handed to setBackgroundResource.
        @SuppressWarnings("deprecation")
        public void run() {
            // When scrolling stops, the chain ends because nothing is reposted.
            if (WorldState.getInstance().isScrolling()) {
                // Number of ocean frames.
                int totalLayers = WorldState.getInstance().getOceanLayers().size();
                // Wraps at the end, and also when the new world has fewer layers than the counter
                // reached.
                if (animationFrame >= totalLayers) {
                    // Back to the first frame.
                    animationFrame = 0;
                }

                // Failures in this block go to the restart path below.
                try {
                    // Shows the current frame.
                    mapUnderlay.setBackgroundResource(WorldState.getInstance().getOceanLayers().get(animationFrame));
                } catch (ArrayIndexOutOfBoundsException error) {
                    // Prints the trace before the restart path is taken.
                    error.printStackTrace();
                    // Goes to the full app restart.
                    showError("CAVWORLDVIEW ACTIVITY\nARRAY INDEX OUT OF BOUNDS WHILE ANIMATING MAP BACKGROUND!");
                }

                // Advances to the next frame.
                animationFrame++;
                // Reposts itself for the next frame.
                animationHandler.postDelayed(this, WorldState.getInstance().getScrollDelay());
            }
        }
    };

    /**
     * Starting rebuilds the chain through setupAnimation; stopping only removes the runnable, so
     * the underlay keeps its last frame.
     */
    private void toggleAnimation(boolean start) {
        if (start) {
            // Restarts for the current world.
            setupAnimation(WorldState.getInstance().isScrolling());
        } else {
            // The handler may not exist yet.
            if (animationHandler != null) {
                // Removes the pending frame runnable.
                animationHandler.removeCallbacks(animationRunnable);
            }
        }
    }

    // -------------------------------------------------------------------------------------------------//
    // Check whether the selected map has changed.
    // -------------------------------------------------------------------------------------------------//

    private boolean hasMapChanged() {
        // On a mismatch it also sets returningFromOptions and mapLoadPending, so onResume takes
        // the reload path.
        String map = PreferenceStore.getSelectedGame(preferences);
        // Compares the stored game with the map in memory.
        if (!WorldState.getInstance().getMapName().equals(map)) {
            // Routes onResume into the reload branch.
            returningFromOptions = true;
            // Lets onItemSelected load while paused.
            mapLoadPending = true;
            // Reports a change.
            return true;
        }
        // No change.
        return false;
    }

    // -------------------------------------------------------------------------------------------------//
    // Open the settings screen and pause the music.
    // -------------------------------------------------------------------------------------------------//

    private void openOptions() {
        // navigating blocks a second launch from the menu key, a long press or the vehicle button
        // until onResume clears it.
        if (!navigating) {

            // Plays the select sound.
            SoundEffects.playSoundEffect(1, false, this);
            // Makes onResume reload the preferences and restart the song.
            returningFromOptions = true;
            // Stops the music before leaving.
            MusicPlayer.stop(); // Pause music early
            // Blocks repeated launches.
            navigating = true;   // Prevent pause event from playing.
            // Request code 0; onActivityResult handles a result code of 1.
            startActivityForResult(new Intent(this, CAVOptions.class), 0);
        }
    }

    /**
     * Sets exitRequested so the next onPause finishes this activity instead of saving state.
     */
    private void openTitleScreen() {
        // Does nothing while another screen is already being opened.
        if (!navigating) {
            // Makes onPause finish this activity.
            exitRequested = true;
            // Blocks repeated launches.
            navigating = true;    // Prevent pause event from playing.
            // Opens the title screen.
            startActivity(new Intent(this, CAVTitleScreen.class));
        }
    }

    // -------------------------------------------------------------------------------------------------//
    // Handle root node selection
    // -------------------------------------------------------------------------------------------------//

    private void onRootSelected(String rootName) {
        // When the world's root name is not "ROOT", back returns to the first spinner entry
        // instead of leaving.
        if (!rootName.equals("ROOT")) {
            // Selects the first entry.
            mapSpinner.setSelection(0);
            // Stays on this screen.
            return;
        }
        // Music is stopped only the first time the root is reached.
        if (!rootShown) {
            // Stops the music.
            MusicPlayer.stop();
            // Prevents stopping again.
            rootShown = true;
        }
        // Leaves for the title screen.
        openTitleScreen();
    }

    // -------------------------------------------------------------------------------------------------//
    // Handles unrecoverable errors. A full application restart is needed.
    // -------------------------------------------------------------------------------------------------//

    private void showError(String error) {
        // Stops the music, plays sound effect 4, then hands the message to AppRestarter.
        MusicPlayer.stop();
        // Plays the error sound.
        SoundEffects.playSoundEffect(4, false, this);
        // Restarts the app with the message.
        AppRestarter.restartApp(error, this);
    }

    /**
     * The spinner keeps its last selection, so nothing changes here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Do nothing
    }
}
