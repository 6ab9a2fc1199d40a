/*
 * Wraps one MMAPI Player built from a resource stream and MIME type, realized and prefetched when
 * constructed and set to play once per start. play first stops and rewinds any running playback,
 * then starts only when the player exists, the user has left sound enabled through toggleEnabled,
 * and playerUpdate, registered as the player's listener, has not marked the device unavailable.
 * Failures in setup and playback are caught, so a player that could not be built makes play and
 * stop do nothing and setVolume return 0.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{
    private Player player;
    private VolumeControl volumeControl;
    private String resourcePath;
    private String mimeType;
    private boolean enabled;
    private boolean available;
    
    public SoundPlayer(final String resourcePath, final String mimeType) {
        this.resourcePath = resourcePath;
        this.mimeType = mimeType;
        // A missing resource gives a null stream; createPlayer then throws and the player stays
        // null.
        final InputStream resourceAsStream = this.getClass().getResourceAsStream(this.resourcePath);
        try {
            this.player = Manager.createPlayer(resourceAsStream, this.mimeType);
            if (this.player != null) {
                this.player.realize();
                this.player.prefetch();
                // A loop count of 1 makes each start play the sound once.
                this.player.setLoopCount(1);
            }
        }
        catch (Exception ex) {
            // A player that could not be made leaves its stream open.
            if (this.player == null) {
                try {
                    resourceAsStream.close();
                }
                catch (Exception ex3) {}
            }
        }
        if (this.player != null) {
            this.player.addPlayerListener(this);
        }
        try {
            // With a null player, getControl throws and volumeControl stays null, so setVolume
            // returns 0.
            this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
        }
        catch (Exception ex2) {}
        // Both flags start true even when setup failed; play still checks the player for null.
        this.enabled = true;
        this.available = true;
    }
    
    public final int setVolume(final int level) {
        try {
            // Returns the level the control actually applied, in the range 0 to 100, or 0 when
            // there is no control or setting it fails.
            return this.volumeControl.setLevel(level);
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    public final void stop() {
        // Rewinding first makes the next start play from the beginning; if rewinding fails, stop is
        // still tried.
        if (this.player != null && this.player.getState() == Player.STARTED) {
            try {
                this.player.setMediaTime(0L);
                this.player.stop();
            }
            catch (Exception ex) {
                try {
                    this.player.stop();
                }
                catch (Exception ex2) {}
            }
        }
    }
    
    public final void play() {
        try {
            this.stop();
            if (this.player != null && this.enabled && this.available) {
                try {
                    // Only a REALIZED or PREFETCHED player is started.
                    if (this.player.getState() == Player.PREFETCHED || this.player.getState() == Player.REALIZED) {
                        this.player.start();
                    }
                }
                catch (MediaException ex) {}
            }
        }
        catch (Exception ex2) {}
    }
    
    public final void toggleEnabled() {
        this.stop();
        // Stopping first means muting also silences a sound already playing.
        this.enabled = !this.enabled;
    }
    
    @Override
    public final void playerUpdate(final Player player, final String event, final Object eventData) {
        // Only availability follows the device; enabled stays as toggleEnabled left it.
        if (event == PlayerListener.DEVICE_UNAVAILABLE) {
            this.available = false;
            return;
        }
        if (event == PlayerListener.DEVICE_AVAILABLE) {
            this.available = true;
        }
    }
}
