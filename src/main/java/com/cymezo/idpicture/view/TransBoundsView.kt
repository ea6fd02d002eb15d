/*
 * Shows an image with a dimmed frame around a centered photo area that keeps a PhotoSpec's pixel
 * aspect ratio, and places a figure outline drawable using the spec's layout ratios. set runs its
 * work later on the UI thread. calculateRect fills imageRectF, and both the overlay path and the
 * outline bounds are then built from it. onDraw paints the image, then the overlay, then the
 * outline.
 */
package com.cymezo.idpicture.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.cymezo.idpicture.R
import com.cymezo.idpicture.bean.photo.PhotoSpec
import com.cymezo.idpicture.util.getDrawableCompat
import com.cymezo.idpicture.util.smooth
import com.cymezo.idpicture.view.maskEdit.dp2px

class TransBoundsView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attributeSet, defStyleAttr) {
    private val minMargin=dp2px(context, 20f)
    private val imageRectF= RectF()
    private val path=Path()
    private val paint= Paint().apply {smooth() }
    /**
     * Construction throws if this drawable resource cannot be loaded.
     */
    private val peopleLine: Drawable = context.getDrawableCompat(R.drawable.camera_people)!!
    init {
        paint.color=0x5f000000
    }
    /**
     * The image is drawn first, then the dimming overlay, and the figure outline last,
     * on top of both.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path,paint)
        peopleLine.draw(canvas)
    }

    fun set(spec: PhotoSpec){
        // Deferred to the UI message queue so that width, height and the measured size reflect
        // layout rather than the zeros of a view that has not been measured yet.
        post {
            val picWidth=spec.pixelWidth
            val picHeight=spec.pixelHeight
            calculateRect(picWidth,picHeight)
            // Dim everything outside the photo area
            path.reset()
            path.addRect(imageRectF, Path.Direction.CW)
            path.addRect(0f,0f,width.toFloat(),height.toFloat(),Path.Direction.CCW)
            // With EVEN_ODD the photo rectangle lies inside both shapes and becomes a hole, so
            // only the frame around it is filled.
            path.fillType=Path.FillType.EVEN_ODD
            val list=spec.layoutRatios
            // With no ratios, the outline keeps its previous bounds and only the rebuilt overlay
            // is redrawn.
            if(list.isEmpty()){ invalidate(); return@post }
            // A non-empty list must hold at least ten entries. Top is the mean of entries 8 and 9
            // as a fraction of the photo height, offset by the photo's top edge. The outline is a
            // lineW-sided square centered horizontally in the photo area; for example, a photo 500
            // high with entries 4 and 5 both 0.3 gives 0.3/0.6*500 = 250.
            val top=((list[8]+list[9])/2*imageRectF.height()).toInt()+imageRectF.top.toInt()
            val lineW=((list[4]+list[5])/2/0.6*imageRectF.height()).toInt()
            val left=(imageRectF.width().toInt()-lineW)/2+imageRectF.left.toInt()
            peopleLine.setBounds(left,top,left+lineW,top+lineW)
            invalidate()
        }
    }

    // Fits a w:h rectangle centered in the view, keeping at least minMargin on each side
    private fun calculateRect(w: Int, h: Int) {
        val viewW=measuredWidth-2*minMargin
        val viewH=measuredHeight-2*minMargin
        val viewWHScale= viewW*1f/viewH
        val rectWHScale=w*1f/h
        var left:Int=0
        var top:Int=0


        if(viewWHScale<rectWHScale){
            val heightMove=(rectWHScale-viewWHScale)*viewH/2
            top=heightMove.toInt()
        }else{
            // When the view is relatively wider than the photo, half the spare width becomes the
            // left offset: with viewW 600 and viewH 800 (ratio 0.75) and a 1:2 spec,
            // (0.75-0.5)*800/2 = 100, so left becomes 100 plus minMargin.
            val widthMove=(viewWHScale-rectWHScale)*viewH/2
            left=widthMove.toInt()
        }
        left+=minMargin
        top+=minMargin
        // Right and bottom mirror left and top from the full view size, which keeps the rectangle
        // centered.
        imageRectF.set(left.toFloat(),top.toFloat(),width-left.toFloat(),height-top.toFloat())
    }
}
