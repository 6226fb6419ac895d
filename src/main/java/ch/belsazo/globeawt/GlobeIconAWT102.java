package ch.belsazo.globeawt;

import ch.belsazo.awt.Graphics2DAWT;
import ch.belsazo.awt.Graphics2DProxyAWT;
import ch.belsazo.awt.geom.GeneralPath;
import ch.belsazo.geom3d.Point3D;
import ch.belsazo.geom3d.Transform3D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <I>GlobeIconAWT102</I> is a worldmap icon which can be displayed via orthogonal
 * projection.
 *<BR>
 * The icon includes its map database.
*/
public class GlobeIconAWT102 implements Cloneable
{
// VARIABLES ------------------------------

  /**
   * The Globe data.
   */
  private static Vector  data_;
  private PropertyChangeSupport  propertyChangeSupport_ = new PropertyChangeSupport(this);

  /**
   * Useful constants.
   */
  private final double  DEG180 = Math.PI;
  private final double  DEG90 = Math.PI / 2.0;
  private final double  DEG360 = 2.0 * Math.PI;
  private final double  DEG1 = 1.0 * Math.PI / 180.0;

  /**
   * The size of the icon.
   */
  private Dimension  iconSize_ = new Dimension(100, 100);

  /**
   * The position of the icon.
   */
  private int  posX_;
  private int  posY_;

  /**
   * Rotation angles.
   */
  private double  rx_;
  private double  ry_;
  private double  rz_;

  /**
   * Scale factor applied to the globe radius.
   */
  private double  scaleFactor_ = 0.95;

  /**
   * Offset of the globe center.
   */
  private double  tx_;
  private double  ty_;

  /**
   * When false the globe will displayed just as an outline, else fill with
   * day colour.
   */
  private boolean  filled_ = true;

  /**
   * When true the globe is draw with an outline.
   */
  private boolean  outlined_ = false;

  /**
   * When true a long/lat grid is drawn across the globe.
   */
  private boolean  drawGrid_ = true;

  /**
   * The angle step to determine the lines of a circle, the grid, ...
   * (3 and 15 degrees in radians).
   */
  private double  step_ = 3 * DEG1;
  private double  grid_ = 15 * DEG1;

  /**
   * These colours may be changed to define the globe colours.
   */
  private Color  
    landDayColor_      = Color.green,
    landNightColor_    = Color.green.darker(),
    landBorderColor_   = Color.green.darker().darker(),
    seaDayColor_       = Color.blue,
    seaNightColor_     = Color.blue.darker(),
    seaBorderColor_    = Color.blue.darker(),
    foregroundColor_   = Color.black,
    backgroundColor_   = Color.white,
    gridColor_         = new Color(0x8080ff);

  /**
   * The transformation status.
   */
  private Transform3D  transform_;
  private double  m00_, m10_, m20_, m30_,
                  m01_, m11_, m21_, m31_,
                  m02_, m12_, m22_, m32_;
  private double  xr_, yr_;
  private int  xc_, yc_;

  /**
   * Offset to position the globe center relative (0, 0).
   */
  private int  tX_, tY_;

  /**
   * The graphics proxy.
   */
  private Graphics2DProxyAWT  g_ = new Graphics2DProxyAWT();

  /**
   * Radius for spherical mapping.
   */
  private static final double  RADIUS = 30000.0;

// ACCESSING  -----------------------------

  /**
   * Method used to set the size of the icon. The maximum width/height of the
   * globe is limited to the smaller of these two properties.
   */
  public void setIconSize(int  width,  int  height)
  {
    iconSize_ = new Dimension(width, height);
  }

  private GeneralPath  reusePath_; //optimization

  /**
   * Draw the icon.
   */
  public synchronized void paintIcon(Component  c,  Graphics gr,  int x,  int y)
  {
    // Graphics that are not Graphics2DAWT are wrapped in the shared proxy. The proxy and
    // reusePath_ are per-instance state, which is why this method is synchronized.
    Graphics2DAWT  g2;
    if(gr instanceof Graphics2DAWT)
      g2 = (Graphics2DAWT)gr;
    else {
      g_.setGraphics(gr);
      g2 = g_;
    }
    // The position must be stored before computeTransformation, because the globe centre is
    // derived from it.
    posX_ = x;
    posY_ = y;

    if(reusePath_ == null)
      reusePath_ = new GeneralPath(1000);

    GeneralPath  path = reusePath_;

    computeTransformation();

    // Draw globe
    if(filled_)
      fillGlobe(g2, reusePath_);
    else {
      g2.setColor(foregroundColor_);
      path.reset();
      addSeg(path, 0, 2.0 * Math.PI, false);
      path.closePath();
      g2.draw(path);
    }
    // The outline and the grid are drawn after the fill so that they stay on top.
    if(outlined_)
      drawGlobe(g2, reusePath_);
    if(drawGrid_)
      drawGrid(g2, reusePath_);
  }

