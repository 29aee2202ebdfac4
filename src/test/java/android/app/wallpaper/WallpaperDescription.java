package android.app.wallpaper;

/** Stand-in for an SDK 36 class that Robolectric's wallpaper shadow names; SDK 35 lacks it. */
public final class WallpaperDescription {
}
