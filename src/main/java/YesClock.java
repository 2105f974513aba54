import gs.edt.EDTDate;
import gs.edt.EDTFormat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * A 24-hour clock face drawn into an off-screen buffer; run() redraws it on a timer.
 */
public class YesClock extends JComponent implements Runnable
{
  private int _minimum_dimension;
  
  private double _sunrise_angle;
  private double _sunset_angle;

  private HashMap _hints;
  private Color GOLD = new Color( 243, 255, 21 );
  private Color AZURE = new Color( 0, 14, 142 );
  private Color RUBY = new Color( 200,0,100 );
  private Color BRIGHT_RUBY = new Color( 255,0,200 );
  private Color DARK_RUBY = new Color( 145,0,100 );
  private Color YES_COLOR = new Color( 30,150,40 );

  private Color HAND_FILL = new Color( 0,205,100 );
  private Color HAND_LINE = Color.black;
  private Color TIME_COLOR = new Color( 200, 200, 255 );
  private Color TIME_SHADOW = Color.black;
  private Color SILVER = new Color( 90, 127, 115 );

  private Color _day_color = new Color( 150, 150, 255 );
  private Color _night_color = Color.gray.darker();
  private Color _background_color = Color.blue;

  private AffineTransform _transform = new AffineTransform();
  
  // Centers of the painting area, activity area
  private int _center_x, _center_y;
  
  // Scale factor of the painting area, uses the minimum dimension
  private double _scale;
  
  private Shape _hand; // The hour hand
  
  private Stroke _hand_stroke; // The style of the hands
  
  private Arc2D _night; // The dimensions of the "night" indicator

  private Ellipse2D _noon;
  private Ellipse2D _midnight;

  private Image _img_buffer; // The painting buffer
  
  private Font _time_font;
  private Font _date_font;
  private Font _yes_font;

  private Rectangle2D _tick;
  private Rectangle2D _long_tick;
  
  private boolean _standard_time = true;

  private float _latitude;
  private float _longitude;
  private int _timezone;

  private TimeZone _tz;
  
  private boolean _show_digital_time = true;
  private boolean _show_markers = true;
  private boolean _show_jewels = true;

  private static final double TWO_PI = Math.PI * 2.0;
  private static final double HALF_PI = Math.PI/2.0;
  /**
   * Radians per hour, so 24 hours span 2*PI.
   */
  private static final double TTR = Math.PI/12.0;
  private static final double MIN = 1.0/60.0;
  private static final double SEC = 1.0/3600.0;

  private static final EDTFormat DAY=new EDTFormat("*-");
  private static final EDTFormat TIME=new EDTFormat("+");
  private static final DateFormat TF24HR =
    new SimpleDateFormat("HH:mm");
  private static final DateFormat TFLOCAL = 
    new SimpleDateFormat("hh:mm a");
  
  private static DateFormat _date_format =
    DateFormat.getDateInstance(DateFormat.SHORT);
  private static DateFormat _time_format = TFLOCAL;

  private TextLayout _date_layout;
  private TextLayout _yes_layout;
  private String _date_string;
  private Rectangle2D _date_bounds;
  private Rectangle2D _yes_bounds;

  /**
   * Ten marker steps per turn in EDT mode; HOUR_INCR gives 24.
   */
  private static final double TICK_INCR = Math.PI/5.0;
  
  private static final double HOUR_INCR = Math.PI/12.0;

  private static final Stroke TICK_STROKE = new BasicStroke(
    (float)1.0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL );

