/*
 * Builds the app's language-aware UI pieces: a two-button alert dialog, a dialog labelling the
 * overworld, underworld and moon, a spinner with styled drop-down rows, and map-name arrays read
 * from resources. Every method matches a language name against exactly "English", "Japanese" or
 * "Korean"; any other value leaves the layout's text and sizes unchanged, and for map lists it
 * yields an empty array. Text views take their typeface from FontManager. The methods are static
 * and keep no state between calls.
 */
package com.prirelin.cidsaerialviews.ui2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirelin.cidsaerialviews.R;

/**
 * This class provides methods for creating Dialog objects, setting up the world
 * spinner and looking up localized map lists.
 */
public final class DialogHelper {
    /**
     * Returns the dialog unshown, so the caller must call show(). Nothing here dismisses it on a
     * click, so the listeners must do so if needed. A null currentLanguage throws
     * NullPointerException at the String switch.
     */
    public static AlertDialog createAlertDialog(String contentText, String currentLanguage, View.OnClickListener yesClickListener, View.OnClickListener noClickListener, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The empty container is set on the builder before create() so the dialog hosts it, and
        // the layout is inflated into it afterwards with the dialog's own inflater.
        final FrameLayout flContainer = new FrameLayout(context);
        builder.setView(flContainer);
        final AlertDialog dialog = builder.create();
        final LayoutInflater inflater = dialog.getLayoutInflater();
        // Removing the title and making the window background transparent lets the inflated layout
        // supply the whole visible frame.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With flContainer as root, the layout is attached and the container is returned, so the
        // lookups below search inside it.
        final View parentView = inflater.inflate(R.layout.cav_alert_dialog, flContainer);

        TextView textView = parentView.findViewById(R.id.dialog_alert_text);
        textView.setText(contentText);
        textView.setTypeface(FontManager.getInstance().getTypeface(context));
        Button buttonOK = parentView.findViewById(R.id.dialog_alert_button_ok);
        Button buttonNo = parentView.findViewById(R.id.dialog_alert_button_no);
        buttonOK.setOnClickListener(yesClickListener);
        buttonNo.setOnClickListener(noClickListener);

        // Only the three exact names replace the button labels; "english" in lower case falls to
        // default and the buttons keep the layout's text.
        switch (currentLanguage) {
            case "English":
                buttonOK.setText(R.string.ok_en);
                buttonNo.setText(R.string.no_en);
                break;
            case "Japanese":
                buttonOK.setText(R.string.ok_jp);
                buttonNo.setText(R.string.no_jp);
                break;
            case "Korean":
                buttonOK.setText(R.string.ok_kr);
                buttonNo.setText(R.string.no_kr);
                break;
            default:
                break;
        }
        buttonOK.setTypeface(FontManager.getInstance().getTypeface(context));
        buttonNo.setTypeface(FontManager.getInstance().getTypeface(context));
        return dialog;
    }

    /**
     * Builds a plain Dialog styled by CAVDialog with localized world labels. It attaches no click
     * handling, so reacting to a choice is left to the caller through the returned dialog.
     */
    public static Dialog createWorldDialog(Context context, String currentLanguage) {
        Dialog worldDialog = new Dialog(context, R.style.CAVDialog);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.cav_world_dialog, null);

        worldDialog.setContentView(dialogLayout);

        TextView overworldLabel = dialogLayout.findViewById(R.id.overworld_label);
        TextView underworldLabel = dialogLayout.findViewById(R.id.underworld_label);
        TextView moonLabel = dialogLayout.findViewById(R.id.moon_label);

        // Label text is hard-coded per language rather than read from resources.
        switch (currentLanguage) {
            case "English":
                overworldLabel.setText("OVERWORLD");
                underworldLabel.setText("UNDERWORLD");
                moonLabel.setText("RED MOON");
                break;
            case "Japanese":
                overworldLabel.setText("上の世界");
                underworldLabel.setText("下の世界");
                moonLabel.setText("月");
                break;
            case "Korean":
                overworldLabel.setText("위의 세계");
                underworldLabel.setText("아래의 세계");
                moonLabel.setText("달");
                break;
            default:
                break;
        }

