/*
 * Stores each publication's resources as binary rows in the PublicationResource table, keyed by
 * the publication ID in referenceID and the resource name in uri. Each read or write is a small
 * TransactionOperation whose execute does the SQL and leaves its outcome in a field (result or
 * mCreated), which the calling method reads once the operation has finished. Reads run through the
 * content manager's doQuery. Writes validate the bytes, then insert or update the row, and
 * afterwards report the change through notifyChange. Resource names must start with the namespace
 * followed by ":/".
 */
package neo.xredsys.content;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StreamUtil;
import neo.util.stream.ValidationException;
import neo.xredsys.Publication;
import neo.xredsys.api.PersistentStoreException;

/** A resource manager that keeps its resources in the database, validating them when they are stored.
 */
public class DatabaseResourceManager extends ResourceManager {
    
    /**
     * Fills result with the uri of every row for the publication; when there are no rows the list
     * stays empty, not null.
     */
    class GetResourceNamesAction implements TransactionOperation {
        private final Publication mPublication;
        private final List result = new ArrayList();
        
        public GetResourceNamesAction(Publication pPublication) {
            mPublication = pPublication;
        }
        
        public void execute(Transaction t) throws SQLException {
            Connection c = t.getConnection();
            PreparedStatement s = c.prepareStatement(
                "SELECT uri FROM PublicationResource WHERE referenceID = ?");
            
            // The nested try/finally blocks close the result set and then the statement even when
            // the query or a read throws.
            try {
                s.setBigDecimal(1, mPublication.getPublicationIDBD());
                ResultSet rs = s.executeQuery();
                
                try {
                     while(rs.next()) {
                         result.add(rs.getString(1));
                     }
                } finally {
                    rs.close();
                }
            } finally {
                s.close();
            }
        }
        
    }
    
    /**
     * Get a list that contains the names of all stored resources for a given publication
     */
    public List getResourceNames(Publication pPublication) throws PersistentStoreException {
        // Unlike getResource, this method does not check the namespace prefix, because it lists
        // every uri stored for the publication.
        GetResourceNamesAction grna = new GetResourceNamesAction(pPublication);
        
        try {                    
            getContentManager().doQuery(grna);
        } catch (SQLException e) {
            // Any SQL failure, including a throttle refusal inside the content manager, reaches
            // the caller as a PersistentStoreException.
            throw new PersistentStoreException(e);
        }
        
        return grna.result;
    }
    
    
    
    class GetResourceAction implements TransactionOperation {
        private final Publication  mPublication;
        private final String       mResourceName;
        /**
         * Stays null when no row matches, so getResource returns null for a name that is not
         * stored.
         */
        public  byte[]       result;
        
        
        public GetResourceAction(Publication pPublication, String pResourceName) {
            mPublication = pPublication;
            mResourceName = pResourceName;
        }
        
        public void execute(Transaction t) throws SQLException {
            Connection c = t.getConnection();
            PreparedStatement s = c.prepareStatement(
                "SELECT data FROM PublicationResource WHERE referenceID = ? AND uri = ?");
            
            try {
                s.setBigDecimal(1, mPublication.getPublicationIDBD());
                s.setString(2, mResourceName);
                
                ResultSet rs = s.executeQuery();
                
                try {
                    // Only the first matching row is read.
                    if (rs.next()) {
                        result = StreamUtil.readBinary(rs.getBinaryStream(1));
                    }
                } finally {
                    rs.close();
                }
            } finally {
                s.close();
            }
        }
    }
    
    /** Load up a resource named by pResourceName from the given publication
     *  using the database as persistent store.
     */
    public byte[] getResource(Publication pPublication, String pResourceName) {
        
        // For example, with the namespace "res" a name must start with "res:/", so "res:/a.xml" is
        // accepted and "/a.xml" is rejected before any query runs.
        if (!pResourceName.startsWith(getNamespace() + ":/")) {
            throw new IllegalArgumentException("Resource Names start with '"
                                               + getNamespace() + ":/" + "'.");
        }
        
        GetResourceAction gra = new GetResourceAction(pPublication, pResourceName);
        
        try {                    
            getContentManager().doQuery(gra);
        } catch (SQLException e) {
            // This is thrown although getResource has no throws clause, so
            // PersistentStoreException must be unchecked.
            throw new PersistentStoreException(e);
        }
        
        return gra.result;
    }
    
    
    /** Stores a modified resource */
    public class SetResourceAction implements TransactionOperation {
        
