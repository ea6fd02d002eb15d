package com.cymezo.idpicture.bean

/**
 * A clothed photo prepared for printing. Held by Images; nothing reads its fields yet.
 */
class ClouthBtmapPrintResult
