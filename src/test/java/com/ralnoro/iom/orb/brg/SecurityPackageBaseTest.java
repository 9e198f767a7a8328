/*
 * Checks the client lifecycle of SecurityPackageBase through an empty subclass: initClient
 * produces a first token, updateContext answers one server reply, and any later reply is kept as
 * the context; term ends the lifecycle. The tests also check that tokens are trimmed to their
 * length, that failures surface as CORBA UNKNOWN or IllegalStateException, and that "jgss/"
 * principals go through JGSSAuth.
 */
package com.ralnoro.iom.orb.brg;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.security.sspi.SSPIAuthException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.omg.CORBA.UNKNOWN;

class SecurityPackageBaseTest
   {
   static class Client extends SecurityPackageBase { }

   private static String text(byte[] token)
      {
      return new String(token, StandardCharsets.UTF_8);
      }

   @Test
   void handshakeAnswersTheServerThenKeepsGivenContext()
      {
      Client client = new Client();
      // A null principal becomes "HOST/" plus the host, as the expected first token shows.
      client.initClient("Kerberos", "secret", null, "db.local", 5000);
      // exactly the bytes produced, not the 12000-byte buffer
      assertEquals("Kerberos:HOST/db.local", text(client.getContext()));

      client.updateContext("challenge".getBytes(StandardCharsets.UTF_8));
      // An HMAC-SHA256 answer is always 32 bytes, whatever the challenge.
      assertEquals(32, client.getContext().length);

      byte[] server = { 1, 2, 3 };
      client.updateContext(server);
      // Changing the caller's array afterwards must not change the context, so the reply is
      // copied.
      server[0] = 9;
      assertArrayEquals(new byte[] { 1, 2, 3 }, client.getContext());
      // Once complete, even null is kept as the context.
      client.updateContext(null);
      assertNull(client.getContext());
      }

   @Test
   void initClientOnceUntilTerm()
      {
      Client client = new Client();
      client.initClient("Kerberos", "secret", "svc/db", "db.local", 5000);
      assertThrows(IllegalStateException.class,
         () -> client.initClient("Kerberos", "secret", "svc/db", "db.local", 5000));
      client.term();
      // A second term must not throw.
      client.term();
      assertThrows(IllegalStateException.class, client::getContext);
      assertThrows(IllegalStateException.class, () -> client.updateContext(null));

      // After term, a fresh initClient is allowed again.
      client.initClient("Kerberos", "secret", "svc/db", "db.local", 5000);
      assertEquals("Kerberos:svc/db", text(client.getContext()));
      }

   @Test
   void emptyReplyBecomesUnknown()
      {
      Client client = new Client();
      client.initClient("Kerberos", "secret", null, "db.local", 5000);
      UNKNOWN unknown = assertThrows(UNKNOWN.class, () -> client.updateContext(new byte[0]));
      assertEquals("The security context token could not be generated.", unknown.getMessage());
      // The cause is the exception for a missing server token, while the message comes from the
      // resource bundle.
      assertInstanceOf(SSPIAuthException.class, unknown.getCause());
      }

   @Test
   void delegatedAuthServesOnlyPrincipalsItHolds()
      {
      Client client = new Client();
      client.initClient("Kerberos", "secret", "jgss/db", "db.local", 5000);
      assertEquals("JGSS:jgss/db", text(client.getContext()));

      IllegalStateException ise = assertThrows(IllegalStateException.class,
         () -> new Client().initClient("Kerberos", "secret", "jgss/broken", "db.local", 5000));
      // The IllegalArgumentException from JGSSAuth's constructor ends up as the cause.
      assertInstanceOf(IllegalArgumentException.class, ise.getCause());
      }
   }
