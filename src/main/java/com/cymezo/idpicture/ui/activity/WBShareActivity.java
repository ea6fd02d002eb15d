/*
 * Extends Umeng's Weibo share callback activity without adding any behaviour.
 */
package com.cymezo.idpicture.ui.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
