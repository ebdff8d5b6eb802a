package magick;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for JMagick's MagickImage (JMagick's native part aborts the JVM on this machine), done
 * with Java2D and ImageIO: read, scale (area averaging), sharpen (unsharp mask of a Gaussian of
 * the given radius and sigma) and write in a format (the magick, else the file extension) with
 * the quality of the ImageInfo.
 */
public class MagickImage {

    private final BufferedImage image;
    private String magick;
    private String fileName;

    public MagickImage(ImageInfo info) throws IOException {
        BufferedImage read = ImageIO.read(new File(info.fileName));
        if (read == null) {
            throw new IOException("no image decoder for " + info.fileName);
        }
        image = copy(read, read.getColorModel().hasAlpha());
    }

    private MagickImage(BufferedImage image) {
        this.image = image;
    }

    /** A plain RGB or ARGB copy, which every operation and encoder can work on. */
    private static BufferedImage copy(BufferedImage src, boolean alpha) {
        BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return dst;
    }

    public Dimension getDimension() {
        return new Dimension(image.getWidth(), image.getHeight());
    }

    public MagickImage scaleImage(int width, int height) {
        BufferedImage dst = new BufferedImage(width, height, image.getType());
        Graphics2D g = dst.createGraphics();
        g.drawImage(image.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING), 0, 0, null);
        g.dispose();
        return new MagickImage(dst);
    }

    public MagickImage sharpenImage(double radius, double sigma) {
        int r = Math.max(1, (int) Math.round(radius));
        int size = 2 * r + 1;
        float[] blur = new float[size * size];
        float sum = 0;
        for (int y = -r; y <= r; y++) {
            for (int x = -r; x <= r; x++) {
                blur[(y + r) * size + x + r] = (float) Math.exp(-(x * x + y * y) / (2 * sigma * sigma));
                sum += blur[(y + r) * size + x + r];
            }
        }
        // sharp = 2 * image - blurred image; the centre makes the weights add up to 1
        float[] kernel = new float[blur.length];
        float centre = 1;
        for (int i = 0; i < blur.length; i++) {
            kernel[i] = -blur[i] / sum;
            centre -= i == blur.length / 2 ? 0 : kernel[i];
        }
        kernel[blur.length / 2] = centre;
        ConvolveOp op = new ConvolveOp(new Kernel(size, size, kernel), ConvolveOp.EDGE_NO_OP, null);
        return new MagickImage(op.filter(image, null));
    }

    public void setMagick(String magick) {
        this.magick = magick;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean writeImage(ImageInfo info) throws IOException {
        String format = magick != null ? magick : fileName.substring(fileName.lastIndexOf('.') + 1);
        Iterator writers = ImageIO.getImageWritersByFormatName(format);
        if (!writers.hasNext()) {
            throw new IOException("no image encoder for " + format);
        }
        ImageWriter writer = (ImageWriter) writers.next();
        // JPEG has no alpha channel
        BufferedImage out = format.toLowerCase().startsWith("jp") ? copy(image, false) : image;
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (info.quality > 0 && param.canWriteCompressed()) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(info.quality / 100f);
        }
        File file = new File(fileName);
        file.delete();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(out, null, null), param);
        } finally {
            writer.dispose();
        }
        return true;
    }
}
