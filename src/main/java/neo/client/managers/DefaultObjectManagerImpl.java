/*
 * Builds new client-side objects with default values, by type. Articles are copied from a
 * prototype article held here, images and media are read from a file chosen in a dialog or given
 * as a path, and links, persons and topics are plain new instances. The prototype is built once in
 * the constructor, where the current user may be added as author, and setDefaultAttribute changes
 * it so that articles created later start from those values. Managers from AbstractManagerFactory
 * supply the owner publication, properties, folders and version defaults. Unknown type codes throw
 * UnsupportedOperationException.
 */
package neo.client.managers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JFileChooser;

import neo.client.gui.MainFrame;
import neo.client.gui.guiConverter.GUIConverter;
import neo.client.gui.ioObjects.IOArticle;
import neo.client.gui.ioObjects.IOArticleRelation;
import neo.client.gui.ioObjects.IOImage;
import neo.client.gui.ioObjects.IOLink;
import neo.client.gui.ioObjects.IOMedia;
import neo.client.gui.ioObjects.IOObject;
import neo.client.gui.ioObjects.IOPerson;
import neo.client.gui.ioObjects.IOTopic;
import neo.client.gui.ioObjects.LightPerson;
import neo.client.gui.util.ECSFileFilter;
import neo.client.gui.util.Util;
import neo.client.xml.IPTCHandler;
import neo.util.IPTCParser;
import neo.util.MimeTypes;
import neo.xredsys.api.Type;

import org.apache.log4j.Category;

/**
 * DefaultObjectManager is responsible for retrieving or creating default objects.
 *
 */
public class DefaultObjectManagerImpl implements DefaultObjectManager {

    private static Category logger = Category.getInstance(DefaultObjectManagerImpl.class);

    //Default values on each object type
    
    private IOArticle defaultArticle;

    /**
     * The prototype must exist before its defaults are set, because the author relation reads its
     * id and publication id.
     */
    public DefaultObjectManagerImpl() {
        defaultArticle = new IOArticle();
        setDefaultValuesOnDefaultArticle();
    }
    
    private void setDefaultValuesOnDefaultArticle() {
        //Check preferences for setting user as author
        try{
            // Any failure in this block, such as a missing owner publication or property manager,
            // is caught below and only logged, which leaves the prototype without authors.
            int ownerPubId = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getId();
            String prop = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("addUserAsAuthor");
            // The setting is read with true as the fallback, so a missing addUserAsAuthor property
            // still adds the current user as author.
            boolean addAuthor = Util.getBoolean(prop,true);
            if (addAuthor) {
                //Current user as author
                LightPerson author = (LightPerson)GUIConverter.getInstance().getLight(GUIConverter.getInstance().getUserId(),
                                                    8,ownerPubId,false);
                ArrayList list = new ArrayList();
                // The relation takes the prototype's id and publication id as they stand at
                // construction time.
                list.add(new IOArticleRelation(27,
                                            defaultArticle.getId(),
                                            defaultArticle.getPublicationId(),
                                            author));
                
                defaultArticle.setAuthors(list);
            }
            
        }catch(Exception e){
            logger.warn("Could not get default author on article",e);
        }
    }

    /**
     * @see neo.client.managers.DefaultObjectManager#createDefault(int)
     */
    public IOObject createDefault(int type) {
        switch (type) {
            case IOObject.ARTICLE :
                return createDefaultArticle();
            case IOObject.IMAGE :
                return createNewPicture(null);
            case IOObject.MEDIA :
                return createNewMedia(null);                
            case IOObject.LINK :
                IOLink link = new IOLink();
                link.setUrl("http://");
                return link;
            case IOObject.PERSON :
                return new IOPerson();
            case IOObject.TOPIC:
                return new IOTopic();
            default :
                throw new UnsupportedOperationException(
                    "Method createDefault() not yet implemented.");
        }
    }
    
    /**
     * Special case of createDefault. Creating an <code>IOObject</code> with
     * a specified default path, like for instance for <code>IOImage</code>
     */
    public IOObject createDefault(int type, String defaultPath) {
        // Images and media are read from the given path without a chooser, and a link gets no
        // preset URL. A null path opens the chooser, as in the single-argument form.
        switch (type) {
            case IOObject.ARTICLE :
                return createDefaultArticle();
            case IOObject.LINK :
                return new IOLink();
            case IOObject.IMAGE :
                return createNewPicture(defaultPath);
            case IOObject.MEDIA :
                return createNewMedia(defaultPath);
            case IOObject.PERSON :
                return new IOPerson();
            case IOObject.TOPIC:
                return new IOTopic();
            default :
                throw new UnsupportedOperationException(
                    "Method createDefault() not yet implemented.");
        }
    }
    
