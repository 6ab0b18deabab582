// Replacement for the banner library's page holder, written from this app's calls.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one banner page's view and fills it with the page's data. */
public interface Holder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
