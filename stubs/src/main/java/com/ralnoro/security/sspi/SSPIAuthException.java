// Stand-in for the maker's native Windows SSPI binding, which can't run off Windows: the failure
// of a security context call.
package com.ralnoro.security.sspi;

public class SSPIAuthException extends Exception
   {
   public SSPIAuthException(String message)
      {
      super(message);
      }
   }
