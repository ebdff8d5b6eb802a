package neo.xredsys;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import neo.dbaccess.Persistent;
import neo.util.FileUtil;
import neo.util.StringUtil;
import neo.util.filedist.RepCommandEvent;
import neo.util.filedist.RepositoryManager;
import neo.xredsys.content.PublicationManager;
import neo.xredsys.content.multimedia.MultimediaManager;

import org.apache.log4j.Category;

public abstract class MultimediaVersion extends Persistent {
         public static final Category cat = Category.getInstance(
                  ( MultimediaVersion.multimediaVersionClass == null ? 
                            MultimediaVersion.multimediaVersionClass = loadClass( "neo.xredsys.MultimediaVersion" ) :
                                      MultimediaVersion.multimediaVersionClass ).getName() );
         /** The list of file extensions that are treated as images */
         static final String[] IMAGE_EXTENSIONS = new String[] { "JPG", "JPEG", "GIF", "PNG" };
         public static final String PROXY_EXTENSION = "emp";
         static final String PROXY_HEADER = "Drasatia Multimedia Proxy. Do not edit.";

         private int multimediaVersionID = 0;
         private int multimediaID = 0;
         private BigDecimal multimediaVersionIDBD = BigDecimal.valueOf( 0 );
         private BigDecimal multimediaIDBD = BigDecimal.valueOf( 0 );
         private String versionType = "default";
         private int height = -1;
         private int width = -1;
         private String uploadedFileName = null;
         private boolean isDefault = false;
         private boolean browserViewable;
         private String mimeType = null;
         private boolean BrowserViewable = false;
         private File file = null;
         private Map urlMap = new HashMap();
         private String extension = null;
         private String realExtension = null;
         private boolean mExternal = false;
         private Properties mProxyProperties = null;
         private String mFileName = null;
         private long fileSize = -1;  //Default value. If -1 it will use the file size on the server
         private MultimediaObject owner;
         public void setMultimediaID( int multimediaID ) {
                  this.multimediaID = multimediaID;
                  multimediaIDBD = BigDecimal.valueOf( multimediaID );
         }

         public void setMultimediaIDBD( BigDecimal multimediaIDBD ) {
                  this.multimediaIDBD = multimediaIDBD;
                  if( multimediaIDBD != null )
                           this.multimediaID = multimediaIDBD.intValue();
                  else
                           this.multimediaID = 0;
         }

         public int getMultimediaID() {
                  return multimediaID;

         }
         public BigDecimal getMultimediaIDBD() {
                  return multimediaIDBD;
         }

         public void setMultimediaVersionID( int multimediaVersionID ) {
                  this.multimediaVersionID = multimediaVersionID;
                  multimediaVersionIDBD = BigDecimal.valueOf( multimediaVersionID );
         }

         public void setMultimediaVersionIDBD( BigDecimal multimediaVersionIDBD ) {
                  this.multimediaVersionIDBD = multimediaVersionIDBD;
                  if( multimediaVersionIDBD != null )
                           this.multimediaVersionID = multimediaVersionIDBD.intValue();
                  else
                           this.multimediaVersionID = 0;
         }

         public int getMultimediaVersionID() {
                  return multimediaVersionID;

         }

         public BigDecimal getMultimediaVersionIDBD() {
                  return multimediaVersionIDBD;
         }

         public String getVersionType() {
                  return versionType;
         }

         public void setVersionType( String versionType ) {
                  this.versionType = versionType;
         }

         /**
         * The extension without dot. For a proxy file this will be 'emp' (not the
         * real extension)
          */
         public String getExtension() {
                  return extension;
         }

         public void setExtension( String extension ) {
                  this.extension = extension;
         }

         /**
         * The real extension of the file
          * @return extension without dot
          */
         public String getRealExtension() {
                  return realExtension;
         }

         public void setRealExtension( String realExtension ) {
                  this.realExtension = realExtension;
         }

         public int getHeight() {
                  return height;
         }

         public void setHeight( int height ) {
                  this.height = height;
         }

