// Stand-in for OkGo's CacheMode (com.lzy.okgo.cache), from an HTTP library no registry here
// serves: the one mode the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * The network first; when it fails, the last answer kept for the same request.
     */
    REQUEST_FAILED_READ_CACHE
}
