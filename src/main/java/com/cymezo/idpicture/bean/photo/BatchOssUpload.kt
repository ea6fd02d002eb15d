/*
 * Holds a batch of Origin entries as a plain list, adding no members of its own.
 */
package com.cymezo.idpicture.bean.photo

class BatchOssUpload : ArrayList<Origin>()
