/*
 * Contract for checking, reading and writing a batch data file, which lists data files and
 * reference group files; BatchDataFile holds the two lists once parsed.
 */
package org.veltedex.vap.core.version;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.veltedex.vap.validation.ValidationErrorHandler;

public interface DataFileService
{
	
	/**
	 * Declares no constants, so no typed errors exist for batch data files.
	 */
	public enum ValidationErrorType
	{
		;
	}
	
	public interface BatchDataFile
	{
		public List<File> getDataFiles();
		
		public List<File> getReferenceFiles();
	}
	
	public void validateBatchDataFile(File input, Locale locale, ValidationErrorHandler handler) throws IOException;
	
	public BatchDataFile parseBatchDataFile(File input) throws IOException;
	
	public void exportBatchDataFile(BatchDataFile batchDataFile, File output) throws IOException;
	
	/**
	 * Formats the localized batch data file name from an optional suffix and an extension.
	 */
	public String batchDataFilename(String suffix, String extension);
}