  public YesClock()
  {
    _hints = new HashMap();
    _hints.put( RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON );
    
    // Hand points up along -y from the origin; its tip at -100 stays inside the face radius of
    // 110.
    GeneralPath hand = new GeneralPath();
    hand.moveTo( 0, -5 );
    hand.lineTo( -7, -15 );
    hand.lineTo( -3, -18 );
    hand.lineTo( -5, -20 );
    hand.lineTo( 0, -100 );
    hand.lineTo( 5, -20 );
    hand.lineTo( 3, -18 );
    hand.lineTo( 7, -15 );
    hand.closePath();
    _hand = hand;

    _hand_stroke = new BasicStroke(
      (float)2.0, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND );

    _night = new Arc2D.Double(
      0, 0, 10, 10, 90, 180, Arc2D.PIE );
    
    // Noon and midnight jewels sit at opposite ends of one diameter, so a single rotation places
    // both.
    _noon = new Ellipse2D.Float( -5,-105,10,10 );
    _midnight = new Ellipse2D.Float( -5,95,10,10 );

    // Ticks start at the rim (radius 110) and reach 5 or 10 units inward.
    _tick = new Rectangle2D.Float( -1, -110, 2,5 );
    _long_tick = new Rectangle2D.Float( -1, -110, 2,10 );

    _date_font = new Font( "SansSerif", Font.BOLD, 12 );
    _time_font = new Font( "SansSerif", Font.BOLD, 14 );
    _yes_font = new Font( "SansSerif", Font.ITALIC, 18 );
    setLongitude( (float)-121.31104 );
    setLatitude( (float)44.06604 );
    // Integer division keeps whole hours only; a +5:30 zone gives 5.
    setTZ( Calendar.getInstance().get(Calendar.ZONE_OFFSET)/(60*60*1000) );
  }

  /**
   * Opens the clock in a window and starts its update thread.
   */
  public static void main( String[] args )
  {
    YesClock clock = new YesClock();
    JFrame frame = new JFrame( "YesClock " + Version.VERSION );
    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    frame.getContentPane().add( clock );
    frame.setSize( 300, 300 );
    frame.setVisible( true );
    new Thread( clock ).start();
  }

  /**
   * Sets the shape of the hand
   */
  public void setHand( Shape h )
  {
    _hand = h;
    redraw();
    repaint();
  }

  /**
   * Sets the outline color of the hand
   */
  public void setHandLine( Color c ) { HAND_LINE = c; }

  /**
   * Sets the color of the hand fill
   */
  public void setHandFill( Color c ) { HAND_FILL = c; }

  /**
   * Takes effect at the next redraw; nothing is repainted here.
   */
  public void setLatitude( float lat )
  {
    _latitude = lat;
  }

  public void setLongitude( float lon )
  {
    _longitude = lon;
  }

  public void setEDT( boolean b )
  {
    _standard_time = !b;
  }

  /**
   * This sets the time zone for the clock
   * @param tz the offset, in hours, of this time zone from GMT
   */
  public void setTZ( int tz )
  {
    _timezone = tz;
    _tz = TimeZone.getDefault();
    _tz.setRawOffset( _timezone * 60 * 60 * 1000 );
  }

  public void setDay( Color c ) { _day_color = c; }

  public void setNight( Color c ) { _night_color = c; }

  public void setBackground( Color c ) { _background_color = c; }

  public boolean getEDT() { return !_standard_time; }

  public void paint( Graphics g )
  {
    if (_img_buffer!=null)
      g.drawImage( _img_buffer, 0, 0,null );
  }

  public void update( Graphics g )
  {
    paint( g );
  }

  /**
   * Creates a fresh image buffer matching the component size, flushing the
   * old buffer first if the size has changed.  Call this method before
   * painting to ensure that the image buffer is ready.  Does nothing while
   * the component has no area.
   */
  private void checkBufferExists()
  {
    Dimension size = getSize();
    // BufferedImage rejects a zero width or height, so nothing is allocated until the component
    // has area.
    if ( size.width == 0 || size.height == 0 ) return;
    if ( 
      _img_buffer != null &&
      ( _img_buffer.getWidth( null ) != size.width ||
        _img_buffer.getHeight( null ) != size.height ) )
    {
      _img_buffer.flush();
    }
    _img_buffer = new BufferedImage(
            size.width, size.height, BufferedImage.TYPE_INT_RGB );
  }
  
