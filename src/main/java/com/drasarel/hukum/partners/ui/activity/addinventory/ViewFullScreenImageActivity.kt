/*
 * Shows a full-screen, swipeable pager of the image strings passed in the "images" intent extra,
 * with a close button that finishes the activity. The progress hooks required by BaseActivity do
 * nothing here.
 */
package com.drasarel.hukum.partners.ui.activity.addinventory

import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.drasarel.hukum.partners.R
import com.drasarel.hukum.partners.base.BaseActivity
import com.drasarel.hukum.partners.ui.adapter.ImageViewAdapter

class ViewFullScreenImageActivity : BaseActivity() {
    var mContext: ViewFullScreenImageActivity = this
    var images: ArrayList<String> = ArrayList()

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_full_screen_image)
        // A missing extra gives an empty list, so the pager shows no pages instead of failing.
        images = intent.getStringArrayListExtra("images") ?: ArrayList()
        findViewById<ViewPager2>(R.id.viewpager).apply {
            adapter = ImageViewAdapter(mContext, images)
        }
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            finish()
        }

    }
}
