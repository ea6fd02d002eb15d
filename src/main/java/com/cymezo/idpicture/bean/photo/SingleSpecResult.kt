package com.cymezo.idpicture.bean.photo

/**
 * One spec of the catalogue, as the server answers it by id. Callers read it both as `spec` and
 * as `getSpec()`, so the property's getter has another JVM name.
 */
class SingleSpecResult(@get:JvmName("spec") val spec: PhotoSpec) {
    fun getSpec(): PhotoSpec = spec
}
