package javax.media.jai;

import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.PixelGrabber;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.util.ImagingException;

/**
 * Stand-in for JAI's operation factory (JAI is not served for Java 17), done with Java2D and
 * ImageIO for the operations the client's image editor uses: "fileload" (file name), "url" (URL),
 * "stream" (InputStream), "awtImage" (java.awt.Image), "scale" (xScale, yScale, xTrans, yTrans),
 * "rotate" (xOrigin, yOrigin, angle in radians), "crop" (x, y, width, height), "convolve"
 * (KernelJAI, border pixels copied) and "filestore" (image, file name, format, JPEGEncodeParam or
 * null). Scale and rotate sample the nearest pixel, and their result starts at 0,0. A failure is
 * thrown as ImagingException.
 */
public class JAI {

    public static final RenderingHints.Key KEY_BORDER_EXTENDER = new RenderingHints.Key(1) {
        public boolean isCompatibleValue(Object value) {
            return value instanceof BorderExtender;
        }
    };

    /**
     * Any argument that is not a ParameterBlock is loaded as a URL, stream or file name whatever
     * the operation name says, and each operation here runs at once, unlike JAI, which looks the
     * operation up by name and renders its result lazily.
     */
    public static PlanarImage create(String operation, Object argument) {
        if (!(argument instanceof ParameterBlock)) {
            return load(argument);
        }
        ParameterBlock pb = (ParameterBlock) argument;
        if ("awtImage".equals(operation)) {
            return new PlanarImage(fromAwt((Image) pb.getObjectParameter(0)));
        }
        BufferedImage src = ((PlanarImage) pb.getSource(0)).getAsBufferedImage();
        // Crop, scale and rotate read their parameters only by name, so a plain ParameterBlock
        // with positional parameters fails this cast, while JAI accepts either kind.
        ParameterBlockJAI p = (ParameterBlockJAI) pb;
        if ("crop".equals(operation)) {
            return new PlanarImage(src.getSubimage(Math.round(p.getFloat("x")), Math.round(p.getFloat("y")),
                    Math.round(p.getFloat("width")), Math.round(p.getFloat("height"))));
        } else if ("scale".equals(operation)) {
            return transform(src, new AffineTransform(p.getFloat("xScale"), 0, 0, p.getFloat("yScale"),
                    p.getFloat("xTrans"), p.getFloat("yTrans")));
        } else if ("rotate".equals(operation)) {
            return transform(src, AffineTransform.getRotateInstance(p.getFloat("angle"),
                    p.getFloat("xOrigin"), p.getFloat("yOrigin")));
        }
        throw new ImagingException("unknown operation " + operation, null);
    }

    /** "convolve": the source is extended by copies of its edge pixels, so the result keeps its size. */
    public static PlanarImage create(String operation, ParameterBlock pb, RenderingHints hints) {
        // The hints are never read, so the border is copied whatever they hold, whereas JAI takes
        // the extender from KEY_BORDER_EXTENDER and, with none, gives a result smaller than the
        // source by the kernel's size.
        if (!"convolve".equals(operation)) {
            throw new ImagingException("unknown operation " + operation, null);
        }
        BufferedImage src = ((PlanarImage) pb.getSource(0)).getAsBufferedImage();
        Kernel kernel = ((KernelJAI) pb.getObjectParameter(0)).kernel;
        int w = src.getWidth();
        int h = src.getHeight();
        int xo = kernel.getXOrigin();
        int yo = kernel.getYOrigin();
        BufferedImage padded = blank(src, w + kernel.getWidth() - 1, h + kernel.getHeight() - 1);
        for (int y = 0; y < padded.getHeight(); y++) {
            for (int x = 0; x < padded.getWidth(); x++) {
                padded.setRGB(x, y, src.getRGB(Math.min(Math.max(x - xo, 0), w - 1), Math.min(Math.max(y - yo, 0), h - 1)));
            }
        }
        return new PlanarImage(new ConvolveOp(kernel).filter(padded, null).getSubimage(xo, yo, w, h));
    }

    /** "filestore": writes the image to the file in the format; a JPEGEncodeParam gives the quality. */
    public static PlanarImage create(String operation, Object image, Object file, Object format, Object param) {
        if (!"filestore".equals(operation)) {
            throw new ImagingException("unknown operation " + operation, null);
        }
        Iterator writers = ImageIO.getImageWritersByFormatName((String) format);
        if (!writers.hasNext()) {
            throw new ImagingException("no image encoder for " + format, null);
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (param != null) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
        }
        File f = new File((String) file);
        f.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(f)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(((PlanarImage) image).getAsBufferedImage(), null, null), writeParam);
        } catch (IOException e) {
            throw new ImagingException("could not write " + file, e);
        } finally {
            writer.dispose();
        }
        return (PlanarImage) image;
    }

    /** "fileload", "url" and "stream". */
    private static PlanarImage load(Object source) {
        try {
            BufferedImage image = source instanceof URL ? ImageIO.read((URL) source)
                    : source instanceof InputStream ? ImageIO.read((InputStream) source)
                    : ImageIO.read(new File((String) source));
            if (image == null) {
                throw new IOException("no image decoder for " + source);
            }
            return new PlanarImage(image);
        } catch (IOException | OutOfMemoryError e) {
            throw new ImagingException("could not load " + source, e);
        }
    }

    private static BufferedImage fromAwt(Image image) {
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
        try {
            grabber.grabPixels();
        } catch (InterruptedException e) {
            throw new ImagingException("interrupted", e);
        }
        int w = grabber.getWidth();
        int h = grabber.getHeight();
        int[] pixels = (int[]) grabber.getPixels();
        boolean opaque = true;
        for (int i = 0; i < pixels.length; i++) {
            opaque &= (pixels[i] >>> 24) == 0xff;
        }
        BufferedImage result = new BufferedImage(w, h, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, w, h, pixels, 0, w);
        return result;
    }

    private static PlanarImage transform(BufferedImage src, AffineTransform t) {
        Rectangle2D bounds = t.createTransformedShape(new Rectangle2D.Double(0, 0, src.getWidth(), src.getHeight())).getBounds2D();
        BufferedImage dst = blank(src, (int) Math.round(bounds.getWidth()), (int) Math.round(bounds.getHeight()));
        AffineTransform moved = AffineTransform.getTranslateInstance(-bounds.getX(), -bounds.getY());
        moved.concatenate(t);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(src, moved, null);
        g.dispose();
        return new PlanarImage(dst);
    }

    /** An empty image of the source's type, or plain (A)RGB for indexed and custom types. */
    private static BufferedImage blank(BufferedImage src, int w, int h) {
        int type = src.getType();
        if (type == BufferedImage.TYPE_CUSTOM || type == BufferedImage.TYPE_BYTE_INDEXED || type == BufferedImage.TYPE_BYTE_BINARY) {
            type = src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
        }
        return new BufferedImage(w, h, type);
    }
}
