package com.cymezo.idpicture.ui.activity.takephoto

import com.cymezo.idpicture.ui.activity.take_photo.TakePhotoActivity

/**
 * The in-app camera SpecDetailActivity opens when C.RANDOM_FLAG is set. It is the same camera
 * screen as TakePhotoActivity and returns the saved file under "path" with RESULT_OK.
 */
class TakePhotoXActivity : TakePhotoActivity()
