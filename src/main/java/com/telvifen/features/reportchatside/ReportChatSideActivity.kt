/*
 * Runs a report screen for a target given by a report id string: the user picks one of four
 * violation categories and, for some target kinds, attaches an image before confirming. The
 * companion helpers put extras into an Intent. startInit reads them, closes on an empty id and
 * adapts the title and visible controls to fromType. Every click goes through preInitIcon, which
 * tracks reportType and selection state. On confirm, fromType 1 uploads the picked image through
 * FileUploader and then calls reportSide with the uploaded URL, fromType 5 calls reportMoment,
 * fromType 2 and 4 only post a toast, and any other type calls reportVoice.
 */
package com.telvifen.features.reportchatside

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.FileUploader
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.apistore.AliyunApiStore
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.ProgressDialog
import com.message.presentation.view.toast.ToastUtils

open class ReportChatSideActivity : BaseActivity() {

  /**
   * launcher exposes the companion object itself as a static field for Java callers.
   */
  companion object Launcher {
    @JvmField val launcher = this

    fun go(context: Context, reportId: String, fromType: Int) = start(context, reportId, fromType)

    const val EXTRA_REPORT_ID = "report_uid"
    const val EXTRA_FROM_TYPE = "from_type"
    const val EXTRA_IS_ANCHOR = "is_anchor"
    const val EXTRA_BOTTLE_ID = "bottleId"
    const val EXTRA_TARGET_ID = "targetId"

    fun start(context: Context, reportId: String, fromType: Int) {
      val intent =
        Intent(context, ReportChatSideActivity::class.java)
          .putExtra(EXTRA_REPORT_ID, reportId)
          .putExtra(EXTRA_FROM_TYPE, fromType)
      ActivityNavigator.launchIntent(context, intent)
    }

    /**
     * No from_type extra is set, so startInit falls back to fromType 1.
     */
    fun startWithoutType(context: Context, reportId: String) {
      val intent =
        Intent(context, ReportChatSideActivity::class.java).putExtra(EXTRA_REPORT_ID, reportId)
      ActivityNavigator.launchIntent(context, intent)
    }

    /**
     * startInit turns any bottleId other than -1 into fromType 3, whatever from_type says.
     */
    fun startByBottle(context: Context, reportId: String, bottleId: Int) {
      val intent =
        Intent(context, ReportChatSideActivity::class.java)
          .putExtra(EXTRA_REPORT_ID, reportId)
          .putExtra(EXTRA_BOTTLE_ID, bottleId)
      ActivityNavigator.launchIntent(context, intent)
    }
  }

  // 1 user, 2 city, 3 voice, 4 comment, 5 moment
  private var fromType = 1
  /**
   * When true, a finished user report also mutes the reported member.
   */
  private var anchor = false
  /**
   * -1 means no category chosen yet; preInitIcon maps rows report_type_0..3 to 1..4.
   */
  private var reportType: Int = -1
  /**
   * Set only by onActivityResult once a usable file path was resolved; it gates both picker
   * buttons and the user-report upload.
   */
  private var imageAdded: Boolean = false
  var progressDialog: ProgressDialog? = null
  /**
   * Created on the first user-report confirm and reused, so its callbacks are registered only
   * once.
   */
  private var fileUploader: FileUploader? = null
  private var imgSelectUrl = ""
  private var imgNetUrl = ""
  private var reportId = ""
  private var bottleId = -1
  /**
   * Used here only to unregister observers in onDestroy under this activity's hashCode, the same
   * key passed to FileUploader.
   */
  private val aliyunApiStore = AliyunApiStore.create()
  private val followsApiStore: FollowsApiStore = FollowsApiStore.create()

  override fun getLayoutId(): Int = R.layout.report_chat_side

