package com.cymezo.idpicture.ui.activity.spec;

import com.TeltaVan.Id_Photo;

/**
 * Hands a spec's beautify parameters to the native photo library (com.TeltaVan.Id_Photo) before the
 * photo is taken. Where the library can't be loaded, no native method is called.
 */
class PhotoParams {
    private static Id_Photo library;

    static synchronized void LQ_SetParam(int grade, int splineParam, double whiten, double ruddy, double exposure,
                                         double contrast, double sharpen, double sharpThr, double sigma,
                                         double colorCast1, double colorCast2, double colorCast3) {
        if (!Id_Photo.libraryLoaded) {
            Id_Photo.loadNativeLibrary();
        }
        if (!Id_Photo.libraryLoaded) {
            return;
        }
        if (library == null) {
            library = new Id_Photo();
        }
        library.LQ_SetParam(grade, splineParam, whiten, ruddy, exposure, contrast, sharpen, sharpThr, sigma,
                colorCast1, colorCast2, colorCast3);
    }
}
