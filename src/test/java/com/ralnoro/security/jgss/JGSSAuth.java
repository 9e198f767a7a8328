package com.ralnoro.security.jgss;

import com.ralnoro.security.sspi.SSPIAuth;

/**
* test-side delegated authenticator, as a caller would hand it in: it holds a client context for
* principals that start with "jgss/", and fails to build for one that ends with "broken".
*/
public class JGSSAuth extends SSPIAuth
   {
   public static boolean hasClientContext(String targetPrincipalName)
      {
      return targetPrincipalName.startsWith("jgss/");
      }

   public JGSSAuth(String targetPrincipalName)
      {
      super("JGSS", "held", targetPrincipalName, null, 0);
      if (targetPrincipalName.endsWith("broken"))
         throw new IllegalArgumentException(targetPrincipalName);
      }
   }
