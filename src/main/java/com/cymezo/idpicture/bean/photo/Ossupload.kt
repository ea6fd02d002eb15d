/*
 * Wraps one Origin in a read-only property, with no other state or behaviour.
 */
package com.cymezo.idpicture.bean.photo

class Ossupload(val origin: Origin)
