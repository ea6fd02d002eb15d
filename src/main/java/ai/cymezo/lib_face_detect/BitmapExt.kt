/*
 * Copies a bitmap's raw four-byte pixels into a packed three-byte array, dropping each fourth byte
 * and swapping the first and third.
 */
package ai.cymezo.lib_face_detect

import android.graphics.Bitmap
import java.nio.ByteBuffer

fun Bitmap.pixels2BGR():ByteArray{
    val byteBuffer = ByteBuffer.allocate(this.byteCount)
    this.copyPixelsToBuffer(byteBuffer)
    val data = byteBuffer.array()
    val bgr = ByteArray(data.size/4*3)
    // Pixel i takes bytes 4i to 4i+3; for pixel 1 that is bytes 4 to 7, written to 3 to 5.
    for(i in 0 until data.size/4){
        bgr[i*3] = data[i*4+2]
        bgr[i*3+1] = data[i*4+1]
        bgr[i*3+2] = data[i*4]
    }
    return bgr
}
