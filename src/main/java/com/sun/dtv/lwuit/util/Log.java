/*
 * Collects timestamped log lines in memory and shows them in a dialog. Every static method
 * forwards to one shared Log instance, which is created when the class loads and can be replaced
 * through install. print drops messages below the instance's level. It appends each accepted line,
 * tagged with the thread name and the time since class loading, to a buffer created on first use.
 * showLog copies that buffer into a text area inside a dialog.
 */
package com.sun.dtv.lwuit.util;

import com.sun.dtv.lwuit.Command;
import com.sun.dtv.lwuit.Dialog;
import com.sun.dtv.lwuit.TextArea;
import com.sun.dtv.lwuit.events.ActionEvent;
import com.sun.dtv.lwuit.layouts.BorderLayout;

public class Log {
   public static final int DEBUG = 1;
   public static final int INFO = 2;
   public static final int WARNING = 3;
   public static final int ERROR = 4;
   /**
    * Set once in the static initializer, so elapsed times count from class loading, not from
    * install.
    */
   private static long startTime;
   private static Log instance;
   private int level = 1;
   private StringBuffer buffer;

   public static void install(Log log) {
      instance = log;
   }

   public static void p(String text) {
      instance.print(text, 1);
   }

   public static void p(String text, int level) {
      instance.print(text, level);
   }

   protected void print(String text, int level) {
      if (level >= this.level) {
         if (this.buffer == null) {
            this.buffer = new StringBuffer(1024);
         }

         // Example: an elapsed time of 3723045 ms gives millis 45, seconds 3, minutes 2 and hours
         // 1, so the line reads 01:02:03,45; hours wrap after 60.
         int elapsed = (int)(System.currentTimeMillis() - startTime);
         int millis = elapsed % 1000;
         int totalSeconds = elapsed / 1000;
         int seconds = totalSeconds % 60;
         int totalMinutes = totalSeconds / 60;
         int minutes = totalMinutes % 60;
         int hours = totalMinutes / 60 % 60;
         this.buffer.append("[").append(Thread.currentThread().getName()).append("] ");
         if (hours < 10) {
            this.buffer.append('0');
         }

         this.buffer.append(hours).append(":");
         if (minutes < 10) {
            this.buffer.append('0');
         }

         this.buffer.append(minutes).append(":");
         if (seconds < 10) {
            this.buffer.append('0');
         }

         this.buffer.append(seconds).append(",").append(millis).append(" ").append(text).append('\n');
      }

   }

   public static void setLevel(int level) {
      instance.level = level;
   }

   public static int getLevel() {
      return instance.level;
   }

   /**
    * If nothing has been printed yet, the buffer is null; the resulting exception is caught below
    * and only its stack trace is printed.
    */
   public static void showLog() {
      try {
         String text = instance.buffer.toString();
         TextArea area = new TextArea(text, 5, 20);
         final Dialog dialog = new Dialog("Log");
         Command back = new Command("Back") {
            public void actionPerformed(ActionEvent evt) {
               dialog.dispose();
            }
         };
         dialog.addCommand(back);
         dialog.setBackCommand(back);
         dialog.setLayout(new BorderLayout());
         dialog.addComponent("Center", area);
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static {
      startTime = System.currentTimeMillis();
      instance = new Log();
   }
}
