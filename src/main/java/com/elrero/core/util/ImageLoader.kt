/*
 * Loads an image URI into an ImageView with Glide, caching both source and transformed data on
 * disk, center-cropping and fading in. The request is bound to the view's context, so it follows
 * that context's lifecycle.
 */
package com.elrero.core.util

import android.widget.ImageView

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

object ImageLoader {
    fun loadImage(imageView: ImageView, imageUri: String?) {
        Glide
            .with(imageView.context)
            .load(imageUri)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
            .into(imageView)
    }
}
