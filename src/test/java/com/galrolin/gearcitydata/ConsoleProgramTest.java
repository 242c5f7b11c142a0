/*
 * Runs the console program's main on a save path and checks what it prints. On a good save it
 * prints a connection line, the list of defunct companies and Done. On a file that is not a
 * database it prints an empty list and still ends with Done.
 */
package com.galrolin.gearcitydata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galrolin.StandInSave;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConsoleProgramTest {

    /**
     * Captures everything main writes to System.out and returns it as one string.
     */
    private static String runMain(String path) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            Main.main(new String[] {path});
        } finally {
            // Restored in finally so that a failing main does not leave later tests writing into
            // this buffer.
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    void printsTheDefunctCompaniesOfTheSave() throws Exception {
        // \\R matches any line break, so the check holds for both \n and \r\n endings.
        String[] lines = runMain(StandInSave.create()).split("\\R");

        assertEquals("Connection to SQLite has been established.", lines[0]);
        // A company with no parent prints an empty parent field.
        assertEquals("[DefunctCompanyResult{companyName=Stroud Carriage, fate=Bankrupt, founded=1905, defunct=1949, parent=}, "
                + "DefunctCompanyResult{companyName=Vance & Sons, fate=Acquired, founded=1910, defunct=1950, parent=Harwick Motor Co}]",
                lines[1]);
        assertEquals("Done", lines[2]);
    }

    @Test
    void aFileThatIsNoSaveGivesAnEmptyList() throws Exception {
        Path notASave = Files.createTempFile("notasave", ".db");
        // The repeated text gives the file content that is not an SQLite database.
        Files.writeString(notASave, "This is a plain text file, not an SQLite database.\n".repeat(20));

        String output = runMain(notASave.toString());

        assertTrue(output.contains("[]"), output);
        // Uses the platform line separator: the program still reaches Done after the unreadable
        // file.
        assertTrue(output.endsWith("Done" + System.lineSeparator()), output);
    }
}
