/*
 * Stores the state, priority, pool id and any extra attributes of a work-desk relation in one
 * HashMap that also backs the typed getters. The constructor passes its fixed type code and ids up
 * to IORelation and then records the pool id, so every instance that gets built has a pool id
 * entry. Missing values read back as -1, and the icon methods all return null.
 */
package neo.client.gui.ioObjects;

import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * Relation used for IOWorkdesk objects,
 * e.g discussions, approvals, rejections, complains and so on.
 */
public class IOWorkDeskRelation extends IORelation
{
  private static Category logger = Category.getInstance(IOWorkDeskRelation.class);
  
  /**
   * Shared by the typed accessors and by setAttribute/getAttribute, and handed out as-is by
   * getMap, so callers that change the returned map change this relation.
   */
  private HashMap map;

  // map keys
  private final String STATE = "state";
  private final String PRIORITY = "priority";
  private final String POOL_ID = "poolId";

  
  public IOWorkDeskRelation(int containerId, int poolId, int publicationId, IOObject relationObject) 
  {
    super(21, containerId, publicationId, relationObject);
    
    map = new HashMap();
    
    // The parameter is already typed IOObject, so this test fails only for a null relationObject;
    // the exception comes after the super call has run.
    if (!(relationObject instanceof IOObject))
    {
    	throw new IllegalArgumentException("IOWorkDeskRelation object must be of type IOObject");  
    }
    else
    {
      setPoolId(poolId);
    }
  }

  public void setPriority(int newPriority) 
  {
    this.map.put(PRIORITY, new Integer(newPriority));
  }
  
  public void setState(int newState) 
  {
    this.map.put(STATE, new Integer(newState));
  }

  /**
   * Returns -1 when no priority was ever set; the same -1 rule applies to getState and getPoolId.
   */
  public int getPriority()
  {
     Integer i = (Integer)map.get(PRIORITY);
     if (i != null) return i.intValue();
     return -1;
  }

  public int getState()
  {
     Integer i = (Integer)map.get(STATE);
     if (i != null) return i.intValue();
     return -1;
  }
  
  public void setPoolId(int newPoolId)
  {
     this.map.put(POOL_ID, new Integer(newPoolId));
  }
  
  public int getPoolId()
  {
     Integer i = (Integer)map.get(POOL_ID);
     if (i != null) return i.intValue();
     return -1;
  }
  
  public HashMap getMap()
  {
     return this.map;  
  } 
  
// workdesk relations have no icons of their own
  public javax.swing.Icon  getIcon()
  {
     return null;
  }
  
  public String getDescription()
  {
     if (getRelationObject() instanceof LightArticle)
        return ((LightArticle) getRelationObject()).getTitle();
     else 
        return "";
  }
  
  /**
   * Writes into the same map as the typed setters, so the keys "state", "priority" or "poolId"
   * overwrite those values, and a non-Integer stored under them makes the matching getter throw
   * ClassCastException.
   */
  public void setAttribute(Object key, Object o) 
  {
     this.map.put(key, o);
  }

  public Object getAttribute(Object key) 
  {
     return this.map.get(key);
  }
  
  public javax.swing.Icon  getSIcon()
  {
     return null;
  }
  
  public javax.swing.Icon  getMIcon()
  {
     return null;
  }
  
  public javax.swing.Icon  getLIcon()
  {
     return null;
  }
  
  public javax.swing.Icon  getXLIcon()
  {
     return null;
  }
 
  public String toString () 
  {
     // Starts with a newline so several relations print one per line; getRelationObject() must be
     // non-null here or getId() throws.
     return new StringBuffer().append("\n").append(this.getClass().getName())
		.append("; pri: ").append(this.getPriority())
		.append("; containerid: ").append(this.getContainerId())
		.append("; articleid: ").append(this.getRelationObject().getId())
		.append("; ").append("; pool id: ").append(this.getPoolId())
		.append("; state: ").append(this.getState())
		.toString();
  }
}
