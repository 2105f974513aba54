/*
 * Checks Astro's sun calculations for one June solstice date at a fixed northern site. It tests
 * rise and set times in hours UT and that the three twilight bands nest around them. It also
 * checks that day lengths agree with set minus rise, and that near the pole the length is exactly
 * 24 or 0 hours.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AstroTest
{
  private static final float BEND_LON = -121.311f;
  private static final float BEND_LAT = 44.066f;

  @Test
  public void sunRiseAndSetInHoursUT()
  {
    float[] rs = Astro.sunRiseSet( 2002, 6, 21, BEND_LON, BEND_LAT );
    assertEquals( 12.37, rs[0], 0.05 );
    // Set falls after midnight UT, so it is reported as 27.87 rather than 3.87. This keeps set
    // above rise and gives a day of 27.87 - 12.37 = 15.5 hours.
    assertEquals( 27.87, rs[1], 0.05 );
    // each twilight starts earlier and ends later than the last
    float[] civil = Astro.civilTwilight( 2002, 6, 21, BEND_LON, BEND_LAT );
    float[] nautical = Astro.nauticalTwilight( 2002, 6, 21, BEND_LON, BEND_LAT );
    float[] astro = Astro.astronomicalTwilight( 2002, 6, 21, BEND_LON, BEND_LAT );
    assertTrue( astro[0] < nautical[0] && nautical[0] < civil[0] && civil[0] < rs[0] );
    assertTrue( rs[1] < civil[1] && civil[1] < nautical[1] && nautical[1] < astro[1] );
  }

  @Test
  public void dayLengths()
  {
    double day = Astro.dayLength( 2002, 6, 21, BEND_LON, BEND_LAT );
    float[] rs = Astro.sunRiseSet( 2002, 6, 21, BEND_LON, BEND_LAT );
    assertEquals( rs[1] - rs[0], day, 0.02 );
    double civil = Astro.dayCivilTwilightLength( 2002, 6, 21, BEND_LON, BEND_LAT );
    double nautical = Astro.dayNauticalTwilightLength( 2002, 6, 21, BEND_LON, BEND_LAT );
    double astro = Astro.dayAstronomicalTwilightLength( 2002, 6, 21, BEND_LON, BEND_LAT );
    assertTrue( day < civil && civil < nautical && nautical < astro );
    // midnight sun and polar night
    assertEquals( 24.0, Astro.dayLength( 2002, 6, 21, 15f, 78f ), 0 );
    assertEquals( 0.0, Astro.dayLength( 2002, 12, 21, 15f, 78f ), 0 );
  }
}
