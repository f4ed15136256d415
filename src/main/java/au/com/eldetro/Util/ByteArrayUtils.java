/*
 * Renders a byte array as hex text; the builder is sized up front at two characters for each byte.
 */
package au.com.eldetro.Util;

public class ByteArrayUtils
{
  /**
   * Two lower-case hex digits a byte, with no separator: {0x0A, 0xFF} gives "0aff".
   */
  public static String byteArrayToHexString(byte[] bytes)
  {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes)
      sb.append(String.format("%02x", b & 0xff));
    return sb.toString();
  }
}
