/*
 * Holds a publish time string next to a state object named "published"; the time is stored as
 * given.
 */
package com.drasatia.studio.plugin;

import neo.client.gui.taskContainer.StateObject;

public class PublishAtTimeObject extends StateObject{
    String time;
    
    public PublishAtTimeObject(String time) {
        super("published");
        this.time = time;
    }
    
    public String getTime() {
        return time;
    }
}
