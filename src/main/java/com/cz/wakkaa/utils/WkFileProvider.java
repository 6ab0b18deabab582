/*
 * Gives the app its own FileProvider subclass with no added behaviour.
 */
package com.cz.wakkaa.utils;

import androidx.core.content.FileProvider;

public class WkFileProvider extends FileProvider {
}
