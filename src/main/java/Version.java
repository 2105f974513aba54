public class Version
{
  public static final int major = 1;
  public static final int minor = 3;
  public static final int revision = 6;
  /**
   * Starting from a String makes each + concatenate rather than add the ints, so this yields
   * 1.3.6.
   */
  public static final String VERSION = "" + major + "." + minor + "." + revision;
  public static final String COPYRIGHT = "Copyright \u00a9 2002 Alex Sample <alex@mail.example>";
  public static final String DATE = "*2002-160";
}
