/*
 * Shows, as a tree, the catalog root sections of one catalog type (1, 2 or 3) from the owner
 * publication and from each friendly publication, fetched through the default publication manager.
 * The constructor only maps the type to a download event. The tree is built, and later rebuilt,
 * when staticFieldEventOccurred receives that event. buildTree hangs every root section under a
 * disabled placeholder root and installs a new model, while get resolves node ids against the same
 * catalog type.
 */
package neo.client.gui.components;

import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import neo.client.bundle.ECSResourceBundle;
import neo.client.event.StaticFieldEvent;
import neo.client.gui.components.tree.CatalogTreeCellRenderer;
import neo.client.gui.ioObjects.ECSPublication;
import neo.client.gui.ioObjects.IOCatalog;
import neo.client.managers.AbstractManagerFactory;

/**
 * A tree displaying the catalogs of one type (images, media or links)
 * of the own and the friendly publications.
 *
 */
public class CatalogTree extends ObjectTree {

    /**
     * Fixed at construction; it selects both the event that triggers a rebuild and which catalog
     * sections are loaded.
     */
    private int catalogType;
    private ResourceBundle bundle = ECSResourceBundle.getECSBundle("AbstractArchiveBundle");
    private int eventType ;

    /**
     * Any type other than 1, 2 or 3 throws UnsupportedOperationException, so every tree has a
     * matching download event type.
     */
    public CatalogTree(int catalogType) {
	this.catalogType = catalogType;
	switch( this.catalogType) {
	case 1 :
	    this.eventType = StaticFieldEvent.IMAGECATALOG_DOWNLOADED;
	    break;
	case 2 :
	    this.eventType = StaticFieldEvent.MEDIACATALOG_DOWNLOADED;
	    break;
	case 3 :
	    this.eventType = StaticFieldEvent.LINKCATALOG_DOWNLOADED;
	    break;
	default:
		throw new UnsupportedOperationException("Catalogtype "+catalogType+" is not supported");
	}
	CatalogTreeCellRenderer renderer = new CatalogTreeCellRenderer();
	this.setCellRenderer(renderer);
    }

    /*
     * Rebuilds the tree when the catalog of this type has changed.
     */
    public void staticFieldEventOccurred(StaticFieldEvent e) {
	// Events of other types, including downloads of the other catalog kinds, are ignored.
	if( e.getType()== this.eventType) {
	    buildTree(this.catalogType);
	}
    }

    /**
     * build the tree
     */
    private void buildTree(int catalogType) {
	    try {
		// Placeholder root with id -100, disabled and marked invalid, so that the real roots of
		// several publications can sit side by side under one node.
		IOCatalog fakeRoot = new IOCatalog(catalogType);
		fakeRoot.setName(bundle.getString("listselector.publication.root"));
		fakeRoot.setId(-100);
		fakeRoot.setEnable(false);
		fakeRoot.setIsValid(false);
		IOCatalog root = AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getRootSectionOfCatalog(catalogType);
		String pubName = " (" + AbstractManagerFactory.getDefaultPuclicationManager().getOwnerPublication().getName() + ")";
		if( root != null ) {
		    // The publication name is appended in parentheses unless the name already ends with
		    // it, so a rebuild does not add it twice: a root named Images of publication Daily
		    // becomes Images (Daily) once and then stays that way.
		    if( ! root.getName().endsWith(pubName) ) {
			root.setName( root.getName() + pubName);
		    }
		    fakeRoot.addChildren(root);
		    root.setParent(fakeRoot);
		}
		// Friendly publications follow the owner's root in the collection's iteration order; those
		// without a section of this type are skipped.
		Collection friends = AbstractManagerFactory.getDefaultPuclicationManager().getFriendlyPublications();
		Iterator it = friends.iterator();
		ECSPublication pub;
		while( it.hasNext() ) {
		    pub = (ECSPublication)it.next();
		    IOCatalog sec = pub.getRootSectionOfCatalog(catalogType);
		    if( sec != null ) {
			pubName = " (" + pub.getName() + ")";
			if( ! sec.getName().endsWith(pubName) ) {
			    sec.setName( sec.getName() + pubName);
			}
			sec.setParent(fakeRoot);
			fakeRoot.addChildren(sec);
		    }
		}
		// With asksAllowsChildren set to true, the model decides leaf status by getAllowsChildren
		// rather than by child count.
		DefaultTreeModel model = new DefaultTreeModel(fakeRoot,true);
		this.setModel(model);

	    } catch (Exception e) {
		// Any failure while building, such as a missing owner publication, only logs at info level
		// and leaves the previous model in place.
		String info="";
		switch (catalogType) {
		case 1 :
		    info = "images";
		    break;
		case 2 :
		    info = "media";
		    break;
		case 3 :
		    info = "links";
		    break;
		}
		if (logger.isInfoEnabled())
		    logger.info("No catalogs defined for " + info);
	    }
    }

    /**
     * Looks up a node by id within this tree's catalog type through the publication manager.
     */
    protected TreeNode get(int id) {
	return AbstractManagerFactory.getDefaultPuclicationManager().getCatalog(id,catalogType);
    }

}
