/*
 * Keeps a static reference to the running application and configures the shared image loader once
 * at startup. getInstance returns null until onCreate has stored it, so SyncHttp's cookie store
 * works only after this class has been created.
 */
package com.example.fragmenttabhostviewpager;

import android.app.Application;
import android.content.Context;

import com.example.fragmenttabhostviewpager.http.SyncHttp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class EltieApplication extends Application {
	private static EltieApplication instance;

	public static EltieApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the image loader is set up, so any code that later calls getInstance sees
		// this object.
		instance = this;
		// 图片地址与接口地址一样，经 SyncHttp.getUrl 指向设置的服务器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only addresses the loader treats as network URIs reach this override,
						// and the rewritten address is then fetched by the default downloader.
						return super.getStreamFromNetwork(SyncHttp.getUrl(imageUri), extra);
					}
				}).build();
		ImageLoader.getInstance().init(config);
	}
}
