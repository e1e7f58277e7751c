package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vfd.dto.equipment.DetachedOpticalPathInfo;
import com.dalvevan.vfd.entity.model.Connector;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize( size = 25 )
@NamedQueries(
{
    @NamedQuery(name="OpticalPathInfo.findByEnds",query="SELECT e FROM OpticalPathInfo e WHERE (e.aEquipment = :aEquipment and e.aConnector = :aConnector and e.zEquipment = :zEquipment and e.zConnector = :zConnector) or (e.zEquipment = :aEquipment and e.zConnector = :aConnector and e.aEquipment = :zEquipment and e.aConnector = :zConnector)"),
    @NamedQuery(name = "OpticalPathInfo.getAll", query = "SELECT e FROM OpticalPathInfo e")
})
public class OpticalPathInfo extends PathInfo implements DetachedOpticalPathInfo
{
    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The Constant KEY_TYPE.
     */
    public static final String KEY_TYPE = "OpticalPathInfo";

    /**
     * The DB Loss
     */
    private double dbLoss;     
    
    /**
     * Get the DB loss of this optical path
     * @return the DB loss
     */
    @Override
    public double getDbLoss()
    {
        return dbLoss;
    }

    /**
     * Set the DB loss of this optical path
     * @param dbLoss
     */
    public void setDbLoss(double dbLoss)
    {
        this.dbLoss = dbLoss;
    }
    
    /**
     * The writeExternal method.
     */
    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        super.writeExternal( out );
        
        ExternalizeHelper.writeDouble( out, dbLoss);
    }

    /**
     * The readExternal method.
     */
    @Override
    public void readExternal( ObjectInput in ) throws IOException
    {
        super.readExternal( in );
        
        this.dbLoss = ExternalizeHelper.readDouble( in );
    }

    /**
     * Replace values
     * 
     * @param opi  the values from the detached item to use to replace any fields 
     */
    public OpticalPathInfo with( final DetachedOpticalPathInfo opi )
    {
        super.with( opi );
        
        setDbLoss( opi.getDbLoss() );
        return this;
    }
    /**
     * Set the DB loss
     * 
     * @param dbLoss  the new DB loss 
     */
    public OpticalPathInfo with( final double dbLoss )
    {
        setDbLoss( dbLoss );
        return this;
    }

    /**
     * Set the DB loss and connectors
     * @param dbLoss
     * @param aEquipment
     * @param aConnector
     * @param zEquipment
     * @param zConnector
     * @return this
     */
    public OpticalPathInfo with( final double dbLoss, Equipment aEquipment, Connector aConnector, Equipment zEquipment, Connector zConnector )
    {
        setDbLoss( dbLoss );
        setAEquipment( aEquipment );
        setZEquipment( zEquipment );
        setAConnector( aConnector );
        setZConnector( zConnector );
        return this;
    }

    /**
     * To String
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return super.toString()
        + ",dbLoss=" + dbLoss;
    }
}
