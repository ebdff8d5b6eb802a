package neo.client.gui.taskContainer.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.media.jai.PlanarImage;

import org.junit.Test;

import sun.reflect.ReflectionFactory;

public class ImageEditorTest {

    @Test
    public void rotateRightTurnsTheEditedImageClockwise() throws Exception {
        // The editor is a modal dialog; only its right viewer is needed, so none of its constructors run.
        ImageEditor editor = (ImageEditor) ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(ImageEditor.class, Object.class.getDeclaredConstructor()).newInstance();
        PlanarImage picture = ImageViewerTest.load(40, 20, BufferedImage.TYPE_INT_RGB);
        picture.getAsBufferedImage().setRGB(0, 0, 0xFFFFFF); // marks the top left corner
        ImageViewer right = new ImageViewer(picture, false);
        Field f = ImageEditor.class.getDeclaredField("rightViewer");
        f.setAccessible(true);
        f.set(editor, right);

        new ImageEditor.RotateImageAction(editor, (float) Math.PI / 2, "right").handleAction(null);

        BufferedImage rotated = right.getImage().getAsBufferedImage();
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertEquals(0xFFFFFF, rotated.getRGB(19, 0) & 0xFFFFFF); // now the top right corner
    }
}
