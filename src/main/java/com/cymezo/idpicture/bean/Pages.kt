package com.cymezo.idpicture.bean

/**
 * Paging data of a list answer. Order lists use page, perPage and pages; the spec search uses
 * currentPage and totalPage.
 */
class Pages(
    val page: Int,
    val perPage: Int,
    val pages: Int,
    val currentPage: Int,
    val totalPage: Int
)
