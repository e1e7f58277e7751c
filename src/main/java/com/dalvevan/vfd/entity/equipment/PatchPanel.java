/*
 * Stores a patch panel: a junction array whose size and connector layout come from its
 * PatchPanelModel. The size getters and the connector-grid method cast getModel() to
 * PatchPanelModel, so a model must be set first, as the two-argument with() enforces. The named
 * queries find panels by display-name pattern and by what holds them: a plan, a bayline, a rack or
 * a frame. Visitor traversal and life-cycle checks override the JunctionArray behaviour.
 */
package com.dalvevan.vfd.entity.equipment;

import com.dalvevan.api.vfd.dto.equipment.DetachedPatchPanel;
import com.dalvevan.api.vfd.dto.facility.Face;
import com.dalvevan.vfd.entity.facility.IVfdContainerVisitor;
import com.dalvevan.vfd.entity.facility.IVolumetric;
import com.dalvevan.vfd.entity.model.JunctionConnector;
import com.dalvevan.vfd.entity.model.PatchPanelModel;
import com.dalvevan.vnd.entity.lifecycle.LifeCycleState;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.vecmath.Vector3d;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize( size = 25 )
@NamedQueries(
{
    // Callers pass :name as a full LIKE pattern, so they supply any wildcards. The NameIC variants
    // lower-case both sides to match without regard to case. The Nested queries reach a panel on a
    // bayline that is itself placed on the plan.
    @NamedQuery(name="PatchPanel.findByName",query="SELECT c FROM PatchPanel c WHERE (c.autoDisplayName LIKE :name OR c.userDisplayName LIKE :name)"),
    @NamedQuery(name="PatchPanel.findByNameIgnoreCase",query="SELECT c FROM PatchPanel c WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name))"),
    @NamedQuery(name="PatchPanel.findOnPlan",query="SELECT r FROM PatchPanel r, VfdItemPlacement p WHERE r.id = p.item and p.container = :plan"),
    @NamedQuery(name="PatchPanel.findOnBayline",query="SELECT r FROM PatchPanel r, BaylineLocation s WHERE r.id = s.item and  s.container = :bayline"),
    @NamedQuery(name="PatchPanel.findNestedInPlan",query="SELECT r FROM PatchPanel r, BaylineLocation s, VfdItemPlacement p WHERE  r.id = s.item and s.container = p.item and p.container = :plan"),
    @NamedQuery(name="PatchPanel.findOnPlanByNameIC",query="SELECT r FROM PatchPanel r, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = p.item and p.container = :plan"),
    @NamedQuery(name="PatchPanel.findOnBaylineByNameIC",query="SELECT r FROM PatchPanel r, BaylineLocation s WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = s.item and  s.container = :bayline"),
    @NamedQuery(name="PatchPanel.findNestedInPlanByNameIC",query="SELECT r FROM PatchPanel r, BaylineLocation s, VfdItemPlacement p WHERE (lower(r.autoDisplayName) LIKE lower(:name) OR lower(r.userDisplayName) LIKE lower(:name)) and r.id = s.item and s.container = p.item and p.container = :plan"),
    @NamedQuery(name="PatchPanel.findOnRack",query="SELECT c FROM PatchPanel c, RackPlacement r WHERE c.id = r.item and  r.container = :rack"),
    @NamedQuery(name="PatchPanel.findOnFrame",query="SELECT c FROM PatchPanel c, FramePlacement f WHERE c.id = f.item and  f.container = :frame"),
    @NamedQuery(name = "PatchPanel.findOnRackByNameIC",
            query = "SELECT c FROM PatchPanel c, RackPlacement r WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) and c.id = r.item and r.container = :rack"),
    @NamedQuery(name="PatchPanel.findOnFrameByNameIC",query="SELECT c FROM PatchPanel c, FramePlacement f WHERE (lower(c.autoDisplayName) LIKE lower(:name) OR lower(c.userDisplayName) LIKE lower(:name)) and c.id = f.item and f.container = :frame"),
    @NamedQuery(name = "PatchPanel.getAll", query = "SELECT e FROM PatchPanel e")
})
public class PatchPanel extends JunctionArray implements IVolumetric, DetachedPatchPanel
{
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

