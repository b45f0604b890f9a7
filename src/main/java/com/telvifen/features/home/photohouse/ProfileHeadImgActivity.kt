/*
 * Lets the user lay a decoration over a profile picture given by file path, choose a circle or
 * square shape, and export the combined image. startInit reads the path from the intent,
 * setupViews shows the picture and fills a five-column grid of decorations, and bindClickListeners
 * wires up the buttons. The isCircle flag, set by the shape buttons, decides which category type
 * is fetched from getProtraitBounds, both for the grid thumbnails and for the overlay image.
 * editProfilePath is the working file: a gallery pick followed by a crop replaces it and deletes
 * the old one. Confirm renders the fl_head frame to a PNG and opens the share screen with it.
 */
package com.telvifen.features.home.photohouse

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.share.ShareHeadProfileActivity
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.message.presentation.components.ApiManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.BitmapUtils
import com.message.presentation.util.CropUtils
import com.message.presentation.util.FileHelper
import com.message.presentation.util.FileNameUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils
import com.yalantis.ucrop.UCrop
import java.io.FileNotFoundException

class ProfileHeadImgActivity : BaseActivity() {

    /**
     * Current shape. True selects circle rounding and the type 4 and 2 categories; false selects
     * the type 3 and 1 ones.
     */
    var isCircle = true
    /**
     * Local path of the picture being edited. If it is empty, startInit closes the screen.
     */
    var editProfilePath: String = ""

