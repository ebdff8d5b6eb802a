package neo.services.schedule;

/**
 * The thread of an {@link AlarmManager}: it sleeps until the time it was last given and then
 * calls the manager's notifyListeners, which hands it the next time through restart. The thread
 * starts with the first time it is given, so a manager that never gets an alarm has none.
 */
public class AlarmWaiter implements Runnable {

    private final AlarmManager mManager;
    private final Thread mThread;
    /** When to notify the manager, in ms; -1 while there is nothing to wait for. */
    private long mTime = -1;
    private boolean mStopped;

    public AlarmWaiter(AlarmManager pManager, boolean pIsDaemon, String pName) {
        mManager = pManager;
        mThread = new Thread(this, pName);
        mThread.setDaemon(pIsDaemon);
    }

    /**
     * Sets the time of the earliest alarm; called when the queue of the manager changes.
     */
    public synchronized void update(long pTime) {
        mTime = pTime;
        if (mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
        notifyAll();
    }

    /**
     * Sets the time of the next alarm after a notification.
     */
    public void restart(long pTime) {
        update(pTime);
    }

    public synchronized void stop() {
        mStopped = true;
        notifyAll();
    }

    public void run() {
        try {
            while (true) {
                synchronized (this) {
                    long now = System.currentTimeMillis();
                    while (!mStopped && (mTime < 0 || mTime > now)) {
                        wait(mTime < 0 ? 0 : mTime - now);
                        now = System.currentTimeMillis();
                    }
                    if (mStopped) {
                        return;
                    }
                    mTime = -1;
                }
                // outside the lock: the manager calls back into update and restart
                mManager.notifyListeners();
            }
        } catch (InterruptedException e) {
            // interrupted: end the thread
        }
    }
}
