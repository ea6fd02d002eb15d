package com.cymezo.idpicture.bean.photo

import com.cymezo.idpicture.bean.Pages

/**
 * One page of specs found by name, with its paging data.
 */
class SpecsSearchResult(
    val list: ArrayList<PhotoSpec>,
    val pages: Pages
)
