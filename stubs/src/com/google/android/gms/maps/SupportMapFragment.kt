/*
 * Stand-in for Google Maps' SupportMapFragment. The real play-services-maps needs the Google Play
 * services app (and map tiles from the network), which this build has not, so its fragment can't
 * show a map here. This one draws a plain map: a grid with a pin at the camera target, the target's
 * coordinates and zoom, and a my-location button when that is on. getMapAsync hands the GoogleMap
 * over on the main thread once the view exists, as the real one does.
 */
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.util.Locale

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null
    private val waiting = ArrayList<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = PlainMapView(inflater.context)
        map = GoogleMap(view).also { view.map = it }
        Handler(Looper.getMainLooper()).post { handOver() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        map = null
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        waiting.add(callback)
        if (map != null) Handler(Looper.getMainLooper()).post { handOver() }
    }

    private fun handOver() {
        val ready = map ?: return
        val callbacks = ArrayList(waiting)
        waiting.clear()
        callbacks.forEach { it.onMapReady(ready) }
    }

    private class PlainMapView(context: Context) : View(context) {
        var map: GoogleMap? = null
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun onDraw(canvas: Canvas) {
            val map = map ?: return
            val w = width.toFloat()
            val h = height.toFloat()
            canvas.drawColor(Color.rgb(0xE8, 0xEF, 0xE0))
            paint.color = Color.rgb(0xC8, 0xD2, 0xC0)
            paint.strokeWidth = 2f
            val step = 24f * (1 + map.zoom / 4)
            var x = (w / 2) % step
            while (x < w) { canvas.drawLine(x, 0f, x, h, paint); x += step }
            var y = (h / 2) % step
            while (y < h) { canvas.drawLine(0f, y, w, y, paint); y += step }
            paint.color = Color.rgb(0xD3, 0x2F, 0x2F)
            canvas.drawCircle(w / 2, h / 2, 14f, paint)
            paint.color = Color.BLACK
            paint.textSize = 32f
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f  zoom %.0f", map.target.latitude, map.target.longitude, map.zoom),
                16f, h - 16f, paint)
            if (map.isMyLocationEnabled && map.uiSettings.isMyLocationButtonEnabled) {
                paint.color = Color.rgb(0x19, 0x76, 0xD2)
                canvas.drawCircle(w - 48f, 48f, 24f, paint)
            }
        }
    }
}