         public int getWidth() {
                  return width;
         }

         public void setWidth( int width ) {
                  this.width = width;
         }

         public File getFile() {
                  return file;
         }

         public void setFile( File file ) {
                  this.file = file;

                  // check for proxy file
                  if( file != null ) {
                           if( !file.exists() && multimediaVersionID > 0 ) {
                                     FileInputStream in = null;
                                     try {
                                              String name = FileUtil.swapExtension(file.getAbsolutePath(), PROXY_EXTENSION);
                                              this.file = new File(name);
                                              if( this.file.exists() ) {
                                                        this.mProxyProperties = new Properties();
                                                        in = new FileInputStream( this.file );
                                                        this.mProxyProperties.load( in );
                                                        in.close();

                                                        // sets the file size
                                                        this.setFileSize(Long.parseLong((String)this.mProxyProperties.get("filesize")));
                                                        this.setFileName( (String)this.mProxyProperties.get("filename") );

                                                        // the extension is 'emp'
                                                        this.setExtension( PROXY_EXTENSION );

                                              }
                                              // get the real extension
                                              this.setRealExtension( FileUtil.getExtensionNoDot( getFileName() ) );

                                     }
                                     catch( IOException e ) {
                                              // just ignore it and log it
                                              e.printStackTrace();
                                              this.mProxyProperties = null;
                                     }
                                     catch( NumberFormatException nfe ){
                                         nfe.printStackTrace();
                                         this.mProxyProperties = null;
                                     }
                                     finally {
                                              if( in != null ) {
                                                        try {
                                                                 in.close();
                                                        }
                                                        catch( IOException e ) {
                                                        }
                                              }
                                     }
                           }
                  }
         }

         /**Get the file size of this multimedia if available*/
         public long getFileSize( ) {
             if ( this.fileSize != -1 ) {
                     return this.fileSize;
             }
             if ( this.file != null ) {
                     return this.file.length();   	
             }
             return 0;
         }
         /**Set the file size of the multimedia*/
         public void setFileSize( long size ) {
             this.fileSize = size;
         }

         public String getUrl() {
                  return getUrl("default");
         }

         public String getUrl( String type ) {
                  // this uses the MultimediaManager. If the multimediaManager can't create an url, it will
                  // not cache it, and when retrying the next time, it will retry (as a failover)

                  // verify that the parameter is there
                  if( StringUtil.isEmpty( type ) ) {
                           type = "default";
                           if( cat.isDebugEnabled() )
                                     cat.debug( "type is not set, will use 'default'" );
                  }
                  String url = (String)urlMap.get( type );
                  if ( StringUtil.isEmpty( url ) ) {
                        try {

                                 Catalog catalog = getOwner().getCatalog();
                                 if ( catalog != null ) {
                                      Publication p = PublicationManager.getPublicationManager().getPublication( catalog.getReferenceID() );
                                      url = MultimediaManager.getVersionUrl( p, this, type );
                                      urlMap.put( type, url );
                                      if( cat.isDebugEnabled() )
                                              cat.debug( "url of type '" + type + "' was not in cache. Has been generated:" + url );
                                 }
                        }
                        catch ( Exception e ) {
                                MultimediaManager.getMultimediaManager().logWarning("Unable to get url, multimediaVersionID=" + getMultimediaVersionID() );
                        }
                  }
                  return url;
         }

         public void setUrl( String url ) {
                  if( url == null ) {
                           MultimediaManager.getMultimediaManager().logWarning( "Trying to set url to null. Producing stackdump to find the offender:" );
                           Thread.currentThread();
                           Thread.dumpStack();
                  }
                  urlMap.put( "default", url );
         }

         public boolean getDefault() {
                  return isDefault;
         }

         public boolean isDefault() {
                  return isDefault;
         }

         public void setDefault( boolean isDefault ) {
                  this.isDefault = isDefault;
         }

         public void setExternal( boolean pExternal ) {
                  this.mExternal = pExternal;
         }

         public boolean getExternal() {
                  return mExternal;
         }

