package com.cymezo.idpicture.bean.photo

/**
 * The spec categories. The home screen does not read them.
 */
class Categories
