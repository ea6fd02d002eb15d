package com.cymezo.idpicture.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cymezo.idpicture.base.BaseActivity

/**
 * The base of the newer Kotlin fragments, hosted by a base.BaseActivity screen. (base.BaseFragment
 * can't be their base: its Java getContext() stands for both Fragment's and BaseView's, which
 * Kotlin subclasses refuse.) onUserVisibleChanged reports each time the fragment is shown to or
 * hidden from the user.
 */
abstract class BaseFragment : Fragment() {

    /** The host screen, null while the fragment is not attached. */
    val hostActivity: BaseActivity?
        get() = getActivity() as? BaseActivity

    val baseActivity: BaseActivity
        get() = requireActivity() as BaseActivity

    protected fun inflateView(inflater: LayoutInflater, container: ViewGroup?, layout: Int): View =
        inflater.inflate(layout, container, false)

    protected fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?, layout: Int): View =
        inflateView(inflater, container, layout)

    protected open fun onUserVisibleChanged(isVisibleToUser: Boolean) {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) onUserVisibleChanged(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onUserVisibleChanged(!hidden)
    }
}
