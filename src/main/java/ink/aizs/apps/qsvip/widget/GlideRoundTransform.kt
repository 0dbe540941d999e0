/*
 * Center-crops the image to the target size, then rounds its corners. The radius is fixed at
 * construction from the screen density. equals, hashCode and the disk cache key all depend on the
 * radius, so Glide treats instances with the same radius as one transformation and caches their
 * output under one key.
 */
package ink.aizs.apps.qsvip.widget

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.security.MessageDigest

/**
 * Glide transformation: crops the image to the view and rounds its corners by 4 dp.
 */
class GlideRoundTransform(context: Context) : BitmapTransformation() {
    /**
     * The 4 dp is converted to pixels and truncated: at density 1.5 this gives 6.
     */
    private val radius = (context.resources.displayMetrics.density * 4).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        return TransformationUtils.roundedCorners(pool, cropped, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = radius
}