  /**
   * initView runs before the extras are read, so the default title and click bindings exist before
   * the per-type title overrides them.
   */
  override fun startInit() {
    StatusBarUtils.setTranslucentStatus(this)
    setTvStatusBarHeight(findViewById<TextView>(R.id.status_title_bar))
    initView()
    reportId = intent?.getStringExtra(EXTRA_REPORT_ID) ?: ""
    fromType = intent?.getIntExtra(EXTRA_FROM_TYPE, 1) ?: 1
    anchor = intent?.getBooleanExtra(EXTRA_IS_ANCHOR, false) ?: false
    bottleId = intent?.getIntExtra(EXTRA_BOTTLE_ID, -1) ?: -1

    // finish() only schedules closing, so the rest of this method still runs.
    if (StringUtils.isEmpty(reportId)) {
      ToastUtils.makeText("获取信息失败").show()
      finish()
    }
    if (bottleId != -1) {
      fromType = 3
    }
    // Example: fromType 3 (voice) and 5 (moment) hide the image thumbnail, label and hint; type 3
    // keeps the layout's tip text. A value outside 1..5 keeps the title set by initView.
    when (fromType) {
      1 -> {
        findViewById<XTitleBar>(R.id.report_title_bar).setTitle("举报用户")
        findViewById<LTextView>(R.id.tv_tip).text = "请选择该用户的违规类型"
      }
      2 -> {
        findViewById<XTitleBar>(R.id.report_title_bar).setTitle("举报城市")
        findViewById<LTextView>(R.id.tv_tip).text = "请选择该城市的违规类型"
      }
      3 -> {
        findViewById<XTitleBar>(R.id.report_title_bar).setTitle("举报语音")
        findViewById<SimpleDraweeView>(R.id.report_add_iv).visibility = View.GONE
        findViewById<TextView>(R.id.report_img).visibility = View.GONE
        findViewById<TextView>(R.id.report_ic).visibility = View.GONE
      }
      4 -> {
        findViewById<XTitleBar>(R.id.report_title_bar).setTitle("举报评论")
        findViewById<LTextView>(R.id.tv_tip).text = "请选择该评论的违规类型"
      }
      5 -> {
        findViewById<XTitleBar>(R.id.report_title_bar).setTitle("举报动态")
        findViewById<SimpleDraweeView>(R.id.report_add_iv).visibility = View.GONE
        findViewById<TextView>(R.id.report_img).visibility = View.GONE
        findViewById<TextView>(R.id.report_ic).visibility = View.GONE
        findViewById<LTextView>(R.id.tv_tip).text = "请选择该动态的违规类型"
      }
    }
  }

  open fun initView() {
    findViewById<XTitleBar>(R.id.report_title_bar).setTitle(getString(R.string.report_side))
    bindAction()
    initSelect()
  }

  fun initSelect() {
  }