  /**
   * i starts at 9 so the first pass already counts 10 and realigns.
   */
  public void run()
  {
    int i=9;
    int delay;
    try {
      while (true) {
        redraw();
        repaint();
        i++;

        if (_standard_time) { // Every tenth pass, realign to the minute
          if (i==10) {
            i=0;
            // Sleeps to the next minute boundary. Example: at second 42 the delay is 18000 ms.
            delay = 60*1000 -
              (int)(Calendar.getInstance().get( Calendar.SECOND )*1000.0);
          }
          else
            delay = 60*1000;
        }
        else { // Every tenth pass, realign to the EDT tick
          if (i==10) {
            i=0;
            EDTDate date = new EDTDate();
            int whole_ticks = (int)date.getTicks();
            // One tick is 86,400 ms, so the fraction of a tick is scaled by 86,400 too.
            delay = (60*60*24) -
              (int)((date.getTicks()-whole_ticks)*(60*60*24));
          }
          else
            delay = 60*60*24;
        }
        // An interrupt or any other exception ends the loop through the catch below.
        Thread.sleep( delay );
      }
    }
    catch ( Exception e ) {
      // Interrupted: stop updating the clock
    }
  }

  /**
   * This method draws the clock into the image buffer, which is then painted
   * on screen by the paint() method during a screen update.
   */
  public synchronized void redraw()
  {
    checkBufferExists(); // Leaves the buffer unset while there is no area

    if ( _img_buffer==null ) return;

    // Get the graphics context subject to the transform
    // Set up the graphics context object
    Graphics2D g = (Graphics2D)_img_buffer.getGraphics();
    g.addRenderingHints( _hints );
    g.setStroke( _hand_stroke );

    Calendar cal = Calendar.getInstance( _tz );
        
    // The clear runs before the transform because it fills in pixel coordinates; every later step
    // draws in face units.
    clearScreen(g); // Clear the screen
    g.transform( _transform );
    drawBackground(g); // Draw the face
    drawNightArc( g, cal );
    drawMoonPhase( g, cal );
    if ( _show_digital_time ) drawTime( g, cal ); // Draw the time
    if ( _show_markers ) drawMarkers(g, cal); // Draw the clock markers
    if ( _show_jewels ) drawJewels(g, cal); // Draw the sun position finders
    // The hand is drawn last so it lies over the markers and jewels.
    drawHand(g, cal); // Draw the hand
    g.dispose();
  }
  
  public void setBounds( int x, int y, int w, int h )
  {
    // The size of the clock depends on the smaller dimension of the component
    // Sets those dependent properties
    _minimum_dimension= w < h ? w : h;
    // Use integer division to align to pixel boundaries
    _center_x = w / 2;
    _center_y = h / 2;
    // 222 is the 220-unit face plus a margin. Example: 444x300 gives a scale of 300/222, about
    // 1.35, and centre (222, 150).
    _scale = _minimum_dimension/222.0;

    // Configure the transform that will be used throughout.
    // The origin is in the middle of the component
    super.setBounds( x, y, w, h );
    // Resets to identity first so repeated calls don't pile up translations and scales.
    _transform.setToRotation( 0.0 );
    _transform.translate( _center_x, _center_y );
    _transform.scale( _scale, _scale );
    redraw();
    repaint();
  }
  
  private void drawBackground( Graphics2D g )
  {
    g.setPaint( Color.black );
    g.drawOval( -110, -110, 220, 220 );
    g.setPaint( _day_color );
    g.fillOval( -110, -110, 220, 220 );
  }

  private void drawNightArc( Graphics2D g, Calendar c )
  {
    // Times come back in UT; the local zone and DST hours are added below.
    float rise_set[] = Astro.sunRiseSet(
      c.get( Calendar.YEAR ),
      c.get( Calendar.MONTH )+1,
      c.get( Calendar.DATE ),
      _longitude,
      _latitude
      );
    int dst_offset = c.get(Calendar.DST_OFFSET)/(60*60*1000);
    rise_set[0] += _timezone+dst_offset;
    rise_set[1] += _timezone+dst_offset;
    _sunrise_angle = timeToAngle( rise_set[0] );
    _sunset_angle = timeToAngle( rise_set[1] );
    // Arc2D measures from 3 o'clock, counterclockwise. Example: rise 6h gives 180 and set 18h
    // gives 0, so the extent is 180 and the arc sweeps through the bottom (midnight).
    _sunset_angle -= _sunrise_angle;
    if (_sunset_angle<0) _sunset_angle += 360;

    g.setPaint( _night_color );
    _night.setArc( -110.0, -110.0, 220.0, 220.0, _sunrise_angle, _sunset_angle,
                   Arc2D.PIE );
    g.fill( _night );
  }

