/*
 * Records the application instance and its context in static fields at startup, installs a crash
 * handler on the startup thread and configures the shared image loader. Static accessors expose
 * the instance and a shared DisplayMetrics. When an uncaught exception reaches the handler, it
 * appends a timestamped stack trace to a text file on external storage and then ends the process.
 */
package com.dalmevo.syygzapp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyApplication extends Application {
    public static Context context;
    private static Handler handler;
    private static MyApplication applicationContext = null;

    /**
     * Starts as a fresh DisplayMetrics whose fields stay zero until setDisplayMetrics replaces it.
     */
    private static DisplayMetrics dm = new DisplayMetrics();

    public static DisplayMetrics getDisplayMetrics() {
        return dm;
    }

    public static void setDisplayMetrics(DisplayMetrics metric) {
        dm = metric;
    }

    private Activity currentRunningActivity;

    public static String ACTIVETYPEDATA;

    public void setTest() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        applicationContext = this;
        context = getApplicationContext();
        // The handler is set only for the thread running onCreate, so uncaught exceptions on other
        // threads do not reach it.
        Thread.currentThread().setUncaughtExceptionHandler(
                new MyExceptionHandler(this));
        initImageLoader(getApplicationContext());
    }

    public static MyApplication getInstance() {
        return applicationContext;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void initImageLoader(Context context) {

        // Empty URIs and failed loads both show the same icon, and images are cached in memory and
        // on disk by default.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .showImageForEmptyUri(R.mipmap.icon)
                .showImageOnFail(R.mipmap.icon).build();
        // Workers run at NORM_PRIORITY - 2, which is 3. LIFO loads the most recently queued image
        // first. The disk cache is 400 * 1024 * 1024 = 419,430,400 bytes, and the memory cache is
        // a twelfth of the maximum heap, so a 192 MB heap gives 16 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(3)
                .diskCacheSize(400 * 1024 * 1024)
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 12))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 异常捕获
     */
    public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
        private static final String TAG = "MyExceptionHandler";
        private MyApplication context;

        public MyExceptionHandler(MyApplication context) {
            this.context = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable exception) {
            try {
                Build.class.getDeclaredFields();
                StringBuffer sb = new StringBuffer();
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                sb.append(sf.format(new Date()) + "\n********************start****************\n");
                StringWriter info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                exception.printStackTrace(printWriter);
                sb.append(info.toString());
                sb.append("\n********************end****************\n");
                // Append the crash report to the end of the log file on external storage
                RandomAccessFile rf = new RandomAccessFile(Environment.getExternalStorageDirectory() + "/tracecloudts_app_error.txt", "rw");
                // Seeking to the current length makes each report append after earlier ones
                // instead of overwriting the start of the file.
                rf.seek(rf.length());
                rf.write(sb.toString().getBytes());
                rf.close();
            } catch (Exception e1) {
                // If building or writing the report fails, the error is only printed and the
                // process still exits below.
                e1.printStackTrace();
            }
            // Ends the process with status 0 whether or not the report was written, so no other
            // handler runs for this exception.
            System.exit(0);
        }
    }

}
