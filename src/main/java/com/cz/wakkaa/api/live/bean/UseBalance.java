package com.cz.wakkaa.api.live.bean;

import java.io.Serializable;

/**
 * Which balances pay for a trade: points, the basic balance, Google.
 */
public class UseBalance implements Serializable {
    public boolean usePoint;
    public boolean useBasic;
    public boolean useGoogle;

    public UseBalance(boolean usePoint, boolean useBasic, boolean useGoogle) {
        this.usePoint = usePoint;
        this.useBasic = useBasic;
        this.useGoogle = useGoogle;
    }
}
