package neo.xredsys.admin;

import java.io.File;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import neo.dynamo.IOGenericService;
import neo.services.schedule.AlarmEntry;
import neo.services.schedule.AlarmListener;
import neo.xredsys.Publication;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.multimedia.MultimediaManager;

public class MultimediaImporter
  extends IOGenericService
  implements AlarmListener
{
	/**
	 * Static, so the flag is shared by every instance. It is read and set only while holding the
	 * class lock.
	 */
	static boolean isRunning = false;
	
	protected String imageUploadDirectory;
	
	protected String mediaUploadDirectory;
	
	protected String defaultCategory;
	
	protected MultimediaManager multimediaManager = MultimediaManager.getMultimediaManager();

	public void setImageUploadDirectory( String imageUploadDirectory ) {
		this.imageUploadDirectory = imageUploadDirectory;
	}

	public String getImageUploadDirectory(  ) {
		return imageUploadDirectory;
	}
	
	public void setMediaUploadDirectory( String mediaUploadDirectory ) {
		this.mediaUploadDirectory = mediaUploadDirectory;
	}

	public String getMediaUploadDirectory(  ) {
		return mediaUploadDirectory;
	}
	
	public void setDefaultCategory( String defaultCategory ) {
		this.defaultCategory = defaultCategory;
	}

	public String getDefaultCategory(  ) {
		return defaultCategory;
	}


	public void handleAlarm( AlarmEntry entry ) {
		boolean gotIt=false;
		 
		try
		{
			//only one instance of this class may run at the time!
			synchronized (this.getClass())
			{
				// The check and the set happen under one lock, so at most one import runs across
				// all instances. An alarm that arrives during a run is dropped with a warning.
				if (isRunning) {
					logWarning("MultimediaImporter is already running!");
					return;
				}
				isRunning = true;
				// Marks that this call owns the flag. The finally block clears it only then, so a
				// rejected call never releases another call's run.
				gotIt=true;
			} 
			
			logDebug("locked the MultimediaImporter");

			//if we get here we can work...
			PublicationManager publicationManager = PublicationManager.getPublicationManager(  );
			Vector publications = null;
			try {
				publications = publicationManager.getPublications(  );
			} catch ( SQLException sqle ) {
				logError( "Could not load the publications: " + sqle.getMessage() );
				return;
			}
			logDebug("doing publications");

			Enumeration e = publications.elements();
			while ( e.hasMoreElements() ) {
				Publication pub = (Publication)e.nextElement();
				// Feature warnings are turned off while probing for the feature and turned back on
				// after each publication.
				pub.setEnableFeaturesWarning( false );
				logDebug("Checking publication " + pub.getPublicationName());
				// Only publications with multimedia.batchupload are imported, and all of them into
				// the configured defaultCategory.
				if ( pub.hasFeature( "multimedia.batchupload" ) ) {
					logDebug(pub.getPublicationName() + " has feature");
					uploadToCategory( pub.getPublicationID(), defaultCategory );
				}
				pub.setEnableFeaturesWarning( true );
			}
			logDebug("completed publications");

		}
		finally
		{
			if (gotIt)
			{
				isRunning=false;
				logDebug("unlocked the MultimediaImporter");
			}
		}
	}
	
	
	
	public MultimediaImporter(  )
	{
	}
	
	public void doStartService(  ) {
    	logDebug("started MultimediaImporter with the schedule: ");
  	}

  	public void doStopService(  ) {
    	logDebug("stopped MultimediaImporter");
  	}
  	
  	/**
  	  * Normalize the file array. Files found more than once are removed and not imported.
  	  */
  	protected File[] makeUniqueFileArray( Vector files ) {
  		Hashtable uniqueFiles = new Hashtable();
  		int size = 0;
  		for ( int i=0;i<files.size();i++ ) {
  			File fl = (File)files.elementAt(i);
  			// Entries are compared with File.equals, which compares abstract pathnames.
  			if ( !uniqueFiles.containsKey(fl) ) {
  				uniqueFiles.put(fl,"");
  				size++;
  			} else {
  				uniqueFiles.remove(fl);
  				while (files.removeElement(fl)) ;
  				logWarning("The file " + fl.getPath() + " exist more than once. The file is not imported!");
  			}
  		}

  		File[] fileArr = new File[size];
  		int idx=0;
  		// The result follows Hashtable key order, not the order of the input.
  		Enumeration e = uniqueFiles.keys();
  		while (e.hasMoreElements()) {
  			File f = (File)e.nextElement();
			fileArr[idx++] = f;
  		}
  		return fileArr;
  	}

  	/**
  	  * Given a file root and a list of filenames sort them in Vectors over a hashtable.
  	  * The versions of one stem file are stored in the same Vector.
  	  * @param fileRoot the sorted versions are returned as  File objects so they must locate the file
  	  * @param fileNames the list of filenames in any order.
  	  * @return a Hashtable with lowercase filemane stems as keys and Vector objects holding the File objects as values.
  	  */
  	protected Hashtable makeVersions( File fileRoot, String[] fileNames ) {
  		// File.list returns null for a missing or unreadable directory, so an empty table means no
  		// files.
  		Hashtable files = new Hashtable();
  		if ( fileNames == null )
  			return files;
  		//put the files in lists grouped by filename stem.
  		for ( int i=0;i<fileNames.length; i++ ) {
  			File file = new File( fileRoot, fileNames[i] );
  			// splitFileName returns null for names it cannot split. Those files are skipped.
  			// Otherwise s[0] is the stem and s[1] is the version.
  			String[] s = MultimediaManager.splitFileName( fileNames[i] );
  			if ( s == null ) {
  				logError( "The file " +
  						  file.getAbsolutePath()+
  						  " has wrong filename format. It will be skipped" );
  			} else {
  				// The stem is lowercased, so files whose stems differ only in case land in one
  				// Vector and are imported together.
  				String name = s[0].toLowerCase();
  				String ver = s[1];

  				if ( files.containsKey(name) &&
  					 files.get(name) instanceof Vector ) {
  					Vector versions = (Vector)files.get(name);
  					versions.addElement( file );
  				} else {
  					Vector versions = new Vector();
  					versions.addElement( file );
  					files.put( name, versions );  					
  				}
  			}
  		}
      return files;
  	}



	/**
	 * Imports the files in the publication's upload directories into the given category
	 * and deletes the files that were imported.
	 */
	protected void uploadToCategory( int pubID, String category ) {
		try
		{
			logDebug("UploadToCategory");
			PublicationManager publicationManager = PublicationManager.getPublicationManager(  );
			Publication publication = publicationManager.getPublication( pubID );
			// Publications without filesystem access are skipped entirely, with a warning.
			if (!publication.hasFileSystemAccess( )) {
				logWarning("Publication " + pubID + 
										" has no access to the filesystem. " +
										"Files are not imported to the multimediarchive.");
				return;
			}
			String pubRoot = publication.getRoot();

			// The upload directories are taken relative to the publication root, joined with "/".
			File imageUploadDir =
				new File(pubRoot + "/" + imageUploadDirectory );

			File mediaUploadDir =
				new File( pubRoot + "/" + mediaUploadDirectory );


			logDebug("Listing image files from " + imageUploadDir.getPath());
			logDebug("Listing media files from " + mediaUploadDir.getPath());
			String[] imageEntries = imageUploadDir.list(  );
			String[] mediaEntries = mediaUploadDir.list(  );

			Hashtable imageVersions = makeVersions( imageUploadDir, imageEntries );
			Hashtable mediaVersions = makeVersions( mediaUploadDir, mediaEntries );
			
			String defaultImageVersionType = publication.getFeature("multimedia.image.versiontype.default");
			if (defaultImageVersionType == null) {
				defaultImageVersionType = "";
			}
			String defaultMediaVersionType = publication.getFeature("multimedia.media.versiontype.default");
			if (defaultMediaVersionType == null) {
				defaultMediaVersionType = "";
			}

			//
			//IMAGES
			File[] fileArr;
			Enumeration e = imageVersions.elements();
			while ( e.hasMoreElements() ) {
				//add multimedia for each file version
				fileArr = makeUniqueFileArray( (Vector)e.nextElement() );
				String[] s = null;
				String defaultVersion = ""; // the first version found is default unless one matches the default version type.
				// defaultVersion starts as the literal "", so the identity test takes the first
				// file's version. After that, only a version equal to the configured type replaces
				// it. For example, versions a, b, c with default type b end with b. These names
				// already passed splitFileName in makeVersions.
				for ( int i=0;i<fileArr.length; i++ ) {
					s = MultimediaManager.splitFileName( fileArr[i].getName() );
					if ( ( s!=null && s[1].equals(defaultImageVersionType) ) ||
							 defaultVersion == null || defaultVersion == "" ) {
						defaultVersion = s[1];
					}
				}
				// An empty default version is only logged, and the import still goes ahead.
				if (defaultVersion == null || defaultVersion.equals("") ) {
					logError("New image with name = " + (s == null ? "null" : s[0]) + " has no default version");
				} 
				logDebug("Calling addImage(" + pubID+","+category+","+fileArr+")");
				for (int i=0;i<fileArr.length; i++)
				  System.out.println(fileArr[i].getPath() );
				// Files are deleted only when addImage returns more than 0. Otherwise they stay in
				// the upload directory and are listed again on the next alarm.
				if ( multimediaManager.addImage( publication, category, fileArr, defaultVersion  ) > 0 ) {
					//Delete the files
					for ( int i=0; i<fileArr.length;i++ ) {
						fileArr[i].delete();
					}
				}
			}

			//
			//MEDIA
			Enumeration e1 = mediaVersions.elements();
			while ( e1.hasMoreElements() ) {
				//add multimedia for each file version
				fileArr = makeUniqueFileArray((Vector)e1.nextElement());
				String[] s = null;
				String defaultVersion = ""; // the first version found is default unless one matches the default version type.
				for ( int i=0;i<fileArr.length; i++ ) {
					s = MultimediaManager.splitFileName( fileArr[i].getName() );
					// Same selection as for images, using the media default version type.
					if ( ( s!=null && s[1].equals(defaultMediaVersionType) ) ||
							 defaultVersion == null || defaultVersion == "" )
					{
						defaultVersion = s[1];
					}
				}
				if (defaultVersion == null || defaultVersion.equals("") ) {
					logError("New media with name = " + (s == null ? "null" : s[0]) + " has no default version");
				} 
				logDebug("Calling addMedia(" + pubID+","+category+","+fileArr+")");
				// Media files are deleted only when addMedia returns more than 0. Otherwise they
				// remain for the next alarm.
				if ( multimediaManager.addMedia( publication, category, fileArr, defaultVersion ) > 0 ) {
					//Delete the files
					for ( int i=0; i<fileArr.length;i++ ) {
						fileArr[i].delete();
					}
				}
			}
		}
		catch (Exception e) 
		{
			// Any error ends the import for this publication. handleAlarm then goes on to the next
			// publication.
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	/**
	  * Return the Revision number of this class.
	  */
	public String getRevision(  ) {
		return "$Revision: #1 $";
	}
}
