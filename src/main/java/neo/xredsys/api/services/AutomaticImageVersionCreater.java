package neo.xredsys.api.services;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import neo.dbaccess.Transaction;
import neo.dbaccess.TransactionOperation;
import neo.xredsys.api.IOAPI;
import neo.xredsys.api.IllegalOperationException;
import neo.xredsys.api.NoSuchObjectException;
import neo.xredsys.api.Publication;
import neo.xredsys.api.Type;
import neo.xredsys.content.ContentManager;

import org.apache.log4j.Category;

/**
 * Service calculating versions of the images in publications.
 * <p>The publication is selected by setting the property
 * <code>publication</code> to the id of the publication.
 * If no publication is set, the images in all publications are handled.
 */
public class AutomaticImageVersionCreater {
	private static Category LOGGER = Category.getInstance (AutomaticImageVersionCreater.class);

	/**
	 * Holds a publication id as text and is parsed only when an update runs; null selects every
	 * publication returned by the object loader.
	 */
	private String publication;

	public AutomaticImageVersionCreater() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info ("Starts imageversioncreater");
		}
	}

	/**
	 * Maps to updateImages(false), so each image goes through autogenerateVersions rather than
	 * regenerateVersions.
	 */
	public void autogenerateImageVersions() {
		// This operation is asynchronous
		startUpdate (false);
	}
	public void regenerateImageVersions() {
		// This operation is asynchronous
		startUpdate (true);
	}

	/**
	 * Each call starts a new thread and returns at once, so callers get no result or error; two
	 * quick calls run two updates side by side.
	 */
	private void startUpdate(final boolean pForce) {
		// Handle the update async
		Thread thread = new Thread (new Runnable() {
			public void run() {
				updateImages (pForce);
			}
		});
		// Prefixes the default thread name with this class name, e.g.
		// "...AutomaticImageVersionCreater-Thread-3".
		thread.setName (getClass().getName() + "-" + thread.getName());

		// As low as we can
		thread.setPriority (Thread.MIN_PRIORITY);

		// Go
		thread.start();
	}

	/**
	 * A non-numeric id such as "abc" throws NumberFormatException at parseInt and is logged only
	 * at info level, so nothing is updated and no error level message appears.
	 */
	private void updateImages(boolean pForce) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info ("Starts updating version on images");
		}

		if (publication != null) {
			try {
				int pubId = Integer.parseInt (publication);
				Publication pub = IOAPI.getAPI().getObjectLoader().getPublication (pubId);
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info ("Updates images in all publication "+pub.getName());
				}
				updateImages (pub, pForce);
			}
			catch (Exception e) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info ("Could not parse publicationid "+publication+"."+e);
					if (LOGGER.isDebugEnabled()) LOGGER.debug ("StackTrace:", e);
				}
			}
		}
		else {
			Publication[] pubs = IOAPI.getAPI().getObjectLoader().getPublications();
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info ("Found "+pubs.length+" publications");
				LOGGER.info ("Updates images in all publications");
			}
			for (int i=0; i < pubs.length; i++) {
				updateImages (pubs[i], pForce);
			}
		}

		if (LOGGER.isInfoEnabled()) {
			LOGGER.info ("Finished updating image versions.");
		}
	}

	/**
	 * The query runs inside ContentManager.doTransaction, which supplies the Transaction and its
	 * connection; each result row is one image id.
	 */
	private void updateImages(final Publication pPublication, final boolean pForce) {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info ("");
			LOGGER.info ("Updates images in publication with name "+pPublication.getName());
		}
		TransactionOperation trans = new TransactionOperation() {
			public void execute(Transaction t) throws SQLException {
				// Get the id of all images in a publication
				String sql = "SELECT ReferenceEntity.referenceID FROM ReferenceEntity, EntityCatalog, Catalog "
					+"WHERE ReferenceEntity.codeID=? "
					+"AND ReferenceEntity.referenceID=EntityCatalog.referenceID "
					+"AND EntityCatalog.catID=Catalog.catID "
					+"AND Catalog.referenceID=?";

				PreparedStatement stmt = null;
				ResultSet set = null;
				try {
					stmt = t.getConnection().prepareStatement (sql);
					// Parameter 1 is the id of the "Image" entity type, so only image references
					// match; parameter 2 ties the catalog to this publication.
					stmt.setInt (1, IOAPI.getAPI().getTypeManager().getType (Type.EntityType, "Image").getId());
					stmt.setInt (2, pPublication.getId());

					set = stmt.executeQuery();
					while (set.next()) {
						// Starts at -1 so the Throwable handler can still log an id if reading the
						// column fails.
						int imageId = -1;
						try {
							imageId = set.getInt (1);
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info ("Generates versions for image with id="+imageId);
							}
							try {
								if (pForce) {
									IOAPI.getAPI().getObjectUpdater().regenerateVersions (imageId);
								}
								else {
									IOAPI.getAPI().getObjectUpdater().autogenerateVersions (imageId);
								}
							}
							catch (NoSuchObjectException e) {
								LOGGER.warn ("Could not generate image versions for image with id"+imageId+". "
									+"Image does not exist: "+e);
								if (LOGGER.isDebugEnabled()) LOGGER.debug ("Stacktrace: ", e);
							}
							catch (IllegalOperationException e) {
								LOGGER.error ("Could not generate image versions for image with id="+imageId+": "+e);
								if (LOGGER.isDebugEnabled()) LOGGER.debug ("Stacktrace: ", e);
							}
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug ("Finished generating versions for image with id="+imageId);
							}
						}
						catch (Throwable tt) {
							// Errors on a single image are logged and the loop continues
							LOGGER.error ("Could not generate image versions for image with id="+imageId+": "+tt, tt);
						}
					}
				}
				finally {
					if (stmt != null) {
						stmt.close();
					}
					if (set != null) {
						set.close();
					}
				}
			}
		};


		// Any Throwable from the transaction is logged as a warning and swallowed, so the caller's
		// loop goes on to the next publication.
		try {
			ContentManager.getContentManager().doTransaction (trans);
		}
		catch (Throwable tt) {
			LOGGER.warn ("Error when invoking transaction:"+tt);
			if (LOGGER.isDebugEnabled()) LOGGER.debug ("StackTrace:", tt);
		}
	}

	public void setPublication (String newPublication) {
		publication = newPublication;
	}
	public String getPublication() {
		return publication;
	}
}
