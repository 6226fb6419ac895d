/*
 * Runs drawing calls on an EPS88Graphics2DAWT through a shared helper that writes to a temporary
 * file. The tests then check the file's text for exact token sequences.
 */
package ch.belsazo.postscript;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EPS88Graphics2DAWTTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file is read only after dispose returns. ISO-8859-1 maps each byte to one char, so the
     * asserted strings match the bytes exactly.
     */
    String draw(Consumer<EPS88Graphics2DAWT> drawing) throws Exception {
        File file = folder.newFile();
        EPS88Graphics2DAWT g = new EPS88Graphics2DAWT(file.getPath());
        drawing.accept(g);
        g.dispose();
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    @Test
    public void strokeAfterFillInTheSameColourIsInThatColourAndRoundRectsClose() throws Exception {
        String eps = draw(g -> {
            g.setColor(Color.red);
            g.fillRect(0, 0, 10, 10);
            g.drawLine(0, 0, 10, 10);
            g.drawRoundRect(0, 0, 10, 10, 2, 2);
        });
        // Red appears as the CMYK values 0.0 1.0 1.0 0.0. They are expected again with K right
        // after F, even though the colour is unchanged.
        assertTrue(eps.contains("F\n0.0 1.0 1.0 0.0 K\n"));
        assertTrue(eps.contains("c\ns\n"));
    }

    @Test
    public void stringsStandAtTheirPlaceInTheirFontAndColour() throws Exception {
        String eps = draw(g -> {
            g.setColor(Color.red);
            g.drawString("a", 10, 20);
            g.setFont(new Font("Helvetica", Font.PLAIN, 12));
            g.drawString("b", 30, 40);
        });
        // Before setFont, the string uses _Times-Roman at 24. Its y is negated: 20 becomes -20.0.
        assertTrue(eps.contains("1 O\n0.0 1.0 1.0 0.0 k\n/_Times-Roman 24 24 0 0 z\n[1 0 0 1 10.0 -20.0 ] e\n1(a)t\nT\n"));
        assertTrue(eps.contains("1 O\n/_Helvetica 12 12 0 0 z\n[1 0 0 1 30.0 -40.0 ] e\n1(b)t\nT\n"));
    }
}
