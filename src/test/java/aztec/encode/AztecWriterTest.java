/*
 * Tests AztecWriter by encoding text and decoding the matrix back with ZXing's AztecReader. It
 * covers default encoding at a requested size, the charset and layer hints, and refusal of formats
 * other than Aztec. decode renders the matrix as an image, so each round trip checks the writer's
 * output as a reader sees it.
 */
package aztec.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class AztecWriterTest {

    private static String decode(BitMatrix matrix) throws Exception {
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set modules become opaque black and clear ones opaque white, the ARGB pixels
                // that RGBLuminanceSource reads.
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new AztecReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void encodesWithoutHintsScaledAndCentered() throws Exception {
        // The matrix must take exactly the requested 200x150, with the code scaled and centred
        // inside.
        BitMatrix matrix = new AztecWriter().encode("garden", BarcodeFormat.AZTEC, 200, 150);
        assertEquals(200, matrix.getWidth());
        assertEquals(150, matrix.getHeight());
        assertEquals("garden", decode(matrix));
    }

    @Test
    public void hintsChooseCharsetAndLayers() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The layer count is passed as a String, and the writer accepts it in that form.
        hints.put(EncodeHintType.AZTEC_LAYERS, "4");
        BitMatrix matrix = new AztecWriter().encode("Grün", BarcodeFormat.AZTEC, 0, 0, hints);
        // a full-range code with 4 layers is 31 modules wide: 0 x 0 gives the unscaled code
        assertEquals(31, matrix.getWidth());
        // the code carries the UTF-8 bytes (no ECI), which a reader takes as ISO-8859-1
        assertEquals(new String("Grün".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
                decode(new AztecWriter().encode("Grün", BarcodeFormat.AZTEC, 300, 300, hints)));
    }

    @Test
    public void refusesOtherFormats() {
        // The hint map is null here, so only the format check can throw.
        assertThrows(IllegalArgumentException.class,
                () -> new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10, null));
    }
}
