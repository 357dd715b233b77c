/*
 * Shows the credits screen: it measures the screen, inflates a standard or HD layout, binds its
 * views, then restyles them for narrow screens and multi-window mode and fills in localized
 * labels. onCreateView stores the activity and metrics and inflates. onActivityCreated loads the
 * language and temp preferences and then calls applyLayout, which needs rootView, the bound views
 * and both preference values already set. onConfigurationChanged remeasures and reruns applyLayout
 * on the same inflated views. Pressing return plays a sound, records a return flag in the temp
 * preferences and tells the host through ReturnListener when the host implements it.
 */
package com.prirelin.cidsaerialviews.Fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prirelin.cidsaerialviews.R;
import com.prirelin.cidsaerialviews.render.DisplayUtils;
import com.prirelin.cidsaerialviews.ui2.FontManager;
import com.prirelin.cidsaerialviews.utils.PreferenceStore;
import com.prirelin.cidsaerialviews.audio.SoundEffects;

public class CAVCredits extends Fragment {
    /**
     * Captured in onCreateView and used by every later method, so none of them may run before the
     * view is created.
     */
    private Activity activity;
    private View rootView;

    //Butterknife support
    private Unbinder unbinder;

    //Various views
    @BindView(R.id.return_button) Button returnBtn;
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set back to null in
     * onDestroyView.
     */
    @BindView(R.id.cav_beta_testers_list) TextView beta_testers_list;
    @BindView(R.id.cav_beta_testers_text) TextView beta_testers_text;
    @BindView(R.id.cav_text) TextView cav_text_bar;
    @BindView(R.id.cav_developer_name_text) TextView developer_name_text;
    @BindView(R.id.cav_developer_text) TextView developer_text_bar;
    @BindView(R.id.cav_legal_text) TextView legal_text;
    @BindView(R.id.cav_resources_text) TextView resources_text;

    //Screen metrics and layout mode
    private int layoutMode = 0;
    /**
     * Screen size in dp along the axis DisplayUtils picks for layoutMode; applyLayout compares it
     * with 480 and 540, and inflation compares it with 552.
     */
    private int screenWidthDp;
    /**
     * Set in onActivityCreated and read only by the return button, which stores its return flag
     * here.
     */
    private SharedPreferences tempPrefs;

    //Language modes
    private String language;

    //Return callback
    public interface ReturnListener {
        /**
         * Implemented by a host activity that wants to hear about the return button; hosts without
         * it are skipped.
         */
        void onReturn();
    }

    //Inflate the layout and bind views
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Get the parent activity
        activity = getActivity();

        //Screen metrics and layout mode adjustments
        updateScreenMetrics();

        //Link to the view resource
        rootView = inflater.inflate(layoutMode == 1 && screenWidthDp > 552 ?
                R.layout.cav_credits_fragment_hd : R.layout.cav_credits_fragment, container, false);

        //Bind views with ButterKnife
        unbinder = ButterKnife.bind(this, rootView);

