/*
 * Shows a looping loading GIF in an image view inflated into this frame as soon as the view is
 * constructed. Glide decodes the drawable resource as a GIF, and a custom image target sets the
 * resulting GifDrawable on the image.
 */
package com.draledor.londoncab.ui.views.custom_views;

import com.bumptech.glide.request.target.ImageViewTarget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.resources2.DrawableIds;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

public class AnimatedProgressView extends FrameLayout {


  private ImageView progressImage;
  Context context;
  public AnimatedProgressView(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  public AnimatedProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void initViews() {
    setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    View view = LayoutInflater.from(getContext()).inflate(LayoutResources.animated_progress_view, this, true);
    progressImage = view.findViewById(ViewIds.iv_animated_loading);
    // Loads during construction, so the animation starts without any call from the owner.
    loadLoadingGif();
  }

  private void loadLoadingGif() {
    try {
      Glide.with(this)
              .asGif()
              .load(DrawableIds.lc_loading_transparent)
              .into(new ImageViewTarget(progressImage) {
                @Override
                protected void setResource(Object resource) {
                  showGif((GifDrawable) resource);
                }

                protected void showGif(GifDrawable resource) {
                  AnimatedProgressView.this.progressImage.setImageDrawable(resource);
                }
              });
    }catch (Exception e){
      Log.e("AnimatedProgressView", "AnimatedProgressView Exception" + e.getMessage());
    }
  }

}
