/*
 * Downloads images over HTTP and serves them again from files in a private app directory.
 * memoryCache maps a URL to the path of its stored file, and pendingCallbacks maps a URL to the
 * listeners waiting on a download that is under way. load serves a decodable cached file through
 * DiskLoadTask, or adds the caller to a running request, or starts a download. The downloaded
 * bytes are measured, sampled when large, recompressed by compressAndSave when needed, and written
 * by writeToDiskCache. deliverBitmap and deliverError post to the main thread, notify every
 * waiting listener and then drop that URL's listener set.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Pattern;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;
import app.registry2.InstanceRegistry;
import app.asset.executor.BackgroundExecutor;
import app.asset.loader.HashUtils;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载器 对合适的图片进行高质量压缩或者抽样压缩
 * 对无需压缩的图片进行原图缓存
 * 对下载的图片进行存储，文件记录数量限制为500个
 */
public class BitmapLoader extends InstanceRegistry {
    /**
     * 网络请求器
     */
    public OkHttpClient httpClient;
    /**
     * LRU内存缓存
     */
    public LruCache<String, String> memoryCache;
    /**
     * 待返回的请求
     */
    public ConcurrentHashMap<String, CopyOnWriteArraySet<Listener>> pendingCallbacks;
    /**
     * 默认的文件存储数量
     */
    private static final int DEFAULT_LRU_SIZE = 500;
    /**
     * 默认的压缩质量
     */
    private static final int DEFAULT_QUALITY = 90;

    /**
     * 最大处理的文件大小 80 KB
     */
    private static final int FILE_MAX_SIZE = 80 * 1024;

    /**
     * 压缩之前最大处理的文件大小 256 KB
     */
    private static final int FILE_MAX_SIZE_PRE= 256 * 1024;


    /**
     * 单例状态
     *
     * @return 单例
     */
    public static BitmapLoader getDefault() {
        // The cast assumes the registry returns a BitmapLoader for this class. Both caches and the
        // pending map are per instance, so callers share them only when they receive the same
        // object here.
        return (BitmapLoader) InstanceRegistry.getInstance(BitmapLoader.class);
    }

    /**
     * 构造函数
     */
    @Deprecated
    public BitmapLoader() {
        httpClient = new OkHttpClient();
        // LruCache counts each entry as one by default, so this holds at most 500 URL-to-path
        // mappings. Evicting a mapping leaves its file in the directory.
        memoryCache = new LruCache<>(DEFAULT_LRU_SIZE);
        // Keyed by the URL as the caller passed it. A set per key lets several callers wait on one
        // download, and CopyOnWriteArraySet lets the main-thread delivery loop run while load adds
        // listeners.
        pendingCallbacks = new ConcurrentHashMap<>();
        new LruCache<>(DEFAULT_LRU_SIZE);
    }

    /**
     * 获取加载器的磁盘路径缓存
     *
     * @param loader 图片加载器
     * @return URL到磁盘路径的缓存
     */
    public static LruCache<String, String> getMemoryCache(BitmapLoader loader) {
        // Static accessor that DiskLoadTask uses to resolve a URL to its stored file path.
        return loader.memoryCache;
    }

    /**
     * 获取图片对应的byte大小的文本表示
     *
     * @param bytes 图片的byte大小
     * @return 文本表示
     */
    public static String getSizeText(long bytes) {
        // Gives the same result as formatByteSize and is used when logging sizes.
        return formatByteSize(bytes);
    }

    /**
     * 将byte大小转化为文本显示
     *
     * @param fileSize byte大小
     * @return 文本显示
     */
    public static String formatByteSize(long fileSize) {
        // The unit is chosen by powers of 1024: below 1024 the raw count is used, below 1048576 it
        // divides by 1024, below 1073741824 by 1048576, and otherwise by 1073741824. For example,
        // 1536 bytes takes the second branch and formats 1.5 before the suffix. A negative size
        // also takes the first branch.
        DecimalFormat df = new DecimalFormat(StringDecoder.decrypt2(new byte[]{}, 50));
        String fileSizeString = StringDecoder.decrypt2(new byte[]{}, 162);
        // Zero returns the fixed text built just above, with no number formatting.
        if (fileSize == 0) {
            return fileSizeString;
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + XorStringDecoder.decodeXor(new byte[]{}, 12);
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + StringDecoder.decrypt2(new byte[]{}, 26);
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + StringDecoder.decrypt2(new byte[]{}, 75);
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + StringDecoder.decrypt2(new byte[]{}, 217);
        }
        return fileSizeString;
    }

