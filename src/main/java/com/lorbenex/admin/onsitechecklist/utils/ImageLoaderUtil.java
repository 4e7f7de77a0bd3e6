/*
 * Puts images into ImageView widgets through Glide, which ties each request to the view's
 * lifecycle and replaces any earlier request on the same view. Resource ids and path strings load
 * directly; the full-screen loader also swaps the image and a progress bar by load state. Four
 * private builders produce Universal Image Loader display options: three share one placeholder for
 * loading, empty and failed images and cache in memory and on disk, and one has no placeholder and
 * caches nothing.
 */
package com.lorbenex.admin.onsitechecklist.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbenex.admin.onsitechecklist.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderUtil
{
	public void initImageLoader(Context mContext) {
        
        
    }

	/**
	 * The int is handed to Glide as an Android resource id, not a file path.
	 */
	public void displayDrawableImage(int imagePath, ImageView imgView)
	{
		Glide.with(imgView).load(imagePath).into(imgView);
	}

	/**
	 * Resets the view first and caches nothing, so each display reloads from the source with no
	 * placeholder shown.
	 */
	private DisplayImageOptions getSplashDisplayImageOptions()
	{
		DisplayImageOptions displayImageOptions;
		displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(false) // default
				.cacheOnDisk(false) // default
				.build();
		return displayImageOptions;
	}

	private DisplayImageOptions getDisplayImageOptions()
	{
		DisplayImageOptions displayImageOptions;

		displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.showImageOnFail(R.mipmap.image_)
				.showImageForEmptyUri(R.mipmap.image_)
				.showImageOnLoading(R.mipmap.image_)
				.cacheOnDisk(true)
				.build();
		return displayImageOptions;
	}

	private DisplayImageOptions getProfileDisplayImageOptions()
	{
		DisplayImageOptions displayImageOptions;

		displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnFail(R.mipmap.image_)
				.showImageForEmptyUri(R.mipmap.image_)
				.showImageOnLoading(R.mipmap.image_)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return displayImageOptions;
	}

	private DisplayImageOptions getProjectDisplayImageOptions()
	{
		DisplayImageOptions displayImageOptions;

		displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.showImageOnFail(R.mipmap.image_)
				.showImageForEmptyUri(R.mipmap.image_)
				.showImageOnLoading(R.mipmap.image_)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		return displayImageOptions;
	}

	public void displayFileImage(String imagePath, ImageView imgView)
	{
		Glide.with(imgView).load(imagePath).into(imgView);
	}

	/**
	 * The image stays hidden while loading and on failure, so a failed load leaves only empty
	 * space with the progress bar gone.
	 */
	public void logFullScreenImage(String imagePath, final ImageView imgView, final ProgressBar progressBar)
	{
		Glide.with(imgView).load(imagePath)
				.into(new DrawableImageViewTarget(imgView){
					@Override
					public void onLoadStarted(@Nullable Drawable placeholder) {
						// The super calls let the Glide target apply the placeholder, error or
						// loaded drawable to the view before visibility changes.
						super.onLoadStarted(placeholder);
						imgView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadFailed(@Nullable Drawable errorDrawable) {
						super.onLoadFailed(errorDrawable);
						imgView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						super.onResourceReady(resource, transition);
						imgView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				});
	}


}