  /**
   * Returns the icon width.
   */
  public int getIconWidth()
  {
    return iconSize_.width;
  }

  /**
   * Returns the icon height.
   */
  public int getIconHeight()
  {
    return iconSize_.height;
  }

  /**
   * Set globe rotation angles.
   */
  public void setRotation(double  x,  double  y,  double  z)
  {
    rx_ = x;
    ry_ = y;
    rz_ = z;
    // The event carries the last computed transform_ as the old value. getTransformation also
    // updates the cached radius and centre.
    propertyChangeSupport_.firePropertyChange("rotation", 
                                              transform_, 
                                              getTransformation());
  }

  /**
   * Set globe rotation angles.
   */
  public void setRotation(double  y,  double  x)
  {
    setRotation(x, y, 0.0);
  }

  /**
   * Get globe rotation angles.
   */
  public double[]  getRotation()
  {
    double[]  d = new double[3];
    d[0] = rx_;
    d[1] = ry_;
    d[2] = rz_;
    return d;
  }

  /**
   * Get globe x-rotation angle.
   */
  public double  getRotationX()
  {
    return rx_;
  }

  /**
   * Get globe y-rotation angle.
   */
  public double  getRotationY()
  {
    return ry_;
  }

  /**
   * Get globe z-rotation angle.
   */
  public double  getRotationZ()
  {
    return rz_;
  }

  /**
   * Set globe x-rotation angle.
   */
  public void setRotationX(double  i)
  { 
    setRotation(i, getRotationY(), getRotationZ());
  }

  /**
   * Set globe y-rotation angle.
   */
  public void setRotationY(double  i)
  { 
    setRotation(getRotationX(), i, getRotationZ());
  }

  /**
   * Set globe z-rotation angle.
   */
  public void setRotationZ(double  i)
  { 
    setRotation(getRotationX(), getRotationY(), i);
  }

  /**
   * Get latitude and longitude of a point on the icon.
   *@return Angles in radian or null.
   */
  public synchronized double[]  coordOfProjectedPoint(int  x,  int  y)
  {
    Point3D  pos = new Point3D();

    // Compute current global mapping to check which points
    // are drawn and which ones are not
    computeTransformation();

    // Invert the screen mapping into map units. A distance from the centre greater than RADIUS
    // lies outside the disc.
    pos.x = (x - xc_) / xr_;
    pos.y = -((y - yc_) / yr_);
    double  sinphi = Math.sqrt((pos.x * pos.x) + (pos.y * pos.y));
    if(sinphi > RADIUS)
      return null;
    // This gives the depth of the point on the sphere, sqrt(RADIUS^2 - d^2). For d = 0 it is
    // 30000.
    pos.z = RADIUS * Math.cos(Math.asin(sinphi / RADIUS));

    Transform3D  rot = new Transform3D();
    // The rotations of getTransformation are applied here with negated angles and in reverse
    // order.
    rot.rotateZ(-rz_);
    rot.rotateX(rx_);
    rot.rotateY(-ry_);
    rot.transform(pos);

    // Latitude is measured from the horizontal radius and longitude from x/z. Points with z < 0
    // lie on the far side, so PI is added and the result is wrapped into (-PI, PI]. For example,
    // atan 0.5 becomes 0.5 - PI.
    double  xmap = Math.atan(pos.y / Math.sqrt(pos.x * pos.x + pos.z * pos.z));
    double  ymap = Math.atan(pos.x / pos.z);
    if(pos.z < 0)
      ymap = Math.PI	+ ymap;
    if(ymap > Math.PI)
      ymap = -Math.PI * 2.0 + ymap;
    // The result is ordered as {longitude, latitude}.
    return new double[] { ymap, xmap };
  }

  /**
   * Get projected point for coordinates.
   * @param x Rotation angle around the x axis.
   * @param y Rotation angle around the y axis.
   * @return Projected point.
   */
  public Point3D  projectedPointForCoords(double  x,  double  y)
  {
    // The result is in map units, not pixels.
    Point3D  pos = new Point3D();
    pos.z = -RADIUS;

    Transform3D  rot = new Transform3D();
    rot.rotateX(x);
    rot.rotateY(y);
    rot.transform(pos);

    return pos;
  }

// PRIVATE --------------------------------

