/*
 * Gives plain int ids for object types, grouped as base objects, light forms, search forms and
 * relation kinds. RIOTransactionHolderImpl sends lock events under a base id and also under the
 * matching light id.
 */
package neo.xredsys.rio;

/**
 * Numeric object-type ids. ActivationService.acceptEvent compares against IOAtom's
 * OBJECTTYPE_ARTICLE and OBJECTTYPE_POOL (1 and 3), which equal ARTICLE and POOL, so changing
 * those values needs that code changed too.
 */
public interface RIOTypeConstants {
	
	
	final public static int ARTICLE = 1;
	final public static int SECTION = 2;
	final public static int POOL = 3;
	final public static int CATALOG = 4;
	/**
	 * The base ids are not in numeric order: IMAGE (7), LINK (8), PERSON (9), TOPIC (12) and
	 * CATEGORY (15) are declared further down.
	 */
	final public static int MEDIA = 10;
	final public static int LAYOUT = 60;

	/**
	 * Search ids sit at 100 and above, mixed in with the light and relation ranges, so no range
	 * test can tell the groups apart.
	 */
	final public static int ARTICLESEARCH = 100;
	final public static int CATEGORYARTICLESEARCH = 105;
	
	/**
	 * The light ids mostly step by ten from 110; TOPICLIGHT (330) breaks that pattern.
	 */
	final public static int ARTICLELIGHT = 110;
	final public static int SECTIONLIGHT = 120;
	final public static int POOLLIGHT = 130;
	final public static int CATALOGLIGHT = 140;
	
	final public static int MEDIALIGHT = 150;
	
	final public static int IMAGESEARCH = 160;	
	final public static int MEDIASEARCH = 310;
	
	final public static int IMAGELIGHT = 170;
	
	final public static int ARTICLEIMAGERELATION = 240;

	
	/**
	 * RIOTransactionHolderImpl assigns IMAGE, MEDIA, LINK and PERSON directly when it detects
	 * those object interfaces.
	 */
	final public static int IMAGE = 7;
	final public static int ARTICLESECTIONRELATION = 200;
	final public static int ARTICLEWEBDESKRELATION = 210;
	final public static int ARTICLEWORKDESKRELATION = 220;
	final public static int ARTICLECATEGORYRELATION = 230;
	final public static int LINK = 8;
	final public static int LINKLIGHT = 180;
	final public static int ARTICLEENTITYRELATION = 250;
	final public static int ARTICLERELATION = 260;
	final public static int PERSON = 9;
	final public static int ARTICLEPERSONRELATION = 290;
	final public static int PERSONSEARCH = 300;
	
	final public static int TOPIC = 12;
	final public static int TOPICSEARCH = 320;
	final public static int TOPICLIGHT = 330;
	
	final public static int ARTICLETOPICRELATION = 340;
	
	final public static int PERSONLIGHT = 190;
	
	final public static int LINKSEARCH = 360;
	
	final public static int MULTIMEDIAVERSION = 370;
	
	final public static int PUBLICATION = 380;
	
	final public static int CATEGORY = 15;
		
}
