/*
 * Opens PictureSelector for camera capture or gallery picking, always with compression and a
 * Glide-backed image engine. Results are delivered under the caller's request code.
 */
package com.example.dangerouscargodriver.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

object ImgVideoPickerUtils {
    /**
     * Every load variant routes to one Glide load into the ImageView.
     */
    private object GlideEngine : ImageEngine {
        override fun loadImage(c: Context, url: String, v: ImageView) {
            Glide.with(c).load(url).into(v)
        }

        override fun loadImage(c: Context, url: String, v: ImageView, l: SubsamplingScaleImageView?, cb: OnImageCompleteCallback?) =
            loadImage(c, url, v)

        override fun loadFolderImage(c: Context, url: String, v: ImageView) = loadImage(c, url, v)
        override fun loadGridImage(c: Context, url: String, v: ImageView) = loadImage(c, url, v)
    }

    /**
     * The shared tail of every picker call, so engine and compression settings stay identical for
     * camera and gallery.
     */
    private fun PictureSelectionModel.go(requestCode: Int) = imageEngine(GlideEngine).isCompress(true).forResult(requestCode)

    fun openBaseCamera(activity: Activity, requestCode: Int) =
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).go(requestCode)

    fun openSinglePhotoList(activity: Activity, maxCount: Int, requestCode: Int) =
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(maxCount)
            .selectionMode(if (maxCount > 1) PictureConfig.MULTIPLE else PictureConfig.SINGLE).isSingleDirectReturn(true).go(requestCode)

    /** Single album pick with the library's default request code; a call within 800 ms of another picker is dropped by the library. */
    fun openSinglePhoto(activity: Activity) = openSinglePhotoList(activity, 1, PictureConfig.CHOOSE_REQUEST)
}
