/*
 * Releases a Player when its collector is collected; Manager pushes one collector for each Player
 * it creates. collect stops, deallocates and closes the player unless it is a
 * ServiceContentPlayer. It then destroys the player as a BroadcastPlayer and drops the reference.
 */
package javax.media;

import com.pelbetia.astro.collector.ResourceCollector;
import com.pelbetia.astro.media.BroadcastPlayer;
import com.pelbetia.astro.media.ServiceContentPlayer;
import com.fendavel.util.Log;

final class PlayerCollector
    extends ResourceCollector
{
    public PlayerCollector(Player player)
    {
        if (player == null) {
            throw new IllegalArgumentException("Player == NULL");
        }

        this.player = player;
    }



    public void collect()
    {
        Log.trace("Collecting Player...");

        // Each step has its own try block, so a failure is logged and the next step still runs.
        if (!(player instanceof ServiceContentPlayer)) {
            // stop the Player
            try {
                player.stop();
            } catch (Throwable t) {
                Log.error(t, "Problem calling Player.stop()");
            }

            try {
                player.deallocate();
            } catch (Throwable t) {
                Log.error(t, "Problem calling Player.deallocate()");
            }

            try {
                player.close();
            } catch (Throwable t) {
                Log.error(t, "Problem calling Player.close()");
            }
        }

        // destroy the Player
        ((BroadcastPlayer) player).destroy();

        // Clearing the field means the collector no longer holds the Player.
        player = null;
    }



    private Player player;
}
