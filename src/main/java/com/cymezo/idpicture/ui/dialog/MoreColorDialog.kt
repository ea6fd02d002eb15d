package com.cymezo.idpicture.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec

/**
 * The colours a photo of the spec can be saved in: the spec's basic backdrops, or its other
 * (higher) ones, each a swatch with its name.
 */
class MoreColorDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val spec = args.getParcelable<PhotoSpec>(SPEC)!!
        val higher = args.getBoolean(HIGHER)
        val backdrops = if (higher) spec.getBackdropsSpecial().orEmpty() else spec.backdrops
        val list = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        list.addView(TextView(requireContext()).apply {
            text = getString(if (higher) R.string.more_color_high else R.string.more_color_base, backdrops.size)
        })
        for (backdrop in backdrops) {
            list.addView(TextView(requireContext()).apply {
                text = backdrop.name
                setPadding(24, 24, 24, 24)
                setBackgroundColor(backdrop.startColor)
            })
        }
        return list
    }

    companion object {
        private const val SPEC = "spec"
        private const val HIGHER = "higher"

        /**
         * spec's colours, the higher ones or the basic ones, each with its name. The page shows no
         * photo and no price: single, showPrice, text and mode are not used.
         */
        fun newInstance(spec: PhotoSpec, single: Boolean, higher: Boolean, showPrice: Boolean, text: String, mode: Int): MoreColorDialog =
            MoreColorDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(SPEC, spec)
                    putBoolean(HIGHER, higher)
                }
            }
    }
}
