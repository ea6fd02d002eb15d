package com.cymezo.idpicture.ui.activity;

import com.umeng.socialize.media.p;

/**
 * All behaviour comes from the superclass; this class adds nothing.
 */
public class WBShareActivity extends p {

}
