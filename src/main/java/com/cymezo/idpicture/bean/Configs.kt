package com.cymezo.idpicture.bean

/**
 * App configuration from the server: home ads, the announcement, the update information and the
 * spec names the search screen offers as hot searches.
 */
class Configs(
    val ads: ArrayList<Ad>,
    val announcement: Tips?,
    val versionInfo: VersionInfo?,
    val search: Search? = null
) {
    class Search(val hotSpecs: List<String>?)
}
