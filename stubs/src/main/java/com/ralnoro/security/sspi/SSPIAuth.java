// Stand-in for the maker's native Windows SSPI binding, which can't run off Windows. It runs a
// two-leg client handshake: the first token names the package and the target principal, the
// answer is an HMAC of the server's token keyed with the client credentials.
package com.ralnoro.security.sspi;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SSPIAuth
   {
   public SSPIAuth(String securityPackageName,
                   String clientCredentials,
                   String targetPrincipalName,
                   String targetHostName,
                   int targetPort)
      {
      _packageName = securityPackageName;
      _credentials = clientCredentials;
      _targetPrincipalName = targetPrincipalName;
      }

   /**
    * the Kerberos form of a service principal name
    */
   public static String createServicePrincipalNameForHost(String host)
      {
      return "HOST/" + host;
      }

   /**
    * the largest token of the Kerberos package
    */
   public int GetMaxMessageSize()
      {
      return 12000;
      }

   /**
    * Writes the next client token into out and returns its length.
    */
   public int GenClientContext(byte[] serverToken, byte[] out) throws SSPIAuthException
      {
      byte[] token;
      if (!_started)
         {
         token = (_packageName + ":" + _targetPrincipalName).getBytes(StandardCharsets.UTF_8);
         _started = true;
         }
      else
         {
         if (serverToken == null || serverToken.length == 0)
            throw new SSPIAuthException("no server token to answer");
         try
            {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = String.valueOf(_credentials).getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            token = mac.doFinal(serverToken);
            }
         catch (GeneralSecurityException gse)
            {
            throw new SSPIAuthException(gse.toString());
            }
         _done = true;
         }
      System.arraycopy(token, 0, out, 0, token.length);
      return token.length;
      }

   public boolean AmIDone()
      {
      return _done;
      }

   public void deleteSecurityContext()
      {
      _started = false;
      _done = false;
      }

   public void freeCredentialsHandle()
      {
      _credentials = null;
      }

   private final String _packageName;
   private final String _targetPrincipalName;
   private String _credentials;
   private boolean _started;
   private boolean _done;
   }
