/*
 * Lazily created single ImageEngine for the picture selector. createGlideEngine is synchronized,
 * so concurrent first calls still create only one instance.
 */
package com.cz.wakkaa.utils;

import com.luck.picture.lib.engine.ImageEngine;

/**
 * 图片选择器使用的图片加载引擎（单例）
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
