public
class Astro
{
  public final static double PI = Math.PI;
  public final static double RADEG = ( 180.0 / PI );
  public final static double DEGRAD = ( PI / 180.0 );
  public final static double INV360 = ( 1.0 / 360.0 );

  /**
   * Whole days from 1999 Dec 31 (day 0), using int division throughout. Example: 2000-01-01 gives
   * 367*2000 - 3500 + 30 + 1 - 730530 = 1.
   */
  public static int daysSince2000Jan0(int y,int m,int d)
  {
    return (int)(367L*y-((7*(y+((m+9)/12)))/4)+((275*m)/9)+d-730530L);
  }

  public final static double sind(double x) { return Math.sin(x * DEGRAD); }
  public final static double cosd(double x) { return Math.cos(x * DEGRAD); }

  public final static double tand(double x) { return Math.tan(x * DEGRAD); }

  public final static double atand(double x) { return(RADEG * Math.atan(x)); }
  public final static double asind(double x) { return(RADEG * Math.asin(x)); }
  public final static double acosd(double x) { return(RADEG * Math.acos(x)); }

  public final static double atan2d(double y, double x)
   { return(RADEG * Math.atan2(y, x)); }

  public final static double dayLength
    (int year, int month, int day, float lon, float lat)
  {
    // -35 arcminutes allows for refraction at the horizon; upper_limb then times the Sun's top
    // edge rather than its centre.
    return __daylen__(year,month,day,lon,lat,-35.0/60.0,true);
  }

  public final static double dayCivilTwilightLength
    (int year,int month,int day,float lon,float lat)
  {
      // Twilight lengths use the Sun's centre, so no radius correction.
      return __daylen__(year,month,day,lon,lat,-6.0,false);
  }

  public final static double dayNauticalTwilightLength
    (int year,int month,int day,float lon,float lat)
  {
      return __daylen__(year,month,day,lon,lat,-12.0,false);
  }

  public final static double dayAstronomicalTwilightLength
    (int year,int month,int day,float lon,float lat)
  {
    return __daylen__(year,month,day,lon,lat,-18.0,false);
  }

  public final static float[] sunRiseSet
    (int year, int month, int day, float lon, float lat)
  {
    return __sunriset__(year,month,day,lon,lat,-35.0/60.0,true);
  }

  public final static float[] civilTwilight
    (int year, int month, int day, float lon, float lat)
  {
    return __sunriset__(year,month,day,lon,lat,-6.0,false);
  }

   public final static float[] nauticalTwilight
     (int year, int month, int day, float lon, float lat)
   {
     return __sunriset__(year,month,day,lon,lat,-12.0,false);
   }

   public final static float[] astronomicalTwilight
     (int year, int month, int day, float lon, float lat)
   {
      return __sunriset__(year,month,day,lon,lat,-18.0,false);
   }

  /**
   * Returns {rise, set} in hours UT, not wrapped into 0..24, so values may fall below 0 or above
   * 24.
   */
  public static float[] __sunriset__(int year, int month,
            int day, float lon, float lat,
            double altit, boolean upper_limb)
  {
        double  d,  /* Days since 2000 Jan 0.0 (negative before) */
        sr,         /* Solar distance, astronomical units */
        sRA,        /* Sun's Right Ascension */
        sdec,       /* Sun's declination */
        sradius,    /* Sun's apparent radius */
        t,          /* Diurnal arc */
        tsouth,     /* Time when Sun is at south */
        sidtime;    /* Local sidereal time */

        float rise;  /* Output */
        float set;   /* Output */
  double[] sunpos_results;

        /* Compute d of 12h local mean solar time */
        d = daysSince2000Jan0(year,month,day) + 0.5 - lon/360.0;
        /* Compute local sidereal time of this moment */
        sidtime = revolution(GMST0(d) + 180.0 + lon);
        /* Compute Sun's RA + Decl at this moment */
        sunpos_results = sunRADec(d);
        // sunRADec returns {RA, Decl, distance}, RA in degrees from atan2d; rev180 folds sidtime -
        // RA so tsouth stays within 12 hours of noon.
        sRA = sunpos_results[0];
        sdec = sunpos_results[1];
        sr = sunpos_results[2];
        /* Compute time when Sun is at south - in hours UT */
        tsouth = 12.0 - rev180(sidtime - sRA)/15.0;

        /* Compute the Sun's apparent radius, degrees */
        sradius = 0.2666 / sr;

        /* Do correction to upper limb, if necessary */
        if (upper_limb) altit -= sradius;

     /* Compute the diurnal arc that the Sun traverses to reach */
     /* the specified altitude altit: */
     {
        double cost;
        // cost is the cosine of the hour angle at which the Sun reaches altit; outside -1..1 the
        // Sun never crosses altit that day.
        cost = (sind(altit) - sind(lat) * sind(sdec)) /
           (cosd(lat) * cosd(sdec));
        if (cost >= 1.0) {
                  t = 0.0;      /* Sun always below altit */
             rise = -1;
             set= -1;
                }
        else if (cost <= -1.0) {
        t = 12.0;      /* Sun always above altit */
                  rise = 0.0f;
                  set = 24.0f;
     }
        else t = acosd(cost)/15.0;   /* The diurnal arc, hours */
     }

     /* Store rise and set times - in hours UT */
        rise = (float) (tsouth - t);
     set = (float) (tsouth + t);

  return new float[]{rise, set};
  }

