import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class YesClockTest
{
  private static final int DAY = Color.WHITE.getRGB();
  private static final int NIGHT = Color.BLACK.getRGB();

  /**
   * The pixel at (x, y) in face units, on a 444-pixel square face (2 pixels a unit).
   */
  private static int at( BufferedImage img, int x, int y )
  {
    // Pixel 222 is the centre, so units -111 to 111 span the image; the moon at (0, 75) lands on
    // pixel (222, 372).
    return img.getRGB( 222 + 2 * x, 222 + 2 * y );
  }

  @Test
  public void drawsTheFaceInStandardAndEDTMode()
  {
    for ( int edt = 0; edt < 2; edt++ ) {
      YesClock clock = new YesClock();
      clock.setEDT( edt == 1 );
      assertEquals( edt == 1, clock.getEDT() );
      clock.setBackground( Color.RED );
      clock.setDay( Color.WHITE );
      clock.setNight( Color.BLACK );
      clock.setHandFill( Color.MAGENTA );
      // A zone where it is about noon, at the equator and the zone's own meridian: the hand
      // points up, the upper half is day and the lower half night.
      int tz = 12 - Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) ).get( Calendar.HOUR_OF_DAY );
      clock.setTZ( tz );
      // Fifteen degrees of longitude per hour of offset puts the zone's meridian under the sun at
      // local noon.
      clock.setLongitude( 15f * tz );
      clock.setLatitude( 0f );
      clock.setBounds( 0, 0, 444, 444 );
      clock.redraw();
      BufferedImage img = new BufferedImage( 444, 444, BufferedImage.TYPE_INT_RGB );
      clock.paint( img.getGraphics() );

      assertEquals( Color.RED.getRGB(), img.getRGB( 0, 0 ) );
      assertEquals( DAY, at( img, -60, -30 ) );
      assertEquals( DAY, at( img, 60, -30 ) );
      assertEquals( NIGHT, at( img, -60, 30 ) );
      assertEquals( NIGHT, at( img, 60, 30 ) );
      boolean hand = false;
      // The hand's angle shifts with the minutes past the hour, so a box above the centre is
      // searched rather than one pixel.
      for ( int y = -90; y < -20; y++ )
        for ( int x = -30; x <= 30; x++ )
          hand |= at( img, x, y ) == Color.MAGENTA.getRGB();
      assertTrue( hand );
      // the moon's disc at (0, 75)
      for ( int x = -6; x <= 6; x += 6 ) {
        assertNotEquals( DAY, at( img, x, 75 ) );
        assertNotEquals( NIGHT, at( img, x, 75 ) );
      }
    }
  }
}