        // The HD layout is chosen only when layoutMode is 1 and the width exceeds 552 dp, e.g. 600
        // dp with mode 1; exactly 552 dp, or any width with another mode, gets the standard
        // layout.
        return rootView;
    }

    //Load preferences and apply the layout
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Set up shared preferences and language
        SharedPreferences mainPrefs = PreferenceStore.getPreferences("cav_options", activity);
        tempPrefs = PreferenceStore.getPreferences("cav_temps", activity);
        // The language string picks a case in applyLocalizedText; a value outside the three
        // handled cases leaves the layout's own labels.
        language = PreferenceStore.getLanguage(mainPrefs);

        //Apply all other modifications to layout
        applyLayout(screenWidthDp);
    }

    //Unbind views
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // From here until the next onCreateView the bound view fields are null, so applyLayout
        // must not run in between.
        unbinder.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The layout file chosen at inflation is kept; only metrics and styling are redone, and
        // settings from earlier passes, such as views set to GONE, stay unless overwritten.
        super.onConfigurationChanged(config);

        //Screen metrics and layout mode adjustments
        updateScreenMetrics();

        //Apply all other modifications to layout, now with updated metrics
        applyLayout(screenWidthDp);
    }

    /**
     * A ClassCastException from the cast means the host lacks ReturnListener; it is caught so the
     * press does nothing further.
     */
    private void returnToCaller() {
        //Notify the host activity, if it listens for the return
        try {
            ((ReturnListener)activity).onReturn();
        } catch (ClassCastException e) {
            //Host does not implement the callback
        }
    }

    /**
     * Looks up the views that are not bound fields, then applies the narrow-screen rules, then the
     * multi-window rules, then fonts, the return button and text. Later steps override earlier
     * ones, e.g. on a 540 dp screen in Japanese the developer label gets 8 sp and then 12 sp. The
     * parameter shadows the field of the same name.
     */
    private void applyLayout(int screenWidthDp) {
        //Set up various components
        LinearLayout credits_center_layout = rootView.findViewById(R.id.cav_credits_center_layout);
        // This row is searched inside the center layout rather than the whole root, so it must be
        // nested there.
        LinearLayout credits_container_row_2 = credits_center_layout.findViewById(R.id.cav_credits_container_row_2);
        FrameLayout legal_text_bar = rootView.findViewById(R.id.cav_legal_text_bar);
        ImageView center_spacer_2 = rootView.findViewById(R.id.cav_credits_center_spacer_2);
        ImageView center_spacer_3 = rootView.findViewById(R.id.cav_credits_center_spacer_3);
        ImageView container_spacer_1 = rootView.findViewById(R.id.cav_credits_container_spacer_1);
        ImageView container_spacer_2 = rootView.findViewById(R.id.cav_credits_container_spacer_2);
        TextView copyright_notice = rootView.findViewById(R.id.cav_copyright_notice);
        TextView resources_list = rootView.findViewById(R.id.cav_resources_list);

        //Pixels per dp
        float scale = getResources().getDisplayMetrics().density;
        // One dp in pixels, rounded once and then multiplied, e.g. density 2.625 gives
        // (int)(3.125) = 3, so 4 dp becomes 12 px rather than 10.5.
        int dpAsPixels = (int) (1*scale + 0.5f);

        //Layout for narrow screens
        if (screenWidthDp <= 540) {
            if (layoutMode == 0) {
                if (screenWidthDp < 480) {
                    //Remove legal title and spacer
                    legal_text_bar.setVisibility(View.GONE);
                    center_spacer_3.setVisibility(View.GONE);
                }

                //Adjust spacers
                center_spacer_2.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels);
                center_spacer_3.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels);
                container_spacer_1.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels);
            } else {
                if (screenWidthDp < 480) {
                    //Remove legal title and spacer
                    legal_text_bar.setVisibility(View.GONE);
                    center_spacer_3.setVisibility(View.GONE);
                }

                //Adjust spacers
                center_spacer_2.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);
                center_spacer_3.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);
                container_spacer_1.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);
                container_spacer_2.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);

                //Use the alternate copyright text
                String alt_copyright_notice = "CID'S AERIAL TOURS is a fan application and is not associated with or endorsed by SQUARE ENIX." + "\n" +
                        "\u00A9 FINAL FANTASY is a registered trademark of Square Enix Co., Ltd." + "\n" +
                        "All FINAL FANTASY images, logos, names, music, and related media are intellectual properties of SQUARE ENIX unless otherwise noted.";
                copyright_notice.setText(alt_copyright_notice);
            }

            //Smaller text for 540dp screens
            if (screenWidthDp == 540) {
                copyright_notice.setTextSize(6);
                resources_list.setTextSize(8);
                cav_text_bar.setTextSize(8);
                beta_testers_list.setTextSize(8);
                beta_testers_text.setTextSize(8);
                developer_name_text.setTextSize(8);
                developer_text_bar.setTextSize(8);
                legal_text.setTextSize(8);
                resources_text.setTextSize(8);
            }

            //Adjust main title padding
            cav_text_bar.setPadding(6*dpAsPixels, 3*dpAsPixels, 6*dpAsPixels, 3*dpAsPixels);

            //Adjust padding in various locations
            developer_text_bar.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 0);
            developer_name_text.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 0);
            beta_testers_text.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 4*dpAsPixels);
            resources_text.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 4*dpAsPixels);
            legal_text.setPadding(6*dpAsPixels, 3*dpAsPixels, 6*dpAsPixels, 3*dpAsPixels);
            credits_container_row_2.setPadding(0, 6*dpAsPixels, 0, 0);
        }

        //Nougat multi-window handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            //Pull the copyright container
            LinearLayout copyright_container = rootView.findViewById(R.id.cav_copyright_container);

            // Runs after the narrow-screen branch, so in multi-window mode these paddings replace
            // the ones set there at any width. The version check keeps isInMultiWindowMode, which
            // needs API 24, from being called on older systems.
            if (layoutMode == 0) {
                //Adjust spacers and copyright padding for split-screen
                center_spacer_2.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels);
                container_spacer_1.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels);
                copyright_container.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 0);
            } else {
                //Adjust spacers and copyright padding for split-screen
                center_spacer_2.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);
                container_spacer_1.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);
                container_spacer_2.setPadding(2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels, 2*dpAsPixels);
                copyright_container.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 0);

                //Use the alternate copyright text for split-screen
                String alt_copyright_notice = "CID'S AERIAL TOURS is a fan application and is not associated with or endorsed by SQUARE ENIX." + "\n" +
                        "\u00A9 FINAL FANTASY is a registered trademark of Square Enix Co., Ltd." + "\n" +
                        "All FINAL FANTASY images, logos, names, music, and related media are intellectual properties of SQUARE ENIX unless otherwise noted.";
                copyright_notice.setText(alt_copyright_notice);
            }

            //Remove legal text for lack of space
            legal_text_bar.setVisibility(View.GONE);
            // In multi-window mode the legal bar and its spacer are hidden whatever the width.
            center_spacer_3.setVisibility(View.GONE);

            //Adjust padding in various locations (again) for split-screen
            developer_name_text.setPadding(4*dpAsPixels, 4*dpAsPixels, 4*dpAsPixels, 0);
            beta_testers_text.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 4*dpAsPixels);
            resources_text.setPadding(4*dpAsPixels, 0, 4*dpAsPixels, 4*dpAsPixels);
        }

        //Implement FontManager
        // Every text gets the same typeface from FontManager.
        cav_text_bar.setTypeface(FontManager.getInstance().getTypeface(activity));
        // returnBtn gets the same typeface in setupReturnButton instead of here.
        legal_text.setTypeface(FontManager.getInstance().getTypeface(activity));
        beta_testers_text.setTypeface(FontManager.getInstance().getTypeface(activity));
        beta_testers_list.setTypeface(FontManager.getInstance().getTypeface(activity));
        copyright_notice.setTypeface(FontManager.getInstance().getTypeface(activity));
        developer_text_bar.setTypeface(FontManager.getInstance().getTypeface(activity));
        developer_name_text.setTypeface(FontManager.getInstance().getTypeface(activity));
        resources_list.setTypeface(FontManager.getInstance().getTypeface(activity));
        resources_text.setTypeface(FontManager.getInstance().getTypeface(activity));

        //Set up the return button
        setupReturnButton();

        //Implement localized language text
        applyLocalizedText();
    }

    /**
     * Fixed texts are set for every language first; only the three handled languages change the
     * labels. Japanese and Korean also set four labels to 12 sp, which overrides the 8 sp from the
     * 540 dp case because this runs last.
     */
    private void applyLocalizedText() {
        //Developer name - no localization necessary
        developer_name_text.setText("JANE DOE");
        // Tester names are one per line, joined with newlines, and are the same in every language.
        beta_testers_list.setText("NOVA\nK. MARLOWE\nBEN\nSKYHOPPER\nQUIETRAIN\nTALLOWAY");

        //All other texts
        switch (language) {
            case "English":
                cav_text_bar.setText("CID'S AERIAL VIEWS");
                legal_text.setText("LEGAL");
                developer_text_bar.setText("DEVELOPER");
                beta_testers_text.setText("BETA TESTERS");
                resources_text.setText("RESOURCES");
                returnBtn.setText("RETURN");
                break;
            // Besides the labels, this case sets the return button's text size, which the English
            // case leaves as the layout or an earlier pass set it.
            case "Japanese":
                cav_text_bar.setText("シドの空中写真");
                legal_text.setText("著作権");
                developer_text_bar.setText("プログラマ");
                beta_testers_text.setText("ベータ テスター");
                resources_text.setText("資源");
                returnBtn.setText("戻る");

                //Font override
                developer_text_bar.setTextSize(12);
                beta_testers_text.setTextSize(12);
                resources_text.setTextSize(12);
                returnBtn.setTextSize(12);
                break;
            case "Korean":
                cav_text_bar.setText("시드의 항공사진");
                legal_text.setText("저작권");
                developer_text_bar.setText("프로그래머");
                beta_testers_text.setText("베타 테스터");
                resources_text.setText("자원");
                returnBtn.setText("돌아 가기");

                //Font override
                developer_text_bar.setTextSize(12);
                beta_testers_text.setTextSize(12);
                resources_text.setTextSize(12);
                returnBtn.setTextSize(12);
                break;
        }
    }

    /**
     * Must run after activity is set and before inflation, since the layout choice in onCreateView
     * reads both values it sets.
     */
    private void updateScreenMetrics() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        //Layout mode detection for various devices
        layoutMode = DisplayUtils.isLandscape(activity);

        //Screen size along the axis for the current layout mode
        screenWidthDp = DisplayUtils.getPointAxis(DisplayUtils.getDisplaySize(display), layoutMode);
    }

    /**
     * Runs on every applyLayout pass; setOnClickListener replaces the previous listener, so
     * repeated passes leave one handler.
     */
    private void setupReturnButton() {
        //Set up return button features
        returnBtn.setTypeface(FontManager.getInstance().getTypeface(activity));
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                //Play a generic button effect
                SoundEffects.playSoundEffect(1, false, activity);

                //Indicate that the return button was pressed
                PreferenceStore.setReturnCall(true, tempPrefs);
                // The return flag is written before the host is notified.
                returnToCaller();
            }
        });
    }
}
