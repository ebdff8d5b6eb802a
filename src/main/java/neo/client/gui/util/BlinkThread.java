/*
 * Blinks a Swing component on a background thread: start sets alive and launches a new loop that
 * shows it for visible milliseconds and hides it for invisible milliseconds, and stop clears alive
 * and shows the component again.
 */
package neo.client.gui.util;

import javax.swing.JComponent;

/**
 * Macht ein Element abwechselnd sichtbar und unsichtbar.
 */
public class BlinkThread {
    boolean     alive       = false;
    private volatile Thread thread;
    JComponent  jcomp;
    int         visible     = 600;
    int         invisible   = 300;

    public BlinkThread(JComponent comp) {
        super();
        jcomp = comp;
    }

    public BlinkThread(JComponent comp, int visible, int invisible) {
        super();
        jcomp = comp;
        this.visible = visible;
        this.invisible = invisible;
    }

    private void blink(final JComponent comp) {
        thread = new Thread() {
            public void run() {
                // Each start replaces thread, so an older loop sees thread != this and ends,
                // leaving one loop blinking.
                while (alive && thread == this) {
                    try {
                        sleep(visible);
                        // Checked again after the visible pause so that a stop during it does not
                        // hide the component stop just showed.
                        if (!alive || thread != this) break;
                        jcomp.setVisible(false);
                        sleep(invisible);
                        jcomp.setVisible(true);
                    }
                    catch (Exception ex) {
                    }
                }
            }
        };
    }

    /** startet den Blink-Thread.
     * Die für visible und invisible gesetzten Zeiten gelten. */
    public void start() {
        alive = true;
        blink(jcomp);
        thread.start();
    }

    /** stoppt den Blinkvorgang. */
    public void stop() {
        alive = false;
        jcomp.setVisible(true);
    }

}
