/*
 * An empty subclass of the support library's FileProvider that inherits all of its behaviour
 * unchanged.
 */
package com.valterio.wallpaper.nature;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
