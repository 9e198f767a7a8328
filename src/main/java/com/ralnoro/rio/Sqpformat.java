package com.ralnoro.rio;

import com.ralnoro.codepolicy.SASScope;

import java.util.Hashtable;

/**
   Tracks information about a column format
 */
@SASScope
public class Sqpformat{

  /**
   * Maps a base format name, with no width or decimals, to a type code, matched exactly and
   * case-sensitively. The table is filled only in this initializer and only read afterwards.
   * Callers turn code 5 into 4 or 0 depending on decimals or HEX width.
   */
  private static final Hashtable<String, Integer> formats = new Hashtable<String, Integer>();
  private static final String[] prefixes;
  private static final Hashtable<String, Integer> suffixes;

  // initialize the formats hashtable and the array of local prefixes
  static{

    formats.put("DATE", 1);
    formats.put("DATETIME", 3);
    formats.put("DAY", 1);
    formats.put("DDMMYY", 1);
    formats.put("DOWNAME", 1);
    formats.put("HHMM", 2);
    formats.put("HOUR", 2);
    formats.put("JULDAY", 1);
    formats.put("JULIAN", 1);
    formats.put("MINGUO", 1);
    formats.put("MMDDYY", 1);
    formats.put("MMSS", 2);
    formats.put("MMYY", 1);
    formats.put("MONNAME", 1);
    formats.put("MONTH", 1);
    formats.put("MONYY", 1);
    formats.put("NENGO", 1);
    formats.put("QTR", 1);
    formats.put("QTRR", 1);
    formats.put("TIME", 2);
    formats.put("TOD", 3);
    formats.put("WEEKDATE", 1);
    formats.put("WEEKDATX", 1);
    formats.put("WEEKDAY", 1);
    formats.put("WORDDATE", 1);
    formats.put("WORDDATX", 1);
    formats.put("YEAR", 1);
    formats.put("YYMM", 1);
    formats.put("YYMMDD", 1);
    formats.put("YYMON", 1);
    formats.put("YYQ", 1);
    formats.put("YYQR", 1);
    formats.put("WEEKU", 1);
    formats.put("WEEKV", 1);
    formats.put("WEEKW", 1);

    // numerics
    formats.put("BINARY", 4);
    formats.put("COMMA", 5);
    formats.put("COMMAX", 5);
    formats.put("DOLLAR", 5);
    formats.put("DOLLARX", 5);
    formats.put("HEX", 5);
    formats.put("IB", 5);
    formats.put("OCTAL", 4);
    formats.put("PIB", 5);
    formats.put("ROMAN", 4);
    formats.put("SSN", 4);
    // the Z format is numeric with leading zeroes
    formats.put("Z", 5);
    // the F format is numeric w/ fillers
    formats.put("F", 5);
	// date formats
	formats.put("DTYEAR", 3);
	formats.put("DTWKDATX", 3);
	formats.put("DTYYQC", 3);
	formats.put("DATEAMPM", 3);
	// time formats
	formats.put("TIMEAMPM", 2);
	// datetime formats
	formats.put("DTDATE", 3);
	formats.put("DTMONYY", 3);
	// CJKV Date formats
	formats.put("JDATEMD", 1);
	formats.put("JDATEMDW", 1);
	formats.put("JDATEMNW", 1);
	formats.put("JDATEMON", 1);
	formats.put("JDATEQRW", 1);
	formats.put("JDATEQTR", 1);
	formats.put("JDATESEM", 1);
	formats.put("JDATESMW", 1);
	formats.put("JDATEWK", 1);
	formats.put("JDATEYDW", 1);
	formats.put("JDATEYM", 1);
	formats.put("JDATEYMD", 1);
	formats.put("JDATEYMW", 1);
	formats.put("JDATEYT", 3);
	formats.put("JDATEYTW", 3);
	formats.put("JNENGO", 1);
	formats.put("JNENGOT", 3);
	formats.put("JNENGOTW", 3);
	formats.put("JNENGOW", 1);
	//ISO8601 formats
	formats.put("IS8601DA", 1);
	formats.put("IS8601DN", 3);
	formats.put("IS8601DT", 3);
	formats.put("IS8601DZ", 3);
	formats.put("JULDATE", 1);
	// mdyampmperiod
	formats.put("MDYAMPM", 3);
	// nldate
	formats.put("NLDATE",1);
	formats.put("NLDATEMN",1);
	formats.put("NLDATEW",1);
	formats.put("NLDATEWN",1);
	formats.put("NLDATM",3);
	formats.put("NLDATMAP",3);
	formats.put("NLDATMTM",3);
	formats.put("NLDATMW",3);
	// timewtz
	formats.put("TWMDY",3);
	// yymmddv
	formats.put("XYYMMDD",1);
	//iso8601 time formats
	formats.put("IS8601LZ", 2);
	formats.put("IS8601TM", 2);
	formats.put("IS8601TZ", 2);
	// jtime
	formats.put("JTIMEH", 2);
	formats.put("JTIMEHM", 2);
	formats.put("JTIMEHMS", 2);
	formats.put("JTIMEHW",2);
	formats.put("JTIMEMW",2);
	formats.put("JTIMESW",2);
	// nltime
	formats.put("NLTIME",2);
	formats.put("NLTIMAP",2);

    prefixes = new String[13];
    prefixes[0] = "DAN";
    prefixes[1] = "DES";
    prefixes[2] = "DEU";
    prefixes[3] = "ESP";
    prefixes[4] = "EUR";
    prefixes[5] = "FIN";
    prefixes[6] = "FRA";
    prefixes[7] = "FRS";
    prefixes[8] = "ITA";
    prefixes[9] = "NLD";
    prefixes[10] = "NOR";
    prefixes[11] = "PTG";
    prefixes[12] = "SVE";

    suffixes = new Hashtable<String, Integer>();
    suffixes.put("DFDD", 1);
    suffixes.put("DFDE", 1);
    suffixes.put("DFDN", 1);
    suffixes.put("DFDT", 3);
    suffixes.put("DFDWN", 1);
    suffixes.put("DFMN", 1);
    suffixes.put("DFMY", 1);
    suffixes.put("DFWDX", 1);
    suffixes.put("DFWKX", 1);
  }

