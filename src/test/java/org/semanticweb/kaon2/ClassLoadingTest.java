/*
 * Walks the compiled classes under target/classes, turns each file path into a class name, and
 * loads the class with initialisation. Every failure is collected, so a single report lists all of
 * them.
 */
package org.semanticweb.kaon2;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Every class of the build loads and runs its static initialiser (blanked strings must not make one throw). */
public class ClassLoadingTest {
    @Test
    public void everyClassInitialises() throws IOException {
        Path root = Paths.get("target", "classes");
        List<String> failures = new ArrayList<String>();
        int count = 0;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (!name.endsWith(".class"))
                    continue;
                // This drops the six characters of ".class" and turns separators into dots, so
                // org/x/A.class becomes org.x.A; nested classes keep their $ names.
                String className = name.substring(0, name.length() - 6).replace(file.getFileSystem().getSeparator(), ".");
                count++;
                try {
                    // Passing true makes the static initialiser run, not just the loading.
                    Class.forName(className, true, getClass().getClassLoader());
                }
                catch (Throwable e) {
                    failures.add(className + ": " + e);
                }
            }
        }
        // Stops the test from passing when the directory holds no class files.
        assertTrue("no classes found", count > 0);
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
