/*
 * Loads images into ImageViews through Glide, resized to the given size and center-cropped, with a
 * placeholder while loading and an error image on failure. loadImage picks the source. Without
 * usable external storage it loads the URL directly. With storage, a file already cached under
 * innoImages on external storage is loaded instead; otherwise the URL is shown, and a second Glide
 * request writes its bytes to that file. FileUtils2 answers the storage and cache checks and
 * writes the bytes.
 */
package com.dradevo.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class ImageUtils {

	private static RequestManager getRequestManager(Context context){

		return Glide.with(context);
	}

	public static void loadResourceImage(Context context, int resourceId, int width, int height, int defaultImage, int errorImage, ImageView imageView) {

			// override fixes the target size in pixels, and centerCrop fills it, trimming whatever
			// overflows.
			getRequestManager(context).load(resourceId)
				.placeholder(defaultImage).error(errorImage).override(width ,height)
					.centerCrop().into(imageView) ;
	}

	public static void loadFileImage(Context context, File file, int defaultImage, int errorImage, int width, int height, ImageView imageView) {

		getRequestManager(context).load(file).placeholder(defaultImage).error(errorImage).override(width ,height)
									.centerCrop().into(imageView) ;
	}

	public static void loadImage(Context context, String imageUrl, int width, int height, int defaultImage, int errorImage, String strFileName, ImageView imageView) {

		if(!FileUtils2.isSdCardAvailable()) {
			loadImageInternal(context, imageUrl, defaultImage, errorImage, width, height, strFileName, imageView, false);
		} else {
			// 本地已缓存则直接加载文件
			if (FileUtils2.isImageCached(strFileName)) {
				// This path must match the one built in loadImageInternal, because that is where
				// saveImageToFile writes.
				String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/innoImages/"+strFileName;

				File fileInfo = new File(strPath);

				ImageUtils.loadFileImage(context, fileInfo, defaultImage,errorImage, width, height, imageView);
			} else {
				loadImageInternal(context, imageUrl, defaultImage, errorImage, width, height, strFileName, imageView, true);
			}
		}
	}

	private static void loadImageInternal(Context context, String imageUrl, int defaultImage, int errorImage, int width, int height, String strFileName, ImageView imageView, boolean shouldSave) {
		getRequestManager(context).load(imageUrl)
				.placeholder(defaultImage).error(errorImage).override(width ,height).centerCrop().into(imageView) ;

		if (shouldSave) {
			String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/innoImages/"+strFileName;
			// The URL is fetched again for saving, apart from the display request, so the file
			// appears only after that second request finishes.
			saveImageToFile(context, strPath, imageUrl);
		}
	}

	public static void saveImageToFile(final Context context, final String strPath, final String imageUrl) {
		// asBitmap().toBytes() encodes the decoded bitmap, so the saved file holds Glide's encoded
		// bytes rather than the downloaded bytes.
		Glide.with(context)
				.load(imageUrl)
				.asBitmap()
				.toBytes()
				.into(new SimpleTarget<byte[]>() {
					@Override
					public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
						// Errors while creating or writing the file are printed, and the image
						// stays uncached, so the next loadImage fetches the URL again.
						try
						{
							File saveFile = null;
							saveFile = new File(strPath);
							if (!saveFile.exists()) {
								saveFile.createNewFile();
							}

							FileUtils2.writeBytes(saveFile, resource);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}
