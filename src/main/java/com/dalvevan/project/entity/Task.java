/*
 * Persistent task within a project, holding a name, task id, status, timing and assignee fields,
 * an ordering number and the set of change impacts that point at it. Instances are built or
 * refreshed through the two with methods: one attaches the task to a project and fills defaults,
 * the other copies plain fields from a detached task. Identity and hash follow the generated id.
 * Externalization writes the scalar fields in a fixed order that readExternal reads back, leaving
 * the project and impacts out. Named queries find tasks by name, task id or assignee, and through
 * rows of other entities that reference a task.
 */
package com.dalvevan.project.entity;

import com.dalvevan.api.project.dto.DetachedTask;
import com.dalvevan.api.project.dto.TaskStatus;
import com.dalvevan.api.util.ExternalizeHelper;
import com.dalvevan.api.vnd.Cascade;
import com.dalvevan.api.vnd.Key;
import com.dalvevan.api.vnd.Keyed;
import com.dalvevan.api.vnd.Named;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

import org.apache.log4j.Logger;
import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
@BatchSize(size = 25)
@NamedQueries( {
    // Each finder matches exactly; the IgnoreCase variants lower both the column and the
    // parameter, so Build and build match.
    @NamedQuery(name = "Task.findByName", query = "SELECT t FROM Task t WHERE t.name = :name"),
    @NamedQuery(name = "Task.findByNameIgnoreCase", query = "SELECT t FROM Task t WHERE lower(t.name) = lower(:name)"),
    @NamedQuery(name = "Task.findByTaskId", query = "SELECT t FROM Task t WHERE t.taskId = :taskId"),
    @NamedQuery(name = "Task.findByTaskIdIgnoreCase", query = "SELECT t FROM Task t WHERE lower(t.taskId) = lower(:taskId)"),
    @NamedQuery(name = "Task.findByAssignedTo", query = "SELECT t FROM Task t WHERE t.assignedTo = :assignedTo"),
    @NamedQuery(name = "Task.findByAssignedToIgnoreCase", query = "SELECT t FROM Task t WHERE lower(t.assignedTo) = lower(:assignedTo)"),
    @NamedQuery(name = "Task.findByVfdItemIdFromVfdItemCI", query = "SELECT t FROM Task t, VfdItemCI vici WHERE t = vici.task and vici.vfdItem.id = :vfdItemId"),
    @NamedQuery(name = "Task.findByVfdItemIdFromPortCI", query = "SELECT t FROM Task t, PortCI pci WHERE t = pci.task and pci.device.id = :vfdItemId"),
    @NamedQuery(name = "Task.findByCloudElementIdFromCloudElementCI", query = "SELECT t FROM Task t, CloudElementCI ceci WHERE t.id = ceci.task and ceci.cloudElement.id = :cloudElementId"),
    @NamedQuery(name = "Task.findByVfdContainerIdFromVfdItemCI", query = "SELECT distinct t FROM Task t, VfdItemCI vici, VfdItemPlacement vip WHERE t = vici.task and vici.vfdItem = vip.item and vip.container.id = :vfdContainerId"),
    @NamedQuery(name = "Task.findByVfdContainerIdFromPortCI", query = "SELECT distinct t FROM Task t, PortCI pci, VfdItemPlacement vip WHERE t = pci.task and pci.device = vip.item and vip.container.id = :vfdContainerId"),
    @NamedQuery(name = "Task.findByLayoutIdFromCloudElementCI", query = "SELECT distinct t FROM Task t, CloudElementCI ceci, GraphicElement g WHERE g.graphic.id = :layoutId and t = ceci.task and ceci.cloudElement = g.cloudElement"),
    @NamedQuery(name = "Task.getAll", query = "SELECT t FROM Task t")
})
public class Task implements Externalizable, Keyed, Named, DetachedTask {
    
    // Used only by readExternal to report a class that cannot be loaded.
    private static final Logger log = Logger.getLogger( Task.class);
    
