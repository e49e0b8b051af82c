/*
 * Keeps decoded bitmaps in one process-wide in-memory LRU cache, sized in kilobytes from the VM's
 * heap limit. All public methods synchronize on the single instance, so clearing and re-creating
 * the cache cannot interleave with a put or a get. Clearing recycles every cached bitmap before
 * building a fresh, empty cache.
 */
package cn.com.ql.common_module.common.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.Map;
import java.util.Set;

public class LruCacheUtils {
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * maxMemory is in bytes, so dividing by 1024 gives kilobytes, the same unit that sizeOf
     * returns.
     */
    private int MAXMEMONRY = (int) (Runtime.getRuntime().maxMemory() / 1024);


    private static final LruCacheUtils ourInstance = new LruCacheUtils();
    private LruCacheUtils() {
        createMemoryCache();
    }
    public static LruCacheUtils getInstance() {
        return ourInstance;
    }


    private void createMemoryCache() {
        // 缓存大小为最大可用内存的1/6（单位KB）
        mMemoryCache = new LruCache<String, Bitmap>(MAXMEMONRY / 6) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小（KB）
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                Log.v("zhmt", "hard cache is full , push to soft cache");

            }
        };
    }

    public synchronized void clearCache() {
        if (mMemoryCache != null) {
            if (mMemoryCache.size() > 0) {
                Log.d("zhmt", "mMemoryCache.size() " + mMemoryCache.size());
                // Iterating over a snapshot lets remove change the live cache without disturbing
                // the loop.
                Map<String, Bitmap> snapshot = mMemoryCache.snapshot();
                Set<String> keySet = snapshot.keySet();
                Bitmap remove = null;
                for (String key : keySet) {
                    remove = mMemoryCache.remove(key);
                    if (remove != null) {
                        // Recycled bitmaps cannot be drawn, so any caller still holding one from
                        // this cache must not use it after a clear.
                        remove.recycle();
                    }
                }
                mMemoryCache.evictAll();
                Log.d("zhmt", "mMemoryCache.size()" + mMemoryCache.size());
            }
            mMemoryCache = null;
        }
        // The cache is rebuilt at once, so it stays usable after clearing.
        createMemoryCache();
    }

    // 将一张图片存储到LruCache中。key 键,一般MD5(URL)bitmap 需要缓存的图片
    public synchronized void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // 首先获取内存中是否存在该key
        if (mMemoryCache == null) {
            return;
        }
        // An existing entry is never replaced. The get call also marks the key as recently used.
        if (key == null || mMemoryCache.get(key) == null) {
            if (key != null && bitmap != null)
                // 添加到内存中，前提是该key找不到Bitmap.
                mMemoryCache.put(key, bitmap);
        } else
            Log.w("zhmt", "the res is aready exits");
    }

    // 根据key来获取内存中的图片
    public synchronized Bitmap getBitmapFromMemCache(String key) {
        if (mMemoryCache == null) {
            return null;
        }
        // A null key returns null without touching the cache.
        Bitmap bitmap = key != null ? mMemoryCache.get(key) : null;
        if (key != null) {
            return bitmap;
        }
        return null;
    }
}
