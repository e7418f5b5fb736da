/*
 * Shows the image named by the "image" intent extra full screen, loaded with Glide using
 * fit-centre scaling and a placeholder. The activity finishes at once when the extra is absent.
 */
package com.drasarel.hukum.partners.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.drasarel.hukum.partners.R

class FullScreenImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_screen_image)
        findViewById<RelativeLayout>(R.id.progressBar).visibility = View.VISIBLE
        if (intent.hasExtra("image"))
            Glide.with(this).load(intent.getStringExtra("image")).placeholder(R.drawable.image_placeholder).fitCenter().into(findViewById<ImageView>(R.id.ivFullImage))
        else
            finish()
        // The progress overlay is hidden after a fixed 3000 ms, whether or not Glide has finished
        // loading by then.
        Handler().postDelayed({
            findViewById<RelativeLayout>(R.id.progressBar).visibility = View.GONE
        }, 3000)
    }
}
