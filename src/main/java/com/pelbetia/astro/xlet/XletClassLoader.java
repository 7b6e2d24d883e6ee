/*
 * Loads one xlet's classes, trying a fixed order: its own cache, classes the VM already has for
 * this loader, the engine jars (only for names whose package is listed exactly in
 * astroPackageNames), the system class loader, class files under the application mount plus root
 * folder and each class path directory, and last the user jars from the class path. The
 * constructor picks the engine jars from a library path system property and splits the
 * semicolon-separated class path into jar loaders and directory entries. Every class this loader
 * defines shares one lazily built protection domain with no code location and no certificates.
 * Resources resolve to file URLs under the root folder, and paths that escape it are refused. A
 * static counter, raised in the constructor and lowered in finalize, reports whether any loader is
 * still alive, and release closes the jars and drops the cache, after which loadClass can only
 * throw.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.fendavel.util.StringUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Implements a ClassLoader able to load classes from file system. File system
 * is viewed as if it is a DSMCC carousel. The root represents the
 * application base directory.
 * <p>
 * The root of the user classpath will be the application base directory, and
 * this path will be an addition to the user defined classpath.
 */
public class XletClassLoader extends ClassLoader {
    
    /**
     * Number of loaders constructed and not yet finalized, shared by all instances and changed
     * only while holding the XletClassLoader class lock.
     */
    private static int instanceCount = 0;

    // Lazily created protection domain shared by all defined classes
    private ProtectionDomain protectionDomain = null;

    /** Application root folder used to locate carousel classes. */
    private String rootPath;

    /** The receiver's mount for applications, under which the root folder and user jars lie. */
    private String applicationMount;

    /**
     * Kept only so getJavaContextProxy can return it; release sets it to null.
     */
    private JavaContextProxyPtr javaContextProxy;

    // Array containing all engine jars
    private JarLoader[] astroJarLoaders;

    // List containing the jar references from the user defined classpath
    private List userJarLoaders;

    /**
     * Directory entries of the class path, each ending in a separator and searched in order by
     * loadFromCarousel; "./" stands for the root folder itself.
     */
    private List classPathEntries = new ArrayList();

    /**
     * Maps a class name to the Class this loader returned for it, so a repeated request skips
     * every search; release clears it and then sets it to null.
     */
    private Hashtable classCache = new Hashtable();


    /** Set containing all package names included in the engine jars. */
    private static final Set astroPackageNames = new HashSet();

    /**
     * Set containing the name of the classes that must be loaded from the APP
     * system class-loader.
     */
    private static final Set parentOnlyClassNames = new HashSet();
    static {
        // Exact class names that loadFromAstroJars and loadFromUserJars both refuse, so such a
        // name falls through to findSystemClass and gets the system loader's copy.
        parentOnlyClassNames.add("javax.tv.xlet.Xlet");
        parentOnlyClassNames.add("javax.microedition.xlet.Xlet");
        parentOnlyClassNames.add("javax.tv.xlet.XletContext");
        parentOnlyClassNames.add("com.pelbetia.astro.xlet.XletHandler");
        parentOnlyClassNames.add("com.pelbetia.astro.util.MemoryManager");
        parentOnlyClassNames.add("com.pelbetia.astro.xlet.XletStateListener");
        parentOnlyClassNames.add("javax.tv.graphics.AlphaColor");
        parentOnlyClassNames.add("com.pelbetia.astro.xlet.XletClassLoader");
        parentOnlyClassNames.add("com.pelbetia.astro.xlet.EventManager");
        parentOnlyClassNames.add("com.sun.dtv.ui.event.UserInputEvent");
        parentOnlyClassNames.add("com.sun.dtv.resources.ScarceResourceListener");
        parentOnlyClassNames.add("com.sun.dtv.resources.ScarceResource");
        parentOnlyClassNames.add("com.pelbetia.astro.util.GeneralSettings");
        parentOnlyClassNames.add("com.pelbetia.astro.InputNotifier");
        parentOnlyClassNames.add("com.pelbetia.astro.astroJNI");
    }


