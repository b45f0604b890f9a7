/*
 * Drives one shared Live2D rendering surface and the models drawn on it through the Hulua engine,
 * as a single app-wide instance. setupView makes a Live2dTextureView current and then calls
 * drawSurfaceTexture, either at once or when the texture becomes available. drawSurfaceTexture
 * wraps the texture in a Surface, registers it with HuluaManager, and either restyles the existing
 * model or builds one from an asynchronously loaded config. Every draw ends by emitting on
 * createSuccess, which the texture-ready observers listen to. The rest of the class swaps outfit
 * components by comparing two lists, shows, hides and releases models, pauses and resumes
 * rendering, and computes a head position from the screen size. The current view, the Surface and
 * the isCreateModel flag are shared by all of these methods, so setup, draw and release calls have
 * to agree on which view is current.
 */
package com.telvifen.features.home.manager

import android.graphics.SurfaceTexture
import android.util.ArrayMap
import android.view.Surface
import android.view.TextureView
import android.view.View
import com.mivino.hulua.Hulua
import com.mivino.hulua.HuluaException
import com.mivino.hulua.Surface.TouchInterceptable
import com.telvifen.features.bottle.BottlePublishActivity
import com.telvifen.features.zone.PreviewActivity
import com.telvifen.general.MainActivity
import com.telvifen.hulua.HuluaManager
import com.telvifen.hulua.Live2dTextureView
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.UserComponent
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import java.util.Stack

class Live2DViewManager {
    private val TAG = "Live2DViewManager"
    /**
     * The view whose texture backs mSurface. The destroy callback and releaseView compare against
     * it before they tear mSurface down.
     */
    private var curTextureSavedView: Live2dTextureView? = null
    /**
     * Surface registered with HuluaManager for the current texture. Each draw releases the
     * previous one before wrapping the new texture, so this class keeps at most one registered at
     * a time.
     */
    private var mSurface: Surface? = null
    /**
     * Set to true before the model config finishes loading, so a draw that arrives during loading
     * only restyles and never starts a second creation. It is cleared by isCreateMulti, by an
     * aborted load, by reloadModel and by logout.
     */
    var isCreateModel = false

    companion object {

        @JvmField
        val live2dViewManager: Live2DViewManager = Live2DViewManager()

        fun inst(): Live2DViewManager {
            return live2dViewManager
        }

        fun getInstance() = live2dViewManager

        fun getLive2dViewManager() = live2dViewManager

        fun getHomeInstance() = live2dViewManager
    }


    /**
     * Receives the action's model id just before each new creation. It is emptied on logout.
     */
    private val idStack = Stack<Int>()
    /**
     * Emits the value 1 after every draw attempt, including the not-ready and finished-activity
     * exits. Observers therefore learn that drawing ended, not whether it succeeded.
     */
    var createSuccess: EventSubject<Int> = EventSubject()
    /**
     * Holds one observer per view so unObserveTextureReady can unsubscribe exactly what
     * observeTextureReady subscribed.
     */
    private val viewMapObserve = ArrayMap<View, (Int)->Unit>()

    fun observeTextureReady(view: View, time: Long) {
        TextureReadyObserver(view, time).let {
            viewMapObserve.put(view, it)
            createSuccess.observe(it)
        }
    }

    /**
     * The entry is removed even when no observer was stored, so calling this twice is harmless.
     */
    fun unObserveTextureReady(view: View) {
        viewMapObserve[view]?.let {
            createSuccess.unObserve(it)
        }
        viewMapObserve.remove(view)
    }

    var posterExpressionId: String = ""

