/*
 * Tracks which screen of a photo and decorate flow is showing, as an Int code in LiveData, plus a
 * shoot mode flag and a start-shoot event subject. The UI sets a screen code with the switch
 * methods, observes getCurContextLiveData for changes and steps back with backToLastViewState.
 * setValue must run on the main thread.
 */
package com.telvifen.model.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.message.presentation.model.livedata.PublishSubject

class DecorateViewModel : ViewModel() {

    val SUIT_CONUT = 4

    // 0 means video shooting, see isShootVideo()
    var shootStatus: Int = 0;

    fun switchShootStatus(status: Int) {
        shootStatus = status
    }

    fun isShootVideo(): Boolean = shootStatus == 0

    val MAIN_HOME = 4097
    val PHOTO_HOME = 4098
    val DECORATE_LINES = 4100
    val BACKUP_FUNC = 4101
    val DECORATE_APPEAR = 4102
    val DECORATE_FACE = 4103
    val MODELLING_FUNC = 4104

    val DECORATE_FACE_TO_WEAR = 4105

    /**
     * Starts with no value, so every is-check is false and backToLastViewState falls to MAIN_HOME
     * until a switch sets a code.
     */
    private val curContext: MutableLiveData<Int> = MutableLiveData()

    fun switchToMainHome() = curContext.setValue(MAIN_HOME);

    fun switchToDecorateFace()=curContext.setValue(DECORATE_FACE)
    fun isDecorateAppear() =
        curContext.value == DECORATE_APPEAR || curContext.value == DECORATE_FACE_TO_WEAR

    fun isPhotoHome() = curContext.value == PHOTO_HOME;
    fun isDecorateFace() = curContext.value == DECORATE_FACE

    fun switchToAppear() = curContext.setValue(DECORATE_APPEAR)

    fun switchToPhotoHome() = curContext.setValue(PHOTO_HOME)
    fun switchToBackupFunc() = curContext.setValue(BACKUP_FUNC)
    fun showLines() = curContext.setValue(DECORATE_LINES)
    fun switchToModelling() = curContext.setValue(MODELLING_FUNC)
    fun getCurContextLiveData(): MutableLiveData<Int> = curContext
    fun isMainHome() = curContext.value == MAIN_HOME

    fun isShowLine() = curContext.value == DECORATE_LINES

    /**
     * Maps each screen to its parent; for example, BACKUP_FUNC (4101) goes to PHOTO_HOME (4098).
     * DECORATE_FACE goes to DECORATE_FACE_TO_WEAR, which isDecorateAppear also counts as appear.
     */
    fun backToLastViewState() {
        curContext.setValue(when (curContext.value) {
            PHOTO_HOME, DECORATE_LINES, DECORATE_APPEAR -> MAIN_HOME
            DECORATE_FACE_TO_WEAR->MAIN_HOME
            BACKUP_FUNC, MODELLING_FUNC -> PHOTO_HOME
            DECORATE_FACE -> DECORATE_FACE_TO_WEAR
            else -> MAIN_HOME
        });
    }

    /**
     * Toggles only between PHOTO_HOME and DECORATE_LINES; on any other screen it changes nothing.
     */
    fun switchLines() {
        if (curContext.value == PHOTO_HOME) {
            showLines()
        } else if (curContext.value == DECORATE_LINES) {
            switchToPhotoHome()
        }
    }

    var startShoot = PublishSubject<Int>()
}
