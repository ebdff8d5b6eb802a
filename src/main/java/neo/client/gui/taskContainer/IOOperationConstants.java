package neo.client.gui.taskContainer;

import neo.xredsys.rio.RIOTypeConstants;

/**
 * Operation codes the editors hand to UpdateManager: the server's relation types.
 */
public interface IOOperationConstants {

	/** A multimedia object related to an article: an article-entity relation. */
	int ADD_MULTIMEDIA_TO_ARTICLE = RIOTypeConstants.ARTICLEENTITYRELATION;
}
