/*
 * Tries to load the given library and then a fixed fallback, swallowing link and security errors,
 * and if both fail loads the given name once more so that its error reaches the caller.
 */
package com.fendavel.util;

public class NativeLibraryLoader {
    static final String FALLBACK_LIBRARY = "pelbetia_astrotv";

    private static boolean tryLoadLibrary(String libname) {
        try {
            System.loadLibrary(libname);
            return true;
        }
        catch (UnsatisfiedLinkError e) {
            // Erro
        }
        catch (SecurityException e) {
            // Erro
        }
        return false;
    }

    public static void loadNativeLibrary(String libname) {
        if (tryLoadLibrary(libname) || tryLoadLibrary(FALLBACK_LIBRARY)) {
            return;
        }
        System.loadLibrary(libname);
    }

}
