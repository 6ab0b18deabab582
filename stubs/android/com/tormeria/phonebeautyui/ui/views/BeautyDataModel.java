// Stand-in for the beauty UI's BeautyDataModel: the current skin values (0-9). The real SDK's
// parts are native and cannot run on the JVM.
package com.tormeria.phonebeautyui.ui.views;

public class BeautyDataModel {

    public static final int WHITENING = 0;
    public static final int SMOOTH = 1;
    public static final int TENDERNESS = 2;

    private static final BeautyDataModel INSTANCE = new BeautyDataModel();

    private final int[] currentBeauty = new int[3];

    public static BeautyDataModel getInstance() {
        return INSTANCE;
    }

    /** Whitening, smoothing and rosiness, indexed by WHITENING, SMOOTH and TENDERNESS. */
    public int[] getCurrentBeautyMap() {
        return currentBeauty;
    }
}
