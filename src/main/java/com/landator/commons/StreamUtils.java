package com.landator.commons;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The StreamUtils class provides convenience methods for opening and parsing properties files
 * from the package or file system.
 * 
 */
@Deprecated
public class StreamUtils
{
	/**
	 * Attempts to open filenames as a file stream. If the file name
	 * does not exist on the file system it will attempt to open
	 * filenames as a resource.
     *
     * @param filenames filesystem/resource paths
     * @return the InputStream or null
     */
    public static InputStream getResourceAsStream( final String... filenames )
    {
    	// Names are tried in order; the file system is tried before the classpath for each name.
    	InputStream is = null;
    	for( String filename : filenames )
		{
			try
			{
				is = new FileInputStream( filename );
			}
			catch( FileNotFoundException e )
			{
			}

			// is can only be null here, since any earlier success breaks out of the loop.
			if( is == null )
			{        		
				is = StreamUtils.class.getClassLoader().getResourceAsStream( filename );
			}

			if( is != null )
			{
				break;
			}
		}
        
        // Null when no name matched, including an empty argument list; the caller must close a
        // non-null stream.
        return is;
    }
    
    /**
     * Attempts to load a properties file from the file system
     * or classpath resource. The first filename found on the file system 
     * or classpath wins.
     * 
     * @param filenames a filename or classpath resource path to load as java.util.Properties
     * @return a Properties object or null
     */
    public static Properties loadProperties(final String... filenames)
    {
    	InputStream is = getResourceAsStream(filenames);
    	if( is != null )
		{
			Properties props = new Properties();
			
			try
			{
				props.load( is );
			}
			catch( IOException e )
			{
				// A malformed file yields null, the same result as a missing one.
				return null;				
			}
			finally
			{
				try
				{
					// The stream is closed on both the success and failure paths.
					is.close();
				}
				catch( IOException e )
				{
				}
			}
			
			return props;
		}
    	else
    	{
    		return null;
    	}
    }
    
    public static String getPropertyValue( final Properties props, final String name)
    {
    	// containsKey ignores defaults, so a value held only in the defaults of props returns
    	// null.
    	if( props != null && props.containsKey( name ) )
    	{
    		return props.getProperty( name );
    	}
    	
    	return null;
    }
}