    /**
     * Method createDefaultArticle returns the default article.
     */
    private IOObject createDefaultArticle() {
        //Make clone and return

        IOArticle a = new IOArticle();
        
        // The new article gets its attributes from the prototype's map. Its publication is then
        // taken from the section named by the copied home section.
        HashMap map = defaultArticle.getMap();
        addClonedValues(a,map);
        
        //Publication is taken from the home section
        a.setPublicationId(AbstractManagerFactory.getDefaultPuclicationManager().getSection(a.getHomeSection()).getPublicationId());        
        
        return a;
    }
    
    /**
     * Copies every entry of the map onto the article as an attribute. Nested HashMap values are
     * replaced by copies, and all other values are passed on as the same objects.
     */
    private void addClonedValues(IOArticle a,HashMap map) {
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next().toString();
            Object val = map.get(key);
            //If it is a map, clone it too
            if (val instanceof HashMap) {
                // The recursion runs before the clone, so each entry of a nested map is also set
                // as a top-level attribute. For {"x": {"y": 1}} the article gets y = 1 and then x
                // = a copy of the inner map. The copy is shallow, so maps further down stay shared
                // with the prototype.
                HashMap newMap = (HashMap)val;
                addClonedValues(a,newMap);
                newMap = (HashMap)newMap.clone();
                val = newMap;
            }
            a.setAttribute(key,val);
        }                
        
        
    }
    
    
    /**
     * Opens a dialog in the remembered media folder. On approval the chooser's current directory
     * becomes the new media folder. On cancel null is returned and the folder is left unchanged.
     */
    private File findNewMediaFile() {
        
        JFileChooser chooser = new JFileChooser(AbstractManagerFactory.getDefaultFolderManager().getMediaFolder());
        int returnVal = chooser.showOpenDialog(MainFrame.getInstance());
        File f = null;
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            f = chooser.getSelectedFile();
            //keep last used folder in memory
            AbstractManagerFactory.getDefaultFolderManager().setMediaFolder(chooser.getCurrentDirectory().getPath());
        }
        return f;
        
        
    }

    /**
     * With a null path the chooser is shown, and cancelling returns null. For "clip.final.MP4" the
     * name is "clip.final", the extension is "MP4" and the MIME lookup uses "mp4". A name without
     * a dot is the whole file name and leaves the extension empty.
     */
    private IOObject createNewMedia(String path) {
        
        IOMedia media;        
        File f = new File("");
        
        if (path == null) {
            f = findNewMediaFile();
            if (f == null) return null;
            
        } else {
            f = new File(path);
        }
        
        media = new IOMedia();

        String name = f.getName();

        int index = name.lastIndexOf(".");
        
        String strippedName = name;
        String extension = "";
        
        
        if (index >= 0) {
            strippedName = name.substring(0, index);
            extension = name.substring(index + 1);
        }
        
        String mimeType = MimeTypes.getMimeType(extension.toLowerCase());        
        media.setFilePath(f.getAbsolutePath());
        media.setName(strippedName);
        media.setVersionType("a");
        media.setExtension(extension);
        media.setMimeType(mimeType);
        media.setBrowserViewable(true);
        
        
        //Set the file
        FileInputStream fis = null;
        // If opening or reading fails, the stack trace is printed and no media is returned.
        byte[] fileAsBytes = null;
        try {
            fis = new FileInputStream(f);
            try {
                // The buffer is sized from the file length cast to int, and the whole file is held
                // in memory as the media data.
                fileAsBytes = new byte[(int)f.length()];
                fis.read(fileAsBytes);
            } finally {
                fis.close();
            }
        }catch(IOException ioe) {
            ioe.printStackTrace();            
            return null;
        }
        
        // The uploaded name is the bare file name, while the file path set above is absolute.
        media.setUploadedFileName(f.getName());
        media.setFileSize(new Long(f.length()));
        media.setData(fileAsBytes);
        
        return media;
    }
    
    
    
    
    /**
     * With a null path, a chooser filtered to image extensions is shown, and cancelling returns
     * null. A name with no dot, or with an extension other than gif, jpg, jpeg, tiff, tif, png or
     * bmp in any letter case, also returns null. This check applies to given paths as well. The
     * accepted list includes tif even though the chooser filter does not offer it.
     */
    private IOObject createNewPicture(String path) {

        IOImage image = null;

        File f = new File("");
        
        //If a path was given, we don't show the chooser
        if (path == null) {
            JFileChooser chooser =
                new JFileChooser(
                    AbstractManagerFactory
                        .getDefaultFolderManager()
                        .getPictureFolder());
            //Add an ecs file filter
            ECSFileFilter filter = new ECSFileFilter();
            filter.addExtension("jpg");
            filter.addExtension("jpeg");
            filter.addExtension("gif");
            filter.addExtension("tiff");
            filter.addExtension("png");
            filter.addExtension("bmp");            
            
            filter.setDescription("images");
            chooser.setFileFilter(filter);
    
            int returnVal = chooser.showOpenDialog(MainFrame.getInstance());
    
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            f = chooser.getSelectedFile();
                
        }else {
            f = new File(path);
        }
        
        
        String fileName = f.getName();
        
        // The picture folder is updated for both chosen and given paths, and before the extension
        // check, so a rejected file still changes the remembered folder.
        AbstractManagerFactory.getDefaultFolderManager().setPictureFolder(f.getParentFile().getPath());
        
        int index = fileName.lastIndexOf(".");
        String extension = fileName; //Assume the name contains only the extension and not data after the '.'
        
        String strippedName = fileName;
        if (index >= 0) {
            //There are data after the '.'
            strippedName = fileName.substring(0, index);
            extension = fileName.substring(index + 1);
            
            //check extension
            if (!extension.equalsIgnoreCase("gif") && 
                !extension.equalsIgnoreCase("jpg") &&
                !extension.equalsIgnoreCase("jpeg") &&
                !extension.equalsIgnoreCase("tiff") &&
                !extension.equalsIgnoreCase("tif") &&
                !extension.equalsIgnoreCase("png") &&
                !extension.equalsIgnoreCase("bmp")) 
                 //extension is not legal        
                 return null;
        } else {
            //No extension, not an image
            return null;
        }
        
        // The MIME type keeps the extension's letter case, so photo.JPG gives image/JPG and a.jpg
        // gives image/jpg.
        String mimeType = "image/" + extension;
        String absPath = f.getAbsolutePath();
        image = new IOImage();
        
        // If the catalog root section cannot be found, only the stack trace is printed, and the
        // image is still built without newCatalogId.
        try {
            image
                .getMap()
                .put(
                    "newCatalogId",
                    new Integer(
                        AbstractManagerFactory
                            .getDefaultPuclicationManager()
                            .
                            getOwnerPublication().getRootSectionOfCatalog(1)
                            .getId()));
        }catch(Exception e) {e.printStackTrace();}
        
        // The file's details go into a version map that becomes the image's default version at the
        // end. Both uploadedFileName and path hold the absolute path.
        HashMap pictureVersion = new HashMap();
        pictureVersion.put("uploadedFileName", absPath);
        pictureVersion.put("path", absPath);
        pictureVersion.put("mimeType", mimeType);
        pictureVersion.put("versionType", AbstractManagerFactory.getDefaultMultiMediaVersionManager().getDefault(MultiMediaVersionManager.IMAGEVERSIONS));
        image.updateAttribute("name",strippedName);
        pictureVersion.put("extension", extension);
        pictureVersion.put("fileSize", new Long(f.length()));

        //Get IPTC data and add it to the object
        try{
            FileInputStream in = new FileInputStream(f);
            StringBuffer iptc;
            try {
                iptc = IPTCParser.getIPTCXml(in);
            } finally {
                in.close();
            }
            java.util.Hashtable iptcData = IPTCHandler.getIPTCFields(iptc);
            
            // Fields named in IPTCManager's legal map are written to the image attribute that the
            // map gives for them. They are then removed through the iterator, so only the
            // remaining fields stay in iptcData.
            if (iptcData.size() > 0) {
                //Check all fieds, add the conventional ones
                Iterator it = iptcData.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String)it.next();
                    //Check if the field shall be put into the conventional field
                    if (IPTCManager.getInstance().getLegalFields().containsKey(key)) {
                        image.updateAttribute((String)IPTCManager.getInstance().getLegalFields().get(key), iptcData.get(key));
                        //remove the key from the table
                        it.remove();
                    }
                }
                
                //Find the id of the iptc type
                Hashtable attr = new Hashtable();
                // Every type in group 2 whose name is iptc, in any letter case, receives the
                // remaining fields under its id. If none matches, an empty table is still stored
                // as the attributes.
                Collection types = ECSTypeManager.getInstance().getTypes(2);
                Iterator typeIt = types.iterator();
                while (typeIt.hasNext()) {
                    Type type = (Type)typeIt.next();
                    if (type.getName().equalsIgnoreCase("iptc")) {
                        attr.put(new Integer(type.getId()),iptcData);
                    }
                }
                
                //Add the iptc attributes into the image
                image.getMap().put("attributes",attr);
            }
            
        }catch(FileNotFoundException fe) {}
        catch(Exception e) {}
        
        
        // Any failure while opening, parsing or mapping IPTC data is ignored, and the image is
        // still returned with its default version.
        image.setDefaultVersion(pictureVersion);
            
        return image;
    }
    
        
    /**
     * @see neo.client.managers.DefaultObjectManager#setDefaultAttribute(int, String, Object)
     */
    public void setDefaultAttribute(
        int type,
        String key,
        Object value) {

        // Only article defaults are kept, and other types are ignored without error. The change
        // affects articles created after this call.
        switch (type) {
            case IOObject.ARTICLE :
                defaultArticle.setAttribute(key, value);
                break;
            default :
                break;
        }
    }

}
