/*
 * Connects LiveActiveTimeDelegate's three annotated fields to views found by id under the given
 * root, and clears them again. The constructor requires each id to exist with the named type, and
 * unbind nulls the fields.
 */
package com.cz.wakkaa.ui.widget.dialog.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cz.wakkaa.R;

public class LiveActiveTimeDelegate_ViewBinding implements Unbinder {
    private LiveActiveTimeDelegate target;

    public LiveActiveTimeDelegate_ViewBinding(LiveActiveTimeDelegate target, View source) {
        this.target = target;

        target.closeTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'closeTv'", TextView.class);
        target.activeEdt = Utils.findRequiredViewAsType(source, R.id.active_et, "field 'activeEdt'", EditText.class);
        target.publishTv = Utils.findRequiredViewAsType(source, R.id.publish_tv, "field 'publishTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveActiveTimeDelegate target = this.target;
        // Nulling target makes a second unbind throw instead of silently clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeTv = null;
        target.activeEdt = null;
        target.publishTv = null;
    }
}
