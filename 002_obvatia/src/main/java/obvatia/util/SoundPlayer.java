package obvatia.util;

import java.awt.Toolkit;
import java.io.File;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Plays the sounds of the scan screens.
 */
public class SoundPlayer {

    private SoundPlayer() {
    }

    /**
     * Plays the sound file; a beep when the file isn't there or this computer can't play it.
     */
    public static void playSound(String soundFile) {
        try {
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new File(soundFile)));
            clip.start();
        } catch (Exception ex) {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
