package neo.client.gui.util;

import org.apache.log4j.Category;

/**
 * simpler Variante für wait und notify.
 * Gut, um synchronisiert zu testen, ob zwei Thread-Aufträge
 * erfolgereich beendet wurden.
 * Stelle Sie sicher, dass jede verwaltete Bedingung "Ihren" Handler hat,
 * der die setConditionX()-Methoden ausführt.
 * Ergebnis: Die checkConditions-Methode blockiert, bis beide
 * Bedingungen gesetzt sind, und gibt dann alle auf dieses Objekt
 * wartenden Threads frei.
 */

public class ConditionWait
{
    /**
     * Logger.
     */
    private static Category logger =
	Category.getInstance(ConditionWait.class);

    /**
     * Diese Thread-Auftragsbedingung muss zum Vollzug des Tests gewährleistet sein.
     */
    private boolean condition1 = false;

    /**
     * Diese Thread-Auftragsbedingung muss zum Vollzug des Tests gewährleistet sein.
     */
    private boolean condition2 = false;

    /**
     * Leerer Konstruktor.
     */
    public ConditionWait()
	{
	}



    /**
     * Erste Bedingung erfüllt.
     */
    public synchronized void setCondition1()
	{
	condition1 = true;
	// The first setter blocks in checkConditions until the second setter calls notifyAll. wait
	// releases the monitor so that the other setter can enter. Conditions are never reset, so once
	// both are set, every later call returns at once.
	checkConditions();
	}

    /**
     * Zweite Bedingung erfüllt.
     */
    public synchronized void setCondition2()
	{
	condition2 = true;
	checkConditions();
	}

    /**
     * Syncro-Thread prüft. sind beide Bedingungen gerade jetzt erfüllt,
     * so werden alle Threads, die auf diesem ConditionWait-Block warten
     * mit notify fortgesetzt.
     * Ansonsten wartet der ausführende Thread.
     */
    private synchronized void checkConditions()
	{
	// Calling the same setter twice before the other one is set makes the second caller wait as
	// well.
	if(condition1 & condition2)
	    notifyAll();
	else
	    try
		{
		// An interrupt ends the wait. It is logged, and the setter returns even if the other
		// condition is still unset.
		wait();
		}
            catch(Exception e)
		{
		logger.warn("error in ConditionWait.checkConditions() ", e);
		}
	}
} // end of class
