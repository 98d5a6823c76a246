package android.app.wallpaper;

/**
 * Stand-in, for the host (Robolectric) only, of Android 16's class of this name: Robolectric
 * 4.18.1's shadow of WallpaperManager names it, and the Android 15 the tests run on lacks it, so
 * WallpaperManager could not load there. Nothing makes one.
 */
public class WallpaperDescription {
}