  private void drawHand( Graphics2D g, Calendar c )
  {
    double angle = timeToTheta( c );
    AffineTransform transform = g.getTransform();
    g.rotate( angle );
    g.setPaint( HAND_LINE );
    g.draw( _hand );
    g.setPaint( HAND_FILL );
    g.fill( _hand );
    g.transform( transform );
  }

  /**
   * This converts a time in 24 hour hours.fraction time to a radian angle
   * relative to north (up)
   */
  protected final static double timeToTheta( Calendar c )
  {
    return timeToTheta(
      c.get(c.HOUR_OF_DAY) + c.get(c.MINUTE)*MIN + c.get(c.SECOND)*SEC );
  }

  protected final static double timeToTheta( double time )
  {
    return TTR*time - Math.PI;
  }

  /**
   * _time_format is static, so this affects every YesClock instance.
   */
  public void show24HR( boolean b )
  {
    if ( b ) _time_format = TF24HR;
    else _time_format = TFLOCAL;
  }

  /**
   * This renders the date and time, with a shadow, in the upper part of the
   * clock face and the "YES" label in the lower part.  In EDT mode the date
   * and time are shown in EDT format, otherwise in the local formats.
   * @param g The Graphics2D object
   * @param c The Calendar object to check for the current time
   */
  private void drawTime( Graphics2D g, Calendar c )
  {
    // Text layout may throw a NullPointerException on some JDKs
    try {
      String day;  // The day string, in the current format
      String time; // The time string, in the current format
      if ( _standard_time ) {
        day = _date_format.format( c.getTime() );
        time = _time_format.format( c.getTime() );
      }
      else {
        EDTDate date = new EDTDate();
        day =DAY.format( date );
        time = TIME.format( date );
      }
      FontRenderContext context = g.getFontRenderContext();
      
      // Shadows are drawn first, one unit right and down of the text.
      g.setPaint( TIME_SHADOW );
      if ( _date_string != day ) { // If the day changed
        _date_string = day;
        _date_layout = new TextLayout(
          day, _date_font, context );
        _date_bounds = _date_layout.getBounds();
      }
      // Center the day's shadow
      _date_layout.draw(
        g, (int)(-_date_bounds.getWidth()/2.0d)+1, -74 );
      TextLayout time_layout = new TextLayout(
        time, _time_font, context );
      Rectangle2D time_bounds = time_layout.getBounds();
      // Center the time's shadow underneath the date
      time_layout.draw(
        g, (int)(-time_bounds.getWidth()/2.0d)+1, -54 );
      g.setPaint( TIME_COLOR );
      // Center and print the time
      time_layout.draw(
        g, (int)(-time_bounds.getWidth()/2.0d), -55 );
      
      // Center and print the day
      _date_layout.draw(
        g, (int)(-_date_bounds.getWidth()/2.0d), -75 );
  
      // The label never changes, so its layout is built once and kept.
      if (_yes_bounds==null) {
        _yes_layout = new TextLayout(
          "YES", _yes_font, context );
        _yes_bounds = _yes_layout.getBounds();
      }
      g.setPaint( YES_COLOR );
      // Center and print the label
      _yes_layout.draw(
        g, (int)(-_yes_bounds.getWidth()/2.0d), +50 );
    }
    catch ( NullPointerException e ) {
      System.out.println(
        "If you see this, complain to Sun.  Their JDK1.4 is buggy." );
    }
  }

