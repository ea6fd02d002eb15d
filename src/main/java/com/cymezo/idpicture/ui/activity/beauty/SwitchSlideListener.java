package com.cymezo.idpicture.ui.activity.beauty;

import com.cymezo.idpicture.view.SlideSwitch;

/**
 * The beauty switch: off shows the photo as it is and locks the controls, on brings back the
 * chosen levels.
 */
class SwitchSlideListener implements SlideSwitch.SlideListener {
    private final BeautifyActivity activity;

    SwitchSlideListener(BeautifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchOn() {
        activity.enableControls();
    }

    @Override
    public void onSwitchOff() {
        activity.disableControls();
    }
}
