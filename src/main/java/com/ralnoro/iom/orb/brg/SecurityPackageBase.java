package com.ralnoro.iom.orb.brg;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.security.sspi.SSPIAuth;
import com.ralnoro.security.sspi.SSPIAuthException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.UNKNOWN;

/**
* represents client side security package information
*
* Note that a single security package might be used for several different
* physical connections on several different threads. The use and modification of
* security contexts must be synchronized to guarantee the thread safety of this class.
*
* @exclude internal
*/
@SASScope public class SecurityPackageBase
   {
   protected SecurityPackageBase() { }
   
   /**
    * Callable once per instance until term(). A second call throws IllegalStateException. It ends
    * by generating the first token, so getContext has data immediately.
    */
   protected synchronized void initClient(String securityPackageName,
                                          String securityPackageClientCredentials,
                                          String targetPrincipalName,
                                          String targetHostName,
                                          int targetPort)
      {
      //check preconditions
      if (_sspiAuth != null)
         throw new IllegalStateException();

      // unless something else was specified, create the
      // a service principal name(SPN) in the proper format for kerberos authentication.
      if (targetPrincipalName == null)
         targetPrincipalName = SSPIAuth.createServicePrincipalNameForHost(targetHostName);

      // A JGSS-based authenticator is used when one already holds a client context for this
      // principal. The native SSPIAuth is built only when getDelegatedAuth returns null.
      _sspiAuth = getDelegatedAuth(targetPrincipalName);
      if(_sspiAuth == null) try
      {
         _sspiAuth =
            new SSPIAuth(securityPackageName, securityPackageClientCredentials,
               targetPrincipalName, targetHostName, targetPort);//may throw UnsatisfiedLinkError
      }                
      catch (UnsatisfiedLinkError ule)
      {
        // A missing native library is reported as a CORBA INITIALIZE with a localized message,
        // keeping the link error as cause.
        String messageIndex = "SecurityPackageBase.000.ex.txt";
        String message = RB.getStringResource (messageIndex, _locale);
        INITIALIZE initialize = new INITIALIZE (message);
        initialize.initCause (ule);   
        throw initialize;         
      }
      // The work buffer is sized to the largest token the package can emit and is reused for every
      // round.
      int bufL = _sspiAuth.GetMaxMessageSize();
      // (just to pick a starting point!)
      _contextBuf = new byte[bufL];
      
      //let updateContext do the initial call to SSPIAuth.GenClientContext
      updateContext(null);// this will do the initial call to GenClientContext
      }
      
      
   protected synchronized byte[] getContext()
      {
      //check preconditions
      if (_sspiAuth == null)
         throw new IllegalStateException();

      return _curContext;
      }

   protected synchronized void updateContext(byte[] newContext)
      {
      //check preconditions
      if (_sspiAuth == null)
         throw new IllegalStateException();

      // Once the handshake is complete, no token is generated. A context passed in is kept as a
      // copy, and null clears it.
      if (!_sspiAuth.AmIDone())
      {
         int contextBufL = 0;
         
         try
         {
            contextBufL = _sspiAuth.GenClientContext(newContext, _contextBuf);
         }
         catch (SSPIAuthException sae)
         {
           // Token generation failures surface as CORBA UNKNOWN with the SSPI exception as cause.
           String messageIndex = "SecurityPackageBase.001.ex.txt";
           String message = RB.getStringResource (messageIndex, _locale);
           UNKNOWN unknown = new UNKNOWN (message);
           unknown.initCause (sae);       
           throw unknown;           
         }
         
         // Copy out only the bytes produced, so the next round cannot overwrite the published
         // token. With a 12000-byte buffer and a 1500-byte token, _curContext holds 1500 bytes.
         _curContext = new byte[contextBufL];
         System.arraycopy(_contextBuf, 0, _curContext, 0, contextBufL);
      }
      else if (newContext != null)
      {
         _curContext = new byte[newContext.length];
         System.arraycopy(newContext, 0, _curContext, 0, newContext.length);
      }
      else
         _curContext = null;
       
      }
      
   /**
    * Safe to call repeatedly, and afterwards initClient may run again.
    */
   protected synchronized void term()
      {
      if (_sspiAuth != null)
         {
         // release the security context and credentials, then drop all state
         _sspiAuth.deleteSecurityContext();
         _sspiAuth.freeCredentialsHandle();
         _sspiAuth = null;
         _contextBuf = null;
         _curContext = null;
         }
      }

   /**
    * Set the continuation flag (one byte mask) used for continuation
    * of authentication.
    *
    * @param flag used to save the flag needed for continuation of authentication
    */
   protected void setContinuationFlag(byte flag)
      {
      _continuationFlag = flag;
      }
    /**
    * Get the flag used for continuation of authentication.
    *
    */
    protected byte getContinuationFlag() { return _continuationFlag; }
    
    /**
    * Setter for Locale
    *
    * @param locale to use for international messages
    */
   protected void setLocale(Locale locale) { _locale = locale; }
   
   /**
    * Getter for Locale 
    *
    */
    protected Locale getLocale() { return _locale; }
   
    private static SSPIAuth getDelegatedAuth(final String targetPrincipalName)
    {
      if (targetPrincipalName != null)
      {
         try
         {
            // The class is loaded by name so it may be absent. Its absence means falling back to
            // native SSPIAuth, while any other reflection failure means it is present but
            // unusable, and becomes IllegalStateException.
            Class<?> jgssAuthClass = Class.forName(JGSSAuth_Class);
            Method hasClientContextMethod = jgssAuthClass.getMethod(JGSSAuth_Method_hasClientContext, String.class);
            Boolean result = (Boolean)hasClientContextMethod.invoke(null, targetPrincipalName);
            if (result == false)
               return null;
            Constructor<?> constructor = jgssAuthClass.getConstructor(String.class);
            return (SSPIAuth)constructor.newInstance(targetPrincipalName);
          }
          catch (ClassNotFoundException e)
          {
             return null;
          }
          catch (NoSuchMethodException nsme)
          {
             throw new IllegalStateException (nsme);
          }
          catch (InvocationTargetException ite)
          {
             // Unwrap so the cause is the exception thrown inside JGSSAuth, not the reflection
             // wrapper.
             throw new IllegalStateException (ite.getTargetException());
          }
          catch (IllegalAccessException iae)
          {
             throw new IllegalStateException (iae);
          }
          catch (InstantiationException ie)
          {
             throw new IllegalStateException (ie);
          }
      }
      return null;
   }

   ////////////////////////////////////
   // Non-static Data Members
   //
   private Locale _locale;
   
   // one byte mask used for continuation of authentication
   private byte _continuationFlag;

   // SSPI authentication state, work buffer and the latest client context
    private SSPIAuth _sspiAuth;
    private byte[] _contextBuf;
    private byte[] _curContext;
    
    private static final String JGSSAuth_Class = "com.ralnoro.security.jgss.JGSSAuth";
    private static final String JGSSAuth_Method_hasClientContext = "hasClientContext";
   };
