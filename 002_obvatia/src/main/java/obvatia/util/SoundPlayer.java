package obvatia.util;

import java.awt.Toolkit;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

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
        Clip clip = null;
        try (AudioInputStream stream = AudioSystem.getAudioInputStream(new File(soundFile))) {
            clip = AudioSystem.getClip();
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    event.getLine().close();
                }
            });
            clip.open(stream);
            clip.start();
        } catch (Exception ex) {
            if (clip != null) {
                clip.close();
            }
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
