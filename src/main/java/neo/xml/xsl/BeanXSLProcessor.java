/*
 * Transforms Java objects with an XSL stylesheet. The objects become a SAX input source, a bean
 * parser feeds their events to a JAXP transformer handler, and the result goes through a filtering
 * stream. Both convenience overloads end in the BeanInputSource overload, which does the work and
 * prints any failure rather than throwing it.
 */
package neo.xml.xsl;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import neo.xml.sax.BeanInputSource;
import neo.xml.sax.BeanSAXParser;

import org.xml.sax.InputSource;

public class BeanXSLProcessor
{

    /**
     * Cache of compiled Templates keyed by the exact stylesheet path string, so two spellings of
     * one path compile twice.
     */
    HashMap mStylesheet = new HashMap();

    public void process( String pXslFile, String pOutFile, Object[] pBean )
    {

        FileOutputStream out = null;

        try
        {

            out = new FileOutputStream( pOutFile );
            process( pXslFile, out, pBean );
        }
        catch ( FileNotFoundException e )
        {

            System.out.println( "File " + pOutFile + " not found." );
        }
        finally
        {
            // This is null when the file could not be created. The stream is closed here even if
            // the transform failed before closing it.
            if ( out != null )
            {
                try
                {
                    out.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void process( String pXslFile, OutputStream pOutputStream, Object[] pBean )
    {

        BeanInputSource in = new BeanInputSource( pBean );

        process( pXslFile, pOutputStream, in );

    }

    public void process( String pXslFile, OutputStream pOutputStream, BeanInputSource pSource )
    {

        try
        {

            // instantiate a TransformerFactory
            SAXTransformerFactory tFactory = (SAXTransformerFactory)
                    TransformerFactory.newInstance();

            // get the XSL file as a javax.xml.transform.Source
            Source stylesheetSource = new SAXSource( new InputSource( pXslFile ) );

            // compiled stylesheets are cached per file
            Templates stylesheet = (Templates)mStylesheet.get( pXslFile );

            if ( stylesheet == null )
            {

                // Compiled only on a cache miss; otherwise the SAXSource built above is not read.
                stylesheet = tFactory.newTemplates( stylesheetSource );
                mStylesheet.put( pXslFile, stylesheet );
            }

            // A new handler is made on each call: Templates is reusable, but a handler serves one
            // transformation.
            TransformerHandler transformerHandler = tFactory.newTransformerHandler( stylesheet );

            // The filter keeps the first XML declaration and the first <io> tag, drops later ones
            // and every </io>, and close() writes one </io> back.
            XSLFilterOutputStream xmlOut = new XSLFilterOutputStream( pOutputStream, "io");

            Result result = new StreamResult( xmlOut );


            transformerHandler.setResult( result );

            BeanSAXParser beanParser = new BeanSAXParser();

            // set the ContentHandler (transformerHandler) as the
            // contentHandler of the bean parser which will receive the
            // generated SAX events and process it
            beanParser.setContentHandler( transformerHandler );

            pSource.setRoot( "io" );

            beanParser.parse( pSource );

            // This also closes the caller's stream, and it is skipped if parsing throws.
            xmlOut.close();

        }
        catch ( Exception e )
        {
            // The caller gets no signal of failure, and the output may be partial.
            e.printStackTrace();
        }

    }
}
