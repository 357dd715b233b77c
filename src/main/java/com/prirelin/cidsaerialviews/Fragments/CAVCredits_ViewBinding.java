/*
 * Fills the eight bound view fields of CAVCredits from its inflated root and nulls them on unbind;
 * CAVCredits gets it from ButterKnife.bind in onCreateView and unbinds in onDestroyView. Each
 * lookup fails with an exception if its id is missing or the view has another class, so both
 * credits layouts must contain all eight ids.
 */
package com.prirelin.cidsaerialviews.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.cidsaerialviews.R;

public class CAVCredits_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks this binding as spent.
     */
    private CAVCredits target;

    public CAVCredits_ViewBinding(CAVCredits target, View source) {
        this.target = target;

        target.returnBtn = Utils.findRequiredViewAsType(source, R.id.return_button, "field 'returnBtn'", Button.class);
        target.beta_testers_list = Utils.findRequiredViewAsType(source, R.id.cav_beta_testers_list, "field 'beta_testers_list'", TextView.class);
        target.beta_testers_text = Utils.findRequiredViewAsType(source, R.id.cav_beta_testers_text, "field 'beta_testers_text'", TextView.class);
        target.cav_text_bar = Utils.findRequiredViewAsType(source, R.id.cav_text, "field 'cav_text_bar'", TextView.class);
        target.developer_name_text = Utils.findRequiredViewAsType(source, R.id.cav_developer_name_text, "field 'developer_name_text'", TextView.class);
        target.developer_text_bar = Utils.findRequiredViewAsType(source, R.id.cav_developer_text, "field 'developer_text_bar'", TextView.class);
        target.legal_text = Utils.findRequiredViewAsType(source, R.id.cav_legal_text, "field 'legal_text'", TextView.class);
        target.resources_text = Utils.findRequiredViewAsType(source, R.id.cav_resources_text, "field 'resources_text'", TextView.class);
    }

    @Override
    public void unbind() {
        CAVCredits target = this.target;
        // Throws on a second call; CAVCredits unbinds once per view and binds a new instance for
        // each created view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the old views be freed while the fragment instance lives
        // on.
        target.returnBtn = null;
        target.beta_testers_list = null;
        target.beta_testers_text = null;
        target.cav_text_bar = null;
        target.developer_name_text = null;
        target.developer_text_bar = null;
        target.legal_text = null;
        target.resources_text = null;
    }
}