    static {
        // Exact package names with no wildcard: a listed package does not cover its subpackages,
        // so each subpackage needs its own entry. A class whose package is listed is looked for in
        // the engine jars before the system loader.
        astroPackageNames.add("br.org.sbtvd.bridge.ncl");
        astroPackageNames.add("br.org.sbtvd.bridge");
        astroPackageNames.add("br.org.sbtvd.interactiondevices");
        astroPackageNames.add("br.org.sbtvd.net.rc");
        astroPackageNames.add("br.org.sbtvd.net.tuning");
        astroPackageNames.add("br.org.sbtvd.net");
        astroPackageNames.add("br.org.sbtvd.si");
        astroPackageNames.add("br.org.sbtvd.ui");
        astroPackageNames.add("com.sun.dtv.application");
        astroPackageNames.add("com.sun.dtv.broadcast.event");
        astroPackageNames.add("com.sun.dtv.broadcast");
        astroPackageNames.add("com.sun.dtv.filtering");
        astroPackageNames.add("com.sun.dtv.io");
        astroPackageNames.add("com.sun.dtv.locator");
        astroPackageNames.add("com.sun.dtv.lwuit.animations");
        astroPackageNames.add("com.sun.dtv.lwuit.events");
        astroPackageNames.add("com.sun.dtv.lwuit.geom");
        astroPackageNames.add("com.sun.dtv.lwuit.layouts");
        astroPackageNames.add("com.sun.dtv.lwuit.list");
        astroPackageNames.add("com.sun.dtv.lwuit.painter");
        astroPackageNames.add("com.sun.dtv.lwuit.plaf");
        astroPackageNames.add("com.sun.dtv.lwuit.util");
        astroPackageNames.add("com.sun.dtv.lwuit");
        astroPackageNames.add("com.sun.dtv.media.audio");
        astroPackageNames.add("com.sun.dtv.media.control");
        astroPackageNames.add("com.sun.dtv.media.dripfeed");
        astroPackageNames.add("com.sun.dtv.media.format");
        astroPackageNames.add("com.sun.dtv.media.language");
        astroPackageNames.add("com.sun.dtv.media.text");
        astroPackageNames.add("com.sun.dtv.media.timeline");
        astroPackageNames.add("com.sun.dtv.media");
        astroPackageNames.add("com.sun.dtv.net");
        astroPackageNames.add("com.sun.dtv.platform");
        astroPackageNames.add("com.sun.dtv.resources");
        astroPackageNames.add("com.sun.dtv.security");
        astroPackageNames.add("com.sun.dtv.service");
        astroPackageNames.add("com.sun.dtv.smartcard");
        astroPackageNames.add("com.sun.dtv.test");
        astroPackageNames.add("com.sun.dtv.transport");
        astroPackageNames.add("com.sun.dtv.tuner");
        astroPackageNames.add("com.sun.dtv.ui.event");
        astroPackageNames.add("com.sun.dtv.ui");
        astroPackageNames.add("com.pelbetia.astro.collector");
        astroPackageNames.add("com.pelbetia.astro.dtv.event");
        astroPackageNames.add("com.pelbetia.astro.dtv.filtering");
        astroPackageNames.add("com.pelbetia.astro.dtv.media");
        astroPackageNames.add("com.pelbetia.astro.events");
        astroPackageNames.add("com.pelbetia.astro.media");
        astroPackageNames.add("com.pelbetia.astro.media.content.application.xtqtvdfile");
        astroPackageNames.add("com.pelbetia.astro.media.content.application.xtqtvdstream");
        astroPackageNames.add("com.pelbetia.astro.media.content.audio.xsbtvd");
        astroPackageNames.add("com.pelbetia.astro.media.content.subtitle.xsbtvd");
        astroPackageNames.add("com.pelbetia.astro.media.content.video.xdripfeed");
        astroPackageNames.add("com.pelbetia.astro.media.content.video.xsbtvd");
        astroPackageNames.add("com.pelbetia.astro.media.protocol.arib");
        astroPackageNames.add("com.pelbetia.astro.media.protocol.dripfeed");
        astroPackageNames.add("com.pelbetia.astro.media.protocol.dtv");
        astroPackageNames.add("com.pelbetia.astro.media.protocol.file");
        astroPackageNames.add("com.pelbetia.astro.media.protocol.sbtvd_ts");
        astroPackageNames.add("com.pelbetia.astro.media.protocol");
        astroPackageNames.add("com.pelbetia.astro.persistence");
        astroPackageNames.add("com.pelbetia.astro.security");
        astroPackageNames.add("com.pelbetia.astro.selector");
        astroPackageNames.add("com.pelbetia.astro.tv.locator");
        astroPackageNames.add("com.pelbetia.astro.tv.media");
        astroPackageNames.add("com.pelbetia.astro.tv.service.navigation");
        astroPackageNames.add("com.pelbetia.astro.tv.service.selection");
        astroPackageNames.add("com.pelbetia.astro.tv.si");
        astroPackageNames.add("com.pelbetia.astro.util");
        astroPackageNames.add("com.pelbetia.astro.xlet");
        astroPackageNames.add("com.pelbetia.astro");
        astroPackageNames.add("com.pelbetia.dtv.application");
        astroPackageNames.add("com.pelbetia.dtv.filtering");
        astroPackageNames.add("com.pelbetia.dtv.media.audio");
        astroPackageNames.add("com.pelbetia.dtv.media.control");
        astroPackageNames.add("com.pelbetia.dtv.media.dripfeed");
        astroPackageNames.add("com.pelbetia.dtv.media.format");
        astroPackageNames.add("com.pelbetia.dtv.lwuit");
        astroPackageNames.add("com.pelbetia.dtv.media");
        astroPackageNames.add("com.pelbetia.dtv.resources");
        astroPackageNames.add("com.pelbetia.dtv.service");
        astroPackageNames.add("com.pelbetia.dtv.transport");
        astroPackageNames.add("com.pelbetia.dtv");
        astroPackageNames.add("com.pelbetia.flavor.tables");
        astroPackageNames.add("com.pelbetia.flavor");
        astroPackageNames.add("com.pelbetia.io");
        astroPackageNames.add("com.pelbetia.junit");
        astroPackageNames.add("com.pelbetia.media");
        astroPackageNames.add("com.pelbetia.net.protocol.arib");
        astroPackageNames.add("com.pelbetia.net.protocol.astrotv");
        astroPackageNames.add("com.pelbetia.net.protocol.dtv");
        astroPackageNames.add("com.pelbetia.net.protocol.sbtvd");
        astroPackageNames.add("com.pelbetia.sbtvd.si");
        astroPackageNames.add("com.pelbetia.util");
        astroPackageNames.add("javax.media.protocol");
        astroPackageNames.add("javax.media");
        astroPackageNames.add("javax.tv.graphics");
        astroPackageNames.add("javax.tv.locator");
        astroPackageNames.add("javax.tv.media");
        astroPackageNames.add("javax.tv.net");
        astroPackageNames.add("javax.tv.service.guide");
        astroPackageNames.add("javax.tv.service.navigation");
        astroPackageNames.add("javax.tv.service.selection");
        astroPackageNames.add("javax.tv.service.transport");
        astroPackageNames.add("javax.tv.service");
        astroPackageNames.add("javax.tv.util");
        astroPackageNames.add("javax.tv.xlet");
        astroPackageNames.add("junit.framework");

        astroPackageNames.add("org.keplerproject.luajava");
        // sticker center
        astroPackageNames.add("com.pelbetia.stickercenter");
        astroPackageNames.add("com.pelbetia.stickercenter.impl");
        astroPackageNames.add("com.pelbetia.stickercenter.util");
        astroPackageNames.add("com.pelbetia.stickercenter.util.nanoxml");

        // JavaTV TCK test packages
        astroPackageNames.add("com.sun.jck");
        astroPackageNames.add("com.sun.jck.lib");
        astroPackageNames.add("com.sun.javatest");
        astroPackageNames.add("com.sun.javatest.lib");
        astroPackageNames.add("com.sun.javatest.util");
        astroPackageNames.add("com.sun.tck");
        astroPackageNames.add("com.sun.tck.midp");
        astroPackageNames.add("com.sun.tck.midp.policy");
        astroPackageNames.add("com.sun.tck.j2me");
        astroPackageNames.add("com.sun.tck.j2me.execution");
        astroPackageNames.add("com.sun.tck.j2me.execution.baseclient");
        astroPackageNames.add("com.sun.tck.j2me.execution.client");
        astroPackageNames.add("com.sun.tck.j2me.communication");
        astroPackageNames.add("com.sun.tck.j2me.agent");
        astroPackageNames.add("com.sun.tck.j2me.services");
        astroPackageNames.add("com.sun.tck.j2me.services.commService");
        astroPackageNames.add("com.sun.tck.j2me.services.commService.clients");
        astroPackageNames.add("com.sun.tck.cldc");
        astroPackageNames.add("com.sun.tck.cldc.lib");
        astroPackageNames.add("com.sun.tck.cdc");
        astroPackageNames.add("com.sun.tck.cdc.lib");
        astroPackageNames.add("com.sun.tck.cdc.lib.security");
        astroPackageNames.add("com.sun.tck.cdc.policy");
        astroPackageNames.add("com.sun.tck.tv");
        astroPackageNames.add("com.sun.tck.tv.agent");
        astroPackageNames.add("com.sun.tck.tv.util");
        astroPackageNames.add("com.sun.tck.xlet");
        astroPackageNames.add("com.sun.tck.xlet.agent");
        astroPackageNames.add("javasoft");
        astroPackageNames.add("javasoft.sqe");
        astroPackageNames.add("javasoft.sqe.javatest");
        astroPackageNames.add("javasoft.sqe.javatest.lib");
        astroPackageNames.add("javasoft.sqe.harness");
    }