         public boolean isExternal(){
                  return this.mExternal;
         }

         public boolean isProxy(){
                  return this.mProxyProperties != null;
         }

         public void setFileName( String pName ) {
                  this.mFileName = pName;
         }

         public String getFileName() {
                  return this.mFileName;
         }

         public String getUploadedFileName() {
                  return this.uploadedFileName;
         }

         public void setUploadedFileName( String uploadedFileName ) {
                  if( uploadedFileName == null )
                           uploadedFileName = "";
                  this.uploadedFileName = uploadedFileName;

                  // get the extension too
                  int lastPos = uploadedFileName.lastIndexOf( "." );
                  try {
                           String extension = uploadedFileName.substring( lastPos + 1 );
                           setExtension( extension );
                           setRealExtension( extension );
                  }
                  catch( StringIndexOutOfBoundsException e ) {
                           MultimediaManager.getMultimediaManager().logWarning(
                                     "MultimediaVersion.setUploadedFileName() No extension in filename \"" + uploadedFileName + "\"" );
                  }

         }

         /**
         * Does nothing.
          * @param original
          * @param badChars
         */
         void removeChars( String original, String badChars ) {
         }

         public String getMimeType() {
                  return mimeType;
         }

         public void setMimeType( String mimeType ) {
                  this.mimeType = mimeType;
         }


         public boolean getBrowserViewable() {
                  return browserViewable;
         }

         public void setBrowserViewable( boolean browserViewable ) {
                  this.browserViewable = browserViewable;
         }

         static Class multimediaVersionClass;

         public MultimediaObject getOwner() {
                  return owner;
         }

         public void setOwner( MultimediaObject owner ) {
                  this.owner = owner;
         }

         /**
         * Creates a proxy file with the videos real filesize and name
          * @param filename The logic name of the file
          * @throws IOException
         */
         public void createProxyFile( String filename, Publication p ) throws IOException {
                  createProxyFile(filename, -1, p);
         }

         /**
         * Creates a proxy file
          * @param filename The logic name of the file
          * @param size The size of the video stored outside the control of XRS
          * @throws IOException
         */
         public void createProxyFile( String filename, long size, Publication p ) throws IOException {

                  MultimediaManager multimediaManager = MultimediaManager.getMultimediaManager();

                  Properties prop = new Properties();

                  // get the real filename, since the filename comes from the browser
                  // it may be something like c:/documents and settings/user/desktop/image.jpg
                  // so only the part after the last separator is kept
                  if( filename == null ) {
                           filename = getUploadedFileName();
                           int base = Math.max( filename.lastIndexOf( '/' ), filename.lastIndexOf( '\\' ) );
                           if( base > -1 )
                                     filename = filename.substring( base + 1 );
                  }
                  if( multimediaManager.isLoggingDebug() )
                           multimediaManager.logDebug( "--Creating proxy filename=" + filename );

                  prop.setProperty( "filename", filename );
                  if( size == -1 )
                           prop.setProperty( "filesize", String.valueOf( getFileSize() ) );
                  else
                           prop.setProperty( "filesize", String.valueOf( size ) );
                  prop.setProperty( "width", String.valueOf( getWidth() ) );
                  prop.setProperty( "height", String.valueOf( getHeight() ) );

                  setExtension( PROXY_EXTENSION );
                  setFile( MultimediaManager.getVersionFile( p, this ) );
                  if( multimediaManager.isLoggingDebug() )
                           multimediaManager.logDebug( "--Creating proxy file " + getFile() );

                  FileOutputStream out = new FileOutputStream( getFile() );
                  try {
                           prop.store( out, PROXY_HEADER );
                  }
                  finally {
                           if( out != null )
                                     out.close();
                  }
         }

         /**
         * Creates a file from a String source
          * @param source
          * @throws IOException
          * @throws SecurityException
         */
         public void createFile( String source, String name, Publication p ) throws IOException, SecurityException {
                  createFile( new File( source ), name, p );
         }

