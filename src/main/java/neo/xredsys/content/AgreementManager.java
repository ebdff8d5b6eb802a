/*
 * Keeps agreement records, agreement type codes and agreement partners for the content layer.
 * Record reads, inserts, updates and deletes run as transaction operations through the content
 * manager, using the Fossil mapper for the record's class. An optional cache keyed by agreement id
 * is filled on database reads and expired on update and delete. Agreement types are read once into
 * a code-text-to-id table, and the loadedSymbols flag forces a reload after a new type is created.
 * Partners live only in memory, keyed by name.
 */
package neo.xredsys.content;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import neo.dbaccess.DBUtil;
import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.util.StringUtil;
import neo.util.cache.Cache;
import neo.xredsys.AgreementType;
import neo.xredsys.TypeDescriptor;
import neo.xredsys.api.AgreementInfo;
import neo.xredsys.api.AgreementInfoTransaction;
import neo.xredsys.content.agreement.AgreementPartner;
import neo.xredsys.persistent.PersistentFactory;
import neo.xredsys.services.fossil.Fossil;

public class AgreementManager extends AbstractManager
{
    /**
     * Set true once agreementTypes is filled and reset by createAgreementType, so the next
     * getAgreementTypes call reads the types again.
     */
    boolean loadedSymbols = false;

    /**
     * Maps each type's code text to its code id as an Integer, filled by fillTypeMap.
     */
    Hashtable agreementTypes = new Hashtable();

    /**
     * Partner objects keyed by name; getAgreementPartnerFor looks them up by the first word of a
     * string.
     */
    private HashMap mAgreementPartners = new HashMap();

    /**
     * May be null; every use below checks first, so the manager works uncached.
     */
    private Cache cache;

    /**
     *  Gets the cache.
     *
     *@return    The cache value
     */
    public Cache getCache()
    {
        return cache;
    }


    /**
     *  Sets the cache.
     *
     *@param  cache  The new cache value
     */
    public void setCache(Cache cache)
    {
        this.cache = cache;
    }


    /**
     * Copies the info text, type and description but not the id; either argument null makes this a
     * no-op.
     */
    public void copyAgreementInfo(AgreementInfo source, AgreementInfoTransaction dest)
    {
        if (source == null || dest == null)
        {
            return;
        }
        dest.setAgreementInfo(source.getAgreementInfo());
        dest.setAgreementType(source.getAgreementType());
        dest.setDescription(source.getDescription());
    }


    /**
     *  Gets the agreement info with the given id, from the cache if possible.
     *  Returns null for id 0.
     */
    public AgreementInfo getAgreementInfo(int agreementID)
        throws SQLException
    {
        // Id 0 returns null at once, touching neither the cache nor the database.
        if (agreementID==0) return null;
        AgreementInfo cached = getFromCache(agreementID);
        if (cached != null)
        {
            return cached;
        }

        GetAgreementInfoAction gpa = new GetAgreementInfoAction(
                agreementID);
        // The action writes its result field; when no row matches it throws SQLException instead
        // of leaving result null.
        getContentManager().doTransaction(gpa);
        return gpa.result;
    }


    AgreementInfo getFromCache(int agreementId)
    {
        if (getCache() != null)
        {
            return (AgreementInfo) getCache().getObject(agreementId);
        }
        return null;
    }


    /**
     * Loads one agreement by id inside a transaction and stores it in the cache when one is set.
     */
    class GetAgreementInfoAction implements TransactionOperation
    {
        int agreementID;

        AgreementInfo result;


        public GetAgreementInfoAction(int agreementID)
        {
            this.agreementID = agreementID;
        }


        public void execute(Transaction t)
            throws SQLException
        {
            // create a prototype agreementInfo object
            AgreementInfo agreement = PersistentFactory.createAgreementInfo();
            // The prototype carries only the id, which the select uses to find the row.
            agreement.setId(agreementID);

            Fossil fossil = t.getIntrospector().getFossil(agreement.getClass());
            result = (AgreementInfo) fossil.select(agreement,
                    t.getConnection());

            if (result == null)
            {
                throw new SQLException(
                        "AgreementManager.getAgreement() could not find agreement with id = " + agreementID);
            }

            if (getCache() != null)
            {
                // Later reads of this id are served from the cache until an update or delete
                // expires it.
                getCache().addObject(agreementID, result);
            }
        }
    }


    /**
     *  Gets the agreement info with the given id within the given transaction,
     *  from the cache if possible.
     */
    public AgreementInfo getAgreementInfo(Transaction t, int agreementID)
        throws SQLException
    {
        AgreementInfo cached = getFromCache(agreementID);
        if (cached != null)
        {
            return cached;
        }

        GetAgreementInfoAction gpa = new GetAgreementInfoAction(
                agreementID);
        // Runs in the caller's transaction and connection rather than opening a new one; unlike
        // the other overload, id 0 is not returned early.
        gpa.execute(t);
        return gpa.result;
    }