  /**
   * Compute Projection angle.
   * @param p Array of three double values (x, y, z)
   */
  private double  angleOf(double[]  p,  boolean  relative)
  {
    double x =   p[0] * m00_ + p[1] * m10_ + p[2] * m20_;
    double y =   p[0] * m01_ + p[1] * m11_ + p[2] * m21_;
    // asin yields values in -PI/2..PI/2. The quadrant tests below extend the result to [0, 2*PI),
    // using the same convention as addSeg: 0 at the top of the disc, with screen offsets x = sin
    // and y = -cos.
    double phi = Math.asin(x / Math.sqrt(x * x + y * y));

    if((x >= 0) && (y <= 0)) {
      // phi is already in range
    }

    else if((x >= 0) && (y >= 0))
      phi = Math.PI - phi;

    else if((x <= 0) && (y >= 0))
      phi = Math.PI - phi;

    else
      phi = DEG360 + phi;

    // In relative mode, angles below PI are moved up by 2*PI, which gives a range of [PI, 3*PI).
    if(relative & phi < Math.PI)
          phi = DEG360 + phi;
    return phi;
  }

  /**
   * Project 3D points.
   * @param p The points to be projected.
   * @param begin Index of first point to be projected.
   * @param end Index of last point to be projected.
   * @param path Receives the projected points.
   */
  private GeneralPath projectPolygon3D(double[][]  p,  
                                                    int begin,  int end,
                                                    GeneralPath path)
  {
    boolean  b = false;
    path.reset();
    for(int poly = begin; poly <= end; ++poly) {
      // Only points whose transformed depth is zero or more count as visible. A hidden point
      // breaks the line, and the next visible point starts a new subpath.
      if(p[poly][0] * m02_ +
         p[poly][1] * m12_ +
         p[poly][2] * m22_ >= 0) {
        float x = (float)(p[poly][0] * m00_ + p[poly][1] * m10_ + 
                          p[poly][2] * m20_ + m30_);
        float y = (float)(p[poly][0] * m01_ + p[poly][1] * m11_ + 
                          p[poly][2] * m21_ + m31_);
        if(b)
          path.lineTo(x, y);
        else {
          path.moveTo(x, y);
          b = true;
        }
      } else {
        b = false;
      }
    }
    return path;
  }

  /**
   * Project 3D points.
   * @param p The points to be projected.
   * @param begin Index of first point to be projected.
   * @param end Index of last point to be projected.
   * @param path Receives the projected points.
   */
  private GeneralPath projectClosedPolygon3D(double[][]  p,  
                                                          int begin,  int end,
                                                          GeneralPath path)
  {
    boolean  b = false;
    path.reset();
    int poly;
    for(poly = begin; poly <= end; ++poly) {
      if(p[poly][0] * m02_ +
         p[poly][1] * m12_ +
         p[poly][2] * m22_ >= 0) {
        float x = (float)(p[poly][0] * m00_ + p[poly][1] * m10_ + 
                          p[poly][2] * m20_ + m30_);
        float y = (float)(p[poly][0] * m01_ + p[poly][1] * m11_ + 
                          p[poly][2] * m21_ + m31_);
        if(b)
          path.lineTo(x, y);
        else {
          path.moveTo(x, y);
          b = true;
        }
      } else {
        b = false;
      }
    }
    // Revisit the first vertex so the outline closes back to its start, provided that vertex is
    // visible.
    if(p[poly = begin][0] * m02_ +
       p[poly][1] * m12_ +
       p[poly][2] * m22_ >= 0) {
      float x = (float)(p[poly][0] * m00_ + p[poly][1] * m10_ + 
                        p[poly][2] * m20_ + m30_);
      float y = (float)(p[poly][0] * m01_ + p[poly][1] * m11_ + 
                        p[poly][2] * m21_ + m31_);
      if(b)
        path.lineTo(x, y);
      else {
        path.moveTo(x, y);
        b = true;
      }
    } else {
      b = false;
    }
    return path;
  }

  /**
   * Add an arc of the globe perimeter from angle begin to angle end.
   * When in2path is false, the arc starts a new subpath.
   */
  private void  addSeg(GeneralPath path, double  begin,  double  end,
                       boolean  in2path)
  {
    double  iter;
    if(begin < end) {
      if(!in2path) {
        // Perimeter points lie at (sin a, -cos a) scaled to the disc radius. a = 0 is the top of
        // the disc and PI/2 is the right edge. With in2path set, no moveTo is issued, and begin is
        // emitted by the loop instead.
        path.moveTo((float)(xc_ + 
                             Math.sin(begin) * RADIUS * xr_),
                     (float)(yc_ - 
                             Math.cos(begin) * RADIUS * yr_));
        iter = begin + step_;
      } else
        iter = begin;
      for(; iter < end; iter+= step_)
        path.lineTo((float)(xc_ + Math.sin(iter) * RADIUS * xr_),
                    (float)(yc_ - Math.cos(iter) * RADIUS * yr_));
    } else {
      if(!in2path) {
        path.moveTo((float)(xc_ + Math.sin(begin)* RADIUS * xr_),
                    (float)(yc_ - Math.cos(begin)* RADIUS * yr_));
        iter = begin - step_;
      } else
        iter = begin;
      for(; iter > end; iter-= step_)
        path.lineTo((float)(xc_ + Math.sin(iter)* RADIUS * xr_),
                    (float)(yc_ - Math.cos(iter)* RADIUS * yr_));
    }
    // The exact end angle is always added, because the step rarely lands on it. A full circle at 3
    // degrees per step gives 119 loop points plus this one.
    path.lineTo((float)(xc_ + Math.sin(end) * RADIUS * xr_),
                (float)(yc_ - Math.cos(end) * RADIUS * yr_));
  }

