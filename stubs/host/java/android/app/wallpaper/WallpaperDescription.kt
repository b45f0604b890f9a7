/*
 * Stands in for Android 16's android.app.wallpaper.WallpaperDescription, which the Android 15 framework
 * the app runs on (android-all 15) has not: Robolectric 4.18.1's shadow of WallpaperManager names it in
 * the signatures of its Android 16 methods, so without it WallpaperManager can't even load. Those methods
 * never run on Android 15, so nothing of it is used.
 */
package android.app.wallpaper

class WallpaperDescription
