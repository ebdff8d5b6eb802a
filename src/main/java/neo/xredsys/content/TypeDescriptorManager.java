package neo.xredsys.content;

import java.sql.SQLException;
import java.util.Vector;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.TypeDescriptor;
import neo.xredsys.services.fossil.Fossil;

/**
 * Class to handle TypeDescriptors
 */
public class TypeDescriptorManager extends AbstractManager {
    /** 
     * Copies the given objects as TypeDescriptors into the vector.
     * @param source the array of type descriptors
     * @param dest java.util.Vector with TypeDescriptor object types
     */
    public void copyTypeDescriptors(Object[] source, Vector dest) {
        // Each element must be a TypeDescriptor, or the cast throws ClassCastException.
        for(int i=0;i<source.length;i++) 
            dest.addElement((TypeDescriptor)source[i]);
    }
    
    /**
     * returns Array of TypeDescriptors for the class specified
     * @param c the class specified
     * @return array with TypeDescriptors, empty if none
     */
    public TypeDescriptor[] getTypeDescriptors(final Class c) throws SQLException 
    {
        // Final so that the transaction callback can fill it.
        final Vector v = new Vector();
        getContentManager().doTransaction(new TransactionOperation() {
                public void execute(Transaction t) throws SQLException {
                    Fossil ptscortex = null;
                    try {
                        ptscortex = t.getIntrospector().getFossil(c);
                        Object[] objs = ptscortex.select(t.getConnection());
                        copyTypeDescriptors(objs, v);
                    } catch (SQLException e) {
                        throw e;
                    } catch (Exception e) {
                        // Any other failure is printed and passed on to the caller as an SQLException.
                        e.printStackTrace();
                        SQLException se = new SQLException(e.toString());
                        se.initCause(e);
                        throw se;
                    }
                }
            });
        TypeDescriptor[] td = new TypeDescriptor[v.size()];
        v.copyInto(td);
        return td;
    }
    
}
