/*
 * Resolves Live2D avatar resources (models, motions, expressions, physics, components, particle
 * streaks) to local file paths, and downloads and unpacks an archive when no usable local copy
 * exists. An in-memory id-to-path cache is written by updateResState and read by findLocalResPath.
 * checkAndDownloadBean tries the cache first, then the expected path on disk, and only then starts
 * downloadRes, which returns a coroutine Job. The batch methods collect these Jobs in a list and
 * join them all in LCoroutine before calling their finish callback. The on-demand methods report
 * through a (success, path, message) callback.
 */
package com.telvifen.features.home.manager

import android.util.ArrayMap
import android.util.Log
import com.telvifen.general.App
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.Expression
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.Motion
import com.message.presentation.model.response.UserComponent
import com.message.presentation.util.AppConstants
import com.message.presentation.util.CoroutineLauncher
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.DigestUtil
import com.message.presentation.util.FileDownloader
import com.message.presentation.util.FileUtils
import com.message.presentation.util.LogZipper
import com.message.presentation.util.StringUtil
import com.message.presentation.util.StringUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import okhttp3.Call
import okhttp3.Request

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class DownResManager {
    companion object {
        /**
         * 下载状态 正在下载
         */
        const val DOWNING = 0

        /**
         * 下载状态 下载失败
         */
        const val DOWN_FAILURE = 1

        /**
         * 下载状态 开始下载
         */
        const val DOWN_START = 2

        /**
         * 下载状态 下载完成
         */
        const val DOWN_SUCC = 3

        /**
         * Shared instance returned by all three accessors below; because it is a var, assigning it
         * changes what every accessor returns from then on.
         */
        var downRes: DownResManager = DownResManager()

        fun inst(): DownResManager {
            return downRes
        }

        fun getInstance() = downRes

        /**
         * The JvmName is needed because the property's default JVM getter would be getInstance(),
         * which clashes with the function above.
         */
        val instance: DownResManager @JvmName("instanceValue") get() = downRes
    }
    private val TAG = "DownResManager"
    /**
     * Maps a resource id to its resolved path; only the latest path written for an id is kept.
     */
    private var resIdMapLocal =  ArrayMap<String, String>() // 资源下载路径map
    /**
     * Keyed by download url, so a second download of the same url replaces the first one's entry.
     */
    private var urlMapJob = ConcurrentHashMap<String, Job>() // 正在下载的任务map
    /**
     * Jobs of the current initDownloadForShowLive2dView batch; each call cancels and clears it
     * before filling it again.
     */
    var initDownResTaskJob: MutableList<Job> = CopyOnWriteArrayList() // 预下载任务集合

    /**
     * 获取本地文件缓存的路径
     */
    @Synchronized
    fun findLocalResPath(id: String) = resIdMapLocal[id].orEmpty()

    /**
     * Same result as findLocalResPath: the cached path, or an empty string when the id is not
     * cached.
     */
    fun resolveId(id: String) = findLocalResPath(id)

    /**
     * 保存本地文件缓存的路径
     */
    @Synchronized
    fun updateResState(id: String, path: String): String {
        // Overwrites any earlier path for the id and returns the path it was given, so callers can
        // use the stored value directly.
        this.resIdMapLocal[id] = path
        return path
    }
    // 下载任务map < key文件id , value状态 >
    private var idMapDownTask = ConcurrentHashMap<String, Int>()

    /**
     * True from markDownTaskState until removeDownTaskState runs for the same id.
     */
    @Synchronized
    fun isHashTask(id : String): Boolean {
        return idMapDownTask.containsKey(id)
    }

    @Synchronized
    fun markDownTaskState(id : String){
        idMapDownTask.put(id, 1)
    }

    @Synchronized
    fun removeDownTaskState(id : String){
        // downMyComponentRes calls this on both success and failure.
        idMapDownTask.remove(id)
    }

    /**
     * 查找宠物行为表情的本地路径
     */
    fun findExpressionLocalResPath(expression: Expression, callBack: (Boolean, String, String) -> Unit) {
        // A cache hit returns the stored path with an empty message and does not check the file on
        // disk; a miss delegates to downMyExpressionRes, which checks the disk and may download.
        if (resIdMapLocal.containsKey(expression.expressionId)) {
            callBack(true, resIdMapLocal[expression.expressionId] ?: "", "")
        } else{
            //首先判断本地是否存在这个文件
            downMyExpressionRes(expression,  callBack)
        }
    }

    /**
     * 显示live2dView的时候 初始化下载
     * @param isInit 为true时 如果出现md5或url为空的资源或下载失败 则清除应用缓存
     */
    fun initDownloadForShowLive2dView(
        userResConfig: LUserResConfig,
        motions: List<Motion>,
        suitComponent: List<UserComponent>?,
        faceComponents: List<UserComponent>?,
        isInit: Boolean,
        initDownloadFinishCall: () -> Unit
    ) {
        LogManager.info(TAG, "initDownloadForShowLive2dView")
        // Cancels the previous call's jobs so that the join at the end of this call waits only for
        // the jobs this call starts.
        for (cf in this.initDownResTaskJob) {
            cf.cancel()
        }
        this.initDownResTaskJob.clear()
        val cancelIdMap = ArrayMap<String, Job>()
        suitComponent?.forEach {
            // Hidden component types are skipped, so no job is started for them.
            if (HomeManager.getInstance().isHiddenComponentType(it.type.orEmpty())) {//非显示在外层的都没这些动作
                return@forEach
            }
            val componentDirPath =
                this@DownResManager.getDownloadComponentIdDirPath(userResConfig, it.type.orEmpty(), it.componentId.orEmpty())
            // Suit and face components are stored under the user config's avatarId and md5, as
            // built by getDownloadComponentIdDirPath.
            this@DownResManager.checkAndDownloadBean(
                isInit, it.componentId.orEmpty(), componentDirPath, it.md5.orEmpty(),
                it.url.orEmpty(), this@DownResManager.initDownResTaskJob
            )
        }
        //下载表情
        faceComponents?.forEach {
            val componentDirPath =
                this@DownResManager.getDownloadComponentIdDirPath(userResConfig, it.type.orEmpty(), it.componentId.orEmpty())
            // 检查并下载基础资源
            this@DownResManager.checkAndDownloadBean(
                isInit, it.componentId.orEmpty(), componentDirPath, it.md5.orEmpty(),
                it.url.orEmpty(), this@DownResManager.initDownResTaskJob
            )
        }
        // Base assets (particle streak, models, motions, expressions, physics, basic components)
        // are only checked when isInit is true; otherwise only the user's components are checked.
        if (isInit){
            // 下载第一个粒子资源
            if (!StringUtils.isEmpty(HomeManager.getInstance().getLive2dResource()?.particleStreaks)) {
                HomeManager.getInstance()
                    .getLive2dResource()?.particleStreaks!![0].let {
                        // Only the first particle streak is fetched. All streaks share this single
                        // directory; each archive is kept apart by its own md5 subfolder.
                        val accompany004Dir =
                            AppConstants.mediaDir + AppConstants.live2dDir + "particleStreaks/"
                        this@DownResManager.checkAndDownloadBean(
                            isInit,
                            it.particleStreakId.orEmpty(),
                            accompany004Dir,
                            it.md5.orEmpty(),
                            it.url.orEmpty(),
                            this@DownResManager.initDownResTaskJob
                        )
                    }
            }

            HomeManager.getInstance().getLive2dResource()
                ?.models?.forEach {
                    // Models and motions use flat directories keyed by their own id, while
                    // expressions, physics and basic components go under avatarId/model-md5.
                    val live2dDir = AppConstants.mediaDir + AppConstants.live2dDir + "${it.avatarId}/"
                    //下载基础宠物模型
                    this@DownResManager.checkAndDownloadBean(
                        isInit,
                        it.avatarId.orEmpty(),
                        live2dDir,
                        it.md5.orEmpty(),
                        it.url.orEmpty(),
                        this@DownResManager.initDownResTaskJob
                    )
                    it.motions?.forEach { mos->
                            val motion = AppConstants.mediaDir + AppConstants.live2dDir + "${mos.motionId}/"
                            this@DownResManager.checkAndDownloadBean(
                                isInit,
                                mos.motionId.orEmpty(),
                                motion,
                                mos.md5.orEmpty(),
                                mos.url.orEmpty(),
                                this@DownResManager.initDownResTaskJob
                            )
                    }
                    // The directory uses the model's md5 (it.md5); the expression's own md5
                    // becomes the subfolder that checkAndDownloadBean adds.
                    it.expressions?.forEach { mos->
                        // 表情处理
                        val live2dComponentDir = this@DownResManager.getBasicExpressionIdDirPath(
                            it.avatarId.orEmpty(),
                            it.md5.orEmpty(),
                            mos.expressionId.orEmpty()
                        )

                        // 检查并下载基础资源
                        this@DownResManager.checkAndDownloadBean(
                            isInit,
                            mos.expressionId.orEmpty(),
                            live2dComponentDir,
                            mos.md5.orEmpty(),
                            mos.url.orEmpty(),
                            this@DownResManager.initDownResTaskJob
                        )
                    }
                    // 物理资源处理
                    val physicsDir = this@DownResManager.getPhysicsIdDirPath(
                        it.avatarId.orEmpty(),
                        it.md5.orEmpty(),
                        it.physics.physicsId.orEmpty()
                    )

                    // 检查并下载基础资源
                    this@DownResManager.checkAndDownloadBean(
                        isInit,
                        it.physics.physicsId.orEmpty(),
                        physicsDir,
                        it.physics.md5.orEmpty(),
                        it.physics.url.orEmpty(),
                        this@DownResManager.initDownResTaskJob
                    )
                    // The basic components of each model are downloaded into that model's
                    // avatarId/md5 component tree.
                    HomeManager.getInstance().getBasicComponents(it.avatarId.orEmpty()).forEach { mos->
                        val accompanyLive2dComponentDir =
                            this@DownResManager.getBasicComponentIdDirPath(
                                it.avatarId.orEmpty(),
                                it.md5.orEmpty(),
                                mos.type.orEmpty(),
                                mos.componentId.orEmpty()
                            )
                        this@DownResManager.checkAndDownloadBean(
                            isInit,
                            mos.componentId.orEmpty(),
                            accompanyLive2dComponentDir,
                            mos.md5.orEmpty(),
                            mos.url.orEmpty(),
                            this@DownResManager.initDownResTaskJob
                        )
                    }
                }


        }
        // Joins every job of the batch in the background. A failed download removes its job from
        // the list but does not stop the batch, so the finish callback runs once all remaining
        // jobs are complete, whether or not they succeeded.
        LCoroutine.from {
            initDownResTaskJob.forEach {
                it.join()
            }
            // The returned 1 is not read by the succ block shown here.
            1
        }.succ {
            initDownloadFinishCall()
        }.execute()

    }

    /**
     * Example: avatarId "a1", config md5 "m9", type "hair" and componentId "c7" give mediaDir +
     * live2dDir + "a1/m9/component/hair/c7/"; checkAndDownloadBean then appends the resource md5
     * and the archive's base name.
     */
    fun getDownloadComponentIdDirPath(userResConfig: LUserResConfig, type: String, componentId: String) =
        AppConstants.mediaDir + AppConstants.live2dDir + "${userResConfig.avatarId}/${userResConfig.md5}/component/${type}/${componentId}/"

    fun getBasicComponentIdDirPath(avatarId: String, avatarMd5: String, type: String, componentId: String) =
        AppConstants.mediaDir + AppConstants.live2dDir + "${avatarId}/${avatarMd5}/component/${type}/${componentId}/"

    /**
     * Same layout as the component paths, with "expression/<id>/" in place of
     * "component/<type>/<id>/".
     */
    fun getBasicExpressionIdDirPath(avatarId: String, avatarMd5: String, componentId: String) =
        AppConstants.mediaDir + AppConstants.live2dDir + "${avatarId}/${avatarMd5}/expression/$componentId/"

    fun getPhysicsIdDirPath(avatarId: String, avatarMd5: String, componentId: String) =
        AppConstants.mediaDir + AppConstants.live2dDir + "${avatarId}/${avatarMd5}/physics/${componentId}/"


    /**
     * 预加载用户装扮的资源
     */
    fun preloadDownloadRes(userResConfig: LUserResConfig, finishCall: () -> Unit) {
        // Uses its own job list, so preloading neither cancels nor waits for the jobs of
        // initDownloadForShowLive2dView.
        val taskJobList: MutableList<Job> = CopyOnWriteArrayList()
        val cancelIdMap = ArrayMap<String?, Job?>()
        userResConfig.faceComponents?.forEach {
            val componentDirPath =
                getDownloadComponentIdDirPath(userResConfig, it.type.orEmpty(), it.componentId.orEmpty())
            val cf = cancelIdMap[it.url]
            if (cf != null && cf.isCancelled) {
                return
            }
            checkAndDownloadBean(false, it.componentId.orEmpty(), componentDirPath, it.md5.orEmpty(),
                it.url.orEmpty(), taskJobList
            )
        }
        userResConfig.suits?.let {
            // Only the suit at currentIndex is preloaded, which requires currentIndex to be a
            // valid index; a null entry skips suits entirely.
            val firstSuit = it[userResConfig.currentIndex] ?: return@let
            firstSuit.collection?.forEach {
                // Same hidden-type filter as initDownloadForShowLive2dView.
                if (HomeManager.getInstance().isHiddenComponentType(it.type.orEmpty())) {//非显示在外层的都没这些动作
                    return@forEach
                }
                val cf = cancelIdMap[it.url]
                if (cf != null && cf.isCancelled) {
                    return
                }
                val componentDirPath =
                    getDownloadComponentIdDirPath(userResConfig, it.type.orEmpty(), it.componentId.orEmpty())
                checkAndDownloadBean(false, it.componentId.orEmpty(), componentDirPath, it.md5.orEmpty(),
                    it.url.orEmpty(), taskJobList)
            }
        }
        // Same join-then-callback pattern as the batch in initDownloadForShowLive2dView, here
        // limited to this call's jobs.
        LCoroutine.from {
            taskJobList.forEach { job ->
                job.join()
            }
            1
        }.succ {
            finishCall()
        }.execute()
    }

    /**
     * Checks in a fixed order: input completeness, then the cached path, then the expected path on
     * disk, and finally a download. Each check that succeeds returns early without adding a job.
     */
    private fun checkAndDownloadBean(isInit: Boolean, id: String, idPathDir: String, md5: String,
                                     url: String, taskJobList: MutableList<Job>) {
        // With a missing md5 or url no job is added. During init, App.clearAppCache is posted
        // through DialogUtil.
        if (StringUtils.isEmpty(md5) || StringUtils.isEmpty(url)) {
            // 资源数据不完整时清除应用缓存
            if (isInit) {
                DialogUtil.post { App.clearAppCache() }
            }
            return
        }
        //先判断缓存是否有，有的话上升到map里
        var path = findLocalResPath(id)

        // A cached path whose file is missing or empty goes straight to download; the on-disk path
        // below is only checked when the id has no cached entry.
        if (!StringUtils.isEmpty(path)) {
            //bit 动作文件的问题 在保存缓存和调用缓存的时候   都加了这个逻辑
            if (id == "1" || id == "2") {
                if (!path.endsWith(".moc3")) {
                    path += ".moc3"
                }
            }
            Log.i(TAG, "bit cache, id = ${id}" + ";\npath = $path")

            if (FileUtils.isFileNonEmpty(path)) {
                return
            }
        } else {
            //判断这个文件夹里是否存在这个资源
            val fileSuffixName = StringUtil.getFileNameFromUrl(url)
            // The expected path is the base name up to its first dot, so the name must contain a
            // dot. Example: idPathDir ".../c7/", md5 "d4" and name "hair.zip" give
            // ".../c7/d4/hair".
            var respath = idPathDir + md5 + "/" + fileSuffixName.substring(0, fileSuffixName.indexOf("."))

            if (id == "1" || id == "2") {
                if (!respath.endsWith(".moc3")) {
                    respath += ".moc3"
                }
            }

            // A non-empty file found on disk is added to the cache, so the next lookup for this id
            // uses the cache.
            if (FileUtils.isFileNonEmpty(respath)) {
                updateResState(id, respath)
                return
            }
        }
        // Downloads into the same idPathDir + md5 + "/" that the disk check reads, so a finished
        // download is found on the next run. The lambda's url is the value downloadRes passes
        // back, which is this same url.
        val cf = downloadRes(id, md5, idPathDir + md5 + "/", url, { url->
            // 下载失败时清除应用缓存
            if (isInit) {
                DialogUtil.post { App.clearAppCache() }
            }
            val job = urlMapJob[url]
            taskJobList.remove(job)
            urlMapJob.remove(url)
        }, { path ->
            updateResState(id, path)
            urlMapJob.remove(url)
            Log.i(TAG, "finishCallOneJob;componentId = ${id}")
        })
        // Registering the job in both places lets the batch join wait for it and lets the failure
        // callback find it by url.
        taskJobList.add(cf)
        urlMapJob[url] = cf
    }


    /**
     * 不提示下载
     */
    fun downMyExpressionRes(expression: Expression, callBack: (Boolean, String, String) -> Unit) {
        // Any missing field, or no user config, fails at once with an error message and starts no
        // download.
        if (HomeManager.getInstance().getUserResConfig() == null || StringUtils.isEmpty(expression.expressionId) || StringUtils.isEmpty(expression.md5) || StringUtils.isEmpty(expression.url)) {
            callBack(false, "", "请求数据发生错误，请重新再试")
            return
        }
        // The directory is built from the current user config's avatarId and md5, not from a
        // model's.
        val path = getBasicExpressionIdDirPath(HomeManager.getInstance().getUserResConfig()!!.avatarId.orEmpty(),
            HomeManager.getInstance().getUserResConfig()!!.md5.orEmpty(), expression.expressionId.orEmpty())
        val fileSuffixName = StringUtil.getFileNameFromUrl(expression.url)
        val respath = path + expression.md5 + "/" + fileSuffixName.substring(0, fileSuffixName.indexOf("."))
        // An exception while checking the file is swallowed, so the method falls through to the
        // download.
        try {
            if (FileUtils.isFileNonEmpty(respath)) {
                // The callback runs before the path is cached, so a findLocalResPath call inside
                // the callback does not see it yet.
                callBack(true, respath, "local file exist")
                updateResState(expression.expressionId.orEmpty(), respath)
                return
            }
        } catch (e: Exception) {
        }

        //不存在的话就走下载逻辑吧
        val cancel: (String) -> Unit = {
            callBack(false, "", "下载资源失败，请检查网络再试")
        }
        val succCall: (String) -> Unit = {
            updateResState(expression.expressionId.orEmpty(), it)
            callBack(true, it, "download succ")
        }
        // The returned Job is not stored, so this download is not tracked in urlMapJob or any
        // batch list.
        downloadRes(expression.expressionId.orEmpty(), expression.md5.orEmpty(), path + expression.md5 + "/", expression.url, cancel, succCall)
    }


    /**
     * 每次用的时候再获取 不提前下载
     */
    fun downMyComponentRes(component: DecorComponent, isCompareMd5: Boolean = false, resultCallBack: (Boolean, String, String) -> Unit) {
        // Same validation and error message as downMyExpressionRes.
        if (HomeManager.getInstance().getUserResConfig() == null || StringUtils.isEmpty(component.componentId) || StringUtils.isEmpty(component.md5) || StringUtils.isEmpty(component.url)) {
            resultCallBack(false, "", "请求数据发生错误，请重新再试")
            return
        }
        //首先判断本地是否存在这个文件
        val id = component.componentId.orEmpty()
        // A cached, non-empty file is accepted directly when isCompareMd5 is false.
        val findLocalResPath = findLocalResPath(id)

        if (!StringUtils.isEmpty(findLocalResPath)) {
            LogManager.info("alex_decorate", "bit cache, id = " + component.componentId + ";\npath = $findLocalResPath")
            // 检查文件是否存在
            if (FileUtils.isFileNonEmpty(findLocalResPath)) {
                //不比较md5
                if (!isCompareMd5) {
                    LogManager.info("alex_decorate", "local file exist")
                    resultCallBack(true, findLocalResPath, "bit catch")
                    return
                } else {//打开就比较md5
                    // Compares the file digest case-insensitively with fileMd5, which is separate
                    // from md5 (md5 only names the archive's folder). On a mismatch the method
                    // goes on to the disk check and then to a download.
                    val fileDigest = DigestUtil.fileDigest(findLocalResPath)
                    val isSameFileMd5 = fileDigest.equals(component.fileMd5, true)
                    if (isSameFileMd5) {//md5相等
                        LogManager.info("alex_decorate", "local file exist")
                        resultCallBack(true, findLocalResPath, "bit catch")
                        return
                    }
                }
            }
        }

        val path = getDownloadComponentIdDirPath(HomeManager.getInstance().getUserResConfig()!!, component.type.orEmpty(), component.componentId.orEmpty())
        val fileSuffixName = StringUtil.getFileNameFromUrl(component.url)
        val respath = path + component.md5 + "/" + fileSuffixName.substring(0, fileSuffixName.indexOf("."))

        try {
            // Same acceptance rule as the cache branch, applied to the expected path on disk; an
            // accepted file is added to the cache after the callback.
            if (FileUtils.isFileNonEmpty(respath)) {
                if (!isCompareMd5) {
                    LogManager.info("alex_decorate", "local file exist")
                    resultCallBack(true, respath, "local file exist")
                    updateResState(id, respath)
                    return
                } else {//打开就比较md5
                    val fileDigest = DigestUtil.fileDigest(respath)
                    val isSameFileMd5 = fileDigest.equals(component.fileMd5, true)
                    if (isSameFileMd5) {//md5相等
                        LogManager.info("alex_decorate", "local file exist")
                        resultCallBack(true, respath, "local file exist")
                        updateResState(id, respath)
                        return
                    }
                }
            }
        } catch (e: Exception) {
        }

        // Both outcomes clear the id's entry in idMapDownTask before reporting.
        val fail: (String) -> Unit = {
            //下载失败就清除下载task
            removeDownTaskState(id)
            resultCallBack(false, "", "下载资源失败，请检查网络再试")
        }
        val succ: (String) -> Unit = {
            updateResState(id, it)
            removeDownTaskState(id)
            resultCallBack(true, it, "download succ")
        }
        //每次换装相关的地方调这个方法时，会重新下载，不会取消上次的下载...
        downloadRes(id, component.md5.orEmpty(), path + component.md5 + "/", component.url, fail, succ)
    }

    /**
     * 下载并解压资源
     */
    private fun downloadRes(id: String, md5: String, dir: String, url: String?, exceptionAction: (String) -> Unit, succAction: (String) -> Unit = {}): Job {
        // Returns the launched Job. exceptionAction receives the url, and succAction receives the
        // unpacked resource path.
        val fileName: String = StringUtil.getFileNameFromUrl(url)
        // each download has its own temporary file, so a second download of the same resource
        // neither overwrites nor deletes the first one's
        val tempFile = File(dir, "${System.nanoTime()}_$fileName")
        // 删除已存在的临时文件
        FileUtils.deleteFile(tempFile.absolutePath)
        // Logs the resource file name and the temporary file's full path before the download is
        // launched.
        LogManager.info(TAG, "start download, fileSuffixName = $fileName" + ";tempFile = ${tempFile.absolutePath};")
        return CoroutineLauncher.launch({
            // Runs inside the launched block but outside the try, so an exception while building
            // the request or the call is handled only by the handler passed below.
            val request: Request = Request.Builder().url(url.orEmpty()).build()
            val call: Call = ApiManager.getInstance().getOkHttpClient().newCall(request)
            try {
                FileDownloader.download(call, tempFile, object : FileDownloader.DownloadListener {
                    override fun end() {
                        // The archive is unpacked into dir and the result path is dir plus the
                        // base name. Example: dir ".../d4/" and "hair.zip" give ".../d4/hair".
                        LogZipper.unzip(tempFile.absolutePath, dir)
                        val resName = StringUtil.getFileNameFromUrl(url)
                        val respath = dir + resName.substring(0, resName.indexOf("."))
                        LogManager.info(TAG, "down success, id = $id, respath = $respath")
                        // The temporary archive is deleted after unpacking and before succAction
                        // runs.
                        FileUtils.deleteFile(tempFile.absolutePath)
                        succAction(respath)
                    }

                    override fun error(errorMsg: String) {
                        LogManager.error(TAG, "id = ${id}" + ",download = $errorMsg")
                        FileUtils.deleteFile(tempFile.absolutePath)
                        // A reported download error also deletes the temporary file, then passes
                        // the url (empty if null) to exceptionAction.
                        exceptionAction(url.orEmpty())
                    }

                    // Progress updates are ignored.
                    override fun process(currentLength: Int) {
                    }
                })
            } catch (e: Exception) {
                // Any exception thrown synchronously by FileDownloader.download is handled here:
                // the stack trace is printed, an error is logged, and the temporary file is
                // deleted.
                e.printStackTrace()
                LogManager.error(TAG, "down exception")
                FileUtils.deleteFile(tempFile.absolutePath)
                exceptionAction(url!!)
            }
        }, CoroutineExceptionHandler { context, exception ->
            println("Caught $exception with suppressed ${exception.suppressed.contentToString()}")
            // Exceptions that escape the launched block get the same cleanup here: the temporary
            // file is deleted and exceptionAction is called.
            LogManager.error(TAG, "down exception")
            FileUtils.deleteFile(tempFile.absolutePath) // 清理错误的临时文件
            exceptionAction(url!!)
        })
    }

}
