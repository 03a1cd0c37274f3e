/*
 * Stand-in for a sound card's Clip (see SilentMixerProvider). It opens the audio, keeps its
 * format and length, tells its listeners of open, start, stop and close, and plays nothing.
 */
package soundcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SilentClip implements Clip {

    private final Vector listeners = new Vector();
    private AudioFormat format;
    private int frameLength;
    private boolean open, running;

    public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
        this.format = format;
        frameLength = bufferSize / Math.max(1, format.getFrameSize());
        open = true;
        notify(LineEvent.Type.OPEN);
    }

    public void open(AudioInputStream stream) throws IOException {
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stream.read(buffer)) > 0;) {
            audio.write(buffer, 0, n);
        }
        open(stream.getFormat(), audio.toByteArray(), 0, audio.size());
    }

    public int getFrameLength() {
        return frameLength;
    }

    public long getMicrosecondLength() {
        return (long) (frameLength * 1000000.0 / format.getFrameRate());
    }

    public void setFramePosition(int frames) {
    }

    public void setMicrosecondPosition(long microseconds) {
    }

    public void setLoopPoints(int start, int end) {
    }

    /**
     * loop ignores count and loop points and just starts; nothing plays, so the clip stays
     * running, with no STOP event, until stop or close, unlike a real Clip, which stops and
     * notifies when its data runs out.
     */
    public void loop(int count) {
        start();
    }

    public void drain() {
    }

    public void flush() {
    }

    public void start() {
        running = true;
        notify(LineEvent.Type.START);
    }

    public void stop() {
        if (running) {
            running = false;
            notify(LineEvent.Type.STOP);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isActive() {
        return running;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return frameLength * format.getFrameSize();
    }

    public int available() {
        return 0;
    }

    /**
     * The position is always 0 and setFramePosition is ignored, whereas a real Clip's position
     * moves as it plays.
     */
    public int getFramePosition() {
        return 0;
    }

    public long getLongFramePosition() {
        return 0;
    }

    public long getMicrosecondPosition() {
        return 0;
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return new DataLine.Info(Clip.class, format);
    }

    public void open() {
        open = true;
    }

    public void close() {
        if (open) {
            stop();
            open = false;
            notify(LineEvent.Type.CLOSE);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {
        listeners.addElement(listener);
    }

    public void removeLineListener(LineListener listener) {
        listeners.removeElement(listener);
    }

    private void notify(LineEvent.Type type) {
        LineEvent event = new LineEvent(this, type, 0);
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((LineListener) all[i]).update(event);
        }
    }
}
