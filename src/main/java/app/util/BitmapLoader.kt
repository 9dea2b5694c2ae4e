/*
 * Decodes an image from a content Uri into a Bitmap sampled down toward 1024x1024 and turned
 * upright by its EXIF orientation. loadBitmap reads the size first, picks a sample factor with
 * calculateInSampleSize, decodes again, then passes the result to fixOrientation, which may call
 * rotateBitmap.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import java.io.IOException

object BitmapLoader {

    fun calculateInSampleSize(
        options: Options, reqWidth: Int, reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // For a 4000x3000 image against 1024x1024, the ratios are round(2.93)=3 and round(3.91)=4,
        // so the factor is 3. Since 12,000,000/9 is under the 2,097,152 cap, the result stays 3.
        // Images within the request keep 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = Math.round(height.toFloat() / reqHeight.toFloat())
            val halfWidth = Math.round(width.toFloat() / reqWidth.toFloat())

            // Use the smaller of the rounded height and width ratios.
            inSampleSize = if (halfHeight < halfWidth) halfHeight else halfWidth

            // An image with an unusual aspect ratio, such as a panorama, may still
            // have too many pixels, so sample it down further (=larger inSampleSize).
            val totalPixels = (width * height).toFloat()

            // Anything more than 2x the requested pixels we'll sample down further
            val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }
        return inSampleSize
    }

    @Throws(IOException::class)
    fun loadBitmap(context: Context, selectedImage: Uri): Bitmap {
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        val options = Options().apply { inJustDecodeBounds = true }

        context.contentResolver.openInputStream(selectedImage).use {
            BitmapFactory.decodeStream(it, null, options)
        }

        options.inSampleSize = calculateInSampleSize(options, 1024, 1024)
        options.inJustDecodeBounds = false
        // A fresh stream is opened because the first pass consumed the previous one; if decoding
        // returns null, the !! below throws.
        var img = context.contentResolver.openInputStream(selectedImage).use {
            BitmapFactory.decodeStream(it, null, options)
        }
        img = fixOrientation(context, img!!, selectedImage)
        return img
    }

    fun rotateBitmap(img: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        // The source bitmap is recycled, so callers must use only the returned bitmap afterwards.
        img.recycle()
        return rotatedImg
    }

    @Throws(IOException::class)
    fun fixOrientation(context: Context, img: Bitmap, selectedImage: Uri): Bitmap {
        // Above API 23, EXIF is read from the content stream; older versions treat the Uri path as
        // a file path.
        val ei = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            context.contentResolver.openInputStream(selectedImage)?.let(::ExifInterface)
        } else {
            ExifInterface(selectedImage.path!!)
        }
        val orientation = ei?.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)

        // A null ExifInterface gives a null orientation, and flipped, unknown or normal values all
        // return img unrotated.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateBitmap(img, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateBitmap(img, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateBitmap(img, 270)
            ExifInterface.ORIENTATION_NORMAL -> img
            else -> img
        }
    }

}
