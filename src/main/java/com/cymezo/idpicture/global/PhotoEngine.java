package com.cymezo.idpicture.global;

import android.graphics.Bitmap;
import android.util.Base64;

import com.TeltaVan.Id_Photo;
import com.cymezo.idpicture.App;
import com.cymezo.idpicture.http.HttpUtils;
import com.cymezo.idpicture.http.ResultUnwrapper;
import com.cymezo.idpicture.model.TuTuResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.idphoto.FaceModule;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The oldest screens' photo engine: the shoulder check of a photo's standard cut (by the native
 * photo library, com.TeltaVan.Id_Photo, where it is loaded, else by the device's face module), and
 * the photos sent to the print service (the server's tutu/print), to be printed or to reach the
 * user's computer.
 */
public class PhotoEngine {
    /** The checks' limits, as ImageProcess.checkResult has them: pose, eyes, shoulders. */
    private static final int POSE = 45;
    private static final int EYES = 40;
    private static final int SHOULDERS = 20;

    /**
     * The cut of width by height at (left, top): [0] one face in it, [1] and [3] the shoulders
     * level, [2] the head upright and the eyes to the front.
     */
    public boolean[] LQ_IsShoulderOK(int width, int height, Bitmap bitmap, int left, int top) {
        if (Id_Photo.libraryLoaded) {
            return new Id_Photo().LQ_IsShoulderOK(width, height, bitmap, left, top);
        }
        FaceModule face = new FaceModule();
        long handle = face.LQ_Init(App.getInstance());
        Bitmap cut = Bitmap.createBitmap(bitmap, left, top, width, height);
        boolean oneFace = face.LQ_GetFaceNumber(handle, cut) == 1;
        int[] env = face.LQ_GetEnvironment(handle);
        face.LQ_Uninit(handle);
        boolean shoulders = env[3] <= SHOULDERS;
        return new boolean[]{oneFace, shoulders, env[0] <= POSE && env[1] <= EYES, shoulders};
    }

    /**
     * Sends the photo files: to be printed, or (print false) to the computer. Blocks; the answer's
     * state is AppConfig.TUTU_SUCCESS when the service took them, else it is "fail" with why.
     */
    public TuTuResponse LQ_send_print(ArrayList<String> paths, Boolean print) {
        try {
            JsonArray photos = new JsonArray();
            for (String path : paths) {
                photos.add(Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP));
            }
            JsonObject body = new JsonObject();
            body.add("photos", photos);
            body.addProperty("print", print);
            return App.component().getNetworkService().sendPrint(body)
                    .map(new ResultUnwrapper<>()).blockingFirst();
        } catch (Exception e) {
            return new TuTuResponse("fail", HttpUtils.INSTANCE.getErrorMessage(e));
        }
    }
}
