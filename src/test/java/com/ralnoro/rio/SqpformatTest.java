/*
 * Checks the type codes that Sqpformat gives to format names, either parsed from a full name or
 * built from name, width and decimals.
 */
package com.ralnoro.rio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqpformatTest{

  @Test
  void intepretFormatLooksUpTheBaseName(){
    assertEquals(1, Sqpformat.intepretFormat("MMDDYY10."));
    assertEquals(0, Sqpformat.intepretFormat("NOSUCH10."));
    assertEquals(0, Sqpformat.intepretFormat("  "));
    // A bare width with a period still gives 4, but without the period it gives 0.
    assertEquals(4, Sqpformat.intepretFormat("8."));
    assertEquals(0, Sqpformat.intepretFormat("8"));
  }

  @Test
  void intepretFormatNumerics(){
    assertEquals(4, Sqpformat.intepretFormat("COMMA10."));
    assertEquals(5, Sqpformat.intepretFormat("COMMA10.2"));
    assertEquals(4, Sqpformat.intepretFormat("HEX8."));
    // Width matters for HEX, since width 16 gives 0 while width 8 gives 4.
    assertEquals(0, Sqpformat.intepretFormat("HEX16."));
  }

  @Test
  void intepretFormatLocaleAndSeparatorForms(){
    // A leading locale part, as in "FR", and a trailing separator letter still resolve to their
    // base format.
    assertEquals(3, Sqpformat.intepretFormat("FRADFDT20."));
    assertEquals(1, Sqpformat.intepretFormat("MMDDYYS10."));
    assertEquals(1, Sqpformat.intepretFormat("MMDDYYB"));
    assertEquals(0, Sqpformat.intepretFormat("MMYYB"));
  }

  @Test
  void findFormatUsesWidthAndDecimals(){
    assertEquals(4, new Sqpformat(" ", 1, 8, 0).findFormat(" "));
    assertEquals(0, new Sqpformat(" ", 1, 8, 2).findFormat(" "));
    assertEquals(5, new Sqpformat("COMMA", 5, 8, 2).findFormat("COMMA"));
    assertEquals(4, new Sqpformat("COMMA", 5, 8, 0).findFormat("COMMA"));
    assertEquals(0, new Sqpformat("HEX", 3, 16, 0).findFormat("HEX"));
    assertEquals(4, new Sqpformat("HEX", 3, 8, 0).findFormat("HEX"));
  }

  @Test
  void findFormatTrimsNamesForTheFallbacks(){
    // A trailing blank in the name must not stop the match.
    assertEquals(1, new Sqpformat("MMDDYYS ", 8, 8, 0).findFormat("MMDDYYS "));
    assertEquals(3, new Sqpformat("FRADFDT ", 8, 8, 0).findFormat("FRADFDT "));
  }
}