    /* ** Returns the length of the daylight, in hours */
    /* the meanings of all parameters are the */
    /* same as for the sun rise/set procedure. */
  public static double __daylen__(int year,int month,int day,
           float lon, float lat,
	   double altit, boolean upper_limb)
  {
	  // Returns the full arc in hours, 0 to 24, where __sunriset__ works with half the arc.
	  double  d,  /* Days since 2000 Jan 0.0 (negative before) */
	  obl_ecl,    /* Obliquity (inclination) of Earth's axis */
	  sr,         /* Solar distance, astronomical units */
	  slon,       /* True solar longitude */
	  sin_sdecl,  /* Sine of Sun's declination */
	  cos_sdecl,  /* Cosine of Sun's declination */
	  sradius,    /* Sun's apparent radius */
	  t;          /* Diurnal arc */
  double[] sunpos_results;
  double cost;

    /* Compute d of 12h local mean solar time */
    d = daysSince2000Jan0(year,month,day) + 0.5 - lon/360.0;

    /* Compute obliquity of ecliptic (inclination of Earth's axis) */
    obl_ecl = 23.4393 - 3.563E-7 * d;

    /* Compute Sun's ecliptic longitude and distance */
    sunpos_results = sunpos(d);
    slon = sunpos_results[0];
    sr = sunpos_results[1];

    /* Compute sine and cosine of Sun's declination */
    sin_sdecl = sind(obl_ecl) * sind(slon);
    // The positive root is right because declination never exceeds 90 degrees.
    cos_sdecl = Math.sqrt(1.0 - sin_sdecl * sin_sdecl);

    /* Compute the Sun's apparent radius, degrees */
    sradius = 0.2666 / sr;

    /* Do correction to upper limb, if necessary */
    if (upper_limb) altit -= sradius;

    /* Compute the diurnal arc that the Sun traverses to reach */
    /* the specified altitude altit: */
    cost = (sind(altit) - sind(lat) * sin_sdecl) /
           (cosd(lat) * cos_sdecl);
    // Example: cost = 0 gives (2/15) * 90 = 12 hours.
    if (cost >= 1.0)
      t = 0.0;      /* Sun always below altit */
    else if (cost <= -1.0)
      t = 24.0;      /* Sun always above altit */
    else t = (2.0/15.0) * acosd(cost); /* The diurnal arc, hours */
    return t;
  }
 
  /**
   * Returns {true longitude in degrees, distance in AU}.
   */
  public static double[] sunpos(double d)
  {
	  double lon,   /* true solar longitude */
	  M,        /* mean anomaly of the Sun */
	  w,        /* longitude of the Sun's perigee */
	  e,        /* eccentricity of Earth's orbit */
	  E,        /* eccentric anomaly */
	  x, y,     /* x, y coordinates in orbit */
	  r;        /* distance to the Sun */

    /* Compute the Sun's mean anomaly */
    M = revolution(356.0470 + 0.9856002585 * d);

    /* Compute the Sun's longitude of perigee */
    w = 282.9404 + 4.70935E-5 * d;

    /* Compute the eccentricity of Earth's orbit */
    e = 0.016709 - 1.151E-9 * d;

    /* Compute the eccentric anomaly */
    E = M + e * RADEG * sind(M) * (1.0 + e * cosd(M));

    /* Compute the Sun's coordinates in the plane of the orbit */
    x = cosd(E) - e;
    // Ellipse with semi-major axis 1 AU; sqrt(1 - e*e) scales the minor axis.
    y = Math.sqrt(1.0 - e*e) * sind(E);

    /* Convert to distance and true longitude */
    r = Math.sqrt(x*x + y*y);
    // atan2d gives -180..180 and w is near 283 for dates near 2000, so one subtraction keeps lon
    // under 360.
    lon = atan2d(y,x) + w;

    /* Keep below 360 */
    if ( lon >= 360 )
      lon -= 360;
    return new double[]{lon,r};
  }

    /* ** Computes Sun's RA, Decl and distance ** */
  public static double[] sunRADec(double d)
  {
	  double lon,R,           /* longitude and distance */
	  obl_ecl,
	  xs,ys,          /* heliocentric coordinates */
	  xe,ye,ze;       /* geocentric coordinates */
	  double RA,Decl;
  double[] sunpos_results;

    // Rotating the ecliptic coordinates about the x axis by the obliquity gives equatorial ones.
    sunpos_results = sunpos(d);
    lon = sunpos_results[0];
    R = sunpos_results[1];
    /* Compute Sun's position in 3D space */
    xs = R * cosd(lon);
    ys = R * sind(lon);
    /* Compute obliquity of Earth's axis */
    obl_ecl = 23.4393 - 3.563E-7 * d;
    /* Convert to equatorial 3D space */
    xe = xs;
    ye = ys * cosd(obl_ecl);
    ze = ys * sind(obl_ecl);
    RA  = atan2d(ye,xe);
    Decl = atan2d(ze,Math.sqrt(xe*xe+ye*ye));

    return new double[]{RA,Decl,R};
  }

  /**
   * Reduces to [0, 360). Examples: 370 gives 10, -10 gives 350.
   */
  public final static double revolution(double x)
  {
    return(x - 360.0 * Math.floor(x * INV360));
  }

  /**
   * Reduces to [-180, 180). Example: 190 gives -170.
   */
  public final static double rev180 (double x)
  {
    return(x - 360.0 * Math.floor(x * INV360 + 0.5));
  }

  /**
   * Sidereal time at 0h UT in degrees: the Sun's mean longitude (mean anomaly plus perigee, as in
   * sunpos) plus 180.
   */
  public final static double GMST0(double d)
  {
    return(revolution((180.0 + 356.0470 + 282.9404) +
                      (0.9856002585 + 4.70935E-5) * d));
  }
}
