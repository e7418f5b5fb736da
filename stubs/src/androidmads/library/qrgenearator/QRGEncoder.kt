/*
 * Stand-in for the QRGenerator library's encoder (not on Maven Central): draws the given text as a
 * square black-on-white QR code bitmap of the given side, with zxing's QRCodeWriter doing the
 * encoding. Only the text type (QRGContents.Type.TEXT), the one the app uses, is supported.
 */
package androidmads.library.qrgenearator

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

class QRGEncoder(
    private val data: String?,
    bundle: Bundle?,
    private val type: String?,
    private val dimension: Int
) {

    @Throws(WriterException::class)
    fun encodeAsBitmap(): Bitmap? {
        if (data == null || type != QRGContents.Type.TEXT) {
            return null
        }
        val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
