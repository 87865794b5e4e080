// Test-only gap filler for Robolectric 4.18.1 on SDK 35: its ShadowWallpaperManager names this Android 16 class in its
// method signatures, so WallpaperManager cannot load on SDK 35 without it. Nothing here is called.
package android.app.wallpaper;

/**
 * Declares no members; loading needs only a class under this name.
 */
public final class WallpaperDescription {
}
