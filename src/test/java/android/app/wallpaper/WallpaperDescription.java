package android.app.wallpaper;

/**
 * For the host only: Robolectric 4.18.1's shadow of WallpaperManager names this class of Android
 * 16, which the Android 15 the tests run on lacks, so WallpaperManager could not load. Nothing
 * makes one.
 */
public class WallpaperDescription {
}
