package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.facility.DetachedPolygonPath;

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
import javax.vecmath.Point3d;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/**
 * A cable path segment stored as a polygon of 3-D points.
 */
@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize( size = 25 )
public class PolygonPath extends Path implements DetachedPolygonPath
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger( PolygonPath.class );

    /** The points, each stored as three doubles (x, y, z). */
    @Column(name = "polygon", length = 2000)
    private byte[] polygon_internal;
    
    /**
     * Gets the polygon_internal.
     * 
     * @return the polygon_internal
     */
    protected byte[] getPolygon_internal()
    {
        return polygon_internal;
    }

    /**
     * Sets the polygon_internal.
     * 
     * @param polygonAsBytes the byte array to set
     */
    protected void setPolygon_internal( byte[] polygonAsBytes )
    {
        this.polygon_internal = polygonAsBytes;
    }

    /**
     * Each point takes 24 bytes, three big-endian doubles; 3 points give 72 bytes. With the
     * 2000-byte column, at most 83 points fit. On an IOException the stored bytes are set to null.
     */
    private void polygonToByteArray( List<Point3d> polygon )
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream( bos );
        
        try
        {
            for (Point3d p : polygon)
            {
                dos.writeDouble( p.x );
                dos.writeDouble( p.y );
                dos.writeDouble( p.z );
            }

            dos.flush();
            this.polygon_internal = bos.toByteArray();
        }
        catch(IOException e)
        {
            log.error("polygonToByteArray: Got IOException: " + e.getMessage());
            polygon_internal = null;
        }        
    }
    
    private int numPoints()
    {
        // Bytes divided by 8 per double and 3 doubles per point: 72 bytes give 3 points. A
        // trailing partial point is ignored.
        return (polygon_internal == null) ? 0 : polygon_internal.length / 8 / 3;
    }

    private List<Point3d> byteArrayToPolygon()
    {
        int num = numPoints();
        // A null byte array yields an empty list, but a read error yields null, so callers can see
        // either.
        List<Point3d> polygon = new ArrayList<Point3d>( num );
        if (polygon_internal == null)
        {
            return polygon;
        }
        ByteArrayInputStream bis = new ByteArrayInputStream( polygon_internal);
        DataInputStream dis = new DataInputStream( bis );
        int i=0;
        try
        {
            for(i=0; i<num; i++)
            {
                double x = dis.readDouble();
                double y = dis.readDouble();
                double z = dis.readDouble();
                polygon.add(new Point3d(x,y,z));
            }
            return polygon;
        }
        catch(IOException e)
        {
            log.error("byteArrayToPolygon: Got IOException: " + e.getMessage());
            return null;
        }        
    }
    
    /**
     * Gets the polygon (array of 3-D Points) for this path segment
     * 
     * @return the polygon
     */
    public List<Point3d> getPolygon()
    {
        // Builds a new list on each call, so changes to it are not stored until passed back to
        // setPolygon.
        return byteArrayToPolygon();
    }
    
    /**
     * Sets the polygon that represents this path segment.
     * 
     * @param polygon the polygon to set
     */
    public void setPolygon( List<Point3d> polygon )
    {
        // A null or empty polygon is rejected here; the stored bytes can still be null through
        // setPolygon_internal or readExternal.
        if ( polygon == null || polygon.size() < 1 )
        {
            String msg = "PolygonPath polygon must have at least 1 point";
            log.error( "setPolygon: " + msg );
            throw new IllegalArgumentException( msg );
        }
        
        polygonToByteArray( polygon );
    }

    /**
     * The writeExternal method.
     */
    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        super.writeExternal( out );
        
        // The write order must match readExternal: superclass fields first, then the polygon
        // bytes.
        ExternalizeHelper.writeByteArray( out, getPolygon_internal() );
    }

    /**
     * The readExternal method.
     */
    @Override
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        super.readExternal( in );
        setPolygon_internal( ExternalizeHelper.readByteArray( in ) );
    }

    /**
     * Set the cable, sequence and polygon, and add this path to the cable.
     * 
     * @param cable  the cable this path belongs to
     * @param seq  the sequence number
     * @param newPolygon  the polygon
     */
    public PolygonPath with( final Cable cable, final int seq, final List<Point3d> newPolygon )
    {
        setCable( cable );
        setSequence( seq );
        setPolygon( newPolygon );
        // Runs after the fields are set. If setPolygon throws, the cable and sequence are already
        // set but the path is not added to the cable.
        cable.addToPaths( this );
        // Return this to allow chaining of with()'s
        return this;
    }
    
}
