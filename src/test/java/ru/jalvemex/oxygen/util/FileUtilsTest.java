/*
 * Checks FileUtils against real files in a JUnit temporary folder. It covers the recursive copy of
 * a tree and of a single file, the summed byte length, delete and clear, and how they behave on
 * missing or unlistable folders. It also covers the MIME type and extension lookups. write fills
 * each file with a repeatable byte pattern, so copies can be compared byte for byte.
 */
package ru.jalvemex.oxygen.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Byte i is i * 31 cut to one byte, so byte 10 is 310 - 256 = 54. Parent folders are made
     * first so a nested path such as a/b/big.bin can be written in one call.
     */
    private static File write(File file, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static byte[] read(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void copiesMeasuresAndDeletesAFolderTree() throws IOException {
        File source = temp.newFolder("source");
        File big = write(new File(source, "a/b/big.bin"), 3000);
        File small = write(new File(source, "a/small.txt"), 10);
        // An empty folder checks that copy recreates directories that contain no files.
        new File(source, "empty").mkdirs();

        File target = new File(temp.getRoot(), "target");
        FileUtils.copy(source, target);
        assertArrayEquals(read(big), read(new File(target, "a/b/big.bin")));
        assertArrayEquals(read(small), read(new File(target, "a/small.txt")));
        assertTrue(new File(target, "empty").isDirectory());
        // The length is the sum of the file sizes, 3000 + 10 = 3010; the folders add nothing to
        // it.
        assertEquals(3010, FileUtils.length(target));

        // delete removes the whole tree with its contents, not only an empty folder.
        assertTrue(FileUtils.delete(target));
        assertFalse(target.exists());
    }

    @Test
    public void copiesASingleFileAndClearsAFolderButKeepsIt() throws IOException {
        File file = write(new File(temp.getRoot(), "one.txt"), 1500);
        File copy = new File(temp.getRoot(), "two.txt");
        FileUtils.copy(file, copy);
        assertArrayEquals(read(file), read(copy));
        assertEquals(1500, FileUtils.length(copy));

        File folder = temp.newFolder("folder");
        write(new File(folder, "x/y.txt"), 5);
        write(new File(folder, "z.txt"), 5);
        // clear removes nested contents too but keeps the folder itself, as the next two
        // assertions show.
        assertTrue(FileUtils.clear(folder));
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }

    @Test
    public void foldersThatCannotBeListedFailPlainly() throws IOException {
        try {
            // Copying a source that does not exist must throw IOException rather than return
            // quietly.
            FileUtils.copy(new File(temp.getRoot(), "missing"), new File(temp.getRoot(), "copy"));
            fail();
        } catch (IOException expected) {
        }
        // clear on a plain file returns false.
        assertFalse(FileUtils.clear(write(new File(temp.getRoot(), "plain.txt"), 5)));
        // The test runs as any user, root included, so a folder that cannot be read is made up.
        File unreadable = new File(temp.newFolder("unreadable").getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        // length counts an unlistable folder as zero bytes, and delete reports failure for it.
        assertEquals(0, FileUtils.length(unreadable));
        assertFalse(FileUtils.delete(unreadable));
    }

    @Test
    public void mimeTypesAndExtensions() throws IOException {
        assertEquals("image/png", FileUtils.mimeType(write(new File(temp.getRoot(), "picture.png"), 1)));
        assertEquals("text/plain", FileUtils.mimeType(write(new File(temp.getRoot(), "notes.txt"), 1)));
        assertEquals(FileUtils.MIMETYPE_DIRECTORY, FileUtils.mimeType(temp.getRoot()));
        // Both an existing folder and a path that does not exist map to MIMETYPE_DIRECTORY.
        assertEquals(FileUtils.MIMETYPE_DIRECTORY, FileUtils.mimeType(new File(temp.getRoot(), "missing.png")));
        // The String overload takes a bare extension with no dot.
        assertEquals("application/pdf", FileUtils.mimeType("pdf"));
        // Only the part after the last dot counts, and a name with no dot comes back whole.
        assertEquals("gz", FileUtils.extension(new File("a.tar.gz")));
        assertEquals("README", FileUtils.extension(new File("README")));
    }
}
