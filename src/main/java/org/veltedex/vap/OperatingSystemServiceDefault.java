/*
 * Detects the running operating system and the processor width from the JVM's system properties
 * through commons-lang SystemUtils. It also hands out the data file extensions, which are the same
 * whatever system is passed in.
 */
package org.veltedex.vap;

import org.apache.commons.lang3.SystemUtils;

/**
 * Operating system and processor from the properties of the running JVM.
 */
public class OperatingSystemServiceDefault implements OperatingSystemService {

    /** Extensions of the bedGraph files that the binaries read, on every system. */
    private static final String[] DATA_FILE_EXTENSIONS = { "bedgraph", "bedGraph", "bg" };

    @Override
    public OperatingSystem currentOS() {
        // The old Windows releases are tested first because IS_OS_WINDOWS is also true for them;
        // with the branches reversed WINDOWS_XP_OLDER would never be returned.
        if (SystemUtils.IS_OS_WINDOWS_XP || SystemUtils.IS_OS_WINDOWS_2000 || SystemUtils.IS_OS_WINDOWS_NT
                || SystemUtils.IS_OS_WINDOWS_ME || SystemUtils.IS_OS_WINDOWS_98 || SystemUtils.IS_OS_WINDOWS_95) {
            return OperatingSystem.WINDOWS_XP_OLDER;
        } else if (SystemUtils.IS_OS_WINDOWS) {
            return OperatingSystem.WINDOWS;
        } else if (SystemUtils.IS_OS_MAC) {
            return OperatingSystem.MAC;
        } else if (SystemUtils.IS_OS_UNIX) {
            return OperatingSystem.UNIX;
        }
        return OperatingSystem.OTHER;
    }

    @Override
    public String[] dataFileExtensions(final OperatingSystem operatingSystem) {
        // Returns a copy, so a caller that edits the array cannot change the shared constant; the
        // argument is not used.
        return DATA_FILE_EXTENSIONS.clone();
    }

    @Override
    public boolean is64bit(final OperatingSystem os) {
        // Looks for "64" in os.arch, e.g. amd64 or x86_64 give true and x86 gives false; an unset
        // property gives false.
        return SystemUtils.OS_ARCH != null && SystemUtils.OS_ARCH.contains("64");
    }
}