    /**
     * XletClassLoader constructor.
     *
     * @param rootFolder
     *            is application base dir.
     * @param classPath
     *            is the user defined class path.
     * @param jcp
     *            reference to structure with necessary osal references
     * @exception SecurityException
     * @exception MalformedURLException
     */
    protected XletClassLoader(String rootFolder, String classPath,
            JavaContextProxyPtr jcp) throws SecurityException,
            MalformedURLException {

        // Counted first and under the class lock, because finalize decrements the same counter on
        // the finalizer thread.
        synchronized (XletClassLoader.class) {
            instanceCount++;
        }

        // ensure rootFolder is well formed
        if (rootFolder == null) {
            // A null root becomes the filesystem root.
            rootFolder = File.separator;
        }
        else
            if (!rootFolder.startsWith(File.separator)) {
                // A relative root is made absolute, e.g. "app" becomes "/app".
                rootFolder = File.separator + rootFolder;
            }
        this.rootPath = rootFolder;
        this.javaContextProxy = jcp;
        // Falls back to "/ASTROTV/" when the property is unset; user jars and carousel class files
        // are both resolved under this prefix.
        applicationMount = System.getProperty("com.pelbetia.astro.application.mount", "/ASTROTV/");

        // Adds a trailing separator when the last character is not one: "/app" has its last
        // separator at index 0, below length 3, so it becomes "/app/", while "/" stays as it is.
        if ((rootPath != null)
                && (rootPath.lastIndexOf(File.separatorChar) < rootPath
                .length() - 1)) {
            rootPath = rootPath + File.separatorChar;
        }

        // Engine jars are looked up in the configured Java library path
        String java_lib_path = System.getProperty("com.pelbetia.astro.java.library.path");
        Log.trace("com.pelbetia.astro.java.library.path = "+java_lib_path);
        
        // Both optional jars are tested by existence only; astro.jar is always used without a
        // check.
        File jtck_jar = new File(java_lib_path+"/javatv_tck.jar");
        File stkrcnt_jar = new File(java_lib_path+"/stickercenter.jar");

        Log.trace("Testing JavaTV TCK jar file = "+jtck_jar.getPath());
        // Four combinations give the engine jar array, always with astro.jar first, then
        // stickercenter.jar, then the TCK jar; this array order is the search order in
        // loadFromAstroJars, so the first jar holding a class wins.
        if(jtck_jar.exists()) {
            Log.traceGreen("JavaTV TCK jar file EXISTS!");
            if(stkrcnt_jar.exists()) {
                astroJarLoaders = new JarLoader[] {
                new JarLoader(java_lib_path+"/astro.jar"),
                new JarLoader(java_lib_path+"/stickercenter.jar"),
                new JarLoader(jtck_jar.getPath())
                };
            }
            else {
                astroJarLoaders = new JarLoader[] {
                new JarLoader(java_lib_path+"/astro.jar"),
                new JarLoader(jtck_jar.getPath())
                };
            }
        }
        else {
            Log.traceRed("JavaTV TCK jar DOES NOT EXIST!");
            if(stkrcnt_jar.exists()) {
                astroJarLoaders = new JarLoader[] {
                new JarLoader(java_lib_path+"/astro.jar"),
                new JarLoader(java_lib_path+"/stickercenter.jar")
                };
            }
            else {
                astroJarLoaders = new JarLoader[] {
                new JarLoader(java_lib_path+"/astro.jar")
                };
            }
        }

        userJarLoaders = new ArrayList();
        {

            // Entries are separated by ";", e.g. "lib;game.jar" gives the directory entry "lib/"
            // and a jar loader for applicationMount + "game.jar", such as "/ASTROTV/game.jar".
            String[] classPathArray = StringUtils.split(classPath, ";");
            if (classPathArray != null) {
                for (int i = 0; i < classPathArray.length; i++) {
                    // Jar entries are resolved under the application mount directly, not under
                    // the application root. Other entries are directories relative to the root
                    // and always end with a separator, e.g. "lib" becomes "lib/".
                    if (classPathArray[i].endsWith(".jar")) {

                        String path = applicationMount + classPathArray[i];

                        JarLoader jarAux = new JarLoader(path);
                        // User jars keep class path order, which is the order loadFromUserJars
                        // searches them.
                        userJarLoaders.add(jarAux);
                    } else {
                        if (classPathArray[i].endsWith(File.separator)) {
                            classPathEntries.add(classPathArray[i]);
                        } else {
                            classPathEntries.add(classPathArray[i]
                                    + File.separatorChar);
                        }
                    }
                }
            }
        }

        // remove "." from classPathEntries
        classPathEntries.remove(".");
        // Makes sure the root folder is always searched by the carousel lookup; it is appended
        // last unless the class path already put "./" somewhere, in which case that position is
        // kept.
        if (!classPathEntries.contains("./")) {
            classPathEntries.add("./");
        }

    }

