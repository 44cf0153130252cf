package org.veltedex.vap;

/**
 * Service for identification of the operating system and processor characteristics.
 * 
 */
public interface OperatingSystemService {

    /**
     * Returns the current operating system.
     * 
     * @return the current operating system
     */
    OperatingSystem currentOS();

    /**
     * Returns all extensions of files that can be read by the binaries for the specified {@code OperatingSystem}.
     * 
     * @param operatingSystem need to read files
     * @return the extensions for data files
     */
    String[] dataFileExtensions(final OperatingSystem operatingSystem);

    /**
     * Returns true is the current processor architecture is 64bit.
     * 
     * @param os The current operating system.
     * 
     * @return true is the current processor architecture is 64bit.
     */
    boolean is64bit(final OperatingSystem os);
}