    /**
     * Created in setupViews. loadDecorations dereferences it with !!, so it must not run before
     * then.
     */
    private var headDecorateAdapter: HeadDecorateAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_head_edit
    }

    override fun startInit() {
        // A null intent and a missing extra both fall back to the empty string, so the single
        // emptiness check below covers both cases.
        editProfilePath = intent?.getStringExtra(EXT_IMG_PATH) ?: ""
        if (StringUtils.isEmpty(editProfilePath)) {
            ToastUtils.makeText("获取图片失败，请重新再试", 2).show()
            finish()
            // Returning here keeps the views and listeners from being set up on an activity that
            // is already finishing.
            return
        }

        ApiManager.analytics().logCoreEvent("enterHeadMaker")

        setupViews()
        bindClickListeners()
    }

    private fun setupViews() {
        StatusBarUtils.setTranslucent(this)
        // Decodes the file at a reduced size of 500 by 500 into img_head.
        FrescoImageBuilder.create()
            .setResizeOptions2(500, 500)
            .setView(findViewById(R.id.img_head))
            .setFileUri(editProfilePath)
            .bind()

        val simpleDraweeView: SimpleDraweeView = findViewById(R.id.img_head)
        // Circle rounding is the starting state, which matches isCircle = true.
        val rounding = RoundingParams.asCircle()
        simpleDraweeView.hierarchy.roundingParams = rounding
        // Position 0 means "no decoration"; other positions map to index position - 1 of the decoration list
        headDecorateAdapter = HeadDecorateAdapter { position, entity ->
            if (position == 0) {
                val bottomImage: SimpleDraweeView = findViewById(R.id.img_head_deco)
                bottomImage.visibility = View.GONE
            } else {
                if (isCircle) {
                    // Fetches the category list again on every click. In circle mode the type 2
                    // category holds the overlay images, and the grid position minus one picks the
                    // item, so position 3 loads item 2. A null item gives an empty URI.
                    HomeStore.create().getProtraitBounds { resp ->
                        resp.list?.forEach { imgCate ->
                            if (imgCate.type == 2) {
                                FrescoImageBuilder.create()
                                    .setResizeOptions2(500, 500)
                                    .setView(findViewById(R.id.img_head_deco))
                                    .setUri(imgCate.list?.get(position - 1)?.content ?: "")
                                    .bind()
                            }
                        }
                    }
                    // The rounding is applied right away, while the image itself only arrives
                    // later in the callback.
                    val bottomImage: SimpleDraweeView = findViewById(R.id.img_head_deco)
                    val rounding1 = RoundingParams.asCircle()
                    bottomImage.hierarchy.roundingParams = rounding1
                } else {
                    HomeStore.create().getProtraitBounds { resp ->
                        resp.list?.forEach { imgCate ->
                            if (imgCate.type == 1) {
                                FrescoImageBuilder.create()
                                    .setResizeOptions2(500, 500)
                                    .setView(findViewById(R.id.img_head_deco))
                                    .setUri(imgCate.list?.get(position - 1)?.content ?: "")
                                    .bind()
                            }
                        }
                    }
                    val bottomImage: SimpleDraweeView = findViewById(R.id.img_head_deco)
                    // Clearing the rounding params leaves the overlay square.
                    bottomImage.hierarchy.roundingParams = null
                }

                // The overlay becomes visible after either branch, even before the callback has
                // loaded its image.
                val bottomImage: SimpleDraweeView = findViewById(R.id.img_head_deco)
                bottomImage.visibility = View.VISIBLE
            }
        }

        // Five columns per row, scrolling vertically.
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = GridLayoutManager(this, 5, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_view).adapter = headDecorateAdapter
        findViewById<RecyclerView>(R.id.recycle_view).itemAnimator = RecyclerViewUtils.createItemAnimator()
        val animator = findViewById<RecyclerView>(R.id.recycle_view).itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
        // Type 4 is the thumbnail category for circle mode, which matches the initial shape.
        loadDecorations(4)
    }

    /**
     * Finds the category whose type equals the argument and passes its items to the adapter, using
     * an empty list when they are null. If no category matches, the adapter keeps its previous
     * data.
     */
    private fun loadDecorations(type: Int) {
        HomeStore.create().getProtraitBounds { resp ->
            resp.list?.forEach { imgCategory ->
                if (imgCategory.type == type) {
                    headDecorateAdapter!!.setData(imgCategory.list ?: arrayListOf())
                }
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            finish()
            // The working file is deleted right after finish(). onDestroy later deletes the same
            // path again.
            FileHelper.deleteFile(editProfilePath)
        }

        findViewById<LTextView>(R.id.ic_confirm).setOnClickListener {
            // A timestamp in the name keeps each exported PNG distinct.
            val tempFile = FileHelper.getTempFile(System.currentTimeMillis().toString() + "_.png")
            val currentDecoratePath = tempFile.absolutePath

            val fl: FrameLayout = findViewById(R.id.fl_head)
            // drawToBitmap captures the frame as it is drawn on screen, picture and overlay
            // together, so the chosen shape and decoration end up in the PNG.
            val result = BitmapUtils.saveBitmap(fl.drawToBitmap(), currentDecoratePath, "")
            if (!result) {
                ToastUtils.makeText("处理失败，请重新操作").show()
            } else {
                // The item id falls back to an empty string when the adapter or its selected id is
                // null.
                ApiManager.analytics().logCoreEvent("finishHeadMaker",
                    "itemId", headDecorateAdapter?.getSelectItemId() ?: "",
                    "shape", if (isCircle) "circle" else "rect")
                val intent = Intent(this@ProfileHeadImgActivity, ShareHeadProfileActivity::class.java).apply {
                    // The share screen receives the PNG path and the shape, given as "circle" or
                    // "rect".
                    putExtra("ex_img_url", currentDecoratePath)
                    putExtra("ex_shape", if (isCircle) "circle" else "rect")
                }
                ActivityNavigator.launchIntent(this@ProfileHeadImgActivity, intent)
            }
        }

        findViewById<LTextView>(R.id.pick_local_img).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            // The gallery opens only when every requested permission is granted. A denial does
            // nothing.
            reqPermission(
                arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.PermissionCallback {
                    override fun onResult(isAllPermissions: Boolean) {
                        if (isAllPermissions) {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.type = "image/*"
                            // Request code 2 is handled in onActivityResult.
                            startActivityForResult(intent, 2)
                        }
                    }
                }
            )
        }

        // Switching to square removes the rounding from the picture and loads the type 3
        // thumbnails. The overlay already shown is left as it is until another grid item is
        // clicked.
        findViewById<RelativeLayout>(R.id.rl_rect).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            isCircle = false
            findViewById<ImageView>(R.id.bg_circle).visibility = View.GONE
            findViewById<LBoldTextView>(R.id.tv_circle).setTextColor(resources.getColor(R.color.des_color))
            findViewById<ImageView>(R.id.bg_rect).visibility = View.VISIBLE
            findViewById<LBoldTextView>(R.id.tv_rect).setTextColor(resources.getColor(R.color.color_disable))

            val simpleDraweeView: SimpleDraweeView = findViewById(R.id.img_head)
            simpleDraweeView.hierarchy.roundingParams = null
            loadDecorations(3)
        }
        // Switching back to circle restores the rounding on the picture and loads the type 4
        // thumbnails. As with square, the overlay already shown is not changed.
        findViewById<RelativeLayout>(R.id.rl_circle).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            isCircle = true
            findViewById<ImageView>(R.id.bg_circle).visibility = View.VISIBLE
            findViewById<LBoldTextView>(R.id.tv_circle).setTextColor(resources.getColor(R.color.color_disable))
            findViewById<ImageView>(R.id.bg_rect).visibility = View.GONE
            findViewById<LBoldTextView>(R.id.tv_rect).setTextColor(resources.getColor(R.color.des_color))

            val simpleDraweeView: SimpleDraweeView = findViewById(R.id.img_head)
            val rounding = RoundingParams.asCircle()
            simpleDraweeView.hierarchy.roundingParams = rounding
            loadDecorations(4)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results, and results without data, are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == 2) {
            // Image picked from the gallery: copy it to a temp file and hand it over for cropping
            var bitmap: Bitmap? = null
            try {
                // The picked content URI is decoded into a full bitmap and saved to a temp file
                // with a .jpg name, so the next step gets a plain file path.
                val inputStream = contentResolver.openInputStream(data.data!!)
                bitmap = BitmapFactory.decodeStream(inputStream)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            val tempCropFile = FileHelper.getTempFile(FileNameUtils.genRandomUUID() + ".jpg")
            val startCrop = tempCropFile.absolutePath
            BitmapUtils.saveBitmap(bitmap, startCrop, "")
            // The bitmap is released once it has been written, because only the file is used after
            // this.
            BitmapUtils.recycleBitmap(bitmap)

            CropUtils.returnImagePath(this@ProfileHeadImgActivity, startCrop)
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // If there is no output URI, the path becomes empty, an error toast is shown, and the
            // current picture stays as it is.
            val path = UCrop.getOutput(data)?.path ?: ""
            if (TextUtils.isEmpty(path)) {
                ToastUtils.makeText("获取图片失败，请重新再试").show()
                return
            }
            // The previous working file is deleted before its path is replaced, so the replaced
            // picture is not left on disk.
            FileHelper.deleteFile(editProfilePath)
            editProfilePath = path
            FrescoImageBuilder.create()
                .setResizeOptions2(500, 500)
                .setView(findViewById(R.id.img_head))
                .setFileUri(editProfilePath)
                .bind()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the path that is current when the screen is destroyed, either the file passed in
        // or the latest crop.
        FileHelper.deleteFile(editProfilePath)
    }

    companion object {
        /**
         * Intent extra key that carries the starting picture path.
         */
        const val EXT_IMG_PATH = "path"

        /**
         * These values match the literals used for category types: 4 and 3 for the circle and
         * square grid lists, 2 and 1 for the matching overlay images.
         */
        const val CIRCLE_THUMB = 4
        const val CIRCLE_IMG = 2
        const val RECT_THUMB = 3
        const val RECT_IMG = 1
    }
}
