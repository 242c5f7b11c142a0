package com.galrolin;

import com.galrolin.gearcitydata.SaveFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Builds a fresh save from stubs/standin-save.sql for each test that asks for one.
 */
public final class StandInSave {

    private StandInSave() {
    }

    /** Creates a new save file from the stand-in script, with the given SQL run after it, and returns its path. */
    public static String create(String... extraSql) throws Exception {
        Path db = Files.createTempFile("standin", ".db");
        Files.delete(db);
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db);
             Statement stmt = conn.createStatement()) {
            stmt.executeUpdate(Files.readString(Path.of("stubs/standin-save.sql")));
            for (String sql : extraSql) {
                stmt.executeUpdate(sql);
            }
        }
        db.toFile().deleteOnExit();
        return db.toString();
    }

    /** Opens a fresh stand-in save, the way the programs do. */
    public static SaveFile open(String... extraSql) throws Exception {
        return new SaveFile(create(extraSql));
    }
}
