import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's sounds with MMAPI, one Player per channel; PageScheduler decides what plays.
 * Sound n is entry n of pack "/5": the bytes of a MIDI, WAV, AMR or MP3 file (the type is told by the
 * file's first bytes). The channel count is GameSettings.soundChannelCount, the channels
 * PageScheduler.deactivateAll goes through. A missing or failing sound only stays silent.
 */
public class SoundManager
{
    // data of each sound, null when not loaded
    static byte[][] sounds;
    static Player[] channels;
    static int[] channelSound;
    static int[] channelVolume;
    static int[] channelPriority;
    // master volume 0..100
    static int volume = 100;

    /** Makes room for soundCount sounds and opens the channels. */
    static void prepare(int soundCount)
    {
        // The sounds array is indexed by sound number, so soundCount must exceed every sound
        // loaded; the four channel arrays share one index per channel.
        sounds = new byte[soundCount][];
        int count = GameSettings.soundChannelCount;
        channels = new Player[count];
        channelSound = new int[count];
        channelVolume = new int[count];
        channelPriority = new int[count];
    }

    static void load(String pack, int sound)
    {
        // The entry read is the sound number itself, so sound n must be entry n of the pack.
        ByteIo.openPack(pack);
        sounds[sound] = ByteIo.readEntry(sound);
        ByteIo.closePack();
    }

    static boolean isLoaded(int sound)
    {
        // False before prepare has run, and for a sound never loaded or already unloaded.
        return sounds != null && sounds[sound] != null;
    }

    static void unload(int sound)
    {
        // Channels still playing this sound are stopped first, so unloading a sound also silences
        // it.
        for (int c = 0; c < channels.length; c++)
        {
            if (channels[c] != null && channelSound[c] == sound)
            {
                stop(c);
            }
        }
        sounds[sound] = null;
    }

    static String typeOf(byte[] data)
    {
        // Only the first five bytes are read, enough for the longest tag "#!AMR"; anything
        // unrecognised is played as audio/mpeg.
        String head = new String(data, 0, Math.min(5, data.length));
        if (head.startsWith("MThd"))
        {
            return "audio/midi";
        }
        if (head.startsWith("RIFF"))
        {
            return "audio/x-wav";
        }
        if (head.startsWith("#!AMR"))
        {
            return "audio/amr";
        }
        return "audio/mpeg";
    }

    /**
     * Plays sound on channel: loop = number of plays (0 or less: forever), soundVolume 0..100 (scaled by
     * the master volume). Lower priority values are more important: a sound playing on the channel is not
     * interrupted by one with a higher value.
     */
    static void play(int channel, int sound, int loop, int soundVolume, int priority)
    {
        // A playing sound is replaced only by an equal or lower priority value; an idle or empty
        // channel takes any sound. Example: with priority 2 playing, a 3 is dropped and a 2
        // restarts the channel.
        if (getState(channel) == Player.STARTED && priority > channelPriority[channel])
        {
            return;
        }
        // Stopping comes before the load check, so a request for an unloaded sound still silences
        // the channel.
        stop(channel);
        if (!isLoaded(sound))
        {
            return;
        }
        try
        {
            Player p = Manager.createPlayer(new ByteArrayInputStream(sounds[sound]), typeOf(sounds[sound]));
            // The player is stored before realize so that the catch's stop(channel) closes it if a
            // later step throws.
            channels[channel] = p;
            channelSound[channel] = sound;
            channelVolume[channel] = soundVolume;
            channelPriority[channel] = priority;
            p.realize();
            // MMAPI rejects a loop count of 0 and takes -1 as endless, so counts of 0 or less
            // become -1.
            p.setLoopCount(loop > 0 ? loop : -1);
            p.prefetch();
            // The player is realized by now, so its controls are available; setting the level
            // before start keeps the first notes at the channel's volume.
            applyVolume(channel);
            p.start();
        }
        catch (Exception e)
        {
            ByteIo.log("SoundManager.play " + sound + ": " + e);
            stop(channel);
        }
    }

    static Player getPlayer(int channel)
    {
        return channels == null ? null : channels[channel];
    }

    /** state of the channel's player (Player.STARTED = 400 while playing), Player.CLOSED without one */
    static int getState(int channel)
    {
        Player p = getPlayer(channel);
        return p == null ? Player.CLOSED : p.getState();
    }

    /** Stops the channel and frees its player. */
    static void stop(int channel)
    {
        Player p = getPlayer(channel);
        if (p == null)
        {
            return;
        }
        // The slot is cleared first, so a failing stop still leaves the channel empty and close
        // still runs.
        channels[channel] = null;
        try
        {
            p.stop();
        }
        catch (Exception e)
        {
            ByteIo.log("SoundManager.stop " + channel + ": " + e);
        }
        p.close();
    }

    static void stopAll()
    {
        for (int c = 0; channels != null && c < channels.length; c++)
        {
            stop(c);
        }
    }

    /** Frees the players of the channels whose sound has ended or was stopped. */
    static void update()
    {
        for (int c = 0; channels != null && c < channels.length; c++)
        {
            // A player that has ended its loops has left STARTED, so its channel is freed here.
            if (channels[c] != null && channels[c].getState() != Player.STARTED)
            {
                stop(c);
            }
        }
    }

    /** Sets the master volume (0..100). */
    static void setVolume(int v)
    {
        volume = v;
        // Playing channels take the new level at once; later sounds pick it up in play.
        for (int c = 0; channels != null && c < channels.length; c++)
        {
            applyVolume(c);
        }
    }

    static void applyVolume(int channel)
    {
        Player p = getPlayer(channel);
        if (p == null)
        {
            return;
        }
        javax.microedition.media.control.VolumeControl control =
                (javax.microedition.media.control.VolumeControl) p.getControl("VolumeControl");
        if (control != null)
        {
            // Example: sound volume 80 with master 50 gives level 40; the division rounds down.
            control.setLevel(channelVolume[channel] * volume / 100);
        }
    }
}
