package com.telvifen.general

import com.peltelor.huluamedia.HuluaMedia
import com.peltelor.huluamedia.cmd.NativeLibsLoader
import com.telvifen.hulua.HuluaManager

/**
 * Sets up the Live2D engine in the main process, as the wallpaper service does in its own: the
 * native libraries first, then the media library, then the engine and its render thread, which
 * draws on the surfaces the home screens add later.
 */
object AppInitializer {
    fun init(app: App) {
        NativeLibsLoader.loadLibrary()
        HuluaMedia.init(app)
        HuluaManager.getInstance().init(app, false)
        HuluaManager.getInstance().start()
    }
}
