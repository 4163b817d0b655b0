/*
 * Application entry point that creates the AndroidMobile and headportrait folders on external
 * storage, builds a Universal Image Loader configuration and default display options, keeps both
 * in static fields and initialises the global ImageLoader with them. ShowImageByImageLoader reads
 * options and uses the same singleton, so this onCreate must finish before any image is shown
 * through that backend.
 */
package com.example.basiclibery;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;

public class BasicApplication extends Application {
    public static boolean isLog = true;
    public static boolean isTest = true;
    /**
     * Evaluated once when the class loads; onCreate rebuilds the same path by hand for the
     * subfolder.
     */
    public static String photoPath = Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile";
    public static int CONFIGCODE = 10001;
    /**
     * Both stay null until onCreate assigns them; options is the default that
     * ShowImageByImageLoader passes for cached display.
     */
    public static DisplayImageOptions options;
    public static ImageLoaderConfiguration config;
    public static String PHONEBOOK = "http://10.71.80.130:8090/pt/public/service/findChildrenOrgMixedAccount.action?strMap.typeEnum=1,2,3&strMap.cractNature=2&";


    @Override
    public void onCreate() {
        super.onCreate();

        File file = new File(photoPath);
        if (!file.exists()) {
            file.mkdir();
        }
        File file2 = new File(Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile");
        if (!file2.exists()) {
            file2.mkdir();
        }
        // mkdir creates only the last folder, so this relies on AndroidMobile having been made
        // first. A false result is ignored, and the disk cache configured below writes into this
        // folder.
        File file3 = new File(Environment.getExternalStorageDirectory().getPath() + "/AndroidMobile/headportrait");
        if (!file3.exists()) {
            file3.mkdir();
        }

        // 创建ImageLoaderConfiguration 的Builder
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(720, 1200)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024)
                        // 50 Mb
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(100)
                        // 可以缓存的文件数量
                .diskCache(
                        new UnlimitedDiskCache(
                                new File(Environment.getExternalStorageDirectory()
                                        .getPath() + "/AndroidMobile/headportrait")))
                .defaultDisplayImageOptions(
                        DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(this, 5 * 1000,
                                30 * 1000)) // connectTimeout (5 s),  readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();

        // The loading, empty-URI and failure states all show defaultpic, and images are cached
        // both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.defaultpic)
                .showImageForEmptyUri(R.mipmap.defaultpic)
                .showImageOnFail(R.mipmap.defaultpic).cacheInMemory(true)
                .cacheOnDisk(true).build();

        // The configuration above caps decoded images kept in memory at 720x1200 and uses a 2 MB
        // frequency-limited memory cache. It processes tasks newest-first (LIFO) and stores disk
        // files under MD5 names in headportrait. init applies all of this to the singleton.
        ImageLoader.getInstance().init(config);
    }


}