  /**
   * A visible run of polygon vertices used when filling a 3D polygon.
   */
  private static class Seg
  {
    public int         sIndex_;
    public int         eIndex_;
    public double      sAngle_;
    public double      eAngle_;
    public int         depth_;
    public boolean     isDone_ = false;
  }

  /**
   * Project 3D polygon.
   * @param p The polygon to be projected.
   * @param begin Index of first polygon vertex to be projected.
   * @param end Index of last polygon vertex to be projected.
   * @param path Receives the projected polygon.
   */
  private GeneralPath projectFilledPolygon3D(double[][]  p,  
                                             int begin,  int end,
                                             GeneralPath path)
  {
    int                beginVisible = 0;
    int                projectCount = 0;
    boolean            projectAgain = false;

    // Runs are stored from index 1 and slot 0 is never used, so this array has room for 49 visible
    // runs.
    Seg[]              segments = new Seg[50];
    int                segmentCount;

    path.reset();

      // Skip all not-visible vertices.
      if(p[begin][0] * m02_ +
         p[begin][1] * m12_ +
         p[begin][2] * m22_ < 0) {
        for(beginVisible = begin + 1; beginVisible <= end; ++beginVisible)
          if(p[beginVisible][0] * m02_ +
             p[beginVisible][1] * m12_ +
             p[beginVisible][2] * m22_ >= 0)
            break;
        if(beginVisible > end)
          return path; //nothing visible
        projectCount = end - beginVisible + 3; // 1 for closed polygons, 2 anyway
        begin = beginVisible - 1;
        projectAgain = true;
      } else {
        // The first vertex is visible, so search backwards for the last hidden vertex. If none is
        // hidden, projectAgain stays false and the whole ring is drawn as a plain outline.
        for(beginVisible = end; beginVisible >= begin; --beginVisible)
          if(p[beginVisible][0] * m02_ +
             p[beginVisible][1] * m12_ +
             p[beginVisible][2] * m22_ < 0)
            break;
        if(beginVisible >= begin) {
          projectCount = end - begin + 2; // 1 for closed polygons, 1 for "begin"
          if(beginVisible == end)
            beginVisible = begin;
          else
            beginVisible = beginVisible + 1;
          projectAgain = true;
        }
      }

      if(projectAgain) {
        // Collect the runs of visible vertices
        int       poly = beginVisible == begin ? end : beginVisible - 1;
        boolean   inSegment = false;
        int       visiblePoly = 0;
        for(int i = 0; i < projectCount; ++i) {
          if(p[poly][0] * m02_ +
             p[poly][1] * m12_ +
             p[poly][2] * m22_ < 0) {
            if(inSegment) {
              // A run ends at the vertex before the first hidden one, wrapping from begin back to
              // end.
              segments[visiblePoly].eIndex_ = (poly == begin) ? end : poly - 1;
              inSegment = false;
            }
          } else {
            if(!inSegment) {
              visiblePoly++;
              segments[visiblePoly] = new Seg();
              segments[visiblePoly].sIndex_ = poly;
              inSegment = true;
            }
          }
          poly = (poly == end) ?begin:(poly + 1);
        }
        segmentCount = visiblePoly;

        // Compute angle of each segment
        boolean  computeRelAngle = false;
        for(int i = 1; i <= segmentCount; ++i) {
          segments[i].sAngle_ = angleOf(p[segments[i].sIndex_], false);
          segments[i].eAngle_ = angleOf(p[segments[i].eIndex_], false);
          // Check if segment crosses branch cut
          if(Math.abs(segments[i].sAngle_ - segments[i].eAngle_)
             > Math.PI)
            computeRelAngle = true;
        }
        if(computeRelAngle) {
          for(int i = 1; i <= segmentCount; ++i) {
            if(segments[i].sAngle_ < Math.PI)
              segments[i].sAngle_ = DEG360 + segments[i].sAngle_;
            if(segments[i].eAngle_ < Math.PI)
              segments[i].eAngle_ = DEG360 + segments[i].eAngle_;
          }
        }

        // Compute depth of each segment
        int     maxDepth = 0;
        for(int i = 1; i <= segmentCount; ++i) {
          segments[i].depth_ = 0;
          double  s1 = Math.min(segments[i].sAngle_, segments[i].eAngle_);
          double  e1 = Math.max(segments[i].sAngle_, segments[i].eAngle_);
          for(int j = 1; j <= segmentCount; ++j) {
            double  s2 = Math.min(segments[j].sAngle_, segments[j].eAngle_);
            double  e2 = Math.max(segments[j].sAngle_, segments[j].eAngle_);
            // The depth of a run is the number of other runs whose angular span strictly encloses
            // its own span.
            if(s1 > s2 && e1 < e2) {
              segments[i].depth_++;
              maxDepth = Math.max(maxDepth, segments[i].depth_);
            }
          }
        }

        // Any non-convex segments?
        if(maxDepth > 0)
          for(int i = 1; i <= segmentCount; ++i) {
            // A run of odd depth is paired with an enclosing run one level up. Their endpoints are
            // swapped crosswise, and both new runs take the outer depth.
            if(segments[i].depth_ % 2 == 1) {
              double  s1 = Math.min(segments[i].sAngle_, segments[i].eAngle_);
              double  e1 = Math.max(segments[i].sAngle_, segments[i].eAngle_);
              for(int j = 1; j <= segmentCount; ++j) {
                if(segments[j].depth_ == segments[i].depth_ - 1) {
                  double  s2 = Math.min(segments[j].sAngle_, segments[j].eAngle_);
                  double  e2 = Math.max(segments[j].sAngle_, segments[j].eAngle_);
                  if(s1 > s2 && e1 < e2) {
                    // Split segment i and j
                    Seg  seg1 = new Seg();
                    Seg  seg2 = new Seg();
                    seg1.sIndex_ = segments[j].sIndex_;
                    seg1.sAngle_ = segments[j].sAngle_;
                    seg1.eIndex_ = segments[i].eIndex_;
                    seg1.eAngle_ = segments[i].eAngle_;
                    seg2.sIndex_ = segments[i].sIndex_;
                    seg2.sAngle_ = segments[i].sAngle_;
                    seg2.eIndex_ = segments[j].eIndex_;
                    seg2.eAngle_ = segments[j].eAngle_;
                    seg1.depth_ = segments[j].depth_;
                    seg2.depth_ = segments[j].depth_;
                    segments[i] = seg1;
                    segments[j] = seg2;
                  }
                }
              }
            }
          }

        // Connect and draw each segment with all others of same depth

        int       countDone = 0;
        for(int line = 1; line <= segmentCount; ++line) {
          if(!segments[line].isDone_) {
            boolean  connected = false;
            for(int index = segments[line].sIndex_, seg = line;
                (seg <= segmentCount) && !segments[line].isDone_; ++seg) {

              int   nearestIndex = segments[line].eIndex_;
              // This is the forward distance along the vertex ring from index, wrapping by end -
              // begin. For example, with begin 0, end 9, index 8 and target 2, the distance is 2 +
              // 9 - 8 = 3.
              int   firstDistance = (nearestIndex >= index) ? (nearestIndex - index) : (nearestIndex + end - begin - index);
              int   nearestDistance = firstDistance;
              int   nearestLine = line;
              for(int otherLine = line + 1; otherLine <= segmentCount; ++otherLine) {
                if((!segments[otherLine].isDone_) &
                   (segments[otherLine].depth_ == segments[line].depth_))
                {
                  int   startDistance = (segments[otherLine].sIndex_ >= index) ?
                    (segments[otherLine].sIndex_ - index) :
                    (segments[otherLine].sIndex_ + end - begin - index);
                  int   endDistance = (segments[otherLine].eIndex_ >= index) ?
                    (segments[otherLine].eIndex_ - index) :
                    (segments[otherLine].eIndex_ + end - begin - index);
                  // Take an unfinished run of the same depth only if one of its endpoints is
                  // nearer than both this run's own end and the best candidate so far.
                  if(Math.min(startDistance, endDistance)
                     < Math.min(firstDistance, nearestDistance)) {
                    nearestLine = otherLine;
                    if(startDistance < endDistance) {
                      nearestIndex = segments[otherLine].sIndex_;
                      nearestDistance = startDistance;
                    } else {
                      nearestIndex = segments[otherLine].eIndex_;
                      nearestDistance = endDistance;
                    }
                  }
                }
              }

              if(!segments[nearestLine].isDone_) {
                segments[nearestLine].isDone_ = true;

                // Set first vertex of the outline.
                if(!connected) {
                  path.moveTo((float)
                                (p[index][0] * m00_ + 
                                 p[index][1] * m10_ + 
                                 p[index][2] * m20_ + m30_),
                                (float)
                                (p[index][0] * m01_ + 
                                 p[index][1] * m11_ + 
                                 p[index][2] * m21_ + m31_));
                  connected = true;
                }

                // Connect to the nearest starting point of any other segment
                if(index != nearestIndex)
                  for(;;) {
                    path.lineTo((float)(p[index][0] * m00_ +
                                         p[index][1] * m10_ + p[index][2] * m20_ + m30_),
                                 (float)(p[index][0] * m01_ +
                                         p[index][1] * m11_ + p[index][2] * m21_ + m31_));
                    if(index == nearestIndex)
                      break; // for
                    index = (index == end) ? begin : index + 1;
                  }


                // Fill the segment to the nearest point close to the perimeter
                if(nearestIndex == segments[nearestLine].eIndex_) {
                  addSeg(path, segments[nearestLine].eAngle_, segments[nearestLine].sAngle_, connected);
                  index = segments[nearestLine].sIndex_;
                } else {
                  addSeg(path, segments[nearestLine].sAngle_, segments[nearestLine].eAngle_, connected);
                  index = segments[nearestLine].eIndex_;
                }
                connected = true;
              }
            }
          }
        }
    } else {
    // Every vertex is visible, so the polygon is drawn as a plain closed outline.
    int poly;
      // Go only around the perimeter
      poly = begin;
        path.moveTo((float)(p[poly][0] * m00_ + p[poly][1] * m10_ + 
                               p[poly][2] * m20_ + m30_),
                     (float)(p[poly][0] * m01_ + p[poly][1] * m11_ + 
                               p[poly][2] * m21_ + m31_));
      for(poly++; poly <= end; ++poly)
        path.lineTo((float)(p[poly][0] * m00_ + p[poly][1] * m10_ + 
                               p[poly][2] * m20_ + m30_),
                     (float)(p[poly][0] * m01_ + p[poly][1] * m11_ + 
                               p[poly][2] * m21_ + m31_));
      path.closePath();
    }
    return path;
  }

