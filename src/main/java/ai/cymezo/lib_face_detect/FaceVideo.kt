/*
 * Wraps a native face-detection library behind a singleton that holds one handle and state pair.
 * The library is loaded once when the object is first used. Either create or createCheck must run
 * before the process calls, which otherwise return null, and delete releases the pair. All native
 * calls share the frame counter. getMainFacePosition repeats detection until faces appear, then
 * picks the face with the widest eye spacing, or returns a message-only FacePosition when no face
 * is found or two faces are of similar size.
 */
package ai.cymezo.lib_face_detect

import android.graphics.Bitmap
import face.FacePosition
import java.util.Arrays
import kotlin.math.sqrt

object FaceVideo {
    const val TAG = "FaceSDK"
    /**
     * True from a successful create or createCheck until delete, so the two creators can't both
     * allocate a pair at once.
     */
    private var isSdk: Boolean = false
    private var load: Boolean = false
    private var idpHandle = 0L
    private var idpState = 0L
    var frame = 0
    init {
        try {
            System.loadLibrary("FaceVideoSDK")
            load = true
        } catch (e: Throwable) {
            // With load false, every public call becomes a no-op or returns null.
            load = false
        }
    }

    fun create() {
        if (!isSdk) {
            if (load) {
                isSdk = true
                // Reset here and pre-incremented per call, so the first frame sent to native code
                // is 1.
                frame = 0
                idpHandle = createHandle()
                idpState = createState()
            }
        }
    }
    fun createCheck() {
        if (!isSdk) {
            if (load) {
                isSdk = true
                frame = 0
                idpHandle = createCheckHandle()
                idpState = createState()
            }
        }
    }

    fun process(byteArray: Bitmap, width: Int, height: Int): Any? {
        return if (isSdk && load) {
            // Returns whatever the native side builds, or null before creation or after delete.
            processHandle(idpHandle, idpState, ++frame, byteArray, width, height)
        } else null
    }

    fun processCheck(byteArray: Bitmap, width: Int, height: Int): Any? {
        return if (isSdk && load) {
            processCheckHandle(idpHandle, idpState, ++frame, byteArray, width, height)
        } else null
    }

    fun Byteprocess(byteArray: Bitmap, width: Int, height: Int): Any? {
        return if (isSdk && load) {
            ByteprocessHandle(idpHandle, idpState, ++frame, byteArray, width, height)
        } else null
    }

    fun delete() {
        if (isSdk) {
            if (load) {
                // Cleared before the native release, so later process calls return null; the stale
                // handle values stay in the fields.
                isSdk = false
                DeleteHandle(idpHandle, idpState)
            }
        }
    }

    private external fun createHandle(): Long
    private external fun createCheckHandle(): Long
    private external fun createState(): Long
    private external fun processHandle(
        handle: Long,
        state: Long,
        frame: Int,
        byteArray: Bitmap,
        width: Int,
        height: Int
    ): Any?

    private external fun processCheckHandle(
        handle: Long,
        state: Long,
        frame: Int,
        byteArray: Bitmap,
        width: Int,
        height: Int
    ): Any?

    private external fun ByteprocessHandle(
        handle: Long,
        state: Long,
        frame: Int,
        byteArray: Bitmap,
        width: Int,
        height: Int
    ): Any?

    private external fun DeleteHandle(handle: Long, state: Long)

    private external fun faceDetection(
        handle: Long,
        state: Long,
        frame: Int,
        image: Bitmap,
        width: Int,
        height: Int
    ): Int

    private external fun getFaceOnneDT(handle: Long, state: Long, index: Int): Any?

    private fun findMainFace(infos: Array<FacePosition>): FacePosition {
        // Arguments are swapped so the sort is descending, which leaves the widest-spaced eyes in
        // infos[0].
        val comp = Comparator<FacePosition> { o1: FacePosition, o2: FacePosition -> cmpFace(o2, o1) }
        Arrays.sort(infos, comp)
        // Euclidean distance between the first left-eye and first right-eye points.
        val max0Eye=
            sqrt(((infos[0].eye_left[0].x - infos[0].eye_right[0].x)*(infos[0].eye_left[0].x - infos[0].eye_right[0].x) +
                    (infos[0].eye_left[0].y - infos[0].eye_right[0].y)*(infos[0].eye_left[0].y - infos[0].eye_right[0].y)).toDouble())
        val max1Eye=
               sqrt(( (infos[1].eye_left[0].x - infos[1].eye_right[0].x)*(infos[1].eye_left[0].x - infos[1].eye_right[0].x) +
                       (infos[1].eye_left[0].y - infos[1].eye_right[0].y)*(infos[1].eye_left[0].y - infos[1].eye_right[0].y)).toDouble())
        // With a top eye distance of 100, any runner-up above 65 makes the pick ambiguous and
        // returns the message instead.
        return if(max1Eye>max0Eye* PRECLIP_MAINFACE_THRESH)
            FacePosition("检测到多张人脸，请重新拍摄")
        else infos[0]
    }

    fun cmpFace(fa: FacePosition, fb: FacePosition): Int {
       // Truncation to Int makes gaps under one unit compare equal: 40.7 versus 40.2 gives 0.
       return    (sqrt(
           ((fa.eye_left[0].x - fa.eye_right[0].x)*(fa.eye_left[0].x - fa.eye_right[0].x) +
                   (fa.eye_left[0].y - fa.eye_right[0].y)*(fa.eye_left[0].y - fa.eye_right[0].y)).toDouble()
       )-
        sqrt(
            ((fb.eye_left[0].x - fb.eye_right[0].x)*(fb.eye_left[0].x - fb.eye_right[0].x) +
                    (fb.eye_left[0].y - fb.eye_right[0].y)*(fb.eye_left[0].y - fb.eye_right[0].y)).toDouble()
        ) ).toInt()
    }

    /**
     * 获取最大的人脸候选框。
     */
    fun getMainFacePosition(bitmap: Bitmap): FacePosition {
        var fc = 0
        // Incremented once, so all retries below reuse the same frame number.
        frame++
        for (i in 1..50) { // 最多检测50次，检测到人脸即结束
            // Up to 50 tries on the same bitmap, stopping at the first nonzero face count.
            fc = faceDetection(idpHandle, idpState, frame, bitmap, bitmap.width, bitmap.height)
            if (fc != 0) break
        }

        if (fc == 0) {
            return  FacePosition("未检测到人脸，请重新拍摄")
        } else if (fc == 1) {
            // A single face is returned directly, with no size check.
            val faceOnneDT = getFaceOnneDT(idpHandle, idpState, 0)
         return   faceOnneDT as FacePosition
        } else {
            val infos = java.util.ArrayList<FacePosition>()
            for (i in 0 until fc) {
                // Collects each reported face by index so findMainFace can rank them.
                val faceOnneDT = getFaceOnneDT(idpHandle, idpState, i )
                infos.add(faceOnneDT as FacePosition)
            }
            return  findMainFace(infos.toTypedArray())
        }
    }

    /**
     * Ratio of the runner-up's eye distance to the largest one, above which two faces count as
     * rivals.
     */
    private const val PRECLIP_MAINFACE_THRESH = 0.65f


}
