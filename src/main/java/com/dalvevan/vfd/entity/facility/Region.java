package com.dalvevan.vfd.entity.facility;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedRegion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Point3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A region bounded by a polygon.
 *   A rectangle is a two-point polygon given by opposite corners.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries({
      @NamedQuery(name = "Region.findByName", query = "SELECT c FROM Region c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
      @NamedQuery(name = "Region.findByNameIgnoreCase", query = "SELECT c FROM Region c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
      @NamedQuery(name = "Region.findOnPlan", query = "SELECT r FROM Region r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
      @NamedQuery(name = "Region.findOnPlanByNameIC", query = "SELECT r FROM Region r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
      @NamedQuery(name = "Region.getAll", query = "SELECT r FROM Region r")
})
public class Region extends VfdContainer implements DetachedRegion
{
    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(Region.class);

    /**
     * The polygon points, stored as consecutive x, y, z doubles.
     */
    @Column(name="polygon", length=2000)
    private byte[] polygon_internal;
    
    /**
     * Hibernate access.
     * 
     * @return the polygon as bytes
     */
    protected byte[] getPolygon_internal()
    {
        return polygon_internal;
    }

    /**
     * Hibernate access.
     * 
     * @param polygonAsBytes the polygon as bytes
     */
    protected void setPolygon_internal(byte[] polygonAsBytes)
    {
        polygon_internal = polygonAsBytes;
    }
        
    /**
     * Convert the List to a byte array and store the bytes to polygon_internal
     */
    private void polygonToByteArray(List<Point3d> polygon)
    {
        // Points are written as big-endian doubles in x, y, z order, which byteArrayToPolygon
        // reads back in the same order.
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);
        try {
            for (Point3d p : polygon)
            {
                dos.writeDouble(p.x);
                dos.writeDouble(p.y);
                dos.writeDouble(p.z);
            }
            dos.flush();
            polygon_internal = bos.toByteArray();
        } catch (IOException e) {
            log.error("polygonToByteArray: Got IOException");
            e.printStackTrace();
            // With the bytes cleared, numPoints gives 0 and the region reads as having no points.
            polygon_internal = null;
        }
    }

    /**
     * The number of points from the coordinates field
     * 
     * @return the number of stored points
     */
    private int numPoints() {
        // Each point takes 24 bytes, and trailing bytes short of a full point are ignored. The
        // 2000-byte column holds at most 83 points (83 * 24 = 1992).
        return polygon_internal == null ? 0 : (polygon_internal.length / (8 * 3));
    }

    /**
     * Converts the bytes in polygon_internal to a List and return it
     *   no polygon set gives an empty list
     *   returns null on a read error
     */
    private List<Point3d> byteArrayToPolygon()
    {
        int num = numPoints();
        List<Point3d> polygon = new ArrayList<Point3d>(num);
        // No stored bytes reads as an empty list.
        ByteArrayInputStream bis = new ByteArrayInputStream(polygon_internal == null ? new byte[0] : polygon_internal);
        DataInputStream dis = new DataInputStream(bis);
        try {
            for (int i=0; i<num; i++)
            {
                double x = dis.readDouble();
                double y = dis.readDouble();
                double z = dis.readDouble();
                polygon.add( new Point3d(x, y, z));
            }
            return polygon;
        } catch (IOException e) {
            log.error("byteArrayToPolygon: Got IOException");
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns true if this region is stored as a rectangle
     * 
     * @return true if two points are stored
     */
    public boolean isRectangle()
    {
        log.debug("isRectangle points:" + numPoints());
        // Any polygon of exactly two points counts as a rectangle, including one passed to
        // setPolygon.
        return numPoints() == 2;
    }

    public List<Point3d> getPolygon()
    {
        List<Point3d> polygon = byteArrayToPolygon();
        if (isRectangle())
        {
            // Expands the two stored corners into four in walking order: (0,0) and (4,3) give
            // (0,0), (4,0), (4,3), (0,3). Both added corners take z from the first point, while
            // the third keeps its own z.
            Point3d p1 = polygon.get(0);
            Point3d p2 = new Point3d();
            
            Point3d p3 = polygon.get(1);
            Point3d p4 = new Point3d();
            
            p2.x = p3.x;
            p2.y = p1.y;
            p2.z = p1.z;
            
            p4.x = p1.x;
            p4.y = p3.y;
            p4.z = p1.z;
            
            List<Point3d> ret = new ArrayList<Point3d>();
            ret.add(p1);
            ret.add(p2);
            ret.add(p3);
            ret.add(p4);
            return ret;
        }
        return polygon;
    }
    
    public void setPolygon(List<Point3d> polygon) 
    {
        
        // Fewer than two points is rejected before anything is stored, so the previous polygon
        // stays.
        if(polygon==null || polygon.size()<2)
        {
            log.error("setPolygon: Region's polygon must have at least 2 points");
            throw(new IllegalArgumentException("Region's polygon must have at least 2 points"));
        }
        
        polygonToByteArray(polygon);
    }
    
    /**
     * Store this region as a rectangle given by two opposite corners
     * 
     * @param p1, p2
     */
    public void setRectangle(Point3d p1, Point3d p2) 
    {
        List<Point3d> polygon = new ArrayList<Point3d>(2);
        polygon.add(p1);
        polygon.add(p2);
        polygonToByteArray(polygon);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(IVfdContainerVisitor visitor)
    {
        // postVisit runs even when preVisit declines the content.
        if (visitor.preVisit(this))
        {
            visitContent(visitor);
        }
        visitor.postVisit(this);
    }

    /**
     * For chaining along...
     * 
     * @param width, height
     * 
     * @return This object.
     */
    public Region with(double width, double height)
    {
        // Rectangle anchored at the origin in the z = 0 plane.
        Point3d p1 = new Point3d(0, 0, 0); 
        Point3d p2 = new Point3d(width, height, 0);
        setRectangle(p1, p2);
        
        return this;
    }
    
    /**
     * Chain along.
     * @param width, height
     * 
     * @return This object.
     */
    public Region with(String name, double width, double height)
    {
        with(width, height);
        
        setAutoDisplayName(name);
        
        return this;
    } 

    /**
     * Chain along.
     * 
     * @return This object.
     */
    public Region with(String name, List<Point3d> points)
    {
        // The name is set before the points are checked, so an invalid list throws with the name
        // already changed.
        setAutoDisplayName(name);
        
        setPolygon(points);
        
        return this;
    }
    
    /**
     * Chain along.
     */
    public Region with(DetachedRegion item)
    {
        // No polygon is taken from item here.
        super.with(item);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTreeIconUrl()
    {
        return "/CorePlugin/images/smallicons/rectangle.png";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeExternal(ObjectOutput o) throws IOException
    {
        // The polygon bytes follow the superclass fields; readExternal must read them in the same
        // order.
        super.writeExternal(o);
        ExternalizeHelper.writeByteArray(o, getPolygon_internal());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readExternal(ObjectInput o) throws IOException
    {
        super.readExternal(o);
        setPolygon_internal(ExternalizeHelper.readByteArray(o));
    }
}
