package com.cymezo.idpicture.bean

/**
 * The clothing catalogue, grouped by category.
 */
class Clothes(
    val categories: List<Category>
) {
    class Category(
        val name: String,
        val clothes: List<Cloth>
    )
}
