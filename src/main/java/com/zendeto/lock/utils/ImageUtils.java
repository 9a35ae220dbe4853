/*
 * Loads images into an ImageView with Glide, using the context stored in AppContext.mCtx, from a
 * resource id, a URL string or a Uri.
 */
package com.zendeto.lock.utils;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendeto.lock.base.AppContext;

public class ImageUtils {


	public static void loadRes(int res, ImageView imageView) {
		Glide.with(AppContext.mCtx)
				.load(res)
				.dontAnimate()
				.into(imageView);
	}
	/**
	 * No circle transform is applied: the image is decoded as a bitmap and center-cropped, with
	 * placeholderImage shown until it loads.
	 */
	public static void loadUrlWithCircle(String imgUrl, ImageView imageView, int placeholderImage) {
		// 加载图片
		Glide.with(AppContext.mCtx)
				.load(imgUrl)
				.asBitmap()
				.centerCrop()
				.placeholder(placeholderImage)
				.into(imageView);
	}

	public static void loadUriWithCircle(Uri imgUrl, ImageView imageView, int placeholderImage) {
		// 加载图片
		Glide.with(AppContext.mCtx)
				.load(imgUrl)
				.asBitmap()
				.centerCrop()
				.placeholder(placeholderImage)
				.into(imageView);
	}

}