    /**
     * 网络异步加载
     *
     * @param context  上下文
     * @param imageUrl 加载的URL
     * @param listener 回调函数
     */
    public void load(Context context, String imageUrl, Listener listener) {

        // 第二步：检测缓存是否可用
        boolean cached = isCached(imageUrl);
        // isCached decodes the whole stored file, so this check costs a full decode on the calling
        // thread.
        if (cached) {
            // 第三步：直接从磁盘加载并且 返回
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 220), StringDecoder.decrypt2(new byte[]{}, 224) + imageUrl);
            // loadFromDisk answers this listener directly and never touches pendingCallbacks, so
            // other callers waiting on the same URL are not affected.
            loadFromDisk(imageUrl, listener);
            return;
        } else if (pendingCallbacks.containsKey(imageUrl)) {

            // 这里是对相同的URL访问
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 118), StringDecoder.decrypt2(new byte[]{}, 42) + imageUrl);
            // This is the set registered by the first caller for the URL. Adding to it lets
            // deliverBitmap or deliverError reach this listener too, as long as they have not yet
            // run for the URL.
            CopyOnWriteArraySet<Listener> cache = pendingCallbacks.get(imageUrl);
            // 第一步：读取请求缓存
            cache = cache == null ? new CopyOnWriteArraySet<Listener>() : cache;

            // 第二步：添加监听者
            cache.add(listener);
        } else {
            // Any failure while building or enqueuing the request goes to deliverError, which
            // reaches listeners only if the URL is already registered.
            try {
                // 第一步：特殊URL
                String encodeUrl = imageUrl;
                // Only the part after the last separator is considered. lastIndexOf returns -1
                // when the separator is absent, so index becomes 0 and the URL is used unchanged.
                int index = imageUrl.lastIndexOf(StringDecoder.decrypt2(new byte[]{}, 137)) + 1;
                if (index > 0) {
                    String tempName = imageUrl.substring(index);
                    // The tail is URL-encoded only when isUrl finds a match in it; otherwise it is
                    // kept as is.
                    tempName = isUrl(tempName) ? URLEncoder.encode(tempName, XorStringDecoder.decodeXor(new byte[]{}, 16)) : tempName;
                    encodeUrl = imageUrl.substring(0, index) + tempName;
                }

                // 第二步：请求配置
                Request request = new Request.Builder()
                        .get()
                        .url(encodeUrl)
                        .build();
                Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 37), XorStringDecoder.decodeXor(new byte[]{}, 208) + imageUrl);
                Logger.log(StringDecoder.decrypt2(new byte[]{}, 161), XorStringDecoder.decodeXor(new byte[]{}, 135) + encodeUrl);

                // 第三步：添加监听注册
                CopyOnWriteArraySet<Listener> set = new CopyOnWriteArraySet<>();
                set.add(listener);
                // The set is registered before enqueue, so a second load for the same URL during
                // the download finds the key and joins this request. The key is the unencoded URL,
                // the same key memoryCache uses.
                pendingCallbacks.put(imageUrl, set);

                // 第四步：发起请求
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On network failure, every listener registered for the URL gets the
                        // message on the main thread.
                        deliverError(imageUrl, StringDecoder.decrypt2(new byte[]{}, 221) + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        // The catch at the end turns any exception in this path, including one
                        // from a null body or a decode failure, into deliverError.
                        try {
                            // 第一步： 开始下载
                            byte[] bytes = response.body().bytes();

                              BitmapFactory.Options options = new BitmapFactory.Options();

                              // With inJustDecodeBounds set, decodeStream only fills outWidth and
                              // outHeight and returns no pixels; computeSampleSize needs these
                              // bounds.
                              options.inJustDecodeBounds = true;
                              ByteArrayInputStream byteArrayInputStreamp = new ByteArrayInputStream(bytes);
                              BitmapFactory.decodeStream(byteArrayInputStreamp, null, options);
                              byteArrayInputStreamp.close();
                              // ratio is a size class measured against 80 KB. Under 81920 bytes it
                              // gives -1; 102400 bytes gives 102400/81920 - 1 = 0; 204800 bytes
                              // gives 1.
                              int ratio = bytes.length / FILE_MAX_SIZE-1;

                            // 第三步： 计算降采样率
                            int sim=BitmapLoader.computeSampleSize(options, -1, FILE_MAX_SIZE_PRE);

                              // computeSampleSize gets no side limit and a budget of
                              // FILE_MAX_SIZE_PRE = 262144 pixels. A 1024×1024 image gives
                              // ceil(sqrt(1048576/262144)) = 2, and a 512×512 image gives 1.
                              options.inSampleSize = sim;
                              if(options.inSampleSize>1){
                                  // When sampling, the byte count is divided by the square of the
                                  // sample size before the same 80 KB test. For example, 600000
                                  // bytes at sample 2 gives 150000/81920 - 1 = 0.
                                  ratio= bytes.length/(options.inSampleSize*options.inSampleSize) / FILE_MAX_SIZE-1;
                              }

                              Logger.log(StringDecoder.decrypt2(new byte[]{}, 97), XorStringDecoder.decodeXor(new byte[]{}, 181) + getSizeText(bytes.length));
                              if(ratio>1){
                                  Logger.log(StringDecoder.decrypt2(new byte[]{}, 115), XorStringDecoder.decodeXor(new byte[]{}, 106) + options.inSampleSize);//调试压缩
                              }
                            // 第五步：准备解析图片
                             options.inJustDecodeBounds = false;

                            // 第六步：无需压缩，直接保存原图
                            if (sim < 2 && ratio < 0) {
                                // This branch runs only when no sampling is needed and the
                                // download is under 80 KB (ratio is -1). The raw bytes are stored
                                // unchanged.
                                Logger.log(StringDecoder.decrypt2(new byte[]{}, 126), XorStringDecoder.decodeXor(new byte[]{}, 99));
                                // writeToDiskCache records the path only if the write succeeds. On
                                // failure, memoryCache.get returns null, new File below throws,
                                // and the outer catch reports the error.
                                writeToDiskCache(context, imageUrl, bytes);
                                Logger.log(StringDecoder.decrypt2(new byte[]{}, 39), XorStringDecoder.decodeXor(new byte[]{}, 18) + memoryCache.get(imageUrl));
                                File file = new File(memoryCache.get(imageUrl));

                                Logger.log(StringDecoder.decrypt2(new byte[]{}, 130), file.exists() + XorStringDecoder.decodeXor(new byte[]{}, 124) + memoryCache.get(imageUrl) + StringDecoder.decrypt2(new byte[]{}, 117) + file.getTotalSpace());// 磁盘路径可视化
                                if (BitmapFactory.decodeFile(memoryCache.get(imageUrl)) == null) {
                                    Logger.log(StringDecoder.decrypt2(new byte[]{}, 184), XorStringDecoder.decodeXor(new byte[]{}, 115));

                                    decodeBitmap(bytes);
                                }

                                // 从原始数据解析图片
                                byteArrayInputStreamp = new ByteArrayInputStream(bytes);
                                // Full-size decode of the original bytes. deliverBitmap copies
                                // this bitmap for each listener and then recycles it.
                                Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStreamp);   //从InputStream解析图片
                                byteArrayInputStreamp.close();


                                // 第一步：进行图片的转发
                                if (bitmap != null) {
                                    deliverBitmap(imageUrl, bitmap);
                                    return;
                                } else {
                                    // 第二步：使用Glide重新加载
                                    RequestBuilder<Bitmap> rb = Glide.with(context)
                                            .asBitmap()
                                            .load(imageUrl);
                                    // This fallback runs when BitmapFactory cannot decode the
                                    // bytes: Glide loads the URL again. future.get() blocks this
                                    // OkHttp callback thread until Glide finishes, and any failure
                                    // leaves faceBlur null.
                                    FutureTarget<Bitmap> future = rb.submit();
                                    Bitmap faceBlur = null;
                                    try {
                                        faceBlur = future.get();
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    if (faceBlur != null) {
                                        deliverBitmap(imageUrl, faceBlur);
                                        return;
                                    }
                                    // Both BitmapFactory and Glide failed to produce a bitmap.
                                    deliverError(imageUrl, StringDecoder.decrypt2(new byte[]{}, 220));
                                    return;
                                }
                            } else {
                                // 按采样率解析图片，压缩后保存至本地
                                byteArrayInputStreamp = new ByteArrayInputStream(bytes);
                                // Decodes with the computed inSampleSize now that
                                // inJustDecodeBounds is false. A sample of 2 halves each side and
                                // cuts the pixel count to a quarter.
                                Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStreamp, null, options);
                                byteArrayInputStreamp.close();
                                if (bitmap != null) {
                                    Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 118), XorStringDecoder.decodeXor(new byte[]{}, 78));
                                    // The file on disk gets the recompressed bytes, while the
                                    // listeners receive this sampled bitmap.
                                    compressAndSave(context, DEFAULT_QUALITY, imageUrl, bitmap);
                                    if (bitmap != null) {
                                        deliverBitmap(imageUrl, bitmap);
                                        return;
                                    }
                                }
                                // The sampled decode returned null.
                                deliverError(imageUrl, StringDecoder.decrypt2(new byte[]{}, 220));
                                return;
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                            deliverError(imageUrl, XorStringDecoder.decodeXor(new byte[]{}, 141) + e.getMessage());
                        }
                    }
                });
            } catch (Throwable e) {
                // Request-building failures end here and reach listeners only if the URL was
                // registered before the failure.
                deliverError(imageUrl, XorStringDecoder.decodeXor(new byte[]{}, 46) + e.getMessage());
            }
        }
    }

    /**
     * 计算 适合尺寸需求的 采样率
     *
     * @return 采样率, 8及以下为2的幂，大于8为8的倍数
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        // 第一步：计算初始化的采样率
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Rounds the value up. At 8 or below it takes the next power of two: 3 becomes 4, 5
        // becomes 8, and 0 or 1 gives 1. Above 8 it takes the next multiple of 8: 9 becomes 16 and
        // 17 becomes 24.
        if (initialSize <= 8) {
            // 第二步：采样率为8及以下的，取不小于它的2的幂
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // 第二步：采样率大于8， 取8的整数倍， 比如16，24
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        // 第三步： 最终返回的结果
        return roundedSize;
    }

    /**
     * 计算当前Bitmap所需要的采样率
     *
     * @return 采样率, 仅仅是用于计算，可能有异常以及未满足项目需求的结果
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                           int minSideLength, int maxNumOfPixels) {

        // 第一步：关键
        final double height = options.outHeight;
        // lowerBound is the smallest sample that keeps width×height/sample² within maxNumOfPixels.
        // For example, 3000×2000 with 262144 gives ceil(sqrt(22.89)) = 5, which computeSampleSize
        // then rounds to 8.
        final double width = options.outWidth;
        final int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        // upperBound is the largest sample that keeps both sides at least minSideLength. With no
        // side limit it is fixed at 128.
        final int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(width / minSideLength),
                        Math.floor(height / minSideLength));

        // 第二步：维度问题
        if (upperBound < lowerBound) {
            // Return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // When the bounds cross, the check above has already returned lowerBound. Otherwise the
        // result is lowerBound with only a pixel budget, upperBound with only a side limit, and 1
        // with neither.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 磁盘读取图片
     */
    public final void loadFromDisk(String imageUrl, Listener listener) {
        // The mapping is checked again because it may have been evicted since isCached ran. The
        // decode is handed to BackgroundExecutor as a DiskLoadTask, and a missing mapping reports
        // the error on the caller's thread.
        if (memoryCache != null && memoryCache.get(imageUrl) != null) {
            BackgroundExecutor.getInstance().execute(new DiskLoadTask(this, imageUrl, listener));
        } else {
            listener.onError(imageUrl, StringDecoder.decrypt2(new byte[]{}, 81));
        }
    }

    /**
     * Dropping the set means the next load for this URL is no longer merged into a finished
     * request.
     */
    public final void removePending(String imageUrl) {
        pendingCallbacks.remove(imageUrl);
    }

    /**
     * 展示在UI上并且回收Bmp
     *
     * @param bitmap
     */
    public final void deliverBitmap(String imageUrl, Bitmap bitmap) {
        // Does nothing when no set is registered for the URL. The set is read again inside the
        // posted Runnable, so listeners added between posting and running are still served.
        if (pendingCallbacks.containsKey(imageUrl)) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<Listener> listeners = pendingCallbacks.get(imageUrl);
                    if (listeners != null && listeners.size() > 0) {
                        for (Listener listener : listeners) {
                            try {
                                // Each listener gets its own mutable RGB_565 copy, because the
                                // source is recycled after the loop. A null copy or an exception
                                // is reported to that listener alone, and the loop goes on to the
                                // rest.
                                Bitmap result = bitmap.copy(Bitmap.Config.RGB_565, true);
                                if (result != null) {
                                    listener.onSuccess(imageUrl, result);
                                } else {
                                    listener.onError(imageUrl, StringDecoder.decrypt2(new byte[]{}, 57));
                                }
                            } catch(Exception ex) {
                                listener.onError(imageUrl, StringDecoder.decrypt2(new byte[]{}, 72));
                            }
                        }
                        listeners.clear();
                        // The source is recycled only after every copy is made, so it must not be
                        // used after this point.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    // Runs even when the set was empty, so the key never outlives a delivery.
                    removePending(imageUrl);
                }
            });
        }
    }

    /**
     * 进行图片的全局压缩
     *
     * @param context
     * @param bitmap

     * @param key   图片URL
     */
    public final Bitmap compressAndSave(Context context,int quality, String key, Bitmap bitmap) {
        // The format depends on alpha. Opaque bitmaps become JPEG at falling quality. Bitmaps with
        // alpha become PNG, and if the PNG is over 80 KB it is decoded again with sampling and in
        // RGB_565, then compressed once more. The final bytes are written under key; an
        // IOException skips the write.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            //判断是否有透明层，如果有的话就需要使用PNG保存
            boolean hasAlpha = bitmap.hasAlpha();
            if (!hasAlpha) {
                Logger.log(StringDecoder.decrypt2(new byte[]{}, 216), XorStringDecoder.decodeXor(new byte[]{}, 244));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG; //没有透明层就使用JPEG压缩
                // The loop runs while the output exceeds 80 KB and quality is above 5, or while
                // quality is still 90. So at 90, as load passes, it compresses at least once, then
                // steps 90, 85, 80 and so on, until the result fits or the pass at 10 is done.
                while (out.toByteArray().length > FILE_MAX_SIZE && quality > 5 || quality == 90) {  //循环判断如果压缩后图片是否大于FILE_MAX_SIZE,大于继续压缩
                    // Clears the buffer so only the latest attempt's bytes remain.
                    out.reset();
                    bitmap.compress(format, quality, out);
                    quality -= 5;//每次都减少5

                }
            } else {
                Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 11), XorStringDecoder.decodeXor(new byte[]{}, 61));
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG; //有透明层就得用PNG
                 // Android ignores the quality setting for lossless PNG, so this branch cuts size
                 // by sampling instead.
                 bitmap.compress(format, quality, out);

                if(out.toByteArray().length>FILE_MAX_SIZE){
                    Logger.log(XorStringDecoder.decodeXor(new byte[]{}, 220), XorStringDecoder.decodeXor(new byte[]{}, 152) + formatByteSize(out.toByteArray().length));//调试压缩
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    ByteArrayInputStream byteArrayInputStreamp = new ByteArrayInputStream(out.toByteArray());
                    BitmapFactory.decodeStream(byteArrayInputStreamp, null, options);
                    // The sample size comes from a 65536-pixel budget. A 1024×768 image gives
                    // ceil(sqrt(786432/65536)) = ceil(3.46) = 4.
                    int inb=computeSampleSize(options,-1,1024*64);
                    options.inSampleSize =inb ;
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no
                    // alpha channel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;//如果不设置默认的像素配置为ARGB_8888
                    // In this case the method returns the sampled bitmap instead of the input.
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, options);
                    out.reset();//清空out
                    bitmap.compress(format, quality, out);
                }


            }

            // Writes whatever out holds at this point; in the JPEG branch that is the last
            // attempt.
            writeToDiskCache(context, key, out.toByteArray()); // 保存本地
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }





    /**
     * 将数据写入到磁盘IO
     *
     * @param context
     * @param key
     * @param data
     */
    public final void writeToDiskCache(Context context, String key, byte[] data) {
        // All files go into one private app directory. ensureDirectory creates it, or empties it
        // while memoryCache has no entries, so files whose mappings were lost are cleared before
        // this instance's first write.
        File file = context.getDir(StringDecoder.decrypt2(new byte[]{}, 171), Context.MODE_PRIVATE);
        ensureDirectory(file);
        try {
            // The file name is a digest of the URL, so the same URL always overwrites the same
            // file.
            String channelName = HashUtils.digestString(key);
            File fileTemp = new File(file.getAbsolutePath(), channelName);
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 200), XorStringDecoder.decodeXor(new byte[]{}, 215) + fileTemp.getAbsolutePath());
            FileOutputStream stream = new FileOutputStream(fileTemp);
            stream.write(data);
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 90), XorStringDecoder.decodeXor(new byte[]{}, 42) + formatByteSize(fileTemp.length()));
            stream.flush();
            stream.close();
            // The path is recorded only after the write and close succeed. An IOException leaves
            // memoryCache unchanged, and callers see that as a missing entry.
            memoryCache.put(key, fileTemp.getAbsolutePath());
        } catch (IOException e) {
            Logger.log(StringDecoder.decrypt2(new byte[]{}, 202), StringDecoder.decrypt2(new byte[]{}, 188) + e.getMessage());
        }
    }

    /**
     * 判断是否可以缓存
     *
     * @param imageUrl
     * @return
     */
    public final boolean isCached(String imageUrl) {
        // True only when a path is recorded and that file still decodes to a bitmap. The decoded
        // bitmap is not kept, so every call costs a full decode.
        return memoryCache.get(imageUrl) != null && BitmapFactory.decodeFile(memoryCache.get(imageUrl)) != null;
    }


    public final void deliverError(String imageUrl, String errorMessage) {
        // Uses the same posting and cleanup as deliverBitmap: every listener registered when the
        // Runnable runs gets the same message.
        if (pendingCallbacks.containsKey(imageUrl)) {
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CopyOnWriteArraySet<Listener> listeners = pendingCallbacks.get(imageUrl);
                    if (listeners != null && listeners.size() > 0) {
                        for (Listener listener : listeners) {
                            listener.onError(imageUrl, errorMessage);
                        }
                        listeners.clear();
                    }
                    removePending(imageUrl);
                }
            });
        }
    }

    /**
     * 判断是否URL
     *
     * @param value
     * @return
     */
    public boolean isUrl(String value) {
        // The pattern is compiled on every call, and find() succeeds on a match anywhere in the
        // value, not only when the whole string matches.
        String URL_REGEX =XorStringDecoder.decodeXor(new byte[]{}, 42);
        Pattern compile = Pattern.compile(URL_REGEX);
        return compile.matcher(value).find();
    }



    /**
     * 确保目录存在
     */
    public final void ensureDirectory(File toFile) {
        // An existing directory is emptied only while memoryCache is empty, which holds until this
        // instance's first successful write. After that, existing files are kept.
        if (!toFile.exists()) {
            toFile.mkdirs();
        } else if (memoryCache.size() == 0) {
            // 清空文件内容, 保证文件和记录数的一致性
            File[] files = toFile.listFiles();
            if (files != null && files.length > 0) {
                for (File fileTemp : files) {
                    fileTemp.delete();
                }
            }
        }
    }


    /**
     * 加载图片并且进行压缩保存
     *
     * @param context
     * @param imageUrl
     */
    public void loadWithQuality(Context context, String imageUrl, int quality, Listener listener) {
        // quality is not passed on; load compresses starting from DEFAULT_QUALITY.
        load(context, imageUrl, listener);
    }

    /**
     * 加载图片并且进行低质量的压缩操作
     *
     * @param context
     * @param imageUrl
     * @param listener
     */
    public void loadLowQuality(Context context, String imageUrl, Listener listener) {
        // Since loadWithQuality does not forward the quality value, this behaves the same as load.
        loadWithQuality(context, imageUrl, 2, listener);
    }

    /**
     * 将byte数据转化为Bitmap
     *
     * @param bytes
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        ByteArrayInputStream byteArrayInputStreamp = new ByteArrayInputStream(bytes);
        // Decodes at full size. The SoftReference is read back at once, so the caller gets a
        // strong reference, or null if decoding failed.
        Bitmap bitmap = new SoftReference<>(BitmapFactory.decodeStream(byteArrayInputStreamp, null, options)).get();   //从InputStream解析图片

        try {
            byteArrayInputStreamp.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 回调监听
     */
    public interface Listener {
        /**
         * 获取加载完成的图片
         *
         * @param imageUrl 网络图片URL
         * @param bitmap   返回的图
         */
        void onSuccess(String imageUrl, Bitmap bitmap);

        /**
         * 错误解析
         *
         * @param errorMessage
         */
        void onError(String imageUrl, String errorMessage);
    }
}