        private final Publication  mPublication;
        private final String       mResourceName;
        private final byte[]       mData;
        /**
         * Set only on the INSERT path; setResource reads it afterwards to tell notifyChange
         * whether the resource is new.
         */
        private       boolean      mCreated;
        
        
        public SetResourceAction(Publication pPublicationIn, String pResourceName, byte[] data) {
            super();
            mPublication = pPublicationIn;
            mResourceName = pResourceName;
            mData = data;
            
            // This logging runs before the namespace check, so rejected names are still logged; a
            // null data array fails here on data.length.
            if (mLogger.isInfoEnabled()) {
                mLogger.info(
                    MessageFormat.format("Storing resource for publication {0}: {1}, {2} bytes",
                                         pPublicationIn.getPublicationName(),
                                         pResourceName,
                                         new Integer(data.length)));
            }
            
            // Rejecting the name in the constructor means both setResource variants fail before
            // touching the database.
            if (!pResourceName.startsWith(getNamespace() + ":/")) {
                throw new IllegalArgumentException("Resource Names start with " + getNamespace() + ":/");
            }
        }
        
        
        public void execute(Transaction t) throws SQLException {
            Connection c = t.getConnection();
            InputStream validatedInput;
            
            PreparedStatement q = c.prepareStatement(
                "SELECT data FROM PublicationResource WHERE referenceID = ? AND uri = ?");
            
            q.setBigDecimal(1, mPublication.getPublicationIDBD());
            q.setString(2, mResourceName);
            
            // The existing-row lookup runs before validation, so when validation fails the result
            // set and query are closed by hand before the exception is thrown.
            ResultSet rs = q.executeQuery();                    
            
            
            try {
                // Removes the namespace and its colon before validation: with namespace "res",
                // "res:/a/b.xml" has length 3 + 1 = 4 characters cut, leaving "/a/b.xml".
                validatedInput = getValidator().validate(mResourceName.substring(getNamespace().length() + 1), 
                                                         StreamUtil.makeByteInputStream(mData));
            } catch (ValidationException e) {
                rs.close();
                q.close();
                throw (SQLException)
                    new SQLException("Unable to validate: " + e.getMessage())
                    .initCause(e);
            }
            
            PreparedStatement statement;
            
            // No existing row means an INSERT and marks the resource as created; otherwise the
            // stored data is replaced by an UPDATE.
            if (!rs.next()) {
                statement = c.prepareStatement("INSERT INTO PublicationResource (referenceID, uri, data) VALUES (?,?,?)");
                statement.setBigDecimal(1, mPublication.getPublicationIDBD());
                statement.setString(2, mResourceName);
                // The stream length given is the byte count of the original data, not of anything
                // the validator produces.
                statement.setBinaryStream(3, validatedInput, mData.length);
                mCreated = true;
            } else {
                statement = c.prepareStatement("UPDATE PublicationResource SET data = ? WHERE referenceID = ? and uri = ?");
                statement.setBinaryStream(1, validatedInput, mData.length);
                statement.setBigDecimal(2, mPublication.getPublicationIDBD());
                statement.setString(3, mResourceName);
            }
            
            rs.close();
            q.close();
            
            try {
                int rows = statement.executeUpdate();
                
                // Exactly one row must change; any other count aborts with an SQLException.
                if (rows != 1) {
                    throw new SQLException(rows + " rows were updated, not 1.  Aborting.");
                }
            } finally {
                statement.close();
            }
            
            try {
                // The validated stream is closed only after the statement has run, and an
                // IOException from closing is reported as a validation failure.
                validatedInput.close();
            } catch (IOException e) {
                throw (SQLException)
                    new SQLException(
                        "Unable to validate" + (e.getMessage() == null
                        ? ""
                        : ": " + e.getMessage()))
                    .initCause(e);
            }
        }
    }
    
    /** Stores a resource within the given transaction
     */
    public void setResource(Transaction t, Publication pPublication, String pResourceName, byte[] data) {
        // Runs execute directly on the caller's transaction, so the content manager's throttle,
        // timing and connection wrapping are not applied, and committing is left to the caller.
        SetResourceAction sra = new SetResourceAction(pPublication, pResourceName, data);
        
        try {
            sra.execute(t);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        
        // Reached only when the store succeeded, because any failure has already thrown.
        notifyChange(pResourceName, pPublication, sra.mCreated);
    }

    /** Utility method that available resources may use to persist a modified resource
     */
    public void setResource(Publication pPublication, String pResourceName, byte[] data) {
        SetResourceAction sra = new SetResourceAction(pPublication, pResourceName, data);
        
        try {
            // Goes through the update connector, with its throttle, collector and threshold.
            getContentManager().doTransaction(sra);
        } catch (SQLException e) {
            throw new PersistentStoreException(e);
        }
        
        notifyChange(pResourceName, pPublication, sra.mCreated);
    }
}
