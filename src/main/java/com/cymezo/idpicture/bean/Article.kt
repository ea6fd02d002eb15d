/*
 * Parcelable article. writeToParcel and the private Parcel constructor must use the same field
 * order: id, title, content. The companion object named CREATOR becomes the static CREATOR field
 * that Android looks for.
 */
package com.cymezo.idpicture.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A news article.
 */
class Article(
    val id: Int,
    val title: String,
    val content: String
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    private constructor(source: Parcel) : this(source.readInt(), source.readString()!!, source.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<Article> {
        override fun createFromParcel(source: Parcel): Article = Article(source)

        override fun newArray(size: Int): Array<Article?> = arrayOfNulls(size)
    }
}
