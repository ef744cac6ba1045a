package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method signature, so
 * on SDK 35 the shadow can't load without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
