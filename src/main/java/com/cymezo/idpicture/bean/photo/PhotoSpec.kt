package com.cymezo.idpicture.bean.photo

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.cymezo.idpicture.config.AppConfig

/**
 * An ID photo specification. width and height are the print size in millimetres, widthPx and
 * heightPx the photo size in pixels, fileSizeMin and fileSizeMax the allowed file size in bytes
 * (null means no limit). paper lays the photos out for printing. orientation is the camera
 * orientation (1 = landscape) and cameraMode the camera controls offered when taking the photo.
 */
class PhotoSpec(
    val id: Int? = null,
    backdrops: List<Backdrop> = emptyList(),
    height: Int = 0,
    width: Int = 0,
    val heightPx: Int = 0,
    val widthPx: Int = 0,
    val fileSizeMax: Int? = null,
    val fileSizeMin: Int? = null,
    val name: String = "",
    val paper: PhotoPaper = PhotoPaper(0, 0, 0, 0, emptyList()),
    val cropSpec: List<Double>? = null,
    val requirement: String? = null,
    val iconUrl: String? = null,
    dpi: Int = DEFAULT_DPI,
    private val idHint: String? = null,
    val status: Int? = null,
    val canPrint: Boolean = false,
    val hasBackSide: Boolean = false,
    margin: Int = 0,
    val textMaxLength: Int = 0,
    val count: Int? = null,
    private val defaultMultiple: Boolean? = null
) : Parcelable {

    val backdrops: List<Backdrop> = backdrops
    val height: Int = height
    val width: Int = width
    val dpi: Int = dpi
    val margin: Int = margin

    /**
     * Backdrops offered besides the basic ones, if the spec has any.
     */
    private var backdropsSpecial: List<Backdrop>? = null

    var tags: List<String> = emptyList()
    var flags: List<String> = emptyList()
    var textAllowed: Boolean = false
    var isFlag: Boolean? = null
    var color: Int = 0
    var orientation: Int = 0
    var cameraMode: Int = 0
    /** The native beautify parameters of the older spec path (SpecSelectActivity): grade, spline, and ten more. */
    var firstParam: Int = 0
    var secondParam: Int = 0
    var paramList: List<Double> = emptyList()

    /**
     * The visa screen's names: category is the kind of photo (1: an ID photo made in the edit
     * screen; a spec no longer in use has none), hasBackground a spec whose photo keeps its own
     * background, msg a notice shown over the spec.
     */
    var category: Int? = null
    var hasBackground: Boolean? = null
    var msg: SpecNotice? = null
    val bgColors: List<Backdrop>? get() = backdrops
    val canPrintFlag: Boolean? get() = canPrint
    fun canPrint(): Boolean = canPrint
    val otherText: String? get() = requirement

    @JvmName("backdropList")
    fun getBackdrops(): List<Backdrop> = backdrops

    @JvmName("heightMm")
    fun getHeight(): Int = height

    @JvmName("widthMm")
    fun getWidth(): Int = width

    @JvmName("dpiValue")
    fun getDpi(): Int = dpi

    @JvmName("marginValue")
    fun getMargin(): Int = margin

    fun getBackdropsSpecial(): List<Backdrop>? = backdropsSpecial

    fun getIdHint(): String? = idHint

    fun isDefaultMultiple(): Boolean? = defaultMultiple

    fun isAddText(): Boolean = textAllowed

    val supportsPrinting: Boolean
        get() = canPrint

    val pixelWidth: Int
        get() = widthPx

    val pixelHeight: Int
        get() = heightPx

    val ppi: Int
        get() = dpi

    val minSizeKb: Int?
        get() = fileSizeMin?.let { it / 1024 }

    val maxSizeKb: Int?
        get() = fileSizeMax?.let { it / 1024 }

    /** Print size, e.g. "25×35mm". */
    val size1: String
        get() = "${width}×${height}mm"

    /** Pixel size, e.g. "295×413px". */
    val size2: String
        get() = pixelSize()

    /** File size limit, e.g. "14~40KB". */
    val size3: String
        get() = fileSize()

    /** Print and pixel size for lists, e.g. "25×35mm 295×413px". */
    val sizeText: String
        get() = "$size1 ${pixelSize()}"

    /**
     * The bundled drawable for a known icon url (an icon path on an allowed host, e.g.
     * /specs/icon_abc.png gives icon_abc), or 0 when the icon has to be loaded from the url.
     */
    fun getIconRes(context: Context): Int {
        val uri = Uri.parse(iconUrl ?: return 0)
        val path = uri.path ?: return 0
        if (!AppConfig.ALLOWED_HOSTS.contains(uri.host)) return 0
        if (!path.endsWith(".png") || AppConfig.ICON_PATHS.none { path.startsWith(it) }) return 0
        val name = path.replace("/app/images", "").replace("/specs/", "").replace(".png", "")
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun hasFileSizeLimit(): Boolean = fileSizeMin != null || fileSizeMax != null

    fun needsSizeCheck(): Boolean = hasFileSizeLimit()

    /** The name without surrounding blanks. */
    fun fixedName(): String = name.trim()

    fun pixelSize(): String = "${widthPx}×${heightPx}px"

    fun dpiString(): String = "${dpi}dpi"

    /**
     * The allowed file size in KB: "min~maxKB", "≥minKB", "≤maxKB", or "" without a limit.
     */
    fun fileSize(): String {
        val min = minSizeKb
        val max = maxSizeKb
        return when {
            min != null && max != null -> "$min~${max}KB"
            min != null -> "≥${min}KB"
            max != null -> "≤${max}KB"
            else -> ""
        }
    }

    private constructor(source: Parcel) : this(
        source.readValue(Int::class.java.classLoader) as Int?,
        source.createTypedArrayList(Backdrop.CREATOR) ?: emptyList<Backdrop>(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString() ?: "",
        source.readParcelable<PhotoPaper>(PhotoPaper::class.java.classLoader)!!,
        @Suppress("UNCHECKED_CAST")
        (source.readValue(Double::class.java.classLoader) as List<Double>?),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt(),
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    ) {
        backdropsSpecial = source.createTypedArrayList(Backdrop.CREATOR)
        tags = source.createStringArrayList() ?: emptyList()
        flags = source.createStringArrayList() ?: emptyList()
        textAllowed = source.readInt() != 0
        isFlag = source.readValue(Boolean::class.java.classLoader) as Boolean?
        color = source.readInt()
        orientation = source.readInt()
        cameraMode = source.readInt()
        firstParam = source.readInt()
        secondParam = source.readInt()
        paramList = source.createDoubleArray()?.toList() ?: emptyList()
        category = source.readValue(Int::class.java.classLoader) as Int?
        hasBackground = source.readValue(Boolean::class.java.classLoader) as Boolean?
        val msgTitle = source.readString()
        val msgColor = source.readString()
        msg = if (msgTitle != null || msgColor != null) SpecNotice(msgTitle, msgColor) else null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeTypedList(backdrops)
        dest.writeInt(height)
        dest.writeInt(width)
        dest.writeInt(heightPx)
        dest.writeInt(widthPx)
        dest.writeValue(fileSizeMax)
        dest.writeValue(fileSizeMin)
        dest.writeString(name)
        dest.writeParcelable(paper, flags)
        dest.writeValue(cropSpec)
        dest.writeString(requirement)
        dest.writeString(iconUrl)
        dest.writeInt(dpi)
        dest.writeString(idHint)
        dest.writeValue(status)
        dest.writeInt(if (canPrint) 1 else 0)
        dest.writeInt(if (hasBackSide) 1 else 0)
        dest.writeInt(margin)
        dest.writeInt(textMaxLength)
        dest.writeValue(count)
        dest.writeValue(defaultMultiple)
        dest.writeTypedList(backdropsSpecial)
        dest.writeStringList(tags)
        dest.writeStringList(this.flags)
        dest.writeInt(if (textAllowed) 1 else 0)
        dest.writeValue(isFlag)
        dest.writeInt(color)
        dest.writeInt(orientation)
        dest.writeInt(cameraMode)
        dest.writeInt(firstParam)
        dest.writeInt(secondParam)
        dest.writeDoubleArray(paramList.toDoubleArray())
        dest.writeValue(category)
        dest.writeValue(hasBackground)
        dest.writeString(msg?.title)
        dest.writeString(msg?.color)
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val DEFAULT_DPI = 300

        /**
         * A spec with no size, backdrops or name, for screens that run without a chosen spec.
         */
        @JvmStatic
        fun empty(): PhotoSpec = PhotoSpec()

        @JvmField
        val default: PhotoSpec = empty()

        @JvmField
        val CREATOR: Parcelable.Creator<PhotoSpec> = object : Parcelable.Creator<PhotoSpec> {
            override fun createFromParcel(source: Parcel): PhotoSpec = PhotoSpec(source)
            override fun newArray(size: Int): Array<PhotoSpec?> = arrayOfNulls(size)
        }
    }
}
