package com.ralnoro.iom.orb.brg;

import java.util.Locale;
import java.util.ResourceBundle;

/**
* localized message texts of the ORB bridge, read from the messages resource bundle
*/
class RB
   {
   /**
    * A null locale means the default locale.
    */
   static String getStringResource(String key, Locale locale)
      {
      if (locale == null)
         locale = Locale.getDefault();
      return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
      }

   private static final String BUNDLE = "com.ralnoro.iom.orb.brg.messages";
   }
