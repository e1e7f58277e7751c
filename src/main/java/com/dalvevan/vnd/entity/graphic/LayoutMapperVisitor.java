package com.dalvevan.vnd.entity.graphic;

import com.dalvevan.vnd.entity.network.Link;
import com.dalvevan.vnd.entity.network.NetworkInterface;
import com.dalvevan.vnd.entity.network.Node;

// Visitor interface for traversing a tree represented
// by dalvevan entities.

public interface LayoutMapperVisitor {

    public void visit(Layout p);

    public void preVisit(Node p);

    public void postVisit(Node p);

    public void preVisit(NetworkInterface p);

    public void postVisit(NetworkInterface p);

    public void preVisit(Link p);

    public void postVisit(Link p);
    
}
