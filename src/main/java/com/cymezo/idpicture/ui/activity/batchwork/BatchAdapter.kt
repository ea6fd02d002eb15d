/*
 * Processes the batch one photo at a time. Each photo is decoded and turned upright, sent to its
 * upload slot or inline as base64, and cut out by the server with the cached algorithm key. The
 * result is composed on the spec's first backdrop and saved as batch_<index>.png in path. The
 * results and failed arrays track each position, and every outcome refreshes that row. The next
 * photo starts only from the callback of the one before, so the work runs in order, and a failure
 * marks its row and moves on.
 */
package com.cymezo.idpicture.ui.activity.batchwork

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cymezo.idpicture.App
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.CutRequest
import com.cymezo.idpicture.bean.photo.BatchOssUpload
import com.cymezo.idpicture.http.ResponseMapper
import com.cymezo.idpicture.http.RxSchedulers
import com.cymezo.idpicture.ui.BaseActivity2
import com.cymezo.idpicture.util.BatchImage
import com.cymezo.idpicture.util.FileHelper
import com.cymezo.idpicture.util.ImageProcess
import com.cymezo.idpicture.util.PhotoComposer
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The photos of a batch, three a row, each made into an ID photo of the current spec one after
 * the other: the photo goes to its upload slot (uploads), or with the request when the batch has
 * one photo, the server cuts it out, and the result is saved in path and listed in
 * BatchImage.outputImages(). Once every photo is done the save screen opens with the results.
 */
class BatchAdapter(
    private val activity: BaseActivity2,
    private val images: List<String>,
    private val disposables: CompositeDisposable,
    private val path: String,
    private val uploads: BatchOssUpload?
) : RecyclerView.Adapter<BatchAdapter.Holder>() {

    /**
     * Both arrays are indexed like images. A null result means the photo is still in progress or
     * has failed.
     */
    private val results = arrayOfNulls<Bitmap>(images.size)
    private val failed = BooleanArray(images.size)

    init {
        BatchImage.inputImages().addAll(images)
        // Processing starts as soon as the adapter is built, before it is attached to any view.
        process(0)
    }

    private fun process(index: Int) {
        if (index >= images.size) {
            finished()
            return
        }
        // A current spec must already be set; BatchChooseActivity sets it before opening the
        // batch.
        val spec = App.instance.currentSpec!!
        val network = App.component().networkService
        disposables.add(Observable.fromCallable {
            // An undecodable photo throws here, and that photo ends in the error branch as failed.
            val photo = PhotoComposer.rotateByExif(images[index], PhotoComposer.decodeSampledBitmap(images[index], 1280, 1280)!!)
            // If uploads is null or has fewer slots than photos, the photo is sent inline as
            // base64 instead.
            val slot = uploads?.getOrNull(index)
            if (slot != null) put(slot.url, photo)
            // The key is fetched once with a blocking call and cached in ImageProcess for later
            // photos.
            val key = ImageProcess.algorithmKey ?: network.getAlgorithmKey().map(ResponseMapper()).blockingFirst()["key"].asString
                .also { ImageProcess.algorithmKey = it }
            val request = CutRequest(key, spec.widthPx, spec.heightPx, null, spec.flags.joinToString(), null,
                if (slot == null) FileHelper.bitmapToBase64(photo) else null, slot?.key, false)
            val response = network.cutImage(request).map(ResponseMapper()).blockingFirst()
            // A response whose code is not 200 fails only this photo.
            if (response.code != 200) throw RuntimeException(response.message)
            // On the spec's backdrop at its pixel size, apart from the single photo's state and
            // beauty (the cut-out's own alpha is its mask).
            val person = FileHelper.downloadBitmap(response.imageUrl!!)
            val cut = PhotoComposer.compose(null, activity, spec, PhotoComposer.composeBackdrop(null, person, person, spec.backdrops[0]), null)
            // The file is named by its index, so running a batch again into the same folder
            // overwrites earlier results.
            val file = File(path, "batch_" + index + ".png")
            PhotoComposer.saveBitmap(cut, file, Bitmap.CompressFormat.PNG)
            file.absolutePath to cut
        }.compose(RxSchedulers.applySchedulers()).subscribe({ (file, cut) ->
            results[index] = cut
            BatchImage.outputImages().add(file)
            notifyItemChanged(index)
            // The next photo starts only after this one's result is stored, which keeps the work
            // to one photo at a time.
            process(index + 1)
        }, {
            failed[index] = true
            notifyItemChanged(index)
            // A failure also continues with the next photo, so one bad photo does not stop the
            // batch.
            process(index + 1)
        }))
    }

    private fun put(url: String, photo: Bitmap) {
        // The photo is sent as a JPEG at quality 95.
        val bytes = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        val request = Request.Builder().url(url).put(RequestBody.create(MediaType.parse("image/jpeg"), bytes)).build()
        // use closes the response, and a status outside the success range fails the photo.
        App.instance.getHttpClient().newCall(request).execute().use {
            if (!it.isSuccessful) throw RuntimeException("upload failed: " + it.code())
        }
    }

    private fun finished() {
        // If every photo failed, no save screen opens, and the rows show the failed state.
        if (BatchImage.outputImages().isEmpty()) return
        activity.startPage(Intent(activity, BatchSavePhotoActivity::class.java).putExtra("path", path))
    }

    override fun getItemCount(): Int = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_batch, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val result = results[position]
        if (result != null) {
            holder.image.setImageBitmap(result)
        } else {
            // Until its result arrives, a row shows the source photo decoded at 1/8 scale; for
            // example, 4000x3000 becomes 500x375.
            holder.image.setImageBitmap(BitmapFactory.decodeFile(images[position], BitmapFactory.Options().apply { inSampleSize = 8 }))
        }
        // A finished result takes precedence over the failed flag when the state text is chosen.
        holder.state.setText(when {
            result != null -> R.string.batch_done
            failed[position] -> R.string.batch_failed
            else -> R.string.batch_working
        })
        holder.state.visibility = View.VISIBLE
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val state: TextView = view.findViewById(R.id.state)
    }
}
