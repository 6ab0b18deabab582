// Replacement for the banner library's holder factory, written from this app's calls.
package com.bigkoo.convenientbanner.holder;

/** Makes a new page holder (the app passes a holder class's constructor). */
public interface CBViewHolderCreator {
    Holder createHolder();
}
