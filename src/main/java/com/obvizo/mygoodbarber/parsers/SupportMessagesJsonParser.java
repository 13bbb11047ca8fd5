/*
 * Maps a JSON response string directly to a SupportMessagesList using the ObjectMapper shared
 * through JsonParserFactory.
 */
package com.obvizo.mygoodbarber.parsers;

import com.obvizo.mygoodbarber.datamodels.SupportMessagesList;
import com.obvizo.mygoodbarber.utils.JsonParserFactory;

import java.io.IOException;

public class SupportMessagesJsonParser
{

	public SupportMessagesList parse(final String response) throws IOException
	{
		return JsonParserFactory.getObjectMapper().readValue(response, SupportMessagesList.class);
	}

}
