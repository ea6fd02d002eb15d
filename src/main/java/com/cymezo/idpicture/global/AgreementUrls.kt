package com.cymezo.idpicture.global

/**
 * The user agreement and privacy policy pages; Honor and Huawei phones get their stores' own.
 */
object AgreementUrls {
    private const val TREATY = "http://www.agreements.example/treaty/"
    private const val PRODUCT = "product_name=智能证件照&Co_full_name=ExampleCo"

    fun honorUserAgreementUrl() = "${TREATY}uniAgree.html?$PRODUCT&brand=honor"

    fun huaweiUserAgreementUrl() = "${TREATY}uniAgree.html?$PRODUCT&brand=huawei"

    fun honorPrivacyUrl() = "${TREATY}privacy.html?$PRODUCT&brand=honor"

    fun huaweiPrivacyUrl() = "${TREATY}privacy.html?$PRODUCT&brand=huawei"

    fun defaultPrivacyUrl() = "${TREATY}privacy.html?$PRODUCT"
}