  /**
   * Request code 2 matches selectPicFromLocal; resultCode is not checked, but a cancelled pick
   * delivers no data and nothing changes.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      2 -> {
        val uri = data?.data
        if (uri != null) {
          val cols = arrayOf(MediaStore.Images.Media.DATA)
          // Resolves the picked content URI to a file path through the MediaStore DATA column.
          val cur = contentResolver.query(uri, cols, null, null, null)
          if (cur != null) {
            val index = cur.getColumnIndex(cols[0])
            // Null when the cursor is empty or the column is absent.
            val path = if (cur.moveToFirst() && index >= 0) cur.getString(index) else null
            cur.close()
            if (path == null || path == "null") return
            // From here on, the label switches to a re-pick prompt, the confirm button is
            // highlighted and a 65x65 thumbnail is loaded from the local file.
            if (!TextUtils.isEmpty(path)) {
              imgSelectUrl = path
              imageAdded = true
              findViewById<TextView>(R.id.report_img).text = "重新选择"
              findViewById<TextView>(R.id.report_img).setTextColor(resources.getColor(R.color.blue))
              findViewById<TextView>(R.id.report_ic).visibility = View.GONE
              findViewById<TextView>(R.id.confirmed_report).isSelected = true
              FrescoImageBuilder.create()
                .setUri("file://$path")
                .setResizeOptions(65, 65)
                .setView(findViewById<SimpleDraweeView>(R.id.report_add_iv))
                .bind()
            }
          }
        }
      }
    }
  }

  fun selectPicFromLocal() {
    val intent: Intent
    // Below API 19 a generic content picker filtered to images is used; otherwise the external
    // images collection is picked from directly.
    if (Build.VERSION.SDK_INT < 19) {
      intent = Intent(Intent.ACTION_GET_CONTENT)
      intent.type = "image/*"
    } else {
      intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    }
    startActivityForResult(intent, 2)
  }

  /**
   * Dispatches every bound click by comparing the clicked view with the views looked up by id.
   */
  open fun preInitIcon(view: View) {
    if (view == findViewById<RelativeLayout>(R.id.report_type_0)) {
      reportType = 1
      // Clearing first keeps at most one category icon selected.
      clearIconSelection()
      findViewById<ImageView>(R.id.report_ic_0).isSelected = true
    } else if (view == findViewById<RelativeLayout>(R.id.report_type_1)) {
      reportType = 2
      clearIconSelection()
      findViewById<ImageView>(R.id.report_ic_1).isSelected = true
    } else if (view == findViewById<RelativeLayout>(R.id.report_type_2)) {
      reportType = 3
      clearIconSelection()
      findViewById<ImageView>(R.id.report_ic_2).isSelected = true
    } else if (view == findViewById<RelativeLayout>(R.id.report_type_3)) {
      reportType = 4
      clearIconSelection()
      findViewById<ImageView>(R.id.report_ic_3).isSelected = true
    } else if (view == findViewById<SimpleDraweeView?>(R.id.report_add_iv)) {
      if (reportType != -1) {
        if (!imageAdded) {
          selectPicFromLocal()
          // Set as soon as the picker is launched, before any result arrives.
          findViewById<TextView>(R.id.confirmed_report).isClickable = true
        }
      }
    } else if (view == findViewById<TextView?>(R.id.report_img)) {
      if (reportType != -1) {
        if (imageAdded) {
          selectPicFromLocal()
        }
      }
    } else if (view == findViewById<TextView?>(R.id.confirmed_report)) {
      when (fromType) {
        1 -> {
          // Without both an image and a category the confirm click does nothing for user reports.
          if (imageAdded && reportType != -1) {
            if (TextUtils.isEmpty(imgSelectUrl)) {
              ToastUtils.makeText("上传图片失败，请稍后重试...").show()
              finish()
            } else {
              if (fileUploader == null) {
                fileUploader = FileUploader(hashCode())
                // Progress arrives off the UI thread; the first update creates and shows the
                // dialog, later ones reuse it.
                fileUploader!!.setProgressSubject { progress ->
                  runOnUiThread {
                    LogManager.info("publishMoment", "progress = $progress")
                    val progressDialog =
                      progressDialog
                        ?: ProgressDialog(this).apply {
                          progressDialog = this
                          DialogUtil.show(this)
                        }
                    progressDialog.setProgress(progress)
                  }
                }
                // 2: upload finished, 3: upload failed
                fileUploader!!.observeState { state ->
                  when (state) {
                    2 -> {
                      DialogUtil.dismiss(progressDialog)
                      // Only the first uploaded URL is sent; reportId must parse as a Long here.
                      val uploadUrls = fileUploader!!.getReleaseUrls()
                      val url = uploadUrls[0] as String?
                      ToastUtils.makeText("上传成功").show()
                      findViewById<TextView>(R.id.confirmed_report).isSelected = true
                      clearIconSelection()
                      // finish() waits for the reportSide callback, after the optional mute.
                      followsApiStore.reportSide(reportId.toLong(), reportType, url!!) {
                        if (anchor) {
                          EaseCommunityManager.getPraiseSubject().muteMember(reportId)
                        }
                        finish()
                      }
                    }
                    // The activity stays open, so the user can press confirm again to retry.
                    3 -> {
                      DialogUtil.dismiss(progressDialog)
                      ToastUtils.makeText("上传失败，请重新再试～", 2)
                        .show()
                    }
                  }
                }
              }

              // A banned session returns silently without uploading.
              if (ApiManager.getUserSession().isBanned()) {
                return
              }
              // Reset first so each confirm uploads only the currently selected image.
              fileUploader!!.reset()
              try {
                fileUploader!!.addUpdateData(imgSelectUrl, 0, 3)
              } catch (e: Exception) {
                ToastUtils.makeText("上传文件错误，请重试", 2).show()
                e.printStackTrace()
                return
              }
              fileUploader!!.startUpload()
            }
          }
        }

        5 -> {
          followsApiStore.reportMoment(reportId) { finish() }
        }

        // City and comment reports send no request here; the toast is posted on the clicked view
        // 500 ms later while the screen closes at once.
        2,
        4 -> {
          view.postDelayed(ReportSuccessToast, 500)
          finish()
        }

        else -> {
          findViewById<TextView>(R.id.confirmed_report).isSelected = false
          followsApiStore.reportVoice(reportId.toLong(), reportType, bottleId)
          finish()
        }
      }
    }
  }

  /**
   * While no image is attached, confirm is highlighted for every type except 1, since user reports
   * need an image; e.g. fromType 3 highlights confirm as soon as a category is picked.
   */
  fun clearIconSelection() {
    if (!imageAdded) {
      findViewById<TextView>(R.id.confirmed_report).isSelected = fromType != 1
    }
    findViewById<ImageView>(R.id.report_ic_0).isSelected = false
    findViewById<ImageView>(R.id.report_ic_1).isSelected = false
    findViewById<ImageView>(R.id.report_ic_2).isSelected = false
    findViewById<ImageView>(R.id.report_ic_3).isSelected = false
  }

  fun bindAction() {

    val actionItems =
      listOf(
        com.peltelor.live2d.R.id.report_type_0,
        com.peltelor.live2d.R.id.report_type_1,
        com.peltelor.live2d.R.id.report_type_2,
        com.peltelor.live2d.R.id.report_type_3,
        com.peltelor.live2d.R.id.report_img,
        com.peltelor.live2d.R.id.confirmed_report,
        com.peltelor.live2d.R.id.report_add_iv,
      )
    // All seven clickable views share one listener that forwards the clicked view to preInitIcon.
    actionItems.forEach { id -> findViewById<View>(id).setOnClickListener { v -> preInitIcon(v) } }
  }

  override fun onDestroy() {
    super.onDestroy()
    aliyunApiStore.unRegisterObserve(hashCode())
  }
}
