package com.ralnoro.iom.orb.brg;

import com.ralnoro.rio.Sqpformat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;

/**
* example: runs the client side of the handshake with a server reply given on the command line,
* then prints the type code of each format name.
*
* usage: HandshakeExample targetHost [serverReply [formatName ...]]; a missing reply is an empty one
*/
public class HandshakeExample extends SecurityPackageBase
   {
   public static void main(String[] args)
      {
      HandshakeExample client = new HandshakeExample();
      client.initClient("Kerberos", "example-credentials", null, args[0], 88);
      print("first token", client.getContext());

      byte[] reply = (args.length > 1 ? args[1] : "").getBytes(StandardCharsets.UTF_8);
      client.updateContext(reply);
      print("answer token", client.getContext());

      // once complete, updateContext no longer generates a token but keeps the one passed in
      client.updateContext(reply);
      System.out.println("context complete: " + Arrays.equals(reply, client.getContext()));
      client.term();

      for (int i = 2; i < args.length; i++)
         System.out.println(args[i] + " -> " + Sqpformat.intepretFormat(args[i]));
      }

   private static void print(String what, byte[] token)
      {
      System.out.println(what + " (" + token.length + " bytes): " + HexFormat.of().formatHex(token));
      }
   }