         /**
         * Creates a file
          * @param source
          * @throws IOException
          * @throws SecurityException
         */
         public void createFile( File source, String name, Publication p ) throws IOException, SecurityException {
                  RepositoryManager rm = RepositoryManager.getRepositoryManager();
                  MultimediaManager multimediaManager = MultimediaManager.getMultimediaManager();
                  if( isExternal() )
                           createProxyFile( null, p );
                  else if( rm != null && rm.getRepositoryName( getMimeType() ) != null ) {
                           // handle this specially for streaming media
                           if( multimediaManager.isLoggingDebug() )
                                     multimediaManager.logDebug( "--Handling streaming media file specially" );
                           RepCommandEvent command = new RepCommandEvent();
                           command.setRepository( rm.getRepositoryName( getMimeType() ) );
                           command.setCommand( 1 );

                           if( multimediaManager.isLoggingDebug() )
                                     multimediaManager.logDebug( "--temporarily storing in " + source );
                           command.setFile( source );

                           // create file name
                           String fileName = MultimediaManager.createFileName( name,
                                     getMultimediaID(), getVersionType(), getExtension() );
                           if( multimediaManager.isLoggingDebug() )
                                     multimediaManager.logDebug( "--storing as " + fileName );
                           command.setFileName( fileName );
                           rm.performCommand( command );
                           if( multimediaManager.isLoggingDebug() )
                                     multimediaManager.logDebug( "--command executed" );
                           createProxyFile( fileName, p );
                  }
                  else {
                           FileInputStream is = new FileInputStream( source );
                           byte[] data;
                           try {
                                     data = new byte[is.available()];
                                     int off = 0;
                                     while( off < data.length ) {
                                               int n = is.read( data, off, data.length - off );
                                               if( n < 0 )
                                                         break;
                                               off += n;
                                     }
                           }
                           finally {
                                     is.close();
                           }

                           // if there is a file already, move it to a temporary name
                           if( getFile() != null && getFile().exists() ) {
                                     // rename file
                                     File tempFile = MultimediaManager.getVersionTempFile( p, this );
                                     MultimediaManager.getMultimediaManager().logDebug( "renaming " +
                                               getFile().getAbsolutePath() + " to " + tempFile.getAbsolutePath() );
                                     if( !getFile().renameTo( tempFile ) )
                                               multimediaManager.logError( "updateMultimediaVersions: could not rename file to temporary name. This could be critical!" );
                           }

                           // actually create the file
                           createFile( MultimediaManager.getVersionFile( p, this ), data );

                           // set the correct file name
                           setFile( MultimediaManager.getVersionFile( p, this ) );
                           if( multimediaManager.isLoggingDebug() )
                                     multimediaManager.logDebug( "addMultimedia: copying " + source.getAbsolutePath() + " to " + getFile().getAbsolutePath() );

                  }
         }

         /**
         * Creates a file from a String source
          * @param dest
          * @param source
          * @throws IOException
          * @throws SecurityException
         */
         public void createFile( String dest, byte[] source ) throws IOException, SecurityException {
                  createFile( new File( dest ), source );
         }

         /**
         * Creates a file
          * @param dest
          * @param source
          * @throws IOException
          * @throws SecurityException
         */
         public void createFile( File dest, byte[] source ) throws IOException, SecurityException {
                  FileOutputStream stream = null;
                  //Check if it is a virtual clip, which has no data.
                  try {
                           if ((source == null) || (source.length == 0)) {
                                    if (cat.isDebugEnabled()) {
                                        cat.debug("No file was created for this version. " +
                                                  "This will happen when creating a virtual clip");
                                    }
                                    return;
                           }
                           stream = new FileOutputStream( dest );
                           // write the data to the file
                           stream.write( source );
                  }
                  finally {
                           if( stream != null )
                                    stream.close();
                  }
          }
         static Class loadClass( String className ) {
                  try {
                           return Class.forName( className );
                  }
                  catch( ClassNotFoundException e ) {
                           throw new NoClassDefFoundError( e.getMessage() );
                  }
         }
}
