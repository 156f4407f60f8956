package com.lorrotix.jilu.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lorrotix.jilu.R

object ImageLoadUtils {
    /** Loads [url] cropped to a circle; without a url the default head photo shows. */
    @JvmStatic
    fun loadRoundImage(ctx: Context, url: String?, view: ImageView) {
        if (url.isNullOrEmpty()) {
            view.setImageResource(R.drawable.ic_default_head_photo)
            return
        }
        Glide.with(ctx).load(url).circleCrop()
            .placeholder(R.drawable.ic_default_head_photo).error(R.drawable.ic_default_head_photo).into(view)
    }
}
