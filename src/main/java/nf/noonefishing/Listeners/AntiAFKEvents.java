/*
 * Stores each player's latest move as seconds since local midnight in a shared static map.
 */
package nf.noonefishing.Listeners;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class AntiAFKEvents implements Listener {
    // Player -> seconds since midnight of their last movement
    public static Map<Player, Integer> PlayerActions = new HashMap<>();

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Date now = new Date(System.currentTimeMillis());
        // A move at 01:02:03 stores (2 + 60) * 60 + 3 = 3723; the value starts again from 0 after
        // each midnight.
        PlayerActions.put(event.getPlayer(), ((now.getMinutes() + (now.getHours() * 60)) * 60) + now.getSeconds());
    }
}
