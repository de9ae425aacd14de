/*
 * Wraps Universal Image Loader in static helpers, so callers choose placeholders and a uri kind
 * without touching the library. init must run first: it configures the shared ImageLoader
 * singleton and keeps its disk and memory caches, which the clear methods and
 * displayImageWithPreview read. Display calls turn the uri into its final form with formUri, build
 * DisplayImageOptions and attach AnimateFirstDisplayListener, which fades each uri in the first
 * time it is shown and records it in displayedImages. The loadImage variants fetch a bitmap for a
 * listener without binding it to a view.
 */
package com.sollelix.ccra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageUtils {
	// 图片加载工具类，更换加载框架时只需要更改该类的方法实现
	public enum ImageloadType {
		/**
		 * Only LOCALURL changes the uri in formUri; the string values are labels and play no part
		 * in loading.
		 */
		SHORTNETURL("网络短url"), LOCALURL("本地url"), WHOLE("完整url，包括本地与网络");
		private String value;

		private ImageloadType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	private ImageUtils() {

	}

	/**
	 * These stay null until init runs; clearDiskCache, clearMemoryCache and
	 * displayImageWithPreview dereference them.
	 */
	private static DiskCache diskCache;
	private static MemoryCache memoryCache;
	private static final SimpleImageLoadingListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	/**
	 * Holds every uri that has already been faded in; it is never cleared, so each uri fades in
	 * only on its first successful display while the process lives.
	 */
	private static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	private static final ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Transparent placeholder used by default for the loading, empty and failed states, so the
	 * view shows nothing rather than a stock image.
	 */
	private static final Drawable drawalbe = new ColorDrawable(Color.TRANSPARENT);
	/**
	 * 默认的图片加载参数
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(drawalbe)
			.showImageForEmptyUri(drawalbe).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnFail(drawalbe).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
			.build();

	/**
	 * ImageLoader配置 需要 Context args
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Three loader threads run below normal priority, and LIFO serves the newest request
		// first. The memory cache holds 2 MB and evicts by use frequency, the disk cache holds 20
		// MB under MD5-named files, and only one decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)).tasksProcessingOrder(QueueProcessingType.LIFO).diskCacheSize(20 * 1024 * 1024)
				.build();
		// This must come before any display or load call; the caches are fetched only after init
		// because the configuration creates them.
		imageLoader.init(config);
		diskCache = imageLoader.getDiskCache();
		memoryCache = imageLoader.getMemoryCache();
	}

	/**
	 * view is cast to ImageView without a check; a null bitmap skips the animation and is not
	 * recorded, so a later successful load still fades in.
	 */
	private static void displayAnimate(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);// 是否第一次显示

			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);// 渐显效果
				displayedImages.add(imageUri);// 显示过就增加进去
			}
		}
	}

	/**
	 * Returns a listener whose callbacks do nothing, for callers that must pass one.
	 */
	public static SimpleImageLoadingListener getDefaultImageLoadingListener() {
		return new SimpleImageLoadingListener();
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			displayAnimate(imageUri, view, loadedImage);
		}
	}

	/**
	 * Unlike the shared options, this sets neither RGB_565 nor EXACTLY scaling, so the library's
	 * defaults apply for both.
	 */
	public static DisplayImageOptions getDefaultOption() {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawalbe)
				.showImageForEmptyUri(drawalbe).showImageOnFail(drawalbe).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	public static void stop() {
		imageLoader.stop();
	}

	public static void clearDiskCache() {
		diskCache.clear();
	}

	public static void clearMemoryCache() {
		memoryCache.clear();
	}

	public static String getLoadingUriForView(ImageView imageView) {
		return imageLoader.getLoadingUriForView(imageView);
	}

	/**
	 * 基础方法，提供网络短链接来获取图片,其余方法可调用当前方法
	 */
	public static void displayImage(String uri, ImageView imageView) {
		// The short form treats uri as SHORTNETURL, which formUri passes through unchanged.
		displayImage(uri, imageView, ImageloadType.SHORTNETURL);
	}

	public static void displayImage(String uri, ImageView imageView, ImageloadType type) {
		// Uses the shared options: transparent placeholders, memory and disk caching, RGB_565 and
		// exact scaling.
		imageLoader.displayImage(formUri(uri, type), imageView, options, animateFirstDisplayListener, null);
	}

	/**
	 * 默认的图片显示,加载中为对应资源，加载失败为对应资源 网络短链接来获取图片
	 */
	public static void displayImage(String uri, ImageView imageView, int imageRes) {
		// imageRes is a drawable resource id shown while loading, for an empty uri and on failure.
		imageLoader.displayImage(formUri(uri, ImageloadType.SHORTNETURL), imageView, new DisplayImageOptions.Builder().showImageOnLoading(imageRes)
				.showImageForEmptyUri(imageRes)
				.showImageOnFail(imageRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build(), animateFirstDisplayListener, null);
	}

	/**
	 * 默认的图片显示,加载中为对应颜色，加载失败为对应颜色 网络短链接来获取图片
	 */
	public static void displayImage4DefaultColor(String uri, ImageView imageView, int color) {
		// Wraps color in a ColorDrawable and goes through the Drawable overload, so all three
		// states show that solid color.
		displayImage(uri, imageView, new ColorDrawable(color));
	}

	/**
	 * 默认的图片显示,加载中与加载失败均为对应图片 网络短链接来获取图片
	 * 
	 * @param defaultDrawable
	 *            输入相关图片 ，为null加空白
	 */
	public static void displayImage(String uri, ImageView imageView, Drawable defaultDrawable) {
		// A null drawable falls back to the transparent one, so the placeholders stay invisible.
		if (defaultDrawable == null)
			defaultDrawable = drawalbe;
		imageLoader.displayImage(formUri(uri, ImageloadType.SHORTNETURL), imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultDrawable)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build(), animateFirstDisplayListener, null);
	}

	public static void displayImage(String uri, ImageView imageView, Drawable loadingImg, ImageloadType type) {
		// Only the loading image is set; the empty and fail drawables are passed as null.
		displayImage(uri, imageView, null, null, loadingImg, null, null, type);
	}

	public static void displayImage(String uri, ImageView imageView, Drawable loadingImg, Drawable emptyImg, Drawable failImg, ImageloadType type) {
		displayImage(uri, imageView, null, null, loadingImg, emptyImg, failImg, type);
	}

	public static void displayImage(String uri, final ImageView imageView, final ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener,
			Drawable loadingImg, Drawable emptyImg, Drawable failImg, ImageloadType type) {
		// Builds options with the given placeholders and with memory and disk caching, then
		// delegates.
		displayImage(uri, imageView, listener, progressListener, type,
				new DisplayImageOptions.Builder().showImageOnLoading(loadingImg)
						.showImageForEmptyUri(emptyImg)
						.showImageOnFail(failImg).cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).build());
	}

	public static void displayImage(String uri, final ImageView imageView, final ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener,
			ImageloadType type, DisplayImageOptions options) {
		// With no listener, only the fade-in listener runs; otherwise a wrapper forwards every
		// event to the caller's listener and runs the fade-in first on completion.
		imageLoader.displayImage(formUri(uri, type), imageView,
				options,
				listener == null ? animateFirstDisplayListener : new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						listener.onLoadingStarted(imageUri, view);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						listener.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						animateFirstDisplayListener.onLoadingComplete(imageUri, view, loadedImage);
						listener.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						listener.onLoadingCancelled(imageUri, view);
					}
				},
				progressListener);

	}

	/**
	 * 显示特殊的预览图
	 * 
	 * @param uri
	 * @param imageView
	 */
	public static void displayImageWithPreview(String uri, final ImageView imageView, Drawable defaultImg) {
		// uri goes to the loader as given, without formUri. Both pairs of lookups use the same
		// uri, so the test below comes down to whether the disk cache holds an existing file for
		// it: with no such file, the image is displayed once with defaultImg; with one, the else
		// branch runs.
		File rawFile = diskCache.get(uri);
		Bitmap rawBitmap = memoryCache.get(uri);
		File previewFile = diskCache.get(uri);
		Bitmap previewBitmap = memoryCache.get(uri);
		if ((rawFile != null && rawFile.exists() || rawBitmap != null && !rawBitmap.isRecycled()
				|| previewBitmap == null || previewBitmap.isRecycled())
				&& (previewFile == null || !previewFile.exists())) {
			imageLoader.displayImage(uri, imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
					.showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build(), animateFirstDisplayListener, null);
		} else {// 有前图
			imageLoader.displayImage(uri, imageView, new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
					.showImageForEmptyUri(defaultImg)
					.showImageOnFail(defaultImg).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build(), new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// After the first load fails, the same uri is displayed again with caching
					// options that set no placeholders.
					imageLoader.displayImage(imageUri, imageView, new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).considerExifParams(true).build());
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// On success the same second display runs, with the same placeholder-free
					// options.
					imageLoader.displayImage(imageUri, imageView, new DisplayImageOptions.Builder().cacheInMemory(true)
							.cacheOnDisk(true).considerExifParams(true).build());
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

	}

	/**
	 * 加载图片
	 * 
	 * @param uri
	 * @param targetImageSize
	 * @param listener
	 * @param type
	 *            标示uri的类型
	 */
	public static void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener, ImageloadType type) {
		// These options set no caching flags; targetImageSize is passed to the library for
		// decoding, and the bitmap goes to listener rather than to a view.
		imageLoader.loadImage(formUri(uri, type), targetImageSize, new DisplayImageOptions.Builder().showImageOnLoading(drawalbe)
				.showImageForEmptyUri(drawalbe).showImageOnFail(drawalbe).considerExifParams(true).build(), listener);
	}

	/**
	 * 加载图片并显示进度
	 * 
	 * @param uri
	 * @param targetImageSize
	 * @param listener
	 * @param progressListener
	 * @param type
	 *            标示uri的类型
	 */
	public static void loadImageWithProgress(String uri, ImageSize targetImageSize, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener, ImageloadType type) {
		// Same as loadImage, with progressListener added for download progress.
		imageLoader.loadImage(formUri(uri, type), targetImageSize, new DisplayImageOptions.Builder().showImageOnLoading(drawalbe)
				.showImageForEmptyUri(drawalbe).showImageOnFail(drawalbe).considerExifParams(true).build(), listener, progressListener);
	}

	/**
	 * type must not be null, because a switch on a null enum throws NullPointerException.
	 */
	private static String formUri(String uri, ImageloadType type) {
		String uriFinal = null;
		switch (type) {
		case SHORTNETURL:
			uriFinal = uri;
			break;
		case LOCALURL:
			if (uri != null && uri.toLowerCase().startsWith("file")) {
				uriFinal = uri;
			} else {
				uriFinal = "file:////" + uri;
			}
			break;
		case WHOLE:
			// Like SHORTNETURL, WHOLE passes uri through unchanged.
			uriFinal = uri;
			break;
		}
		return uriFinal;
	}
}
