package com.am.tutu.utils;

import android.content.Context;

import com.am.tutu.http.HttpPostBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载（Universal Image Loader）的设置
 */
public class ImageUtils {

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.imageDownloader(new BaseImageDownloader(context) {
					// 图片与其他请求一样按设置项指向服务器
					@Override
					public InputStream getStream(String imageUri, Object extra) throws IOException {
						return super.getStream(HttpPostBase.toServer(imageUri), extra);
					}
				})
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
