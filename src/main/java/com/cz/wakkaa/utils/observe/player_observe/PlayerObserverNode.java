/*
 * Makes a plain notifyDataChanged() on this Observerable always report the bottom-player code
 * OBSERVER_BOTTOM_PLAY (4396).
 */
package com.cz.wakkaa.utils.observe.player_observe;

import com.cz.wakkaa.utils.observe.base_observe.ConstObserver;
import com.cz.wakkaa.utils.observe.base_observe.Observerable;

public class PlayerObserverNode <T> extends Observerable<T>{


    @Override
    public void notifyDataChanged() {
        notifyDataChanged(ConstObserver.OBSERVER_BOTTOM_PLAY);

    }
}
