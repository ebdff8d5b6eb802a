package neo.xredsys.content.multimedia;

import java.awt.Dimension;
import java.io.File;

/**
 * An image version made by a VersionGenerator: the file holding it and its size.
 */
public class GeneratedImageVersion
{
    private final File file;
    private final Dimension dimension;

    public GeneratedImageVersion( File file, Dimension dimension )
    {
        this.file = file;
        this.dimension = dimension;
    }

    public File getFile()
    {
        return file;
    }

    public Dimension getDimension()
    {
        return dimension;
    }
}
