/*
 * On process start, stores the application context in a static field for code that has no Context
 * of its own. It then starts traffic monitoring, configures the shared image loader, and runs the
 * one-time libs deletion in the background unless the stored flag says it already happened.
 */
package com.syrovan.app;

import android.app.Application;
import android.content.Context;

import com.syrovan.trafficstat.TrafficStatMonitor;
import com.syrovan.utility.PrefsHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class YunApplication extends Application {
	public static Context appContext;
	public ImageLoaderConfiguration imageLoaderConfig = null;
	// 使用universal-image-loader来加载图像
	public static ImageLoader imageLoader = null;

	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();

		TrafficStatMonitor.getInstance().start();

		// 初始化图片载入器
		imageLoaderConfig = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheSizePercentage(50).memoryCache(new WeakMemoryCache())
				.threadPoolSize(5)
				.build();
		// The loader singleton must be initialised before any image is displayed; the static field
		// gives other code direct access to it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(imageLoaderConfig);

		// The flag is set by DeleteLibsTask only after a delete that did not throw.
		boolean deleted = PrefsHelper.getBoolean("deleted_libs");
		// 尚未删除时，在后台删除外部存储中的libs目录
		if(!deleted){
			new Thread(new DeleteLibsTask(this)).start();
		}
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public void onTerminate() {
		super.onTerminate();

		TrafficStatMonitor.getInstance().stop();

	}

}
