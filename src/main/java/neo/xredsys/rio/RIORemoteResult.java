package neo.xredsys.rio;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;

import neo.xredsys.api.NoSuchObjectException;

/**
 * The remote stub of the result of search for NeoXS objects.<br>
 */

public interface RIORemoteResult extends Remote{

  /**
     Give me a range of resultobjects starting with start with a maximum of count-entries
     @param start start id of the range
     @param count maximum entries in the range
     @return a HashMap of RIOObjectMaps - the keys are the real ids of the entries in the search result
     */
    public HashMap get(int start, int count) throws RemoteException,NoSuchObjectException;
    /**
     Give me the number of results in a search
     @return int the number of results in the search
     */
    public int size()throws RemoteException;
}
