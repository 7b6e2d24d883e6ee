package com.obrotix.sbtvd.si;

/**
 * Holds one SIRequestHelper, created when the class loads. The private constructor prevents
 * instances.
 */
class RequestManagerHolder {

    /**
     * Shared request helper instance.
     */
    private static final SIRequestHelper manager = new SIRequestHelper();

    private RequestManagerHolder() {
    }

    /**
     * Gets the shared request helper.
     * 
     * @return The shared request helper.
     */
    static SIRequestHelper getManager() {
        return manager;
    }
}