  /**
   * Draw grid.
   */
  private void  drawGrid(Graphics2DAWT  g2,  GeneralPath path)
  {
    // The grid uses gridColor_ over a filled globe and the foreground colour over an outline-only
    // globe.
    if(filled_)
      g2.setColor(gridColor_);
    else
      g2.setColor(foregroundColor_);

    // Parallels
    int max = (int)(Math.PI / grid_);
    path.reset();
    // Parallels are drawn at multiples of grid_ above the south pole, and both poles are skipped.
    // With a 15-degree grid, max = 11 gives 11*15 - 90 = 75 degrees.
    for(max--; max > 0; max--) {
      double  lat = max * grid_ - DEG90;
      double  sLat = Math.sin(lat);
      double  cLat = Math.cos(lat);
      double  y = sLat * RADIUS;
      boolean  b = false;
      path.reset();
      // This runs one step past 360 degrees so each parallel closes on itself.
      for(int max2 = (int)(DEG360 / step_) + 1; max2 > -1; max2--) {
        double  iter = max2 * step_;
        double  sLong = Math.sin(iter);
        double  cLong = Math.cos(iter);
        double  x = cLat * sLong * RADIUS;
        double  z = cLat * cLong * RADIUS;
        if((m02_ * x + m12_ * y + m22_ * z) >= 0) {
          if(b)
            path.lineTo((float)(m00_ * x + m10_ * y + m20_ * z + m30_),
                        (float)(m01_ * x + m11_ * y + m21_ * z + m31_));
          else {
            path.moveTo((float)(m00_ * x + m10_ * y + m20_ * z + m30_),
                        (float)(m01_ * x + m11_ * y + m21_ * z + m31_));
            b = true;
          }
        } else
          b = false;
      }
       g2.draw(path);
      path.reset();
      b = false;
    }
    // Meridians
    max = (int)(DEG360 / grid_);
    for(max--; max >= 0; max--) {
      double  iter  = max * grid_;
      double  sLong = Math.sin(iter);
      double  cLong = Math.cos(iter);
      path.reset();
      boolean  b = false;
      int max2 = (int)(Math.PI / step_);
      // Meridian latitudes run from one step above the south pole to one step below the north
      // pole.
      for(max2--; max2 > 0; max2--) {
        double  iter2 = max2 * step_ - DEG90;
        double  sLat = Math.sin(iter2);
        double  cLat = Math.cos(iter2);
        double  x = cLat * sLong * RADIUS;
        double  y = sLat * RADIUS;
        double  z = cLat * cLong * RADIUS;
        if((m02_ * x + m12_ * y + m22_ * z) >= 0) {
          if(b)
            path.lineTo((float)(m00_ * x + m10_ * y + m20_ * z + m30_),
                        (float)(m01_ * x + m11_ * y + m21_ * z + m31_));
          else {
            path.moveTo((float)(m00_ * x + m10_ * y + m20_ * z + m30_),
                        (float)(m01_ * x + m11_ * y + m21_ * z + m31_));
            b = true;
          }
        } else
          b = false;
      }
       g2.draw(path);
      path.reset();
      b = false;
    }
  }

