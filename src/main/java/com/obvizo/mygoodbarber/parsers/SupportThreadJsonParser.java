/*
 * Maps a JSON response string directly to a SupportThreadList using the ObjectMapper from
 * JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.SupportThreadList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;

public class SupportThreadJsonParser
{
	

	public SupportThreadList parse(final String response) throws IOException
	{
		return JsonParserFactory.getObjectMapper().readValue(response, SupportThreadList.class);
	}
}
