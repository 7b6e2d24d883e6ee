/*
 * Reads the shared configuration once, when the singleton is first created. The constructor fills
 * the static name tables and replaces the system properties with a ManagedProperties wrapper. It
 * then resolves the configuration directory and loads share.properties. Settings found in that
 * file update static fields that the rest of the program reads directly. The two media prefix
 * values are published as system properties on every outcome, whether from the file or from the
 * built-in defaults.
 */
package com.fendavel.util;

import com.pelbetia.util.ManagedProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

public class GeneralSettings
{

   /**
    * Created on the first getInstance call. Log's static initializer makes that call, so the first
    * use of Log loads the configuration file.
    */
   private static GeneralSettings instance;
   public static String _defaultProperties;
   public static final int REQ_GENERAL = 0;
   public static final int REQ_SERVICE_COMPONENT = 1;
   public static final int REQ_SERVICE_DESCRIPTION = 2;
   public static final int REQ_CURRENT_PROGRAM_EVENT = 3;
   public static final int REQ_FUTURE_PROGRAM_EVENT = 4;
   public static final int REQ_FUTURE_PROGRAM_EVENTS = 5;
   public static final int REQ_PROGRAM_EVENT = 6;
   public static final int REQ_NEXT_PROGRAM_EVENT = 7;
   public static final int REQ_TRANSPORT_STREAM = 8;
   public static long REQUEST_DURATION = 15000L;
   public static String PreferredLanguage = "eng";
   public static int ContextServiceLimit = 50;
   public static final int ALPHACOLOR_DELTA = 70;
   public static final boolean ALPHACOLOR_HASALPHASUPPORT = true;
   public static final long TVTIMER_MINIMUM_REPEAT_INTERVAL = 40L;
   public static final long TVTIMER_GRANULARITY = 10L;
   public static final int TVTIMER_THREAD_PRIORITY = 5;
   public static final String JMF_PROTOCOLPREFIX_PROPERTYNAME = "com.pelbetia.astro.media.protocol.prefix";
   public static final String JMF_CONTENTPREFIX_PROPERTYNAME = "com.pelbetia.astro.media.content.prefix";
   private static final String contentPrefix =  "com.pelbetia.astro.media.content";
   private static final String protocolPrefix =  "com.pelbetia.astro.media.protocol";
   /**
    * Stays 0 unless the file sets a level. Log reads this value to decide whether any logger
    * exists at all.
    */
   private static int currentLogLevel = 0;
   private static String encodingNames[] = new String[1];
   private static String ratingAgeNames[] = new String[7];

   public static GeneralSettings getInstance()
   {
      if(instance == null)
      {
         instance = new GeneralSettings();
      }
      return instance;
   }

   public int getCurrentLogLevel()
   {
      return currentLogLevel;
   }

   private GeneralSettings()
   {
      encodingNames[0] = "DVB_ARIB";
      ratingAgeNames[0] = "RatingAgeUnknown";
      ratingAgeNames[1] = "RatingAgeFree";
      ratingAgeNames[2] = "RatingAge10";
      ratingAgeNames[3] = "RatingAge12";
      ratingAgeNames[4] = "RatingAge14";
      ratingAgeNames[5] = "RatingAge16";
      ratingAgeNames[6] = "RatingAge18";
      Properties systemProperties = System.getProperties();
      // The wrapper goes in before the config path is read and before any setProperty call, so
      // those calls go through ManagedProperties.
      System.setProperties(new ManagedProperties(systemProperties));
     
      String path = System.getProperty("com.pelbetia.astro.java.config.path");
      // A missing or blank path falls back to "./config", which makes the file
      // "./config/share.properties".
      if(path == null || path.trim().length() == 0)
      {
         path = "./config";
         System.err.println("Warning: property com.pelbetia.astro.java.config.path not found!  Using default configuration.");
      }
      _defaultProperties = path + "/" + "share.properties";
      loadProperties(_defaultProperties);
   }

   private static String getPropertyOrDefault(Properties properties, String key, String defaultValue)
   {
      // The default is used only when the key is absent. A key with an empty value returns "",
      // which Integer.parseInt rejects.
      String value = properties.getProperty(key);
      if(value == null)
         value = defaultValue;
      return value;
   }

   private void loadProperties(String path)
   {
      try
      {
         System.out.println("Loading properties from [" + path + "]");
         Properties fileProperties = new Properties();
         File file = new File(path);
         if(file.exists())
         {
            InputStream stream = new FileInputStream(file);
            try
            {
               // The finally block closes the stream even if load throws.
               fileProperties.load(stream);
            }
            finally
            {
               stream.close();
            }
            // Fields are assigned in order, so a bad value stops the rest. If ContextServiceLimit
            // is "abc", the log level and language already hold their new values, the limit keeps
            // its old one, and the catch block sets the default prefixes.
            currentLogLevel = Integer.parseInt(getPropertyOrDefault(fileProperties, "com.pelbetia.astro.util.loglevel", String.valueOf(currentLogLevel)));
            PreferredLanguage = fileProperties.getProperty("PreferredLanguage",PreferredLanguage);
            ContextServiceLimit = Integer.parseInt(getPropertyOrDefault(fileProperties, "ContextServiceLimit", String.valueOf(ContextServiceLimit)));
           
            System.setProperty("com.pelbetia.astro.media.content.prefix", getPropertyOrDefault(fileProperties, "com.pelbetia.astro.media.content.prefix", contentPrefix));
            System.setProperty("com.pelbetia.astro.media.protocol.prefix", getPropertyOrDefault(fileProperties, "com.pelbetia.astro.media.protocol.prefix", protocolPrefix));
         }
         else
         {
            // A missing file is thrown deliberately so it reaches the same catch as a read or
            // parse failure. That catch publishes the default prefixes.
            throw new FileNotFoundException("WARNING!!!! Could not open properties file [" + path + "]");
         }
      }
      catch(Exception e)
      {
         System.err.println("WARNING!!!! Could not load properties from file [" + path + "]");
         System.setProperty("com.pelbetia.astro.media.content.prefix", contentPrefix);
         System.setProperty("com.pelbetia.astro.media.protocol.prefix", protocolPrefix);
      }
   }

}