  /**
   * Compute current global mapping.
   */
  private Transform3D  getTransformation()
  {
    // Pixels per map unit use half the smaller icon side. For a 100x100 icon at 0.95 this is
    // 50/30000*0.95, a globe radius of 47.5 px.
    xr_ = iconSize_.width  / 2.0 / RADIUS * scaleFactor_;
    yr_ = iconSize_.height / 2.0 / RADIUS * scaleFactor_;
    // Both axes take the smaller scale, so the globe stays round in a non-square icon.
    if(xr_ < yr_)
      yr_ = xr_;
    else
      xr_ = yr_;

    xc_ = posX_ + iconSize_.width  / 2 + tX_;
    yc_ = posY_ + iconSize_.height / 2 + tY_;

    // Rotate, then scale, then translate. The negative y scale makes map y grow upwards while
    // screen y grows downwards.
    Transform3D t = new Transform3D();
    t.rotateY(ry_);
    t.rotateX(-rx_);
    t.rotateZ(rz_);
    t.scale(xr_, -yr_, 1.0);
    t.translate(xc_, yc_, 0.0);
    return t;
  }
  /**
   * Set current global mapping.
   */
  private void  computeTransformation()
  {
    xr_ = iconSize_.width  / 2.0 / RADIUS;
    yr_ = iconSize_.height / 2.0 / RADIUS;
    if(xr_ < yr_)
      yr_ = xr_;
    else
      xr_ = yr_;

    xc_ = posX_ + iconSize_.width  / 2;
    yc_ = posY_ + iconSize_.height / 2;

    // getTransformation also sets xr_, yr_, xc_ and yc_, which addSeg and coordOfProjectedPoint
    // read.
    transform_ = getTransformation();
    double[][]  m = transform_.getMatrix();
    // Entries are used as x' = x*m00 + y*m10 + z*m20 + m30, so row 3 holds the translation.
    // Copying them into fields keeps array access out of the projection loops.
    m00_ = m[0][0];
    m10_ = m[1][0];
    m20_ = m[2][0];
    m30_ = m[3][0];
    m01_ = m[0][1];
    m11_ = m[1][1];
    m21_ = m[2][1];
    m31_ = m[3][1];
    m02_ = m[0][2];
    m12_ = m[1][2];
    m22_ = m[2][2];
    m32_ = m[3][2];
  }

