package neo.client.gui.taskContainer;

import neo.client.event.StaticFieldEvent;
import neo.client.event.StaticFieldListener;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOObject;
import neo.client.managers.AbstractManagerFactory;

/**
 * CmdLineOpener is a listener on static field events thrown by the ECS.
 *
 * When the session event arrives, it stops listening and opens the object whose type, id and
 * publication id were set from the command line. If no id was set, no object is opened.
 */
public class CmdLineOpener implements StaticFieldListener {

    private static CmdLineOpener cmdLine;

    /**
     * -1 means no object is requested; run only opens an object when the id is 0 or greater.
     */
    int commandLineId = -1;

    int commandLineType = 2;

    int commandLinePubId = -1;

    /**
     * private constructor
     */
    private CmdLineOpener() {
    }

    /**
     * Get the singleton instance
     * @return CmdLineOpener the singleton instance
     */
    public static CmdLineOpener getInstance() {
        // Lazy singleton: the second null check inside the lock keeps two threads that both passed
        // the first check from creating two instances.
        if (cmdLine == null) {
            Class lockClass;
            if (cmdLineOpenerClass == null) {
                // The lock is this class's own Class object, looked up by name; the string must
                // match the fully qualified class name or classForName throws
                // NoClassDefFoundError.
                lockClass = classForName("neo.client.gui.taskContainer.CmdLineOpener");
                cmdLineOpenerClass = lockClass;
            } else {
                lockClass = cmdLineOpenerClass;
            }
            synchronized (lockClass) {
                if (cmdLine == null) {
                    cmdLine = new CmdLineOpener();
                }
            }
        }
        return cmdLine;
    }


    /**
     * Method startListening.
     */
    public void startListening() {
        AbstractManagerFactory.getDefaultEventManager().addStaticFieldListener(this);
    }

    /**
     * Method staticFieldEventOccurred.
     * @param e StaticFieldEvent
     * @see neo.client.event.StaticFieldListener#staticFieldEventOccurred(StaticFieldEvent)
     */
    public void staticFieldEventOccurred(StaticFieldEvent e) {
        if (e.getType() == StaticFieldEvent.SECTION_TREE_COMPLETE) {
            // Removed before the thread starts, so later type 1 events do not open the object
            // again until startListening is called anew.
            AbstractManagerFactory.getDefaultEventManager().removeStaticFieldListener(this);
            // The fields are read when the thread runs, not when the event arrived, and this
            // listener returns without waiting for the open.
            Thread th = new Thread() {

                public void run() {
                    try {
                        if (getCommandLineID() >= 0) {
                            IOObject obj = GUIConverter.getInstance().get(commandLineType,
                                    commandLineId, commandLinePubId, true);
                            TaskContainer.getInstance().createNewObject(obj);
                        }
                    } catch (Exception ex) {
                        //Just an attempt to open next object
                        ex.printStackTrace();
                    }
                }
            };
            th.start();
        }
    }

    /**
     * Sets the commandLineId.
     * @param commandLineId The commandLineId to set
     */
    public void setCommandLineID(int commandLineId) {
        this.commandLineId = commandLineId;
    }

    /**
     * Method getCommandLineID.
     * @return the command line id, id to open at command line initialisation
     */
    public int getCommandLineID() {
        return commandLineId;
    }

    /**
     * Sets the commandLineType.
     * @param commandLineType The commandLineType to set
     */
    public void setCommandLineType(int commandLineType) {
        this.commandLineType = commandLineType;
    }

    /**
     * Method getCommandLineType.
     * @return the object type
     */
    public int getCommandLineType() {
        return commandLineType;
    }

    /**
     * Sets the commandLinePubId.
     * @param commandLinePubId The commandLinePubId to set
     */
    public void setCommandLinePubId(int commandLinePubId) {
        this.commandLinePubId = commandLinePubId;
    }

    /**
     * Method getCommandLinePubId.
     * @return the from publication id
     */
    public int getCommandLinePubId() {
        return commandLinePubId;
    }

    static Class class$(String x0) {
        return classForName(x0);
    }

    static Class cmdLineOpenerClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so getInstance and static
     * initializers need no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
