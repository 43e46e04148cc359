package com.landator.commons;

import java.io.IOException;

import net.iharder.Base64;

/**
 * Wraps net.iharder.Base64; decode throws IOException on input that is not valid base64.
 */
public class JavaBase64Coder implements Base64Coder
{		
		/**
		 * encodes a byte[].
		 */
		@Override
		public byte[] encode( byte[] input )
		{
				return Base64.encodeBytesToBytes( input );
		}
		
		/**
		 * decodes a base64 encoded byte[] to raw data.
		 */
		@Override
		public byte[] decode( byte[] input ) throws IOException
		{
				return Base64.decode( input );
		}

}
