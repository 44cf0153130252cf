/*
 * Reads and writes batch data files, turning their listed paths into File objects. Parsing runs
 * DataFileParser with a local handler that tracks the current section and doubles as the returned
 * BatchDataFile. Each path is resolved by parseFile against the batch file's folder. Section
 * patterns, path aliases and the file name format come from the DataFileService resource bundle,
 * while export writes the two lists back through a DataFileWriter.
 */
package org.veltedex.vap.core.version;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.io.FilenameUtils;
import org.veltedex.vap.validation.ValidationErrorHandler;

public class DataFileServiceText implements DataFileService
{
	
	private final DataFileParser dataFileParser;
	
	private final DataFileWriterFactory dataFileWriterFactory;
	
	private final String charset;
	
	@Inject
	protected DataFileServiceText(DataFileParser dataFileParser, DataFileWriterFactory dataFileWriterFactory,
			@Named("vapCharset") String charset)
	{
		super();
		this.dataFileParser = dataFileParser;
		this.dataFileWriterFactory = dataFileWriterFactory;
		this.charset = charset;
	}
	
	@Override
	public void validateBatchDataFile(File batchDataFile, Locale locale, ValidationErrorHandler handler)
			throws IOException
	{
		// A missing or unreadable file surfaces as IOException, such as FileNotFoundException, not
		// through the handler.
		try (InputStream input = new FileInputStream(batchDataFile))
		{
			// only checks that the file can be opened
		}
	}
	
	private File parseFile(String input, File relativeDirectory, ResourceBundle bundle)
	{
		if (input == null || input.equals("")) return null;
		
		// When the line matches the bundle's alias expression, its second group becomes the path
		// and the rest of the line is dropped.
		Pattern pattern = Pattern.compile(bundle.getString("data.alias.expression"));
		Matcher matcher = pattern.matcher(input);
		if (matcher.matches())
		{
			// use the aliased path as the file
			input = matcher.group(2);
		}
		
		String path = FilenameUtils.getPath(input);
		File file;
		// Only a bare name or a path whose folder part starts with '.' is resolved against the
		// batch folder: 'a.bw' becomes <folder>/a.bw, while 'sub/a.bw' or '/data/a.bw' is taken as
		// written.
		if (path.equals("") || path.startsWith("."))
		{
			file = new File(relativeDirectory, input);
		}
		else
		{
			file = new File(input);
		}
		// Removes "." and ".." segments. For example, dir/./x/../a.bw becomes dir/a.bw. A path that
		// goes above its start, such as ../a.bw with no batch folder, is kept as written.
		String normalized = FilenameUtils.normalize(file.getPath());
		if (normalized != null) file = new File(normalized);
		
		return file;
	}
	
	@Override
	public BatchDataFile parseBatchDataFile(File batchDataFile) throws IOException
	{
		// form relative directory
		final File relativeDirectory = batchDataFile.getParentFile();
		// getBundle without a Locale uses the default locale, so these patterns do not follow any
		// caller's locale.
		final ResourceBundle bundle = ResourceBundle.getBundle(DataFileService.class.getName());
		
		class DataFileHandlerDefault implements DataFileParser.DataFileHandler, BatchDataFile
		{
			List<File> dataFiles;
			List<File> referenceFiles;
			
			int dataFilesIndex;
			
			int referenceSectionIndex;
			
			DataFileSection section;
			
			{
				dataFiles = new ArrayList<File>();
				referenceFiles = new ArrayList<File>();
				
				// Counters start at -1 so the first section of each kind lifts them to 0. Only
				// paths under that first section are kept; a repeated section moves to 1 and is
				// ignored.
				dataFilesIndex = -1;
				referenceSectionIndex = -1;
				
				section = null;
			}
			
			@Override
			public List<File> getDataFiles()
			{
				return dataFiles;
			}
			
			@Override
			public List<File> getReferenceFiles()
			{
				return referenceFiles;
			}
			
			@Override
			public void handleComment(String comment)
			{
				// discard comments
			}
			
			@Override
			public void handleSection(String section)
			{
				// Cleared first, so an unrecognized header leaves no current section and the paths
				// under it are dropped, as are paths before any header.
				this.section = null;
				for (DataFileSection test : DataFileSection.values())
				{
					// Every kind is tested; if two patterns match one header, both counters rise
					// and the later kind in enum order becomes current.
					if (Pattern.matches(bundle.getString(test.name() + ".expression"), section))
					{
						this.section = test;
						switch (test)
						{
							case DATA_FILES:
								dataFilesIndex++;
								break;
							case REFERENCE_GROUP_FILES:
								referenceSectionIndex++;
							default:
						}
					}
				}
			}
			
			@Override
			public void handleDataFile(String path)
			{
				if (section != null)
				{
					switch (section)
					{
						case DATA_FILES:
							if (dataFilesIndex == 0) dataFiles.add(parseFile(path, relativeDirectory, bundle));
							break;
						case REFERENCE_GROUP_FILES:
							if (referenceSectionIndex == 0) referenceFiles.add(parseFile(path, relativeDirectory, bundle));
						default:
					}
				}
			}
		}
		
		DataFileHandlerDefault handler = new DataFileHandlerDefault();
		dataFileParser.parse(batchDataFile, handler);
		
		return handler;
	}
	
	@Override
	public void exportBatchDataFile(BatchDataFile batchDataFile, File output) throws IOException
	{
		// Reference files go out first under a refGroupList header, then data files under
		// datasetList; the writer is closed with the try block.
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(output), charset)))
		{
			DataFileWriter dataFileWriter = dataFileWriterFactory.create(writer);
			
			dataFileWriter.writeSection("refGroupList");
			for (File referenceFile : batchDataFile.getReferenceFiles())
			{
				dataFileWriter.writeDataFile(referenceFile);
			}
			
			dataFileWriter.writeSection("datasetList");
			for (File dataFile : batchDataFile.getDataFiles())
			{
				dataFileWriter.writeDataFile(dataFile);
			}
		}
	}
	
	@Override
	public String batchDataFilename(String suffix, String extension)
	{
		ResourceBundle bundle = ResourceBundle.getBundle(DataFileService.class.getName());
		// The first format argument is 0 for a null or empty suffix and 1 otherwise, so the
		// data.filename message can tell the two cases apart.
		return MessageFormat.format(bundle.getString("data.filename"), suffix == null || suffix.isEmpty() ? 0 : 1, suffix,
				extension);
	}
}