    public static final String KEY_TYPE = "task";
    
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(generator = "HS_SequenceStyleGenerator")
    @GenericGenerator(name = "HS_SequenceStyleGenerator", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
    private Long id;

    // Position within the project; both with methods set it, from an int in one and from a
    // possibly null Integer in the other.
    private Integer seq;
    
    private String name;
    
    private String taskId;
    
    private String description;
    
    // Defaults to PENDING when the task is created through the project-based with method.
    private TaskStatus status;
    
    private Double duration;
    
    private String startedBy;
    
    private Date startedAt;
    
    private String finishedBy;
    
    private Date finishedAt;
    
    private String assignedTo;
    
    // Optional and loaded eagerly with its own select; with(Project, ...) sets it and also hands
    // the task to the project.
    @ManyToOne(optional = true, fetch = FetchType.EAGER)
    @Cascade
    @Fetch(FetchMode.SELECT)
    private Project project;
    
    // Inverse side of ChangeImpact.task: the database link is stored from the ChangeImpact side,
    // so changing only this set does not move a row to another task.
    @OneToMany(mappedBy = "task")
    @Cache(region = "dalvevanCache", usage = CacheConcurrencyStrategy.READ_WRITE)
    @BatchSize(size = 25)
    private Set<ChangeImpact> changeImpacts = new HashSet<ChangeImpact>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSeq() {
        return seq;
    }
    
    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTaskId() {
        return taskId;
    }
    
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public String getStartedBy() {
        return startedBy;
    }

    public void setStartedBy(String startedBy) {
        this.startedBy = startedBy;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public String getFinishedBy() {
        return finishedBy;
    }

    public void setFinishedBy(String finishedBy) {
        this.finishedBy = finishedBy;
    }

    public Date getFinishedAt() {
        return finishedAt;
    }

    public void setFinishedAt(Date finishedAt) {
        this.finishedAt = finishedAt;
    }
    
    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Set<ChangeImpact> getChangeImpacts() {
        return changeImpacts;
    }

    public void setChangeImpacts(Set<ChangeImpact> changeImpacts) {
        this.changeImpacts = changeImpacts;
    }
    
    // Updates the in-memory set only; setTask on the impact is what stores the relation.
    // Membership uses ChangeImpact.equals, so impacts without an id are told apart by identity.
    public void addToChangeImpacts(ChangeImpact changeImpact) {
        changeImpacts.add(changeImpact);
    }
    
    public void removeFromChangeImpacts(ChangeImpact changeImpact) {
        changeImpacts.remove(changeImpact);
    }

    public String getKeyType() {
        return KEY_TYPE;
    }

    // Pairs the type tag with the id, which is null until one is assigned.
    public Key getKey() {
        return new Key( getKeyType(), getId() );
    }
    
    // Requires a project: it sets the project and passes this task to project.addToTasks. A null
    // name or taskId leaves the current value, a null status becomes PENDING, and seq is always
    // set. With project P, a null name and a null status, the name is untouched and the status is
    // PENDING.
    public Task with( Project project, String name, String taskId, TaskStatus status, int seq ) {
        if ( project == null ) {
            throw new IllegalArgumentException("Task must be on a project");
        }
        setProject( project );
        project.addToTasks( this );
        if ( name != null ) {
            setName( name );
        }
        if ( taskId != null ) {
            setTaskId( taskId );
        }
        if (status != null) {
            setStatus( status );
        } else {
            setStatus( TaskStatus.PENDING );
        }
        setSeq( seq );
        return this;
    }
    
    // Unlike the project-based form, this copies every field including nulls, so a detached task
    // with no description clears the stored one; id, project and change impacts are left
    // unchanged.
    public Task with( DetachedTask task ) {
        setName( task.getName() );
        setTaskId( task.getTaskId() );
        setDescription( task.getDescription() );
        setStatus( task.getStatus() );
        setDuration( task.getDuration() );
        setStartedBy( task.getStartedBy() );
        setStartedAt( task.getStartedAt() );
        setFinishedBy( task.getFinishedBy() );
        setFinishedAt( task.getFinishedAt() );
        setAssignedTo( task.getAssignedTo() );
        setSeq( task.getSeq() );
        return this;
    }
    
    @Override
    public String toString() {
        return "Task [id=" + id + ", name=" + name + ", taskId=" + taskId + ", status=" + status + ", seq=" + seq + "]";
    }
    
    @Override
    public int hashCode() {
        // The hash follows the id alone: a null id gives 31, and id 5 gives 31 * 1 + 5 = 36.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Task other = (Task) obj;
        // Two tasks of the same class that both lack an id compare equal.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // The field order here is the wire format and must match readExternal step for step;
        // project and change impacts are not written.
        ExternalizeHelper.writeLong(output, id);
        ExternalizeHelper.writeString(output, name);
        ExternalizeHelper.writeString(output, taskId);
        ExternalizeHelper.writeString(output, description );
        ExternalizeHelper.writeObject(output, status);
        ExternalizeHelper.writeDouble( output, duration );
        ExternalizeHelper.writeString(output, startedBy);
        ExternalizeHelper.writeObject(output, startedAt);
        ExternalizeHelper.writeString(output, finishedBy);
        ExternalizeHelper.writeObject(output, finishedAt);
        ExternalizeHelper.writeString( output, assignedTo );
        ExternalizeHelper.writeInteger( output, seq );
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException {
        id = ExternalizeHelper.readLong(input);
        name = ExternalizeHelper.readString(input);
        taskId = ExternalizeHelper.readString(input);
        description = ExternalizeHelper.readString(input);
        // If the class is missing, the error is logged and the field keeps its previous value,
        // null on a new instance; reading then goes on with the next field.
        try {
            status = ExternalizeHelper.readObject(input, TaskStatus.class);
        } catch (ClassNotFoundException e) {
            log.fatal(null, e );
        }
        duration = ExternalizeHelper.readDouble( input );
        startedBy = ExternalizeHelper.readString(input);
        try {
            startedAt = ExternalizeHelper.readObject(input, Date.class);
        } catch (ClassNotFoundException e) {
            log.fatal(null, e );
        }
        finishedBy = ExternalizeHelper.readString(input);
        try {
            finishedAt = ExternalizeHelper.readObject(input, Date.class);
        } catch (ClassNotFoundException e) {
            log.fatal(null, e );
        }
        assignedTo = ExternalizeHelper.readString(input);
        seq = ExternalizeHelper.readInteger( input );
    }
}
