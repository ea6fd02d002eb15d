package callback

/**
 * Where the share library's WeChat screen hands a sign-in result: the code on success, a message
 * otherwise. Nothing is told while none is set.
 */
object AuthCallbacks {
    var successCallback: ((String) -> Unit)? = null
    var failCallback: ((String) -> Unit)? = null
}
