/*
 * Stand-in for the face video SDK's face position (package face, handed back by its native
 * library FaceVideoSDK, which is absent): the eye points of one face, or the message of a
 * detection that found no usable face. Only the members ai.cymezo.lib_face_detect.FaceVideo uses.
 */
package face;

import android.graphics.PointF;

public class FacePosition {
    public PointF[] eye_left = new PointF[0];
    public PointF[] eye_right = new PointF[0];
    public final String message;

    public FacePosition(String message) {
        this.message = message;
    }
}
