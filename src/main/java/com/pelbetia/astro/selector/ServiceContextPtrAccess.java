package com.pelbetia.astro.selector;

import com.pelbetia.astro.IServiceContextPtr;

// Exposes the native pointer of a service context to this package
class ServiceContextPtrAccess extends IServiceContextPtr {
    /**
     * The private constructor blocks instances; only the static accessor is used.
     */
    private ServiceContextPtrAccess() {
    }

    static long getPointer(IServiceContextPtr ptr) {
        return IServiceContextPtr.getCPtr(ptr);
    }
}