  /**
   * These fields are set only by the four-argument constructor. The other constructors leave name
   * null and the numbers 0.
   */
  String name;
  int name_len;
  int wid;
  int ndec;

  public Sqpformat(String formatName, int formatLength, int formatWidth, int formatDecimal){

    name = formatName;
    name_len = formatLength;
    wid = formatWidth;
    ndec = formatDecimal;
  }

  /**
     default ctor -- does nothing.
     @deprecated this does not initialize all fields
   * @param obsolete obsolete
   */
  @Deprecated()
  public Sqpformat(boolean obsolete){
  }

  public Sqpformat(){
  }

  /**
     finds the internal type code corresponding to the passed in format name.
     If it isn't found, tries to infer the datatype from other fields in the
     current object.
     @param inname the format name
     @return internal type code
   */
  public int findFormat(final String inname){

    // if the name is missing, check for width and ndec to figure out
    // whether this is a binary column
    String tstring = inname.trim();
    // A blank name falls back to the width and decimals fields. The no-argument constructors leave
    // both at 0, so this returns 0 for them.
    if (tstring.length() == 0){
      // if ndec == 0, its probably a packed column, remember data in
      // dec places should be ignored, so if ndec != 0 and wid == 0 it
      // could still be char
      if(ndec == 0 && wid != 0)
        return 4;
      return 0;
    }

    // look up the name in the formats table
    Integer temp = formats.get(tstring);
    int subtype;

    if(temp != null)
      subtype = temp.intValue();
    else
      subtype = 0;

    // A code-5 numeric gives 4 when ndec is 0. Otherwise it stays 5, unless the name contains HEX.
    if(subtype == 5){
      // This matches HEX anywhere in the untrimmed name, so it is a substring test, not an
      // equality test.
      if(inname.indexOf("HEX") != -1){
        // if wid == 16, it is actually a pib8 column
        if(wid != 16)
          return 4;
        return 0;
      }
      if(ndec == 0)
        return 4;
    }

    if(subtype != 0)
      return subtype;

    subtype = getIntl(tstring);
    if(subtype == 0)
      subtype = checkForSep(tstring);

    return subtype;
  }

