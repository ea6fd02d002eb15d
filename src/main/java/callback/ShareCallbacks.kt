package callback

/**
 * Where the share library's WeChat screen hands the result of a share, as a message. Nothing is
 * told while none is set.
 */
object ShareCallbacks {
    var successCallback: ((String) -> Unit)? = null
    var failCallback: ((String) -> Unit)? = null
}