    public String getDisplayLabel()
    {
        return "Patch Panel";
    }

    public double getHeight()
    {
        // The cast throws ClassCastException if the model is some other type, and getModel() must
        // not be null.
        PatchPanelModel patchPanelModel = (PatchPanelModel)getModel();
        return patchPanelModel.getHeight();
    }

    public double getWidth()
    {
        PatchPanelModel patchPanelModel = (PatchPanelModel)getModel();
        return patchPanelModel.getWidth();
    }

    public double getDepth()
    {
        PatchPanelModel patchPanelModel = (PatchPanelModel)getModel();
        return patchPanelModel.getDepth();
    }

    @Override
    public Vector3d getParametricAnchorPoint( double u, double v, double w )
    {
        // u is measured from the middle of the width, while v and w start from zero. For example,
        // width 19, depth 10, height 1.75 and (u, v, w) = (0, 1, 0.5) give (-9.5, 10, 0.875).
        return new Vector3d( (getWidth() * (u - 0.5)), (getDepth() * v), (getHeight() * w) );
    }

    /**
     * Set the model and name.
     * 
     * @param model
     *            the patch panel model, must not be null
     * @param name
     *            the auto display name
     */
    public PatchPanel with( final PatchPanelModel model, final String name )
    {
        // The check runs before setModel, so a failed call leaves the old model in place; the size
        // getters depend on a non-null model.
        if (model == null)
        {
            throw new IllegalArgumentException( "PatchPanel must have a model." );
        }
        setModel( model );
        setAutoDisplayName( name );

        return this;
    }

    public PatchPanel with( final DetachedPatchPanel item )
    {
        super.with( item );
        return this;
    }
    
    @Override
    public void accept(final IVfdContainerVisitor visitor)
    {
        // When preVisit returns false, the contents are skipped, but postVisit still runs, so the
        // visitor's pre and post calls stay paired.
        if (visitor.preVisit(this))
        {
            visitContent( visitor );
        }
        
        visitor.postVisit(this);
    }
    
    @Override
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        // The panel adds no serialized fields of its own; the stream holds only what JunctionArray
        // writes, and readExternal must read the same fields back.
        super.writeExternal( out );
    }
    
    @Override
    public void readExternal( ObjectInput in ) throws IOException
    {
        super.readExternal( in );
    }

    @Override
    public String getTreeIconUrl()
    {
        return "/CorePlugin/images/smallicons/patchPanel.png";
    }
    
    public String getLibraryReferenceType() {
        return "patch_panel";
    }

    public JunctionConnector[][] getAvailableConnectorArray( Face face )
    {
        PatchPanelModel pm = (PatchPanelModel) getModel();

        // Each connector on the face that is already mated is set to null in the array the model
        // returns, in place. The loops are bounded by getNumRows and getNumColumns, so the array
        // must be at least that size or indexing fails.
        JunctionConnector[][] available = pm.getConnectorArray( face );
        
        for (int row = 0; row < pm.getNumRows(); row ++)
        {
            for (int col = 0; col < pm.getNumColumns(); col ++)
            {
                JunctionConnector jc = available[row][col];
                if (jc != null)
                {
                    if (isMatedWithConnector( jc ))
                    {
                        available[row][col] = null;
                    }
                }
            }
        }

        return available;
    }

    @Override
    public boolean isLifeCycleStatePromotion(LifeCycleState proposedState) 
    {
        // The proposed state counts as a promotion when the current state, taken as the container,
        // does not accept it as a child state.
        return !LifeCycleState.isContainerStateCompatibleWithChildState(getLifeCycleState(), proposedState);
    }

    @Override
    public boolean isLifeCycleStateDemotion(LifeCycleState proposedState) 
    {
        // The roles are swapped here: the proposed state is the container and the current state is
        // the child.
        return !LifeCycleState.isContainerStateCompatibleWithChildState( proposedState, getLifeCycleState());
    }
}