    public void updateAgreementInfo(AgreementInfo agreement)
        throws SQLException
    {
        getContentManager().doTransaction(new TransactionOperation()
        {
            public void execute(Transaction t)
                throws SQLException
            {
                // Only the three columns listed below are written; the id selects the row.
                Fossil fossil = t.getIntrospector().getFossil(agreement.getClass());

                Vector cols = new Vector();
                cols.addElement("agreementTypeBD");
                cols.addElement("agreementInfo");
                cols.addElement("description");

                fossil.update(agreement, asArray(cols), t.getConnection());
                if (getCache() != null)
                {
                    // Expiry comes after a successful update, so the next read loads the new
                    // values from the database.
                    getCache().expireObject(agreement.getId());
                }
            }
        });
    }


    public void createAgreementInfo(AgreementInfo agreement)
        throws SQLException
    {
        getContentManager().doTransaction(new TransactionOperation()
        {
            public void execute(Transaction t)
                throws SQLException
            {
                Fossil fossil = t.getIntrospector().getFossil(agreement.getClass());

                Vector cols = new Vector();
                cols.addElement("agreementTypeBD");
                cols.addElement("agreementInfo");
                cols.addElement("description");

                // The id is not among the inserted columns; the database assigns it.
                fossil.insert(agreement, asArray(cols), t.getConnection());
                // The identity is read on the same connection straight after the insert so it
                // belongs to this row; the new id is then set on the caller's object.
                int agreementID = DBUtil.getIdentity(t.getConnection(),
                        fossil.getTableName());

                agreement.setId(agreementID);
            }
        });
    }


    public void createAgreementType(final String type)
            throws SQLException
    {
        getContentManager().doTransaction(new TransactionOperation()
        {
            public void execute(Transaction t) throws SQLException
            {
                PreparedStatement stmt = t.getConnection().prepareStatement("insert into AgreementType (codeText) values (?)");
                try
                {
                    stmt.setString(1, type);
                    stmt.execute();
                }
                finally
                {
                    if (stmt != null)
                    {
                        // Closed in finally so the statement is released even when the insert
                        // throws.
                        stmt.close();
                    }
                }
            }

        });
        // Reset only after doTransaction returns normally, so a failed insert leaves the loaded
        // table in use.
        loadedSymbols = false;
    }

    public void deleteAgreementInfo(AgreementInfo agreement)
        throws SQLException
    {
        getContentManager().doTransaction(new TransactionOperation()
        {
            public void execute(Transaction t)
                throws SQLException
            {
                Fossil fossil = t.getIntrospector().getFossil(agreement.getClass());
                // The cache entry is expired after the row is deleted, so a cached copy cannot
                // outlive the record.
                fossil.delete(agreement, t.getConnection());
                if (getCache() != null)
                {
                    getCache().expireObject(agreement.getId());
                }
            }
        });
    }

    /**
     * Returns the live table, not a copy, so callers see later reloads and can change it.
     */
    public Hashtable getAgreementTypes()
        throws SQLException
    {
        if (!loadedSymbols)
        {
            loadSymbols();
        }
        return agreementTypes;
    }

    /**
     * Each element must be a TypeDescriptor or a ClassCastException is thrown; when two types
     * share code text, the later one wins.
     */
    protected void fillTypeMap(Object[] types, Hashtable map)
    {
        for (int i = 0; i < types.length; i++)
        {
            TypeDescriptor type = (TypeDescriptor) types[i];
            map.put(type.getCodeText(), new Integer(type.getCodeID()));
        }
    }

    /**
     * Loads the agreement types from the database, unless already loaded.
     */
    protected void loadSymbols(Transaction t) throws SQLException
    {
        if (!loadedSymbols)
        {
            AgreementType agreementType = PersistentFactory.createAgreementType();
            Fossil fossil = t.getIntrospector().getFossil(agreementType.getClass());
            // The select without a prototype returns every agreement type row.
            Object[] types = fossil.select(t.getConnection());

            // Entries are put over the existing table without clearing it, so a reload adds or
            // overwrites keys but removes none.
            fillTypeMap(types, agreementTypes);

            loadedSymbols = true;
        }
    }

    /**
     * Null or empty input returns null; otherwise the text is trimmed and cut at the first space,
     * so "  abc def " looks up "abc".
     */
    public AgreementPartner getAgreementPartnerFor(String info)
    {
        if(StringUtil.isEmpty(info))
        {
            return null;
        }
       String key=info.trim();
       if(key.indexOf(" ")>-1)
       {
           key=key.substring(0,key.indexOf(" "));
       }
       return (AgreementPartner)mAgreementPartners.get(key);
    }

    public void addAgreementPartner(String pName, AgreementPartner pPartner)
    {
        // A second partner under the same name replaces the first.
        mAgreementPartners.put(pName,pPartner);
    }

    public Map getAgreementPartners()
    {
        // The map is a shallow copy: adding to it does not change this manager, but the partner
        // objects are shared.
        return (Map)mAgreementPartners.clone();
    }
}
