/*
 * Declares a visitor contract with a paired preVisit and postVisit callback for each of five
 * layout element types: Arc, Graphic, Icon, Image and Text.
 */
package com.dalvevan.vnd.entity.graphic;

public interface ILayoutVisitor {

    public void preVisit(Arc a);
    
    public void postVisit(Arc a);
    
    public void preVisit(Graphic g);
    
    public void postVisit(Graphic g);

    public void preVisit(Icon i);
    
    public void postVisit(Icon i);
    
    public void preVisit(Image i);
    
    public void postVisit(Image i);

    public void preVisit(Text t);
    
    public void postVisit(Text t);

}