  /**
   * Fill globe.
   */
  private void  fillGlobe(Graphics2DAWT  g2,  GeneralPath path)
  {
    path.reset();
    addSeg(path, 0.0, 2.0 * Math.PI, false);
    path.closePath();

    // The black rectangle covers the whole icon, and the sea disc is painted over it.
    g2.setColor(Color.black);
    g2.fillRect(posX_, posY_, iconSize_.width, iconSize_.height);

    g2.setColor(seaDayColor_);
    g2.fill(path);
    // Polygons are filled in data order, so a lake is painted over any land filled before it. The
    // shared path is reset for each polygon, and only after the previous fill.
    for(Enumeration  e = getData().elements(); e.hasMoreElements(); ) {
      Poly p = (Poly)e.nextElement();
      if(p.isLake_)
        g2.setColor(seaDayColor_);
      else
        g2.setColor(landDayColor_);
      g2.fill(projectFilledPolygon3D(p.data_, 0, p.data_.length - 1, path));
    }
  }

  /**
   * Draw globe outline.
   */
  private void  drawGlobe(Graphics2DAWT  g2,  GeneralPath path)
  {
    if(!filled_)
      g2.setColor(foregroundColor_);
    for(Enumeration  e = getData().elements(); e.hasMoreElements(); ) {
      Poly p = (Poly)e.nextElement();
      if(filled_)
        g2.setColor(p.isLake_
                ? seaBorderColor_
                : landBorderColor_);

      // A polygon with every vertex active is drawn closed. Otherwise only the first vertices_
      // points are drawn, as an open line.
      if(p.vertices_ == p.data_.length) {
        projectClosedPolygon3D(p.data_, 0, p.vertices_ - 1, path);
      } else {
        projectPolygon3D(p.data_, 0, p.vertices_ - 1, path);
      }
      g2.draw(path);
    }
  }


  /**
   * @see java.lang.Object#clone
   */
  public synchronized Object clone()
  {
    try {
      GlobeIconAWT102  n = (GlobeIconAWT102)super.clone();
      // The clone gets its own PropertyChangeSupport, so listeners are not shared and events name
      // the clone as their source. It also gets its own graphics proxy and path, which paintIcon
      // uses under the clone's lock.
      n.propertyChangeSupport_ = new PropertyChangeSupport(n);
      n.g_ = new Graphics2DProxyAWT();
      n.reusePath_ = null;
      return n;
    } catch(CloneNotSupportedException  ex) {
      // This shouldn't happen, since we are Cloneable
      throw new InternalError(ex.toString());
    }
  }