    /**
     * Goes straight to the two-argument search with resolve false.
     */
    public Class loadClass(String name) throws ClassNotFoundException {
        return loadClass(name, false);
    }

    /**
     * The {@link ClassLoader#findResource(String)} is resposible of open
     * resources, if a resource is opened in the custom class loader, it must be
     * correctly resolved in this method. The resource path is resolved
     * against rootPath.
     */
    public URL findResource(String name) {
        Log.debug("Finding resource [" + name + "]");
        // The name is joined under rootPath with exactly one separator, e.g. "/app/" and
        // "/img/a.png" give "/app/img/a.png".
        String path = joinPath(rootPath, name);

        // Canonical comparison rejects names such as "../other/x" that resolve outside the root
        // folder, so no URL is made for them.
        if (!isInsideFolder(rootPath, path)) {
            Log.warning("Resource [" + name + "] is outside the application folder");
            return null;
        }

        if (path.indexOf(":/") < 0) {
            path = joinPath("file://", path);
        }

        try {
            return new URL(path);
        } catch (Exception e) {
            Log.warning("Can not generate url with " + path + " (" + e.getMessage()
                    + ")");
        }
        // Reached only when the URL cannot be built; the base ClassLoader implementation returns
        // null here.
        return super.findResource(name);
    }

