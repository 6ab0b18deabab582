// Replacement for the picture selector library's ImageEngine, written from this app's calls.
package com.luck.picture.lib.engine;

/**
 * The image loader the app hands to the picker. The picker here is the system's, which draws its
 * own thumbnails, so nothing is asked of the engine.
 */
public interface ImageEngine {
}