        overworldLabel.setTypeface(FontManager.getInstance().getTypeface(context));
        underworldLabel.setTypeface(FontManager.getInstance().getTypeface(context));
        moonLabel.setTypeface(FontManager.getInstance().getTypeface(context));

        return worldDialog;
    }

    /**
     * The typeface is loaded once and captured by the adapter, so every drop-down row shares it.
     * The closed spinner shows items through the default row layout, and each drop-down row
     * inflates its own layout.
     */
    public static void setupWorldSpinner(final Context context, Spinner spinner, final String[] possibleChoices, final String currentLanguage){
        final Typeface typeface = FontManager.getInstance().getTypeface(context);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.cav_world_spinner_textview, possibleChoices){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only delegates to ArrayAdapter, so the closed spinner's styling comes from
                // cav_world_spinner_textview alone.
                return super.getView(position, convertView, parent);
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {

                // A new row is inflated on every call and convertView is not reused; the text is
                // read from the same possibleChoices array the adapter was built with.
                View view = LayoutInflater.from(context).inflate(R.layout.cav_world_spinner, parent, false);

                TextView tv = view.findViewById(R.id.cav_world_spinner_choice);
                tv.setTypeface(typeface);
                tv.setText(possibleChoices[position]);

                // English rows get 20sp and Japanese or Korean rows 17sp, since the float overload
                // of setTextSize uses sp. Other languages keep the layout's size. A null
                // currentLanguage throws here only when a row is built.
                if (currentLanguage.equals("English")) {
                    tv.setTextSize(20f);
                } else if (currentLanguage.equals("Japanese") || currentLanguage.equals("Korean")) {
                    tv.setTextSize(17f);
                }

                return view;
            }
        };

        spinner.setAdapter(adapter);
    }

    /**
     * Returns the localized map-name array for gameId, or an empty array for an unknown id or
     * language. For example, "ffiv_snes_moon" with "Korean" skips the first if, takes the moon
     * case and returns ffiv_snes_moon_map_list_kr.
     */
    public static String[] getMapList(Context context, String gameId, String currentLanguage) {
        // Starting empty means every unmatched path returns a zero-length array, not null.
        String[] mapList = {};

        // A "cav_options" match still reaches the switch below, which falls to default and keeps
        // this list.
        if (gameId.equals("cav_options")) {
            switch (currentLanguage) {
                case "English":
                    mapList = context.getResources().getStringArray(R.array.ffiv_snes_map_list_en);
                    break;
                case "Japanese":
                    mapList = context.getResources().getStringArray(R.array.ffiv_snes_map_list_jp);
                    break;
                case "Korean":
                    mapList = context.getResources().getStringArray(R.array.ffiv_snes_map_list_kr);
                    break;
                default:
                    break;
            }
        }

        switch (gameId) {
            case "ffiv_snes_overworld":
                switch (currentLanguage) {
                    case "English":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_overworld_map_list_en);
                        break;
                    case "Japanese":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_overworld_map_list_jp);
                        break;
                    case "Korean":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_overworld_map_list_kr);
                        break;
                    default:
                        break;
                }
                break;
            case "ffiv_snes_underworld":
                switch (currentLanguage) {
                    case "English":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_underworld_map_list_en);
                        break;
                    case "Japanese":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_underworld_map_list_jp);
                        break;
                    case "Korean":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_underworld_map_list_kr);
                        break;
                    default:
                        break;
                }
                break;
            case "ffiv_snes_moon":
                switch (currentLanguage) {
                    case "English":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_moon_map_list_en);
                        break;
                    case "Japanese":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_moon_map_list_jp);
                        break;
                    case "Korean":
                        mapList = context.getResources().getStringArray(R.array.ffiv_snes_moon_map_list_kr);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return mapList;
    }
}
