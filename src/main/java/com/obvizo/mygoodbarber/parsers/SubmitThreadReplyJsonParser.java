/*
 * Reads the whole response stream into a String, then maps that JSON text to a SubmitThreadReply
 * using the shared ObjectMapper.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.SubmitThreadReply;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class SubmitThreadReplyJsonParser {

	public SubmitThreadReplyJsonParser() {
	}
	
	public SubmitThreadReply parse(InputStream is) throws IOException{
		// IOUtils.toString without a charset argument decodes the bytes using the platform default
		// charset.
		String content = IOUtils.toString(is);
		SubmitThreadReply reply = JsonParserFactory.getObjectMapper().readValue(content, SubmitThreadReply.class);
		return reply;		
	}
}