    /**
     * Makes the view visible and current, optionally installs the no-op touch listener, then
     * draws. It draws immediately when a listener was set earlier and the texture exists;
     * otherwise it draws from onSurfaceTextureAvailable.
     */
    fun setupView(textureSavedView: Live2dTextureView, live2dViewAction: Live2dViewAction,
                  isCreateMulti: Boolean = false, isSetBackground: Boolean = true,
                  isSetTouchListener: Boolean = true) {

        if(textureSavedView.visibility == View.GONE) textureSavedView.visibility = View.VISIBLE
        // Clearing the flag forces the next draw into the model-creation branch instead of reusing
        // the existing model.
        if(isCreateMulti) {
            isCreateModel = false
        }
        curTextureSavedView = textureSavedView;

        if(isSetTouchListener) {
            textureSavedView.setOnTouchListener(NoOpTouchListener.instance)
        }

        if (textureSavedView.surfaceTextureListener != null && textureSavedView.surfaceTexture != null) {
            drawSurfaceTexture(textureSavedView, textureSavedView.surfaceTexture, live2dViewAction, isSetBackground);
        } else {
            //3.为textureView设置监听器
            textureSavedView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    drawSurfaceTexture(textureSavedView, surface, live2dViewAction, isSetBackground)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    // Only a texture belonging to the current view releases mSurface. Destroying
                    // an older view must not remove the surface of a newer one.
                    if (curTextureSavedView?.surfaceTexture == surface) {
                        if (mSurface != null) {
                            HuluaManager.getInstance().removeSurface(mSurface)
                            mSurface!!.release()
                            mSurface = null
                        }
                    }
                    // 当SurfaceTexture要被销毁的时候调用这个方法
                    // 返回true说明系统自己给我们处理释放,设置false的话,需要自己处理
                    return true
                }
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    // 当SurfaceTexture有更新的时候调用这个方法
                }

            };
        }
    }


    /**
     * If the action is not ready, observers are notified and no surface is touched. Otherwise the
     * Surface is swapped, rendering resumes, and the model is either restyled or created from the
     * config callback.
     */
    fun drawSurfaceTexture(textureSavedView: Live2dTextureView, surface: SurfaceTexture,
                           live2dViewAction: Live2dViewAction, isSetBackground: Boolean = true) {
        val activity = live2dViewAction.getActivity()

        if (!live2dViewAction.isReady()) {
            createSuccess.onNext(1)
            return
        }

        //4.开启并运行Hulua
        mSurface?.let {
            HuluaManager.getInstance().removeSurface(it)
            it.release()
        }
        // The old Surface is removed from HuluaManager before it is released, so the engine never
        // holds a released surface.
        mSurface = Surface(surface);

        HuluaManager.getInstance().addSurface(mSurface)
        HuluaManager.getInstance().resumeRender()

        if (isCreateModel) {
            setShowTextStyle(textureSavedView, live2dViewAction)
            createSuccess.onNext(1)
        } else {
            // Set before the asynchronous load starts. That is what stops repeated draws from
            // requesting a second model.
            isCreateModel = true
            Hulua.getInstance().applyEngineConfig(HomeManager.instance.getEngineConfig(), true)
            // This is the action's current id, pushed before setModelId replaces it with the new
            // one.
            idStack.push(live2dViewAction.getModelId())
            live2dViewAction.loadModelConfig { engineConfig, configStr ->

                if(activity == null || activity.isFinishing || activity.isDestroyed) {
                    // The activity was captured before loading began. If it has gone away, the
                    // flag is reset so a later draw retries, and observers are still notified.
                    isCreateModel = false
                    createSuccess.onNext(1)
                    return@loadModelConfig
                }

                val modelId = Hulua.getInstance().player.createModel(configStr)
                LogManager.info(TAG, "create model model = $modelId")

                live2dViewAction.setModelId(modelId)

                // Each component of type background is applied in list order, so when there are
                // several the last one stays. When backgrounds are off, an empty id clears any
                // background.
                if(isSetBackground) {
                    for(component in engineConfig.components) {
                        if (component.type == "background") Hulua.getInstance().player.setBackground(modelId, component.componentId)
                    }
                } else {
                    Hulua.getInstance().player.setBackground(modelId, "")
                }

                var streaks = HomeManager.instance.getLive2dResource()?.particleStreaks
                // Only the first particle streak is used, and a null id is looked up as an empty
                // path.
                if (!StringUtils.isEmptyCollection(streaks)) {
                    streaks = HomeManager.instance.getLive2dResource()?.particleStreaks
                    Hulua.getInstance().player.setParticleStreak(0, 1,
                        DownResManager.getInstance().findLocalResPath(streaks!![0].particleStreakId?:""))
                }
                setShowTextStyle(textureSavedView, live2dViewAction)
                createSuccess.onNext(1)
            }
        }
    }

    /**
     * Text style 1 is used when the view's context is MainActivity, PreviewActivity or
     * BottlePublishActivity, and style 0 everywhere else.
     */
    fun setShowTextStyle(textureSavedView: Live2dTextureView, live2dViewAction: Live2dViewAction) {
        if(textureSavedView.context !is MainActivity &&
            textureSavedView.context !is PreviewActivity &&
            textureSavedView.context !is BottlePublishActivity) {
            Hulua.getInstance().player.setTextStyle(live2dViewAction.getModelId(), 0)
        } else {
            Hulua.getInstance().player.setTextStyle(live2dViewAction.getModelId(), 1)
        }
    }

    /**
     * The new model is created before the old one is released, then its id is stored on the
     * action. The default suitIndex is read when the method is called, and backgrounds are applied
     * to the new id.
     */
    fun switchMyNewModel(viewAction: Live2dViewAction, suitIndex: Int = HomeManager.instance.getCurrentSuitIndex(),
                         isMoveUp: Boolean = false) {
        LogManager.info(TAG, "switchMyNewModel")
        HomeManager.instance.loadSuitModel(suitIndex) { l2dSuit, configStr ->

            val model = Hulua.getInstance().player.createModel(configStr)
            releaseModel(viewAction.getModelId())
            viewAction.setModelId(model)

            if(isMoveUp) {
                Hulua.getInstance().player.setMoveUp(model, 1)
            }

            for (component in l2dSuit.components) {
                if (component.type == "background") {
                    Hulua.getInstance().player.setBackground(viewAction.getModelId(), component.componentId)
                }
            }
        }
    }

    /**
     * Linear search that matches on componentId only; type is ignored here.
     */
    fun isContainComponent(list: MutableList<UserComponent>, component: UserComponent): Boolean {
        list.forEach {
            if(it.componentId.equals(component.componentId)) {
                return true
            }
        }
        return false
    }

    /**
     * A source component is kept when any target component shares its id or its type, and every
     * other source component is removed from my model by type. For example, source [hair A, shoes
     * B] against target [hair C] keeps hair A, because the type matches, and removes shoes. A null
     * target keeps nothing, so every source component is removed.
     */
    fun switchMyModelWithList(sourceSuitList: List<UserComponent>?, targetSuitList: List<UserComponent>?) {
        val containList: ArrayList<UserComponent> = arrayListOf()
        val removeList: ArrayList<UserComponent> = arrayListOf()

        sourceSuitList?.forEach { component1 ->
            targetSuitList?.forEach { component2 ->
                if(component1.componentId.equals(component2.componentId) ||
                    component1.type.equals(component2.type)) {
                    containList.add(component1)
                }
            }
        }

        sourceSuitList?.forEach {
            if(!isContainComponent(containList, it)) {
                removeList.add(it)
            }
        }

        //按类型去除目标列表中没有对应项的旧组件
        removeList.forEach {
            // Removal goes by type and always targets HomeManager's own model id, never an
            // action's id.
            Hulua.getInstance().player.removeComponentByType(HomeManager.instance.getMyModelId(), it.type)
        }

        //加载目标组件并设置其参数
        targetSuitList?.forEach {
            // Parameters are set right after the download is requested, without waiting for
            // DecorComponentCallback.
            DownResManager.getInstance().downMyComponentRes(it.toDecorComponent(), false, DecorComponentCallback(it))
            val parameters = it.parameters
            parameters?.forEach { p1 ->
                Hulua.getInstance().player.setParameter(HomeManager.instance.getMyModelId(), p1.parameterId, p1.value)
            }
        }
    }

    /**
     * A null suit gives a null list. A null target list makes switchMyModelWithList remove every
     * source component.
     */
    fun switchMyModelWithIndex(sourceIndex: Int, targetIndex: Int) {
        val leger = HomeManager.instance.getSuits().get(sourceIndex)
        val sourceSuitList = leger?.collection

        val targetLeger = HomeManager.instance.getSuits().get(targetIndex)
        val targetSuitList = targetLeger?.collection
        switchMyModelWithList(sourceSuitList, targetSuitList)
    }

    /**
     * All user components are split by type, and a null type is tested as an empty string. A
     * component matching both predicates lands in both lists. The wear diff runs before the face
     * diff.
     */
    fun onCancelFaceOptForView(
            faceComponents: MutableList<UserComponent>,
            suitComponents: MutableList<UserComponent>) {
        //1.获取全部的UserComponent
        val userComponents = SyncResManager.inst().getAllUserComponents()
        val needRemoveFaceComponent: ArrayList<UserComponent> = arrayListOf()
        val needRemoveWearComponent: ArrayList<UserComponent> = arrayListOf()

        //2.分别找出脸部类和穿戴类的 UserComponent
        for(uc in userComponents) {
            if(HomeManager.instance.isFaceComponentType(uc.type ?: "")) {
                needRemoveFaceComponent+=uc
            }
            if(HomeManager.instance.isWearComponentType(uc.type ?: "")) {
                needRemoveWearComponent+=uc
            }
        }

        switchMyModelWithList(needRemoveWearComponent, suitComponents)
        switchMyModelWithList(needRemoveFaceComponent, faceComponents)
    }

    /**
     * Same flow as the face variant, but only wear-type components are compared against the suit.
     */
    fun onCancelWearOptForView(suitComponents: MutableList<UserComponent>) {

        //1.获取全部的UserComponent
        val userComponents = SyncResManager.inst().getAllUserComponents()
        val removeList: ArrayList<UserComponent> = arrayListOf()

        //2.找出穿戴类的 UserComponent
        for(uc in userComponents) {
            if(HomeManager.instance.isWearComponentType(uc.type ?: "")) {
                removeList+=uc
            }
        }

        switchMyModelWithList(removeList, suitComponents)
    }

    /**
     * Registers the view's own surface rather than mSurface, then resumes rendering. Only a
     * HuluaException from touch interception is caught and printed.
     */
    fun resumeView(textureSavedView: Live2dTextureView, isIntercept: Boolean = true) {

        curTextureSavedView = textureSavedView;
        curTextureSavedView?.resume()
        HuluaManager.getInstance().addSurface(textureSavedView.surface)
        HuluaManager.getInstance().resumeRender()
        if(isIntercept) {
            try {
                Hulua.getInstance().setTouchInterceptable(curTextureSavedView as TouchInterceptable);
            } catch (e: HuluaException) {
                e.printStackTrace();
            }
        }
    }

    fun showModel(modelId: Int, isShow: Boolean) {
        LogManager.info(TAG, "show model id = $modelId isShow = $isShow")
        Hulua.getInstance().player.showModel(modelId, isShow)
    }

    fun releaseModel(modelId: Int) {
        LogManager.info(TAG, "release model id = $modelId")
        Hulua.getInstance().player.releaseModel(modelId)
    }

    /**
     * Hides the model but keeps it alive; saveView is the variant that releases it.
     */
    fun popView(live2dViewAction: Live2dViewAction) {
        showModel(live2dViewAction.getModelId(), false)
        LogManager.info(TAG, "model:" + live2dViewAction.getModelId() + " show false")
    }

    fun saveView(live2dViewAction: Live2dViewAction) {
        LogManager.info(TAG, "model:" + live2dViewAction.getModelId() + " release")
        releaseModel(live2dViewAction.getModelId())
    }

    /**
     * The aliases below map to hiding (hideModel, detachViewAction) or releasing (releaseModel,
     * removeViewAction).
     */
    fun hideModel(live2dViewAction: Live2dViewAction) = popView(live2dViewAction)

    fun detachViewAction(live2dViewAction: Live2dViewAction) = popView(live2dViewAction)

    fun releaseModel(live2dViewAction: Live2dViewAction) = saveView(live2dViewAction)

    fun removeViewAction(live2dViewAction: Live2dViewAction) = saveView(live2dViewAction)

    fun releaseModelById(modelId: Int) = releaseModel(modelId)

    fun bindTexture(textureSavedView: Live2dTextureView) = resumeView(textureSavedView)

    /**
     * Rendering goes on again (true) or pauses (false).
     */
    fun setActive(active: Boolean) {
        // Pausing also clears touch interception, because it goes through pauseView.
        if (active) HuluaManager.getInstance().resumeRender() else pauseView()
    }

    fun pauseRender() = pauseView()

    fun removeLoadingView(view: View) = unObserveTextureReady(view)

    /**
     * The action's model is replaced by a new one built from the current resources, e.g. after the
     * user's saved avatar replaced the local one.
     */
    fun reloadModel(live2dViewAction: Live2dViewAction) {
        // Resetting the flag forces the creation branch. If there is no current view or it has no
        // texture, the model is released and nothing is redrawn.
        releaseModel(live2dViewAction.getModelId())
        isCreateModel = false
        curTextureSavedView?.let { view ->
            view.surfaceTexture?.let { drawSurfaceTexture(view, it, live2dViewAction) }
        }
    }

    fun pauseView() {
        LogManager.info(TAG, "pause view")
        HuluaManager.getInstance().pauseRender()

        try {
            // Passing null stops the engine from intercepting touches while rendering is paused.
            Hulua.getInstance().setTouchInterceptable(null);
        } catch (e: HuluaException) {
            e.printStackTrace();
        }
    }

    /**
     * Releases my model and the given view, then clears the flag and the id stack so the next draw
     * creates a fresh model.
     */
    fun resetWhenLogout(textureView: Live2dTextureView?) {
        releaseModel(HomeManager.instance.getMyModelId())
        if (textureView != null && curTextureSavedView == textureView) {
            releaseView(curTextureSavedView)
        }
        releaseView(textureView)
        isCreateModel = false
        idStack.clear()
    }

    fun releaseView(textureSavedView: Live2dTextureView?) {

        LogManager.info(TAG, "release view")

        // When the given view is current, including when both are null, mSurface and the current
        // view are released and forgotten. Any other view is released alone, and mSurface stays
        // registered.
        if (curTextureSavedView == textureSavedView) {
            if (mSurface != null) {
                HuluaManager.getInstance().removeSurface(mSurface)
                mSurface?.release()
                mSurface = null
            }

            curTextureSavedView?.release()
            curTextureSavedView = null
        } else {
            textureSavedView?.release()
        }
    }

    fun playMotion(live2dViewAction: Live2dViewAction, motionId: String) {
        LogManager.info(TAG, "playMotion")
        // An empty motionId is ignored; otherwise the motion is played from its local resource
        // path.
        if (StringUtils.isNotEmpty(motionId)) {
            Hulua.getInstance().player.playMotion(live2dViewAction.getModelId(),
                DownResManager.getInstance().findLocalResPath(motionId), 3)
        }
    }

    fun clearBackground(viewAction: Live2dViewAction) {
        Hulua.getInstance().player.setBackground(viewAction.getModelId(), "")
    }

    fun clearExpression(live2dViewAction: Live2dViewAction) = clearExpression(live2dViewAction.getModelId())

    fun currentMotionId() = posterExpressionId

    fun getTopMargin() = calAvatarHeadYPos()

    /**
     * posterExpressionId is always reset, even when the method returns early. A negative modelId
     * or an empty HomeManager expression id skips applying the expression.
     */
    fun clearExpression(modelId: Int) {
        posterExpressionId = ""
        if (modelId < 0) return
        if (StringUtils.isEmpty(HomeManager.instance.getExpressionId())) return

        Hulua.getInstance().player.setExpression(modelId,
            DownResManager.getInstance().findLocalResPath(HomeManager.instance.getExpressionId()))
    }

    /**
     * Worked example for a 1080 by 2400 screen on device type 1: picWidth = 1080*2600/2160 = 1300,
     * and picHeight = 1300*1.3*1920/1330 ≈ 2439.7. The result is (2400 - 2439.7*0.65) * 0.9 ≈
     * 732.8, which truncates to 732. With scale 1.1 on any other device type, the same screen
     * gives 952.
     */
    fun calAvatarHeadYPos(): Int {
        val picWidth = DensityUtils.getScreenWidth() * 2600 / 2160

        val sale = if(ApiManager.getDeviceType() == 1)
            1.3
        else
            1.1

        val picHeight = picWidth * sale * 1920 / 1330

        return ((DensityUtils.getScreenHeight() - picHeight * 1.3 * 0.5) * 0.9).toInt()
    }

}
