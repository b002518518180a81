// Stand-in for com.bumptech.glide (Glide 4): the real artifact needs androidx.exifinterface, which is not served.
// Where a loaded resource came from (passed to RequestListener.onResourceReady).
package com.bumptech.glide.load;

public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE
}
