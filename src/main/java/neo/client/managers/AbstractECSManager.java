package neo.client.managers;

import neo.client.event.StaticFieldEvent;

/**
* base for managers whose cached data can be refreshed; an event is posted after each refresh
**/
public abstract class AbstractECSManager
{
  protected abstract void refresh();

  protected abstract int getEventType();

  public void updateManager()
  {
    refresh();
    AbstractManagerFactory.getDefaultEventManager().postEvent(new StaticFieldEvent(this,getEventType()));
  }
}
