// Stand-in for the Bukkit server API: a player casts, or reels in what bit.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerFishEvent extends PlayerEvent implements Cancellable {
    /**
     * Only two states exist in this stub; Bukkit's State enum also has others, such as
     * CAUGHT_ENTITY, BITE and REEL_IN.
     */
    public enum State { FISHING, CAUGHT_FISH }

    private final FishHook hook;
    private final Entity caught;
    private final State state;
    private boolean cancelled;

    public PlayerFishEvent(Player player, Entity caught, FishHook hook, State state) {
        super(player);
        this.caught = caught;
        this.hook = hook;
        this.state = state;
    }

    public State getState() { return state; }
    public FishHook getHook() { return hook; }
    public Entity getCaught() { return caught; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