  /**
   * Draws the moon at (0, 75), lit as seen from the north: from the right while waxing, from the
   * left while waning.
   */
  private void drawMoonPhase( Graphics2D g, Calendar c )
  {
    // Synodic months since the new moon of 2000-01-06 18:14 UT; the fraction is the phase, 0 new,
    // 0.25 first quarter, 0.5 full, 0.75 last quarter.
    double phase = ( c.getTime().getTime() - 947182440000L ) /
      ( 29.530588853 * 24 * 60 * 60 * 1000 );
    phase -= Math.floor( phase );
    double r = 10;
    double cos = Math.cos( phase * TWO_PI );
    double w = r * Math.abs( cos ); // Half-width of the terminator ellipse

    g.setPaint( AZURE );
    g.fill( new Ellipse2D.Double( -r, 75 - r, 2 * r, 2 * r ) );
    // The lit half: from the bottom through 3 o'clock while waxing, through 9 o'clock while waning
    g.setPaint( GOLD );
    g.fill( new Arc2D.Double( -r, 75 - r, 2 * r, 2 * r, phase < 0.5 ? -90 : 90, 180,
                              Arc2D.CHORD ) );
    // The terminator darkens a crescent or lights a gibbous moon
    g.setPaint( cos > 0 ? AZURE : GOLD );
    g.fill( new Ellipse2D.Double( -w, 75 - r, 2 * w, 2 * r ) );
  }

  private void drawMarkers( Graphics2D g, Calendar c )
  {
    AffineTransform transform = g.getTransform();

    double increment;
    double tick_count;
    int long_tick_interval;
    if (_standard_time) {
      increment = HOUR_INCR;
      tick_count=24;
      long_tick_interval = 3;
    }
    else {
      int dst_offset = c.get(Calendar.DST_OFFSET)/(60*60*1000); // hrs local
      g.rotate( (_timezone+dst_offset)*HOUR_INCR );
      long_tick_interval = 5;
      increment = TICK_INCR;
      tick_count = 10;
    }

    // The loop rotates before drawing, so this pre-rotation puts tick 0 at the top.
    g.rotate( -increment );
    g.setStroke( TICK_STROKE );
    int middle = (int)(tick_count/2);
    Rectangle2D tick;
    // Long ticks fall every 3 hours, or every 5 steps in EDT; tick 0 and the middle tick (12 or 5)
    // get their own colours.
    for ( int i=0; i<tick_count; i++ ) {
      if (i%long_tick_interval==0)
        tick = _long_tick;
      else
        tick = _tick;
      g.rotate( increment );
      g.setPaint( SILVER );
      g.draw( tick );
      if (i==0) g.setPaint( BRIGHT_RUBY );
      else if (i==middle) g.setPaint( DARK_RUBY );
      else g.setPaint( RUBY );
      g.fill( tick );
    }
    g.setTransform( transform );
  }

  private void drawJewels( Graphics2D g, Calendar c )
  {
    AffineTransform transform = g.getTransform();

    float rise_set[] = Astro.sunRiseSet(
      c.get(c.YEAR),
      c.get(c.MONTH)+1,
      c.get(c.DATE),
      _longitude,
      _latitude
      );
    int dst_offset = c.get(Calendar.DST_OFFSET)/(60*60*1000);
    // Solar noon is the midpoint of rise and set. Example: 6.2 and 18.0 give 12.1 UT before the
    // offsets.
    double noon_angle = timeToTheta(
      (rise_set[1]+rise_set[0])/2.0f+_timezone+dst_offset );
    g.rotate( noon_angle );
    g.setStroke( _hand_stroke );
    g.setPaint( Color.blue );
    g.draw( _noon );
    g.setPaint( GOLD );
    g.fill( _noon );
    g.setPaint( Color.blue );
    g.draw( _midnight );
    g.setPaint( AZURE );
    g.fill( _midnight );

    g.setTransform( transform );
  }

  /**
   * This converts a time expressed as a whole number of hours and a fractional
   * number of hours into an arc angle in degrees, with midnight at the bottom
   * and time running clockwise
   */
  protected final static double timeToAngle( float time )
  {
    double angle = 270.0 - (time*15.0); //15 degrees/hr * time = angle
    if (angle<0) angle = 360 + angle;
    return angle;
  }
  
  private void clearScreen( Graphics2D g )
  {
    g.setPaint( _background_color );
    g.fillRect( 0, 0, getSize().width, getSize().height );
  }

  public void showDigitalTime( boolean b )
  {
    _show_digital_time = b;
  }

  public void showMarkers( boolean b )
  {
    _show_markers = b;
  }

  public void showJewels( boolean b )
  {
    _show_jewels = b;
  }
}
