package neo.xml.xsl;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import neo.util.StringUtil;

/**
 * Drops repeated XML declarations and root tags so several written documents read as one. Only the
 * first declaration and opening root tag are kept. With split set, it passes data through
 * unchanged and can roll to numbered files on flush().
 */
public class XSLFilterOutputStream extends FilterOutputStream
{

    private boolean mSplit = false;
    private boolean mXMLDecl = false;
    private boolean mRootWritten = false;
    private String mRoot;
    private int mIndex = 0;
    /**
     * Length of the last write after filtering. close() compares it with mBufferStartLength.
     */
    private int mBufferLength;
    private int mBufferStartLength;
    private String mFilename = null;
    private boolean mEndStripped = false;

    /**
     * Creates a new filtered output stream object intialized with the
     * specified and underlying output stream. 
     *
     * @param pOut The specified and underlying output stream.
     * @param pRoot The filtered root tag.
     */
    public XSLFilterOutputStream( OutputStream pOut, String pRoot )
    {

        super( pOut );

        mRoot = pRoot;
    }

    /**
     * Creates a new filtered output stream object intialized with the specified
     * and underlying output stream and filename for output. The stream will
     * change files after every flush() method.
     *
     * @param pOut The underlying outputstream
     * @param pRoot The filtered root tag.
     * @param pFilename The output file name.
     */
    public XSLFilterOutputStream( OutputStream pOut, String pRoot, String pFilename )
    {

        this( pOut, pRoot );

        mFilename = pFilename;
    }

    /**
     * Writes to the underlying outputstream. The writing is handled through
     * a <i>filter method</i> before it's redirected to the underlying
     * outputstream.
     *
     * @param b Byte array to be written.
     *
     * @throws IOException If I/O error occurs.
     */
    public void write( byte[] b ) throws IOException
    {

        // Does not go through write(byte[], int, int), so the lengths that close() compares are
        // left unchanged here.
        out.write( filter( b, 0, b.length ) );

    }

    /**
     * Writes a part of a byte array to the underlying outputstream. The writing
     * is handled through a <i>filter method</i> before it's redirected to the
     * underlying outputstream. Please note that the reimplemented filter method
     * will based on the assumption that the buffer only holds <b>one</b> root
     * tag. If the buffer holds two distinct root tags, with different names,
     * the filtering algorithms may have difficulties breaking up the data.
     *
     * @param b Byte array to be written.
     * @param off Offset in the byte array where the writing starts.
     * @param len Length of the data to be written.
     *
     * @throws IOException If I/O error occurs.
     */
    public void write( byte[] b, int off, int len ) throws IOException
    {

        // Both start equal. filter() overwrites mBufferLength with the filtered size unless split
        // is set. Example: "<io>x</io>" (10 bytes) written after the first root tag becomes "x",
        // giving 10 vs 1.
        mBufferLength = len;
        mBufferStartLength = len;

        byte[] tmp = filter( b, off, len );

        // filtered data starts at 0, unfiltered data keeps the caller's offset
        out.write( tmp, mSplit ? off : 0, mBufferLength );

    }

    /**
     * Writes data to the underlying outputstream.
     *
     * @param b Integer to be written
     *
     * @throws IOException If an I/O error occurs.
     */
    public void write( int b ) throws IOException
    {

        // Single bytes bypass filter(), so a tag written one byte at a time is never removed.
        out.write( b );

    }

    /**
     * Flushes the outputstream. If the split flag has been set and a
     * filename was given, the stream is closed and a new file is created
     * for the underlying outputstream.
     *
     * @throws IOException If I/O error occurs
     */
    public void flush() throws IOException
    {

        out.flush();

        // New files are named mFilename plus 1, 2, 3 and so on. The first file is still the stream
        // given to the constructor.
        if ( mSplit && mFilename != null )
        {
            
            out.close();
            out = new FileOutputStream( mFilename + ( ++mIndex ) );

        }
    }

    /**
     * Closes the underlying outputstream. If the last buffer was changed
     * by the filtering, the closing root tag is written before the stream
     * is closed.
     *
     * @throws IOException If an I/O error occurs.
     */
    public void close() throws IOException
    {

        // filter() removes every closing root tag, so one is written back here. This happens when
        // a closing root tag was stripped or the last filtered write changed length.
        if ( mEndStripped || mBufferStartLength != mBufferLength )
        {

            String end = "</" + mRoot + ">";
            // Encoded with the platform default charset, the same as the filtered data.
            out.write( end.getBytes() );

        }

        out.close();
    }

    /**
     * Sets the split flag. If set the outputstream changes output file everytime
     * the flush() method is called.
     *
     * @param pSplit Boolean flag.
     */
    public void setSplit( boolean pSplit )
    {

        mSplit = pSplit;

    }

    /**
     * Filtering method. Will remove all XML declarations and root tags,
     * but maintain the first occurence of the declaration and root tag.
     *
     * @param pData Byte array of data that stream handles.
     * @param pOff Offset were handling starts.
     * @param pLen Length of data to handle.
     *
     * @return The rewritten byte array.
     */
    private byte[] filter( byte[] pData, int pOff, int pLen )
    {

        // The filtering method does not work for two root tags
        // with different tags...
        // So if split is activated, do nothing.
        if ( mSplit )
        {

            // The array comes back untouched and mBufferLength keeps the caller's len, so write()
            // uses the caller's offset.
            return pData;
        }

        String data = new String( pData, pOff, pLen, StandardCharsets.ISO_8859_1 );


        int start = data.indexOf( "<?xml" );
        int end = -1;

        // Keep the first xml declaration and scrap the rest
        if ( start >= 0 && !mXMLDecl )
        {

            mXMLDecl = true;

        }
        else
        {

            // Remove all other and keep first
            if ( start >= 0 )
            {

                // Search starts one character past "<?xml", which is 5 characters long.
                end = data.indexOf( "?>", start + 6 );

            }

            if ( start > -1 && end > -1 )
            {

                // end + 2 skips the two characters of "?>", and one whitespace character after
                // them is skipped too. Example: "?>" at index 19 means the rest is kept from index
                // 21, or 22 after a newline. If no "?>" is found in this buffer, the declaration
                // stays.
                int rest = end + 2;
                if ( rest < data.length() && Character.isWhitespace( data.charAt( rest ) ) )
                {
                    rest++;
                }
                data = data.substring( 0, start ) + data.substring( rest );

            }
        }

        // The first filtered buffer keeps its opening root tag, and every later buffer loses it.
        // The flag is set even if the first buffer held no root tag.
        if ( mRootWritten )
        {

            data = StringUtil.replaceString( data, latin( "<" + mRoot + ">" ), "" );

        }
        else
        {

            mRootWritten = true;
        }

        // Closing root tags are stripped from every buffer, the first included.
        String stripped = StringUtil.replaceString( data, latin( "</" + mRoot + ">" ), "" );
        if ( stripped.length() != data.length() )
        {
            mEndStripped = true;
        }
        data = stripped;

        // Each character maps back to the byte it was read from, so the original bytes are kept.
        pData = data.getBytes( StandardCharsets.ISO_8859_1 );

        mBufferLength = pData.length;

        return pData;
    }

    private String latin( String pText )
    {

        return new String( pText.getBytes(), StandardCharsets.ISO_8859_1 );
    }

}
