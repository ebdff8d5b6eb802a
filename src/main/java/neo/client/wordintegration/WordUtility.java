package neo.client.wordintegration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.ResourceBundle;

import neo.client.bundle.ECSResourceBundle;
import neo.client.gui.MainFrame;
import neo.client.gui.components.ErrorWindow;
import neo.client.gui.util.FileUtil;
import neo.client.gui.util.StringUtil;
import neo.client.gui.util.Util;
import neo.client.managers.AbstractManagerFactory;
import neo.xredsys.content.type.ArticleType;
import neo.xredsys.content.type.Field;
import neo.xredsys.content.type.Panel;
import neo.xredsys.content.type.Type;

public class WordUtility
{
    /**
     * This is appended after each field heading in a generated template, so every field gets a
     * blank paragraph below it.
     */
    protected static final String WORD_EMPTY_PARAGRAPH = "<p class=MsoNormal><![if !supportEmptyParas]>&nbsp;<![endif]><o:p></o:p></p>";

    /** Sub-directory and file extension for the generated templates */
    private static final String TEMPLATE_DIRECTORY = "Drasatia";
    private static final String TEMPLATE_EXTENSION = ".dot";

    /** Constants for Word-Integration */
    public static final int WORD_STANDALONE_TYPE = 0;
    public static final int WORD_INTEGRATE_TYPE = 1;

    private static ResourceBundle errorBundle = ECSResourceBundle.getECSBundle("ErrorBundle");

    /**
     *   Check whether Studio can open Word e.g. the PropertyManager has configured word integration and the enviroment is Windows, x86 and SUN Microsystems
     */
    public static boolean canOpenWord()
    {
        // A missing integrateWithMSWord property counts as false.
        if (!Util.getBoolean(
                AbstractManagerFactory.
                getDefaultPropertyManager().
                getProperties().
                getProperty("integrateWithMSWord")  , false) )
        {
            return false;
        } 
        /* check environment */
        Properties systemProperties = System.getProperties();
        // A missing system property becomes "unknown", which fails the substring tests below.
        String os_name  = systemProperties.getProperty("os.name","unknown");
        String os_arch  = systemProperties.getProperty("os.arch","unknown");
        String vm_vendor = systemProperties.getProperty("java.vendor","unknown");

        /* if it is not Windows x86 with SUN Microsystems, we return false */
        if( os_name.indexOf("Windows") >= 0
            && os_arch.indexOf("x86") >= 0
            && vm_vendor.indexOf("Sun Microsystems") >= 0 ) {
            return true;
		}

        return false;
    }


    /**
     *  Counts the number of times a tag is present in a string
     */
    public static int countTag( String tagToCount, String text )
    {
        int count = 0;

        int pos = 0;
        int start = 0;
        while ( pos > -1 )
        {
            // Only the exact form "<tag>" is counted, not tags with attributes or closing tags.
            // For example, countTag("p", "<p>a<p>") returns 2.
            pos = text.indexOf( "<" + tagToCount + ">", start );
            if ( pos >= 0 )
            {
                count++;
                start = pos + 1;
            }
        }
        return count;
    }

