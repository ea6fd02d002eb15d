package com.cymezo.idpicture.ui.activity.edit_beauty;

import io.reactivex.functions.Action;

/**
 * Run when the beauty screen's render pipeline ends: the loading it showed goes away.
 */
final class BeautifyPipelineAction implements Action {
    private final PictureEditBeautifyActivity activity;

    private BeautifyPipelineAction(PictureEditBeautifyActivity activity) {
        this.activity = activity;
    }

    static BeautifyPipelineAction of(PictureEditBeautifyActivity activity) {
        return new BeautifyPipelineAction(activity);
    }

    @Override
    public void run() {
        activity.hideLoading();
    }
}
