package org.veltedex.vap;

/**
 * The different operating systems that the application support.
 */
public enum OperatingSystem {

    /** Windows newer than XP. */
    WINDOWS,

    /** Windows XP or older. */
    WINDOWS_XP_OLDER,

    /** The family of operating systems Apple. */
    MAC,

    /** Unix-like operating system. */
    UNIX,

    /** The operating system is not recognized. */
    OTHER
}
