package com.cymezo.idpicture.bean.photo

/**
 * A notice shown over a spec: its text and its colour ("#RRGGBB", or none for the default).
 */
class SpecNotice(val title: String? = null, val color: String? = null)
