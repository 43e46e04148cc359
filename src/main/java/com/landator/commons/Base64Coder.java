package com.landator.commons;

import java.io.IOException;

/**
 * A base64 encoder/decoder. 
 */
public interface Base64Coder
{		
		/**
		 * encodes a byte[] to base64.
		 * @param input the value to encode.
		 */
		byte[] encode( byte[] input );
		
		/**
		 * decodes a base64 encoded byte[] to raw data.
		 * @param input the value to decode.
		 */
		byte[] decode( byte[] input ) throws IOException;
}