  /**
   converts a format name to a format type specifier.
   @param inname the format name to convert
   @return the format type specifier
   */
  public static int intepretFormat(String inname){
    // A null name throws NullPointerException here.
    inname = inname.trim();
    int length = inname.length( );
    if (length == 0){
      return 0;
    }

    char[] tchar = inname.toCharArray( );
    // A name starting with a digit has no base name. "8." gives 4 and "8" gives 0.
    if (Character.isDigit(tchar[0])){
      // Data has no format, but is probably numbers
      // but just print to avoid embedded quotes
      if(tchar[length - 1] == '.'){
        return 4;
      }
      return 0;
    }

    // The name is checked for "16" anywhere, so "HEX16." gives 0 and "HEX8." gives 4.
    if (inname.indexOf("HEX") != -1){
      // if the name contains 16, it is actually a pib8 column
      if(inname.indexOf("16") == -1){
        return 4;
      }
      return 0;
    }
        // Remove any num or dots from the format to do comparison
    for(int i = length - 1; i >= 0; i--) {
      // Only trailing digits and dots are blanked, stopping at the first other character.
      // "MMDDYY10." becomes "MMDDYY", while digits inside a name are kept.
      if (tchar[i] == '.' || Character.isDigit(tchar[i])) {
        tchar[i] = ' ';
      } else {
        break;
      }
    }
    String tstring = new String(tchar);
    tstring = tstring.trim();

    int subtype;
    // Look up the name in the formats table
    Integer temp = formats.get(tstring);
    if(temp != null){
      subtype = temp.intValue();
      // "COMMA10." gives 4, but "COMMA10.2" ends in a digit and stays 5.
      if (subtype == 5 &&
          inname.charAt(length - 1) == '.') {
        subtype = 4;
      }
      return subtype;
    }

    // Check for internationalized format
    subtype = getIntl(tstring);
    if(subtype == 0)
      subtype = checkForSep(tstring);

    return subtype;
  }

  /**
     returns the column type code associated with an internationalized format
     @param format the internationalized format to lookup
     @return column type code corresponding to the passed format
   */
  public static int getIntl(String format){

    // if the format length is < 7, return treat as character
    if(format.length() < 7)
      return 0;

    // Requiring 7 or more characters leaves a 3-letter prefix and a suffix of at least 4
    // characters. For example, "FRADFDT" gives 3.
    String temp = format.substring(0, 3);

    for(int i = 0; i < prefixes.length; i++){
      if(prefixes[i].equals(temp)){
        // found the locale prefix, try to lookup the format in our table
        String suffix = format.substring(3, format.length());
        Integer subtype = suffixes.get(suffix);
        if(subtype != null)
          return subtype.intValue();

        // The prefixes are distinct, so once one matches, no other prefix can match.
        return 0;
      }
    }

    return 0;
  }

  // Identifies date formats written with a trailing separator letter.
  private static int checkForSep(String inname){
    // Formats with format names that end with the letters B,C, D,
    // N, P or S are separated
    String temp = inname.substring(0, inname.length() - 1);
    // The last character is taken as the separator letter and the rest as the base name, so the
    // name must be non-empty. "MMDDYYS" gives 1.
    char c = inname.charAt(inname.length() - 1);

    Integer st = formats.get(temp);

    int likely;

    if (st != null){
      likely = st.intValue();
    }
    else{
      likely =  0; // unknown (may be user defined) format name
    }

    if (likely != 0){

      switch(c){

        default:
          return 0;
        // B is accepted only after the three full day-month-year orders.
        case 'B':
          if(temp.equals("MMDDYY") || temp.equals("DDMMYY") || temp.equals("YYMMDD"))
            return likely;
          return 0;

        // These letters are also accepted after the month-year and quarter forms, e.g. "YYQC"
        // gives 1.
        case 'C':
        case 'D':
        case 'N':
        case 'P':
        case 'S':
          if(temp.equals("MMDDYY") || temp.equals("DDMMYY") || temp.equals("YYMMDD") ||
             temp.equals("MMYY") || temp.equals("YYQ") || temp.equals("YYMM") ||
             temp.equals("YYQR")){
            return likely;
          }

          return 0;

      }
    }
    // Reached only when the base name is not in the table, so this is always 0.
    return likely;
  }
}
