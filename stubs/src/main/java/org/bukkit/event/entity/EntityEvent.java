// Stand-in for Bukkit 1.8's EntityEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.*;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {
    protected Entity entity;

    public EntityEvent(Entity what) {
        entity = what;
    }

    public Entity getEntity() { return entity; }
}
