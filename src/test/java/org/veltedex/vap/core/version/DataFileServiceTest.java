/*
 * Tests the batch data file that lists dataset and reference group files. A list exported by the
 * service must parse back to the same files. A hand-written list with a comment, section lines and
 * an aliased entry must resolve against the list's folder. A list named by a bare relative path
 * must keep a path going up as written.
 */
package org.veltedex.vap.core.version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.veltedex.vap.ApplicationModule;

class DataFileServiceTest {

    private final DataFileService service = Guice.createInjector(new ApplicationModule()).getInstance(DataFileService.class);

    @TempDir
    File folder;

    @Test
    void exportedListReadsBack() throws IOException {
        List<File> data = List.of(new File(folder, "a.bg"), new File(folder, "b.bedgraph"));
        List<File> references = List.of(new File(folder, "genes.txt"));
        // With an empty name the file is called datafiles.txt, and with "mouse" it is called
        // datafiles_mouse.txt, as asserted below.
        File output = new File(folder, service.batchDataFilename("", "txt"));
        service.exportBatchDataFile(new DataFileService.BatchDataFile() {
            @Override
            public List<File> getDataFiles() {
                return data;
            }

            @Override
            public List<File> getReferenceFiles() {
                return references;
            }
        }, output);
        DataFileService.BatchDataFile read = service.parseBatchDataFile(output);
        assertEquals(data, read.getDataFiles());
        assertEquals(references, read.getReferenceFiles());
        assertEquals("datafiles.txt", output.getName());
        assertEquals("datafiles_mouse.txt", service.batchDataFilename("mouse", "txt"));

        // relative paths and aliases are read against the list's folder
        Files.write(output.toPath(), List.of("#comment", ">refGroupList", "group=genes.txt", ">datasetList", "./a.bg"));
        read = service.parseBatchDataFile(output);
        assertEquals(List.of(new File(folder, "a.bg")), read.getDataFiles());
        assertEquals(references, read.getReferenceFiles());
    }

    @Test
    void listWithoutFolderReadsPathsGoingUp() throws IOException {
        // This list sits in the working directory under a name with no folder, so it is outside
        // the TempDir and finally must delete it. Its "../a.bg" entry is expected back unchanged
        // as a relative path.
        File list = new File("DataFileServiceTest.txt");
        try {
            Files.write(list.toPath(), List.of(">datasetList", "../a.bg"));
            assertEquals(List.of(new File("../a.bg")), service.parseBatchDataFile(list).getDataFiles());
        } finally {
            Files.delete(list.toPath());
        }
    }
}