    /**
     *  Checks whether a tag is present just once in a string
     */
    public static boolean isTagCountOne( String tagToCount, String text )
    {
        int count = 0;

        int pos = 0;
        int start = 0;
        while ( pos > -1 )
        {
            pos = text.indexOf( "<" + tagToCount + ">", start );
            if ( pos >= 0 )
            {
                count++;
                start = pos + 1;
                // The scan stops as soon as a second occurrence is found.
                if ( count > 1 )
                {
                    /* we already have two occurrences, it has to be false */
                    return false;
                }
            }
        }

        /* return true if it was just 1 */
        if ( count == 1 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     *  Returns the stylesheet for word
     */
    public static String getStyleSheet(int type) throws FileNotFoundException
    {
        FileInputStream fis;
        String text;

        try
        {
            File style = new File( AbstractManagerFactory.getDefaultFolderManager().getWordFolder(), "ECSWordStyleSheet.ecs" );
            fis = new FileInputStream(style);
        }
        catch (FileNotFoundException e)
        {
            throw new FileNotFoundException(errorBundle.getString("error.fileerror.stylesheet.message"));
        }

        try
        {
            // The whole file is read in one call into a buffer sized by available(). The bytes are
            // decoded with the platform default charset. Every read failure surfaces as a
            // FileNotFoundException with the stylesheet message.
            int size = fis.available();
            byte [] b = new byte[size];
            fis.read(b);
            text = new String(b);
            fis.close();
        }
        catch (FileNotFoundException e)
        {
            throw new FileNotFoundException(errorBundle.getString("error.fileerror.stylesheet.message"));
        }
        catch (IOException e)
        {
            throw new FileNotFoundException(errorBundle.getString("error.fileerror.stylesheet.message"));
        }

        // Only the integrate case sets this. A type other than the two constants leaves
        // PATHTOTEMPLATE in the text.
        File baseTemplate = null;

        /* get paths for image resources etc */
        switch ( type )
        {
            case WORD_STANDALONE_TYPE:
            {
                // This relative name matches the file that copyBaseTemplate places next to the
                // generated templates.
                String t = ".\\ECSWordStandaloneTemplate.ecs";
                text = StringUtil.searchAndReplace(text, "PATHTOTEMPLATE", t);
                break;
            }
            case WORD_INTEGRATE_TYPE:
            {
                baseTemplate  = new File( AbstractManagerFactory.getDefaultFolderManager().getWordFolder(), "DrasatiaWordTemplate.dot" );
                text = StringUtil.searchAndReplace(text, "PATHTOTEMPLATE", baseTemplate.getPath());
                break;
            }
        }

        return text;
    }

    /**
     * Generate the Templates for Word integration
     */
    public static void generateTemplates()
    {
        generateTemplates( false );
    }

    /**
     * Generate the Templates for Word integration
     */
    public static void generateTemplates( boolean showSuccess )
    {
        // Cleaning must run before copyBaseTemplate, or the freshly copied base template would be
        // deleted. Any exception, including an unset or invalid template path, ends the run in an
        // error window. Templates written before the failure stay on disk.
        try
        {
            /* delete old files */
            cleanDirectory( getTemplateDir() );

            copyBaseTemplate();
            /* creates the new templates */
            ArticleType [] articleTypes = AbstractManagerFactory.getDefaultArticleTypeManager().getArticleTypesAsArray();
            for (int i = 0; i < articleTypes.length; i++)
            {
                generateTemplate( articleTypes[i], getTemplateDir() );
            }

            if ( showSuccess )
            {
                /* display success-window */
                new ErrorWindow( MainFrame.getInstance(), errorBundle.getString("wordtemplates.success.title"), errorBundle.getString("wordtemplates.success.message") + " " + WordUtility.getTemplateDir(), errorBundle.getString("error.window.ok_button_text"), false, false, null );
            }
        }
        catch (Exception ex)
        {
            new ErrorWindow( MainFrame.getInstance(), errorBundle.getString("error.fileerror.title"), ex.getMessage(), errorBundle.getString("error.window.ok_button_text"), false, false, null );
        }
    }

    /**
     * Generates a template for a given article type
     * @param articleType
     * @param directory where to place the template
     */
    private static void generateTemplate( ArticleType articleType, File directory ) throws FileNotFoundException
    {
        /* get stylesheet */
        String styleSheet = "";
        // The stylesheet is read again for each article type, because it is edited in place below.
        try
        {
            styleSheet = WordUtility.getStyleSheet( WordUtility.WORD_STANDALONE_TYPE );
        }
        catch (FileNotFoundException ex)
        {
            throw new FileNotFoundException(errorBundle.getString("error.fileerror.stylesheet.message"));
        }

        /* put in the title */
        styleSheet = StringUtil.searchAndReplace(styleSheet, "<title>NO TITLE</title>", "<title>" + articleType.getName() + "</title>" );

        /* get panels and fields */
        String typeName = articleType.getName();

        StringBuffer insertIntoTemplate = new StringBuffer();

        Panel[] panels = articleType.getPanels();
        for (int j = 0; j < panels.length; j++)
        {
            Panel p = panels[j];
            String panelLabel = p.getLabel( AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language") );
            panelLabel = " (" + panelLabel + ")";
            Field [] fields = p.getFields();
            for( int i=0;i < fields.length; i++ )
            {
                if ( WordUtility.isBasicOrXHTMLField( fields[ i ] ) )
                {
                    // Each paragraph's id is the field name, and its text is the field label plus
                    // the panel label, e.g. "Title (Main)".
                    insertIntoTemplate.append( "<p class=\"Drasatia\" id=\"" + fields[ i ].getName() + "\">" + fields[ i ].getLabel() + panelLabel + "</p>" + WordUtility.WORD_EMPTY_PARAGRAPH );
                }
            }
        }

        /* put the fields into the template */
        int pos = styleSheet.indexOf( "<div class=Section1>") + 20;
        // pos is the index just past the 20-character "<div class=Section1>". The character at pos
        // is not copied into the result.
        styleSheet = styleSheet.substring( 0, pos ) + insertIntoTemplate.toString() + styleSheet.substring( pos + 1 );

        /* build name for template */
        File file = null;

        String language = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("language");
        // A type whose label is "normal" in any case gets a suffix, so "Normal" becomes
        // "Normal-article.dot". Every other type becomes label + ".dot".
        if( articleType.getLabel(language).equalsIgnoreCase( "normal" ) )
        {
            file = new File( directory, articleType.getLabel(language) + "-article" + WordUtility.TEMPLATE_EXTENSION );
        }
        else
        {
            file = new File( directory, articleType.getLabel(language) + WordUtility.TEMPLATE_EXTENSION );
        }

        /* write the file */
        try
        {
            PrintWriter writer = new PrintWriter( new BufferedWriter( new FileWriter( file ) ) );
            writer.println( styleSheet );
            writer.close();
            if ( writer.checkError() )
            {
                throw new IOException( file.getPath() );
            }

            /* set read only to prevent the user from making a mistake */
            file.setReadOnly();
        }
        catch (Exception ex)
        {
            // A write failure ends the run, so it is reported to the user.
            ex.printStackTrace();
            throw new FileNotFoundException( ex.getMessage() );
        }
    }


    /**
     *  get the directory containing the WORD-templates
     */
    private static File getTemplateDir() throws FileNotFoundException
    {
        // The template directory is the Drasatia sub-directory of pathToMSWordTemplates. The
        // configured path must be an existing directory, otherwise FileNotFoundException is
        // thrown.
        String templatePath = AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("pathToMSWordTemplates");
        if (templatePath != null)
        {
            File file = new File( templatePath );
            if (file.isDirectory())
            {
                file = new File( templatePath, WordUtility.TEMPLATE_DIRECTORY );
                /* the TEMPLATE_DIRECTORY directory may not exist yet, so make it */
                file.mkdir();
                return file;
            }
            else
            {
                throw new FileNotFoundException(errorBundle.getString("error.fileerror.template.message"));
            }
        }
        else
        {
            throw new FileNotFoundException(errorBundle.getString("error.fileerror.template.message"));
        }
    }

    /**
     *  Deletes all files in a directory
     */
    private static void cleanDirectory( File dir )
    {
        // Sub-directories are emptied first so their own delete can then succeed. A path that is
        // not a directory is left alone.
        if ( dir.isDirectory() )
        {
            File [] files = dir.listFiles();
            if ( files != null )
            {
                for ( int i = 0; i < files.length; i++ )
                {
                    if ( files[ i ].isDirectory() )
                    {
                        cleanDirectory( files[ i ] );
                    }

                    files[ i ].delete();
                }
            }
        }
    }

    /**
     *  Copies the base-template into the work-folder for word-integration
     *
     */
    private static void copyBaseTemplate()
    {
        // The .dot base template is stored under an .ecs name, which is the name the standalone
        // stylesheet points to. The path is joined with a backslash, as on Windows.
        File baseTemp = new File( AbstractManagerFactory.getDefaultPropertyManager().getProperties().getProperty("pathToMSWordTemplates") + "\\" + TEMPLATE_DIRECTORY, "ECSWordStandaloneTemplate.ecs" );
        File originalTemp = new File( AbstractManagerFactory.getDefaultFolderManager().getWordFolder(), "ECSWordStandaloneTemplate.dot" );
        FileUtil.copyFile(originalTemp, baseTemp);
        baseTemp.setReadOnly();
    }


    /**
     * Checks wether a field is either a standard-ArticleType field
     *  or a XHTMLEditor (xhtml's impl of the basic-type).
     * @param f
     * @return true if it is.
     */
    public static boolean isBasicOrXHTMLField( Field f )
    {
        // A field counts as basic when its type code is 1 and it has no plugin editor. A field
        // with a plugin editor counts only if the editor class name ends in XHTMLEditor.
        if( ( f.getType().getType() == Type.BASIC ) && ( f.getPluginEditor() == null ) )
        {
            /* it's a basic-type */
            return true;
		}
        else if (	( f.getPluginEditor() != null ) && ( f.getPluginEditor().getClassName().endsWith("XHTMLEditor") ) )
        {
            /* it's a XHTML-field */
            return true;
		}
        /* we must omit this field as it is another type */
        return false;
	}

    /**
     * Returns the filename for the Word-Integration properties
     */
    public static String getWordIntegrationPropFile()
    {
        // The path is joined with a backslash, as on Windows.
        return AbstractManagerFactory.getDefaultFolderManager().getWordFolder() + "\\wordintegration.properties";
    }
}
