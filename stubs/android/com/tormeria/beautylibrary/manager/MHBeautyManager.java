// Stand-in for the beauty SDK's MHBeautyManager. Beauty rendering runs on GPU textures in native
// code, which cannot run on the JVM, and the SDK's licence verification refuses here, so frames
// pass through unchanged; the skin values are kept in the beauty data model.
package com.tormeria.beautylibrary.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.tormeria.phonebeautyui.ui.views.BeautyDataModel;

public class MHBeautyManager {

    private BeautyDataModel dataModel;

    public MHBeautyManager(Context context, boolean useTexture) {
    }

    public void setBeautyDataModel(BeautyDataModel dataModel) {
        this.dataModel = dataModel;
    }

    /** Renders the frame in place and returns the texture to push: the unchanged input here. */
    public int render12(int textureId, int width, int height, int frameFormat, int frameType) {
        return textureId;
    }

    public void setSkinWhiting(int value) {
        setBeauty(BeautyDataModel.WHITENING, value);
    }

    public void setSkinSmooth(int value) {
        setBeauty(BeautyDataModel.SMOOTH, value);
    }

    public void setSkinTenderness(int value) {
        setBeauty(BeautyDataModel.TENDERNESS, value);
    }

    public void setFilter(Bitmap filter) {
    }

    public void changeDynamicFilter(String name) {
    }

    public void destroy() {
    }

    private void setBeauty(int index, int value) {
        if (dataModel != null) {
            dataModel.getCurrentBeautyMap()[index] = value;
        }
    }
}