    /**
     * Tells whether the given path resolves to a location inside the folder.
     */
    private static boolean isInsideFolder(String folder, String path) {
        // Canonical paths resolve "." and ".." and symbolic links, so a check on the raw strings
        // cannot be fooled by them.
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base)) {
                return true;
            }
            // The trailing separator keeps "/app" from accepting a sibling such as "/apple/x".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.startsWith(base);
        } catch (IOException e) {
            // A path that cannot be canonicalised counts as outside.
            return false;
        }
    }

    /**
     * <p>
     * Loads all classes step by step from a specific start point
     * </p>
     *
     * @param name
     *            name of the class
     * @param resolve
     *            resolve indication
     * @return info of the class file
     * @exception ClassNotFoundException
     *                exception when class does not exist
     */
    public Class loadClass(final String name, boolean resolve)
            throws ClassNotFoundException {
        // Each step below runs only while c is still null, so the first source that yields a class
        // wins and later sources are never consulted.
        Class<?> c = null;

        try {
            // First check if it's already loaded
            c = (Class<?>) classCache.get(name);

            if (c == null) {
                // Covers classes this loader defined outside the cache path, so the same name is
                // never defined twice.
                c = findLoadedClass(name);
            }

            if (c == null) {
                int lastDot = name.lastIndexOf('.');

                // Only an exact package match counts. For "com.pelbetia.astro.xlet.Foo" the package
                // "com.pelbetia.astro.xlet" is listed, but a subpackage that is not listed goes the
                // normal route. A class in the default package (no dot) never reaches the engine
                // jars.
                if ((lastDot != -1)
                        && (astroPackageNames.contains(name.substring(0, lastDot)))) {
                    // If it's an engine class, just try engine classloader
                    c = loadFromAstroJars(name);
                    // An engine-package class missing from every engine jar, or one named in
                    // parentOnlyClassNames, gets null here and continues to the system loader and
                    // the later sources.
                    if(null != c) {
                        Log.traceGreen("Loading class [" + name + "] - ASTRO JAR");
                    }
                }
            }

            if (c == null) {
                try {
                    // Any exception, including ClassNotFoundException, just moves on to the
                    // carousel.
                    c = findSystemClass(name);
                    if(null != c) {
                        Log.traceRed("Loading class [" + name + "] - SYSTEM");
                    }
                } catch(Exception e) {
                }
            }

            if (c == null) {
                try {
                    // loadFromCarousel throws when no directory entry holds the file; that is
                    // swallowed, but errors from defineClass are not Exceptions and reach the
                    // outer catch.
                    c = loadFromCarousel(name);
                    if(null != c) {
                        Log.traceBlue("Loading class [" + name + "] - DSMCC");
                    }
                } catch(Exception e) {
                }
            }

            if (c == null) {
                // User jars are the last source, so a class on the system path or in a carousel
                // directory shadows one with the same name in a user jar.
                c = loadFromUserJars(name);
                if(null != c) {
                    Log.traceYellow("Loading class [" + name + "] - USER JAR");
                }
            }

            if (c == null) {
                throw new ClassNotFoundException(name);
            }

            // Cached under the requested name only after a source succeeded; failures are not
            // cached and are searched again on the next request.
            classCache.put(name, c);

            if (resolve) {
                resolveClass(c);
            }
        } catch (Throwable e) {
            // Every failure, including the ClassNotFoundException thrown just above and linkage
            // errors from defineClass, is rethrown as a new ClassNotFoundException carrying the
            // cause's text but not the cause itself.
            throw new ClassNotFoundException(name + " (" + e + " "+
                    e.getMessage() + " " +
                    e.getLocalizedMessage() + ")");
        }
        return c;
    }

    private Class loadFromAstroJars(String name) {

        // Names in parentOnlyClassNames are never defined from the engine jars.
        if (!parentOnlyClassNames.contains(name)) {
            for (int i = 0; i < astroJarLoaders.length; i++) {
                // A null result means this jar lacks the class, and the next jar is tried.
                byte[] class_bytes = astroJarLoaders[i].readClassBytes(name);
                if (class_bytes != null) {

                    return defineClass(name, class_bytes, 0, class_bytes.length,
                            defaultProtectionDomain());
                }
            }
        }
        return null;
    }

    private Class loadFromUserJars(final String name) {

        // Same exclusion as the engine jars, so parent-only names are never defined from user jars
        // either.
        if (!parentOnlyClassNames.contains(name)) {
            int userJarLoadersNUm = userJarLoaders.size();
            for (int i = 0; i < userJarLoadersNUm; i++) {
                byte[] class_bytes = ((JarLoader) userJarLoaders.get(i)).readClassBytes(name);
                if (class_bytes != null) {
                    return defineClass(name, class_bytes, 0, class_bytes.length,
                            defaultProtectionDomain());
                }
            }
        }
        return null;
    }

    private Class loadFromCarousel(String name) throws ClassNotFoundException {

        // Holds the message of the latest failed entry only; earlier messages are overwritten.
        String error = null;

        for (int i = 0, n = classPathEntries.size(); i < n; i++) {

            String par1Aux = "";

            // The "./" entry maps to the root folder itself
            if (!"./".equals(classPathEntries.get(i))) {
                // "./" maps to an empty segment, so the file is looked for directly under the
                // root.
                par1Aux = (String) classPathEntries.get(i);
            }

            // Removing initial Separator
            while (rootPath.startsWith(File.separator)) {
                // Strips leading separators from the rootPath field itself, so the change stays
                // for every later call, and the mount prefix supplies the leading separator.
                rootPath = rootPath.substring(1);
            }

            // With mount "/ASTROTV/", root "app/", entry "lib/" and name "a.b.C" this gives
            // "/ASTROTV/app/lib/a/b/C.class"; for "./" it gives "/ASTROTV/app/a/b/C.class".
            String requestedFileName = applicationMount + rootPath + par1Aux
                    + name.replace('.', File.separatorChar) +
                    ".class";

            try {
                byte data[] = readClassFile(requestedFileName);
                return defineClass(name, data, 0, data.length,
                        defaultProtectionDomain());
            } catch (IOException e) {
                // Only IOException moves on to the next entry; a failure inside defineClass leaves
                // the loop at once.
                error = e.getMessage() + " with " + name;
            }
        }

        // Reached when every entry failed.
        throw new ClassNotFoundException(error);
    }

    private ProtectionDomain defaultProtectionDomain() {

        // Built once on first use and then shared by every class this loader defines; there is no
        // lock around the creation.
        if (protectionDomain == null) {
            CodeSource codeSource = new CodeSource(null, (Certificate[]) null);

            // The domain has a code source with no location and no certificates, and null
            // permissions, class loader and principals.
            protectionDomain = new ProtectionDomain(codeSource, null, null,
                    null);
        }

        return protectionDomain;
    }

    private byte[] readClassFile(String fileName) throws IOException {

        File file = new File(fileName);

        FileInputStream input = null;

        // A missing file becomes an IOException, which loadFromCarousel treats as "try the next
        // entry".
        if (!file.exists()) {
            throw new IOException("File not found " + fileName);
        }

        try {
            input = new FileInputStream(file);
            // Reads exactly the file's length, cast to int, as the class bytes.
            return readStream(input, (int) file.length());
        } catch (Throwable e) {
            // Any failure while opening or reading is logged and turned into an IOException with
            // the file name.
            String errorMsg =
                    "File can not be loaded " + fileName + "(" + e.getMessage() +
                            ")";
            Log.error(e, errorMsg);
            throw new IOException(errorMsg);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                // An exception here, inside finally, replaces both the normal result and any
                // exception from the read.
                throw e;
            } finally {
                input = null;
                file = null;
            }
        }
    }

    private byte[] readStream(InputStream in, int supposedLength)
            throws IOException {

        // The buffer is sized by the caller; readFully throws EOFException if the stream ends
        // before it is full, and any bytes past that length are left unread.
        byte[] classData = new byte[supposedLength];

        new DataInputStream(in).readFully(classData);
        return classData;
    }

    protected String findLibrary(String name) {

        // Plain delegation; the base implementation returns null, leaving native library lookup to
        // the VM's default search.
        return super.findLibrary(name);
    }

    public URL getResource(String name) {

        // This loader's own lookup comes first, so a file under the root folder wins over a
        // resource the parent could supply.
        URL url = findResource(name);

        if (url == null) {
            // Reached when the name is outside the root folder or no URL could be made.
            url = super.getResource(name);
        }
        return url;
    }

    /**
     * Get the JavaContextProxyPtr reference.
     *
     * @return the JavaContextProxyPtr reference.
     *
     */
    public JavaContextProxyPtr getJavaContextProxy() {
        // Returns the proxy passed to the constructor, or null after release.
        return javaContextProxy;
    }

    /**
     * Joins two given paths (A and B) so that exactly one separator lies
     * between them. If A ends with "://", a separator is added only when B
     * does not start with one.
     *
     * @param first
     * @param second
     * @return first and second joined
     */
    private static String joinPath(String first, String second) {

        String rv = null;
        // Both parts are trimmed before joining; a null argument throws NullPointerException.
        String pathA = first.trim();
        String pathB = second.trim();

        if (pathA.endsWith("://")) {
            if (pathB.startsWith(File.separator)) {
                rv = pathA + pathB;
            } else {
                rv = pathA + File.separatorChar + pathB;
            }
        } else if (pathA.endsWith(File.separator) || pathB.startsWith(File.separator)) {
            // When both sides carry a separator one is dropped, e.g. "/app/" with "/x" gives
            // "/app/x".
            if (pathA.endsWith(File.separator) && pathB.startsWith(File.separator)) {
                rv = pathA + pathB.substring(1);
            } else {
                rv = pathA + pathB;
            }
        } else {
            // Neither side has a separator, so one is inserted: "/app" with "x" gives "/app/x".
            rv = pathA + File.separatorChar + pathB;
        }

        return rv;
    }

    /**
     * Get the Astro's Java Context Proxy singleton and retrieve from it the dsmcc root path.
     * @return the dsmcc root path
     */
    public static final String getRootPath() {
        // Uses the proxy from ServiceSelectionHelper, not this instance's proxy or its rootPath
        // field.
        return resolveRootPath( ServiceSelectionHelper.getJavaContextProxy() );
    }

    private static String resolveRootPath(JavaContextProxyPtr jcp) {
        // Stays empty when there is no proxy.
        String retVal = "";
        if (jcp != null) {
            // A null or blank carousel root falls back to the application's base directory.
            if (jcp.getJavaAppRunningContextPtr().getRootDscmcc() == null ||
                jcp.getJavaAppRunningContextPtr().getRootDscmcc().trim().equals("")) {
                // Joining with a lone separator guarantees a trailing one: "/app" gives "/app/"
                // and "/app/" stays "/app/".
                retVal =
                        joinPath(jcp.getJavaAppRunningContextPtr().getApplication().getBaseDirectory(),
                        File.separator);
            } else {
                retVal =
                        joinPath(jcp.getJavaAppRunningContextPtr().getRootDscmcc(),
                        File.separator);
            }
        }
        return retVal;
    }

    protected void finalize() throws Throwable {
        // Pairs with the increment in the constructor, so the count drops only once the collector
        // finalizes a loader.
        synchronized (XletClassLoader.class) {
            instanceCount--;
        }
        super.finalize();
    }

    public static final boolean hasInstancesLoaded() {
        synchronized (XletClassLoader.class) {
            // Stays true after release, since only finalize lowers the count.
            return instanceCount > 0;
        }
    }

    public void release() {
        // After this the loader cannot load classes: loadClass fails on the null cache and reports
        // ClassNotFoundException.
        rootPath = null;
        javaContextProxy = null;

        int i = astroJarLoaders.length;
        // Closes the engine jars last to first; a jar whose close throws keeps its slot, though
        // the whole array is dropped below.
        while(--i >= 0) {
            try {
                astroJarLoaders[i].close();
                astroJarLoaders[i] = null;
            } catch (IOException e) {
                Log.error(e, "Error closing jar file");
            }
        }
        // User jars are closed but left in the list.
        for (int j = 0; j < userJarLoaders.size(); j++) {
            try {
                ((JarLoader) userJarLoaders.get(j)).close();
            } catch (IOException e) {
                Log.error(e, "Error closing jar file");
            }
        }
        // Cleared before being dropped so the Class references go even if something else still
        // holds the Hashtable.
        classCache.clear();
        astroJarLoaders = null;
        classCache = null;
    }

}
