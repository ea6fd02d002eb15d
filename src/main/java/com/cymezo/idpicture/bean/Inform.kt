/*
 * Carries four lists (articles, days, tests_month, tests_week) and moves them through an Android
 * Parcel. writeToParcel writes each list as a count followed by its elements, in that fixed order,
 * and the private constructor reads them back in exactly the same order. The two must therefore
 * change together, or every later value is read from the wrong position. The CREATOR companion is
 * how the platform rebuilds an instance.
 */
package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class Inform(
    val articles: List<Article>,
    val days: List<Int>,
    val tests_month: List<hotSpec>,
    val tests_week: List<hotSpec>
) : Parcelable {

    // Each list is read as its size followed by that many elements.
    private constructor(source: Parcel) : this(
        mutableListOf<Article>().apply {
            // The count read here is the size written first; an empty list writes 0 and reads back
            // as an empty list.
            repeat(source.readInt()) {
                add(Article.CREATOR.createFromParcel(source))
            }
        },
        mutableListOf<Int>().apply {
            repeat(source.readInt()) {
                add(source.readInt())
            }
        },
        mutableListOf<hotSpec>().apply {
            repeat(source.readInt()) {
                add(hotSpec.CREATOR.createFromParcel(source))
            }
        },
        mutableListOf<hotSpec>().apply {
            repeat(source.readInt()) {
                add(hotSpec.CREATOR.createFromParcel(source))
            }
        }
    )

    override fun describeContents(): Int {
        // Returns 0 because the contents hold no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(articles.size)
        for (article in articles) {
            // Each element is written inline with no type or null marker, so the reading side must
            // rebuild it with Article.CREATOR.
            article.writeToParcel(dest, flags)
        }
        dest.writeInt(days.size)
        for (day in days) {
            dest.writeInt(day)
        }
        dest.writeInt(tests_month.size)
        for (spec in tests_month) {
            spec.writeToParcel(dest, flags)
        }
        dest.writeInt(tests_week.size)
        for (spec in tests_week) {
            spec.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<Inform> {
        override fun createFromParcel(source: Parcel): Inform {
            return Inform(source)
        }

        override fun newArray(size: Int): Array<Inform?> {
            return arrayOfNulls(size)
        }
    }
}
