package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

// MMAPI sound. A bank is a list of pairs {id, kind} (kind 1 = MIDI music, 3 = WAV effect; the file is data id
// "id"); track t is pair t. One music track plays at a time; the per-frame stop() silences what the options
// (GolfCanvas.soundFlags: 0 music, 1 effects) turned off. Vibration goes through Display.vibrate.
public final class SoundPlayer implements PlayerListener {
    public boolean enabled;  // a bank is loaded: tracks may play
    public int volumeLevel;  // 0 = silent, 1 = full volume
    private Resources resources;
    private Display display;
    private byte[][] sounds;
    private boolean[] midi;
    private boolean[] music;
    private Player[] players;

    public void init(Resources res, int count, Display display) {
        resources = res;
        this.display = display;
        sounds = new byte[count][];
        midi = new boolean[count];
        music = new boolean[count];
        players = new Player[count];
    }

    // Loads a bank; its first musicCount tracks are music, the rest effects
    public void loadBank(long[] bank, int musicCount) {
        stopAll();
        for (int t = 0; t < sounds.length; t++) {
            // A track needs both entries of its pair. A bank of 5 longs fills tracks 0 and 1, and
            // the rest are silent.
            boolean inBank = 2 * t + 1 < bank.length;
            sounds[t] = inBank ? resources.loadData(bank[2 * t]) : null;
            // Any kind other than 1 plays as WAV.
            midi[t] = inBank && bank[2 * t + 1] == 1L;
            // Music is decided by track index alone, whatever the kind.
            music[t] = t < musicCount;
        }
        enabled = true;
    }

    public void start(int track, int loops) {
        if (!enabled || track >= sounds.length || sounds[track] == null) {
            return;
        }
        for (int t = 0; t < players.length; t++) {
            // A track restarts from scratch, and new music stops any other music. Effects overlap
            // each other and the music.
            if (t == track || music[track] && music[t]) {
                stopTrack(t);
            }
        }
        try {
            Player p = Manager.createPlayer(new ByteArrayInputStream(sounds[track]), midi[track] ? "audio/midi" : "audio/x-wav");
            players[track] = p;
            p.addPlayerListener(this);
            p.realize();
            VolumeControl volume = (VolumeControl) p.getControl("VolumeControl");
            if (volume != null) {
                // volumeLevel 0 or 1 gives level 0 or 100.
                volume.setLevel(volumeLevel * 100);
            }
            // A loop count of 1 is the player default. -1 repeats until stopped.
            if (loops != 1) {
                p.setLoopCount(loops);
            }
            p.start();
        } catch (Throwable e) {
            stopTrack(track); // closes the player that could not start
            sounds[track] = null; // the handset cannot play it: leave the track silent
        }
    }

    public boolean isPlaying(int track) {
        return track < players.length && players[track] != null;
    }

    // Per frame: stops the music or effects the options have turned off
    public void stop() {
        for (int t = 0; t < players.length; t++) {
            // soundFlags[0] governs music and [1] effects. A zero flag cuts a track within a frame
            // of it starting.
            if (GolfCanvas.soundFlags[music[t] ? 0 : 1] == 0) {
                stopTrack(t);
            }
        }
    }

    public void stopTrack(int track) {
        Player p = players[track];
        // The slot is emptied before close, so the CLOSED event that follows finds no slot.
        players[track] = null;
        if (p != null) {
            try {
                p.stop();
                p.close();
            } catch (Throwable e) {
            }
        }
    }

    public void stopAll() {
        for (int t = 0; t < players.length; t++) {
            stopTrack(t);
        }
    }

    // Stops the music
    public void stopMusic() {
        for (int t = 0; t < players.length; t++) {
            if (music[t]) {
                stopTrack(t);
            }
        }
    }

    // Stops the effects
    public void stopEffects() {
        for (int t = 0; t < players.length; t++) {
            if (!music[t]) {
                stopTrack(t);
            }
        }
    }

    // The game is interrupted: everything stops, vibration too
    public void suspend() {
        stopAll();
        stopVibration();
    }

    public boolean canVibrate() {
        // vibrate(0) reports whether vibration is supported, and also stops any vibration running.
        return display.vibrate(0);
    }

    public void vibrate(int duration) {
        display.vibrate(duration);
    }

    public void stopVibration() {
        display.vibrate(0);
    }

    public void playerUpdate(Player p, String event, Object data) {
        // a looping player posts END_OF_MEDIA at the end of each pass and stays STARTED until the last
        if (PlayerListener.END_OF_MEDIA.equals(event) && p.getState() != Player.STARTED || PlayerListener.ERROR.equals(event) || PlayerListener.CLOSED.equals(event)) {
            for (int t = 0; t < players.length; t++) {
                // The match is by identity, so a newer player in the same slot is left alone.
                if (players[t] == p) {
                    players[t] = null;
                    p.close();
                }
            }
        }
    }
}