  /**
   * Add a PropertyChangeListener. The listener will be
   * notified on property changes.
   *
   * @param listener The PropertyChangeListener to add.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport_.addPropertyChangeListener(listener);
  }

  /**
   * Remove a PropertyChangeListener.
   *
   * @param listener The PropertyChangeListener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport_.removePropertyChangeListener(listener);
  }

  /**
   * Turn global globe filling on/off.
   */
  public void  setFilled(boolean b)
  {
    boolean  old = filled_;
    filled_ = b;
    propertyChangeSupport_.firePropertyChange("fill",
                                              new Boolean(old),
                                              new Boolean(b));
  }

  /**
   * Turn globe outline on/off.
   */
  public void  setOutlined(boolean b) {
    boolean  old = outlined_;
    outlined_ = b;
    propertyChangeSupport_.firePropertyChange("outline",
                                              new Boolean(old),
                                              new Boolean(b));
  }

  /**
   * Return true if filled.
   */
  public boolean  isFilled()
  {
    return filled_;
  }

  /**
   * Return true if outlined.
   */
  public boolean  isOutlined()
  {
    return outlined_;
  }

  /**
   * Set the fraction of the globe size to be drawn.
   */
  public void  setScaleFactor(double  d)
  {
    double  old = scaleFactor_;
    scaleFactor_ = d;
    propertyChangeSupport_.firePropertyChange("scaleFactor",
                                              new Double(old),
                                              new Double(d));
  }

  /**
   * Get the fraction of the globe size to be drawn.
   */
  public double  getScaleFactor()
  {
    return scaleFactor_;
  }

  /**
   * Set the "drawGrid" property.
   */
  public void setDrawGrid(boolean b)
  {
    boolean  old = drawGrid_;
    drawGrid_ = b;
    propertyChangeSupport_.firePropertyChange("grid", new Boolean(old),
                                              new Boolean(b));
  }

  /**
   * Get the "drawGrid" property.
   */
  public boolean isDrawGrid()
  {
    return drawGrid_;
  }

  /**
   * Set globe center offset.
   */
  public void setTranslation(int x,  int y) {
    int[]  old = new int[] { tX_, tY_ };
    int[]  n = new int[] { x, y };
    tX_ = x;
    tY_ = y;
    propertyChangeSupport_.firePropertyChange("translation", old, n);
  }

  /**
   * Get globe x-offset in pixels.
   */
  public int getTranslationX() {
    return tX_;
  }
    
  /**
   * Get globe y-offset in pixels.
   */
  public int getTranslationY()
  {
    return tY_;
  }

// STATIC ---------------------------------

  /**
   * Get map data.
   */
  public static synchronized Vector  getData()
  {
    // The data is loaded once and shared by all icons. If reading fails, whatever was read stays
    // in data_ and is not read again.
    if(data_ == null) {
      data_ = new Vector();
      DataInputStream  in = null;
      try {
        in = new DataInputStream(
          new BufferedInputStream(GlobeIconAWT102.class.
            getResourceAsStream("resource/mapdata.gif"))
        );

        // Each record starts with three shorts: total vertices, kind, and active vertices. A total
        // of 0 ends the data, and kind -1 marks a lake.
        for(;;) {
          int  totalVertices = in.readShort();
          int  polyKind = in.readShort();
          int  activeVertices = in.readShort();
          if(totalVertices == 0)
            break;
          // An active count of 0 means all vertices are active.
          if(activeVertices == 0)
            activeVertices = totalVertices;
          double[][]  p = new double[totalVertices][3];
          p[0][0] = in.readShort();
          p[0][1] = in.readShort();
          p[0][2] = in.readShort();
          // Following vertices are stored as deltas to the previous one
          for(int index = 0, j = 1; j < totalVertices; ++j, ++index) {
            // Each stored value is subtracted from the previous vertex. A previous x of 1000 with
            // a stored 20 gives 980.
            p[j][0] = p[index][0] - in.readShort();
            p[j][1] = p[index][1] - in.readShort();
            p[j][2] = p[index][2] - in.readShort();
          }
          data_.addElement(
            new Poly(polyKind == -1, activeVertices, p)
          );
        }
      } catch(SecurityException  e) {
        System.out.println("Access to map data denied\n" + e);
      } catch(IOException  e) {
        System.out.println("Can not read map data\n" + e);
      } catch(Throwable  t) {
        System.out.println("Can not read map data\n" + t);
      }
      finally {
        if(in != null)
          try {
            in.close();
          } catch(Throwable  t) {
          }
      }
    }
    return data_;
  }


//*******************************************************************
//*  NESTED - Inner Class  ******************************************
//*******************************************************************

  private static class Poly
  {
    public boolean    isLake_;
    public int        vertices_;
    public double[][] data_;

    public Poly(boolean  lake,  int  vert,  double[][]  d)
    {
      isLake_ = lake;
      vertices_ = vert;
      data_ = d;
    }
  }
}
